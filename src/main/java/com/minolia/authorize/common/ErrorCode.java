/*
 * Integer result codes, with 200 for success, 500 for general failure and the 201 to 206 range for
 * specific failure causes.
 */
package com.minolia.authorize.common;

public class ErrorCode {
  public static final int CODE_SUCCESS = 200;
  public static final int CODE_FAIL = 500;
  public static final int CODE_FAIL_LOGIN = 201;
  public static final int CODE_FAIL_DB = 202;
  public static final int CODE_FAIL_TOKEN_INVALID = 203;
  public static final int CODE_FAIL_FETCH = 204;
  public static final int CODE_FAIL_ACCOUNT_EXIST = 205;
  public static final int CODE_FAIL_ACCOUNT_NOT_EXIST = 206;
}

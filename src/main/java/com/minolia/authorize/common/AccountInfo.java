/*
 * Plain mutable holder for one account's fields, with public members that callers read and write
 * directly; no field is validated here.
 */
package com.minolia.authorize.common;

public class AccountInfo {
  public String    mUserName         = null;
  public String    mUserPwd          = null;
  public String    mRegisterCode     = null;
  public int       mQuestionType     = 0;
  /**
   * Stored separately from mQuestionType, which defaults to 0 like mAccountState.
   */
  public String    mQuestionAnswer   = null;
  public int       mAccountState     = 0;
  public String    mCreateDate       = null;
  public String    mRegisterDate     = null;
  public String    mPackageName      = null;
}

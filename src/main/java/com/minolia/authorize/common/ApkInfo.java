/*
 * Plain data holder describing one APK; mVersionCode -1 means unset.
 */
package com.minolia.authorize.common;

public class ApkInfo {
  public String mName  = null;
  public int    mVersionCode  = -1;
  public String mVersion  = null;
  public String mUpdateDesc  = null;
  public int    mUpdateType  = 0;
  public String mMd5         = null;
}

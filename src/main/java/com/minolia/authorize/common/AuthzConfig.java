/*
 * Static, preference-backed settings for login and trial checks: mSharedPreference, inherited from
 * StateConfig, must be set before any call has an effect. Each setter writes one key and commits
 * it at once. Each getter falls back to a fixed default when the preference object is null or the
 * key is absent. The trial-check mode setter is the only writer of the check count and interval,
 * which the two try-check getters later read back.
 */
package com.minolia.authorize.common;

import android.content.SharedPreferences;

import com.minolia.authorize.fragment.StateConfig;

public class AuthzConfig extends StateConfig {
  public static final int TRYUSE_CHECK_MODE_ONE_SHOT = 0;
  public static final int TRYUSE_CHECK_MODE_MULTI_SHOT = 1;

  /**
   * Mode 0 stores one check with an interval of 60000 ms; mode 1 stores five checks every 16000
   * ms. Any other value leaves both keys untouched. The null check sits before each write, so with
   * no preferences nothing is stored.
   */
  public static void setTryuseCheckMode(int tryuseCheckMode) {
    if (tryuseCheckMode == TRYUSE_CHECK_MODE_ONE_SHOT) {
      if (mSharedPreference != null) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt("key_try_check_times", 1);
        // commit() writes synchronously, so a getter called right after sees the new value.
        editor.commit();
      }
      if (mSharedPreference != null) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt("key_try_check_interval", 60000);
        editor.commit();
      }
    } else if (tryuseCheckMode == TRYUSE_CHECK_MODE_MULTI_SHOT) {
      if (mSharedPreference != null) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt("key_try_check_times", 5);
        editor.commit();
      }
      if (mSharedPreference != null) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt("key_try_check_interval", 16000);
        editor.commit();
      }
    }
  }

  /**
   * Records the current wall-clock time, so it depends on the device clock.
   */
  public static void setLoginTimeMs() {
    if (mSharedPreference != null) {
      SharedPreferences.Editor editor = mSharedPreference.edit();
      editor.putLong("key_login_time_ms", System.currentTimeMillis());
      editor.commit();
    }
  }

  /**
   * Returns -1 when nothing is stored, when the value was cleared, or when preferences are
   * missing.
   */
  public static long getLoginTimeMs() {
    long loginTimeMs = -1L;
    if (mSharedPreference != null) {
      loginTimeMs = mSharedPreference.getLong("key_login_time_ms", -1L);
    }
    return loginTimeMs;
  }

  /**
   * Writes -1 rather than removing the key, so getLoginTimeMs reads the same sentinel in both
   * cases.
   */
  public static void clearLoginTimeMs() {
    if (mSharedPreference != null) {
      SharedPreferences.Editor editor = mSharedPreference.edit();
      editor.putLong("key_login_time_ms", -1L);
      editor.commit();
    }
  }

  public static void setPaidRegisterCode(String registerCode) {
    if (mSharedPreference != null) {
      SharedPreferences.Editor editor = mSharedPreference.edit();
      editor.putString("key_paid_register_code", registerCode);
      editor.commit();
    }
  }

  /**
   * Null means no code has been saved or preferences are missing.
   */
  public static String getPaidRegisterCode() {
    String paidRegisterCode = null;
    if (mSharedPreference != null) {
      paidRegisterCode = mSharedPreference.getString("key_paid_register_code", null);
    }
    return paidRegisterCode;
  }

  public static void setPrivacyPolicyFlag(boolean watchedPrivacyPolicy) {
    if (mSharedPreference != null) {
      SharedPreferences.Editor editor = mSharedPreference.edit();
      editor.putBoolean("key_watched_privacy_policy", watchedPrivacyPolicy);
      editor.commit();
    }
  }

  public static boolean getPrivacyPolicy() {
    boolean watchedPrivacyPolicy = false;
    if (mSharedPreference != null) {
      watchedPrivacyPolicy = mSharedPreference.getBoolean("key_watched_privacy_policy", false);
    }
    return watchedPrivacyPolicy;
  }

  /**
   * The default of 5 matches the multi-shot mode, so an unset count behaves like mode 1.
   */
  public static int getTryCheckTimes() {
    int tryCheckTimes = 5;
    if (mSharedPreference != null) {
      tryCheckTimes = mSharedPreference.getInt("key_try_check_times", 5);
    }
    return tryCheckTimes;
  }

  /**
   * The 16000 ms default also matches the multi-shot mode.
   */
  public static int getTryCheckIntervalMs() {
    int tryCheckIntervalMs = 16000;
    if (mSharedPreference != null) {
      tryCheckIntervalMs = mSharedPreference.getInt("key_try_check_interval", 16000);
    }
    return tryCheckIntervalMs;
  }
}

/*
 * Static helpers that give a version string and configure EditTextExt input fields. The account
 * style limits input to one line of at most 16 characters drawn from ASCII letters, digits and
 * underscore. The password style applies those same limits, then masks the text. Answer and
 * register-code fields get only the line and length limits. Channel holds string names.
 */
package com.minolia.authorize.common;

import android.text.method.PasswordTransformationMethod;

import com.minolia.zwflib.widget.EditTextExt;

public class Utils {
  public static String getVersion() {
    return "2403110";
  }

  /**
   * Null input is ignored, so callers can pass an unbound view.
   */
  public static void setEditTextExtAccountStyle(EditTextExt editTextExt) {
    if (editTextExt != null) {
      editTextExt.setSingleMode(true);
      editTextExt.setMaxLength(16);
      String acceptChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890_";
      editTextExt.setAcceptChars(acceptChars);
    }
  }

  public static void setEditTextExtPwdStyle(EditTextExt editTextExt) {
    if (editTextExt != null) {
      setEditTextExtAccountStyle(editTextExt);
      if (editTextExt.editor != null) {
        // Masking is applied to the inner editor field, and only when it exists.
        editTextExt.editor.setTransformationMethod(new PasswordTransformationMethod());
      }
    }
  }

  /**
   * No character filter here, so any characters up to 16 are accepted.
   */
  public static void setEditTextExtAnswerStyle(EditTextExt editTextExt) {
    if (editTextExt != null) {
      editTextExt.setSingleMode(true);
      editTextExt.setMaxLength(16);
    }
  }

  public static void setEditTextExtRegisterCodeStyle(EditTextExt editTextExt) {
    if (editTextExt != null) {
      editTextExt.setSingleMode(true);
      editTextExt.setMaxLength(16);
    }
  }

  public static String getCopyright() {
    return "@copyright Sample Author";
  }

  public static class Channel {
    public static final String DEFAULT_CHANNEL = "Ali";
    public static final String PAYALI_CHANNEL = "payAli";
    public static final String PAYHUAWEI_CHANNEL = "payHuawei";
    public static final String NONALI_CHANNEL = "nonAli";
  }
}

/*
 * Stores a single login state integer in the app's private shared preferences under one key, with
 * STATE_LOGOUT as the fallback. init must run once with a Context before the other calls; until
 * then getState reports STATE_LOGOUT and setState does nothing.
 */
package com.minolia.authorize.fragment;

import android.content.Context;
import android.content.SharedPreferences;

public class StateConfig {
    public static final int STATE_LOGIN = 0;
    public static final int STATE_LOGOUT = 1;
    public static final int STATE_TRY = 2;
    public static SharedPreferences mSharedPreference;

    public static void init(Context context){
        if (mSharedPreference == null){
            mSharedPreference = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
    }

    public static int getState(){
        if (mSharedPreference != null){
            return mSharedPreference.getInt("key_state",STATE_LOGOUT);
        }
        return STATE_LOGOUT;
    }

    public static void setState(int state){
        if (mSharedPreference != null){
            SharedPreferences.Editor editor = mSharedPreference.edit();
            editor.putInt("key_state",state);
            // commit writes synchronously, so the new state is stored by the time setState
            // returns.
            editor.commit();
        }
    }
}

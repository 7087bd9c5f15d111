/*
 * Stand-in for the Umeng push SDK (not served). With no push server the device token is made
 * here, once, and kept in the app's preferences, as the real SDK keeps the one it is given.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";

    public static String getRegistrationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}

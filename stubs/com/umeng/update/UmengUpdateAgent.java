/*
 * Stand-in for the Umeng update SDK (not served). There is no update server here: a check
 * always finds the running version current and shows nothing.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "no update");
    }
}

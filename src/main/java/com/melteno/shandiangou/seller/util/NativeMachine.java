/*
 * Loads the native library udid when the class is initialized and exposes two static native string
 * getters; a load failure is only logged, so calls to the getters then throw UnsatisfiedLinkError.
 */
package com.melteno.shandiangou.seller.util;

import android.util.Log;

public class NativeMachine {

    static {
        try {
            Log.i("JNI", "Trying to load libNativeJniAdder.so");
            System.loadLibrary("udid");
        }catch (UnsatisfiedLinkError ule) {
            Log.e("JNI", "WARNING:Gould not load libNativeJniAdder.so");
        }
    }

    /***************************
     * Native Methods
     *************************/
     public native static String getName();
     public native static String getPath();

}

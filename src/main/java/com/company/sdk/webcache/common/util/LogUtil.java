/*
 * Writes error messages with their throwable to SLog under the fixed WebCache tag.
 */
package com.company.sdk.webcache.common.util;

import com.raldavik.utils.SLog;

public class LogUtil {

    private static final String TAG = "WebCache";

    public static void e(String msg, Throwable tr) {
        SLog.e(TAG, msg, tr);
    }
}

package com.company.sdk.webview.util;

import com.raldavik.utils.SLog;

/**
 * web view 层的日志：SLog 的开关与输出
 */
public class CLog extends SLog {

    public static boolean getLogStatus() {
        return canPrint();
    }
}

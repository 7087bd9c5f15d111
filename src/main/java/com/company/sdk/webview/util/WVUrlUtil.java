package com.company.sdk.webview.util;

/**
 * web view 的 URL 判断
 */
public class WVUrlUtil {

    /**
     * 普通网页地址（http/https）返回 true；javascript:、data: 等返回 false
     */
    public static boolean isCommonUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}

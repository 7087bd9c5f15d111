/*
 * Small string checks for empty text and web addresses, adding a missing scheme and deciding
 * whether an address belongs to INNER_HOST or one of its subdomains.
 */
package com.company.sdk.util;

import android.net.Uri;
import android.util.Patterns;

public class StringUtil {

    /** 应用自己的域名，扫描到的这些地址在应用内打开 */
    public static final String INNER_HOST = "seller-app.example";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isUrl(String str) {
        // WEB_URL must match the whole string, so text with an address inside other words is
        // rejected.
        return isNotEmpty(str) && Patterns.WEB_URL.matcher(str).matches();
    }

    /**
     * 补全协议头
     */
    public static String formatUrl(String url) {
        if (isEmpty(url)) {
            return url;
        }
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }

    public static boolean isInnerUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Matches the host itself or a subdomain; the leading dot keeps a host like
        // "xseller-app.example" from passing.
        return host != null && (host.equalsIgnoreCase(INNER_HOST) || host.toLowerCase().endsWith("." + INNER_HOST));
    }
}

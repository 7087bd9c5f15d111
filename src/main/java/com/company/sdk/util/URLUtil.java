/*
 * Percent-decodes a URL as UTF-8, returning the input unchanged when it is empty or malformed.
 */
package com.company.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URLUtil {

    public static String decodeUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        try {
            // URLDecoder also turns each + into a space.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }
}

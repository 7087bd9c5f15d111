/*
 * Pairs the GET and POST constants with the method string getMethod returns, which equals each
 * constant's name.
 */
package com.company.sdk.webview.connect.constant;

public enum MethodEnum {
    GET("GET"),
    POST("POST");

    private final String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}

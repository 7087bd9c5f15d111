package com.company.sdk.webview;

/**
 * web view 层拒绝非 Hybrid 客户端时抛出
 */
public class WindVaneError extends RuntimeException {

    public WindVaneError(String message) {
        super(message);
    }
}

package com.company.sdk.webview;

/**
 * 错误页点击回调（HybridWebView 以 reload() 应答）
 */
public interface OnClickListener {
    void onClick();
}

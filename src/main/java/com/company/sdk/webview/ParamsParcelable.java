/*
 * Carries the two flags HybridViewController.init reads while building the web view; init reads
 * them once, so changing them after init has no effect.
 */
package com.company.sdk.webview;

/**
 * HybridViewController.init 的参数
 */
public class ParamsParcelable {
    /** 是否允许 JS 对象注入（HybridWebView.supportJavascriptInterface），默认允许 */
    private boolean jsbridgeEnabled = true;
    /** 是否把 web view 放进下拉刷新控件，默认否 */
    private boolean supportPullRefresh = false;

    public boolean isJsbridgeEnabled() {
        return jsbridgeEnabled;
    }

    public void setJsbridgeEnabled(boolean jsbridgeEnabled) {
        this.jsbridgeEnabled = jsbridgeEnabled;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
    }
}

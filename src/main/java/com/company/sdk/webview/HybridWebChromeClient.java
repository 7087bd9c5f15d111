package com.company.sdk.webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * HybridWebView 要求的 WebChromeClient（setWebChromeClient 只接受它及其子类）。
 * 子类可覆盖 onReceivedTitle 等回调。
 */
public class HybridWebChromeClient extends WebChromeClient {

    protected Context mContext;

    public HybridWebChromeClient() {
    }

    public HybridWebChromeClient(Context context) {
        this.mContext = context;
    }

    /**
     * API 17 以下 HybridWebView.addJavascriptInterface 把 JS 对象交到这里。
     * 这里没有 API 17 以下的注入桥（构建内的代码都不注入 JS 对象），调用不做任何事。
     */
    public void injectClass(Class<?> injectedCls, String injectedName) {
    }
}

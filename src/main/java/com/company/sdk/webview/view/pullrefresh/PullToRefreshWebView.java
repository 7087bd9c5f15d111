/*
 * Lets a pull start only when the wrapped WebView is scrolled to its very top, where its scroll Y
 * is 0.
 */
package com.company.sdk.webview.view.pullrefresh;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 包着 (X5) WebView 的下拉刷新容器
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, WebView webView) {
        super(context, webView);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getWebScrollY() == 0;
    }
}

/*
 * Builds a full-size HybridWebView on init, allowing JS interfaces as ParamsParcelable says, and
 * adds it either directly or inside a PullToRefreshWebView. loadUrl, getWebview and destroy all
 * work on that web view, so init must run first; before it the field is null.
 */
package com.company.sdk.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.company.sdk.webview.view.pullrefresh.PullToRefreshWebView;

/**
 * 承载 HybridWebView 的容器：init 后第 0 个子 view 是 web view，
 * 支持下拉刷新时是包着 web view 的 PullToRefreshWebView。
 */
public class HybridViewController extends FrameLayout {

    private HybridWebView webView;

    public HybridViewController(Context context) {
        super(context);
    }

    public void init(ParamsParcelable params) {
        webView = new HybridWebView(getContext());
        webView.supportJavascriptInterface(params.isJsbridgeEnabled());
        if (params.isSupportPullRefresh()) {
            addView(new PullToRefreshWebView(getContext(), webView),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public HybridWebView getWebview() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        // The child views are detached first and the web view is destroyed after; the controller
        // keeps holding the destroyed web view.
        removeAllViews();
        webView.destroy();
    }
}

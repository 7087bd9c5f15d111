package com.company.sdk.webview.filter;

/**
 * URL 过滤：HybridWebViewClient.shouldOverrideUrlLoading 把 mailto:/tel: 以外的 URL 交给它，
 * 返回 true 表示已处理，web view 不再加载该 URL。
 */
public interface UrlFilter {
    boolean doFilter(String url);
}

/*
 * Abstract base that adds no members to the SDK UrlFilter interface it implements.
 */
package com.company.app.webview;

public abstract class UrlFilter implements com.company.sdk.webview.filter.UrlFilter {
}

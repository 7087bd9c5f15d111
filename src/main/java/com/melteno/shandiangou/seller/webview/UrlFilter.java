/*
 * An abstract local alias of the SDK UrlFilter interface that adds no members.
 */
package com.melteno.shandiangou.seller.webview;

public abstract class UrlFilter implements com.company.sdk.webview.filter.UrlFilter {

}

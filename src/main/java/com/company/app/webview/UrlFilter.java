package com.company.app.webview;

/**
 * This class declares no fields or methods.
 */
public class UrlFilter {
}

package com.melteno.shandiangou.seller.webview;

public class UrlFilter {

}

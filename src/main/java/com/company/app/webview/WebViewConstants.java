/*
 * String keys and a URL prefix for custom-scheme handling; QUERY_ACTION and ACTION_KEY hold the
 * same value.
 */
package com.company.app.webview;

public class WebViewConstants {
    /**************************** 自定义协议处理 ****************************/
    /** 大管家URL跳转参数 */
    public static final String PARAMS_KEY = "params";
    public static final String QUERY_ACTION = "action";
    public static final String DAGUANJIA_URL_OPERATION = "daguanjia://operation?";
    public static final String ACTION_KEY = "action";
}

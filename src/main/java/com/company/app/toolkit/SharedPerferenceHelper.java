/*
 * Opens the private SharedPreferences file named SP_JS_PARAMS from the given context;
 * WebViewActionProcesser keeps the values that pages save and get in it.
 */
package com.company.app.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharedReferences 文件辅助类
 */
public class SharedPerferenceHelper {

    public static final String SP_JS_PARAMS = "SP_JS_PARAMS";

    protected Context mContext;

    public SharedPerferenceHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 获取webView的SharedPreferences （名称唯一）
     */
    public SharedPreferences getJsSharedPreferences(){
        return this.mContext.getSharedPreferences(SP_JS_PARAMS, Context.MODE_PRIVATE);
    }
}

/*
 * Opens the app's SP_JS_PARAMS preferences in MODE_MULTI_PROCESS, so each call can pick up changes
 * written by another process.
 */
package com.melteno.shandiangou.seller.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPerferenceHelper {
	
	public final static String SP_JS_PARAMS = "SP_JS_PARAMS";
	protected Context mContext;
			
	public SharedPerferenceHelper(Context c) {
		super();
		this.mContext = c;
	}
	
	public SharedPreferences getJsSharedPreferences() {
		return mContext.getSharedPreferences(SP_JS_PARAMS, Context.MODE_MULTI_PROCESS);
	}
}

/*
 * Holds one static flag, true until changed, that other code sets and reads through the two
 * accessors.
 */
package com.android.volley.qiangqu.toolbox;

public class VolleyGlobals {
	
	private static boolean isNetworkFree = true;

	public static boolean isNetworkFree() {
		return isNetworkFree;
	}

	public static void setNetworkFree(boolean isNetworkFree) {
		VolleyGlobals.isNetworkFree = isNetworkFree;
	}

}

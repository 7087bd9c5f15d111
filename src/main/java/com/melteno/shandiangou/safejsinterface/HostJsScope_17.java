/*
 * Like HostJsScope but without WebView, marked @JavascriptInterface; setData stores into
 * FormdataOperation.
 */
package com.melteno.shandiangou.safejsinterface;

import android.webkit.JavascriptInterface;

public class HostJsScope_17 {
	   @JavascriptInterface
	   public static String getString(String val) {
	       return val;
	   }
	   
	   @JavascriptInterface
	   public static String setData(String flag,String val) {
	      FormdataOperation.set(flag, val);
	      return "true";
	   }
}

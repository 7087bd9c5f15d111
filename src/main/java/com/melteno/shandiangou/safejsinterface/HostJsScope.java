/*
 * getString echoes its argument; setData stores a flag-value pair in FormdataOperation and returns
 * "true".
 */
package com.melteno.shandiangou.safejsinterface;

import com.tencent.smtt.sdk.WebView;

public class HostJsScope {
	   public static String getString(WebView webView,String val) {
	       return val;
	   }
	   
	   public static String setData(WebView webView,String flag,String val) {
	      FormdataOperation.set(flag, val);
	      return "true";
	   }
}

/*
 * Holds string values in one static map by flag; get returns a value once, then removes it.
 */
package com.melteno.shandiangou.safejsinterface;

import java.util.HashMap;
import java.util.Map;

public class FormdataOperation {
	
	public static Map<String,String> formData = new HashMap<String,String>();
	
	public static void set(String flag,String val) {
		formData.put(flag, val);
	}
	
	public static String get(String flag) {
		String res = formData.get(flag);
		formData.remove(flag);
		return res;
	}
}

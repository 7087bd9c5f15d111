/*
 * Thin static wrappers over fastjson's JSON class that parse a JSON string into a HashMap or into
 * a given class, and serialize any object to a JSON string.
 */
package com.company.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Map;

public class JsonMapper{
	public static Map json2map(String str) throws JSONException {
		return JSON.parseObject(str, HashMap.class);
	}

	/**
	 * 将java对象转换成json字符串
	 * @param obj
	 * @return
	 */
	public static String pojo2json(Object obj){
		return JSON.toJSONString(obj);
	}

	public static <T> T json2pojo(String s, Class<T> clazz){
		return JSON.parseObject(s, clazz);
		
	}

	
}

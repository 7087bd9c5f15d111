package com.company.sdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.Map;

public class JsonMapper{
	public static Map json2map(String str) throws JSONException {
		Map map = JSON.parseObject(str, HashMap.class);
		return map;
	}

	/**
	 * 将java对象转换成json字符串
	 * @param obj
	 * @return
	 */
	public static String pojo2json(Object obj){
		String str = JSON.toJSONString(obj);
		return str;
	}

	public static <T> T json2pojo(String s, Class<T> clazz){
		T t = null;
		t = JSON.parseObject(s, clazz);
		return t;
		
	}

	
}

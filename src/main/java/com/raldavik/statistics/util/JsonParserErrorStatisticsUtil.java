/*
 * Logs a "jsonParserError" entry holding the failing JSON text and the throwable's stack from
 * CrashUtil. Unlike the sibling recorders it has no try/catch, so failures propagate to the
 * caller.
 */
package com.raldavik.statistics.util;

import android.content.Context;

import com.google.gson.Gson;
import com.raldavik.statistics.data.JsonParserErrorLogInfo;

public class JsonParserErrorStatisticsUtil {
	public static void addJsonParserErrorStatistics(Context ctx,String jsonStr,Throwable e){
		JsonParserErrorLogInfo info=new JsonParserErrorLogInfo();
		info.setJsonStr(jsonStr);
		info.setStack(CrashUtil.getCrashStack(e));
		Gson gson = GsonUtil.getGsonInstance();					
		StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
		statisticsUtil.insertLog("0", "jsonParserError", gson.toJson(info));	
	}
}

/*
 * Records a cache-miss log: the url and flag go into a CacheNoMatchLogInfo, which is serialised
 * with the shared Gson and inserted as a "cacheNoMatch" entry; any exception is swallowed.
 */
package com.raldavik.statistics.util;

import android.content.Context;

import com.google.gson.Gson;
import com.raldavik.statistics.data.CacheNoMatchLogInfo;

public class CacheNoMatchStatisticsUtil {
	public static void addCacheNoMatchStatistics(Context ctx,String url,String flag){
		try {
			CacheNoMatchLogInfo info=new CacheNoMatchLogInfo();
			info.setFlag(flag);
			info.setUrl(url);
			Gson gson = GsonUtil.getGsonInstance();
			StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
			statisticsUtil.insertLog("0", "cacheNoMatch", gson.toJson(info));					
		} catch (Exception e) {
		}
	}
}

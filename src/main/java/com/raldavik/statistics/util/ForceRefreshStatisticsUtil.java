/*
 * Records force-refresh events. Each method fills a log-info object, serialises it with the shared
 * Gson and inserts it with first argument "0" under its own tag. Exceptions are caught and
 * dropped.
 */
package com.raldavik.statistics.util;

import android.content.Context;

import com.google.gson.Gson;
import com.raldavik.statistics.data.ForceRefreshDelayLogInfo;
import com.raldavik.statistics.data.ForceRefreshInfo;

public class ForceRefreshStatisticsUtil {
	public static void addForceRefreshDelayStatistics(Context ctx,long delay,int flag){
		try {
			ForceRefreshDelayLogInfo info=new ForceRefreshDelayLogInfo();
			// delay and flag are stored as decimal strings, e.g. 1500 becomes "1500".
			info.setDelay(delay+"");
			info.setFlag(flag+"");
			Gson gson = GsonUtil.getGsonInstance();
			StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
			statisticsUtil.insertLog("0", "forceRefreshDelay", gson.toJson(info));					
		} catch (Exception e) {
		}
	}
	public static void addForceRefreshStatistics(Context ctx,String md5,boolean success,String url){
		try {
			Gson gson = GsonUtil.getGsonInstance();
			ForceRefreshInfo info=new ForceRefreshInfo();
			info.setMd5(md5);
			info.setSuccess(success);
			info.setUrl(url);
			StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
			statisticsUtil.insertLog("0", "forceRefresh", gson.toJson(info));					
		} catch (Exception e) {
		}
	}
}

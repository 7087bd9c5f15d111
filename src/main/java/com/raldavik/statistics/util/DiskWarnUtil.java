/*
 * Logs a "diskWarn" entry when free storage is low for where the app is installed. getInstallLoc
 * reports "inter" or "exter", and the matching free sizes from StorageUtil are compared against
 * one threshold. When the warning fires, all four sizes are recorded as strings.
 */
package com.raldavik.statistics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.raldavik.statistics.data.DiskWarnLogInfo;

public class DiskWarnUtil {
	/**
	 * 204800 is 200 × 1024; it is compared directly with the sizes StorageUtil returns.
	 */
	private static final int DISK_THRESHOLD=204800;
	public static void addDiskWarnStatistics(Context ctx){
		long exter_availSize = StorageUtil.getAvailableExternalMemorySize();
		long inter_availSize = StorageUtil.getAvailableInternalMemorySize();
		
		String installLoc = getInstallLoc(ctx);//inter 内存 exter sdcard
		/**
		 * 1. 安装到手机内存且手机内存不足200Mb
		 * 2. 安装到手机内存且SDCARD不足200M(注：现在未考虑内置SDCARD的情况)
		 * 3. 安装到SDCARD上(含有内置SDCARD且安装到内置SDCARD上先不考虑）
		 */
		if((installLoc.equals("inter") && inter_availSize < DISK_THRESHOLD) || (installLoc.equals("inter") && exter_availSize != -1 && exter_availSize < DISK_THRESHOLD) 
				|| (installLoc.equals("exter") && exter_availSize < DISK_THRESHOLD)){
			// An "inter" install warns when internal space is under the threshold, or when a known
			// external size (not -1) is. An "exter" install warns on external space alone, so -1
			// there also counts as low.
			DiskWarnLogInfo info=new DiskWarnLogInfo();
			info.setInstallLoc(installLoc);
			info.setExterAvailSize(exter_availSize+"");
			info.setExterTotalSize(StorageUtil.getTotalExternalMemorySize()+"");
			info.setInterAvailSize(inter_availSize+"");
			info.setInterTotalSize(StorageUtil.getTotalInternalMemorySize()+"");
			Gson gson = GsonUtil.getGsonInstance();
			StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
			statisticsUtil.insertLog("0", "diskWarn", gson.toJson(info));
		}
	}
	public static String getInstallLoc(Context ctx){
		String location="inter";
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
			// Before Froyo there is no FLAG_EXTERNAL_STORAGE, so the source path is tested for
			// "/sdcard/"; if the package lookup throws, the result stays "inter".
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
				if(appInfo.sourceDir.contains("/sdcard/")){
					location="exter";
				}else{
					location="inter";
				}
			}else{
				if((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){				
					location="exter";
				}else{
					location="inter";	
				}
			}
		} catch (Exception e) {
		}
		return location;		
	}
}

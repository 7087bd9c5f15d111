/*
 * Reads memory figures from Android's ActivityManager and scales them from bytes to kilobytes by
 * integer division by 1024. Each method builds and fills its own MemoryInfo snapshot, so values
 * from separate calls may reflect different moments and nothing is cached between them. The
 * total-memory method falls back on API levels below 16 to parsing the first line of
 * /proc/meminfo, whose value is already in kilobytes.
 */
package com.raldavik.statistics.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存信息的工具类
 */
@SuppressLint("NewApi")
public class MemoryUtil {
	
	/**
	 * 计算当前可用内存
	 */
	public static long getUnUsedMem(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		// 将获取的内存大小规格化
		long memUnUsed = mi.availMem / 1024;
		// availMem is in bytes and the division truncates, so 1,048,575 bytes becomes 1023 KB.
		return memUnUsed;
	}
	
	/**
	 * 系统可用内存的阈值 当系统可用内存低于阈值时，则系统开始杀进程
	 */
	public static long getMemThreshold(Context context) {
		// 获取android内存阈值
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		// threshold is also in bytes, so it is scaled the same way as getUnUsedMem for direct
		// comparison.
		long threshold = mi.threshold / 1024;
		return threshold;
	}

	/**
	 * 判断是否为低内存状态
	 */
	public static boolean getLowMemory(Context context) {
		// 获取android当前是否低内存
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		// The system sets lowMemory when it considers available memory to be low, which is judged
		// against the same threshold getMemThreshold reports.
		return mi.lowMemory;
	}
	
	
	/**
	 * 返回设备总内存 (系统版本为4.1的查level16)
	 */
	public static long getTotalMem(Context context) {
		long mTotal = 0;
		// totalMem exists on MemoryInfo only from API 16 (JELLY_BEAN), so older systems read the
		// kernel file instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			// 获取android总内存大小
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			am.getMemoryInfo(mi);
			mTotal = mi.totalMem / 1024;
		}else{
			// /proc/meminfo读出的内核信息进行解释
			String path = "/proc/meminfo";
			String content = null;
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(path), 8);
				String line;
				// Only the first line is kept because that is where /proc/meminfo puts the total,
				// e.g. "MemTotal:        2048000 kB".
				if ((line = br.readLine()) != null) {
					content = line;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// beginIndex
			int begin = content.indexOf(':');
			// endIndex
			int end = content.indexOf('k');
			mTotal = Integer.parseInt(content.substring(begin + 1, end).trim());

		}
		return mTotal;
		
	}
}

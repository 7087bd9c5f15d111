/*
 * Gathers memory figures for statistics and diagnostics. addMemWarnStatistics combines
 * getUnUsedMem and getTotalMem, both in KB, into a "memWarn" log of free size and free percentage.
 * getTotalMem falls back to /proc/meminfo before API 16. getRunningAppProcessInfo prints heap
 * limits and per-process dirty memory to standard output and returns nothing.
 */
package com.raldavik.statistics.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.google.gson.Gson;
import com.raldavik.statistics.data.MemWarnLogInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * NewApi is suppressed for MemoryInfo.totalMem, which exists from API 16.
 */
@SuppressLint("NewApi")
public class MemWarnStatisticsUtil {
	public static void addMemWarnStatistics(Context ctx){
		MemWarnLogInfo info=new MemWarnLogInfo();
        long memUnUsed=getUnUsedMem(ctx);
        long memTotal=getTotalMem(ctx);
        info.setMemSize(memUnUsed+"");
        // Multiplying by 100 before dividing keeps the integer percentage from truncating to 0:
        // 524288 KB free of 2097152 KB gives 52428800 / 2097152 = 25, stored as "25%".
        info.setMemPer(100 * memUnUsed /memTotal +"%");
        Gson gson = GsonUtil.getGsonInstance();
		StatisticsUtil statisticsUtil = new StatisticsUtil(ctx);
		statisticsUtil.insertLog("0", "memWarn", gson.toJson(info));					
	}
	/**
	 * availMem is in bytes, so dividing by 1024 gives KB, matching getTotalMem; the other figures
	 * are only written to the log.
	 */
	public static long getUnUsedMem(Context ctx){
	        long avail = 0;        
	        ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	        am.getMemoryInfo(mi);
	        avail =  mi.availMem / 1024;
	        Log.e("可用内存","" + avail);
	        Log.e("总的内存","" + mi.totalMem / 1024);
	        Log.e("是否内存过低","" + mi.lowMemory);
	        Log.e("内存过低的标准","" + mi.threshold /1024); 
		return avail;       
	}
	public static long getTotalMem(Context ctx){		
			long mTotal = 0;
			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {// 在api为16的时候才有getTotalMem()，否则只有这个方法，
			        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			        activityManager.getMemoryInfo(mi);
			        // totalMem is in bytes; dividing by 1024 keeps the result in KB, like the
			        // /proc/meminfo branch.
			        mTotal = mi.totalMem / 1024;
			   }else{
			       // /proc/meminfo下，显示的第一行是系统内存总数，提取这个数就行了，
			       final String meminfoPath = "/proc/meminfo";
			       String firstLine = null;
			       BufferedReader br = null;
			       try {
			           br = new BufferedReader(new FileReader(meminfoPath),8);
			           String str = br.readLine();
			           if(str != null){
			               firstLine = str;
			           }
			       } catch (FileNotFoundException e) {
			           e.printStackTrace();
			       } catch (IOException e) {
			           e.printStackTrace();
			       }finally{
			           if(br != null){
			               try {
			                   br.close();
			               } catch (IOException e) {
			                   e.printStackTrace();
			               }
			           }
			       }
			       // Parses the first /proc/meminfo line, e.g. "MemTotal:  2048000 kB": the text
			       // between ':' and the first 'k' trims to "2048000", already in KB.
			       int begin = firstLine.indexOf(':');
			       int end = firstLine.indexOf('k');
			       String str = firstLine.substring(begin + 1, end).trim();
			       mTotal = Integer.parseInt(str);
			   }
			   return mTotal;   
	}
	/**
	 * 打印虚拟机堆信息以及各运行进程的内存占用
	 */
	public static void getRunningAppProcessInfo(Context ctx) {
		//①通过反射，反射出HeapGrowthLimit和HeapSize属性
		final long growthLimitSize = SystemPropertiesInvoke.getLong("dalvik.vm.heapgrowthlimit",0);
		long heapSize_size_bit = SystemPropertiesInvoke.getLong("dalvik.vm.heapstartsize",-1);
		long heapSize_growthLimit_bit = SystemPropertiesInvoke.getLong("dalvik.vm.heapsize",0);
		String growthLimit=SystemPropertiesInvoke.getString("dalvik.vm.heapgrowthlimit","");
		String sizeStartString=SystemPropertiesInvoke.getString("dalvik.vm.heapstartsize","");
		String sizeString=SystemPropertiesInvoke.getString("dalvik.vm.heapsize","");

		//②转换一下，然后获取到一个切近HeapGrowthLimit的值
		final int maxMemory = ((int) Runtime.getRuntime().maxMemory() / 1024 / 1024);
		//③通过Runtime获取到当前VMHeap占用总量
		final int totalMemory=((int)Runtime.getRuntime().totalMemory()/1024/1024);
		//④查询一下在当前VMHeap分给程序的空余内存
		final int freeMemory=((int)Runtime.getRuntime().freeMemory()/1024/1024);
		// Figures are whole megabytes after two divisions by 1024, e.g. 268435456 bytes prints as
		// 256M.
		System.out.println("---> maxMemory="+maxMemory+"M,totalMemory="+totalMemory+"M,freeMemory="+freeMemory+"M");

		// Memory details for every running process are queried one pid at a time and printed; the
		// values are in KB as Debug.MemoryInfo reports them.
		ActivityManager mActivityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
			// 进程ID号
			int pid = runningAppProcessInfo.pid;
			// 用户ID
			int uid = runningAppProcessInfo.uid;
			// 进程名
			String processName = runningAppProcessInfo.processName;
			// 占用的内存
			int[] pids = new int[1];
			// getProcessMemoryInfo takes an array of pids and returns one entry per pid, so index
			// 0 belongs to this process.
			pids[0] = pid;
			Debug.MemoryInfo[] memoryInfo = mActivityManager
					.getProcessMemoryInfo(pids);
			int dalvikPrivateDirty = memoryInfo[0].dalvikPrivateDirty;//自己进程Dalvik内存或者所谓的VMHeap占用大小
			int dalvikSharedDirty = memoryInfo[0].dalvikSharedDirty;//共享进程总 Dalvik 内存或者VMheap占用内存大小
			int nativePrivateDirty = memoryInfo[0].nativePrivateDirty;
			int nativeSharedDirty=memoryInfo[0].nativeSharedDirty;
			int otherPrivateDirty=memoryInfo[0].otherPrivateDirty;
			int otherSharedDirty=memoryInfo[0].otherSharedDirty;
			// 各类私有及共享脏页内存之和(MB)
			int totalDirtyMemory = (dalvikPrivateDirty +dalvikSharedDirty + nativePrivateDirty+ nativeSharedDirty+otherPrivateDirty+otherSharedDirty) / 1024;
			System.out.println("processName=" + processName + ",pid=" + pid + ",uid="+ uid + ",memorySize=" + dalvikPrivateDirty+ "kb,memNativeSize="+nativePrivateDirty+"kb");
		}
	}
}

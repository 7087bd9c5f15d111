/*
 * Uploads queued statistics logs from a started service that cannot be bound. Each start command
 * builds a StatisticsUploadUtil, runs the first syncUploadLog call on an AsyncTask, and hands it a
 * listener. When the util reports more to send, the listener starts another batch, but only while
 * the network type is Wi-Fi and the app's own process is neither foreground nor visible. Any other
 * report or condition stops the service.
 */
package com.raldavik.statistics.upload.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.raldavik.statistics.upload.StatisticsUploadUtil;
import com.raldavik.statistics.util.NetworkUtil;
import com.raldavik.utils.SLog;

import java.util.List;

public class StatisticsService extends Service {
	/**
	 * Kept in a field so the anonymous listener can pass itself back to syncUploadLog; each start
	 * command replaces it.
	 */
	private StatisticsUploadUtil.UploadListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives binding clients no interface, so all work starts from
		// onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final StatisticsUploadUtil util=new StatisticsUploadUtil(getApplicationContext());
		// Keeps uploading by passing itself back to syncUploadLog while isContinue is true, on
		// Wi-Fi and with the app in the background. Otherwise the service stops itself.
		listener = new StatisticsUploadUtil.UploadListener() {
			@Override
			public void isContinueUpload(boolean isContinue) {
				if(isContinue){
					if(NetworkUtil.getCurrentNetworkType(getApplicationContext()).equalsIgnoreCase("WIFI") && isBackground(getApplicationContext())){
						util.syncUploadLog(false, listener);
					}else{
						StatisticsService.this.stopSelf();
					}
				}else{
					StatisticsService.this.stopSelf();
				}
			}
		};
		// The first batch runs off the main thread, which is where onStartCommand is called.
		AsyncTask<Object,Integer,Object> at=new AsyncTask<Object,Integer,Object>(){
			@Override
			protected Object doInBackground(Object... args) {
				util.syncUploadLog(false, listener);
				return null;
			}
		};
		at.execute();
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which starts a fresh upload chain.
		return START_REDELIVER_INTENT;
	}
	/**
	 * Finds this package's entry among the running processes and treats any importance other than
	 * FOREGROUND or VISIBLE as background; if no entry matches, the result is false.
	 */
	public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        boolean isBackground=false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
             if (appProcess.processName.equals(context.getPackageName())) {
                  if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    ) {
                         SLog.i("后台", appProcess.processName);
                         isBackground = true;
                    }else {
                         SLog.i("前台", appProcess.processName);
                         isBackground = false;
                    }
                        break;
   		  	}	
        }
        return isBackground;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Wraps the Tencent X5 CookieManager for reading and writing cookies, and on API level 10 replaces
 * the private sync handler of the platform's android.webkit WebSyncManager through reflection.
 * onCreate must run before the other calls: it creates the CookieSyncManager singleton, starts the
 * handler swap as a thread-pool task, then turns on cookie acceptance. getCookie and setCookie
 * ignore empty URLs and log only the cookie length. The swap and the replacement SyncHandler share
 * SYNC_MESSAGE, which the swap overwrites with the platform's own message code.
 */
package com.company.sdk.webview.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.company.sdk.webview.thread.WVThreadPool;
import com.company.sdk.webview.util.CLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WVCookieManager{
	
	private static final String TAG = "WVCookieManager";
	/**
	 * Default of 101 until tweakWebSyncHandler reads the real value, so removeMessages and
	 * SyncHandler use the same code the platform posts.
	 */
	private static int SYNC_MESSAGE = 101;
	/**
	 * 1000 * 60 * 5 = 300000 ms, so SyncHandler flushes cookies every five minutes.
	 */
	private static int SYNC_LATER_INTERVAL = 1000 * 60 * 5;
	
	public static void onCreate(Context ctx){
		CookieSyncManager.createInstance(ctx);
		// Only exactly SDK_INT 10 gets the handler swap; every other level keeps the platform's
		// sync behaviour.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1){
			tweakWebSyncHandler();
		}
		CookieManager.getInstance().setAcceptCookie(true);
	}
	/**
	 * 获取cookie
	 * @param url
	 * @return cookie字符串
	 */
	public static String getCookie(String url) {
		String cookie = null;
		// A null or empty URL returns null without reaching CookieManager.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		cookie = CookieManager.getInstance().getCookie(url);
				
		if(CLog.getLogStatus()){
			// cookie 内容可能包含会话凭证，只记录长度
			CLog.i(TAG, "get cookie : " + (cookie == null ? "null" : cookie.length() + " chars") + ";url: " + url);
		}
		
		return cookie;
	}

	/**
	 * 设置cookie
	 * @param url
	 * @param cookieStr
	 */
	public static void setCookie(String url, String cookieStr) {
		// Only a null cookie string is rejected, so an empty string is still passed to
		// CookieManager.
		if (TextUtils.isEmpty(url) || cookieStr == null) {
			return;
		}
		
		if(CLog.getLogStatus()){
			// cookie 内容可能包含会话凭证，只记录长度
			CLog.i(TAG, "set cookie: " + cookieStr.length() + " chars" + ";url: " + url);
		}
		
		CookieManager.getInstance().setCookie(url, cookieStr);
	}
	
	/**
	 * Runs on WVThreadPool so the polling sleeps below never block the caller; any reflection
	 * failure is caught and logged, and the platform handler then stays in place.
	 */
	private static void tweakWebSyncHandler(){
		WVThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				try{
					Field field = Class.forName("android.webkit.WebSyncManager").getDeclaredField("SYNC_MESSAGE");			
					field.setAccessible(true);
					// The field is static, so it is read with a null receiver.
					SYNC_MESSAGE = (Integer) field.get(null);
					
					Field handlerField = Class.forName("android.webkit.WebSyncManager").getDeclaredField("mHandler");				
				    handlerField.setAccessible(true);
				    Handler syncHandler = (Handler) handlerField.get(android.webkit.CookieSyncManager.getInstance());
				    
				    // Retries up to five times, 300 ms apart, so it waits at most about 1.5 s for
				    // the platform to create mHandler.
				    for(int i=0; i<5; i++){
				    	if(syncHandler == null){
				    		Thread.sleep(300);
				    		syncHandler = (Handler) handlerField.get(android.webkit.CookieSyncManager.getInstance());
				    	} else {
				    		if(CLog.getLogStatus()){
				    			CLog.d(TAG, "tweakWebSyncHandler sys handler is create success." + i);
				    		}
				    		break;
				    	}
				    }
					
			        if (syncHandler == null) {
			        	CLog.w(TAG, "tweakWebSyncHandler sys handler is not create.");
			        	return;
			        }
			        
			        // Pending syncs are dropped from the old handler, and the new one reuses its
			        // looper so syncing stays on the same thread.
			        syncHandler.removeMessages(SYNC_MESSAGE);
			        SyncHandler newHandler = new SyncHandler(syncHandler.getLooper());
			        handlerField.set(android.webkit.CookieSyncManager.getInstance(), newHandler);
			        
			        // The first sync fires after five minutes; handleMessage chains every later
			        // one.
			        Message msg = newHandler.obtainMessage(SYNC_MESSAGE);
			        newHandler.sendMessageDelayed(msg, SYNC_LATER_INTERVAL);
			        
			        if(CLog.getLogStatus()){
			        	CLog.v(TAG, "tweakWebSyncHandler syncHandler: " + syncHandler);
			        }
				}catch(Throwable throwable){
					CLog.e(TAG, "tweakWebSyncHandler exception: " + throwable);
				}
			}
		});
		
       
	}
	
	/**
	 * Replacement handler that flushes cookies from RAM to flash on each SYNC_MESSAGE and
	 * schedules the next one itself.
	 */
	static class SyncHandler extends Handler {
	       public SyncHandler(Looper looper) {
	           super(looper);
	       }

	       @Override
	       @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	       public void handleMessage(Message msg) {
	           // Handle the message
	           if (msg.what == SYNC_MESSAGE) {
	        	   if(CLog.getLogStatus()){
	        		   CLog.v("SyncHandler", "*** WebSyncManager sync *** handle message: " + msg.what);
	        	   }
	        	   
	        	   try{
	        		   // The private syncFromRamToFlash method is called only on API 9 and above.
	        		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
		        		   Method syncFR = Class.forName("android.webkit.WebSyncManager")
										.getDeclaredMethod("syncFromRamToFlash");
						   syncFR.setAccessible(true);
						   syncFR.invoke(android.webkit.CookieSyncManager.getInstance());
			           }
	        	   }catch(Throwable throwable){
	        		   CLog.e("SyncHandler", "handleMessage exception: " + throwable);
	        	   }
	        	   		        	   
	        	   // Reposting sits outside the try, so the five-minute cycle continues even when
	        	   // the reflective call throws.
	        	   Message newmsg = obtainMessage(SYNC_MESSAGE);
	        	   sendMessageDelayed(newmsg, SYNC_LATER_INTERVAL);
	           }
	       }
	   }
}

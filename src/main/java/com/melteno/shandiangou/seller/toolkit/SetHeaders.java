/*
 * Builds extra request headers from values saved in the SP_JS_PARAMS preferences, plus a device
 * udid. getInstance keeps one shared instance, created with the first context passed. The
 * constructor loads the preferences, and setHeaders then rereads token, latitude, longitude and
 * cookies on each call, using "" for any missing key.
 */
package com.melteno.shandiangou.seller.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.shandiangou.seller.util.DeviceUDIDFactory;

import java.util.HashMap;
import java.util.Map;

public class SetHeaders {

	private Context context;
	private static SetHeaders mInstance;
	protected SharedPreferences mJsSharedPreferences;
	protected SharedPreferences.Editor mJsEditor;

	public static synchronized SetHeaders getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SetHeaders(context);
		return mInstance;
	}

	/**
	 * Being public, the constructor can also create instances apart from the shared one.
	 */
	public SetHeaders(Context context) {
		this.context = context;
		initJsSharedPreferences();
	}
	
	private boolean initJsSharedPreferences() {
		if (mJsSharedPreferences == null) {
			SharedPerferenceHelper spHelper = new SharedPerferenceHelper(this.context.getApplicationContext());
			mJsSharedPreferences = spHelper.getJsSharedPreferences();
			mJsEditor = mJsSharedPreferences.edit();
		}
		return true;
	}

	/**
	 * 
	 * @Description 设置header
	 */
	public Map<String, String> setHeaders() {
		String lat = mJsSharedPreferences.getString("latitude", "");
		String lng = mJsSharedPreferences.getString("longitude", "");
		String cookies = mJsSharedPreferences.getString("cookies", "");
		String token = mJsSharedPreferences.getString("token", "");
		// A new DeviceUDIDFactory is made on each call, built from the application context.
		String udid = new DeviceUDIDFactory(context.getApplicationContext()).getUdid();
		
		Map<String, String> additionalHeaders = new HashMap<String, String>();
		// Header names differ from the stored keys: latitude becomes "lat", longitude becomes
		// "lng", and cookies becomes "Cookie".
		additionalHeaders.put("token", token);
		additionalHeaders.put("lat", lat);
		additionalHeaders.put("lng", lng);
		additionalHeaders.put("Cookie", cookies);
		additionalHeaders.put("udid", udid);
		return additionalHeaders;
	}

	
}

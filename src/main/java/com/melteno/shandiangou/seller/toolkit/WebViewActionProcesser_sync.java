/*
 * Runs the synchronous H5 commands, whose answer goes straight back in the returned
 * ActionProcessResult_sync instead of through a JavaScript callback. The set, get and delete
 * actions share the same JS preference store that SharedPerferenceHelper gives the callback-based
 * processor. Call process() once per instance. An unknown or empty action returns (false, null).
 */
package com.melteno.shandiangou.seller.toolkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.company.sdk.util.StringUtil;
import com.melteno.shandiangou.seller.main.WindVaneActivity;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class WebViewActionProcesser_sync {

	public static final String ACTION_SET_SYNC = "set_sync";
	public static final String ACTION_GET_SYNC = "get_sync";
	public static final String ACTION_DELETE_SYNC = "delete_sync";

	public static final String ACTION_GET_NETWORK_SYNC = "getnetwork_sync";

	protected Context mContext;

	protected WebView webView;
	protected String mAction;

	protected Map<String, Object> mParams;

	protected SharedPreferences mJsSharedPreferences;

	protected SharedPreferences.Editor mJsEditor;

	public WebViewActionProcesser_sync(Context context, WebView webview,
			String action, Map<String, Object> param) {
		super();
		this.mContext = context;
		this.webView = webview;
		this.mAction = action;
		this.mParams = param;
	}

	/**
	 * Opens the preferences and editor once; every later call reuses them.
	 */
	private boolean initJsSharedPreferences() {
		if (null == mJsSharedPreferences) {
			SharedPerferenceHelper spHelper = new SharedPerferenceHelper(
					mContext);
			mJsSharedPreferences = spHelper.getJsSharedPreferences();
			mJsEditor = mJsSharedPreferences.edit();

		}

		return true;
	}

	public ActionProcessResult_sync process() {
		ActionProcessResult_sync result = null;
		// Runs before the action is checked, so even empty or unknown actions open the
		// preferences.
		initJsSharedPreferences();
		if (StringUtil.isEmpty(mAction)) {
			result = new ActionProcessResult_sync(false, null);
		} else if (ACTION_SET_SYNC.equalsIgnoreCase(mAction)) {
			String key = (String) mParams.get("key");
			// value must be a String or null; per the Android contract, null removes the key.
			String value = (String) mParams.get("value");

			mJsEditor.putString(key, value).commit();
			result = new ActionProcessResult_sync(true, "set_success");
		} else if (ACTION_GET_SYNC.equalsIgnoreCase(mAction)) {
			String key = (String) mParams.get("key");
			String value = mJsSharedPreferences.getString(key, "");
			// A missing key and a stored empty string both come back as "no value".
			if (TextUtils.isEmpty(value)) {
				value = "no value";
			}

			result = new ActionProcessResult_sync(true, value);
		} else if (ACTION_DELETE_SYNC.equalsIgnoreCase(mAction)) {
			String key = (String) mParams.get("key");
			mJsEditor.remove(key).commit();
			result = new ActionProcessResult_sync(true, "delete_success");
		} else if(ACTION_GET_NETWORK_SYNC.equalsIgnoreCase(mAction)){
			// Without a WindVaneActivity host, the network query fails with (false, null).
			if (mContext != null && mContext instanceof WindVaneActivity) {
				 String network = ((WindVaneActivity) mContext).getNetworkSynk();

				result = new ActionProcessResult_sync(true,network);
			}else{
				result = new ActionProcessResult_sync(false, null);
			}
		}else {

			// Unlike process() in WebViewActionProcesser, unknown actions here are reported as not
			// handled.
			result = new ActionProcessResult_sync(false, null);
		}

		return result;
	}

}

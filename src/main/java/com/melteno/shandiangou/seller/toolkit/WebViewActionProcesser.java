/*
 * Runs one command sent by an H5 page in the web view: the action name selects a branch, and the
 * parameter map supplies its arguments. Key-value actions read and write the JS shared
 * preferences. The sendGet and sendPost actions queue Volley requests and hand the response to a
 * named JavaScript callback. Most other actions call methods on the hosting WindVaneActivity.
 * Create one instance per command with the context, web view, action and params, then call
 * process() once. Action names match without regard to case.
 */
package com.melteno.shandiangou.seller.toolkit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.company.sdk.util.StringUtil;
import com.company.sdk.util.UriBuilder;
import com.company.sdk.webview.connect.constant.MethodEnum;
import com.melteno.bluetooth.ConnectBTPairedActivity;
import com.melteno.bluetooth.SearchBTActivity;
import com.melteno.shandiangou.seller.main.WindVaneActivity;
import com.melteno.shandiangou.seller.push.DataInteraction;
import com.melteno.shandiangou.seller.util.AppController;
import com.melteno.shandiangou.seller.util.RequestWithCustom;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state across commands beyond its own fields; the preference handle is opened lazily and
 * reused only within this instance.
 */
public class WebViewActionProcesser {
	public static final String ACTION_SEND_GET = "sendGet";
	public static final String ACTION_SEND_POST = "sendPost";
	public static final String ACTION_SAVE = "save";
	public static final String ACTION_GET = "get";
	public static final String ACTION_DELETE = "delete";

	public static final String ACTION_TAB_PAGE = "tabPage";
	public static final String ACTION_PAGE = "page";
	public static final String ACTION_GO_BACK_SELF = "gobackself";
	public static final String ACTION_GO_BACK_SPECIFIED = "gobackspecified";
	public static final String ACTION_WEI_XIN = "weixin";

	public static final String ACTION_BACK_NAVIGATION = "backNavigation";

	public static final String ACTION_SHOW_ALERT = "showAlert";

	public static final String ACTION_OPEN_PICTURE = "openPicPicker";
	public static final String ACTION_OPEN_SCAN = "openScan";
	public static final String ACTION_UPDATE_TITLE = "updateNTitle";
	public static final String ACTION_UPDATE_NERBUTTON = "updateNTRButton";

	public static final String ACTION_UPDATE_PLUS = "updateNTRPlus";
	public static final String ACTION_PLAY_SOUND = "playSound";
	public static final String ACTION_GET_LOCATION = "getLocation";

	public static final String ACTION_NEED_DISPLAY_RELOAD = "displayReload";

	public static final String ACTION_GET_DEVICE_ID = "getDeviceID";

	public static final String ACTION_ALIPAY = "alipay";

	public static final String ACTION_ALIPAY_CHECK = "alipayCheck";

	public static final String ACTION_WEIXINPAY = "weixinpay";

	public static final String ACTION_UMENG_EVENT = "umengEvent";

	public static final String ACTION_DOUBLE_BACK = "doubleback";

	public static final String ACTION_SEARCH_BLUETOOTH = "searchBlueTooth";

	public static final String ACTION_CONNECT_PAIR_BLUETOOTH = "connectPairBlueTooth";

	public static final String ACTION_PRINT_ORDER = "printOrder";
	public static final String ACTION_CLEAN_CACHE = "clearCache";
	public static final String ACTION_GET_CACHE = "getCacheSize";
	public static final String ACTION_SHOW_LOADING = "showLoading";
	public static final String ACTION_HIDE_LOADING = "hideLoading";
	public static final String ACTION_GET_NETWORK = "getNetwork";
	public static final String ACTION_GET_UDID = "getUdid";

	/**
	 * Called from the save action when the page stores the key "login_success"; that key itself is
	 * never written to preferences.
	 */
	public interface LoginSucccesslistener{
		void loginSuccess();
	}

	private LoginSucccesslistener loginSucccesslistener;

	public void setLoginSucccesslistener(
			LoginSucccesslistener loginSucccesslistener) {
		this.loginSucccesslistener = loginSucccesslistener;
	}

	protected Context mContext;

	protected WebView mWebView;

	protected String mAction;

	protected Map<String, Object> mParams;

	protected SharedPreferences mJsSharedPreferences;

	protected SharedPreferences.Editor mJsEditor;

	protected DataInteraction dataInteraction;

	private SetHeaders setHeaders;

	/**
	 * DataInteraction and the SetHeaders singleton are resolved for every action, even ones that
	 * never use them; sendhttp reads the headers from setHeaders() each time it builds a request.
	 */
	public WebViewActionProcesser(Context context, WebView webView,
			String action, Map<String, Object> param) {
		super();
		this.mContext = context;
		this.mWebView = webView;
		this.mAction = action;
		this.mParams = param;
		dataInteraction = new DataInteraction(context);
		setHeaders = SetHeaders.getInstance(context);
	}

	/**
	 * 处理H5页面发起的事件
	 */
	public ActionProcessResult process() {
		// Most branches leave this null and rely on the default at the end, so they return (true,
		// false) as well.
		ActionProcessResult result = null;

		// Only a null or empty action returns false as the first flag; unknown non-empty actions
		// still fall through to the success default.
		if (StringUtil.isEmpty(mAction)) {// 过滤非法的参数
			result = new ActionProcessResult(false, true);
		} else if (ACTION_SAVE.equalsIgnoreCase(mAction)) {// 保存键值对的事件
			initJsSharedPreferences();

			// With null or empty params nothing is written, and the result is still success.
			if (mParams != null && mParams.size() > 0) {
				for (Map.Entry<String, Object> entry : mParams.entrySet()) {
					// The "login_success" entry only triggers the listener; continue skips both
					// the preference write and the mobile handling.
					if(entry.getKey().equals("login_success")){
					if(loginSucccesslistener != null){
						loginSucccesslistener.loginSuccess();
					}
						result = new ActionProcessResult(true, false);
						continue;
					}
					// Values are stored as text via String.valueOf, so 5 becomes "5". Per the
					// Android contract, putString with null acts like remove, so a null value
					// deletes that key.
					mJsEditor.putString(entry.getKey(),
							entry.getValue() == null ? null : String.valueOf(entry.getValue()));

					// Storing "mobile" also registers the login with the backend and copies the
					// number into the separate "save" preference file. That copy is committed at
					// once, independently of the batched mJsEditor commit below.
					if (entry.getKey().equals("mobile")) {//如果是用户成功登陆了，就向后台发送用户的登陆信息
						dataInteraction.login();
						dataInteraction.sendInfo(String.valueOf(entry.getValue()));
						String mobile=String.valueOf(entry.getValue());
						SharedPreferences sharedPreferences = mContext.getSharedPreferences("save", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("mobile", mobile).commit();
					}
				}

				// A single commit after the loop makes every entry of this save persist together.
				mJsEditor.commit();
			}
			result = new ActionProcessResult(true, false);
		} else if (ACTION_GET.equalsIgnoreCase(mAction)) {// 键值对读取函数
			initJsSharedPreferences();

			// A missing key reads as the default "", so the callback then receives an empty value.
			String key = (String) mParams.get("key");
			String value = mJsSharedPreferences.getString(key, "");

			String callback = (String) mParams.get("callback");

			if (StringUtil.isNotEmpty(callback)) {
				// The callback is invoked as callback(key, value), with both arguments escaped so
				// that quotes or '%' inside them reach the page unchanged.
				mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(key)
						+ "', '" + escapeJsString(value) + "')");
			}

			result = new ActionProcessResult(true, false);
		} else if (ACTION_DELETE.equalsIgnoreCase(mAction)) {// 删除容器中的键值对
			initJsSharedPreferences();

			// The toast reads the key after the committed removal, so it normally shows "key:"
			// with an empty value.
			String key = (String) mParams.get("key");
			mJsEditor.remove(key);
			mJsEditor.commit();
			Toast.makeText(mContext,
					key + ":" + mJsSharedPreferences.getString(key, ""),
					Toast.LENGTH_LONG).show();
			result = new ActionProcessResult(true, false);
		} else if (ACTION_SEND_GET.equalsIgnoreCase(mAction)) {// get方式请求
			// sequence and callback go through String.valueOf, so absent entries become the text
			// "null". data is used as query parameters only when it is a Map; otherwise the bare
			// URL is requested.
			final String url = (String) mParams.get("url");
			final String sequence = String.valueOf(mParams.get("sequence"));
			final String callback = String.valueOf(mParams.get("callback"));
			Object data =  mParams.get("data");

			Map<String, Object> requestUrlParams = null;
			if(data instanceof  Map){
				requestUrlParams = (Map<String, Object>)data;
			}
			sendhttp(url, requestUrlParams, callback, sequence, MethodEnum.GET.getMethod());
			result = new ActionProcessResult(true, false);
		} else if (ACTION_SEND_POST.equalsIgnoreCase(mAction)) {// post方式请求
			// Here data is cast straight to Map, so it must be a Map or absent; null leads to a
			// POST with no custom params.
			final String url = (String) mParams.get("url");
			final String sequence = String.valueOf(mParams.get("sequence"));
			final String callback = (String) mParams.get("callback");
			Map<String, Object> requestUrlParams = (Map<String, Object>) mParams.get("data");
			sendhttp(url, requestUrlParams, callback, sequence, MethodEnum.POST.getMethod());
			result = new ActionProcessResult(true, false);
		} else if (ACTION_SHOW_ALERT.equalsIgnoreCase(mAction)) {// 构造一个toast
			String title = String.valueOf(mParams.get("title"));
			String content = (String) mParams.get("content");

			// A missing title shows as "null", because it is converted with String.valueOf.
			Toast.makeText(mContext, title + " " + content, 2)
					.show();
		} else if (ACTION_PAGE.equalsIgnoreCase(mAction)) {// 外链效果
			String url = String.valueOf(mParams.get("url"));

			// FLAG_ACTIVITY_NEW_TASK lets the launch work when mContext is not an Activity. The
			// URL is passed both as the entry page and as from_html_url, together with
			// is_from_html set to true.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(mContext, WindVaneActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("entry_url", url);
			intent.putExtra("is_from_html", true);
			intent.putExtra("from_html_url", url);
			mContext.startActivity(intent);
		} else if (ACTION_OPEN_PICTURE.equalsIgnoreCase(mAction)) {// 打开相册，选择图片
			String callBack = String.valueOf(mParams.get("callback"));
			// Actions of this kind do nothing when the context is not a WindVaneActivity, yet they
			// still report success through the default result.
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).getPhoto(callBack);
			}

		} else if (ACTION_OPEN_SCAN.equalsIgnoreCase(mAction)) {// 扫描二维码
			String callBack = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).goToScanActivity(callBack);
			}

		} else if (ACTION_BACK_NAVIGATION.equalsIgnoreCase(mAction)) {// 关闭当前的页面
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).finish();
			}
		}else if(ACTION_PLAY_SOUND.equalsIgnoreCase(mAction)){//播放声音
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).playSound(1,1);
			}
		}else if(ACTION_GET_LOCATION.equalsIgnoreCase(mAction)){//获得定位信息
			String callback = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).getLocation(callback);
			}
		}else if(ACTION_WEI_XIN.equalsIgnoreCase(mAction)){//发送到微信
			String sendType = String.valueOf(mParams.get("type"));
			String titleWeixin = String.valueOf(mParams.get("title"));
			String descriptionWeixin= String.valueOf(mParams.get("description"));
			String iconUrlWeixin = String.valueOf(mParams.get("url"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				// Only the exact type "shareFriend" calls shareLinkToWeixin; any other value,
				// including a missing type (the text "null"), calls shareLinkToFriends.
				if(sendType.equals("shareFriend")){
					((WindVaneActivity) mContext).shareLinkToWeixin(titleWeixin, descriptionWeixin, iconUrlWeixin);
				}else{
					((WindVaneActivity) mContext).shareLinkToFriends(titleWeixin, descriptionWeixin, iconUrlWeixin);
				}
			}
		}else if(ACTION_NEED_DISPLAY_RELOAD.equalsIgnoreCase(mAction)){//显示重新加载的按钮
			String callBack = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).needDisplayReload(callBack);
			}
		}else if(ACTION_GET_DEVICE_ID.equalsIgnoreCase(mAction)){//获取设备唯一标识
			String callBack = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).getUniqueUuid(callBack);
			}
		}else if(ACTION_ALIPAY.equalsIgnoreCase(mAction)){//支付宝下单
			String productName = String.valueOf(mParams.get("productName"));
			String productDescription = String.valueOf(mParams.get("productDescription"));
			String amount = String.valueOf(mParams.get("amount"));
			String tradeNO = String.valueOf(mParams.get("tradeNO"));
			String notifyURL = String.valueOf(mParams.get("notifyURL"));
			String callbackURL = String.valueOf(mParams.get("callbackURL"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).pay(productName,productDescription,amount,tradeNO,notifyURL,callbackURL);
			}
		}else if(ACTION_ALIPAY_CHECK.equalsIgnoreCase(mAction)){//支付宝检查
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).check();
			}
		}else if(ACTION_WEIXINPAY.equalsIgnoreCase(mAction)){//微信支付
			String partnerid = String.valueOf(mParams.get("partnerid"));
			String prepayid = String.valueOf(mParams.get("prepayid"));
			String noncestr = String.valueOf(mParams.get("noncestr"));
			String timestamp = String.valueOf(mParams.get("timestamp"));
			String sign = String.valueOf(mParams.get("sign"));
			String callbackURL = String.valueOf(mParams.get("callbackURL"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).weiXinPay(partnerid,prepayid,noncestr,timestamp,sign,callbackURL);
			}
		}else if(ACTION_UMENG_EVENT.equalsIgnoreCase(mAction)){//友盟事件
			if (mContext != null && mContext instanceof WindVaneActivity) {
				String umengevent = String.valueOf(mParams.get("umengevent"));
				((WindVaneActivity) mContext).umengEvent(umengevent);
			}
		}else if(ACTION_DOUBLE_BACK.equalsIgnoreCase(mAction)){//双击退出程序
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).doubleBackApp();
			}
		}else if(ACTION_SEARCH_BLUETOOTH.equalsIgnoreCase(mAction)){//搜索蓝牙
			if (mContext != null && mContext instanceof WindVaneActivity) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(mContext, SearchBTActivity.class);
				mContext.startActivity(intent);
			}
		}else if(ACTION_CONNECT_PAIR_BLUETOOTH.equalsIgnoreCase(mAction)){//连接已配对的蓝牙
			if (mContext != null && mContext instanceof WindVaneActivity) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(mContext, ConnectBTPairedActivity.class);
				mContext.startActivity(intent);
			}
		}else if(ACTION_PRINT_ORDER.equalsIgnoreCase(mAction)){//打印订单
			// The whole parameter map is passed on, so the activity decides which keys it needs.
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).printOrder(mParams);
			}
		}else if(ACTION_GO_BACK_SELF.equalsIgnoreCase(mAction)){//返回到当前网页
			String callBack = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).goBackSelf(callBack);
			}
		}else if(ACTION_GO_BACK_SPECIFIED.equalsIgnoreCase(mAction)){//返回到特定的某个页面
			// Parsing goes through the text form, so 2 and "2" both give 2. A missing value
			// ("null") or a non-integer throws NumberFormatException before the activity check is
			// reached.
			int backNum = Integer.valueOf(String.valueOf(mParams.get("backNum")));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).goBackSpecified(backNum);
			}
		}else if(ACTION_CLEAN_CACHE.equalsIgnoreCase(mAction)){//清除缓存
			if (mContext != null && mContext instanceof WindVaneActivity) {
				String callback = String.valueOf(mParams.get("callback"));
				((WindVaneActivity) mContext).cleanExternalCache(callback);
			}
		}else if(ACTION_GET_CACHE.equalsIgnoreCase(mAction)){//获取缓存大小
			if (mContext != null && mContext instanceof WindVaneActivity) {
				String callback = String.valueOf(mParams.get("callback"));
				((WindVaneActivity) mContext).getTotalCacheSize(callback);
			}
		}else if(ACTION_SHOW_LOADING.equalsIgnoreCase(mAction)) {
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).showLoading();
			}
		}else if(ACTION_HIDE_LOADING.equalsIgnoreCase(mAction)){
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).hideLoading();
			}
		}else if(ACTION_GET_NETWORK.equalsIgnoreCase(mAction)){
			String callback = String.valueOf(mParams.get("callback"));
			if(mContext != null && mContext instanceof WindVaneActivity){
				((WindVaneActivity)mContext).getNetwork(callback);
			}
		}else if(ACTION_GET_UDID.equalsIgnoreCase(mAction)){
			String callback = String.valueOf(mParams.get("callback"));
			if (mContext != null && mContext instanceof WindVaneActivity) {
				((WindVaneActivity) mContext).getUdid(callback);
			}
		}

		// 其余的事件（包括未知事件）都视为已处理
		if (result == null) {
			result = new ActionProcessResult(true, false);
		}

		return result;
	}

	/**
	 * Writes s as the inside of a single-quoted JS string literal: backslashes, quotes, control
	 * characters, line separators and '%' (a javascript: URL is percent-decoded before it runs)
	 * go as unicode escapes, so the page gets s back unchanged.
	 */
	private static String escapeJsString(String s) {
		// null passes through unchanged.
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c < ' ' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Opens the preferences and one editor only on first use. Later calls reuse the same editor,
	 * so puts made earlier in this instance are part of the next commit. It always returns true.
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

	/**
	 * Builds a Volley request for url and enqueues it. On success the page's callback receives
	 * (sequence, URL-encoded response); on any error it receives (sequence, ''). The return value
	 * is always true, and process() ignores it.
	 */
	private boolean sendhttp(String url, Map<String, Object> customParams, final String callback,
							 final String sequence, String method)
	{
		if(MethodEnum.POST.getMethod().equalsIgnoreCase(method))
		{
			// For POST, customParams are handed to RequestWithCustom together with the current
			// headers; the URL is used unchanged.
			RequestWithCustom<?> strReq = new RequestWithCustom(mContext, Request.Method.POST, url, customParams, setHeaders.setHeaders(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// URLEncoder output holds only letters, digits, ".", "-", "*",
								// "_", "+" and "%", so no quote can end the literal. The page must
								// decode it, and a space arrives as "+".
								mWebView.loadUrl("javascript:" + callback + "('" + sequence + "', '" + URLEncoder.encode(response, "UTF-8") + "')");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// An empty second argument is how the page tells a failure from a reply; the
					// error details are not passed on.
					mWebView.loadUrl("javascript:" + callback + "('" + sequence + "', '')");
				}
			});


			// 添加到请求队列
			AppController.getInstance().addToRequestQueue(strReq,mContext);
		}else{
			UriBuilder urlParameter = null;
			// With null or empty params the URL is requested as given. Otherwise each entry is
			// appended as a query parameter using String.valueOf of its value.
			if (customParams != null && customParams.size() > 0) {
				UriBuilder ub = new UriBuilder(url);
				Iterator<Map.Entry<String, Object>> iter = customParams.entrySet().iterator();
				Map.Entry<String, Object> entry;
				while (iter.hasNext()) {
					entry = iter.next();
					ub.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
				}
				urlParameter = ub;
			}

			// The built URL replaces url only when at least one parameter was appended.
			RequestWithCustom<?> strReq = new RequestWithCustom(mContext, Request.Method.GET, urlParameter == null ? url : urlParameter.toString(), customParams, setHeaders.setHeaders(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								mWebView.loadUrl("javascript:" + callback + "('" + sequence + "', '" + URLEncoder.encode(response, "UTF-8") + "')");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mWebView.loadUrl("javascript:" + callback + "('" + sequence + "', '')");
				}
			});


			// 添加到请求队列
			AppController.getInstance().addToRequestQueue(strReq,mContext);
		}
		return true;
	}

}

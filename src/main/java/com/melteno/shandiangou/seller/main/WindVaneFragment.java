/*
 * Shows a hybrid web page inside a fragment and answers its navigations and resource requests
 * natively. The lifecycle must run in order: onAttach stores the activity, onCreate reads the
 * arguments, onCreateView builds the web view through HybridViewController, and onActivityCreated
 * configures it and loads either the URL or the inline HTML. The inner web view client decodes
 * each URL into an action and its params and passes them to an action processor. Resources under
 * "request/get?" or "request/post?" that no processor handles are fetched with Volley and streamed
 * back to the page. The webView, the setHeaders source and the cookie-sync handler are shared by
 * all of these paths.
 */
package com.melteno.shandiangou.seller.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.company.sdk.util.StringUtil;
import com.company.sdk.util.URLUtil;
import com.company.sdk.webcache.UrlMatchHelper;
import com.company.sdk.webcustomconfig.webview.ConfigWebViewClient;
import com.company.sdk.webview.HybridViewController;
import com.company.sdk.webview.HybridWebChromeClient;
import com.company.sdk.webview.HybridWebView;
import com.company.sdk.webview.ParamsParcelable;
import com.company.sdk.webview.util.NetWork;
import com.company.sdk.webview.view.pullrefresh.PullToRefreshBase;
import com.company.sdk.webview.view.pullrefresh.PullToRefreshWebView;
import com.melteno.shandiangou.safejsinterface.FormdataOperation;
import com.melteno.shandiangou.safejsinterface.HostJsScope;
import com.melteno.shandiangou.safejsinterface.HostJsScope_17;
import com.melteno.shandiangou.seller.R;
import com.melteno.shandiangou.seller.toolkit.ActionProcessResult;
import com.melteno.shandiangou.seller.toolkit.ActionProcessResult_sync;
import com.melteno.shandiangou.seller.toolkit.NonstandardUriBuilder;
import com.melteno.shandiangou.seller.toolkit.SetHeaders;
import com.melteno.shandiangou.seller.toolkit.SharedPerferenceHelper;
import com.melteno.shandiangou.seller.toolkit.WebViewActionProcesser;
import com.melteno.shandiangou.seller.toolkit.WebViewActionProcesser_sync;
import com.melteno.shandiangou.seller.util.AppController;
import com.melteno.shandiangou.seller.util.RequestInputStream;
import com.melteno.shandiangou.seller.util.RequestWithCustom;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WindVaneFragment extends Fragment {

	public static final String TAG = WindVaneFragment.class.getSimpleName();

	private static final int REQUEST_LOGIN_ACTIVITY = 105;

	/**
	 * Bundle keys written by both newInstance overloads and read back in onCreate, so both sides
	 * must use these same constants.
	 */
	private static final String PARAM_URL = "url";
	private static final String PARAM_HTML_CONTENT = "htmlContent";
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_IS_USE_WIDE_VIEW_PORT = "isUseWideViewPort";
	private static final String PARAM_IS_LOAD_WITH_OVERVIEW_MODE = "isLoadWithOverviewMode";
	private static final String PARAM_DISABLE_ACTION_BAR_ACTION = "disableActionBarAction";


	/**
	 * Set from the arguments or by setUrl. A non-empty value makes onActivityCreated load this
	 * URL; otherwise it renders htmlContent.
	 */
	private String url;

	private String htmlContent;

	private String title;

    private SetHeaders setHeaders;

	/**
	 * Stays null until onCreateView takes it from the view controller.
	 */
	public HybridWebView webView;

	private HybridViewController viewController;

	private WebViewActionProcesser mActionProcesser;

	/**
	 * This true default lasts only until onCreate, where getBoolean yields false if the key is
	 * absent. Both newInstance overloads always write the key.
	 */
	private boolean isUseWideViewPort = true;

	private boolean isLoadWithOverviewMode = false;

	/**
	 * Only the six-argument newInstance writes this flag; onCreate falls back to false.
	 */
	private boolean mDisableActionBarAction = false;

	private Activity mActivity;

	/**
	 * Assigned only in the pull-refresh branch of onCreateView, so onPageFinished checks it for
	 * null.
	 */
	private PullToRefreshWebView mRefreshWebView;

	private boolean mShowClose = true;

	private boolean needNewInstance = false;

	private boolean isLogin;

    //js文件储存
    protected SharedPreferences mJsSharedPreferences;

    /**
     * Created together with mJsSharedPreferences in initJsSharedPreferences, and only when the
     * preferences are first loaded.
     */
    protected SharedPreferences.Editor mJsEditor;

    private WindvaneLoginReceiver windvaneLoginReceiver;

    //广播
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Message 0 forces a CookieSyncManager sync. It is posted 3000 ms after a "login.do" request
     * and 1000 ms after loginSuccess. The no-argument Handler binds to the looper of the thread
     * that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                CookieSyncManager.getInstance().sync();
                break;
            }
            super.handleMessage(msg);
        };
    };

	/**
	 * Loads the preferences lazily, once, and always returns true. It reads mActivity, so it must
	 * run after onAttach.
	 */
	private boolean initJsSharedPreferences() {
		if(mJsSharedPreferences==null){
			SharedPerferenceHelper spHelper = new SharedPerferenceHelper(mActivity.getApplicationContext());
			mJsSharedPreferences = spHelper.getJsSharedPreferences();
			mJsEditor = mJsSharedPreferences.edit();
		}
		return true;
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreate, the view setup and the client all use mActivity, and
        // onAttach runs before any of them.
        mActivity = activity;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initJsSharedPreferences();

        // CookieSyncManager needs createInstance before mHandler can call getInstance().sync().
        CookieSyncManager.createInstance(mActivity.getApplicationContext());

		// The fragment must be built with newInstance. Without arguments the bundle is null and
		// the reads below throw.
		Bundle bundle = getArguments();
		url = "http://daily.shop.example/test/bridgeTest.html";
		// A null URL here sends onActivityCreated to the inline-HTML branch.
		url =bundle.getString(PARAM_URL);
		htmlContent = bundle.getString(PARAM_HTML_CONTENT);
		title = bundle.getString(PARAM_TITLE);

		isUseWideViewPort = bundle.getBoolean(PARAM_IS_USE_WIDE_VIEW_PORT);
		isLoadWithOverviewMode = bundle.getBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE);
		mDisableActionBarAction = bundle.getBoolean(PARAM_DISABLE_ACTION_BAR_ACTION,false);

	}

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause limits the receiver to the time the
        // fragment is in the foreground. The same receiver instance is reused each time.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver();
    }

    /**
     * Overridable hook for the host activity; registerReceiver takes its application context from
     * it.
     */
    protected Activity getJuActivity() {
        return getActivity();
    }

    private void registerReceiver() {
        if (windvaneLoginReceiver == null) {
            windvaneLoginReceiver = new WindvaneLoginReceiver();
        }
        IntentFilter filter = new IntentFilter();

        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getJuActivity().getApplicationContext());
        }
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.registerReceiver(windvaneLoginReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        // Both checks let onPause run safely even when registration never happened.
        if (windvaneLoginReceiver != null && mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(windvaneLoginReceiver);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The params must be set before init. The JS bridge is enabled and pull-to-refresh is
		// turned off.
		ParamsParcelable params = new ParamsParcelable();
		params.setJsbridgeEnabled(true);
		params.setSupportPullRefresh(false);

		viewController = new HybridViewController(mActivity);

		viewController.init(params);

		// The web view comes from the controller. The controller itself is returned below as the
		// fragment's root view.
		webView = viewController.getWebview();

		if(webView !=null){
        	webView.supportJavascriptInterface(true);
        }
		webView.getWvUIModel().hideNaviBar();

		if (params.isSupportPullRefresh()) {
			mRefreshWebView = (PullToRefreshWebView) viewController.getChildAt(0);
			// With no URL but some inline HTML, a pull reloads the same htmlContent with a null
			// base URL.
			if (url == null&&!TextUtils.isEmpty(htmlContent)) {
				mRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						if (refreshView != null) {
							webView.getWvUIModel().hideNaviBar();
							webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
						}
					}
				});
			}

		}
		return viewController;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// configWebView must run first because it assigns setHeaders, which the load below reads.
		configWebView();

		if (!StringUtil.isEmpty(url)) {

			// A true result from the onLoadUrl hook means another page takes over, so the host
			// activity finishes. The base hook always returns false.
			if (onLoadUrl(url)) {
				// 若在判断到可以调起相应的页面时，关闭该fragment所在的Activity
				mActivity.finish();

			} else if (handleLogin(url)){

			}else{
                // Each load sends the SetHeaders map with a Referer set to the web view's current
                // URL.
                Map<String,String> header = setHeaders.setHeaders();
                header.put("Referer",webView.getUrl());
				webView.loadUrl(url,header);
			}

		} else {
			webView.getWvUIModel().hideNaviBar();
			webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
		}
	}

	private void configWebView() {

		// The error view is installed before the client is attached, so load failures can show it.
		initErrorView();
		webView.setWebViewClient(new CHybridWebViewClient(mActivity));
		// The user agent comes from RequestWithCustom. shouldOverrideUrlLoading sets it again
		// before each navigation.
		webView.getSettings().setUserAgentString(RequestWithCustom.constructUserAgent(mActivity));
		//启用支持缩放控制
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(isUseWideViewPort);
		webView.getSettings().setLoadWithOverviewMode(isLoadWithOverviewMode);
		// 设置WebView属性，能够执行javaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		//不保存密码
		webView.getSettings().setSavePassword(false);
		//设置字体
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		//设置缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置渲染优先级
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//图片加载延迟
		webView.getSettings().setBlockNetworkImage(true);
		// On KitKat and later the view uses a software layer and loads images automatically. Below
		// KitKat, automatic loading stays off until onPageFinished turns it on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

        // Read by onActivityCreated, shouldInterceptRequest and shouldOverrideUrlLoading, so it
        // must be set before any of them runs.
        setHeaders = SetHeaders.getInstance(mActivity);

		WebChromeClient webChromeClient = new HybridWebChromeClient(mActivity);
		webView.setWebChromeClient(webChromeClient);
		//添加js接口
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			webView.addJavascriptInterface(new HostJsScope(),"HostApp");
		}else{
			webView.addJavascriptInterface(new HostJsScope_17(),"HostApp");
		}
	}

	/**
	 * The error view has two panes, a default pane and a tips pane, which the buttons toggle. The
	 * retry button hides the error image, shows the connecting text and reloads. An error level of
	 * 0 brings the error image and texts back.
	 */
	private void initErrorView(){
        final View errorView = View.inflate(mActivity, R.layout.error_shandianbang,null);
        final View error_gou_view = errorView.findViewById(R.id.error_gou_view);
        final View error_tips_view = errorView.findViewById(R.id.error_tips_view);
        webView.setErrorView(errorView);
        Button btn_tips = (Button)errorView.findViewById(R.id.id_iv_left);
        Button btn_waiting = (Button)errorView.findViewById(R.id.id_iv_right);
        btn_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_gou_view.setVisibility(View.GONE);
				error_tips_view.setVisibility(View.VISIBLE);
			}
		});
        View btn_error = errorView.findViewById(R.id.id_to_error);
        btn_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_gou_view.setVisibility(View.VISIBLE);
				error_tips_view.setVisibility(View.GONE);
			}
		});
        btn_waiting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each lookup is null-checked, so retry still reloads when the layout lacks either
				// view.
				if(errorView.findViewById(R.id.img_error)!=null){
					errorView.findViewById(R.id.img_error).setVisibility(View.GONE);
				}
				if(errorView.findViewById(R.id.text_connection)!=null){
					errorView.findViewById(R.id.text_connection).setVisibility(View.VISIBLE);
				}
				webView.reload();
			}
		});
        webView.setWebViewErrorLevelListener(new HybridWebView.WebViewErrorLevelListener() {
			@Override
			public void errorLevel(int type) {
				// Only level 0 changes the view; any other level leaves it as it is.
				if(type == 0){
					errorView.findViewById(R.id.img_error).setVisibility(View.VISIBLE);
					errorView.findViewById(R.id.text_connection).setVisibility(View.GONE);
					errorView.findViewById(R.id.zfzs).setVisibility(View.VISIBLE);
					errorView.findViewById(R.id.text_error1).setVisibility(View.VISIBLE);
					errorView.findViewById(R.id.text_error2).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Subclass hook. Returning true finishes the activity in onActivityCreated, and below
	 * Honeycomb it stops the page load in onPageStarted.
	 */
	protected boolean onLoadUrl(final String url) {

		return false;
	}

	private String addTtidAndSid(String url) {
		String finalUrl = url;
		try {
			// 如果是处理登录的逻辑，不做添加ttid/sid处理
			if (!url.startsWith("http://login")) {
				Uri u = Uri.parse(url);
				String query = u.getQuery();
				if (query != null) {
					String[] qlist = query.split("&");
					if (qlist != null) {
						for (String q : qlist) {
							if (q != null) {
								String[] kv = q.split("=");
								if (kv != null && kv.length >=2) {
									if ("ttid".equalsIgnoreCase(kv[0])) {
									}

									if ("sid".equalsIgnoreCase(kv[0])) {
									}
								}
							}
						}

						finalUrl = url;
					}
				} else {
					finalUrl = url + "?";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalUrl;
	}

	/**
	 * As written it returns false, so callers always go on to the normal load path.
	 */
	private boolean handleLogin(String url) {
		boolean needLogin = false;
		return needLogin;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		// Loading stops before the controller is destroyed. The controller is then dropped, so the
		// view must be rebuilt before use.
		if(webView != null) {
			webView.stopLoading();
		}
		viewController.destroy();
		viewController = null;
		super.onDestroyView();
	}

	/**
	 * Returns true when the web view consumed a back step, and false when it has no history to go
	 * back to.
	 */
	public boolean onKeyBack() {
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Calls the page function named jsString with the boolean as a quoted string. For example,
	 * ("f", true) runs "javascript:f('true')". jsString must be a bare function name.
	 */
	public void loadJsCode(String jsString, boolean isOpen){
		webView.loadUrl("javascript:" + jsString + "('" + isOpen +"')");
	}

	private void refreshWebView(View v) {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * This overload does not write the action-bar flag, so onCreate reads it as false.
	 */
	public static WindVaneFragment newInstance(String url, String htmlContent, String title, boolean isUseWideViewPort, boolean isLoadWithOverviewMode) {

		WindVaneFragment wvf = new WindVaneFragment();

		Bundle bundle = new Bundle();
		bundle.putString(PARAM_URL, url);
		bundle.putString(PARAM_HTML_CONTENT, htmlContent);
		bundle.putString(PARAM_TITLE, title);
		bundle.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
		bundle.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
		wvf.setArguments(bundle);
		return wvf;
	}

	public static WindVaneFragment newInstance(String url, String htmlContent, String title, boolean isUseWideViewPort, boolean isLoadWithOverviewMode, boolean disableActionBarAction) {

		WindVaneFragment wvf = new WindVaneFragment();

		Bundle bundle = new Bundle();
		bundle.putString(PARAM_URL, url);
		bundle.putString(PARAM_HTML_CONTENT, htmlContent);
		bundle.putString(PARAM_TITLE, title);
		bundle.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
		bundle.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
		bundle.putBoolean(PARAM_DISABLE_ACTION_BAR_ACTION, disableActionBarAction);
		wvf.setArguments(bundle);
		return wvf;
	}

	/**
	 * Only takes effect if called before onActivityCreated, which is where url is read for the
	 * first load.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void reload() {
		webView.reload();
	}

	public void setShowClose(boolean mShowClose) {
		this.mShowClose = mShowClose;
	}

	public void setNeedNewInstance(boolean needNewInstance) {
		this.needNewInstance = needNewInstance;
	}

	/**
	 * Routes page navigations and resource requests through the action processors. As the login
	 * listener, it schedules a cookie sync.
	 */
	private class CHybridWebViewClient extends ConfigWebViewClient implements WebViewActionProcesser.LoginSucccesslistener{

		public CHybridWebViewClient(Context context) {
			super(context);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			//Android3.0以下
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				if(handleLogin(url) || onLoadUrl(url)){
					view.stopLoading();
				}else{
					super.onPageStarted(view, url, favicon);

					try {

						URL pageURL = new URL(url);

						// mHost is inherited from the parent client. It takes the page host, or
						// the whole string when the URL cannot be parsed.
						mHost = pageURL.getHost();

					} catch (MalformedURLException e) {
						mHost = url;
					}
				}
			}else{
				super.onPageStarted(view, url, favicon);

				try {

					URL pageURL = new URL(url);

					mHost = pageURL.getHost();

				} catch (MalformedURLException e) {
					mHost = url;
				}

			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
			// When offline, it reports a page error to the web view and leaves the request to
			// default handling.
			if(!NetWork.isAvailable(mContext)){
				webView.onMessage(HybridWebView.NOTIFY_PAGE_ERROR, null);
				return super.shouldInterceptRequest(view, url);
			}else{
				// The decoded URL is split into an action and params for the synchronous
				// processor. A successful, non-empty result is served directly at the else branch
				// below.
				String url_decoded = URLUtil.decodeUrl(url);
				NonstandardUriBuilder uriBuilder = new NonstandardUriBuilder(url_decoded);
				String action = uriBuilder.getAction();
				Map<String, Object> params = uriBuilder.getParams();
				WebViewActionProcesser_sync actionProcesser = new WebViewActionProcesser_sync(mContext, webView, action, params);
				ActionProcessResult_sync result = actionProcesser.process();
				if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.getResult())) {
					// New-app-page requests skip all native handling and fall through to the
					// default.
					boolean havaNewApp = url.contains("page=new-app-page");
					if(havaNewApp){

					}else{
						if(url.contains("login.do")){
							//强制同步cookie
							mHandler.sendEmptyMessageDelayed(0, 3000);
						}
						// GET proxy: the first parameter after "request/get?" carries "baseurl=".
						// For "request/get?baseurl=X&y=1", queries[0] is "baseurl=X" and Url
						// becomes X, decoded.
						if(url.indexOf("request/get?") != -1){
							String[] queries = url.substring(url.indexOf("request/get?")+("request/get?").length(), url.length()).split("&");
							//取第一个参数中的baseurl
							String Url = URLUtil.decodeUrl(queries[0].substring(queries[0].indexOf("baseurl=")+("baseurl=").length(),queries[0].length()));
							//判断url是否带有中文字符
							for(int i = 0;i < Url.length();i++){
								char ch = Url.charAt(i);
								// Each matching character is replaced by its UTF-8 percent form.
								// Earlier copies are already encoded, so indexOf finds it at i,
								// and the ASCII that replaces it passes the check on later loops.
								if((ch>=19968) && (ch<=171941)){
									String temp = null;
									try {
										temp = URLEncoder.encode(String.valueOf(ch),"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String charText = String.valueOf(ch);
									String pre = Url.substring(0, Url.indexOf(charText));
									String post = Url.substring(Url.indexOf(charText)+charText.length(),Url.length());
									Url = pre + temp + post;
									continue;
								}
							}
							// The response goes back to the web view before the request finishes.
							// The Volley callbacks later supply its stream, or null on error.
							RequestInputStream requestInputStream = new RequestInputStream();//get 网络请求回调设置inputStream读取到webview中
							WebResourceResponse webResourceResponse = new WebResourceResponse(UrlMatchHelper.getMimeType(url),"utf-8",requestInputStream);
							// The GET is sent with no form body and with the shared SetHeaders
							// map.
							RequestWithCustom<?> strReq = new RequestWithCustom<Object>(mActivity, Request.Method.GET, Url, null,setHeaders.setHeaders(), new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									if(response!=null){
										try {
											InputStream is = new ByteArrayInputStream(response.getBytes("utf-8"));
											requestInputStream.setInputStream(is);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									//通知webview网络请求失败
									requestInputStream.setInputStream(null);
									Toast.makeText(mActivity, "网络发生故障", Toast.LENGTH_SHORT).show();
								}
							});

							AppController.getInstance().addToRequestQueue(strReq, mActivity);

							return webResourceResponse;
						}
						// POST proxy: the decoded text after "request/post?" must be a JSON
						// object. Its "formdata_flag" selects stored form data through
						// FormdataOperation, and its "baseurl" becomes the target.
						if(url.indexOf("request/post?") != -1){
							//获取post参数formData
							String Url = URLUtil.decodeUrl(url.substring(url.indexOf("request/post?")+("request/post?").length(),url.length()));
							//判断url是否带有中文字符
							for(int i = 0;i < Url.length();i++){
								char ch = Url.charAt(i);
								if((ch>=19968) && (ch<=171941)){
									String temp = null;
									try {
										temp = URLEncoder.encode(String.valueOf(ch),"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String charText = String.valueOf(ch);
									String pre = Url.substring(0, Url.indexOf(charText));
									String post = Url.substring(Url.indexOf(charText)+charText.length(),Url.length());
									Url = pre + temp + post;
									continue;
								}
							}
							JSONObject json_result = JSONObject.parseObject(Url);
							String flag = null;
							for(Map.Entry<String, Object> entry:json_result.entrySet()){
								if (entry.getKey().equals("formdata_flag")){
									flag = entry.getValue().toString();
								}else if(entry.getKey().equals("baseurl")){
									Url = entry.getValue().toString();
								}
							}
							String formData = FormdataOperation.get(flag);
							Map<String,String> formDatas = new HashMap<String,String>();
							String[] datas = formData.split("&");
							for(int i = 0;i<datas.length;i++){
								// Splitting with limit 2 keeps any "=" inside a value, so
								// "a=1&b=x=y" gives a→1 and b→"x=y". Each pair needs an "=", and a
								// repeated key keeps its last value.
								String[] temp = datas[i].split("=", 2);
								formDatas.put(temp[0], temp[1]);
							}
							RequestInputStream requestInputStream = new RequestInputStream();//post 网络请求回调设置inputStream读取到webview中
							WebResourceResponse webResourceResponse = new WebResourceResponse(UrlMatchHelper.getMimeType(url),"utf-8",requestInputStream);
							RequestWithCustom<?> strReq = new RequestWithCustom<Object>(mActivity, Request.Method.POST, Url, formDatas, setHeaders.setHeaders(), new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									if(response!=null){
										try {
											InputStream is = new ByteArrayInputStream(response.getBytes("utf-8"));
											requestInputStream.setInputStream(is);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									//通知webview网络请求失败
									requestInputStream.setInputStream(null);
									Toast.makeText(mActivity, "网络发生故障", Toast.LENGTH_LONG).show();
								}
							});

							AppController.getInstance().addToRequestQueue(strReq, mActivity);
							return webResourceResponse;

						}
					}
					// Any request not proxied above, including the new-app-page ones, takes
					// default loading.
					return super.shouldInterceptRequest(view, url);
				} else {
					// Every processor result is served with the text/css MIME type set in
					// getUtf8EncodedWebResourceResponse.
					return getWebResourceResponseFromString(result.getResult());
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True tells the web view not to load the URL itself. It stays true when the processor
			// fully handles the action.
			boolean result = true;
			String url_original = url;

			url = URLUtil.decodeUrl(url);

			// 获取请求数据
			NonstandardUriBuilder uriBuilder = new NonstandardUriBuilder(url);
			String action = uriBuilder.getAction();
			Map<String, Object> params = uriBuilder.getParams();

			WebViewActionProcesser actionProcesser = new WebViewActionProcesser(getActivity(), webView, action, params);
			// Registering this client means a login the processor completes triggers the delayed
			// cookie sync.
			actionProcesser.setLoginSucccesslistener(this);
			ActionProcessResult actionResult = actionProcesser.process();

			// A null, failed or continue result is treated as plain navigation; any other result
			// has already been handled.
			if (actionResult == null || !actionResult.isSuccess() || actionResult.isContinue()) {

				if (url.contains("page=new-app-page")) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The new-app-page URL opens another WindVaneActivity, with the decoded URL
					// passed as "entry_url".
					intent.setClass(mActivity.getApplication(), WindVaneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("entry_url", url);
					startActivity(intent);

				} else {
					WebSettings settings = webView.getSettings();
					settings.setUserAgentString(RequestWithCustom.constructUserAgent(mActivity.getApplicationContext()));
					// A tel: URL goes to the system through ACTION_VIEW instead of loading in the
					// page.
					if(url.startsWith("tel:")){

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					}else{

						// The original, undecoded URL is loaded with the headers. The parent
						// client then decides the return value.
						Map<String,String> header = setHeaders.setHeaders();
						header.put("Referer",webView.getUrl());
						webView.loadUrl(url_original,header);
						result = super.shouldOverrideUrlLoading(view, url_original);
					}
				}
			}
			return result;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			//图片加载延迟
			webView.getSettings().setBlockNetworkImage(false);
			if(!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
			// Ends the refresh spinner when pull-to-refresh is active.
			if (mRefreshWebView != null) {
				mRefreshWebView.onRefreshComplete();
			}

			if (mActivity != null) {
				boolean isWindVaneActivity = mActivity instanceof WindVaneActivity;
			}

        }
		/**
		 * 将字符串转为ByteArrayInputStream流
		 */
		private WebResourceResponse getWebResourceResponseFromString(String response) {

			// If encoding fails the stream stays null, and a response with no data is returned.
			InputStream inputStream = null;
			try {
				inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return getUtf8EncodedWebResourceResponse(inputStream);
		}

		/**
		 * 将字符流指定为utf-8的编码
		 */
		private WebResourceResponse getUtf8EncodedWebResourceResponse(InputStream data) {
			// The MIME type is always text/css with UTF-8, whatever the result holds.
			return new WebResourceResponse("text/css", "UTF-8", data);
		}

		@Override
		public void loginSuccess() {
			//强制同步cookie
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

	}

    class WindvaneLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}

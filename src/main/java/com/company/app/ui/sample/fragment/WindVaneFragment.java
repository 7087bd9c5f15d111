/*
 * Hosts a hybrid web page inside a fragment, showing either a remote URL or a ready-made HTML
 * string passed in through the argument bundle. newInstance fills the bundle, and onCreate reads
 * it back. onCreateView builds the HybridViewController and its web view, and onActivityCreated
 * applies settings before loading the page. Every later navigation goes through
 * CHybridWebViewClient, which lets WebViewActionProcesser consume it, opens a new
 * WindVaneActivity, or hands a decorated URL to the base client. Right-button events from the
 * processor are forwarded to the listener set through setRightBtnListener, and the host activity's
 * title is refreshed when a page finishes loading.
 */
package com.company.app.ui.sample.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.app.toolkit.ActionProcessResult;
import com.company.app.toolkit.NonstandardUriBuilder;
import com.company.app.toolkit.WebViewActionProcesser;
import com.company.app.ui.sample.activity.MainActivity;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.company.app.util.RequestWithCustom;
import com.company.sdk.util.StringUtil;
import com.company.sdk.util.URLUtil;
import com.company.sdk.webview.HybridViewController;
import com.company.sdk.webview.HybridWebChromeClient;
import com.company.sdk.webview.HybridWebView;
import com.company.sdk.webview.HybridWebViewClient;
import com.company.sdk.webview.ParamsParcelable;
import com.company.sdk.webview.util.CLog;
import com.company.sdk.webview.view.pullrefresh.PullToRefreshBase;
import com.company.sdk.webview.view.pullrefresh.PullToRefreshWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class WindVaneFragment extends Fragment{

    private static final int REQUEST_LOGIN_ACTIVITY = 105;
    public static final String TAG = WindVaneFragment.class.getSimpleName();
    /**
     * Bundle keys shared by both newInstance overloads and onCreate, so a key changed in one place
     * must be changed in the other.
     */
    private static final String PARAM_URL = "url";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_HTML_CONTENT = "htmlContent";
    private static final String PARAM_IS_USE_WIDE_VIEW_PORT = "isUseWideViewPort";
    private static final String PARAM_IS_LOAD_WITH_OVERVIEW_MODE = "isLoadWithOverviewMode";
    private static final String PARAM_DISABLE_ACTION_BAR_ACTION = "disableActionBarAction";

    /**
     * Taken from viewController in onCreateView, so loadJsCode, reload and configWebView need the
     * view to be created before they are called.
     */
    public HybridWebView webView;
    private String url;
    private String htmlContent;
    private String title;
    private boolean isUseWideViewPort = true;
    private boolean isLoadWithOverviewMode = false;
    private WindvaneLoginReceiver windvaneLoginReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private WebViewActionProcesser mActionProcesser;
    private boolean mDisableActionBarAction = false;

    /**
     * May stay null; the navigation callback checks it before forwarding a right-button event.
     */
    private RightBtnListener mListener;
    public void setRightBtnListener(RightBtnListener l){
        mListener = l;
    }

    /**
     * Set in onAttach and used as the context for the controller, the web view client, the user
     * agent and URL decoration.
     */
    private Activity mActivity;
    private PullToRefreshWebView mRefreshWebView;
    private boolean mShowClose = true;

    /**
     * 是否强制重新创建实例
     */
    private boolean needNewInstance = false;

    /**
     * Created in onCreateView, then destroyed and set to null in onDestroyView.
     */
    private HybridViewController viewController;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate runs, as both newInstance overloads do.
        Bundle b = getArguments();
        url = b.getString(PARAM_URL);
        htmlContent = b.getString(PARAM_HTML_CONTENT);
        title = b.getString(PARAM_TITLE);
        // Bundle.getBoolean without a default yields false for a missing key, so the field
        // initializers above apply only if onCreate never runs.
        isUseWideViewPort = b.getBoolean(PARAM_IS_USE_WIDE_VIEW_PORT);
        isLoadWithOverviewMode = b.getBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE);
        // The explicit false default covers fragments built by the five-argument newInstance,
        // which never puts this key.
        mDisableActionBarAction = b.getBoolean(PARAM_DISABLE_ACTION_BAR_ACTION,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause keep the receiver active only while the
        // fragment is resumed.
        registerReceiver();

    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterReceiver();

    }

    /**
     * 获取activity
     */
    protected Activity getJuActivity() {
        return getActivity();
    }

    /**
     * 注册登录信息广播
     */
    private void registerReceiver() {
        // The receiver is created once and reused, so onPause unregisters the same instance that
        // was registered.
        if (windvaneLoginReceiver == null) {
            windvaneLoginReceiver = new WindvaneLoginReceiver();
        }
        IntentFilter filter = new IntentFilter();
        if (mLocalBroadcastManager == null) {
            // Uses the application context, and getJuActivity must return the attached activity,
            // which holds during onResume.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(getJuActivity().getApplicationContext());
        }
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.registerReceiver(windvaneLoginReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        // Both fields are checked so that unregistering does nothing when registration never took
        // place.
        if (windvaneLoginReceiver != null && mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(windvaneLoginReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Params must be filled in before init, because the controller reads them while it builds
        // the web view.
        ParamsParcelable params = new ParamsParcelable();
        params.setJsbridgeEnabled(true);
        params.setSupportPullRefresh(false);
        viewController = new HybridViewController(mActivity);
        viewController.init(params);
        webView = viewController.getWebview();
        if (webView != null) {
            webView.supportJavascriptInterface(true);
        }

        //默认隐藏导航栏
        webView.getWvUIModel().hideNaviBar();
        // This branch runs only when params report pull-refresh support, and it assumes the
        // controller's first child is a PullToRefreshWebView.
        if (params.isSupportPullRefresh()) {
            mRefreshWebView = (PullToRefreshWebView) viewController.getChildAt(0);

            /*
            当url为空，并且需要在WebView内一次性加载全部代码，设置pull2refresh
             */
            if (url == null && !TextUtils.isEmpty(htmlContent)) {
                // A refresh reloads the inline HTML with a null base URL, because there is no URL
                // to reload from.
                mRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                        if (refreshView != null) {
                            // do pull2refresh here.
                            webView.getWvUIModel().hideNaviBar();
                            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                        }
                    }
                });
            }
        }

        // The controller itself becomes the fragment's root view.
        return viewController;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Settings and clients must be in place before the first load, so that the first page
        // already runs with JavaScript, the viewport options and the custom client.
        configWebView();

        if (!StringUtil.isEmpty(url)) {
            if (onLoadUrl(url)) {
                mActivity.finish();
            } else if (!handleLogin(url)) {
                loadUrl(url);
            }
        } else {
            //这里的htmlContent是已经拼装好的html内容
            webView.getWvUIModel().hideNaviBar();
            // The fallback when url is empty renders htmlContent directly as UTF-8 HTML with no
            // base URL.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }
    }

    private void configWebView() {
        webView.getSettings().setBuiltInZoomControls(true);
        // The viewport flags come from the arguments, with built-in zoom always enabled.
        webView.getSettings().setUseWideViewPort(isUseWideViewPort);
        webView.getSettings().setLoadWithOverviewMode(isLoadWithOverviewMode);
        //支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);

        // Installs the client below, which intercepts every navigation after the first load.
        webView.setWebViewClient(new CHybridWebViewClient(mActivity));
        webView.setWebChromeClient(new HybridWebChromeClient());
    }

    protected boolean onLoadUrl(String url) {
        return false;
    }

    /**
     * Decorates the URL, then sets the custom user agent before loading, so the first request
     * already carries it.
     */
    private void loadUrl(String url) {

        String decoratedUrl = decorateUrl(url);

        CLog.i(TAG, "加载：" + decoratedUrl);
        WebSettings settings = webView.getSettings();
        String userAgent = RequestWithCustom.constructUserAgent(mActivity.getApplicationContext());
        settings.setUserAgentString(userAgent);

        viewController.loadUrl(decoratedUrl);

    }

    /**
    * 公用url拦截方法
    * @param url
    * @return
    */
    public String decorateUrl(String url){
        // Used for both the initial load and each navigation the action processor passes on, so a
        // change here affects every page the web view opens.
        return RequestWithCustom.reConstructUrl(url, mActivity.getApplicationContext());
    }

    private String addTtidAndSid(String url) {

        try {
            // 对登录页面，不添加ttid和sid
            if(!url.startsWith("http://login")) {
                Uri u = Uri.parse(url);
                String query = u.getQuery();
                if (query != null) {
                    String[] qlist = query.split("&");
                    if (qlist != null) {
                        for(String q:qlist){
                            if (q != null) {
                                String[] kv = q.split("=");
                                if (kv != null) {

                                    // A pair without "=" such as "flag" splits into one element
                                    // and is skipped, while "a=b=c" splits into three elements
                                    // with key "a".
                                    if (kv.length >= 2) {
                                        if ("ttid".equalsIgnoreCase(kv[0])) {
                                            // TODO 设置ttid
                                        }

                                        if ("sid".equalsIgnoreCase(kv[0])) {
                                            // TODO sid
                                        }
                                    }


                                }
                            }
                        }
                    }

                } else {
                    url += "?";
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    private void injectCookies(String url) {
    }

    /**
     * Always false here, so neither onActivityCreated nor onPageStarted diverts a URL through this
     * hook.
     */
    private boolean handleLogin(String url) {

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Loading stops before the controller is destroyed, and the controller is then set to null
        // so it cannot be reused after the view is gone.
        if (webView != null){
            webView.stopLoading();
        }
        viewController.destroy();
        viewController = null;
        super.onDestroyView();
    }

    /**
     * Returns true only when the web view stepped back in its history; on false the host should
     * carry out its own back handling.
     */
    public boolean onKeyBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Routes page events and navigations to the action processor, the host activities and the
     * pull-to-refresh view.
     */
    private class CHybridWebViewClient extends HybridWebViewClient {
        public CHybridWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Below API 11 the hooks are re-checked when a page starts, with handleLogin evaluated
            // first, and loading stops if either hook claims the URL.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB &&
                    (handleLogin(url) || onLoadUrl(url))){
                //版本低于11并且url已被拦截处理时，不加载页面
                view.stopLoading();
            }else{
            super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {

            CLog.i(TAG,"load url=" + originUrl);

            // The URL is decoded before parsing, so percent-encoded action parameters reach the
            // processor as plain text.
            String url = URLUtil.decodeUrl(originUrl);
            NonstandardUriBuilder uriBuilder = new NonstandardUriBuilder(url);
            String action = uriBuilder.getAction();
            Map<String,Object> params = uriBuilder.getParams();

            CLog.w(TAG,"url:"+url+", action:"+action+", params:"+params);

            // A new processor is built for each navigation, and its right-button callback passes
            // the three strings on to mListener unchanged.
            WebViewActionProcesser actionProcesser = new WebViewActionProcesser(getActivity(),webView,action,params);
            actionProcesser.setRightBtnListener(new WebViewActionProcesser.RightBtnListener() {
                @Override
                public void onRightBtnListener(String clicked, String badge, String close) {
                    if(mListener != null){
                        mListener.onRightBtnListener(clicked,badge,close);

                    }
                }
            });
            //没有处理结果、处理失败或明确需要继续处理时，继续处理该url；否则直接返回
            ActionProcessResult result = actionProcesser.process();
            // A null result, a failed result or a result that asks to continue leaves the URL to
            // this client. A successful result that does not continue counts as fully handled and
            // falls through to return true.
            if(result == null || !result.isSuccess() || result.isContinue()){

                //带有page=new-app-page的url在新页面中打开
                if(url.contains("page=new-app-page")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(mActivity.getApplication(), WindVaneActivity.class);
                    // call startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("entry_url", url);
                    startActivity(intent);
                }else {
                    // All other URLs go to the base client in decorated form, and its decision is
                    // returned as it stands.
                    return super.shouldOverrideUrlLoading(view, decorateUrl(url));
                }

            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // mRefreshWebView is set only when pull-to-refresh is supported, so the spinner is
            // stopped only in that case.
            if (mRefreshWebView != null) {
                mRefreshWebView.onRefreshComplete();
            }

            // A WindVaneActivity host gets both updateTitle and startPage, a MainActivity host
            // only updateTitle, and any other host neither.
            if(mActivity != null && mActivity instanceof WindVaneActivity){
                ((WindVaneActivity)mActivity).updateTitle();
                ((WindVaneActivity)mActivity).startPage();
            }else if(mActivity != null && mActivity instanceof MainActivity){
                ((MainActivity)mActivity).updateTitle();
            }
            super.onPageFinished(view,url);

        }

    }
    /**
     * Copies each title the page reports into the fragment's title field.
     */
    private class JuHybridWebChromeClient extends HybridWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            WindVaneFragment.this.title = title;
        }
    }

    public void loadJsCode(String jsString, boolean isOpen) {
        // Builds a call with the flag quoted as a string, so jsString "toggle" with isOpen true
        // becomes "javascript:toggle('true')"; jsString is inserted without escaping and must name
        // a function the page can reach.
        webView.loadUrl("javascript:" + jsString + "('" + isOpen + "')");
    }


    /**
     * 刷新页面
     *
     * @param v
     */
    private void refreshWebView(View v) {
        if (webView != null){
            webView.reload();
        }

    }

    /**
     * The five-argument form leaves out the action-bar flag, which onCreate then reads as false.
     */
    public static WindVaneFragment newInstance(String url, String htmlContent, String title, boolean isUseWideViewPort, boolean isLoadWithOverviewMode) {
        WindVaneFragment wvf = new WindVaneFragment();
        Bundle b = new Bundle();
        b.putString(PARAM_URL, url);
        b.putString(PARAM_HTML_CONTENT, htmlContent);
        b.putString(PARAM_TITLE, title);
        b.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
        b.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
        wvf.setArguments(b);
        return wvf;
    }

    public static WindVaneFragment newInstance(String url, String htmlContent, String title, boolean isUseWideViewPort, boolean isLoadWithOverviewMode,boolean disableActionBarAction) {
        WindVaneFragment wvf = new WindVaneFragment();
        Bundle b = new Bundle();
        b.putString(PARAM_URL, url);
        b.putString(PARAM_HTML_CONTENT, htmlContent);
        b.putString(PARAM_TITLE, title);
        b.putBoolean(PARAM_IS_USE_WIDE_VIEW_PORT, isUseWideViewPort);
        b.putBoolean(PARAM_IS_LOAD_WITH_OVERVIEW_MODE, isLoadWithOverviewMode);
        b.putBoolean(PARAM_DISABLE_ACTION_BAR_ACTION, disableActionBarAction);
        wvf.setArguments(b);
        return wvf;
    }

    public void setUrl(String url){
        // onCreate overwrites url from the arguments, and onActivityCreated reads it once, so this
        // only takes effect between those two callbacks.
        this.url = url;
    }

    /**
     * Requires the web view created in onCreateView.
     */
    public void reload() {
        webView.reload();
    }

    class WindvaneLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public void setShowClose(boolean showClose) {
        mShowClose = showClose;
    }

    /**
     * Receives the clicked, badge and close strings exactly as the action processor passed them.
     */
    public interface RightBtnListener {
        void onRightBtnListener(String clicked, String badge, String close);
    }

    /**
     * 是否新建webview
     */
    public void setNeedNewInstance(boolean needNewInstance) {
        this.needNewInstance = needNewInstance;
    }
}

/*
 * A WebView subclass that installs hybrid clients and settings at construction, accepts loads only
 * while isAlive is true, and drives the loading and error views through a main-thread Handler.
 * Clients report page events through onMessage, which posts to mHandler. handleMessage then shows
 * or hides the WVUIModel loading view, arms a 12-second error check, and picks an error page from
 * isDomGetted, network availability and elapsed times. A separate scrollHandler keeps polling the
 * scroll position after a finger lifts, so the scroll listener also sees fling movement. destroy
 * detaches the clients and clears pending messages, after which the load methods do nothing.
 */
package com.company.sdk.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.company.sdk.webview.filter.UrlFilter;
import com.company.sdk.webview.util.CLog;
import com.company.sdk.webview.util.NetWork;
import com.company.sdk.webview.util.WVUrlUtil;
import com.raldavik.utils.SLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

/**
 * Hybrid WebView.
 * <p/>
 * If you want to use this WebView in xml layout files, you should use the
 * full class name. e.g. <code>{@code
 *
 *  <com.company.sdk.webview.HybridWebView
 *      android:layout_width="fill_parent"
 *      android:layout_height="fill_parent"/>
 * }
 * </code>
 *
 */
public class HybridWebView extends WebView implements Handler.Callback, com.company.sdk.webview.OnClickListener {
    private static final String TAG = "HybridWebView";
    private OnScrollListener mOnScrollListener;
    private OnReloadListener onReloadListener;
    private WebViewErrorLevelListener webViewErrorLevelListener;
    private View errorView;
    /**
     * Message for callback Web_Start.
     */
    public static final int NOTIFY_PAGE_START = 400;
    /**
     * Message for callback Web_Finish.
     */
    public static final int NOTIFY_PAGE_FINISH = 401;
    /**
     * Message for callback Web_Error.
     */
    public static final int NOTIFY_PAGE_ERROR = 402;

    /**
     * A second error id. handleMessage shows error page type 1 if no resource request has yet
     * passed the client's interception, and otherwise only a toast.
     */
    public static final int NOTIFY_PAGE_ERROR2 = 408;
    /**
     * Message for callback Time_Out.
     */
    public static final int NOTIFY_TIME_OUT = 403;
    public static final int NOTIFY_SAVE_IMAGE_SUCCESS = 404;
    public static final int NOTIFY_SAVE_IMAGE_FAIL = 405;
    /**
     * Posted internally one second after a page finishes without network following a reload, to
     * swap the loading view for the error page.
     */
    public static final int DELAY_HIDELOADINGVIEW = 406;
    /**
     * Posted 12 seconds after every page start. If the loading view is still marked shown by then,
     * it is hidden, and the error page appears when no resource request has reached the network.
     */
    public static final int DELAY_TOERRORVIEW = 407;

    /** Handler. */
    protected Handler mHandler = null;
    /**
     * Set true at the end of init and false in destroy. Every load method checks it, so a
     * destroyed view ignores further loads.
     */
    protected boolean isAlive;
    /** WebViewClient. */
    protected WebViewClient webViewClient;
    /** WebChromeClient. */
    protected WebChromeClient webChromeClient;
    /** Context. */
    protected Context context;

    /**
     * Created in init. The setters forward the listener and error view to it whenever it exists.
     */
    private WVUIModel wvUIModel = null;

    /** Whether to support file download. Default value is true. */
    protected boolean supportDownload = true;


    /**
     * When false, addJavascriptInterface silently drops every object.
     */
    private boolean wvSupportNativeJs = true;

    /**
     * Consumed by the next NOTIFY_PAGE_START: if true, the loading view is skipped and the flag is
     * cleared, so it applies to one page start only.
     */
    private boolean isPullToRefresh = false;
    /**
     * Tracks whether this class has the loading view marked as shown. DELAY_TOERRORVIEW acts only
     * while it is true.
     */
    private boolean isShowloadingView = false;

    /**
     * Cleared by loadUrl and reload, and set by the client on the first resource request it passes
     * on. While it is false, the error handlers treat the page as never having loaded.
     */
    private boolean isDomGetted = false;

    /**
     * Set by reload and only read back through isFromRefresh; nothing in this class clears it.
     */
    private boolean isFromRefresh = false;

    /**
     * The scroll position from the previous sample. scrollHandler keeps polling while it differs
     * from the current position.
     */
    private int lastScrollY;//最后一次y值
    /**
     * Timestamp of the latest load. loadUrl(String) does not update it, while the header variant,
     * postUrl and superLoadUrl update it only for URLs that WVUrlUtil.isCommonUrl accepts.
     */
    private long loadTime = System.currentTimeMillis();
    /**
     * When the last error page was shown; 0 means none. NOTIFY_PAGE_FINISH only hides the error
     * page when it is nonzero.
     */
    private long onErrorTime = 0;
    /**
     * Time of the last NOTIFY_PAGE_START, which the 12-second error check measures against.
     */
    private long onRefreshTime = 0;

    // 手指松开后持续检测滚动位置，直到停止滚动
    private Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        // Reads getView().getScrollY() whenever a child view exists. It reposts every 5 ms until
        // two samples match. Example: with lastScrollY at 200 and samples of 300, 420 and 420, it
        // reposts twice and reports 300, 420 and 420 to the listener.
        @Override
        public void handleMessage(Message msg) {
            int currentScrollY = HybridWebView.this.getScrollY();
            if (null != HybridWebView.this.getChildAt(0)) {
                currentScrollY = HybridWebView.this.getView().getScrollY();
            }
            if (lastScrollY != currentScrollY) {
                lastScrollY = currentScrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(currentScrollY);
            }
        }
    };

    public void setDomGetted(boolean isDomGetted) {
        this.isDomGetted = isDomGetted;
    }
    /**
     * set refresh.
     *
     * @param pullToRefresh
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.isPullToRefresh = pullToRefresh;
    }

    /**
     * get Fag for refresh.
     *
     * @return
     */
    public boolean isFromRefresh() {
        return isFromRefresh;
    }

    /**
     * set Fag for refresh.
     *
     * @param isFromRefresh
     */
    public void setFromRefresh(boolean isFromRefresh) {
        this.isFromRefresh = isFromRefresh;
    }

    /**
     * set scroll listener
     *
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Interface definition for a callback to be invoked when a webview is
     * scrolled.
     */
    public interface OnScrollListener {
        void onScroll(int dy);
    }



    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    /**
     * reloadListener interface when reload button is clicked.
     *
     */
    public interface OnReloadListener {
        void load();
    }
    /**
     * Hands each download URL to whatever activity handles ACTION_VIEW for it. NEW_TASK is needed
     * because the stored context may not be an Activity. When supportDownload is false, the
     * request is only logged.
     */
    class WVDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if (CLog.getLogStatus()) {
                CLog.d(TAG, "Download start, url: " + url
                        + " contentDisposition: " + contentDisposition
                        + " mimetype: " + mimetype + " contentLength: "
                        + contentLength);
            }
            if (!supportDownload) {
                CLog.w(TAG, "DownloadListener is not support for webview.");
                return;
            }

            // Here use view intent to deal with downloading event.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler app leads to a toast and a log entry instead of a crash.
                Toast.makeText(context, "对不起，您的设备找不到相应的程序",
                        Toast.LENGTH_LONG).show();
                CLog.e(TAG, "DownloadListener not found activity to open this url.");
            }
        }
    }

    public interface WebViewErrorLevelListener {
        void errorLevel(int level);
    }
    /**
     * Keeps the listener and, once the UI model exists, forwards it there too.
     */
    public void setWebViewErrorLevelListener(WebViewErrorLevelListener webViewErrorLevelListener) {
        this.webViewErrorLevelListener = webViewErrorLevelListener;
        if(wvUIModel!=null){
            wvUIModel.setWebViewErrorLevelListener(webViewErrorLevelListener);
        }
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
        if(wvUIModel!=null){
            wvUIModel.setErrorView(errorView);
        }
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * scroll changed
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }

    }

    /**
     * touch up on screen, start checking scroll position
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Starts the scroll poll 20 ms after a finger lifts, even if a child view later consumes
        // the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 手指松开.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * get scroll value
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Records the current position as the poll baseline and reports it on every touch event.
        if (mOnScrollListener != null) {
            lastScrollY = this.getScrollY();
            mOnScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 手指松开.

                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Constructor.
     *
     * @param context
     *            The context of webview.
     */
    public HybridWebView(Context context) {
        super(context);
        this.context = context;
        // init must come after context is stored, because it reads context for the clients,
        // storage paths and the clipboard.
        init();
    }

    /**
     * Constructor
     *
     * @param context
     *            The context of webview.
     * @param attrs
     *            AttributeSet.
     */
    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Constructor
     *
     * @param context
     *            The context of webview.
     * @param attrs
     *            AttributeSet.
     * @param defStyle
     *            defStyle.
     */
    public HybridWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Ignored after destroy. Unlike loadUrl, it does not clear isDomGetted.
        if (isAlive) {
            super.loadData(data, mimeType, encoding);
            loadTime = System.currentTimeMillis();
        }
    }

    /**
     * override.
     */
    @Override
    public void reload() {
        // Reloads first, then flags the UI model, so the next finish without network briefly keeps
        // the loading view before the error page. It then resets the load time and DOM flag, marks
        // the load as a refresh and notifies the reload listener.
        super.reload();
        if(wvUIModel!=null){
            wvUIModel.setIsReloaded(true);
        }
        this.loadTime = System.currentTimeMillis();
        setDomGetted(false);
        // 如果是从刷新进来，setFromRefresh(true)
        setFromRefresh(true);
        if (onReloadListener != null) {
            onReloadListener.load();
        }
    }

    /**
     * override.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        if (isAlive) {
            if (CLog.getLogStatus()) {
                CLog.d(TAG, "loadDataWithBaseURL: baseUrl=" + baseUrl);
            }
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                    historyUrl);
            this.loadTime = System.currentTimeMillis();
        }
    }

    /**
     * override.
     */
    @Override
    public void loadUrl(String url) {
        // Null URLs are ignored, and so is everything after destroy. Clearing isDomGetted makes
        // the error handlers treat the new page as not loaded until the client sees its first
        // resource request.
        if (isAlive && url != null) {
            if (CLog.getLogStatus()) {
                CLog.d(TAG, "loadUrl: url=" + url);
            }
            setDomGetted(false);

            super.loadUrl(addTTID(url));
        }
    }

    /**
     * Super load url directly.
     *
     * @param url URL string.
     */
    public void superLoadUrl(String url) {
        // Skips addTTID and the DOM flag reset, and does not check for a null URL.
        if (isAlive) {
            super.loadUrl(url);
            if (WVUrlUtil.isCommonUrl(url)) {
                this.loadTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * override.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isAlive && url != null) {
            if (CLog.getLogStatus()) {
                CLog.d(TAG, "loadUrl with headers: url=" + url);
            }

            super.loadUrl(addTTID(url), additionalHttpHeaders);
            if (WVUrlUtil.isCommonUrl(url)) {
                this.loadTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * override.
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        if (isAlive && url != null) {
            if (CLog.getLogStatus()) {
                CLog.d(TAG, "postUrl: url=" + url);
            }

            super.postUrl(url, postData);
            if (WVUrlUtil.isCommonUrl(url)) {
                this.loadTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * init.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The handler runs on the main looper with this view as its callback, so onMessage can be
        // called from any thread while handleMessage always runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // The default clients are installed through the super setters, which skip this class's
        // type checks.
        webViewClient = new HybridWebViewClient(context);
        super.setWebViewClient(webViewClient);

        webChromeClient = new HybridWebChromeClient(context);
        super.setWebChromeClient(webChromeClient);

        this.setVerticalScrollBarEnabled(false);
        this.requestFocus();

        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSetting = this.getSettings();
        webSetting.setAllowFileAccess(true);
        // File access is allowed, but pages loaded from file URLs may not read other files or
        // cross-origin content.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptEnabled(true);

        String apptag="";
        String appversion="";

        // 设置single app info
        if (!TextUtils.isEmpty(apptag) && !TextUtils.isEmpty(appversion)) {
            webSetting.setUserAgentString(webSetting.getUserAgentString()
                    + " AliApp(" + apptag + "/" + appversion + ")");
        }

        // The suffix is appended without a separating space.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "UA");

        // turn on cache
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置数据库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            webSetting.setDatabaseEnabled(true);
            // Database and geolocation storage share the app's databases directory, built from the
            // package name.
            String dir = "/data/data/" + context.getPackageName()
                    + "/databases";
            webSetting.setDatabasePath(dir);
            webSetting.setGeolocationEnabled(true);
            webSetting.setGeolocationDatabasePath(dir);
        }

        // 设置DomStorage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSetting.setDomStorageEnabled(true);
            webSetting.setAppCacheEnabled(true);
            if (context != null && context.getCacheDir() != null) {
                String appCachePath = context.getCacheDir().getAbsolutePath();
                webSetting.setAppCachePath(appCachePath);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // remove dangerous api
            webSetting.setSavePassword(false);
        }

        // 剪贴板为空或为特定intent内容时，重置为空文本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Clipboard failures are ignored so they cannot abort construction. An empty
            // clipboard, or one whose first item's text equals a fixed intent string, is replaced
            // with an empty plain-text clip.
            try {
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != clipboard) {
                    ClipData data = clipboard.getPrimaryClip();
                    if (null == data) {
                        ClipData edata = ClipData.newPlainText("初始化", "");
                        clipboard.setPrimaryClip(edata);
                    } else {
                        // Assumes the clip has at least one item; if it does not, the exception
                        // falls into the catch.
                        ClipData.Item item = data.getItemAt(0);
                        String text = item.coerceToText(context).toString();
                        if ("intent:#Intent;S.K_1171477665=;end".equals(text)) {
                            ClipData edata = ClipData.newPlainText("初始化", "");
                            clipboard.setPrimaryClip(edata);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        // The model receives this view, which also implements OnClickListener; its onClick reloads
        // the page.
        wvUIModel = new WVUIModel(context,this,this);
        wvUIModel.enableShowLoading();
        setDownloadListener(new WVDownLoadListener());
        // Only from this point do the load methods accept calls.
        isAlive = true;
    }

    /**
     * Throws an unchecked error for any client not derived from HybridWebViewClient.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        if (!(webViewClient instanceof HybridWebViewClient)) {
            throw new WindVaneError(
                    "Your WebViewClient must be extended from HybridWebViewClient");
        }

        this.webViewClient = webViewClient;
        super.setWebViewClient(this.webViewClient);
    }

    /**
     * override.
     */
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // The same check for chrome clients. addJavascriptInterface casts webChromeClient to
        // HybridWebChromeClient on older versions and relies on this check.
        if (!(webChromeClient instanceof HybridWebChromeClient)) {
            throw new WindVaneError(
                    "Your WebChromeClient must be extended from HybridWebChromeClient");
        }

        this.webChromeClient = webChromeClient;
        super.setWebChromeClient(this.webChromeClient);
    }

    /**
     * Forwards to the current client. It does nothing after destroy, when webViewClient is null.
     */
    public void setUrlFilter(UrlFilter urlFilter) {
        if (webViewClient instanceof HybridWebViewClient) {
            ((HybridWebViewClient) webViewClient).setUrlFilter(urlFilter);
        }
    }

    public UrlFilter getUrlFilter() {
        if (webViewClient instanceof HybridWebViewClient) {
            return ((HybridWebViewClient) webViewClient).getUrlFilter();
        }
        return null;
    }

    public long getLoadTimestamp() {
        return loadTime;
    }

    public void setLoadTimestamp(long loadTimestamp) {
        loadTime = loadTimestamp;
    }

    @Override
    public void destroy() {
        // Runs only once, since later calls see isAlive as false. The clients are detached and
        // pending handler messages dropped before the native destroy, whose exceptions are
        // swallowed.
        if (isAlive) {
            isAlive = false;
            super.setWebViewClient(null);
            super.setWebChromeClient(null);
            webViewClient = null;
            webChromeClient = null;
            mHandler.removeCallbacksAndMessages(null);
            removeAllViews();

            try {
                super.destroy();
            } catch (Exception e) {

            }

        }
    }

    public boolean isAlive() {
        return isAlive;
    }

    public WVUIModel getWvUIModel() {
        return wvUIModel;
    }

    /**
     * Enable or disable take download on the webview client.
     *
     * @param enable
     */
    public void enableTakeDownload(boolean enable) {
        if (webViewClient instanceof HybridWebViewClient) {
            ((HybridWebViewClient) webViewClient).enableTakeDownload(enable);
        }
    }

    /**
     * Send message to web view.
     *
     * @param msgId  {@link HybridWebView#NOTIFY_PAGE_START HybridWebView.NOTIFY_PAGE_*}
     * @param params params
     */
    public void onMessage(int msgId, Object params) {
        // Ids are the NOTIFY_* and DELAY_* constants. The message is posted, so handleMessage runs
        // later on the UI thread whatever the caller's thread.
        if (this.mHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgId;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 处理m.taobao.com域名下未带ttid参数的http(s) URL
     *
     *
     * @param url 原URL
     * @return 处理后的URL
     */
    private String addTTID(String url) {
        // Null URLs, hostless URLs and URLs whose host does not end with the fixed suffix come
        // back unchanged. Only http and https URLs without a ttid query parameter are rebuilt
        // through Uri.Builder.
        if (url == null) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (host == null || !host.endsWith("m.taobao.com")) {
            return url;
        }

        if ("http".equals(scheme) || "https".equals(scheme)) {
            String ttid = uri.getQueryParameter("ttid");
            if (null == ttid) {
                Uri.Builder builder = uri.buildUpon();
                url = builder.toString();
            }
        }
        return url;
    }

    /**
     * handle UI message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        SLog.d("nyb","msg.what:"+msg.what);
        boolean ret = true;
        switch (msg.what) {
            // Shows the loading view unless a pull-to-refresh is pending. In both cases it arms
            // the 12-second DELAY_TOERRORVIEW check and records the start time that check compares
            // against.
            case NOTIFY_PAGE_START:
                // pull to refresh 时不显示loading view
                if (!isPullToRefresh) {
                    wvUIModel.showLoadingView();
                    isShowloadingView = true;
                    wvUIModel.switchNaviBar(1);
                } else {
                    isPullToRefresh = false;
                }
                mHandler.sendEmptyMessageDelayed(DELAY_TOERRORVIEW, 12000);
                onRefreshTime = System.currentTimeMillis();
                break;
            case NOTIFY_PAGE_FINISH:
                // Without network, a finish after a reload keeps the loading view for one more
                // second and then shows the error page through DELAY_HIDELOADINGVIEW; otherwise
                // the loading view is just hidden. With network, the views reset, and an error
                // page older than 3 seconds is hidden. Example: an error at 5,000 ms and a finish
                // at 9,000 ms hide it, while a finish at 7,000 ms keeps it.
                if(!NetWork.isAvailable(context)){
                    if(wvUIModel.getIsReloaded()){
                        wvUIModel.showLoadingView();
                        isShowloadingView = true;
                        mHandler.sendEmptyMessageDelayed(DELAY_HIDELOADINGVIEW, 1000);
                    }else{
                        wvUIModel.hideLoadingView();
                    }
                }else{
                    wvUIModel.hideLoadingView();
                    isShowloadingView = false;
                    wvUIModel.resetNaviBar();
                    if(onErrorTime!=0&&System.currentTimeMillis()-onErrorTime>3000){
                        wvUIModel.hideErrorPage();
                    }
                }
                break;

            // Every page start arms a new check, so the elapsed-time test keeps a check armed by
            // an earlier start from acting for a later one. Example: a start at 0 and a restart at
            // 5,000 ms mean the first check, at 12,000 ms, sees 7,000 ms and only hides the
            // loading view.
            case DELAY_TOERRORVIEW:
                if(isShowloadingView){
                    wvUIModel.hideLoadingView();
                    isShowloadingView = false;
                    if (!isDomGetted&&(System.currentTimeMillis() - onRefreshTime >= 12000)) {
                        wvUIModel.loadErrorPage(0);
                        onErrorTime = System.currentTimeMillis();
                    }
                }
                break;

            case NOTIFY_PAGE_ERROR:
            case DELAY_HIDELOADINGVIEW :
            case NOTIFY_PAGE_ERROR2 : {
                // The three ids share one block and are told apart by msg.what. A page error shows
                // error type 0. The delayed hide also shows type 0 but does not update
                // onErrorTime. ERROR2 shows type 1 only when no resource request has passed yet,
                // and otherwise just a toast.
                if(msg.what==NOTIFY_PAGE_ERROR){
                    wvUIModel.loadErrorPage(0);
                    onErrorTime = System.currentTimeMillis();
                }else if(msg.what==DELAY_HIDELOADINGVIEW){
                    wvUIModel.hideLoadingView();
                    isShowloadingView = false;
                    wvUIModel.loadErrorPage(0);

                }else if(msg.what==NOTIFY_PAGE_ERROR2){
                    if (!isDomGetted) {
                        wvUIModel.loadErrorPage(1);
                    }else{
                        Toast.makeText(context, "网络发生错误，请重试", Toast.LENGTH_LONG).show();
                    }
                    onErrorTime = System.currentTimeMillis();
                }
                break;
            }
            // A timeout always ends with the loading view hidden and the type-0 error page shown.
            case NOTIFY_TIME_OUT: {
                wvUIModel.hideLoadingView();
                isShowloadingView = false;
                wvUIModel.loadErrorPage(0);
                onErrorTime = System.currentTimeMillis();
                break;
            }
            case NOTIFY_SAVE_IMAGE_SUCCESS: {
                Toast.makeText(context, "图片保存到相册成功",
                        Toast.LENGTH_LONG).show();
                break;
            }
            case NOTIFY_SAVE_IMAGE_FAIL: {
                Toast.makeText(context, "图片保存到相册失败",
                        Toast.LENGTH_LONG).show();
                break;
            }
            // Unknown ids return false, so the Handler falls back to its own handleMessage.
            default:
                ret = false;
                break;
        }
        return ret;

    }

    public void setShowloadingView(boolean isShowloadingView) {
        this.isShowloadingView = isShowloadingView;
    }
    /**
     * Pause webview, only on API 11 and above.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        // Below API 11, pause and resume do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }
    }

    /**
     * resume webview.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }
    }

    /**
     * Get hander.
     *
     * @return Handler of webview.
     */
    public Handler getWVHandler() {
        return mHandler;
    }

    /**
     * Set whether to support file download. If you need to provide file
     * download, you should set it true. Default value is true.
     *
     * @param support Whether to support file download.
     */
    public void setSupportDownload(boolean support) {
        supportDownload = support;
    }

    /**
     * override and check whether has support js.
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Below JELLY_BEAN_MR1, the cast relies on setWebChromeClient having enforced
        // HybridWebChromeClient. When support is disabled, the call is dropped.
        if (wvSupportNativeJs) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((HybridWebChromeClient)webChromeClient).injectClass(object.getClass(),name);
            }else{
                super.addJavascriptInterface(object, name);

            }
        }
    }

    /**
     * If you can not support js object, this method should be invoked.
     * Below android 4.2 the js object is injected through the chrome client
     * instead of addJavascriptInterface. Default support js object.
     */
    public void supportJavascriptInterface(boolean support) {
        wvSupportNativeJs  = support;
    }

    /**
     * Goes through reload, so a click also resets the DOM flag, marks the load as a refresh and
     * notifies the reload listener.
     */
    @Override
    public void onClick() {
        reload();
    }
}

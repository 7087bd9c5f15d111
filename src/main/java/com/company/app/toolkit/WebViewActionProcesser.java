/*
 * Executes one command sent by a web page, given as an action name and a parameter map such as
 * NonstandardUriBuilder produces. process compares the action case-insensitively against the
 * ACTION_ constants and then does one of these: stores or reads values in the SP_JS_PARAMS
 * preferences, sends an HTTP request through the shared request queue, starts an activity, or
 * calls a method on the hosting WindVaneActivity or MainActivity. Results reach the page by
 * loading javascript:callback(...) URLs into mWebView. Each instance carries the single action and
 * parameter map it was built with.
 */
package com.company.app.toolkit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.company.app.bluetooth.ConnectBTPairedActivity;
import com.company.app.bluetooth.SearchBTActivity;
import com.company.app.ui.sample.activity.MainActivity;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.company.app.util.AppController;
import com.company.app.util.RequestWithCustom;
import com.company.sdk.util.JsonMapper;
import com.company.sdk.util.StringUtil;
import com.company.sdk.util.UriBuilder;
import com.company.sdk.webview.connect.constant.MethodEnum;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview 动作操作助手
 */
public class WebViewActionProcesser {

    /**
     * 保存数据，格式必须为
     * daguanjia://operation?{"action":"save","params":{"key1":"value1", "key2":"value2"}}
     */
    public static final String ACTION_SAVE = "save";

    public static final String ACTION_GET = "get";

    public static final String ACTION_TAB_PAGE = "tabPage";

    public static final String ACTION_SHOW_ALERT = "showAlert";

    public static final String ACTION_UPDATE_TITLE = "updateNTitle";

    public static final String ACTION_UPDATE_NERBUTTON = "updateNTRButton";

    public static final String ACTION_UPDATE_PLUS = "updateNTRPlus";

    public static final String ACTION_PAGE = "page";

    public static final String ACTION_OPEN_PICTURE = "openPicPicker";

    public static final String ACTION_OPEN_SCAN = "openScan";

    public static final String ACTION_BACK_NAVIGATION = "backNavigation";

    public static final String ACTION_NEED_DISPLAY_RELOAD = "displayReload";

    public static final String ACTION_PLAY_SOUND = "playSound";

    public static final String ACTION_GET_LOCATION = "getLocation";

    public static final String ACTION_SEARCH_BLUETOOTH = "searchBlueTooth";

    public static final String ACTION_CONNECT_PAIR_BLUETOOTH = "connectPairBlueTooth";

    public static final String ACTION_PRINT_ORDER = "printOrder";

    /**
     * sendGet and sendPost answer asynchronously through callback(sequence, body) once the request
     * completes.
     */
    public static final String ACTION_SEND_GET = "sendGet";

    public static final String ACTION_SEND_POST = "sendPost";


    protected Context mContext;

    protected String mAction;
    protected Map<String, Object> mParams;
    protected WebView mWebView;
    /**
     * Receives updateNTRPlus values; while it is null that action does nothing.
     */
    public RightBtnListener mListener;
    /**
     * Created lazily by initJsSharedPreferences, only for save and get; the editor is kept and
     * reused for every write this instance makes.
     */
    protected SharedPreferences mJsSharedPreferences;
    protected SharedPreferences.Editor mJsEditor;

    /**
     * Only stores references. params may be null for save, an empty action, or actions that read
     * no parameter; every other branch reads from it directly.
     */
    public WebViewActionProcesser(Context context, WebView webView, String action, Map<String, Object> params) {
        this.mContext = context;
        this.mWebView = webView;
        this.mAction = action;
        this.mParams = params;
    }


    public void setRightBtnListener(RightBtnListener l) {
        mListener = l;
    }

    /**
     * 处理动作
     * @return ActionProcessResult
     */
    public ActionProcessResult process(){
        // An empty action is the only case that returns (false, true). Any other action returns
        // (true, false) after its branch runs, including one that matches no constant, which does
        // nothing.
        if (StringUtil.isEmpty(this.mAction)) {
            return new ActionProcessResult(false, true);
        }

        if (ACTION_SAVE.equalsIgnoreCase(this.mAction)) {
            // Writes each param as a string under its own key. A null value goes to putString as
            // null, which the preferences API treats as removing the key. For example
            // {"key":"test","value":"hello sample"} stores "key" as "test" and "value" as "hello
            // sample".
            this.initJsSharedPreferences();
            // 执行保存动作
            if (this.mParams != null && this.mParams.size() > 0) {
                for (Map.Entry<String, Object> entry : this.mParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
                    this.mJsEditor.putString(key, value);
                }

                // commit writes synchronously, before process returns.
                this.mJsEditor.commit();
            }

            return new ActionProcessResult(true, false);
        }
        else if (ACTION_GET.equalsIgnoreCase(this.mAction)) {
            this.initJsSharedPreferences();
            // 执行key获取动作
            String key = (String) this.mParams.get("key");
            // A key that was never saved reads as the empty string.
            String value = this.mJsSharedPreferences.getString(key, "");

            String callback = (String)this.mParams.get("callback");
            if (StringUtil.isNotEmpty(callback)) {
                // Both strings are escaped because they sit inside single-quoted JS literals: the
                // key a'b is sent as 'a\'b'.
                this.mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(key) + "', '" + escapeJsString(value) + "')");
            }

            return new ActionProcessResult(true, false);
        }
        else if (ACTION_SEND_GET.equalsIgnoreCase(this.mAction)) {
            String url = (String)this.mParams.get("url");
            // String.valueOf turns a numeric sequence such as 7 into "7"; the value is echoed back
            // as the first callback argument.
            final String sequence = String.valueOf(this.mParams.get("sequence"));
            final String callback = String.valueOf(this.mParams.get("callback"));
            Object obj = this.mParams.get("data");
            Map<String, Object> requestUrlParams = null;
            // Query data is used only when it is a JSON object; anything else sends the URL
            // unchanged.
            if (obj instanceof Map) {
                requestUrlParams = (Map<String, Object>) obj;
            }
            sendhttp(url, requestUrlParams, callback, sequence, MethodEnum.GET.getMethod());
            return new ActionProcessResult(true, false);
        }
        else if (ACTION_SEND_POST.equalsIgnoreCase(this.mAction)) {
            String url = (String)this.mParams.get("url");
            final String sequence = String.valueOf(this.mParams.get("sequence"));
            final String callback = (String)this.mParams.get("callback");
            // POST data is cast directly, so it has to be an object or absent.
            Map<String, Object> requestUrlParams = (Map<String, Object>) this.mParams.get("data");
            sendhttp(url, requestUrlParams, callback, sequence, MethodEnum.POST.getMethod());
            return new ActionProcessResult(true, false);
        }
        else if (ACTION_TAB_PAGE.equalsIgnoreCase(this.mAction)) {
            // The params are wrapped as {"params": ...} and serialized to JSON in the "config"
            // extra for MainActivity.
            HashMap<String, Map> configMap = new HashMap<>();
            configMap.put("params", this.mParams);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClass(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("config", JsonMapper.pojo2json(configMap));
            mContext.startActivity(intent);

        }
        else if(ACTION_SHOW_ALERT.equalsIgnoreCase(this.mAction)){
            String title = String.valueOf(this.mParams.get("title"));
            String content = (String)this.mParams.get("content");
            Toast.makeText(this.mContext,title+" "+content,2).show();
        }
        else if(ACTION_UPDATE_TITLE.equalsIgnoreCase(this.mAction)){
            String title = String.valueOf(this.mParams.get("title"));
            // Only WindVaneActivity and MainActivity hosts can change the title; any other context
            // ignores the action.
            if(this.mContext != null && this.mContext instanceof WindVaneActivity){
                ((WindVaneActivity)this.mContext).updateTitle(title);
            }
            else if(this.mContext != null && this.mContext instanceof MainActivity){
                ((MainActivity)this.mContext).updateTitle(title);
            }
        }
        else if(ACTION_UPDATE_NERBUTTON.equalsIgnoreCase(this.mAction)){
            String title = String.valueOf(this.mParams.get("title"));
            String action = String.valueOf(this.mParams.get("clicked"));
            // The button title and its "clicked" value go to WindVaneActivity only; other hosts
            // ignore the action.
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity){
                ((WindVaneActivity)this.mContext).enableNTRButton(title,action);
            }
        }
        else if(ACTION_PAGE.equalsIgnoreCase(this.mAction)){
            // Opens the URL in a new WindVaneActivity through the same "entry_url" extra used for
            // push URLs.
            String url = String.valueOf(this.mParams.get("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(this.mContext, WindVaneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("entry_url", url);
            this.mContext.startActivity(intent);
        }
        else if(ACTION_UPDATE_PLUS.equalsIgnoreCase(this.mAction)){
            String clicked = String.valueOf(this.mParams.get("clicked"));
            String badge = String.valueOf(this.mParams.get("badge"));
            String close = String.valueOf(this.mParams.get("close"));
            // Forwards clicked, badge and close as strings; with no registered listener the action
            // has no effect.
            if(this.mListener != null){
                this.mListener.onRightBtnListener(clicked, badge, close);
            }
        }
        else if(ACTION_OPEN_PICTURE.equalsIgnoreCase(this.mAction)){
            String callback = String.valueOf(this.mParams.get("callback"));
            // Picture picking, scanning, location and reload each hand their callback name on to
            // WindVaneActivity; nothing is sent to the page from here.
            if(this.mContext != null && this.mContext instanceof WindVaneActivity){
                ((WindVaneActivity)this.mContext).getPhoto(callback);
            }
        }
        else if(ACTION_OPEN_SCAN.equalsIgnoreCase(this.mAction)){
            String callback = String.valueOf(this.mParams.get("callback"));
            if(this.mContext != null && this.mContext instanceof WindVaneActivity){
                ((WindVaneActivity)this.mContext).goToScanActivity(callback);
            }
        }
        else if(ACTION_BACK_NAVIGATION.equalsIgnoreCase(this.mAction)){
            // Closes the page by finishing its hosting WindVaneActivity.
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                ((WindVaneActivity)this.mContext).finish();
            }
        }
        else if(ACTION_PLAY_SOUND.equalsIgnoreCase(this.mAction)) {
            if (this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                ((WindVaneActivity)this.mContext).playSound(1,1);
            }
        }
        else if(ACTION_GET_LOCATION.equalsIgnoreCase(this.mAction)) {
            String callback = String.valueOf(this.mParams.get("callback"));
            if (this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                ((WindVaneActivity)this.mContext).getLocation(callback);
            }
        }
        else if(ACTION_SEARCH_BLUETOOTH.equalsIgnoreCase(this.mAction)) {
            // The Bluetooth screens start only from a WindVaneActivity context, which, being an
            // activity, needs no NEW_TASK flag.
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(this.mContext, SearchBTActivity.class);
                this.mContext.startActivity(intent);
            }
        }
        else if(ACTION_CONNECT_PAIR_BLUETOOTH.equalsIgnoreCase(this.mAction)) {
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(this.mContext, ConnectBTPairedActivity.class);
                this.mContext.startActivity(intent);
            }
        }
        else if(ACTION_PRINT_ORDER.equalsIgnoreCase(this.mAction)) {
            // Passes the whole parameter map to WindVaneActivity.printOrder.
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity) {
                ((WindVaneActivity)this.mContext).printOrder(this.mParams);
            }
        }
        else if(ACTION_NEED_DISPLAY_RELOAD.equalsIgnoreCase(this.mAction)) {
            String callback = String.valueOf(this.mParams.get("callback"));
            if(this.mContext != null  && this.mContext instanceof WindVaneActivity){
                ((WindVaneActivity)this.mContext).needDisplayReload(callback);
            }
        }
        // Reached by every branch except save, get, sendGet and sendPost, which return earlier,
        // and by unknown actions.
        return new ActionProcessResult(true, false);
    }

    /**
     * 转义后放入js单引号字符串
     */
    private static String escapeJsString(String s) {
        // A null input stays null, and string concatenation then puts the text null into the JS
        // call.
        if (s == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added for each quote would be doubled again. Example: a\b'c becomes a\\b\'c.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * js动作参数处理  初始化
     */
    private boolean initJsSharedPreferences() {
        // Opens the preferences and the editor once per instance; the method always returns true.
        if (this.mJsSharedPreferences == null) {
            SharedPerferenceHelper spHelper = new SharedPerferenceHelper(this.mContext);
            this.mJsSharedPreferences = spHelper.getJsSharedPreferences();
            this.mJsEditor = this.mJsSharedPreferences.edit();
        }

        return true;
    }

    /**
     * http请求
     */
    private boolean sendhttp(String url, Map<String, Object> requestUrlParams, final String callback, final String sequence, String method) {
        // POST sends the data as form fields, each value converted with String.valueOf. For
        // example {"n":5,"ok":true} sends n as "5" and ok as "true", and a null value as "null".
        if (MethodEnum.POST.getMethod().equalsIgnoreCase(method)) {
            // 表单值须为字符串，数字和布尔值转为文本
            Map<String, String> postData = new HashMap<String, String>();
            if (requestUrlParams != null) {
                for (Map.Entry<String, Object> entry : requestUrlParams.entrySet()) {
                    postData.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            RequestWithCustom strReq = new RequestWithCustom(this.mContext, Request.Method.POST, url, postData, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The response body is URL-encoded before it goes into the JS literal, so
                        // quotes or line breaks in it cannot end the string. The page receives
                        // callback(sequence, encodedBody).
                        mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(sequence) + "', '" + URLEncoder.encode(s, "UTF-8") + "')");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or HTTP error the page gets the same callback with an empty
                    // second argument.
                    mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(sequence) + "', '')");
                }
            });

            AppController.getInstance().addToRequestQueue(strReq, this.mContext);
        }
        else {
            UriBuilder builder = null;
            // For GET, each data entry is appended to the URL as a query parameter through
            // UriBuilder.appendQueryParameter; with no data the URL is used as it is.
            if (requestUrlParams != null && requestUrlParams.size() > 0) {
                builder = new UriBuilder(url);
                for (Map.Entry<String, Object> entry : requestUrlParams.entrySet()) {
                    String key = entry.getKey();
                    builder.appendQueryParameter(key, String.valueOf(entry.getValue()));
                }
            }

            // The original data map is still passed to RequestWithCustom as its params argument.
            RequestWithCustom strReq = new RequestWithCustom(this.mContext, Request.Method.GET, builder == null ? url : builder.toString(), requestUrlParams, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(sequence) + "', '" + URLEncoder.encode(s, "UTF-8") + "')");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mWebView.loadUrl("javascript:" + callback + "('" + escapeJsString(sequence) + "', '')");
                }
            });

            AppController.getInstance().addToRequestQueue(strReq, this.mContext);
        }

        // Always true; the request outcome reaches the page only through the JS callback.
        return true;
    }



    /**
     * Implemented by the host to update its top-right plus button from the clicked, badge and
     * close values of updateNTRPlus.
     */
    public interface RightBtnListener{
        void onRightBtnListener(String clicked,String badge,String close);
    }

}

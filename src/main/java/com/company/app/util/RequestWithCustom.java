/*
 * Builds a Volley string request and rewrites its URL before the request is created. The rewrite
 * merges the query parameters with values stored in the JS shared preferences, signs them with an
 * MD5 over a stored secret, and reassembles the URL. The constructor also sets a User-Agent header
 * made of the WebView user agent plus app details, then copies the caller's headers and POST form
 * fields into maps that Volley reads back through getHeaders and getParams. The raw body is
 * decoded as text and handed to the listener unchanged.
 */
package com.company.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.company.app.toolkit.SharedPerferenceHelper;
import com.company.sdk.util.HashUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RequestWithCustom<T> extends Request<String> {

	private final Gson gson = new Gson();  
	private final Response.Listener<String> listener;  
	private static String thisUa = null;
	
	private Map<String, String> headers = new HashMap<String, String>();  
	private Map<String, String> postData = new HashMap<String, String>();  
	
	public RequestWithCustom(Context context,int method, String url, Map<String, String> appendPostData, Map<String, String> appendHeader, Response.Listener<String> responseListener ,  Response.ErrorListener errorListener)  {
        // The URL is rewritten inside the super call because Java requires super to run first,
        // which is why reConstructUrl is a static helper.
        super(method, reConstructUrl(url,context), errorListener); 
        
        this.listener = responseListener;
        
        // User-Agent is put in before appendHeader, so a caller-supplied User-Agent replaces the
        // generated one.
        headers.put("User-Agent", constructUserAgent(context));
        
        if(appendHeader != null){
        	headers.putAll(appendHeader);
        }
        
        if(appendPostData != null){
        	postData.putAll(appendPostData);
        }
	}
	
	/**
	 * 构造 头信息
	 * @param context
	 * @return
	 */
    public static String constructUserAgent(Context context) {
        // The WebView user agent is read once and cached in a static field, and later calls reuse
        // it; the app details after it are rebuilt on every call.
        if (thisUa == null) {
            WebView webview = new WebView(context);
            webview.layout(0, 0, 0, 0);
            WebSettings settings = webview.getSettings();
            thisUa = settings.getUserAgentString();
        }
        
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
        	// Looks up this app's own package to read its versionName.
        	info = manager.getPackageInfo(context.getPackageName(), 0);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String versionName = info.versionName;
        
        HashMap<String, String> uainfo = new HashMap<String, String>();
        uainfo.put("appVersion", versionName);
        uainfo.put("deviceName", "android");
        
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        uainfo.put("bridgeLibVersion", "1.7");
        uainfo.put("ttid", "appStore");

        // The result is the base agent, a space, then "key(value) " for each entry, such as
        // "deviceName(android) ttid(appStore) ". Entry order follows HashMap iteration and is not
        // fixed, and the string ends with a space.
        StringBuilder sb = new StringBuilder();
        sb.append(thisUa + " ");
        for (String key : uainfo.keySet()) {
            sb.append(key + "(" + uainfo.get(key) + ") ");
        }
        return sb.toString();
    }
	
	/**
	 * 重新构造url
	 * @param urlString
	 * @param context
	 * @return
	 */
	public static String reConstructUrl(String urlString,Context context){
        // Any exception, such as a malformed URL, is swallowed, and the input string is then
        // returned unchanged.
        String constructedUrl = urlString;
        try {
        	URL url = new URL(urlString);
        	
        	Map<String,String> params = new HashMap<String, String>();
        	String param = url.getQuery();
        	// This is the position of the last '?', used later to cut the old query off. When it
        	// is 0 or -1, the whole string is kept as the base.
        	int nlocation = urlString.lastIndexOf("?");
        	
        	if (param != null){
	            String[] list = param.split("[&]");
	            for (String st : list) {
	                String[] qa = st.split("[=]", 2);
	                // Pairs with no '=' or with an empty value are dropped, so "a=&b=2" keeps only
	                // b. The split limit of 2 keeps any '=' that appears inside a value.
	                if (qa.length > 1 && qa[1].length() > 0) {
	                    params.put(qa[0], qa[1]);
	                }
	            }
	            // 已签过名的url重新签名，旧的sign不参与
	            params.remove("sign");
        	}
        		
            // Stored values below override query parameters of the same name, and empty stored
            // values add nothing.
            SharedPreferences jsSharedPreferences = new SharedPerferenceHelper(context).getJsSharedPreferences();
            
            // 处理community
            String communityId = jsSharedPreferences.getString("communityId", "");
            if (communityId != null && !communityId.isEmpty()) {
                params.put("communityId", communityId);
            }
            
            // 处理Session
            String session = jsSharedPreferences.getString("session", "");
            if (session != null && !session.isEmpty()) {
                params.put("session", session);
            }
            
            // 处理mobile
            String mobile = jsSharedPreferences.getString("mobile", "");
            if (mobile != null && !mobile.isEmpty()) {
                params.put("mobile", mobile);
            }

            // 处理appKey
            String appkey = jsSharedPreferences.getString("appKey", "");
            if (appkey != null && !appkey.isEmpty()) {
                params.put("appKey", appkey);
            }

            // 处理token
            String token = jsSharedPreferences.getString("token", "");
            if (token != null && !token.isEmpty()) {
                params.put("token", token);
            }
            
            Comparator<String> comparator = new Comparator<String>(){
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareToIgnoreCase(o2);
                }
            };
            
            // Keys are sorted case-insensitively for the signature only. For example, {b=2, A=1}
            // with secret "s" hashes the string "sA1b2s".
            ArrayList<String> list = new ArrayList<String>(params.keySet());
            Collections.sort(list, comparator);

            // 处理参数签名
            String secretCode = jsSharedPreferences.getString("secretCode", "");
            if (secretCode != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(secretCode);
                for (String key : list) {
                    sb.append(key).append(params.get(key));
                }
                sb.append(secretCode);
                // sign is added after the hash is taken, so it never takes part in its own
                // signature.
                params.put("sign", HashUtil.md5(sb.toString()));
            }
            
            if(nlocation > 0){
            	urlString = urlString.substring(0, nlocation);
            }
            
            // The final query follows HashMap iteration order, not the sorted order. When params
            // is empty, the trailing '?' is the character that deleteCharAt removes, leaving the
            // bare base URL.
            StringBuilder newParam = new StringBuilder();
            newParam.append(urlString + "?");
            for (String key : params.keySet() ) {
            	newParam.append(key + "=" + params.get(key) + "&");
			}
            
            // 去除最后一个字符
            newParam.deleteCharAt(newParam.length()-1);
            
            constructedUrl = newParam.toString();
		}catch (Exception e) {
		}
        
        return constructedUrl;
	}
	
	
	/**
	 * Returns the map built in the constructor, including the generated User-Agent.
	 */
	@Override  
	public Map<String, String> getHeaders() throws AuthFailureError {  
		return this.headers;  
	}
	
	/**
	 * Volley encodes this map as the form body for POST and PUT requests; it holds only the
	 * appendPostData entries.
	 */
	@Override  
    protected Map<String, String> getParams() {  
        return this.postData;  
    } 

	/**
	 * Hands the decoded body string to the caller's listener.
	 */
	@Override
	protected void deliverResponse(String response) {
		this.listener.onResponse(response);
	}

	/**
	 * Decodes the body bytes with the charset named in the response's Content-Type; Volley falls
	 * back to ISO-8859-1 when none is given. It also attaches cache metadata from the response
	 * headers, and an unsupported charset becomes a ParseError.
	 */
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}  

}

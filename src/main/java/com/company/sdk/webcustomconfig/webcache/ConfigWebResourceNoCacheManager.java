/*
 * Fetches web resources over the network without storing them, for URLs that should not be cached.
 * Like the caching manager it is a lazily created singleton whose post parameters and extra
 * headers apply to every later request. Each call returns a response at once. The response wraps a
 * stream that the Volley listener fills with the downloaded bytes, or sets to null on error. It
 * uses the general VolleyController queue, not the web cache controller.
 */
package com.company.sdk.webcustomconfig.webcache;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.qiangqu.data.ByteArrayHeaderInfo;
import com.android.volley.qiangqu.toolbox.NoCacheResRequset;
import com.android.volley.qiangqu.toolbox.util.HeaderPaserUtil;
import com.company.sdk.VolleyController;
import com.company.sdk.webcache.CacheResInputStream;
import com.company.sdk.webcache.UrlMatchHelper;
import com.company.sdk.webcache.common.Globals;
import com.company.sdk.webcache.common.util.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class ConfigWebResourceNoCacheManager {
	
	
  
	/**
	 * Set on the singleton, so every later request carries these values until they are replaced.
	 */
	private Map<String, String> postParams;
	
	private Map<String, String> additionalHeaders;

	private static class SingletonHolder {  
		static final ConfigWebResourceNoCacheManager INSTANCE = new ConfigWebResourceNoCacheManager();  
	}  

	public static ConfigWebResourceNoCacheManager getInstance() {  

		return SingletonHolder.INSTANCE;  
	}  
	
	public void setPostParams(Map<String, String> postParams) {
		this.postParams = postParams;
	}	

	public void setAdditionalHeaders(Map<String, String> additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}
	
	public Map<String, String> getAdditionalHeaders() {
		return additionalHeaders;
	}

	/**
	 * Private so the holder's instance is the only one; when no global context is available it
	 * logs this and returns.
	 */
	private ConfigWebResourceNoCacheManager() {
		Context context = Globals.getGlobalContext();
		if(context == null) {
			LogUtil.d("WebResourceCacheManager", "context is null, disable web res cache.");
			return;
		}
		}

	
	/**
	 * 不使用缓存，直接从网络获取资源
	 * @param url
	 * @return
	 */
	public WebResourceResponse getNoCachedWebResource(String url) {
		return getWebResourceResponseFromNetwork(url);
	}
	


	/**
	 * Differs from the caching path in three ways: it sets no validity period or priority, it
	 * turns caching off on the request, and it uses a different queue. The encoding still starts
	 * as utf-8 and is updated from the response headers.
	 */
	private WebResourceResponse getWebResourceResponseFromNetwork(final String url) {
		final CacheResInputStream cris = new CacheResInputStream(url);
		final WebResourceResponse wrs = new WebResourceResponse(UrlMatchHelper.getMimeType(url), "utf-8", cris);
		NoCacheResRequset req = new NoCacheResRequset(url, new Response.Listener<ByteArrayHeaderInfo>() {
			@Override
			public void onResponse(ByteArrayHeaderInfo response) {
				if (response == null) {
					cris.setInputStream(null);
				} else {
					InputStream stream = new ByteArrayInputStream(response.getData());
					cris.setInputStream(stream);
					if (response.getResponseHeaders() != null) {
						wrs.setEncoding(HeaderPaserUtil.getCharset(response.getResponseHeaders()));
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				cris.setInputStream(null);
			}
		});
		
		if (additionalHeaders != null) {
			req.setHeaders(additionalHeaders);
		}
		if (postParams !=null) {
			req.setPostData(postParams);
		}
		// Stops Volley from writing the response to its own cache, so each call goes to the
		// network.
		req.setShouldCache(false);
		VolleyController.getInstance().addToRequestQueue(req);
		return wrs;
	}

}

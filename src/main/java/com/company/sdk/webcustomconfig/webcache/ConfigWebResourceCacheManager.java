/*
 * Serves web resources through a Volley disk cache, deciding per URL whether to cache and for how
 * long. A URL qualifies when it carries a native_cache= marker or a configured extension, and its
 * host matches a Config cache rule. A cached entry is served directly unless its MD5 disagrees
 * with Config's verify map, in which case it is deleted and refetched. Network fetches return a
 * response right away whose stream is filled later by the Volley callback. Post parameters and
 * extra headers set on the singleton apply to every later fetch.
 */
package com.company.sdk.webcustomconfig.webcache;

import com.android.volley.Cache;
import com.android.volley.DigestUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.qiangqu.data.ByteArrayHeaderInfo;
import com.android.volley.qiangqu.toolbox.CacheResRequest;
import com.android.volley.qiangqu.toolbox.WDiskBasedCache;
import com.android.volley.qiangqu.toolbox.util.HeaderPaserUtil;
import com.android.volley.qiangqu.toolbox.util.Md5Util;
import com.company.sdk.WebCacheVolleyController;
import com.company.sdk.webcache.CacheResInputStream;
import com.company.sdk.webcache.UrlMatchHelper;
import com.company.sdk.webcache.WebCacheRule;
import com.company.sdk.webcache.common.Globals;
import com.company.sdk.webcustomconfig.Config;
import com.company.sdk.webcustomconfig.data.ExtensionInfo;
import com.raldavik.statistics.util.CacheNoMatchStatisticsUtil;
import com.raldavik.utils.SLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class ConfigWebResourceCacheManager {
	

  
	/**
	 * Shared by all requests made after it is set, since the manager is a single instance.
	 */
	private Map<String, String> postParams;
	
	private Map<String, String> additionalHeaders;

	/**
	 * The holder class creates the instance on first use of getInstance, under the JVM's
	 * class-initialization guarantee.
	 */
	private static class SingletonHolder {  
		static final ConfigWebResourceCacheManager INSTANCE = new ConfigWebResourceCacheManager();  
	}  

	public static ConfigWebResourceCacheManager getInstance() {  

		return SingletonHolder.INSTANCE;  
	}  

	
	public void setPostParams(Map<String, String> postParams) {
		this.postParams = postParams;
	}	

	public void setAdditionalHeaders(Map<String, String> additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}

	/**
	 * Empties the whole web cache, not one URL.
	 */
	public void syncClearAllCache() {
		WebCacheVolleyController.getInstance().getCache().clear();
	}

	

	
	/**
	 * 获取需要缓存的资源，优先从本地缓存取，否则从网络获取
	 * @param url
	 * @return
	 */
	public WebResourceResponse getCachedWebResource(String referUrl, String url) {
		// Returns null when no cache exists or the URL does not qualify for caching.
		WebResourceResponse response = null;
		Cache mCache = WebCacheVolleyController.getInstance().getCache();
		if (mCache != null) {
			 if (isNeedCache(url)) {
				Config config = Config.getInstance();
				response = getWebResourceResponseFromCacheOrNetwork(url,config);
			}
		}
		return response;
	}
	
	/**
	 * 是否需要缓存
	 * @param url
	 * @return
	 */
	public boolean isNeedCache(String url){
		boolean isCache = false;
		Config config = Config.getInstance();
		String mHost;
		try {
			URL pageURL = new URL(url);
			mHost = pageURL.getHost();
		} catch (MalformedURLException e) {
			mHost = url;
		}
		if(url.contains("native_cache=") || UrlMatchHelper.isMathSuffix(config.extensions,url)){
			
			Iterator<WebCacheRule> iterator = config.cacheRules.iterator();
			while (iterator.hasNext()) {
				WebCacheRule cacheRule = iterator.next();
				if(UrlMatchHelper.isMatchHost(mHost,url,cacheRule)){
					isCache = true;
					break;
				}
			}
		}
		return isCache;
	}

	/**
	 * A cached entry is rejected only when both its MD5 and the expected value are non-empty and
	 * differ ignoring case; a missing expected value means the cached bytes are served as they
	 * are. Each miss or rejection is counted for statistics with "noCache" or "md5Err" before
	 * going to the network.
	 */
	private WebResourceResponse getWebResourceResponseFromCacheOrNetwork(final String url, Config config) {
		String encoding;
		WebResourceResponse webResourceResponse;
		Cache.Entry entry = getCacheEntry(url);
		if (entry != null) {
			/**
			 * 做MD5校验
			 */
			String oldMd5 = Md5Util.stringMD5(entry.data);
			String verify = (String) Config.getInstance().getVerifyMap().get(url);
			if (oldMd5!=null && !oldMd5.equals("") && verify!=null && !verify.equals("") && !oldMd5.equalsIgnoreCase(verify)) {
				SLog.e("oldMd5", oldMd5 + "");
				SLog.e("verify", verify + "");
				SLog.e("MD5校验不通过，需要从网络获取——ConfigWebResourceCacheManager", url + "");

				// MD5校验失败，去网络取
				ConfigWebResourceCacheManager.getInstance().delete(url);
				CacheNoMatchStatisticsUtil.addCacheNoMatchStatistics(Globals.getGlobalContext(), url, "md5Err");
				webResourceResponse = getWebResourceResponseFromNetwork(url, config);
			}else{
				encoding = entry.getCharset();
				// The MIME type is guessed from the URL, and the charset comes from the stored
				// entry.
				webResourceResponse = new WebResourceResponse(UrlMatchHelper.getMimeType(url), encoding,new ByteArrayInputStream(entry.data));
			}
		}else{
			CacheNoMatchStatisticsUtil.addCacheNoMatchStatistics(Globals
					.getGlobalContext(), url,"noCache");
			webResourceResponse = getWebResourceResponseFromNetwork(url, config);
		}
		return webResourceResponse;
	}

	/**
	 * The response is returned before the download ends; its stream blocks or waits until the
	 * listener sets the bytes, and a null stream marks failure or an empty response. The encoding
	 * starts as utf-8 and is replaced from the response headers on success.
	 */
	private WebResourceResponse getWebResourceResponseFromNetwork(final String url, Config config) {
		final CacheResInputStream cris = new CacheResInputStream(url);
		final WebResourceResponse wrs = new WebResourceResponse(UrlMatchHelper.getMimeType(url), "utf-8", cris);
		CacheResRequest req = new CacheResRequest(url, new Response.Listener<ByteArrayHeaderInfo>() {
			@Override
			public void onResponse(ByteArrayHeaderInfo response) {
				if (response == null) {
					cris.setInputStream(null);
				} else {
					SLog.e("正常加载资源完成", url+"");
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
		// The validity period is stored with the request so the cache entry gets the lifetime
		// worked out from the URL.
		long period = getCacheValidPeriod(url);
		req.setValidPeriod(period);
		req.setPriority(Request.Priority.HIGH);
		SLog.e("-----正常加载－add－url",url);
		WebCacheVolleyController.getInstance().addToRequestQueue(req);
		return wrs;
	}
	
	/**
	 * 获取本地缓存
	 * @return
	 */
	public Cache getCache(){
		return WebCacheVolleyController.getInstance().getCache();
	}

	/**
	 * 直接从本地缓存取文件
	 * @param url
	 * @return
	 */
	public Cache.Entry getCacheEntry(String url) {
		
		// Looks up by the hex MD5 of the URL. When the disk cache misses and it is a
		// WDiskBasedCache, it tries the bundled asset store under the same key.
		Cache mCache = getCache();
		if(mCache == null){
			return null;
		}
		Cache.Entry entry = null;
		String key = DigestUtils.md5ToHex(url);
		entry = mCache.get(key);
		if(entry == null && mCache instanceof WDiskBasedCache){
			WDiskBasedCache wbc = (WDiskBasedCache)mCache;
			entry = wbc.getFromAsset(key);
		}
		return entry;
	}

	/**
	 * 本地缓存中是否有这个文件
	 * @param url	
	 * @return	返回true 表示有缓存 返回false 表示没有缓存
	 */
	public boolean isHasCache(String url) {
	 Cache.Entry entry = getCacheEntry(url);
	 return entry != null;
	}
	

	/**
	 * 	删除某个缓存文件
	 * @param url
	 */
	public void delete(String url) {
		
		Cache mCache = getCache();
		
		if(mCache != null){
			// Uses the same key scheme as getCacheEntry, so a URL maps to the entry it was stored
			// under.
			String key = DigestUtils.md5ToHex(url);
			mCache.remove(key);
		}
		
	}
	/**
	 * 设置有效期
	 * @param url
	 * @return
	 */
	public long getCacheValidPeriod(String url){
		// Without the marker, the default is 30 days (2,592,000,000 ms). The 30L keeps this in
		// long, since the product overflows int. The default is replaced by the period of the
		// first extensionList entry whose extension equals the URL suffix. With the marker, the
		// digits after "native_cache=" up to the next "&" are used: for
		// a.js?native_cache=3600000&v=2 the value is 3600000. A value that is empty or not numeric
		// falls back to 7 days (604,800,000 ms).
		long validPeriod;
		Config config = Config.getInstance();
		if(!url.contains("native_cache=")) {
			validPeriod = 30L*24*60*60*1000;
			
			String suffix = UrlMatchHelper.getSuffix(url);

			for(int i=0;i<config.extensionList.size();i++) {
				ExtensionInfo ex = config.extensionList.get(i);
				if(ex.getExtension().equals(suffix)) {
					validPeriod = ex.getValidPeriod();
					break;
				}
			}
	
		}else {
			int markIndex = url.indexOf("native_cache=");
			String time;
			// The search for "&" starts at the marker, so the offset is relative to markIndex and
			// is added back when cutting the value.
			int divIndex = url.substring(markIndex).indexOf("&");
			if(divIndex != -1) {
				time = url.substring(markIndex+"native_cache=".length(),markIndex+divIndex);
			}else {
				time = url.substring(markIndex+"native_cache=".length());
			}
			try {
				validPeriod = Long.parseLong(time);
			} catch (NumberFormatException e) {
				validPeriod = 7*24*60*60*1000;
			}
			
		}
		return validPeriod;
	}
	
	/**
	 * 将缓存中的数据写入文件中
	 */
	public void flush() {
		WebCacheVolleyController.getInstance().flush();
	}

	/**
	 * 关闭缓存
	 */
	public void close() {
		WebCacheVolleyController.getInstance().close();
	}
	

	/**
	 * 
	 * 获取缓存目录
	 * 
	 * @return
	 */
	public String getCacheDir() {
		return WebCacheVolleyController.getInstance().getCacheDir();
	}
}

/*
 * Times each page load, logs slow loads, and answers resource requests by checking the configured
 * intercept rules and then the resource cache. onPageStarted clears the page-finished flag in
 * Config and stamps startTime, which onPageFinished uses to measure the delay.
 * shouldInterceptRequest blocks matching URLs with an empty response and serves cached ones when
 * caching is on outside debug builds. Otherwise it defers to the superclass, flagging the host
 * HybridWebView's DOM state on the first request that falls through.
 */
package com.company.sdk.webcustomconfig.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.company.sdk.util.GsonUtil;
import com.company.sdk.webcache.common.Globals;
import com.company.sdk.webcustomconfig.Config;
import com.company.sdk.webcustomconfig.intercept.WebInterceptRule;
import com.company.sdk.webcustomconfig.webcache.ConfigWebResourceCacheManager;
import com.company.sdk.webview.HybridWebView;
import com.company.sdk.webview.HybridWebViewClient;
import com.google.gson.Gson;
import com.raldavik.statistics.data.PageDelayLogInfo;
import com.raldavik.statistics.util.StatisticsUtil;
import com.raldavik.utils.SLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class ConfigWebViewClient extends HybridWebViewClient
{

	/**
	 * Set on the first request that reaches the superclass path and never cleared here, so
	 * setDomGetted(true) runs once per client instance.
	 */
	private boolean isResLoadingStarted = false;

	private long startTime;
	private long endTime;

	private Map<String, String> additionalHeaders;

	public void setAdditionalHeaders(Map<String, String> additionalHeaders)
	{
		this.additionalHeaders = additionalHeaders;
	}

	public ConfigWebViewClient(Context context)
	{
		super(context);
	}

	/**
	 * 当页面开始加载时，记录开始时间，设置标志为 false 标示为页面未加载完成
	 */

	@Override
	public void onPageStarted(WebView view, String url, Bitmap bitmap)
	{
		super.onPageStarted(view, url, bitmap);
		Config.getInstance().setPageFinished(false);
		startTime = System.currentTimeMillis();
		SLog.e("页面加载开始", url);
	}

	/**
	 * 有2个作用： 1.设置标志为 true 标示为页面已加载完成
	 * 2.计算整个页面加载完成时间，若超过了3000毫秒，则将该请求记录下来，用于监控
	 */

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		// 标示为页面加载完成
		Config.getInstance().setPageFinished(true);
		endTime = System.currentTimeMillis();
		// A zero startTime means no page start was seen, so nothing is measured. Example: a start
		// at 10,000 ms and a finish at 13,500 ms give a delay of 3500, which is over 3000 and is
		// logged; a delay of exactly 3000 is not.
		if (startTime > 0)
		{
			long delay = endTime - startTime;
			// 延迟超过3秒，则上报
			if (delay > 3000)
			{
				PageDelayLogInfo pDelay = new PageDelayLogInfo();
				pDelay.setDelay(delay + "");
				pDelay.setpTag(url);
				Gson gson = GsonUtil.getGsonInstance();
				try
				{
					String pLogString = gson.toJson(pDelay);
					StatisticsUtil util = new StatisticsUtil(Globals.getGlobalContext());
					util.insertLog("", "pDelay", pLogString);
				}
				catch (Exception e)
				{
				}
			}
		}
		SLog.e("页面加载完成", url);

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * 遍历规则列表，判断该url是否应该拦截，如果拦截，则返回一个空的WebResourceResponse。
	 *
	 * 如果未拦截，并且开启了缓存，从缓存管理器中取，如果不为空，直接返回, 如果缓存中没有，才真正去做网络请求
	 */

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public WebResourceResponse shouldInterceptRequest(WebView view, String url)
	{
		try
		{
			Context ctx = Globals.getGlobalContext();
			Config config = Config.getInstance();
			// data:image URLs skip the rules but can still be served from the cache below.
			if (!url.contains("data:image/"))
			{
				for (WebInterceptRule rule : config.interceptRules)
				{
					if (rule.shouldIntercept(mHost, url))
					{
						// 如果拦截了请求，则将该url记录到logs中
						if (ctx != null)
							new StatisticsUtil(Globals.getGlobalContext()).insertLog("0", "intercept", url + "");

						// A null MIME type, encoding and body block the resource. The first
						// matching rule wins.
						return new WebResourceResponse(null, null, null);
					}
				}
			}
			// Headers are put on the shared cache manager just before each lookup.
			if (!Globals.isDebug() && config.cacheOn) {
				ConfigWebResourceCacheManager.getInstance().setAdditionalHeaders(additionalHeaders);
				WebResourceResponse response = ConfigWebResourceCacheManager
						.getInstance().getCachedWebResource(mHost, url);
				if (null != response)
				{
					return response;
				}
			}
			// The cast requires the client to be attached to a HybridWebView; a failed cast falls
			// to the catch below.
			if (!isResLoadingStarted)
			{
				((HybridWebView) view).setDomGetted(true);
				isResLoadingStarted = true;
			}

		}
		catch (Exception e)
		{
			new StatisticsUtil(Globals.getGlobalContext());
		}
		return super.shouldInterceptRequest(view, url);
	}
}

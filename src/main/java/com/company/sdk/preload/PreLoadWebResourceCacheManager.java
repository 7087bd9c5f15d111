/*
 * Keeps cached copies of configured web pages and their dependent resources current, by checking
 * the cache and queuing Volley requests for whatever is missing or stale. forceRefreshAndPreload
 * reads the force-refresh list and checks it against the cache. It then tells the notice listener
 * through the handler whether a refresh is needed, records each page's verify value, and polls
 * until the page has finished and the network is idle before calling startPreLoad.
 * startForceRefresh works on a separate thread: it counts the items, posts a start message and
 * hands the list to forceRefreshOrPrePackage. That method and the request callbacks advance
 * curForceRefreshCount together. Every listener call is made from a main-looper Handler, keyed by
 * the message codes below.
 */
package com.company.sdk.preload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.qiangqu.data.ByteArrayHeaderInfo;
import com.android.volley.qiangqu.toolbox.CacheResRequest;
import com.android.volley.qiangqu.toolbox.VolleyGlobals;
import com.android.volley.qiangqu.toolbox.util.Md5Util;
import com.company.sdk.WebCacheVolleyController;
import com.company.sdk.util.GsonUtil;
import com.company.sdk.util.NetworkUtil;
import com.company.sdk.webcache.common.Globals;
import com.company.sdk.webcustomconfig.Config;
import com.company.sdk.webcustomconfig.data.CacheResInfo;
import com.company.sdk.webcustomconfig.listener.ForceRefreshListener;
import com.company.sdk.webcustomconfig.listener.ForceRefreshNoticeListener;
import com.company.sdk.webcustomconfig.util.ConfigStorageUtil;
import com.company.sdk.webcustomconfig.webcache.ConfigWebResourceCacheManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldavik.statistics.util.ForceRefreshStatisticsUtil;
import com.raldavik.statistics.util.JsonParserErrorStatisticsUtil;
import com.raldavik.statistics.util.StatisticsUtil;
import com.raldavik.utils.SLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 类名：PreLoadWebResourceCacheManager.java
 * 功能：webview资源预加载管理器
 *
 */
public class PreLoadWebResourceCacheManager {

	/**
	 * Counts items found already cached or loaded successfully, across both preload and forced
	 * refresh. It is raised from worker loops and from request callbacks, and is reset only
	 * through the setter.
	 */
	private int loadSuccessResCount = 0;// 成功加载资源个数
	/**
	 * Reset to 0 when each forced-refresh run starts. It goes up once per item, whether the item
	 * was found in the cache, loaded or failed, and is compared with the total to choose between a
	 * FINISH and a PROGRESS message.
	 */
	private int curForceRefreshCount = 0;// 当前强制更新加载个数

	/**
	 * Set by startForceRefresh and read only inside the handler, so a null listener just
	 * suppresses the callbacks.
	 */
	private ForceRefreshListener forceRefreshListener;
	/**
	 * Set by forceRefreshAndPreload before any notice message is posted.
	 */
	private ForceRefreshNoticeListener noticeListener;

	/**
	 * Stamped when START is handled; endTime minus startTime is reported as the refresh delay,
	 * with 1 on finish and 0 on failure.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Every request is queued under this single tag, both forced and normal preload requests, so a
	 * cancel by this tag after a forced failure also drops queued preload requests.
	 */
	private String forceRefreshTag = new String("force-refresh-tag");

	/**
	 * Used only as a target for 1.5 s timed waits in preLoadOrPrePackage. Nothing in this class
	 * calls notify on it, so each wait runs its full length unless the thread is interrupted.
	 */
	private final Object mLock = new Object();
	/**
	 * 强制刷新开始
	 */
	public static final int FORCE_REFRESH_START_WHAT = 1;
	/**
	 * 强制刷新成功结束
	 */
	public static final int FORCE_REFRESH_FINISH_WHAT = 2;
	/**
	 * 强制刷新失败
	 */
	public static final int FORCE_REFRESH_FAIL_WHAT = 3;
	/**
	 * 强制刷新进度改变
	 */
	public static final int FORCE_REFRESH_PROGRESS_CHANGED_WHAT = 4;
	/**
	 * 是否需要强制刷新
	 */
	public static final int FORCE_REFRESH_NOTICE_WHAT = 5;
	/**
	 * 不需要强制刷新
	 */
	public static final int NO_NEED_FORCE_REFRESH = 6;

	/**
	 * Bound to the main looper, so listeners run on the UI thread whichever thread posted the
	 * message. Any exception a listener throws is caught below and reported to statistics instead
	 * of crashing the looper.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FORCE_REFRESH_START_WHAT:
					startTime = System.currentTimeMillis();
					if (forceRefreshListener != null) {
						SLog.e("强制更新", "开始");
						// arg2 carries the total item count computed in startForceRefresh.
						forceRefreshListener.onStarted(msg.arg2);
					}
					break;
				case FORCE_REFRESH_FINISH_WHAT:
					endTime = System.currentTimeMillis();
					ForceRefreshStatisticsUtil.addForceRefreshDelayStatistics(Globals.getGlobalContext(),
							(endTime - startTime), 1);
					if (forceRefreshListener != null) {
						SLog.e("强制更新", "成功");
						forceRefreshListener.onFinished(msg.arg2);
					}
					break;
				case FORCE_REFRESH_FAIL_WHAT:
					endTime = System.currentTimeMillis();
					ForceRefreshStatisticsUtil.addForceRefreshDelayStatistics(Globals.getGlobalContext(),
							(endTime - startTime), 0);
					if (forceRefreshListener != null) {
						SLog.e("强制更新", "失败");
						// arg1 is the running count including the failed item, and arg2 is the
						// total.
						forceRefreshListener.onFailed(msg.arg1, msg.arg2);
					}
					break;
				case FORCE_REFRESH_PROGRESS_CHANGED_WHAT:
					if (forceRefreshListener != null) {
						if (msg != null) {
							SLog.e("强制更新", "进度-arg1＝" + msg.arg1);
							SLog.e("强制更新", "进度-arg2＝" + msg.arg2);
							// Integer percentage, used only for the log: arg1 3 and arg2 8 give
							// 300 / 8 = 37.
							int cur = msg.arg1 * 100 / msg.arg2;
							SLog.e("强制更新", "进度＝" + cur);
						}
						forceRefreshListener.onProgressChanged(msg.arg1, msg.arg2);
					}
					break;
				case FORCE_REFRESH_NOTICE_WHAT:
					if (noticeListener != null) {
						noticeListener.needForceRefresh(true);
					}
					break;
				case NO_NEED_FORCE_REFRESH:
					if (noticeListener != null) {
						noticeListener.needForceRefresh(false);
					}
					break;
				}
			} catch (Exception e) {
				StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
				statisticsUtil.addExceptionStatistics(e);
			}
		}
	};
	// 主url--verify暂存表
	private HashMap<String, String> verifyMap = new HashMap<String, String>();

	/**
	 * 获取主url--verify暂存表 主要用于统计
	 * 
	 * @return
	 */
	public HashMap<String, String> getVerifyMap() {
		// Returns the live map, which each forceRefreshAndPreload call clears and refills.
		return verifyMap;
	}

	// 单例实现
	private static class SingletonHolder {
		/**
		 * Holder idiom: the instance is created on the first getInstance call, and JVM class
		 * initialisation guarantees there is exactly one.
		 */
		static final PreLoadWebResourceCacheManager INSTANCE = new PreLoadWebResourceCacheManager();
	}

	public static PreLoadWebResourceCacheManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 获得成功加载资源个数
	 * 
	 * @return 成功加载资源个数
	 */
	public int getLoadSuccessResCount() {
		return loadSuccessResCount;
	}

	/**
	 * 设置成功加载资源个数
	 * 
	 * @param loadSuccessResCount
	 */
	public void setLoadSuccessResCount(int loadSuccessResCount) {
		this.loadSuccessResCount = loadSuccessResCount;
	}

	/**
	 * 1：判断是否需要强制更新 2：预加载
	 *
	 * @param noticeListener
	 */
	public void forceRefreshAndPreload(ForceRefreshNoticeListener noticeListener) {
		
		try {
			this.noticeListener = noticeListener;
			boolean isNeedForceRefresh = false;
			// Cleared so the map holds only the verify values from the current configuration.
			verifyMap.clear();
			// 从配置文件中读取强制更新列表
			ConfigStorageUtil configStorageUtil = new ConfigStorageUtil(Globals.getGlobalContext());
			Gson gson = GsonUtil.getGsonInstance();
			ArrayList<CacheResInfo> forceRefersh = null;
			Type listType = new TypeToken<ArrayList<CacheResInfo>>() {
			}.getType();
			String forceRefershStr = null;
			try {
				forceRefershStr = configStorageUtil.getForceRefresh();
				forceRefersh = gson.fromJson(forceRefershStr, listType);
			} catch (Exception e) {
				JsonParserErrorStatisticsUtil.addJsonParserErrorStatistics(Globals.getGlobalContext(),
						"" + forceRefershStr, e);
				// A parse failure returns before the preload timer is set, so nothing is preloaded
				// and no notice is sent.
				return;
			}
			// When the list is null or empty, neither notice message is posted, so the notice
			// listener is never called.
			if (forceRefersh != null && forceRefersh.size() > 0) {
				// 强制更新列表中的主页面 及 资源是否需要更新
				for (int i = 0; i < forceRefersh.size(); i++) {
					String mainUrl = forceRefersh.get(i).getMainUrl();
					String verify = forceRefersh.get(i).getVerify();
					// The entry is stored before the check, so after an early break the map holds
					// force entries only up to the page that broke the loop.
					verifyMap.put(mainUrl, verify);
					// Besides answering, this check deletes a cached page whose MD5 does not
					// match. The scan stops at the first page or resource that needs the network,
					// e.g. page A matches but its resource b.js is not cached, so the result is
					// true and later entries are not checked.
					boolean isNeedFromNetworkLoadMainUrl = getInstance().judgeNeedFromNetworkLoadMainPage(mainUrl,
							verify);
					if (isNeedFromNetworkLoadMainUrl) {
						isNeedForceRefresh = true;
						SLog.e("主页面需要强制更新", "主页面需要强制更新");
						break;
					} else {
						List<String> includeRes = forceRefersh.get(i).getIncludeRes();
						// 从Normal中读取相对资源路径的前缀
						String resBase = configStorageUtil.getResBase();
						// includeRes must be non-null. A null list throws here, and the outer
						// catch then skips both the notice and the preload timer.
						for (int j = 0; j < includeRes.size(); j++) {
							String includeResUrl = includeRes.get(j);
							boolean isNeedFromNetworkLoadRes = getInstance().judgeNeedFromNetworkLoadRes(includeResUrl,
									resBase);
							if (isNeedFromNetworkLoadRes) {
								isNeedForceRefresh = true;
								SLog.e("资源需要强制更新", "资源需要强制更新");
								break;
							}
						}
						if (isNeedForceRefresh) {
							break;
						}
					}
				}
				SLog.e("是否需要强制更新——0", "" + isNeedForceRefresh);
				// 通知是否需要强制更新
				if (isNeedForceRefresh) {
					// 通知需要强制刷新
					Message msg = handler.obtainMessage();
					msg.what = FORCE_REFRESH_NOTICE_WHAT;
					handler.sendMessage(msg);
				} else {
					// 通知不需要强制刷新
					Message msg = handler.obtainMessage();
					msg.what = NO_NEED_FORCE_REFRESH;
					handler.sendMessage(msg);
				}
			}
	
			// 从配置文件中读取预加载列表
			String normalStr = configStorageUtil.getNormal();
			ArrayList<CacheResInfo> normal = null;
			try {
				normal = gson.fromJson(normalStr, listType);
			} catch (Exception e) {
				JsonParserErrorStatisticsUtil.addJsonParserErrorStatistics(Globals.getGlobalContext(), "" + normalStr,
						e);
				return;
			}
			if (normal != null && normal.size() > 0) {
				// 记录预加载列表主页面的verify
				for (int i = 0; i < normal.size(); i++) {
					String mainUrl = normal.get(i).getMainUrl();
					String verify = normal.get(i).getVerify();
					// Entries from the normal list are put after the force entries, so they
					// overwrite any force entry with the same main URL.
					verifyMap.put(mainUrl, verify);
				}
			}
	
			// Timer runs its task on its own background thread, so startPreLoad, with its 1.5 s
			// waits, blocks that thread and not the caller.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
	
				@Override
				public void run() {
					// 轮询主页面是否加载完&&网络资源是否空闲
					if (Config.getInstance().isPageFinished() && VolleyGlobals.isNetworkFree()) {
						// Cancelling lets the current run finish but stops later runs, so preload
						// starts once even though the task repeats.
						stopTimer(timer);
						// 开始预加载
						startPreLoad();
					}
				}
			};
			// Checks first with no delay and then every 1000 ms until both conditions hold.
			timer.schedule(task, 0, 1 * 1000l);
		} catch (Exception e) {
			StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
			statisticsUtil.addExceptionStatistics(e);
		}
	}

	private void stopTimer(Timer timer) {
		timer.cancel();// 退出计时器
		// purge removes the cancelled tasks from the timer's queue.
		timer.purge();// 清除计时器任务列表
	}

	/**
	 * 1：获取预加载列表 2：开始预加载
	 */
	public void startPreLoad() {
		
		try {
			ConfigStorageUtil configStorageUtil = new ConfigStorageUtil(Globals.getGlobalContext());
			final Gson gson = GsonUtil.getGsonInstance();
			String resBase = configStorageUtil.getResBase();

			Type listType = new TypeToken<ArrayList<CacheResInfo>>() {
			}.getType();

			// Reads the preload list from configuration on every call, so this works even when it
			// is called without forceRefreshAndPreload.
			String normalStr = configStorageUtil.getNormal();
			
			ArrayList<CacheResInfo> normal = null;
			try {
				normal = gson.fromJson(normalStr, listType);
			} catch (Exception e) {
				JsonParserErrorStatisticsUtil.addJsonParserErrorStatistics(Globals.getGlobalContext(), "" + normalStr,
						e);
				return;
			}
			// false selects the paced mode, which waits for the page to finish and the network to
			// be idle between requests. A null list reaches preLoadOrPrePackage, throws there and
			// is reported.
			preLoadOrPrePackage(normal, resBase, false);
		} catch (Exception e) {
			StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
			statisticsUtil.addExceptionStatistics(e);
		}
	}

	/**
	 * 1：获取强制刷新列表 2：开始强制刷新
	 *
	 * @param forceRefreshListener
	 */
	public void startForceRefresh(ForceRefreshListener forceRefreshListener) {
		
		try {
			this.forceRefreshListener = forceRefreshListener;
			// 获取强制刷新列表
			new Thread(new Runnable() {
				@Override
				public void run() {
					ConfigStorageUtil configStorageUtil = new ConfigStorageUtil(Globals.getGlobalContext());
					Gson gson = GsonUtil.getGsonInstance();
					ArrayList<CacheResInfo> forceRefersh = null;
					String resBase = configStorageUtil.getResBase();
					String forceRefershStr = configStorageUtil.getForceRefresh();
	
					Type listType = new TypeToken<ArrayList<CacheResInfo>>() {
					}.getType();
	
					int forceRefreshTotalCount = 0;
					try {
						forceRefersh = gson.fromJson(forceRefershStr, listType);
					} catch (Exception e) {
						JsonParserErrorStatisticsUtil.addJsonParserErrorStatistics(Globals.getGlobalContext(), ""
								+ forceRefershStr, e);
						return;
					}
					// An empty or missing list parses to null: there is nothing to refresh.
					if (forceRefersh == null) {
						return;
					}
	
					// 总数 = 每个主页面 + 其依赖资源
					for (int i = 0; i < forceRefersh.size(); i++) {
						int size = forceRefersh.get(i).getIncludeRes().size();
						forceRefreshTotalCount = forceRefreshTotalCount + 1 + size;
					}
	
					// 开始强制更新
					Message msg = handler.obtainMessage();
					// START goes through the same handler before any request is queued, so it is
					// handled before any progress, finish or fail message.
					msg.what = FORCE_REFRESH_START_WHAT;
					msg.arg2 = forceRefreshTotalCount;
					handler.sendMessage(msg);
	
					forceRefreshOrPrePackage(forceRefreshTotalCount, forceRefersh, resBase, false);
				}
			}).start();
		} catch (Exception e) {
			StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
			statisticsUtil.addExceptionStatistics(e);
		}
	}

	/**
	 * 判断主页面是否需要从网络加载——MD5校验
	 *
	 * @param mainUrl
	 * @param verify
	 * @return true：需要从网络加载 false：不需要从网络加载
	 */
	public boolean judgeNeedFromNetworkLoadMainPage(String mainUrl, String verify) {
		// 如果mainUrl 符合缓存规则——则从缓存中取出mainUrl对应的data
		// 对data进行MD5校验
		boolean isNeedFromNetworkLoad = false;
		// A URL outside the caching rules never needs the network. A URL inside them needs it when
		// there is no cache entry, or when the MD5 of the cached bytes differs from verify.
		if (ConfigWebResourceCacheManager.getInstance().isNeedCache(mainUrl)) {
			Cache.Entry cacheEntry = ConfigWebResourceCacheManager.getInstance().getCacheEntry(mainUrl);
			if (cacheEntry != null) {
				String oldMd5 = Md5Util.stringMD5(cacheEntry.data);
				// The comparison ignores case, so an uppercase verify still matches a lowercase
				// digest. On a mismatch the entry is deleted, so a second check of the same page
				// finds no entry and still returns true.
				if (!oldMd5.equalsIgnoreCase(verify)) {
					SLog.e("------verify", "" + verify);
					SLog.e("------oldMd5", "" + oldMd5);
					SLog.e("------md5校验不通过", "" + mainUrl);
					// 删除过期的文件
					ConfigWebResourceCacheManager.getInstance().delete(mainUrl);
					isNeedFromNetworkLoad = true;
				}
			} else {
				isNeedFromNetworkLoad = true;
			}
		} else {
			// 不符合缓存规则则不需要从网络加载
			isNeedFromNetworkLoad = false;
			SLog.e("------不需要从网络加载", "" + mainUrl);
		}
		return isNeedFromNetworkLoad;
	}

	/**
	 * 判断资源是否需要从网络加载
	 *
	 * @param resUrl
	 * @return true：需要从网络加载 false：不需要从网络加载
	 */
	public boolean judgeNeedFromNetworkLoadRes(String resUrl, String resBase) {
		boolean isNeedFromNetworkLoad = false;
		// Relative resource paths are joined with resBase first, so the cache is checked under the
		// full URL.
		String url = reconsitutionUrl(resUrl, resBase);
			if (ConfigWebResourceCacheManager.getInstance().isNeedCache(url)) {
				// For resources only the presence of a cache entry is checked, not its content.
				if (ConfigWebResourceCacheManager.getInstance().isHasCache(url)) {
					// 有diskCache——不需要从网络加载
					isNeedFromNetworkLoad = false;
				} else {
					isNeedFromNetworkLoad = true;
				}
			} else {
				// 不符合缓存规则则不需要从网络加载
				isNeedFromNetworkLoad = false;
				SLog.e("------不需要从网络加载,不符合缓存规则", "" + url);
			}
		return isNeedFromNetworkLoad;
	}

	/**
	 * 添加强制刷新统计
	 *
	 * @param verify
	 * @param url
	 * @param isSuccess
	 */
	private void addForceRefreshStatistics(String verify, String url, boolean isSuccess) {
		ForceRefreshStatisticsUtil.addForceRefreshStatistics(Globals.getGlobalContext(), verify, isSuccess, url);
	}

	/**
	 * 强制刷新-从网络加载资源
	 *
	 * @param verify
	 * @param url
	 * @param priroty
	 * @param isPrePackaged 是否是打包加载 true 是 false 否
	 */
	private void forceRefreshLoadResFromNetwork(final int totalCount, String verify, final String url,
			Request.Priority priroty, final boolean isPrePackaged) {
		CacheResRequest headerInfoObjectRequest = new CacheResRequest(url,
				new Response.Listener<ByteArrayHeaderInfo>() {
			@Override
			public void onResponse(ByteArrayHeaderInfo response) {

				// A success needs both a response and non-null data; anything else is handled as a
				// failure.
				if (response != null && response.getData() != null) {

					SLog.e("强制更新-成功－url", "" + url);
					// Success and failure both advance the shared count, so the count reaches the
					// total only after every item has been answered.
					curForceRefreshCount++;
					SLog.e("curForceRefreshCount", "" + curForceRefreshCount);
					SLog.e("totalCount", "" + totalCount);
					loadSuccessResCount++;
					if (!isPrePackaged) {
						// 打点 成功
						addForceRefreshStatistics("", url, true);

						// FINISH is sent only when the shared counter equals the total exactly.
						// Locally counted items in forceRefreshOrPrePackage also advance the
						// counter and send it too, so whichever item is counted last sends it.
						if (curForceRefreshCount == totalCount) {
							Message msg = handler.obtainMessage();
							msg.what = FORCE_REFRESH_FINISH_WHAT;
							msg.arg2 = totalCount;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = FORCE_REFRESH_PROGRESS_CHANGED_WHAT;
							msg.arg1 = curForceRefreshCount;
							msg.arg2 = totalCount;
							handler.sendMessage(msg);
						}
					}
				} else {
					SLog.e("强制更新-失败－url-1", "" + url);
					curForceRefreshCount++;
					// 打点 失败
					if (!isPrePackaged) {
						addForceRefreshStatistics("", url, false);
						Message msg = handler.obtainMessage();
						msg.what = FORCE_REFRESH_FAIL_WHAT;
						msg.arg1 = curForceRefreshCount;
						msg.arg2 = totalCount;
						handler.sendMessage(msg);
					}
					// After a failure, every other request still queued under the shared tag is
					// cancelled.
					WebCacheVolleyController.getInstance().cancelPendingRequests(forceRefreshTag);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				SLog.e("强制更新-失败－url-2", "" + url);
				if (error != null) {
					SLog.e("强制更新-失败－原因", "" + error.toString());
				}
				curForceRefreshCount++;
				if (!isPrePackaged) {
					addForceRefreshStatistics("", url, false);
					Message msg = handler.obtainMessage();
					msg.what = FORCE_REFRESH_FAIL_WHAT;
					msg.arg1 = curForceRefreshCount;
					msg.arg2 = totalCount;
					handler.sendMessage(msg);
				}
				WebCacheVolleyController.getInstance().cancelPendingRequests(forceRefreshTag);
			}
		});
		// 添加过期时间
		headerInfoObjectRequest.setValidPeriod(ConfigWebResourceCacheManager.getInstance().getCacheValidPeriod(url));
		headerInfoObjectRequest.setPriority(priroty);
		WebCacheVolleyController.getInstance().addToRequestQueue(headerInfoObjectRequest, forceRefreshTag);
	}

	/**
	 * 普通——预加载
	 *
	 * @param url
	 * @param priroty
	 */
	private void normalLoadResFromNetwork(final String url, Request.Priority priroty) {
		CacheResRequest headerInfoObjectRequest = new CacheResRequest(url,
				new Response.Listener<ByteArrayHeaderInfo>() {
			@Override
			public void onResponse(ByteArrayHeaderInfo response) {
				// Unlike the forced path, any non-null response counts as a success here, even if
				// it carries no data.
				if (response != null) {
					SLog.e("预加载－url", "" + url);
					loadSuccessResCount++;
				} else {
					SLog.e("预加载-失败－url", "" + url);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					// Failures are logged only when a network response with a status code is
					// present. Otherwise they are silent and nothing is counted.
					if (error.networkResponse != null) {
						SLog.e("预加载-失败－url", "" + url + "statusCode=" + error.networkResponse.statusCode);
					}
				}
			}
		});
		// 添加过期时间
		headerInfoObjectRequest.setValidPeriod(ConfigWebResourceCacheManager.getInstance().getCacheValidPeriod(url));
		headerInfoObjectRequest.setPriority(priroty);
		SLog.e("-------预加载add_url", url);
		WebCacheVolleyController.getInstance().addToRequestQueue(headerInfoObjectRequest, forceRefreshTag);
	}

	/**
	 * 强制更新领取离线包连接并加载，兼容强制更新并预加载
	 *
	 * @param forceRefresh
	 * @param resBase
	 */
	public void forceRefreshOrPrePackage(int totalCount, List<CacheResInfo> forceRefresh, String resBase,
			boolean isPrePackage) {
		// A null list sends no messages at all. The caller has already posted START in that case
		// only when the list is non-null.
		if (forceRefresh != null) {
			try {
				// Only the refresh counter is reset; loadSuccessResCount keeps accumulating across
				// runs.
				curForceRefreshCount = 0;
				for (int i = 0; i < forceRefresh.size(); i++) {
					String mainUrl = forceRefresh.get(i).getMainUrl();
					String verify = forceRefresh.get(i).getVerify();
					// 主页面从网络加载true 否则 false
					boolean isNeedFromNetworkLoadMainUrl = judgeNeedFromNetworkLoadMainPage(
							mainUrl, verify);
					// 主页面依赖的资源
					List<String> includeRes = forceRefresh.get(i).getIncludeRes();
					// When the page needs the network, its resources are handled first and the
					// page is queued last, all at IMMEDIATE priority.
					if (isNeedFromNetworkLoadMainUrl) {
						for (int j = 0; j < includeRes.size(); j++) {
							boolean isNeedFromNetworkLoadRes = judgeNeedFromNetworkLoadRes(
									includeRes.get(j), resBase);
							if (isNeedFromNetworkLoadRes) {
								// 需要从网络加载资源 -- 走请求
								String url = reconsitutionUrl(includeRes.get(j), resBase);
								forceRefreshLoadResFromNetwork(totalCount, "", url, Request.Priority.IMMEDIATE,
										isPrePackage);
							} else {
								// 不需要从网络加载资源 -- 计数
								curForceRefreshCount++;
								loadSuccessResCount++;
								SLog.e("curForceRefreshCount", "" + curForceRefreshCount);
								SLog.e("totalCount", "" + totalCount);
								if (!isPrePackage) {
									Message msg = handler.obtainMessage();
									// A locally counted item may be the last one. With a total of
									// 3 and the page and both resources cached, the messages are
									// PROGRESS 1, PROGRESS 2 and FINISH 3.
									msg.what = curForceRefreshCount == totalCount ? FORCE_REFRESH_FINISH_WHAT
											: FORCE_REFRESH_PROGRESS_CHANGED_WHAT;
									msg.arg1 = curForceRefreshCount;
									msg.arg2 = totalCount;
									handler.sendMessage(msg);
								}
							}
						}
						// 主页面
						forceRefreshLoadResFromNetwork(totalCount, verify, mainUrl, Request.Priority.IMMEDIATE,
								isPrePackage);
					} else {
						// Same resource handling as above. The main page is counted locally after
						// its resources, because it needs no request.
						for (int j = 0; j < includeRes.size(); j++) {
							boolean isNeedFromNetworkLoadRes = judgeNeedFromNetworkLoadRes(
									includeRes.get(j), resBase);
							if (isNeedFromNetworkLoadRes) {
								// 需要从网络加载资源 -- 走请求
								String url = reconsitutionUrl(includeRes.get(j), resBase);
								forceRefreshLoadResFromNetwork(totalCount, "", url, Request.Priority.IMMEDIATE,
										isPrePackage);
							} else {
								// 不需要从网络加载资源 -- 计数
								curForceRefreshCount++;
								loadSuccessResCount++;
								SLog.e("curForceRefreshCount", "" + curForceRefreshCount);
								SLog.e("totalCount", "" + totalCount);
								if (!isPrePackage) {
									Message msg = handler.obtainMessage();
									msg.what = curForceRefreshCount == totalCount ? FORCE_REFRESH_FINISH_WHAT
											: FORCE_REFRESH_PROGRESS_CHANGED_WHAT;
									msg.arg1 = curForceRefreshCount;
									msg.arg2 = totalCount;
									handler.sendMessage(msg);
								}
							}
						}
						// 主页面无需更新，直接计数
						curForceRefreshCount++;
						loadSuccessResCount++;
						SLog.e("curForceRefreshCount", "" + curForceRefreshCount);
						SLog.e("totalCount", "" + totalCount);
						if (!isPrePackage) {
							Message msg = handler.obtainMessage();
							msg.what = curForceRefreshCount == totalCount ? FORCE_REFRESH_FINISH_WHAT
									: FORCE_REFRESH_PROGRESS_CHANGED_WHAT;
							msg.arg1 = curForceRefreshCount;
							msg.arg2 = totalCount;
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
				statisticsUtil.addExceptionStatistics(e);
			}
		}
	}

	/**
	 * 预加载领取离线包连接并加载，使用队列
	 *
	 * @param preLoad
	 * @param resBase
	 * @param isPrePackage
	 */
	public void preLoadOrPrePackage(List<CacheResInfo> preLoad, String resBase, boolean isPrePackage) {

		try {
			// The whole preload is skipped unless Wi-Fi is available at the start.
			if (NetworkUtil.isWifiAvailable(Globals.getGlobalContext())) {
				for (int i = 0; i < preLoad.size(); i++) {
					// 主页面依赖的资源
					List<String> includeRes = preLoad.get(i).getIncludeRes();
					for (int j = 0; j < includeRes.size(); j++) {

						// 进入下次循环前有可能已经不是wifi了，需要循环中判断
						boolean isNeedFromNetworkLoadRes = judgeNeedFromNetworkLoadRes(includeRes.get(j), resBase);
						if (isNeedFromNetworkLoadRes) {
							// 需要从网络加载资源 -- 是否是WIFI
							if (NetworkUtil.isWifiAvailable(Globals.getGlobalContext())) {

								// Paced mode queues a resource only when the page has finished and
								// the network is idle. Pre-package mode queues it at once.
								if (!isPrePackage) {
									// 主页面加载完&&网络资源空闲,再加到请求队列里，否则重试当前资源
									if (Config.getInstance().isPageFinished() && VolleyGlobals.isNetworkFree()) {
										// 添加到网络请求队列
										String url = reconsitutionUrl(includeRes.get(j), resBase);
										normalLoadResFromNetwork(url, Request.Priority.LOW);
									} else {
										// Decrementing j retries the same resource on the next
										// pass: with j at 2, the loop increment brings it back to
										// 2 after the wait.
										j--;
									}
									// 等待1.5s
									synchronized (mLock) {
										try {
											mLock.wait(1500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								} else {
									String url = reconsitutionUrl(includeRes.get(j), resBase);
									normalLoadResFromNetwork(url, Request.Priority.LOW);
								}
							} else {
								// Losing Wi-Fi ends the whole preload, not just this entry.
								return;
							}
						} else {
							// Resources already cached, or outside the caching rules, count as
							// successes.
							loadSuccessResCount++;
						}
					}
					// The main page is checked after its resources, and a cached page with a
					// mismatched MD5 is deleted by this check.
					boolean needRefreshMainPage = judgeNeedFromNetworkLoadMainPage(
							preLoad.get(i).getMainUrl(), preLoad.get(i).getVerify());
					if (needRefreshMainPage) {
						if (!isPrePackage) {
							// 轮询主页面是否加载完&&网络资源是否空闲,再加到请求队列里
							while (!Config.getInstance().isPageFinished()
									|| (!VolleyGlobals.isNetworkFree()
											&& NetworkUtil.isWifiAvailable(Globals.getGlobalContext()))) {
								// 等待1.5s
								synchronized (mLock) {
									try {
										mLock.wait(1500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							if (NetworkUtil.isWifiAvailable(Globals.getGlobalContext())) {
								normalLoadResFromNetwork(preLoad.get(i).getMainUrl(), Request.Priority.LOW);
							} else {
								return;
							}
						} else {
							// Pre-package mode does not wait, and without Wi-Fi it skips this page
							// instead of returning.
							if (NetworkUtil.isWifiAvailable(Globals.getGlobalContext())) {
								normalLoadResFromNetwork(preLoad.get(i).getMainUrl(), Request.Priority.LOW);
							}
						}
					} else {
						// A page that needs no network, because it matches or falls outside the
						// caching rules, counts as a success.
						loadSuccessResCount++;
					}
				}
			}
		} catch (Exception e) {
			StatisticsUtil statisticsUtil = new StatisticsUtil(Globals.getGlobalContext());
			statisticsUtil.addExceptionStatistics(e);
		}
	}

	private String reconsitutionUrl(String resUrl, String resBase) {
		// Anything starting with "http", https included, is used unchanged.
		if (resUrl.startsWith("http")) {
			return resUrl;
		}
		StringBuilder sb = new StringBuilder();
		// Joined with no separator added, so "B/" plus "js/a.js" gives "B/js/a.js". A null resBase
		// is appended as the text "null".
		sb.append(resBase).append(resUrl);
		return sb.toString();
	}
}

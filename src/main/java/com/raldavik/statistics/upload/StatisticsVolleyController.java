/*
 * Process-wide singleton holding a lazily built Volley RequestQueue for statistics requests, plus
 * helpers for the queue's WCache. The queue is created on first use with an HTTP stack whose
 * client user agent is "package/versionCode" and a cache name derived from the package name. Later
 * calls reuse the same queue. The enqueue and cache helpers create the queue on demand and skip
 * enqueueing when it could not be made.
 */
package com.raldavik.statistics.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.android.volley.DigestUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.raldavik.WCache;
import com.android.volley.raldavik.toolbox.HttpClientEntityBodyStack;
import com.android.volley.toolbox.Volley;

public class StatisticsVolleyController {
    public static final String TAG = StatisticsVolleyController.class
            .getSimpleName();

    private static StatisticsVolleyController mInstance;
    private RequestQueue mRequestQueue;
    /**
     * Combined with the package name, e.g. com.a.b gives "com_a_b_volley_static_cache".
     */
    private static final String DEFAULT_UNIQUE_NAME = "volley_static_cache";

    public static synchronized StatisticsVolleyController getInstance() {
        if (mInstance == null) {
            mInstance = new StatisticsVolleyController();
        }
        return mInstance;
    }

    /**
     * If the package lookup fails, the exception is swallowed and null is returned; the next call
     * tries again.
     */
    public RequestQueue getRequestQueue(Context ctx) {
        if (mRequestQueue == null)
            try {
                String name = ctx.getPackageName();
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(name, 0);
                StringBuilder sb = new StringBuilder(name)
                        .append("/")
                        .append(packageInfo.versionCode);
                mRequestQueue = Volley.newRequestQueue(
                        ctx,
                        new HttpClientEntityBodyStack(AndroidHttpClient.newInstance(sb
                                .toString())),
                        new StringBuilder(name.replace(".", "_")).append("_")
                                .append(DEFAULT_UNIQUE_NAME).toString());
            } catch (PackageManager.NameNotFoundException e) {
            }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Context ctx, Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches these
        // requests.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(ctx);
        if (mRequestQueue != null)
            mRequestQueue.add(req);
    }

    public <T> void addToRequestQueue(Context ctx, Request<T> req) {
        req.setTag(TAG);
        getRequestQueue(ctx);
        if (mRequestQueue != null)
            mRequestQueue.add(req);
    }

    /**
     * Does nothing when no queue has been built yet.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 清理缓存
     */
    public void clear(Context ctx) {
        getCache(ctx).clear();
    }

    /**
     * 缓存key值
     */
    public String getCacheKey(String key) {
        // Cache entries are keyed by this hash, so remove passes the raw key through it first.
        return DigestUtils.md5ToHex(key);
    }

    /**
     * 删除指定url的缓存
     */
    public void remove(Context ctx, String key) {
        getCache(ctx).remove(getCacheKey(key));
    }

    /**
     * 获取缓存对象
     */
    public WCache getCache(Context ctx) {
        if (null == mRequestQueue)
            getRequestQueue(ctx);
        // Null when the queue could not be created.
        return mRequestQueue == null ? null : mRequestQueue.getCache();
    }

    public String getCacheDir(Context ctx) {
        return getCache(ctx).getCacheDir();
    }
}

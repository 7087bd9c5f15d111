/*
 * Holds one shared Volley request queue and its WCache for the web cache. The queue's disk name is
 * derived from the app package. Requests are tagged before being queued. Cache operations get the
 * cache lazily from the queue. close tears both down and resets the singleton.
 */
package com.company.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DigestUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.raldavik.WCache;
import com.android.volley.toolbox.Volley;
import com.company.sdk.webcache.common.Globals;

public class WebCacheVolleyController
{
  private static final String DEFAULT_UNIQUE_NAME = "volley_web_cache";
  private static WebCacheVolleyController mInstance = null;
  public static final String TAG = WebCacheVolleyController.class.getSimpleName();
  private WCache mCache = null;
  private RequestQueue mRequestQueue;

  public static synchronized WebCacheVolleyController getInstance()
  {
    if (mInstance == null)
      mInstance = new WebCacheVolleyController();
    return mInstance;
  }

  public void flush()
  {
    if (this.mCache != null)
      this.mCache.flush();
  }

  /**
   * Acts only after getCache has set mCache. It stops the queue, closes the cache and clears the
   * singleton, so the next getInstance builds a fresh controller.
   */
  public void close()
  {
    if (this.mCache != null)
    {
      this.mRequestQueue.stop();
      this.mCache.close();
      mInstance = null;
      this.mRequestQueue = null;
      this.mCache = null;
    }
  }

  public RequestQueue getRequestQueue()
  {
    if (this.mRequestQueue == null)
    {
      Context ctx = Globals.getGlobalContext();
      String pkg = ctx.getPackageName().replace(".", "_");
      // For the package com.example.app, the name becomes com_example_app_volley_web_cache.
      this.mRequestQueue = Volley.newRequestQueue(ctx, pkg + "_" + DEFAULT_UNIQUE_NAME);
    }
    return this.mRequestQueue;
  }

  public <T> void addToRequestQueue(Request<T> req, String tag)
  {
    // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels these
    // requests.
    req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
    getRequestQueue().add(req);
  }

  public <T> void addToRequestQueue(Request<T> req)
  {
    req.setTag(TAG);
    getRequestQueue().add(req);
  }

  public void cancelPendingRequests(Object tag)
  {
    if (this.mRequestQueue != null)
      this.mRequestQueue.cancelAll(tag);
  }

  public void clear()
  {
    getCache().clear();
  }

  public String getCacheKey(String url)
  {
    // remove hashes the url with this same MD5 hex before deleting the entry.
    return DigestUtils.md5ToHex(url);
  }

  public void remove(String url)
  {
    getCache().remove(getCacheKey(url));
  }

  public WCache getCache()
  {
    if (this.mRequestQueue == null)
      getRequestQueue();
    // mCache is re-read from the queue on every call, and flush and close see a cache only after
    // this has run.
    this.mCache = this.mRequestQueue.getCache();
    return this.mCache;
  }

  public String getCacheDir()
  {
    return getCache().getCacheDir();
  }

  public String getUniqueName()
  {
    return getCache().getUniqueName();
  }
}

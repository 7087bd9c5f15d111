/*
 * A lazily created singleton holding one Volley request queue and one image loader for the app.
 * The queue is built from the application context on first use, so the Context a caller passes
 * matters only the first time and no activity is kept alive by it. The getters that create the
 * queue and loader are not synchronized.
 */
package com.company.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 应用唯一的 Volley 请求队列与图片加载器（CustomNetworkImageView 用它显示图标）。
 */
public class AppController {

	private static AppController mInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	/**
	 * synchronized so two threads cannot create separate instances.
	 */
	public static synchronized AppController getInstance() {
		if (mInstance == null) {
			mInstance = new AppController();
		}
		return mInstance;
	}

	private RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, Context context) {
		getRequestQueue(context).add(req);
	}

	public ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			// With the default sizeOf, LruCache counts entries, so this holds at most 20 bitmaps
			// whatever their byte size.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			mImageLoader = new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}
}

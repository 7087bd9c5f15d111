/*
 * Relays page events from a WebView to the HybridWebView it is attached to by calling onMessage
 * with page start, finish or error notices. It also hands mailto and tel links to the system and
 * passes other navigations to an optional UrlFilter. On an SSL error it asks the user whether to
 * continue when an Activity is available. onPageStarted resets the per-page state that
 * shouldInterceptRequest later updates. Every callback that notifies the view casts it to
 * HybridWebView, so this client must only be set on that type.
 */
package com.company.sdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.company.sdk.webcache.common.util.LogUtil;
import com.company.sdk.webview.filter.UrlFilter;
import com.company.sdk.webview.util.CLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Class HybridWebViewClient.
 * @see WebViewClient
 */
public class HybridWebViewClient extends WebViewClient {

	/** The tag. */
	private static final String TAG = "HybridWebViewClient";
	
	/**
	 * Used to launch external intents and to build the SSL dialog, which is shown only when this
	 * is an Activity.
	 */
	protected Context mContext;

	/** The filter. */
	protected UrlFilter filter = null;
	
	private boolean sdcardChanged = false;
	private boolean enableTakeDownload = true;
	/**
	 * Host of the page most recently started, or the whole URL string when it cannot be parsed.
	 */
	protected String mHost;
	/**
	 * Reset at each page start and set by the first request ending in ".manifest", so it only
	 * describes the current page.
	 */
	private boolean isAppcacheEnabled = false;
	private String currentUrl = null;
	private String mUrl;

	/**
	 * Instantiates a new hybrid web view client.
	 *
	 * @param context the context
	 */
	public HybridWebViewClient(Context context) {
		this.mContext = context;

	}

	

	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if(CLog.getLogStatus()) {
			CLog.v(TAG, "Page start: " + url);
		}
		isAppcacheEnabled = false;
		currentUrl = url;
		((HybridWebView) view).onMessage(HybridWebView.NOTIFY_PAGE_START, null);
		mUrl = url;
		try {
			// An http URL yields only its host name, while a scheme unknown to java.net.URL, such
			// as "about:", throws and falls back to the raw URL.
			URL pageURL = new URL(mUrl);
			mHost = pageURL.getHost();
		} catch (MalformedURLException e) {
			LogUtil.e("error", e);
			mHost = url;
		}

	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if(CLog.getLogStatus()) {
			CLog.v(TAG, "Page finish: " + url);
		}
		((HybridWebView) view).onMessage(HybridWebView.NOTIFY_PAGE_FINISH, null);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(CLog.getLogStatus()) {
			CLog.v(TAG, "Receive error, code: " + errorCode + "; desc: " + description + "; url: " + failingUrl);
		}
		String curl = view.getUrl();
		// Reports only failures of the page itself, or any failure while no current URL is known,
		// so failed subresources raise no page error.
		if (curl == null || curl.equals(failingUrl)) {
			((HybridWebView) view).onMessage(HybridWebView.NOTIFY_PAGE_ERROR, failingUrl);
		}
	}

	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(CLog.getLogStatus()) {
			CLog.v(TAG, "shouldOverrideUrlLoading: " + url);
		}
		boolean override = false;
		// These schemes are always marked as handled, even when no activity accepts them, so the
		// WebView never tries to load them.
		if(url.startsWith("mailto:") || url.startsWith("tel:")){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        // Needed because mContext may not be an Activity, and starting an activity from
		        // another context requires a new task.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				CLog.e(TAG, "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
			}
			override = true;
		} else {
			
			try {
				// A set filter decides alone and skips the timestamp; if it throws, override stays
				// false, the WebView loads the URL and the timestamp is recorded.
				if(filter != null) {
					override = filter.doFilter(url);
			    	return override;	
				}
			} catch (Exception e) {
				CLog.e(TAG, "shouldOverrideUrlLoading: doFilter error, " + e.getMessage());
			}
						
			// The timestamp is taken only for navigations the WebView will load itself.
			if(view instanceof HybridWebView){
				((HybridWebView) view).setLoadTimestamp(System.currentTimeMillis());
			}
		}
		return override;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if(CLog.getLogStatus()) {
			CLog.v(TAG, "Intercept Request start, " + url);
		}
		// "app.manifest" matches, but "app.manifest?v=2" does not, because only the URL's ending
		// is checked.
		if (!isAppcacheEnabled && url.endsWith(".manifest")) {
			isAppcacheEnabled = true;
		}
		// Always returns the superclass response, so no request content is replaced here.
		return super.shouldInterceptRequest(view, url);
	}
	
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
		if(CLog.getLogStatus()) {
			if (error != null) {
				CLog.w(TAG, "Receive ssl error: " + error.getPrimaryError());
			}
		}
		// An AlertDialog needs an Activity window, so other contexts get the default SSL handling.
		if (mContext instanceof Activity) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
			dlg.setTitle("警告");
			dlg.setMessage("您访问的网址安全证书不受信任，是否继续?");
			dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (handler != null) {
						handler.proceed();
					}
					dialog.dismiss();
				}
			});
			dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (handler != null) {
						handler.cancel();
					}
					dialog.dismiss();
					((HybridWebView) view).onMessage(HybridWebView.NOTIFY_PAGE_ERROR, null);
				}
			});
			// Back-key dismissal is treated like the cancel button: the load is cancelled and a
			// page error is reported with a null URL.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (handler != null) {
						handler.cancel();
					}
					dialog.dismiss();
					((HybridWebView) view).onMessage(HybridWebView.NOTIFY_PAGE_ERROR, null);
				}
			});
			
			dlg.create();
			dlg.show();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}
	


	public UrlFilter getUrlFilter() {
		return filter;
	}

	/**
	 * Consulted on each navigation except mailto and tel links, and null turns filtering off.
	 */
	public void setUrlFilter(UrlFilter filter) {
		this.filter = filter;
	}

	public void enableTakeDownload(boolean enable) {
		this.enableTakeDownload = enable;
	}

}

/*
 * Drives HybridWebView through the client callbacks a browser engine would call. setUp builds an
 * Activity, puts a new HybridWebView in it, takes the underlying android.webkit.WebView for its
 * Robolectric shadow, and loads URL. Each test then calls webViewClient methods directly and runs
 * the main looper so that posted view changes apply. The tests assert the loading overlay, error
 * page, reload, URL routing, SSL prompt, download handling and the refusal of plain clients.
 * loadingShown and errorShown find views by id and count them only when present and shown.
 */
package com.company.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.company.sdk.R;
import com.company.sdk.webview.filter.UrlFilter;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives HybridWebView through its client the way the engine calls it (X5 falls back to the system WebView). */
@RunWith(RobolectricTestRunner.class)
public class HybridWebViewTest {
    private static final String URL = "http://www.seller-app.example/o2o/page.php";

    private Activity activity;
    private HybridWebView webView;
    private android.webkit.WebView sysWebView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new HybridWebView(activity);
        activity.setContentView(webView);
        // The cast to the platform WebView lets the shadow report the last loaded URL, reload
        // calls and the download listener.
        sysWebView = (android.webkit.WebView) webView.getView();
        webView.loadUrl(URL);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean loadingShown() {
        View v = webView.findViewById(R.id.progressbar_layout);
        // isShown is true only when the view and every ancestor are visible, so hiding either the
        // view or its container makes this false.
        return v != null && v.isShown();
    }

    private boolean errorShown() {
        View v = webView.findViewById(R.id.img_error);
        return v != null && v.isShown();
    }

    @Test
    public void pageStartShowsLoadingAndFinishHidesIt() {
        webView.webViewClient.onPageStarted(webView, URL, null);
        idle();
        assertTrue(loadingShown());

        webView.webViewClient.onPageFinished(webView, URL);
        idle();
        assertFalse(loadingShown());
        assertEquals(URL, shadowOf(sysWebView).getLastLoadedUrl());
    }

    @Test
    public void receivedErrorShowsErrorPageAndTapReloads() {
        webView.webViewClient.onPageStarted(webView, URL, null);
        // The error arrives between start and finish; the finish after it must still leave the
        // error page up and the overlay hidden.
        webView.webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        webView.webViewClient.onPageFinished(webView, URL);
        idle();
        assertTrue(errorShown());
        assertFalse(loadingShown());

        ((View) webView.findViewById(R.id.img_error).getParent()).performClick();
        assertEquals(1, shadowOf(sysWebView).getReloadInvocations());
    }

    @Test
    // HybridWebView measures the 12 s with System.currentTimeMillis: instrumenting the package puts it on the looper clock
    @Config(instrumentedPackages = "com.company.sdk.webview")
    public void pageNotFinishedAfter12sShowsErrorPage() {
        // 11900 ms is just under the 12 s limit, and the further 200 ms takes the clock to 12100
        // ms, past it, so the switch must happen within that 200 ms window.
        webView.webViewClient.onPageStarted(webView, URL, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11900));
        assertTrue(loadingShown());
        assertFalse(errorShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loadingShown());
        assertTrue(errorShown());
    }

    @Test
    public void offlineAfterReloadKeepsLoadingThenShowsErrorPage() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        webView.reload();
        webView.webViewClient.onPageStarted(webView, URL, null);
        webView.webViewClient.onPageFinished(webView, URL);
        idle();
        // Offline, the page finishing is expected to leave the loading overlay up rather than show
        // the error at once.
        assertTrue(loadingShown());
        assertFalse(errorShown());

        // After 1000 ms more of looper time, the error page is expected to replace the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(loadingShown());
        assertTrue(errorShown());
    }

    @Test
    public void telAndMailtoGoToOtherAppsOtherUrlsLoadAndFilterCanTakeUrl() {
        // true means the view handled the URL itself; for tel: it does so by starting an
        // ACTION_VIEW intent from the activity.
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent tel = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:10086", tel.getDataString());
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, "mailto:a@b.example"));
        assertEquals("mailto:a@b.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // An http URL with no filter set returns false, so the web view loads it itself.
        assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView, URL + "?next=1"));

        // With a filter set, a URL the filter accepts returns true and one it rejects still
        // returns false.
        webView.setUrlFilter(new UrlFilter() {
            @Override
            public boolean doFilter(String url) {
                return url.contains("taken");
            }
        });
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(webView, URL + "?taken=1"));
        assertFalse(webView.webViewClient.shouldOverrideUrlLoading(webView, URL + "?next=1"));
    }

    @Test
    public void sslErrorAsksUserToProceedOrCancel() {
        final StringBuilder answers = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed;");
            }

            @Override
            public void cancel() {
                answers.append("cancel;");
            }
        };
        // The SslError argument is null; only the dialog's two buttons are exercised.
        webView.webViewClient.onReceivedSslError(webView, handler, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("proceed;", answers.toString());

        // A second error opens a new dialog; answers accumulates, so the check also fixes the
        // order, and after cancel the error page is expected.
        webView.webViewClient.onReceivedSslError(webView, handler, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("proceed;cancel;", answers.toString());
        assertTrue(errorShown());
    }

    @Test
    public void downloadGoesToActionViewOrToastsWhenNothingOpensIt() {
        String file = "http://www.seller-app.example/files/report.pdf";
        // The download listener set on the platform view is taken from its shadow and called as
        // the engine would for a 10-byte PDF.
        shadowOf(sysWebView).getDownloadListener().onDownloadStart(file, "UA", null, "application/pdf", 10);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(file, intent.getDataString());

        // checkActivities(true) makes starting an intent with no handler throw, so the second
        // download is expected to end in the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(sysWebView).getDownloadListener().onDownloadStart(file, "UA", null, "application/pdf", 10);
        assertEquals("对不起，您的设备找不到相应的程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesClientsThatAreNotHybrid() {
        // Plain engine clients are refused with WindVaneError, while the hybrid subclasses below
        // must be set without throwing.
        assertThrows(WindVaneError.class, () -> webView.setWebViewClient(new WebViewClient()));
        assertThrows(WindVaneError.class, () -> webView.setWebChromeClient(new WebChromeClient()));
        webView.setWebViewClient(new HybridWebViewClient(activity));
        webView.setWebChromeClient(new HybridWebChromeClient());
    }
}

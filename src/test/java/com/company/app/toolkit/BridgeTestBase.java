/*
 * Gives every bridge test one open page in Robolectric, plus helpers. call wraps an action and its
 * JSON params into a bridge URL, load hands any URL to the page's web view client and then runs
 * queued main-thread work, and lastUrl reads what the web view loaded last, which is where
 * callbacks appear. openPage runs before each test, and close runs after it and stops any backend
 * the test started.
 */
package com.company.app.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.company.app.ui.sample.activity.WindVaneActivity;
import com.company.app.ui.sample.fragment.WindVaneFragment;
import com.melteno.shandiangou.seller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.BackendStandIn;

/** Opens a web page (WindVaneActivity) and sends bridge URLs to its web view client as the engine does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected static final String PAGE = "http://www.seller-app.example/o2o/seller/order_list.php";

    protected ActivityController<WindVaneActivity> controller;
    protected WindVaneActivity activity;
    protected android.webkit.WebView webView;
    protected BackendStandIn backend;

    @Before
    public void openPage() {
        controller = Robolectric.buildActivity(WindVaneActivity.class, new Intent().putExtra("entry_url", PAGE)).setup();
        activity = controller.get();
        // The page's web content is the fragment in R.id.content; its webView wraps the Android
        // WebView that the shadow calls need.
        WindVaneFragment page = (WindVaneFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        webView = (android.webkit.WebView) page.webView.getView();
    }

    @After
    public void close() {
        controller.destroy();
        if (backend != null) {
            backend.stop();
        }
    }

    /** The page loads daguanjia://operation?{"action":action,"params":params}; true when the app took the URL. */
    protected boolean call(String action, String params) {
        // params is spliced in as raw JSON text, so it must be a JSON value; for example, action
        // save with params {} gives the query {"action":"save","params":{}}.
        return load("daguanjia://operation?{\"action\":\"" + action + "\",\"params\":" + params + "}");
    }

    protected boolean load(String url) {
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Runs what the handler posted to the main thread, so callers can assert right after.
        idle();
        return taken;
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what other threads hand to the main thread until done, for at most 10 s. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        // On timeout it returns without failing, and the assertion that follows reports the miss;
        // the 20 ms sleeps give other threads time to post their work.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
    }
}

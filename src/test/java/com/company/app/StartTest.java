/*
 * Drives the app's start under Robolectric through AppRun's steps, each test with its own
 * BackendStandIn serving either the default data or a folder built by configData. The tests cover
 * the launcher handing off to the tab screen or to a configured page, tab taps and swipes, and URL
 * signing. They also cover the no-network toast and its retry, deep links and push clicks that
 * open their page only after the first page has loaded, title bar flags, links that open new
 * pages, and the double back press to exit.
 */
package com.company.app;

import static com.company.app.AppRun.configData;
import static com.company.app.AppRun.finishPages;
import static com.company.app.AppRun.idle;
import static com.company.app.AppRun.launch;
import static com.company.app.AppRun.launcherIntent;
import static com.company.app.AppRun.loadedUrl;
import static com.company.app.AppRun.next;
import static com.company.app.AppRun.nextStarted;
import static com.company.app.AppRun.webViews;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.app.toolkit.SharedPerferenceHelper;
import com.company.app.ui.customTools.CustomNetworkImageView;
import com.company.app.ui.sample.activity.MainActivity;
import com.company.app.ui.sample.activity.SplashActivity;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.company.sdk.util.HashUtil;
import com.company.sdk.webview.HybridWebView;
import com.melteno.shandiangou.seller.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendStandIn;

/** The start of the app, from the launcher (jobs 1 to 4). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A config answer of action page; the launcher is expected to open this URL in a
     * WindVaneActivity, signed with appKey k1 and secret s1.
     */
    private static final String PAGE_CONFIG = "{\"action\":\"page\",\"appKey\":\"k1\",\"appSecret\":\"s1\","
            + "\"params\":{\"url\":\"http://www.seller-app.example/o2o/seller/seller_index.php?shop=3\"}}";
    /**
     * The order list page, expected on the second tab with the default data and used as the target
     * of the deep link and push tests.
     */
    private static final String ORDERS = "http://www.seller-app.example/o2o/seller/order_list.php";

    /**
     * Null when a test never starts one, which stopBackend allows for.
     */
    private BackendStandIn backend;

    @After
    public void stopBackend() {
        AppRun.closeAll();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Starts a backend with the given data, launches the intent, and returns the activity that
     * screen starts within 5 s, or null if none starts; the first screen itself is not returned.
     */
    private Activity start(File data, Intent intent) throws Exception {
        backend = new BackendStandIn(data, 0).start();
        return next(launch(intent), 5000);
    }

    @Test
    public void tabPageConfigOpensTabsAndTapSwitchesPageTitleAndHighlight() throws Exception {
        // With the default data the launcher hands off to MainActivity, whose bottom bar holds
        // three tabs; index 1 carries the orders label.
        Activity main = start(BackendStandIn.DEFAULT_DATA, launcherIntent());
        assertTrue(main instanceof MainActivity);
        LinearLayout bottom = (LinearLayout) main.findViewById(R.id.ll_bottom);
        assertEquals(3, bottom.getChildCount());
        assertEquals("订单", ((TextView) bottom.getChildAt(1).findViewById(R.id.tv_control)).getText());

        // idle runs the main-thread work the tap queued before the pager and page are checked.
        bottom.getChildAt(1).performClick();
        idle();

        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_mainpager)).getCurrentItem());
        // webViews collects depth first in child order from the decor view, so get(1) is taken as
        // the second page's web view.
        HybridWebView page = webViews(main.getWindow().getDecorView()).get(1);
        assertTrue(loadedUrl(page).startsWith(ORDERS));
        assertEquals(page.getTitle(), main.getActionBar().getTitle());
        CustomNetworkImageView orders = (CustomNetworkImageView) bottom.getChildAt(1).findViewById(R.id.iv_control);
        CustomNetworkImageView shop = (CustomNetworkImageView) bottom.getChildAt(0).findViewById(R.id.iv_control);
        // The tapped tab shows its highlight icon and focus colour while the first tab falls back
        // to its normal icon.
        assertEquals(orders.highLightIcon, orders.getImageURL());
        assertEquals(shop.normalIcon, shop.getImageURL());
        assertEquals(((MainActivity) main).app_focus_color, ((TextView) bottom.getChildAt(1).findViewById(R.id.tv_control)).getCurrentTextColor());
    }

    @Test
    public void swipeToTheNextPageMovesHighlightAndTitleToItsTab() throws Exception {
        MainActivity main = (MainActivity) start(BackendStandIn.DEFAULT_DATA, launcherIntent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_mainpager);
        LinearLayout bottom = (LinearLayout) main.findViewById(R.id.ll_bottom);

        // Drags left by 60% of the pager width, a negative offset; the test expects the pager to
        // settle on item 1.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        idle();
        main.updateTitle();

        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.app_focus_color, ((TextView) bottom.getChildAt(1).findViewById(R.id.tv_control)).getCurrentTextColor());
        assertEquals(main.app_normal_color, ((TextView) bottom.getChildAt(0).findViewById(R.id.tv_control)).getCurrentTextColor());
        assertEquals(webViews(main.getWindow().getDecorView()).get(1).getTitle(), main.getActionBar().getTitle());
    }

    @Test
    public void pageConfigOpensThePageSignedWithTheStoredValues() throws Exception {
        // The config folder answers with PAGE_CONFIG, so the launcher hands off to a
        // WindVaneActivity instead of MainActivity.
        Activity page = start(configData(PAGE_CONFIG), launcherIntent());
        assertTrue(page instanceof WindVaneActivity);

        Uri url = Uri.parse(loadedUrl(webViews(page.getWindow().getDecorView()).get(0)));
        assertEquals("/o2o/seller/seller_index.php", url.getPath());
        assertEquals("k1", url.getQueryParameter("appKey"));
        // Rebuilds the sign from the loaded URL: every query name but sign, sorted ignoring case,
        // each appended as name then value between two copies of s1, then MD5-hashed. With only
        // appKey=k1 and shop=3 in the query, the hashed text would be s1appKeyk1shop3s1.
        ArrayList<String> names = new ArrayList<String>(url.getQueryParameterNames());
        names.remove("sign");
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        StringBuilder signed = new StringBuilder("s1");
        for (String name : names) {
            signed.append(name).append(url.getQueryParameter(name));
        }
        assertEquals(HashUtil.md5(signed.append("s1").toString()), url.getQueryParameter("sign"));
        // the push token that later signed URLs carry
        assertEquals(UmengRegistrar.getRegistrationId(page), new SharedPerferenceHelper(page).getJsSharedPreferences().getString("token", null));
    }

    @Test
    public void noNetworkShowsToastThenTapRetries() throws Exception {
        // A backend is started and stopped only to get a local port nobody listens on; pointing
        // the HTTP proxy there makes requests sent through the proxy fail.
        BackendStandIn gone = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        int deadPort = gone.getPort();
        gone.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        Activity splash = launch(launcherIntent());
        // Polls up to 100 times, each an idle plus a 20 ms sleep, until some toast shows.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("您的网络发生故障了~", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(splash, 300));

        // With a backend up again, a tap on the splash container retries and must hand off to
        // MainActivity.
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        splash.findViewById(R.id.view_container).performClick();
        assertTrue(next(splash, 5000) instanceof MainActivity);
    }

    /** Opens the first page from the given intent, lets it load, and returns the page it opens next. */
    private Intent pageAfterTheFirst(Intent intent) throws Exception {
        // Nothing may start within 100 ms while the first page is still loading; only after
        // finishPages reports it loaded may the page the intent carries start, within 2 s.
        Activity first = start(configData(PAGE_CONFIG), intent);
        assertTrue(first instanceof WindVaneActivity);
        assertNull(nextStarted(first, 100));
        finishPages(first);
        return nextStarted(first, 2000);
    }

    @Test
    public void deepLinkOpensItsPageAfterTheFirst() throws Exception {
        // A deep link whose query is the JSON of a page action, aimed at the launcher component so
        // the launcher screen receives it.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("daguanjia://operation?{\"action\":\"page\",\"params\":{\"url\":\"" + ORDERS + "\"}}"));
        link.setComponent(launcherIntent().getComponent());

        assertEquals(ORDERS, pageAfterTheFirst(link).getStringExtra("entry_url"));
    }

    @Test
    public void deepLinkWithoutQueryOrParamsOpensTheConfiguredPage() throws Exception {
        // A link with no query, and one whose JSON has no params, must both still reach the
        // configured page; the second launch reuses the backend the first start left running.
        Intent bare = new Intent(Intent.ACTION_VIEW, Uri.parse("daguanjia://operation"));
        bare.setComponent(launcherIntent().getComponent());
        assertTrue(start(configData(PAGE_CONFIG), bare) instanceof WindVaneActivity);

        Intent noParams = new Intent(Intent.ACTION_VIEW, Uri.parse("daguanjia://operation?{\"action\":\"page\"}"));
        noParams.setComponent(launcherIntent().getComponent());
        assertTrue(next(launch(noParams), 5000) instanceof WindVaneActivity);
    }

    @Test
    public void pushClickOpensItsPageAfterTheFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A push with a custom after-open action carries the URL in its extras; clicking it starts
        // SplashActivity, not the page itself.
        UMessage msg = new UMessage();
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        msg.extra.put("url", ORDERS);
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        assertEquals(ORDERS, pageAfterTheFirst(splash).getStringExtra("entry_url"));
    }

    @Test
    public void pushUrlOpensTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        // A push with the URL action opens WindVaneActivity directly, with the URL as entry_url.
        msg.after_open = UMessage.NOTIFICATION_GO_URL;
        msg.url = ORDERS;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WindVaneActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ORDERS, page.getStringExtra("entry_url"));
    }

    @Test
    public void titleBarOptions() throws Exception {
        // With fullscreen, withOutBack and needGoWebViewBack all true in the entry URL's query,
        // the title bar and back layout must be gone, and back must step back inside the web view
        // while the page stays open.
        WindVaneActivity page = (WindVaneActivity) launch(new Intent(RuntimeEnvironment.getApplication(), WindVaneActivity.class)
                .putExtra("entry_url", ORDERS + "?fullscreen=true&withOutBack=true&needGoWebViewBack=true"));
        android.webkit.WebView engine = (android.webkit.WebView) webViews(page.getWindow().getDecorView()).get(0).getView();

        assertEquals(View.GONE, page.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.back_layout).getVisibility());
        // The engine is made to report history, so the back key is expected to call goBack once
        // instead of finishing.
        shadowOf(engine).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(engine).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void newAppPageLinkOpensANewPage() throws Exception {
        Activity page = launch(new Intent(RuntimeEnvironment.getApplication(), WindVaneActivity.class).putExtra("entry_url", ORDERS));
        android.webkit.WebView engine = (android.webkit.WebView) webViews(page.getWindow().getDecorView()).get(0).getView();
        // A link with page=new-app-page is taken over by the web view client, which returns true
        // and opens another WindVaneActivity with the link as entry_url.
        String link = "http://www.seller-app.example/o2o/seller/mine.php?page=new-app-page";

        assertTrue(shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, link));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WindVaneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("entry_url"));
    }

    @Test
    public void backTwiceExits() throws Exception {
        // The exit flags are static, so they are reset first; otherwise a back press from an
        // earlier test could count as the first of the two.
        MainActivity.exitDoubleClicked = null;
        SplashActivity.exitDoubleClicked = null;
        backTwiceExits(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("config", "{}")).setup().get(), "再按一次退出示例应用");
        backTwiceExits(Robolectric.buildActivity(SplashActivity.class).setup().get(), "再按一次退出示例商城");
    }

    private void backTwiceExits(Activity screen, String hint) {
        // The first back press only shows the screen's hint toast, and the second one finishes the
        // screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}

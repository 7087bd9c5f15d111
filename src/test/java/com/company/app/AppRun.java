package com.company.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.sdk.webview.HybridWebView;
import com.melteno.shandiangou.seller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/**
 * Starts the app as Android would under Robolectric: the Application from the manifest, then the
 * launcher activity, with the backend stand-in and its data; each screen that opens is started in
 * turn, its pages finish loading as the engine would report them, and the screen is printed
 * (activity, title, URL its web view loads). Run it with {@code mvn -B test -Dtest=AppRun}.
 * The tests of the start use its steps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRun {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        try {
            Activity screen = launch(launcherIntent());
            while ((screen = next(screen, 5000)) != null) {
                finishPages(screen);
            }
        } finally {
            closeAll();
            backend.stop();
        }
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return intent;
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

    /** Starts the activity an intent names, as the system would, and prints it. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        Activity activity = controller.get();
        idle();
        print(activity);
        return activity;
    }

    /** Closes every screen that was started, as the system does when the app ends. */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** Waits for the next activity the app starts and starts it; null when none comes in time. */
    public static Activity next(Activity from, long timeoutMs) throws Exception {
        Intent intent = nextStarted(from, timeoutMs);
        return intent == null ? null : launch(intent);
    }

    public static Intent nextStarted(Activity from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs what is due on the main thread, with the clock moved on a little. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The engine's report that each page of the screen has loaded (started, then finished). */
    public static void finishPages(Activity activity) {
        for (HybridWebView webView : webViews(activity.getWindow().getDecorView())) {
            android.webkit.WebView engine = (android.webkit.WebView) webView.getView();
            android.webkit.WebViewClient client = shadowOf(engine).getWebViewClient();
            client.onPageStarted(engine, loadedUrl(webView), null);
            client.onPageFinished(engine, loadedUrl(webView));
        }
        idle();
        print(activity);
    }

    public static List<HybridWebView> webViews(View view) {
        List<HybridWebView> found = new ArrayList<HybridWebView>();
        if (view instanceof HybridWebView) {
            found.add((HybridWebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static String loadedUrl(HybridWebView webView) {
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    public static CharSequence title(Activity activity) {
        TextView text = (TextView) activity.findViewById(R.id.text_title);
        if (text != null && text.isShown()) {
            return text.getText();
        }
        return activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle();
    }

    public static void print(Activity activity) {
        StringBuilder sb = new StringBuilder("screen: ").append(activity.getClass().getSimpleName())
                .append(" | title: ").append(title(activity));
        for (HybridWebView webView : webViews(activity.getWindow().getDecorView())) {
            if (webView.getGlobalVisibleRect(new Rect())) {
                sb.append(" | url: ").append(loadedUrl(webView));
            }
        }
        System.out.println(sb);
    }

    /** A data folder for the backend stand-in that answers the config with the given JSON. */
    public static File configData(String configJson) throws Exception {
        File data = Files.createTempDirectory("backend").toFile();
        File config = new File(data, "www.seller-app.example/o2o/app_config/sellerConfig.php");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), configJson.getBytes(StandardCharsets.UTF_8));
        return data;
    }
}

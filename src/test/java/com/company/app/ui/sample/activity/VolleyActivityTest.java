/*
 * Exercises three buttons of VolleyActivity against a BackendStandIn HTTP server that Java's HTTP
 * proxy settings route requests to. Each test starts the server, clicks a button, then polls with
 * idleUntil until the answer appears in the text view or the log. The server must be started
 * before the click, because start is what sets the proxy properties, and stopBackend clears them
 * after every test.
 */
package com.company.app.ui.sample.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melteno.shandiangou.seller.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class VolleyActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Stopping here also clears http.proxyHost and http.proxyPort, so a later test does not
        // send requests to a closed port.
        backend.stop();
    }

    @Test
    public void getShowsTheJsonAnswer() throws Exception {
        // Port 0 lets the system pick a free port; DEFAULT_DATA serves files by host and path from
        // stubs/backend-data.
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        VolleyActivity activity = Robolectric.setupActivity(VolleyActivity.class);
        final TextView tv = (TextView) activity.findViewById(R.id.textview);

        activity.findViewById(R.id.get).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tv.getText().length() > 0;
            }
        });

        // The text view is expected to hold the response body exactly as served.
        assertEquals("{\"weatherinfo\":{\"city\":\"北京\",\"weather\":\"晴\",\"temp\":\"20\"}}", tv.getText().toString());
    }

    @Test
    public void fastjsonGetShowsTheParsedList() throws Exception {
        // the list request reads a JSON array: this answer is the test's own
        backend = new BackendStandIn(new File("src/test/resources/backend-data-list"), 0).start();
        VolleyActivity activity = Robolectric.setupActivity(VolleyActivity.class);
        final TextView tv = (TextView) activity.findViewById(R.id.textview);

        activity.findViewById(R.id.fastjson_get).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tv.getText().length() > 0;
            }
        });

        assertEquals("[{\"city\":\"北京\",\"temp\":\"20\",\"weather\":\"晴\"}, {\"city\":\"上海\",\"temp\":\"23\",\"weather\":\"多云\"}]",
                tv.getText().toString());
        // The server records proxy-form request lines, so the first entry begins with the method
        // and the full URL, which pins down the host and path the list request used.
        assertTrue(backend.getRequests().get(0).startsWith("GET http://m.weather.com.cn/mairport/airport.html"));
    }

    @Test(timeout = 20000)
    public void synchronousGetLogsTheAnswer() throws Exception {
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        VolleyActivity activity = Robolectric.setupActivity(VolleyActivity.class);

        // the click must return: a wait for the answer on the main thread would never end
        activity.findViewById(R.id.sync_get).performClick();
        // The synchronous request reports only through the log, so the wait ends at the first
        // entry logged under VolleyActivity.TAG.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag(VolleyActivity.TAG).isEmpty();
            }
        });

        assertEquals("response:{\"weatherinfo\":{\"city\":\"北京\",\"weather\":\"晴\",\"temp\":\"20\"}}",
                ShadowLog.getLogsForTag(VolleyActivity.TAG).get(0).msg);
    }

    /** Runs what the network threads hand to the main thread until done, for at most 10 s. */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // With a 20 ms sleep per round this polls about 500 times; on timeout it returns quietly
        // and leaves the failure to the assertion that follows.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            // idle runs what has been posted to the main looper, which is how answers from the
            // network threads reach the views in these tests.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

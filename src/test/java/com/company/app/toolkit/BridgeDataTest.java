package com.company.app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** save, get, sendGet, sendPost; URLs the bridge does not take and actions it does not know. */
public class BridgeDataTest extends BridgeTestBase {
    private static final String COUNT = "http://www.seller-app.example/o2o/seller/order_count.php";
    /**
     * The expected callback for sequence 7 has the sequence as its first argument and the backend
     * answer, in the form shown, as its second. The GET and both POST tests expect it because each
     * backend serves DEFAULT_DATA.
     */
    private static final String ANSWER = "javascript:onAnswer('7', '%7B%22count%22%3A3%7D%0A')";

    /**
     * Builds a new helper on each call over the preferences the bridge writes, so a value stored
     * by save is visible here and one put here is visible to get.
     */
    private SharedPreferences jsParams() {
        return new SharedPerferenceHelper(activity).getJsSharedPreferences();
    }

    @Test
    public void saveStoresEveryParam() {
        assertTrue(call("save", "{\"session\":\"s1\",\"mobile\":\"138\"}"));
        assertEquals("s1", jsParams().getString("session", null));
        assertEquals("138", jsParams().getString("mobile", null));
    }

    @Test
    public void numbersAndBooleansAreSavedAndPostedAsText() throws Exception {
        assertTrue(call("save", "{\"count\":3,\"open\":true}"));
        assertEquals("3", jsParams().getString("count", null));
        assertEquals("true", jsParams().getString("open", null));

        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        call("sendPost", "{\"url\":\"" + COUNT + "\",\"data\":{\"count\":3},\"sequence\":7,\"callback\":\"onAnswer\"}");
        idleUntil(() -> ANSWER.equals(lastUrl()));
        assertEquals(ANSWER, lastUrl());
        // The form field starts a line of the recorded request, so the number 3 went out as the
        // text count=3.
        assertTrue(backend.getRequests().get(0).contains("\ncount=3"));
    }

    @Test
    public void getCallsBackWithKeyAndEscapedValue() {
        jsParams().edit().putString("name", "O'Neil").commit();
        assertTrue(call("get", "{\"key\":\"name\",\"callback\":\"onGet\"}"));
        // The apostrophe comes back escaped with a backslash, which keeps the value inside its
        // single-quoted JavaScript argument.
        assertEquals("javascript:onGet('name', 'O\\'Neil')", lastUrl());
    }

    @Test
    public void sendGetAsksWithDataInQueryAndCallsBack() throws Exception {
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        call("sendGet", "{\"url\":\"" + COUNT + "\",\"data\":{\"day\":\"2024-01-02\"},\"sequence\":7,\"callback\":\"onAnswer\"}");
        idleUntil(() -> ANSWER.equals(lastUrl()));
        assertEquals(ANSWER, lastUrl());
        String request = backend.getRequests().get(0);
        assertTrue(request, request.startsWith("GET " + COUNT + "?") && request.contains("day=2024-01-02"));
    }

    @Test
    public void sendPostSendsFormDataAndCallsBack() throws Exception {
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
        call("sendPost", "{\"url\":\"" + COUNT + "\",\"data\":{\"status\":\"done\"},\"sequence\":7,\"callback\":\"onAnswer\"}");
        idleUntil(() -> ANSWER.equals(lastUrl()));
        assertEquals(ANSWER, lastUrl());
        String request = backend.getRequests().get(0);
        assertTrue(request, request.startsWith("POST " + COUNT + "?") && request.contains("\nstatus=done"));
    }

    @Test
    public void urlWithoutMarkerIsLeftToTheWebView() {
        // false means the web view client did not take the URL, so the web view loads it itself.
        assertFalse(load(PAGE + "?id=1"));
    }

    @Test
    public void unknownActionIsTakenAndDoesNothing() {
        String before = lastUrl();
        // An unknown action still counts as taken, so the bridge URL is never loaded; the checks
        // below show that no callback, screen or toast followed.
        assertTrue(call("fly", "{\"callback\":\"onFly\"}"));
        assertEquals(before, lastUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}

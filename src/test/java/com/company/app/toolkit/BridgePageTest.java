/*
 * Checks bridge actions whose effects stay on the device: started screens, the title bar, toasts,
 * sound, location updates and lifecycle callbacks. Each test calls the action through
 * BridgeTestBase.call, then reads the result off Robolectric shadows or the web view's last loaded
 * URL. The two location tests use the shadow LocationManager: one feeds a fix to the page's
 * listener, the other checks that a destroyed page leaves no listener behind.
 */
package com.company.app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.company.app.ui.sample.activity.MainActivity;
import com.company.app.ui.sample.activity.WindVaneActivity;
import com.melteno.shandiangou.seller.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Actions on the page and its title bar: tabPage, page, backNavigation, showAlert, the title bar ones, sound, location, reload. */
public class BridgePageTest extends BridgeTestBase {
    private static final String MINE = "http://www.seller-app.example/o2o/seller/mine.php";

    @Test
    public void tabPageOpensTheTabPageFromItsParams() {
        call("tabPage", "{\"pages\":[{\"url\":\"" + MINE + "\",\"title\":\"我的\",\"icon\":\"\",\"hicon\":\"\"}]}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The tab screen is built from the started intent, so its first tab's label shows that the
        // params reached it intact.
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("我的", ((TextView) tabs.findViewById(R.id.tv_control)).getText().toString());
    }

    @Test
    public void pageOpensANewWebPage() {
        call("page", "{\"url\":\"" + MINE + "\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WindVaneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MINE, intent.getStringExtra("entry_url"));
    }

    @Test
    public void backNavigationClosesThePage() {
        call("backNavigation", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showAlertShowsTitleAndContent() {
        call("showAlert", "{\"title\":\"提示\",\"content\":\"已保存\"}");
        // Title and content are joined with one space into a single toast.
        assertEquals("提示 已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateNTitleSetsTheTitle() {
        call("updateNTitle", "{\"title\":\"订单详情\"}");
        TextView title = (TextView) activity.findViewById(R.id.text_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("订单详情", title.getText().toString());
    }

    @Test
    public void updateNTRButtonShowsButtonThatRunsItsJs() {
        call("updateNTRButton", "{\"title\":\"完成\",\"clicked\":\"onDone()\"}");
        TextView button = (TextView) activity.findViewById(R.id.tr_right_button);
        assertTrue(button.isShown());
        assertEquals("完成", button.getText().toString());
        // The click goes to the surrounding layout, which runs the clicked script by loading it as
        // a javascript: URL.
        activity.findViewById(R.id.right_layout).performClick();
        assertEquals("javascript:onDone()", lastUrl());
    }

    @Test
    public void updateNTRPlusShowsRotatingButtonThatRunsItsJsWithOpenState() {
        // close 'false' sets the starting state, and each click flips the state and reports it, so
        // the first click gives 'true' and the second 'false'.
        call("updateNTRPlus", "{\"clicked\":\"onPlus\",\"close\":\"false\"}");
        assertTrue(activity.findViewById(R.id.right_button).isShown());
        activity.findViewById(R.id.right_layout).performClick();
        assertEquals("javascript:onPlus('true')", lastUrl());
        activity.findViewById(R.id.right_layout).performClick();
        assertEquals("javascript:onPlus('false')", lastUrl());
    }

    @Test
    public void playSoundPlaysNotifySound() {
        call("playSound", "{}");
        SoundPool pool = ReflectionHelpers.getField(activity, "sp");
        // The shadow records which resource ids were played, so this checks the id without any
        // audio.
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.notify_sound));
    }

    @Test
    public void getLocationCallsBackWithLongitudeAndLatitude() {
        call("getLocation", "{\"callback\":\"onLocation\"}");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.5);
        location.setLatitude(39.25);
        // The shadow manager hands the fix to the listeners registered with it; idle then lets any
        // main-thread work this queued run.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
        // Longitude comes first and latitude second, each as text.
        assertEquals("javascript:onLocation('116.5', '39.25')", lastUrl());
    }

    @Test
    public void closedPageNoLongerAsksForLocation() {
        ActivityController<WindVaneActivity> page = Robolectric.buildActivity(WindVaneActivity.class, new Intent().putExtra("entry_url", PAGE)).setup();
        // Called directly on a second page, so the update request comes from that page alone.
        page.get().getLocation("onLocation");
        page.pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void displayReloadCallsBackWhenThePageComesBack() {
        call("displayReload", "{\"callback\":\"onShow\"}");
        // Pausing and then resuming stands in for leaving the page and coming back; the callback
        // gets an empty argument.
        controller.pause().resume();
        assertEquals("javascript:onShow('')", lastUrl());
    }
}

/*
 * Checks that ClockProgressView's long hand turns during a refresh. The view is laid out at 100 by
 * 100 and set to 100 percent, then refreshing starts and the main looper clock advances 500 ms.
 * The view is then drawn onto a Canvas that records the end x of each line.
 */
package com.company.base.pulltorefresh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClockProgressViewTest {

    @Test
    public void refreshTurnsTheLongHand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClockProgressView clock = new ClockProgressView(activity);
        // The 100 px width puts the center, and so the upright hand's end, at x = 50.
        activity.setContentView(clock, new ViewGroup.LayoutParams(100, 100));
        clock.setPercent(100);
        clock.startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the long hand is the last line drawn; at 100 percent it points straight up (x = 50)
        final float[] handEnd = new float[1];
        // Each drawLine overwrites handEnd, so after draw it holds the end of the last line drawn.
        clock.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                handEnd[0] = stopX;
            }
        });
        // The 5 px margin allows for rounding: an end x of 48, for example, still counts as not
        // turned.
        assertTrue("hand end x " + handEnd[0], Math.abs(handEnd[0] - 50) > 5);
    }
}

/*
 * Checks ThemeActivity's network image and its four animated buttons. A BackendStandIn server is
 * started before each test and stopped after it, so the image URL is answered through the proxy.
 * The first test polls the main looper until test_iv holds a bitmap. The second attaches end
 * listeners to the buttons' animations after create and before the activity starts, then advances
 * the looper clock.
 */
package com.company.app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.melteno.shandiangou.seller.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA, 0).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void imageAtItsUrlShowsInTestIv() throws Exception {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        ImageView iv = (ImageView) activity.findViewById(R.id.test_iv);

        // Polls the same way as the other network tests: run main-looper tasks and sleep 20 ms
        // until a bitmap drawable arrives or 10 s pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(iv.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Repeating the loop condition as an assertion makes a timeout fail here, not later with a
        // ClassCastException on the cast below.
        assertTrue(iv.getDrawable() instanceof BitmapDrawable);
        // the 8x8 picture served for the URL
        assertEquals(8, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theFourButtonsRunTheirAnimations() {
        // Only create() has run, so each button's animation can get its listener before start,
        // resume and visible let it play.
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).create();
        ThemeActivity activity = controller.get();
        final List<Animation> ended = new ArrayList<Animation>();
        // ids and types are paired by index: alpha with AlphaAnimation, translate with
        // TranslateAnimation, scale with ScaleAnimation, rotate with RotateAnimation.
        int[] ids = {R.id.alpha, R.id.translate, R.id.scale, R.id.rotate};
        Class<?>[] types = {AlphaAnimation.class, TranslateAnimation.class, ScaleAnimation.class, RotateAnimation.class};
        for (int i = 0; i < ids.length; i++) {
            Animation animation = activity.findViewById(ids[i]).getAnimation();
            assertTrue(types[i].isInstance(animation));
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation a) { }
                public void onAnimationRepeat(Animation a) { }
                public void onAnimationEnd(Animation a) { ended.add(a); }
            });
        }

        controller.start().resume().visible();
        // Advancing the looper clock by 2 s expects every animation to have ended within that
        // time; each onAnimationEnd adds one entry to ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The count expects one end callback per button.
        assertEquals(4, ended.size());
    }
}

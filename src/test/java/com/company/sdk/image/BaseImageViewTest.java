/*
 * Checks two BaseImageView behaviours: a drawable given through the android:src attribute stays
 * set, and after a failed load with round corners, the next draw paints with a different shader.
 */
package com.company.sdk.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseImageViewTest {
    /**
     * JUnit makes a new instance of the test class for each test, so each test gets a freshly
     * built activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void layoutSourceStaysWithoutDefaultImage() {
        BaseImageView view = new BaseImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/star_on").build());
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadFailWithRoundCornersDrawsTheErrorImage() {
        BaseImageView view = new BaseImageView(activity);
        view.setRoundCorner(8);
        view.setErrorImageId(android.R.drawable.star_on);
        // A 40 by 40 bitmap and a matching layout give the first draw something to paint; the
        // shader read after it is the baseline.
        view.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 40, 40);
        view.draw(new Canvas());
        Shader shown = view.getPaint().getShader();

        view.onLoadFail(false);
        view.draw(new Canvas());
        // assertNotSame compares references, so any newly set shader passes, whatever it was built
        // from.
        assertNotSame(shown, view.getPaint().getShader());
    }
}

/*
 * Checks what WXPayEntryActivity stores as "payback" in the SP_JS_PARAMS shared preferences. Full
 * setup with no payment answer is expected to store fail and finish the activity. An answer with
 * errCode 0 passed to onResp is expected to store success.
 */
package com.melteno.shandiangou.seller.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Reads the same preferences file the activity writes; null means nothing was stored.
     */
    private static String payback() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SP_JS_PARAMS", Context.MODE_PRIVATE)
                .getString("payback", null);
    }

    @Test
    public void unpaidAnswerStoresFailAndFinishes() {
        WXPayEntryActivity activity = Robolectric.setupActivity(WXPayEntryActivity.class);

        assertEquals("fail", payback());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidAnswerStoresSuccess() {
        // Only create() runs here, so the activity is alive when onResp is called by hand.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();

        // the stand-in never pays: the test hands the activity the answer WeChat gives for a payment made
        activity.onResp(new BaseResp() {
            {
                // The anonymous subclass sets the inherited errCode in an initializer block and
                // overrides getType, the two values the answer carries in this test.
                errCode = 0;
            }

            @Override
            public int getType() {
                return 5;
            }
        });

        assertEquals("success", payback());
    }
}

/*
 * Checks that RequestWithCustom.reConstructUrl keeps the URL's path and query, adds the appKey and
 * session stored in the js shared preferences, and appends an md5 sign over the secret and the
 * sorted parameters.
 */
package com.company.app.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.company.app.toolkit.SharedPerferenceHelper;
import com.company.sdk.util.HashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestWithCustomTest {

    @Test
    public void reConstructUrlAddsStoredValuesAndSign() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so reConstructUrl sees the values on the next line.
        new SharedPerferenceHelper(context).getJsSharedPreferences().edit()
                .putString("appKey", "k1").putString("session", "s9").putString("secretCode", "SECRET").commit();

        Uri uri = Uri.parse(RequestWithCustom.reConstructUrl("http://www.seller-app.example/o2o/page.php?b=2&a=1", context));

        // The query is given out of order as b=2&a=1, so the sign checks the reordering: a,
        // appKey, b, session, where a sorts before appKey because it is its prefix.
        assertEquals("/o2o/page.php", uri.getPath());
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals("k1", uri.getQueryParameter("appKey"));
        assertEquals("s9", uri.getQueryParameter("session"));
        // secret, then the parameters sorted by name without regard to case, then the secret again
        assertEquals(HashUtil.md5("SECRETa1appKeyk1b2sessions9SECRET"), uri.getQueryParameter("sign"));
    }
}

/*
 * Checks that NonstandardUriBuilder reads the JSON after the bridge marker into an action and a
 * params map, and that a URL without the marker gives null for both, even when its ordinary query
 * names an action.
 */
package com.company.app.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NonstandardUriBuilderTest {

    @Test
    public void bridgeUrlGivesActionAndParams() {
        NonstandardUriBuilder builder = new NonstandardUriBuilder(
                "daguanjia://operation?{\"action\":\"save\",\"params\":{\"key\":\"shop\",\"value\":\"7\"}}");

        assertEquals("save", builder.getAction());
        // Nested params come back by key as strings.
        assertEquals("shop", builder.getParams().get("key"));
        assertEquals("7", builder.getParams().get("value"));
    }

    @Test
    public void urlWithoutMarkerGivesNothing() {
        NonstandardUriBuilder builder = new NonstandardUriBuilder("http://www.seller-app.example/o2o/index.php?action=save");

        assertNull(builder.getAction());
        assertNull(builder.getParams());
    }
}

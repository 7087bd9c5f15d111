/*
 * Stand-in for the Umeng push SDK (not served): one push message.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String after_open;
    public String url;
    public Map<String, String> extra = new HashMap<String, String>();
}

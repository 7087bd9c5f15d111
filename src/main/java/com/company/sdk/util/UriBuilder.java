/*
 * Wraps Android's Uri.Builder to append encoded query parameters to a URL and return it as a
 * string; appends chain because each returns this.
 */
package com.company.sdk.util;

import android.net.Uri;

public class UriBuilder {

    private final Uri.Builder builder;

    public UriBuilder(String url) {
        builder = Uri.parse(url).buildUpon();
    }

    public UriBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    @Override
    public String toString() {
        return builder.build().toString();
    }
}

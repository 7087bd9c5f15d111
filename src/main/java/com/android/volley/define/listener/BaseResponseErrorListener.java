package com.android.volley.define.listener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A Volley error listener whose subclasses take the error in onErrorResponse_.
 */
public abstract class BaseResponseErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        onErrorResponse_(error);
    }

    public abstract void onErrorResponse_(VolleyError error);
}

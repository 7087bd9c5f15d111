package com.android.volley.define.listener;

import com.android.volley.Response;

/**
 * A Volley listener whose subclasses take the answer in onResponse_.
 */
public abstract class BaseResponseListener<T> implements Response.Listener<T> {

    @Override
    public void onResponse(T response) {
        onResponse_(response);
    }

    public abstract void onResponse_(T response);
}

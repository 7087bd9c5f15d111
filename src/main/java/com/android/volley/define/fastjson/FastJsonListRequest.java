/*
 * A Volley request that decodes the answer body with the charset from the response headers and
 * parses it with fastjson as a JSON array of mClazz elements, delivered to the listener as a List.
 * Headers given to the constructor replace Volley's defaults, and the params map is what Volley
 * encodes as the body for methods that send one.
 */
package com.android.volley.define.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Sends the given headers (and, for a POST, the params) and parses the JSON array answer with
 * fastjson into a list of clazz.
 */
public class FastJsonListRequest<T> extends Request<List<T>> {

    private final Class<T> mClazz;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final Response.Listener<? super List<T>> mListener;

    public FastJsonListRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                               Map<String, String> params, Response.Listener<? super List<T>> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mHeaders = headers;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null headers map falls back to Volley's default headers rather than sending none.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // May be null; Volley then sends no form body.
        return mParams;
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset reads the charset from Content-Type; when the header names none,
            // Volley's default ISO-8859-1 is used.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Cache headers come from the same response, so Volley's cache follows the server's
            // expiry for this list.
            return Response.success(JSON.parseArray(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures both become a ParseError, which Volley hands to the error
            // listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<T> response) {
        // Runs on the main thread after a successful parse; the listener is called without a null
        // check, so one must be supplied.
        mListener.onResponse(response);
    }
}

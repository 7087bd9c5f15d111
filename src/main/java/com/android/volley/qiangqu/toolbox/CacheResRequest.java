/*
 * Fetches a resource as raw bytes plus its response headers, wrapped in ByteArrayHeaderInfo, and
 * hands that to an optional listener. Callers may set request headers, form parameters and a valid
 * period before queuing. parseNetworkResponse builds the cache entry from the response headers
 * and, when a period is set, replaces its expiry. With the listener-less constructors the request
 * still runs, but deliverResponse drops the result.
 */
package com.android.volley.qiangqu.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.qiangqu.data.ByteArrayHeaderInfo;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class CacheResRequest extends Request<ByteArrayHeaderInfo> {
    private final Response.Listener<ByteArrayHeaderInfo> mListener;

    private Map<String, String> headers;
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    private Map<String, String> postData;
    public void setPostData(Map<String, String> postData) {
        this.postData = postData;
    }

    private Map<String, String> responseHeaders;

    /**
     * Milliseconds the cached response stays fresh; zero or negative leaves the header-derived
     * expiry as is.
     */
    private long validPeriod;
    public void setValidPeriod(long validPeriod) {
        this.validPeriod = validPeriod;
    }

    public CacheResRequest(int method, String url, Response.Listener<ByteArrayHeaderInfo> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public CacheResRequest(String url, Response.Listener<ByteArrayHeaderInfo> listener,
                           Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public CacheResRequest(String url) {
        this(Method.GET, url, null, null);
    }

    public CacheResRequest(int method, String url) {
        this(method, url, null, null);
    }

    @Override
    protected void deliverResponse(ByteArrayHeaderInfo response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public Response<ByteArrayHeaderInfo> parseNetworkResponse(NetworkResponse response) {
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        responseHeaders = response.headers;

        // A configured valid period overrides the expiry taken from the headers
        if (cacheEntry != null && validPeriod > 0) {
            // Both hard and soft expiry become now plus the period, e.g. validPeriod 60000 at time
            // T makes the entry expire at T+60000. A null entry stays null, so the response is not
            // cached.
            cacheEntry.softTtl = cacheEntry.ttl = System.currentTimeMillis() + validPeriod;

        }

        ByteArrayHeaderInfo bytes = new ByteArrayHeaderInfo();
        bytes.setData(response.data);
        bytes.setResponseHeaders(responseHeaders);
        return Response.success(bytes,cacheEntry);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map set through setHeaders replaces the default headers entirely rather than adding to
        // them.
        return headers == null ? super.getHeaders() : headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Without postData, falls back to Request's own params; if that throws AuthFailureError
        // the trace is printed and null is returned.
        if (postData == null) {
            try {
                return super.getParams();
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }
        return postData;
    }
}

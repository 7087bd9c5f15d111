/*
 * Base request carrying an Apache HttpEntity body, which HttpClientEntityBodyStack attaches in
 * place of bytes. Each method here returns null or does nothing, so a subclass supplies the
 * entity, parsing and delivery.
 */
package com.android.volley.qiangqu.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.apache.http.HttpEntity;

public class HttpEntityRequest<T> extends Request<T>{

    public HttpEntityRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T response) {

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public HttpEntity getHttpEntityBody() throws AuthFailureError{
        return null;
    }
}

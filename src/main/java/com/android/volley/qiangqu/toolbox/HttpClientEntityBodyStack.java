/*
 * An HttpClientStack that lets HttpEntityRequest subclasses supply an Apache HttpEntity as the
 * request body, while every other request keeps the byte-array body path.
 */
package com.android.volley.qiangqu.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class HttpClientEntityBodyStack extends HttpClientStack{

    public HttpClientEntityBodyStack(HttpClient httpClient) {
        super(httpClient);
    }

    @Override
    public void setEntityIfNonEmptyBody(HttpEntityEnclosingRequestBase httpRequest,
                                        Request<?> request) throws AuthFailureError {
        // An entity request's getBody is not consulted; a null entity leaves the request without a
        // body.
        if (request instanceof HttpEntityRequest) {
            HttpEntityRequest<?> httpEntityRequest = (HttpEntityRequest<?>) request;
            HttpEntity body = httpEntityRequest.getHttpEntityBody();
            if (body != null) {
                httpRequest.setEntity(body);
            }
        } else {
            // Other requests wrap a non-null getBody result in a ByteArrayEntity.
            byte[] body = request.getBody();
            if (body != null) {
                httpRequest.setEntity(new ByteArrayEntity(body));
            }
        }
    }
}

/*
 * A JsonRequest that decodes the response body with a shared Gson instance into the type given as
 * T. Any request body is a JSON string passed to the constructor; parsing uses the charset named
 * in the response headers and attaches a cache entry built from those headers.
 */
package com.android.volley.qiangqu.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.raldavik.statistics.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the response into T. Create it as an anonymous subclass, e.g.
 * {@code new TJsonRequest<Model>(url) {}}, so that T stays known at run time.
 */
public class TJsonRequest<T> extends JsonRequest<T> {

	public TJsonRequest(int method, String url, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	public TJsonRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, null, listener, errorListener);
	}

	public TJsonRequest(String url, String requestBody) {
		super(url, requestBody);
	}

	public TJsonRequest(String url) {
		super(url, null);
	}

	@Override
	public Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			responseHeaders = response.headers;
			Gson gson = GsonUtil.getGsonInstance();
			// Reads T from the declaring subclass: for new TJsonRequest<Model>(url) {} the generic
			// superclass is TJsonRequest<Model>, giving Model; without the braces it yields the
			// type variable itself.
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			T obj = gson.fromJson(jsonString, type);
			result = Response.success(obj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Only a charset failure becomes a ParseError; exceptions thrown by Gson are not
			// caught here.
			result = Response.error(new ParseError(e));
		}
		return result;
	}
}

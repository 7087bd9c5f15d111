package com.android.volley.qiangqu.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldavik.statistics.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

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
			Type type = new TypeToken<T>() {
			}.getType();
			T obj = gson.fromJson(jsonString, type);
			result = Response.success(obj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}
}

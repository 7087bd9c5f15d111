/*
 * A StringRequest with pass-through constructors; its getBody override returns the inherited body
 * unchanged, so it sends the same params-derived body as a plain StringRequest.
 */
package com.android.volley.qiangqu.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class FileUploadRequest extends StringRequest {

	public FileUploadRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public FileUploadRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	public FileUploadRequest(int method, String url) {
		super(method, url);
	}

	public FileUploadRequest(String url) {
		super(url);
	}

	/**
	 * Delegates to Request's body, which is built from getParams, so overriding getParams controls
	 * what is sent.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}
}

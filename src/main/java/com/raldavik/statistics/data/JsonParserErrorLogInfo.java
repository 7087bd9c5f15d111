/*
 * Carries a JSON string together with a stack trace string, both @Expose fields that Gson includes
 * when it serializes only exposed fields.
 */
package com.raldavik.statistics.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JsonParserErrorLogInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	private String jsonStr;
	@Expose
	private String stack;

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}

package com.melteno.shandiangou.seller.toolkit;

import com.alibaba.fastjson.JSONException;
import com.company.sdk.util.JsonMapper;
import com.company.sdk.util.StringUtil;

import java.util.Map;

public class NonstandardUriBuilder {
	
	protected String schema;
	protected String action;
	protected Map<String, Object> params;
	protected String url;
	
	public NonstandardUriBuilder(String url) {
		super();
		this.url = url;
		
		if (StringUtil.isNotEmpty(url)) {
			if (url.indexOf("daguanjia://operation?") != -1) {
				String tmpUrl = url.substring(url.indexOf("daguanjia://operation?") + "daguanjia://operation?".length(), url.length());
				
				try {
					Map<String, Object> allParams = JsonMapper.json2map(tmpUrl);
					if (allParams != null && allParams.size() > 0) {
						// If "action" is not a String or "params" is not a Map, the cast throws
						// ClassCastException, which is not caught here.
						this.action = (String)allParams.get("action");
						this.params = (Map<String, Object>)allParams.get("params");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (url.indexOf("bridge/operation?") != -1) {
				String tmpUrl = url.substring(url.indexOf("bridge/operation?") + "bridge/operation?".length(), url.length());
				
				try {
					Map<String, Object> allParams = JsonMapper.json2map(tmpUrl);
					if (allParams != null && allParams.size() > 0) {
						this.action = (String)allParams.get("action");
						this.params = (Map<String, Object>)allParams.get("params");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
	}

	public String getAction() {
		return action;
	}

	public Map<String, Object> getParams() {
		return params;
	}
	
	public static void main(String[] args) {
		// The sample yields action "save" and params holding key "test" and value "hello jordan".
		NonstandardUriBuilder builder = new NonstandardUriBuilder("daguanjia://operation?{\"action\":\"save\",\"params\":{\"key\":\"test\",\"value\":\"hello jordan\"}}");
		System.out.print(new StringBuilder(String.valueOf(builder.getAction())).append(",").append(builder.getParams()).toString());
  }

}

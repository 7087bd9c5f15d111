package com.company.app.toolkit;

import com.alibaba.fastjson.JSONException;
import com.company.app.config.AppConfig;
import com.company.sdk.util.JsonMapper;
import com.company.sdk.util.StringUtil;

import java.util.Map;

public class NonstandardUriBuilder {
    protected String url;
    protected String action;
    protected String schema;
    protected Map<String, Object> params;

    /**
     * 新建一个解析url对象
     */
    public NonstandardUriBuilder(String url) {
        this.url = url;
        if (StringUtil.isNotEmpty(url) && url.indexOf(AppConfig.EXTERN_SCHEMA_NAME + "://operation?") != -1) {
            // The remainder is raw JSON, not URL-encoded query pairs; for the sample in main it is
            // {"action":"save","params":{"key":"test","value":"hello sample"}}.
            String tmpUrl = url.substring(url.indexOf(AppConfig.EXTERN_SCHEMA_NAME + "://operation?") + (AppConfig.EXTERN_SCHEMA_NAME + "://operation?").length(), url.length());
            try {
                Map<String, Object> allParams = JsonMapper.json2map(tmpUrl);
                if (allParams == null || allParams.size() <= 0) {
                    return;
                }

                this.action = (String) allParams.get("action");
                this.params =  (Map<String, Object>) allParams.get("params");
            } catch (JSONException e) {
                e.printStackTrace();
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
        NonstandardUriBuilder builder = new NonstandardUriBuilder(AppConfig.EXTERN_SCHEMA_NAME + "://operation?{\"action\":\"save\",\"params\":{\"key\":\"test\",\"value\":\"hello sample\"}}");

        System.out.print(builder.getAction() + "," + builder.getParams());
    }
}

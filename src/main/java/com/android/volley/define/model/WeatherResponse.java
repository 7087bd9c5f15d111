package com.android.volley.define.model;

import com.alibaba.fastjson.JSON;

/**
 * One city's weather, as an entry of the weather answer.
 */
public class WeatherResponse {

    public String city;
    public String weather;
    public String temp;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

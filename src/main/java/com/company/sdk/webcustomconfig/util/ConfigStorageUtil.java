/*
 * Wraps a private SharedPreferences file that keeps string settings for the web config: home page
 * URL, config MD5, resource base, force-refresh data and normal data. One editor is created in the
 * constructor and reused by every setter. Each setter commits at once, so a value is on disk
 * before the method returns. Getters return an empty string for keys that have never been set.
 */
package com.company.sdk.webcustomconfig.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStorageUtil {

    private SharedPreferences configSP;
    private SharedPreferences.Editor configEditor;
    private Context ctx;
    
    public ConfigStorageUtil(Context ctx){
        this.ctx=ctx;
        // The file name comes from the package name with dots turned into underscores plus
        // "_config"; for example, package a.b.c gives a_b_c_config.
        this.configSP = ctx.getSharedPreferences(ctx.getPackageName().replace(".", "_")+"_config",Context.MODE_PRIVATE);
        // Reusing one editor is fine here because every put is followed by its own commit, so no
        // edits stay pending between calls.
        configEditor=configSP.edit();
    }
    
    
    /**
     * Removes every key in this file, including the MD5 and URLs, and commits synchronously.
     */
    public void  LogoutSharedPreferences(){

    	configEditor.clear().commit();
    }
   
    /**
     * 
     * 设置主页url
     * @param mainPageUrl
     * @return void
     */
    public void setMainPageUrl(String mainPageUrl){
    	configEditor.putString("mainPageUrl", mainPageUrl);
    	configEditor.commit();
    }
    public String getMainPageUrl(){
        return configSP.getString("mainPageUrl","");
    }
    
    
    /**
     * 
     * 设置配置文件MD5
     * @param md5
     * @return void
     */
    public void setConfigMD5(String md5){
    	configEditor.putString("configMD5", md5);
    	configEditor.commit();
    }
    /**
     * Empty when nothing has been stored yet, so callers that compare against a new MD5 will see a
     * mismatch on the first run.
     */
    public String getConfigMD5(){
        return configSP.getString("configMD5","");
    }
    
    
    
    
    public void setResBase(String resBase){
    	configEditor.putString("resBase", resBase);
    	configEditor.commit();
    }
    public String getResBase(){
        return configSP.getString("resBase","");
    }
    
    public void setForceRefresh(String forceRefresh){
    	configEditor.putString("forceRefresh", forceRefresh);
    	configEditor.commit();
    }
    public String getForceRefresh(){
        return configSP.getString("forceRefresh","");
    }
    
    public void setNormal(String normal){
    	configEditor.putString("normal", normal);
    	configEditor.commit();
    }
    public String getNormal(){
        return configSP.getString("normal","");
    }
    
}

/*
 * Keeps one boolean flag, whether a preload is needed, in a private SharedPreferences file named
 * after the package with dots replaced by underscores and the suffix "_preload". Writes commit at
 * once.
 */
package com.company.sdk.webcustomconfig.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ProLoadStorageUtil {

    private SharedPreferences preLoadSP;
    private SharedPreferences.Editor preLoadEditor;
    private Context ctx;
    
    public ProLoadStorageUtil(Context ctx){
        this.ctx=ctx;
        this.preLoadSP = ctx.getSharedPreferences(ctx.getPackageName().replace(".", "_")+"_preload",Context.MODE_PRIVATE);
        preLoadEditor=preLoadSP.edit();
    }
    
    
    public void  LogoutSharedPreferences(){

    	preLoadEditor.clear().commit();
    }
   
    /**
     * 
     * 是否需要预加载
     * @return boolean
     */
    public boolean isNeedPreLoad(){
        // Defaults to true, so a fresh install or a cleared file asks for a preload until
        // setNeedPreLoad(false) is stored.
        return preLoadSP.getBoolean("isNeedPreLoad",true);
    }
    public void setNeedPreLoad(boolean isNeedPreLoad){
    	preLoadEditor.putBoolean("isNeedPreLoad", isNeedPreLoad);
    	preLoadEditor.commit();
    }
    
    
}

/*
 * Opens one DbUtils database with transactions enabled on first construction; it sits in a static
 * field, so every later instance reuses it whatever name is passed.
 */
package com.company.sdk.db;

import android.content.Context;

import com.company.sdk.webcache.common.Globals;
import com.lidroid.xutils.DbUtils;

public class BaseDB {
    protected static DbUtils db;
    public BaseDB(String varSaveDBName){
        Context context = Globals.getGlobalContext();
        if(db==null){
            db = DbUtils.create(context,varSaveDBName);
            db.configAllowTransaction(true);
        }
    }
}

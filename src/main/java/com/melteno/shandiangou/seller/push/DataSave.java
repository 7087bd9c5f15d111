/*
 * Keeps push-related values (mobile, getui_cid, umeng_token, xiaomi_id) and a "flag" string in a
 * single row with _id 1 of table "push" in database "info", through DBOperation. insertData
 * creates that row with one named column filled and the others blank. updateData changes one
 * column of the row, and getData reads one column back.
 */
package com.melteno.shandiangou.seller.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public class DataSave {

	private static final String Table_name = "push";
	private static final String DB_name = "info";
	private DBOperation dbOperation = null;
	public static String MS="message";
	public DataSave(Context context) {
		dbOperation = DBOperation.getInstance(context, DB_name);
		
		// Opens the database once when the object is built, before any insert, query or update
		// runs.
		dbOperation.getReadableDatabase();
	}

	public void insertData(String content,String name) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", 1);
		Log.e(MS, "插入数据");
		//判断名字
		if(name.equals("mobile")){
			contentValues.put("mobile", content);
			contentValues.put("getui_cid", "");
			contentValues.put("umeng_token", "");
			contentValues.put("xiaomi_id", "");
		}else if(name.equals("getui_cid")){
			contentValues.put("mobile", "");
			contentValues.put("getui_cid", content);
			contentValues.put("umeng_token", "");
			contentValues.put("xiaomi_id", "");
		}else if(name.equals("umeng_token")){
			contentValues.put("mobile", "");
			contentValues.put("getui_cid", "");
			contentValues.put("umeng_token", content);
			contentValues.put("xiaomi_id", "");
		}else if(name.equals("xiaomi_id")){
			contentValues.put("mobile", "");
			contentValues.put("getui_cid", "");
			contentValues.put("umeng_token", "");
			contentValues.put("xiaomi_id", content);
		}
		
		//设置标识
		contentValues.put("flag", "true");
		dbOperation.insert(Table_name, contentValues);

	}
	
	
 /*数据查询
 */

	public String getData(String name) {
		// Scans all rows and keeps the value from the row whose _id is 1. It returns null if no
		// such row exists or the name matches none of the five columns. For example,
		// getData("flag") after insertData("x", "mobile") yields "true".
		String value = null;
		Cursor cursor = dbOperation.query(Table_name);
		// On an empty cursor isAfterLast is already true, so the loop is skipped and null is
		// returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			if (_id == 1) {
				//判断名字
				if(name.equals("mobile")){
					value = cursor.getString(cursor
							.getColumnIndex("mobile"));
				}else if(name.equals("getui_cid")){
					value = cursor.getString(cursor
							.getColumnIndex("getui_cid"));
				}else if(name.equals("umeng_token")){
					value = cursor.getString(cursor
							.getColumnIndex("umeng_token"));
				}else if(name.equals("xiaomi_id")){
					value = cursor.getString(cursor
							.getColumnIndex("xiaomi_id"));
				}else if(name.equals("flag")){
					value = cursor.getString(cursor
							.getColumnIndex("flag"));
				}
				
			}

			cursor.moveToNext();
		}
		cursor.close();
		return value;
	}

	
	/**
	 * 修改数据
	 * 
	 * @param content
	 */

	public void updateData(String content,String name) {

		// Writes only the named column of row _id 1 and leaves the others as they were.
		Log.d(MS, "修改数据");
		try {
			ContentValues contentValues = new ContentValues();
			String whereClause = "_id=?";

			String[] whereArgs = { "1"};
			
			
			//判断名字
			if(name.equals("mobile")){
				 contentValues.put("mobile", content);
			}else if(name.equals("getui_cid")){
				contentValues.put("getui_cid", content);
			}else if(name.equals("umeng_token")){
				 contentValues.put("umeng_token", content);
			}else if(name.equals("xiaomi_id")){
				contentValues.put("xiaomi_id", content);
			}

			//设置标识
			contentValues.put("flag", "true");
			
			// This put replaces the "true" set just above, so only a "flag" call can store another
			// flag value.
			if(name.equals("flag")){
				contentValues.put("flag", content);
			}
			
			dbOperation.update(Table_name, contentValues, whereClause,
					whereArgs);
		

		} catch (Exception e) {
			// Exceptions are only printed, so the caller never learns that an update failed.
			e.printStackTrace();
		}

	}

}

/*
 * Saves, reads and deletes small text files in one folder on external storage, and works only
 * while storage reports mounted. getDir checks the storage state, builds the folder path and
 * creates the folder if it is absent. setData and getData call getDir to locate their files, so
 * without a card setData does nothing and getData returns null.
 */
package com.melteno.shandiangou.seller.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	// 判断手机SD卡是否存在
	public static boolean checkSDCard() {
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	// 打开文件
	public String getDir() {
		String filePath = null;
		/**
		 * 判断是否有SD卡，没有SD卡时返回null
		 */
		if (FileUtil.checkSDCard()) {
			// The path is returned whether or not the mkdir below succeeds; null comes back only
			// when no card is mounted.
			filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ShandiangouData";
			File file = new File(filePath);
			Boolean fileIsExist = file.exists();
			
			if (fileIsExist == true || file.isDirectory()) {

			}else {
				file.mkdir();
				Log.e("filePath", filePath);
			}
			
		}
		return filePath;
	}

	// 存数据，要注意是否存在sd卡
	public void setData(final String filename, final String data) {
		if (!TextUtils.isEmpty(getDir())) {
			String filePath = getDir() + File.separator + filename;
			File file = new File(filePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Opening the stream truncates an existing file, so each call replaces earlier content
			// instead of appending; the string is encoded with the platform default charset.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(data.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 读数据
	public String getData(final String filename) {
		String data = null;
		if (!TextUtils.isEmpty(getDir())) {
			File file = new File(getDir(), filename);
			if (file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = -1;
					// Reads in 1 KB chunks until read returns -1; for example, a 2500-byte file
					// takes reads of 1024, 1024 and 452 bytes.
					while ((len = fis.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					// Decodes with the platform default charset, which matches setData's encoding;
					// after an IOException, data stays null.
					data = new String(baos.toByteArray());
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	// 删除数据
	public void deleteData(final String filename){
		File file = new File(getDir(), filename);
		if (file.exists()) {
			file.delete();
		}
		
	}

}

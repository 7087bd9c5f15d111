/*
 * File helpers for writing and reading whole files, deleting and sizing file trees, and resolving
 * storage directories. getSdDir returns the app-specific external files directory. getDiskCacheDir
 * builds on it, falling back to the internal files directory and then a fixed /data/data path, and
 * getStorageDir and getStoragePath wrap that chain. getDir instead uses the root of external
 * storage and yields null when none is mounted. The path builders join a sub-path with a single
 * separator and create missing directories with mkdirs. Most I/O errors are printed and turned
 * into null, false or zero results rather than thrown.
 */
package com.raldavik.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("SdCardPath")
public class  FileUtil {

	/**
	 * Controls stack-trace printing only in setData and getData. The other methods print
	 * unconditionally.
	 */
	private static final boolean DEBUG = true;

	/**
	 * Creates parent directories, then writes the whole array, replacing any existing content. It
	 * returns false on any exception and true otherwise.
	 */
	public static boolean writeDataToFile(byte[] data, File file) {
		file.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data, 0, data.length);
		} catch (Exception e) {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			return false;
		} finally {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return true;
	}

	/**
	 * 清空文件夹
	 */
	public static void emptyFolder(File fileDirectory) {
		// Deletes only direct children. A non-empty subdirectory cannot be removed by File.delete
		// and stays in place with its contents.
		if (fileDirectory.exists()) {
			File[] files = fileDirectory.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 清缓存，删除以前的文件
	 * 
	 * @param mFile
	 * @return 返回文件大小 以B 为单位
	 */
	public static long deleteFile(File mFile) {
		if (mFile == null) {
			return 0;
		}
		long size = 0;
		// Counts bytes before deleting, so a directory holding files of 100 and 250 bytes returns
		// 350. A directory whose listing succeeds has its contents removed recursively but is
		// itself left. Only when listFiles returns null is mFile deleted directly.
		if (mFile.isFile()) {
			size = mFile.length();
			mFile.delete();
		} else {
			File[] childFiles = mFile.listFiles();
			if (childFiles == null) {
				mFile.delete();
			} else {
				for (File childFile : childFiles) {
					size = size + deleteFile(childFile);
				}
			}
		}
		return size;
	}

	/**
	 * 清缓存，删除以前的文件
	 * 
	 * @param mContext
	 * @param dirPath
	 * @param fileName
	 * @return 返回文件大小 以B 为单位
	 */
	public static long deleteFile(Context mContext, String dirPath,
			String fileName) {

		long size = 0;
		// The directory is resolved through getDiskCacheDir, which creates it if missing before
		// the file inside is deleted.
		String path = getStorageDir(mContext, dirPath);
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path, fileName);
			size = deleteFile(file);
		}
		return size;

	}

	/**
	 * 获取目录或者文件大小
	 * 
	 * @param file
	 * @return 返回文件大小 以B 为单位
	 */
	public static long getFileSize(File file) {
		long size = 0l;
		// A path that is neither a file nor a directory, such as one that does not exist,
		// contributes 0.
		if (file.isFile()) {
			size = file.length();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File childFile : childFiles) {
					size = size + getFileSize(childFile);
				}
			}
		}
		return size;
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean checkSDCard() {
		boolean flag = false;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only or unmounted storage gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取Sd卡缓存路径
	 */
	public static String getSdDir(Context context) {

		String cachePath = null;
		// App-specific external storage is used when it is mounted or not removable. If
		// getExternalFilesDir returns null, the result stays null.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			File diskCacheDir = context.getExternalFilesDir(null);
			if (diskCacheDir != null) {
				cachePath = diskCacheDir.getPath();
			}
		}
		return cachePath;
	}

	/**
	 * 获取Sd卡下创建对应的文件路径
	 * 
	 * @param context
	 * @param filePath
	 *            文件夹路径
	 */
	public static String getSdDir(Context context, String filePath) {

		String cachePath = getSdDir(context);
		if (cachePath == null) {
			cachePath = null;
		} else {
			// The sub-path is joined with exactly one separator: base "/a" with "logs" or "/logs"
			// both give "/a/logs".
			if (filePath != null && !filePath.equals("")) {
				if (filePath.startsWith(File.separator)) {
					cachePath = cachePath + filePath;
				} else {
					cachePath = cachePath + File.separator + filePath;
				}
			}
			SLog.e("----cachePath", cachePath);
			File file = new File(cachePath);
			Boolean isExist = file.exists();
			// The mkdirs result is only logged, so the path is returned even when creation failed.
			if (!isExist) {
				boolean result = file.mkdirs();
				SLog.i("result", result + "");
				SLog.i("filePath", cachePath);
			}
		}
		return cachePath;
	}

	/**
	 * 获取应用程序文件缓存路径
	 */
	public static String getDiskCacheDir(Context context, String filePath) {
		String cachePath = getSdDir(context);
		if (cachePath == null) {
			// Fallback order is the external files dir, then the internal files dir, then a path
			// built from the package name. This means cachePath is non-null by the time the
			// sub-path is appended.
			if (context.getFilesDir() != null) {
				cachePath = context.getFilesDir().getPath();
			}
			if (cachePath == null) {
				cachePath = "/data/data/" + context.getPackageName() + "/files";
			}

		}
		// Unlike getSdDir(Context, String), the sub-path is appended to whichever of the three
		// bases was chosen.
		if (filePath != null && !filePath.equals("")) {
			if (filePath.startsWith(File.separator)) {
				cachePath = cachePath + filePath;
			} else {
				cachePath = cachePath + File.separator + filePath;
			}
		}
		SLog.e("----cachePath", cachePath);
		File file = new File(cachePath);
		Boolean isExist = file.exists();
		if (!isExist) {
			boolean result = file.mkdirs();
			SLog.i("result", result + "");
			SLog.i("filePath", cachePath);
		}
		return cachePath;
	}

	/**
	 * 获取文件夹路径,优先判断Sd卡是否可利用
	 * 
	 * @param context
	 * @param filePath
	 *            文件夹路径
	 */
	public static String getStorageDir(Context context, String filePath) {

		return FileUtil.getDiskCacheDir(context, filePath);
	}

	/**
	 * 获取文件路径,优先判断Sd卡是否可利用
	 * 
	 * @param context
	 * @param filePath
	 *            文件夹路径
	 * @param fileName
	 *            文件名
	 */
	public static String getStoragePath(Context context, String filePath,
			String fileName) {

		String path = getStorageDir(context, filePath);
		if (!TextUtils.isEmpty(path)) {
			// A directory "/x/files/cfg" and name "a.txt" give "/x/files/cfg/a.txt".
			return path + File.separator + fileName;
		}
		return null;
	}

	public static void setData(String filePath, String fileName, String value) {
		
		// getDir returns null when external storage is not mounted, so nothing is written in that
		// case. getDir is called again on the next line and repeats its mkdirs check.
		if(TextUtils.isEmpty(getDir(filePath))){
			return;
		}
		String path = getDir(filePath) + File.separator + fileName;
		File targetFile = new File(path);

		// A failed createNewFile is only printed, and opening the stream below is still attempted.
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			}
		}

		FileOutputStream fos = null;
		try {
			// Non-append mode truncates, so the file ends up holding exactly value. getBytes uses
			// the platform default charset, matching how getData decodes.
			fos = new FileOutputStream(targetFile);
			fos.write(value.getBytes());
			fos.close();
		} catch (IOException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static String getData(String filePath, String fileName) {
		
		// Returns null when external storage is unavailable and also when the file does not exist.
		if(TextUtils.isEmpty(getDir(filePath))){
			return null;
		}
		
		File targetFile = new File(getDir(filePath), fileName);
		String value = null;
		if (targetFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(targetFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads in 1 KB chunks until read returns -1, so a 2500-byte file arrives as 1024
				// + 1024 + 452 bytes.
				while ((len = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				value = new String(baos.toByteArray());
				fis.close();
			} catch (IOException e) {
				if (DEBUG) {
					e.printStackTrace();
				}
			} finally {
				if (null != fis)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return value;
	}
	
	
	 /**
	 * 数据写入SD卡或者手机,不能多线程
	 * @param context
	 */
	public static void saveDataToSDOrMobile(Context context,String filePath,String fileName,String content){
		 // Uses the getStorageDir fallback chain, so this works without external storage, unlike
		 // setData, which depends on getDir.
		 String path=getStorageDir(context, filePath);
		 if(TextUtils.isEmpty(path))
			 return;
		 path+=File.separator+fileName;
		 SLog.e("------filePath",""+path);
		 File targetFile=new File(path);
		 // Deleting and recreating the file means the append mode below still leaves only content
		 // in it.
		 if(targetFile.exists()){
			 targetFile.delete();
		 }
		 try {
			targetFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 FileOutputStream fos = null;
		 try {
			 fos = new FileOutputStream(targetFile,true);//true表示追加
	         fos.write(content.getBytes());
			 fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != fos)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 数据从SD卡或者手机读取,不能多线程
	 * @param context
	 */
	 public static String getDataFromSDOrMobile(Context context,String filePath,String fileName){
		 // Reads from the same location saveDataToSDOrMobile writes to, and returns null when the
		 // file is absent.
		 String path=getStorageDir(context, filePath);
		 String value = null;
		 if(TextUtils.isEmpty(path)){
			 return null;
		 }
		 File targetFile=new File(path, fileName);
		 if(targetFile.exists()){
			     FileInputStream fis = null;
		         try {
					fis = new FileInputStream(targetFile);
					 ByteArrayOutputStream baos = new ByteArrayOutputStream();
					    byte[] buffer = new byte[1024];
					    int len = 0;
					    while ((len = fis.read(buffer)) != -1) {
					        baos.write(buffer, 0, len);
					    }
					    value = new String(baos.toByteArray());
					    fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (null != fis)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
		 }
		 return value;
	 }
	

	// 获取flist目录下的所有文件大小和文件数量
	public static long[] getFileSizeAndNum(File[] flist) {
		// arr[0] is the summed File.length of the given entries and arr[1] their count. Only the
		// array's own entries are measured, with no recursion into directories.
		long[] arr = new long[2];
		long size = 0;
		long num = 0;
		num = flist.length;
		for (int i = 0; i < flist.length; i++) {
			size = size + flist[i].length();
		}
		arr[0] = size;
		arr[1] = num;
		return arr;
	}

	// 求取目录下的文件大小和文件个数
	public static long[] getFileSizeAndNum(String dirPath) {
		long[] arr = new long[2];
		long size = 0;
		File f = new File(dirPath);
		long num = 0;
		try {
			// A missing path prints a message and returns {0, 0}. On an exception, whatever size
			// and count had been reached are returned.
			if (f.exists()) {
				if (f.isDirectory()) {
					File[] flist = f.listFiles();
					num = flist.length;
					for (int i = 0; i < flist.length; i++) {
						size = size + flist[i].length();
					}
				}
			} else {
				System.out.println("文件不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		arr[0] = size;
		arr[1] = num;
		return arr;
	}

	/**
	 * 获取Sd卡下的文件夹路径
	 * 
	 * @param filePath 文件夹名字
	 * @return
	 */
	public static String getDir(String filePath) {

		String dirPath = null;
		String rootDir = null;
		// Uses the root of external storage rather than the app-specific directory, and returns
		// null when it is not mounted.
		boolean sdCardExist = FileUtil.checkSDCard();
		if (sdCardExist) {
			rootDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();// 外部存储根目录
			dirPath = rootDir;
			if (filePath != null && !filePath.equals("")) {
				if (filePath.startsWith(File.separator)) {
					dirPath = dirPath + filePath;
				} else {
					dirPath = dirPath + File.separator + filePath;
				}
			}
			File file = new File(dirPath);
			Boolean isExist = file.exists();

			// As in getSdDir, the mkdirs result is only logged and the path is returned either
			// way.
			if (!isExist) {
				boolean result = file.mkdirs();
				SLog.i("result", result + "");
				SLog.i("filePath", dirPath);
			}

		}
		return dirPath;
	}
}

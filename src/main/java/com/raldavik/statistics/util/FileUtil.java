/*
 * Resolves and manages a storage directory, optionally under a relative pathName, on mounted
 * external storage or else in the app's internal files directory. getStorageDir is the base that
 * getStoragePath, saveDataToSDOrMobile, getDataFromSDOrMobile and the instance deleteFile build
 * on, so each of those calls re-resolves the directory and may create it. getDir is the
 * external-only variant. Two private helpers look up removable-storage paths, one from volume
 * reflection and one from environment variables. Failures are printed or logged rather than
 * thrown.
 */
package com.raldavik.statistics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.raldavik.utils.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressLint("SdCardPath")
public class FileUtil {
	 /**
	  * Subdirectory appended to the chosen root; null or empty means the root itself, and a
	  * leading separator is not doubled.
	  */
	 private String  pathName;
	 public FileUtil (String pathName){
			this.pathName = pathName;
	 }
	 
	 public FileUtil(){
		 
	 }

	 /**
	  * 检查是否存在SDCard
	  * @return  true  为存在 false为不存在
	  */
	 public static boolean  checkSDCard(){
			// Only MEDIA_MOUNTED counts; read-only mounts and other states return false.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				return true;
			}
			else{
				return false;
			}
	 }

	 /**
	  * Returns null when external storage is not mounted. For example, pathName "logs" and "/logs"
	  * both give <external root>/logs. Missing directories are made with mkdirs, and its result is
	  * only logged.
	  */
	 public String  getDir(){
		 String  filePath = null; 
		if(checkSDCard()){
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				if(pathName != null && !pathName.equals("")){
					 if(pathName.startsWith(File.separator)){
							filePath = filePath + pathName  ;
					 }
					 else{
								filePath = filePath + File.separator + pathName;
					  }
				}
				File file = new File(filePath);
				Boolean hasExist = file.exists();
				if(!hasExist){
					boolean result = file.mkdirs();
					SLog.i("result", result+"");
					SLog.i("filePath", filePath);
				}
			
				return filePath;
			}
		 return filePath;
	 }
	 /**
	  * 跟据反射机制获得外置sdcard路径  （可扩展）
	  */
	    private String getpath_reflect(Context ctx) {  
		    // Returns the last writable volume path that differs from the primary external
		    // directory, or "" when none qualifies or the reflective getVolumePaths call fails.
		    String path = "";  
		    StorageManager storageManager = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);   
		    try {  
		        // 一、通过反射取得所有存储卷路径  
		        Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");  
		        String[] paths = (String[]) getVolumePathsMethod.invoke(storageManager);  
		        
		        File file = Environment.getExternalStorageDirectory(); 
		        
		        for(int i =0;i<paths.length;i++){
		        	// 二、跳过主外部存储，取其余可写的路径  
		        	if(!paths[i].equals(file.getPath())){
		        		File f_temp= new File(paths[i]);
		        		if(f_temp.canWrite())
		        		path = paths[i];
		        	}
		        }	           
		    } catch (IllegalAccessException e) {  
		        e.printStackTrace();  
		    } catch (IllegalArgumentException e) {  
		        e.printStackTrace();  
		    } catch (InvocationTargetException e) {  
		        e.printStackTrace();  
		    } catch (NoSuchMethodException e) {  
		        e.printStackTrace();  
		    }  
		    return path;  
	    } 
	    
	    /**
	     * SECONDARY_STORAGE wins over EXTERNAL_STORAGE whatever the iteration order, because
	     * hasSecondaryStorage is checked only after the loop. Returns "" when neither is set.
	     */
	    private String getPath_env(){
	    	Map<String, String> map = System.getenv();
	    	String path = "";
	    	boolean hasSecondaryStorage = false;
	    	String path_sdcard = "";
	    	Set<String> k = map.keySet();
	    	for (Iterator<String> it = k.iterator(); it.hasNext();) {
	    	    String key = it.next();
	    	    String value = map.get(key);
	    	    SLog.i("pop", key + ":" + value);
	    	    if ("SECONDARY_STORAGE".equals(key)) {
	    	        // Match SECONDARY_STORAGE
	    	        hasSecondaryStorage = true;
	    	        path = value;
	    	    }
	    	    if ("EXTERNAL_STORAGE".equals(key)) {
    	    		path_sdcard=value;
    	    	}
	    	}
	    	if(hasSecondaryStorage == false)
	    		path = path_sdcard;
	    	return path;
	    }
	    
	    
	  /**
	   * Prefers external storage and creates the full path there with mkdirs; otherwise uses
	   * getFilesDir plus pathName. The /data/data/<package>/files strings are used only if that
	   * files path is null.
	   */
	  public String getStorageDir(Context ctx){
		  String filePath = null;
		  if(checkSDCard()){
				filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				
				if(pathName != null && !pathName.equals("")){
					 if(pathName.startsWith(File.separator)){
							filePath = filePath + pathName  ;
					 }
					 else{
								filePath = filePath + File.separator + pathName;
					  }
				}
										
				File file = new File(filePath);
				Boolean hasExist = file.exists();
				if(!hasExist){
					boolean result = file.mkdirs();
					SLog.i("result", result+"");
					SLog.i("filePath", filePath);
				}
			
		  }
		  else {
			if(pathName != null && !pathName.equals("")){
				 if(pathName.startsWith(File.separator)){
							filePath =  ctx.getFilesDir().getPath() + pathName;
							
					 }
					 else{
							filePath =  ctx.getFilesDir().getPath()+ File.separator + pathName ;
					  }
			  }
			else{
					filePath =  ctx.getFilesDir().getPath();
			 }
			if(filePath == null){
		        	if(pathName != null && !pathName.equals("")){
						 if(pathName.startsWith(File.separator)){
								filePath =  "/data/data/" + ctx.getPackageName() + "/files" + pathName;
								
						 }
						 else{
							 filePath =  "/data/data/" + ctx.getPackageName() + "/files" + File.separator + pathName;
						  }
					}
					else{
						filePath =  "/data/data/" + ctx.getPackageName() + "/files";
					}			
			
			 }
			// On the internal side only mkdir is used, which makes just the last path element, so
			// a nested pathName such as "a/b" needs "a" to exist already.
			File file = new File(filePath);
			Boolean hasExist = file.exists();
			if(!hasExist){
				if(!file.isDirectory()){
					file.mkdir();
					SLog.i("filePath", filePath);}
				
				}
			
		}
		 return filePath;
	  
	  }
	 
	  /**
	   * Null when no storage directory resolves; fileName is joined as given.
	   */
	  public String getStoragePath(Context ctx,String fileName){	  
	        String storageDir = getStorageDir(ctx);          
	        
	        String  path = null ;
	        if(!TextUtils.isEmpty(storageDir)){
	             path =  storageDir + File.separator + fileName ;
	        }
	        
	       return path ;
	}
	  /**
	   * Appends data to the file, creating it first if needed; the bytes use the platform default
	   * charset, and IO errors are printed, not thrown.
	   */
	  public void saveDataToSDOrMobile(Context ctx , String fileName,  String data) {
	        String storageDir = getStorageDir(ctx);          
	        
	       if(!TextUtils.isEmpty(storageDir)) {
	           String file = storageDir + File.separator + fileName;
	           File f = new File(file);
	           if (!f.exists()) {
	                try {
	                          // A createNewFile failure is only printed; the append stream opened
	                          // below also creates a missing file.
	                          f.createNewFile();
	                } catch (IOException e) {
	                          e.printStackTrace();
	                }
	           }
	   
	            FileOutputStream  fos = null;
	            try {
	                      // The true flag opens the file in append mode, so repeated saves add to
	                      // the end rather than overwrite.
	                      fos = new FileOutputStream(f,true);
	                      fos.write(data.getBytes());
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
	}
	  /**
	   * Reads the whole file in 1024-byte chunks and decodes it with the default charset. Returns
	   * null when the directory does not resolve, when the file is absent, or when a read fails
	   * before decoding.
	   */
	  public  String getDataFromSDOrMobile(Context ctx,String fileName) {
	        String storageDir = getStorageDir(ctx);
	       if(!TextUtils.isEmpty(storageDir)) {
	           File f = new File(storageDir, fileName);
	           String result = null ;
	           if(f.exists()) {
	                FileInputStream fis = null;
	                try {
	                          fis = new FileInputStream(f);
	                          ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
	                          byte[] buffer = new byte[1024];
	                          int len = 0;
	                          
	                          // read returns -1 at end of stream, and only len bytes of each chunk
	                          // are copied, so a short last read adds no stale buffer bytes.
	                          while((len = fis.read(buffer)) != -1) {
	                                   baos.write(buffer, 0, len);
	                          }
	                          
	                          result = new String(baos.toByteArray());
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

	          return result;
	        }
	       return null;
	 }
	  
	  /**
	   * Returns the bytes removed. A file is deleted and its length returned. For a directory the
	   * children are deleted recursively and their lengths summed, e.g. files of 10 and 30 bytes
	   * give 40. delete is called on the path itself only when listFiles returns null.
	   */
	  public static long deleteFile(File file){
			long len=0;
		    //如果文件为空,直接返回
		    if(file==null) return len;
		    //如果是文件,删除并返回其大小
		    if(file.isFile()){
				len=file.length();
		    	file.delete();
		    	return len;
		    }else{
		    	File[] files=file.listFiles();
				if(files!=null){
					int count=files.length;
					for(int i=0;i<count;i++){
						File f=files[i];
						len+=deleteFile(f);
					}
				}else{
					file.delete();
				}
		    }
		    return len;
		}
		/**
		 * Deletes fileName under getStorageDir and returns the bytes freed, or 0 when no directory
		 * resolves.
		 */
		public long deleteFile(Context context,String fileName) {
			long len=0;
			final String path = getStorageDir(context);
			if (!TextUtils.isEmpty(path)) {
				File f = new File(path, fileName);
				len=deleteFile(f);
			}
			return len;
		}
	 
}

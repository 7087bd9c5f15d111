/*
 * Checks downloaded image bytes against the MD5 sent in the x-oss-meta-md5 response header. The
 * URL overload sends a request with headers built from the context and reads the whole body, then
 * passes the response and the bytes to the header overload. That overload compares the first
 * header value with Md5Util's digest of the bytes. integrityTest runs one such check on a
 * background thread and logs the result.
 */
package com.melteno.shandiangou.seller.util;

import android.content.Context;
import android.util.Log;

import com.company.sdk.webcache.common.net.HttpConnector;
import com.company.sdk.webcache.common.util.StreamUtil;
import com.melteno.shandiangou.seller.toolkit.SetHeaders;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class IntegrityCheckUtil {
	
	/**
	 * <pre>
	 * 	校验图片数据的完整性
	 * @param data 原图片数据
	 * @param xossmetamd5 中取哈希， 目前来自response head的 x-oss-meta-md5
	 * @return matched: true or false
	 * <pre>
	 */
	public static boolean isIntegrity(byte[] data, String xossmetamd5){
		boolean isIntegrity = false;
		String md5 = Md5Util.stringMD5(data);
		// equals is case-sensitive, so the digest and the header must match exactly, letter case
		// included.
		isIntegrity = md5 != null && xossmetamd5 != null && md5.equals(xossmetamd5);
		
		return isIntegrity;
	}
	
	public static boolean isIntegrity(Context ctx,String method, String url) {
		boolean isIntegrity = false;
		try {
			HttpResponse response = HttpConnector.performRequest(method, url, (new SetHeaders(ctx)).setHeaders());
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			byte[] data = StreamUtil.streamToByteArray(inputStream);//图片数据
			
			isIntegrity = isIntegrity(ctx, response, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isIntegrity;
	}
	
	public static boolean isIntegrity(Context ctx, HttpResponse response, byte[] data) {
		boolean isIntegrity = false;
		
		Header[] headers = response.getHeaders("x-oss-meta-md5");
		
		// With no such header the result is false; with several, only the first one is compared.
		if(headers.length > 0){
			isIntegrity = isIntegrity(data, headers[0].getValue());
		}
		return isIntegrity;
	}
	
	public static void integrityTest(final Context ctx){
		new Thread(new Runnable() {
            @Override
            public void run() {
            	boolean isIntegrity1 = IntegrityCheckUtil.isIntegrity(ctx, "GET", "http://img.shop.example/test/4.jpg");
            	Log.i("isIntegrity", "" + isIntegrity1);
            }
        }).start();
	}
}

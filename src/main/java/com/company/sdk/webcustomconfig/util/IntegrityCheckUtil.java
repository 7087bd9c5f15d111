package com.company.sdk.webcustomconfig.util;

import android.content.Context;

import com.android.volley.qiangqu.toolbox.util.Md5Util;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class IntegrityCheckUtil {

	/**
	 * Hashes the bytes and compares the hash with the expected value, ignoring case; a null on
	 * either side gives false.
	 */
	public static boolean isIntegrity(byte[] input, String xossmetamd5) {
		boolean is = false;
		String computeMD5 = Md5Util.stringMD5(input);
		if (computeMD5 != null && xossmetamd5 != null) {
			is = computeMD5.equalsIgnoreCase(xossmetamd5);
			return is;
		}
		return is;
	}

	/**
	 * True when the response carries at least one x-oss-meta-md5 header.
	 */
	public static boolean hasIntegritySignal(Context ctx, HttpResponse response) {
		Header[] headers = response.getHeaders("x-oss-meta-md5");

		if (headers.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Any status other than 200 fails. A response without the MD5 header passes, because there is
	 * nothing to compare against. When several headers are present, only the first value is
	 * checked.
	 */
	public static boolean isIntegrity(Context ctx, HttpResponse response,
			byte[] in) {
		boolean is = true;

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return false;
		}

		Header[] headers = response.getHeaders("x-oss-meta-md5");

		if (headers.length > 0) {
			String xossmetamd5 = headers[0].getValue();
			is = isIntegrity(in, xossmetamd5);
		}

		return is;
	}
}

/*
 * Checks whether a downloaded body is intact by comparing the MD5 of its bytes with the
 * x-oss-meta-md5 response header. The response overload filters by status and header presence
 * first, then hands the body and header to the byte-array overload.
 */
package com.android.volley.raldavik.toolbox.util;

import com.android.volley.NetworkResponse;

  public class IntegrityCheckUtil {

    /**判断MD5是否正确
     */
    public static boolean isIntegrity(byte[] cache, String metaMd5) {

        String localMd5 = Md5Util.stringMD5(cache);
        // A null digest on either side counts as a mismatch, and hex case is ignored.
        if (localMd5 == null || metaMd5 == null || !localMd5.equalsIgnoreCase(metaMd5)) {
            return false;
        }
        return true;
    }

    public static boolean hasIntegritySignal(NetworkResponse httpEntry) {
        return httpEntry.headers.containsKey("x-oss-meta-md5");
    }


    /**判断下载文件是否完整
     */
    public static boolean isIntegrity(NetworkResponse httpEntry) {


        if (httpEntry.statusCode != 200) {
            //不是200状态  直接认为下载数据不正确
            return false;
        }

        //如果不包含对应的md5 默认认为是正确的
        if (!httpEntry.headers.containsKey("x-oss-meta-md5")) {
            // When the header is absent the check passes, so only responses that carry a digest
            // can fail.
            return true;
        }

        String serverMd5 = httpEntry.headers.get("x-oss-meta-md5");
        byte[] cache = httpEntry.data;

        return isIntegrity(cache, serverMd5);
    }
}

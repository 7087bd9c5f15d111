/*
 * Converts bitmaps into PNG byte arrays for sharing and builds transaction ids. getThumbData
 * scales the bitmap through BitmapUtils to a 192 square target and compresses the result. It
 * shrinks the target by a quarter and retries until the PNG is at most 32768 bytes. getData
 * compresses the full bitmap and then recycles it, so the caller must not use that bitmap
 * afterwards.
 */
package com.melteno.shandiangou.seller.wxapi;

import android.graphics.Bitmap;

import com.melteno.shandiangou.seller.util.LogUtils;

import java.io.ByteArrayOutputStream;

public class SnsUtils {
    private static final String LOG_TAG = SnsUtils.class.getSimpleName();
    
    private static final int THUMB_SIZE = 192;

    public static byte[] getThumbData(Bitmap bitmap) {
        return getThumbDataInternal(bitmap, THUMB_SIZE);
    }

    /**
     * 将bitmap转成可用于网络传送的byte数组
     * 
     * <p> <b>Summary:</b>   <br>
     * <pre><!-- --> 将bitmap转成可用于网络传送的byte数组 <br>
     * </pre>
     * @param bitmap 需要转成byte数组的bitmap
     * @return 转成的byte数组
     */
    public static byte[] getData(Bitmap bitmap){
        byte[] data = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                // PNG is lossless, so Android ignores the quality value of 100; the output size
                // depends only on the pixel content.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                data = output.toByteArray();
            } catch (Exception ex) {
                LogUtils.e(LOG_TAG, ex.getMessage());
            } finally{
                // The caller's bitmap is recycled in every case, even when compress failed.
                bitmap.recycle();
                try {
                    output.close();
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, ex.getMessage());
                }
            }
        }
        return data;
    }

    public static String buildTransaction(final String type){
        // Because of operator precedence, the result is type followed by the time, or the time
        // alone when type is null; for example, type "img" at time 12345 gives "img12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }
    
    private static byte[] getThumbDataInternal(Bitmap bitmap, int thumbSize) {
        byte[] data = null;
        if (bitmap != null) {
            Bitmap thumb = BitmapUtils.scaleImage(bitmap, thumbSize, thumbSize);
            if (thumb != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
                    
                    data = output.toByteArray();
                } catch (Exception ex) {
                    LogUtils.e(LOG_TAG, ex.getMessage());
                } finally{
                    // Only the scaled copy is recycled, so the source bitmap stays usable for the
                    // retry below.
                    thumb.recycle();
                    try {
                        output.close();
                    } catch (Exception ex) {
                        LogUtils.e(LOG_TAG, ex.getMessage());
                    }
                }
                // 缩略图超过32KB时按0.75倍缩小后重试
                if(data != null && data.length > 32768){
                    data = getThumbDataInternal(bitmap, (int)(thumbSize * 0.75));
                }
            }
        }
        return data;
    }
}

/*
 * Loads image files into bitmaps, optionally turning them upright from the EXIF orientation tag,
 * and crops bitmaps to a rectangle clipped to the image. Decode failures give null rather than
 * throwing, and an unreadable EXIF tag leaves the image unrotated.
 */
package com.company.app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 读取图片文件，adjustOrientation 为 true 时按照 EXIF 方向旋转
	 * 
	 * @return 图片，读取失败时为 null
	 */
	public static Bitmap loadBitmap(String path, boolean adjustOrientation) {
		// 同 BitmapFactory.decodeFile，流由这里打开和关闭
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			// decodeStream returns null rather than throwing for data it cannot decode; that null
			// is returned below as is.
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtils.e("BitmapUtils", e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtils.e("BitmapUtils", e.getMessage());
				}
			}
		}
		if (bitmap == null || !adjustOrientation) {
			return bitmap;
		}
		// Only the three pure rotations are handled; mirrored orientations leave degree 0 and the
		// bitmap is returned unchanged.
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			LogUtils.e("BitmapUtils", e.getMessage());
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 swaps width and height, e.g. a 4000×3000 photo comes back
		// 3000×4000; filter true smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 截取图片中 rect 区域（原图坐标），只取落在图片上的部分
	 */
	public static Bitmap bitmapCrop(Bitmap bitmap, Rect rect) {
		Rect part = new Rect(rect);
		// Clips rect to the bitmap, e.g. (-10,0,50,50) on a 40×40 bitmap becomes (0,0,40,40).
		part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height());
	}
}

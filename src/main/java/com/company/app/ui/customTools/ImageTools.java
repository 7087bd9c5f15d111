/*
 * Deletes files named exactly name directly inside directory path, not in subdirectories.
 */
package com.company.app.ui.customTools;

import java.io.File;

public class ImageTools {

	/**
	 * 删除目录 path 下名为 name 的图片
	 */
	public static void deletePhotoAtPathAndName(String path, String name) {
		File[] files = new File(path).listFiles();
		// Null when path is not a readable directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().equals(name)) {
				file.delete();
			}
		}
	}
}

/*
 * Measures and empties the app's internal and external cache directories, and encodes bitmaps as
 * JPEG bytes. getTotalCacheSize and clearAllCache include the external cache only when
 * getExternalCacheDir returns non-null. They walk folders recursively through getFolderSize and
 * deleteChildren.
 */
package com.velvadex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 缓存与文件工具
 */
public class FileUtils {

	/** 缓存大小，如 "1.5M" */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** 清除缓存 */
	public static void clearAllCache(Context context) {
		deleteChildren(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteChildren(context.getExternalCacheDir());
		}
	}

	/** 图片转为 JPEG 字节 */
	public static byte[] getByteFromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 gives the largest JPEG, and the JPEG format drops any alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Sums file lengths recursively. A null or missing path counts as 0, and a directory whose
	 * listFiles returns null adds nothing.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** 只删除目录中的内容，目录本身保留（图片缓存目录要一直存在） */
	private static void deleteChildren(File dir) {
		// Subdirectories are emptied but not deleted, so the folder tree stays and only files go.
		// The results of delete are ignored.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteChildren(child);
			} else {
				child.delete();
			}
		}
	}

	/**
	 * Divides by 1024 once for K and again for M, with one decimal place. For example, 1,572,864
	 * bytes is 1536.0 K, which is not below 1024, so it returns "1.5M". Sizes of a gigabyte or
	 * more are still shown in M.
	 */
	private static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format("%.1fK", kb);
		}
		return String.format("%.1fM", kb / 1024.0);
	}
}

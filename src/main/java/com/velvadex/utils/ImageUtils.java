/*
 * Names image files and writes downscaled copies into the temp directory. getCurrentTime supplies
 * a millisecond timestamp for file names, and saveImageFile decodes, shrinks and stores the image
 * as PNG.
 */
package com.velvadex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvadex.utils.constant.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片工具
 */
public class ImageUtils {

	/** 当前时间，用作图片文件名 */
	public static String getCurrentTime() {
		// Gives 17 digits down to the millisecond, so two calls in the same millisecond return the
		// same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/**
	 * 把 srcPath 的图片缩到长边不超过 maxSide，存为 BaseConstants.TEMP_FILE_PATH 下的 fileName
	 */
	public static void saveImageFile(String srcPath, int maxSide, String fileName) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the sample size while the halved long side still reaches maxSide, so the decoded
		// image is never smaller than maxSide. For example, with 4000 px and maxSide 1000: 2000
		// gives sample 2, 1000 gives sample 4, and 500 stops the loop, so the image decodes at
		// 1000 px.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image: " + srcPath);
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Sampling only halves, so an exact scale finishes the job. For example, 3000 px decodes
		// at sample 2 to 1500, then scales by 0.667 to 1000.
		if (longSide > maxSide) {
			float scale = (float) maxSide / longSide;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		File dir = new File(BaseConstants.TEMP_FILE_PATH);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// The file is always written as PNG whatever the source format; PNG ignores the
			// quality value.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}

/*
 * Builds Universal Image Loader display options and downloads a single image into a Bitmap. Both
 * getDefaultOptions overloads use EXACTLY scaling and cache in memory and on disc, and only the
 * first sets placeholder images. downLoadImage opens a URLConnection, decodes the response stream
 * and then closes it. It blocks the calling thread until the download finishes.
 */
package com.velvadex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * @see ImageLoader图片加载的工具类
 */
public class ImageLoaderUtils {

    /**
     * ImageLoader的属性设置
     */
    /**
     * DisplayImageOptions定义的是关于展示图片的控制，使用流程为一个Builder->build->传入displayImage方法调用中。
     */
    public static DisplayImageOptions getDefaultOptions(int defaultimage, Bitmap.Config bitmapConfig) {
        // One drawable resource id serves as the image for all three cases: while loading, for an
        // empty URI and after a failed load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(defaultimage) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(defaultimage)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultimage) // 设置图片下载/解码过程中错误时候显示的图片
                .bitmapConfig(bitmapConfig)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();

        return options;
    }


    /**
     * DisplayImageOptions定义的是关于展示图片的控制，使用流程为一个Builder->build->传入displayImage方法调用中。
     */
    public static DisplayImageOptions getDefaultOptions(Bitmap.Config bitmapConfig) {
        // Same scaling and caching as the other overload, but no placeholder images are set.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(bitmapConfig)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .build();
        return options;
    }

    /**
     * 下载远程图片的方法
     *
     * @param url
     * @return Bitmap，失败时为 null
     */
    public static Bitmap downLoadImage(String url) {
        // Stays null unless decoding succeeds, so a malformed URL or any IO error returns null.
        Bitmap localBitmap = null;
        InputStream inputStream = null;
        URLConnection conn = null;
        BufferedInputStream localBufferedInputStream = null;

        try {
            conn = new URL(url).openConnection();
            conn.connect();
            // The 5000 ms read timeout is set after connect but before getInputStream, so it still
            // bounds the reads. No connect timeout is set here.
            conn.setReadTimeout(5000);
            inputStream = conn.getInputStream();
            localBufferedInputStream = new BufferedInputStream(inputStream);
            // decodeStream reads the whole response and returns null when the bytes are not a
            // decodable image.
            localBitmap = BitmapFactory.decodeStream(localBufferedInputStream);

        } catch (MalformedURLException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        } finally {
            // finally closes the raw stream on every path, including a successful decode.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
        return localBitmap;
    }
}

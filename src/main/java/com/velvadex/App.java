/*
 * Sets up process-wide services when the application starts: private preferences, an images folder
 * under the cache directory, xUtils, the database config and the image loader. Other code reaches
 * them through the static instance and cachePath, which are set only in onCreate, so both are null
 * until the application has been created.
 */
package com.velvadex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;

/**
 * 应用入口：初始化 xUtils、图片加载器、数据库与缓存目录
 */
public class App extends Application {

	/**
	 * Set once in onCreate and handed out by getInstance; it is null if read before onCreate runs.
	 */
	private static App instance;

	/** 图片缓存目录（ImageLoader 的磁盘缓存，文件名为 URL 的 hashCode） */
	public static String cachePath;

	/** 应用配置，如上次运行的版本号 "version" */
	public SharedPreferences sp;

	/**
	 * Names the database "velvadex.db" at version 1; getDbManager opens it through xUtils each
	 * time it is called.
	 */
	private DbManager.DaoConfig mDaoConfig;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);

		File cacheDir = new File(getCacheDir(), "images");
		// The result of mkdirs is ignored, so cachePath is stored even if the folder could not be
		// made.
		cacheDir.mkdirs();
		cachePath = cacheDir.getAbsolutePath();

		// Initialised after the cache folder exists and before the DaoConfig, so xUtils is ready
		// before any getDbManager call.
		x.Ext.init(this);
		mDaoConfig = new DbManager.DaoConfig().setDbName("velvadex.db").setDbVersion(1);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(cacheDir, new HashCodeFileNameGenerator()))
				.threadPoolSize(3)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null when xUtils fails to open the database, so callers must check the result.
	 */
	public DbManager getDbManager() {
		try {
			return x.getDb(mDaoConfig);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}
}

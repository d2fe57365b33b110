/*
 * Builds cache file paths as the key under the app's cache directory, so key deals gives <cache
 * dir>/deals; the single instance keeps the first context it is given.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 缓存文件路径：应用缓存目录下以键命名的文件
 */
public class CacheDirs {
	private static CacheDirs instance;
	private final Context context;

	private CacheDirs(Context context) {
		this.context = context;
	}

	public static CacheDirs getInstance(Context context) {
		if (instance == null) {
			instance = new CacheDirs(context);
		}
		return instance;
	}

	public String getCachePath(String key) {
		return new File(context.getCacheDir(), key).getPath();
	}
}

package unnamed;

import android.content.Context;

import desire.FileUtil;

import java.io.File;

public class CacheManager {
	private Context context;
	private static CacheManager instance;

	private CacheManager(Context context) {
		this.context = context;
	}

	/**
	 * The first context passed is kept for the whole process; later contexts are ignored.
	 */
	public static CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	public void put(String key, Object object, boolean forceRefresh) {
		String cachedFile = CacheDirs.getInstance(context).getCachePath(key);

		if (forceRefresh) {
			FileCacheIo.writeFile(object, cachedFile);
		} else {
			// Without forceRefresh, a still-fresh file is kept and the new object is discarded.
			if (!this.isFresh(key)) {
				FileCacheIo.writeFile(object, cachedFile);
			}
		}
	}// save object to file

	public boolean isFresh(String key) {
		// Lifetimes are in seconds: one hour by default, 86400 for "deal_detail" and 172800 for
		// "deals".
		long vilidTime = 60 * 60;
		if (key.equals("deal_detail"))
			vilidTime = 60 * 60 * 24;
		if (key.equals("deals"))
			vilidTime = 60 * 60 * 24 * 2;

		String cachedFile = CacheDirs.getInstance(context).getCachePath(key);
		return FileCacheIo.isFileFresh(cachedFile, vilidTime);

	}// check the file age against the valid time of the key

	public Object get(String key) {
		String cachedFile = CacheDirs.getInstance(context).getCachePath(key);
		// An expired or missing file yields null instead of stale data.
		if (isFresh(key)) {
			return FileCacheIo.readFile(cachedFile);
		} else {
			return null;
		}
	}// if the file is not expired, return the cached object. if the file is expired, return null.

	public void clear(String key) {
		String cachedFile = CacheDirs.getInstance(context).getCachePath(key);
		FileUtil.deleteFile(new File(cachedFile));
	}
}

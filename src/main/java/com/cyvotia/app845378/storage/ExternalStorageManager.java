/*
 * Picks a cache directory on external storage by building the path by hand. It falls back to the
 * parent's internal cache directory when storage is unavailable or the directory cannot be
 * created.
 */
package com.cyvotia.app845378.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

	/**
	 * Resolved on the first call and then returned unchanged, even if the storage state changes
	 * later. Subclasses read and reset it too.
	 */
	protected File path = null;

	@Override
	public File getAppStoragePath(Context context) {
		if(path == null) {
			if(StorageUtils.isExternalStorageAvailable()) {
				path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");
				if(!path.exists()) {
					if(!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						path = super.getAppStoragePath(context);
					}
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
	}
}

/*
 * Returns the context's internal cache directory and creates it if it is absent. It does not
 * remember the result, and on a failed mkdirs it still returns the path after logging.
 */
package com.cyvotia.app845378.storage;

import android.content.Context;

import com.cyvotia.app845378.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {

	public File getAppStoragePath(Context context) {
		File path = context.getCacheDir();
		if(!path.exists()) {
			if(!path.mkdirs()) {
				LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
			}
		}
		return path;
	}

}

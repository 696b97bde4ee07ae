/*
 * Prefers the platform's external cache directory. If that is null or cannot be created, it falls
 * back through the parent chain: first the hand-built external path, then the internal cache.
 */
package com.cyvotia.app845378.storage;

import android.content.Context;

import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {
	
	@Override
	public File getAppStoragePath(Context context)
	{
		if (path == null) {
			if (StorageUtils.isExternalStorageAvailable()) {
				// The platform returns null here when external storage is not currently available,
				// and that case goes to the parent below.
				path = context.getExternalCacheDir();
				if (path != null && !path.exists()) {
					if (!path.mkdirs()) {
						LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
						// cleared, or the parent would return the failed path unresolved
						path = null;
						path = super.getAppStoragePath(context);
					}
				} else if (path == null) {
					path = super.getAppStoragePath(context);
				}
			} else {
				path = super.getAppStoragePath(context);
			}
		}
		return path;
		
	}
}

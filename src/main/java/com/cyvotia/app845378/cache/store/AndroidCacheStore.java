/*
 * Disk cache store whose single store file lives in the app storage path given by the storage
 * system; reading and writing the file are left to DiskCacheStore.
 */
package com.cyvotia.app845378.cache.store;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.cache.ICacheable;
import com.cyvotia.app845378.cache.TTLCache;

import java.io.File;

public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> 
{

	public AndroidCacheStore(String filename) 
	{
		super(filename);
	}

	@Override
	public File getStorePath(Context context)
	{
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}

}

/*
 * Contract for finding the directory where the app keeps cached files.
 */
package com.cyvotia.app845378.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

	public File getAppStoragePath(Context context);
	
}

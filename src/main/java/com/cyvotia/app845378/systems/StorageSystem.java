/*
 * Chooses a storage manager by platform level on creation and keeps any one already set. Destroy
 * drops the manager, so the next create chooses again.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app845378.storage.ExternalStorageManager;
import com.cyvotia.app845378.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app845378.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

	private IStorageManager manager;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if ( manager == null ) {
			// SDK level 8 and above gets the API8 manager; levels 7 and below get the older one.
			if ( Build.VERSION.SDK_INT > 7 )
				manager = new ExternalStorageManagerAPI8();
			else
				manager = new ExternalStorageManager();
		}
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		manager = null;
	}

	public IStorageManager getManager() {
		return manager;
	}
	

}

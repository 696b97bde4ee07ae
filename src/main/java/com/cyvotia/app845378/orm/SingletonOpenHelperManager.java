/*
 * Keeps one process-wide ORMLite open helper, created lazily from a factory on the first getHelper
 * call and dropped by release so the next call builds a new one.
 */
package com.cyvotia.app845378.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class SingletonOpenHelperManager {

	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	
	/**
	 * Volatile so the unlocked null check in getHelper sees a helper fully published by another
	 * thread.
	 */
	private volatile OrmLiteSqliteOpenHelper helper = null;
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	
	private SingletonOpenHelperManager() { }
	
	public static final SingletonOpenHelperManager getInstance() {
		return instance;
	}

	public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
		return factory;
	}

	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
		this.factory = factory;
	}
	
	public OrmLiteSqliteOpenHelper getHelper(Context ctx) {
		if (helper == null) {
			synchronized (this) {
				if (helper == null) {
					// With no factory set, it falls back to ORMLite's class-name-based factory,
					// which then stays set for later calls.
					if (factory == null) {
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}
					helper = factory.getHelper(ctx);
				}
			}
		}

		return helper;
	}
	
	public void release() {
		synchronized (this) {
			if(helper != null) {
				try {
					helper.close();
				} catch (NullPointerException e) {
					// Not really an error. We just want to ignore this
				}
				// Cleared even when close threw a NullPointerException, so a later getHelper
				// creates a fresh helper.
				helper = null;
			}
		}
	}
}

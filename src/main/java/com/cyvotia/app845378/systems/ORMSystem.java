/*
 * Sets up the app's OrmLite database helper and opts out of automatic initialisation. Creation
 * reads the version and name from system config and installs a factory in the singleton helper
 * manager that builds helpers with those values. It then fetches the helper and, outside test
 * mode, starts a background purge task. Destroy cancels that task, releases the helper and clears
 * the DAO cache.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.feed.FeedEntityPurgerTask;
import com.cyvotia.app845378.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app845378.orm.SingletonOpenHelperManager;
import com.cyvotia.app845378.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {
	
	private int dbVersion;
	private String dbName;
	private OrmLiteSqliteOpenHelper helper;
	private FeedEntityPurgerTask purger = null;
	/**
	 * Must be set before doOnCreate to take effect, since it decides both the database name and
	 * whether the purger runs.
	 */
	private boolean testMode = false;
	
	@Override
	public boolean isAutoInit() {
		return false;
	}
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result=true;
		dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
		
		/* When in testmode, we need to make sure we have a unique
		 * database name.
		 */
		if ( testMode ) {
			// A random double turned to text and Base64 encoded, so each test run gets its own
			// database name.
			dbName = Base64.encodeBytes( String.valueOf( Math.random() ).getBytes() );
		} else {
			dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
		}
		
		// The factory reads the dbName and dbVersion fields when it is called, so it uses whatever
		// they hold at helper creation.
		final OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}
		};
		
		SingletonOpenHelperManager.getInstance().setFactory( factory );
		helper = SingletonOpenHelperManager.getInstance().getHelper( context );
		
		// A null helper makes creation fail, and the purger is then never started.
		result = helper==null?false:result;
		
		if ( helper != null ) {
			if ( !testMode ) {
				// Cancels any purger left from an earlier create before starting a new one.
				if ( purger != null ) 
					purger.cancel(true);
				purger = new FeedEntityPurgerTask();
				purger.execute( context );
			}
			
		}
		
		return result;
	}
	
	@Override
	protected void doOnDestroy( Context context ) throws Exception {
		try {
			if (purger != null) {
				purger.cancel(true);
				purger = null;
			}
			// Release errors go to ErrorHandler instead of propagating, and the DAO cache is
			// cleared either way, so the base destroy still runs.
			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception ex) {
			ErrorHandler.handleException( ex );
		} finally {
			/*
			 * Make sure we do the following.
			 */
			DaoManager.clearCache();
		}
		
		super.doOnDestroy(context);
	}

	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
	
}

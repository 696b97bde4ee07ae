package com.cyvotia.app845378.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app845378.error.DBException;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.sql.SqlLiteRunner;
import com.cyvotia.app845378.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Opens the database through ORMLite and builds or updates it by running the named XML scripts.
 */
public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String SCRIPT_CREATE_NAME     = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME     = "db_update.xml";

	private Context context;
	private String databaseName;
	
	/**
	 * 
	 * @param context The android context
	 * @param databaseName The name of database
	 * @param factory The CursorFactory. Use null for default settings.
	 * @param databaseVersion The database version
	 */
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		// Kept so the script runner can load the scripts through this context in both onCreate and
		// onUpgrade.
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
		// Run the creation scripts
		SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		try {
			runner.execute(context);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		
		// Now check for any feed updates
		onUpgrade(db, cs, 0, 1);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		// The update script runs only on a version increase; an equal or lower newVersion does
		// nothing.
		if(newVersion > oldVersion) {
			// We only need to run if there's a new version.
			SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			try {
				runner.execute(context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}

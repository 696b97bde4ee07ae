/*
 * Reads the script with the DOM parser, collects every statement element in document order and
 * runs each trimmed text with execSQL inside one transaction. Every failure, from a missing asset
 * to bad SQL, comes out as a DBException naming the script.
 */
package com.cyvotia.app845378.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app845378.error.DBException;
import com.cyvotia.app845378.systems.LogSystem;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs the SQL statements of an XML script in the app's assets, in one transaction:
 * {@code <sql><statement>...</statement>...</sql>}.
 */
public class SqlLiteRunner {

	private final SQLiteDatabase db;
	private final String scriptName;

	public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
		this.db = db;
		this.scriptName = scriptName;
	}

	public void execute(Context context) throws DBException {
		try {
			InputStream in = context.getAssets().open(scriptName);
			NodeList statements;
			try {
				statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("statement");
			} finally {
				// The asset is closed before any SQL runs.
				in.close();
			}
			db.beginTransaction();
			try {
				for (int i = 0; i < statements.getLength(); i++) {
					String sql = statements.item(i).getTextContent().trim();
					LogSystem.getLogger().debug("Running [" + sql + "]");
					db.execSQL(sql);
				}
				// Reached only when all statements ran; otherwise endTransaction rolls back, so a
				// failing third statement undoes the first two. An empty script commits nothing.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw new DBException("Script [" + scriptName + "] failed", e);
		}
	}
}

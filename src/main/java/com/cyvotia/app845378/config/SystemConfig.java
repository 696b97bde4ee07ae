/*
 * A single instance whose Properties defaults are replaced by the shipped file on init;
 * getProperty checks values set at run time, then those defaults, then the caller's fallback.
 */
package com.cyvotia.app845378.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings. init reads the settings shipped with the app (assets/system.properties)
 * as the defaults; a value set on this object at run time is read before them.
 */
public class SystemConfig extends Properties {

	private static final long serialVersionUID = 1L;

	private static final SystemConfig instance = new SystemConfig();

	public static final SystemConfig getInstance() {
		return instance;
	}

	public void init(Context context) throws IOException {
		Properties shipped = new Properties();
		InputStream in = context.getAssets().open("system.properties");
		try {
			shipped.load(in);
		} finally {
			in.close();
		}
		// Before init no defaults are set, so only run-time values and the fallback apply.
		defaults = shipped;
	}

	public String getStringProperty(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) {
		// Trimmed so stray whitespace in the file doesn't matter; parseBoolean yields true only
		// for "true" in any letter case.
		return Boolean.parseBoolean(getProperty(key, String.valueOf(defaultValue)).trim());
	}

	public int getIntProperty(String key, int defaultValue) {
		// A value that isn't a number throws NumberFormatException.
		return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)).trim());
	}

	public long getLongProperty(String key, long defaultValue) {
		return Long.parseLong(getProperty(key, String.valueOf(defaultValue)).trim());
	}
}

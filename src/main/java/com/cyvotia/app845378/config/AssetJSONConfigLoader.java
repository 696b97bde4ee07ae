/*
 * Opens the named asset and builds an AppConfig from it, with the device's Android ID as the
 * device ID.
 */
package com.cyvotia.app845378.config;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app845378.util.JSONUtils;

import java.io.InputStream;

/**
 * Reads the app config shipped in the app's assets.
 */
public class AssetJSONConfigLoader {

	protected final String fileName;

	public AssetJSONConfigLoader(String fileName) {
		this.fileName = fileName;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		return read(context, context.getAssets().open(fileName));
	}

	/**
	 * Reads the config's JSON from in and closes it.
	 */
	protected final AppConfig read(Context context, InputStream in) throws Exception {
		try {
			return new AppConfig(JSONUtils.read(in), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} finally {
			// Closed in finally so a parse failure does not leave the stream open.
			in.close();
		}
	}
}

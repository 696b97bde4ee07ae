package com.cyvotia.app845378.config;

import android.content.Context;
import android.provider.Settings;

import com.cyvotia.app845378.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the app config shipped in the app's assets.
 */
public class AssetJSONConfigLoader {

	protected final String fileName;

	public AssetJSONConfigLoader(String fileName) {
		this.fileName = fileName;
	}

	public AppConfig loadConfig(Context context) throws Exception {
		InputStream in = context.getAssets().open(fileName);
		try {
			return toConfig(context, JSONUtils.read(in));
		} finally {
			in.close();
		}
	}

	protected final AppConfig toConfig(Context context, JSONObject json) throws Exception {
		return new AppConfig(json, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}

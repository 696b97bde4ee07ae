// Stand-in for the Crittercism crash reporter: logs each call instead of reporting it.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Crittercism {
	private static final String TAG = "Crittercism";

	public static void init(Context context, String appId, String key, String secret) {
		Log.i(TAG, "init " + appId + " " + key + " " + secret);
	}

	public static void setMetadata(JSONObject metadata) {
		Log.i(TAG, "setMetadata " + metadata);
	}
}

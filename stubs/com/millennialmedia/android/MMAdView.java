// Stand-in for Millennial Media's MMAdView: an empty ad frame that logs ad requests.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {
	private final String appId;

	public MMAdView(Activity context, String appId, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.appId = appId;
	}

	public void callForAd() {
		Log.i("MMAdView", "callForAd " + appId);
	}
}

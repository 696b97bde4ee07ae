// Stand-in for Urban Airship's PushService: a Service that only logs its start and stop.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {
	private static final String TAG = "PushService";

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "Push service started");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "Push service stopped");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

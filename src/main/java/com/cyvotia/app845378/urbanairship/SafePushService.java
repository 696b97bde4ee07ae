/*
 * Push service that loads the app configuration and runs the parent start only when the Urban
 * Airship key is present. Exceptions from loading the configuration, from the parent start and
 * from the parent destroy are all logged, not thrown.
 */
package com.cyvotia.app845378.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
        
	@Override
	public void onStart(Intent intent, int startId) {
		boolean hasKey = false;
		boolean hasSecret = false;
	    try {
	    	// only start the service when the UrbanAirship settings are present
	    	SystemManager.getInstance().getConfigSystem().onCreate(this);
	    	AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
	    	hasKey = !StringUtils.isEmpty(appConfig.getUrbanAirshipKey());
	    	hasSecret = !StringUtils.isEmpty(appConfig.getUrbanAirshipKey());
	    } catch (Exception e) {
	        Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
	    }
	    
		// If loading the configuration threw, both flags stay false and the start is skipped.
		if (hasKey && hasSecret) {
			try {
			    super.onStart(intent, startId);
			} catch (Exception ignore) {
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
			}
		} else {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
	}

	@Override
	public void onDestroy() {
		try {
		    super.onDestroy();
		} catch (Exception ignore) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}	
}

/*
 * Holds one AndroidLogger, set to debug level on creation. Other code reaches it through the
 * static getLogger, which looks this system up in the SystemManager.
 */
package com.cyvotia.app845378.systems;

import android.content.Context;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.log.AndroidLogger;
import com.cyvotia.app845378.log.Logger;

public class LogSystem extends BaseSystem {

	private AndroidLogger logger;
	
	public LogSystem() {
		logger = new AndroidLogger();
	}
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if ( logger != null )
			logger.setLogLevel( AndroidLogger.DEBUG );
		return true;
	}

	public static final Logger getLogger() {
		// Casts whatever the manager holds under LOG_SYSTEM, so a system of another type
		// registered there fails this cast.
		return ((LogSystem)SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
	}
}

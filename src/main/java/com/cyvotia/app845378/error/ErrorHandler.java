/*
 * Sends failures to analytics and the log from one place. handleException reports to the analytics
 * system when one exists and then logs with the stack trace. logException falls back to printing
 * the stack trace when no logger is set. The warning methods call the logger directly and assume
 * it is set.
 */
package com.cyvotia.app845378.error;

import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.log.Logger;
import com.cyvotia.app845378.systems.LogSystem;

public final class ErrorHandler {  
	public static final void logException(Throwable e){
        Logger logger = LogSystem.getLogger();
        if (logger != null){
        	logger.error(e.getMessage(), e); 
        }else{
        	e.printStackTrace();
        }
	}
	
	/**
	 * Logs only the message text, with no stack trace, and logs nothing when no logger is set.
	 */
	public static final void logSimpleException(String msg, Throwable e){
        Logger logger = LogSystem.getLogger();
        if (logger != null){
        	logger.error(msg + ":" + e.getMessage()); 
        }
	}

	public static final void handleException(Throwable e){
        if (SystemManager.getInstance().getAnalyticsSystem() != null){
        	SystemManager.getInstance().getAnalyticsSystem().reportError(e);
        }
        logException(e);
	}
		
	public static final void handleWarning(String message, Throwable warning){
		LogSystem.getLogger().warn(message, warning);
	}
	
	/**
	 * A null warning is allowed here and logs the plain message; handleWarning passes it on
	 * unchecked.
	 */
	public static final void handleSimpleWarning(String message, Throwable warning){
		if (warning != null){
			LogSystem.getLogger().warn(message + ":" + warning.getMessage());
		} else {
			LogSystem.getLogger().warn(message);
		}
	}
	
}

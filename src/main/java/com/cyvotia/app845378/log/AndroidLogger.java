/*
 * Sends log messages to Android's Log under one fixed tag, filtered by a numeric level threshold.
 * A message is printed only when the configured logLevel is less than or equal to that message's
 * level. For example, with logLevel WARN (3), debug and info calls are dropped because 3 > 1 and 3
 * > 2, while warn and error calls are printed.
 */
package com.cyvotia.app845378.log;

import android.util.Log;

/**
 * A logger for the Google Android platform
 */
public class AndroidLogger extends Logger {
	/**
	 * Levels rise with severity, and that order is what makes the <= comparisons filter correctly.
	 */
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	
	private final static String defaultTag = "CyvoTia"; //Default tag for every logging statement printed out under this logger
	/**
	 * The default of DEBUG is the lowest level, so every message is printed until setLogLevel
	 * raises it.
	 */
	private int logLevel = DEBUG; //Default logging level for the logger
	
	/**
	 * Returns true if debug logging enabled, otherwise false
	 * @return True if debug logging enabled, otherwise false
	 */
	@Override
	public boolean isDebugEnabled() {
		return logLevel <= DEBUG;
	}

	/**
	 * Returns true if info logging enabled, otherwise false
	 * @return True if info logging enabled, otherwise false
	 */
	@Override
	public boolean isInfoEnabled() {
		return logLevel <= INFO;
	}

	/**
	 * Tells the logger to log a debug message
	 * @param message Message that should be logged
	 */
	@Override
	public void debug(String message) {
		if (logLevel <= DEBUG) {
			Log.d(defaultTag, message);	
		}
	}

	/**
	 * Tells the logger to log an error message
	 * @param message Message that should be logged
	 */
	@Override
	public void error(String message) {
		if (logLevel <= ERROR) {
			Log.e(defaultTag, message);	
		}
	}

	/**
	 * Logs an error message and exception data (just message) to the logger and logs under a particular message.
	 * @param message Any particular message to log the error under that occurred during runtime
	 * @param exception Exception throwable to throw at the logger
	 */
	@Override
	public void error(String message, Throwable exception) {
		if (logLevel <= ERROR) {
			Log.e(defaultTag, message, exception);
		}
	}

	/**
	 * Tells the logger to log an information data message
	 * @param message Message that should be logged
	 */
	@Override
	public void info(String message) {
		if (logLevel <= INFO) {
			Log.i(defaultTag, message);	
		}
	}

	/**
	 * Tells the logger to log a warning message
	 * @param message Message that should be logged
	 */
	@Override
	public void warn(String message) {
		if (logLevel <= WARN) {
			Log.w(defaultTag, message);	
		}
	}

	/**
	 * Tells the logger to log a warning message and exception data if the message Throwable object
	 * is not null
	 * @param message Message that should be logged
	 * @param e Error or exception data that should be used in the logging
	 */
	@Override
	public void warn(String message, Throwable e) {
		if (logLevel <= WARN) {
			Log.w(defaultTag, message, e);		
		}
	}

	/**
	 * Gets the current logging level configured
	 * @return Current logging level configured
	 */
	public final int getLogLevel() {
		return logLevel;
	}

	/**
	 * Sets the current logging level to be configured
	 * @param logLevel Integer logging level to configure
	 */
	public final void setLogLevel(int logLevel) {
		// The value is not range-checked. Any value above ERROR (4) silences every method, and a
		// value at or below DEBUG enables all of them.
		this.logLevel = logLevel;
	}
}

package com.cyvotia.app845378.log;

/**
 * Custom logger for logging
 */
public abstract class Logger {
	/**
	 * Returns true if debug logging enabled, otherwise false
	 * @return True if debug logging enabled, otherwise false
	 */
	public abstract boolean isDebugEnabled();
	
	/**
	 * Returns true if info logging enabled, otherwise false
	 * @return True if info logging enabled, otherwise false
	 */
	public abstract boolean isInfoEnabled();
	
	/**
	 * Tells the logger to log a debug message
	 * @param message Message that should be logged
	 */
	public abstract void debug(String message);

	/**
	 * Tells the logger to log an error message
	 * @param message Message that should be logged
	 */
	public abstract void error(String message);
	
	/**
	 * Logs an error message and exception data (just message) to the logger and logs under a particular message.
	 * @param message Any particular message to log the error under that occurred during runtime
	 * @param exception Exception throwable to throw at the logger
	 */
	public abstract void error(String message, Throwable exception);
	
	/**
	 * Tells the logger to log an information data message
	 * @param message Message that should be logged
	 */
	public abstract void info(String message);
	
	/**
	 * Tells the logger to log a warning message
	 * @param message Message that should be logged
	 */
	public abstract void warn(String message);
	
	/**
	 * Tells the logger to log a warning message and exception data if the message Throwable object
	 * is not null
	 * @param message Message that should be logged
	 * @param e Error or exception data that should be used in the logging
	 */
	public abstract void warn(String message, Throwable e);
}

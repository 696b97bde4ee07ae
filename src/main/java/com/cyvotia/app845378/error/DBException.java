/*
 * Carries a message and the underlying cause when a database script step fails.
 */
package com.cyvotia.app845378.error;

/**
 * Failure while building or updating the database from its scripts.
 */
public class DBException extends CyvoTiaException {

    private static final long serialVersionUID = 1L;

    public DBException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Reports the success, or the failure with an int error code, of an operation.
 */
package com.cyvotia.app845378;

/**
 * Outcome of a background operation such as a login or a message post, delivered on the UI thread.
 */
public interface IOperationCallback {

	void onOperationSucceeded();

	void onOperationFailed(int errorCode);
}

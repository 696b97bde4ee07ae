/*
 * Callback for an asynchronous result of type T, with two completion hooks and an error hook, each
 * passed the load flags.
 */
package com.cyvotia.app845378.event;

public interface ICallback<T> extends IMessageCallback{
	public void onCompleteImmediate(T result, Integer loadFlags);
	public void onCompleteUI(T result, Integer loadFlags);
	public void onError(Exception e, Integer loadFlags);
}

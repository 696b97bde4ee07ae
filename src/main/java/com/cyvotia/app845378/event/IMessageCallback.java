package com.cyvotia.app845378.event;

/**
 * Receives plain text messages; ICallback extends it, so every callback takes them too.
 */
public interface IMessageCallback {
	public void onMessage(String message);
}

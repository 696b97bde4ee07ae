/*
 * Fetches a url into an output stream and reports the outcome as an int code, with init and
 * destroy bracketing its use.
 */
package com.cyvotia.app845378.net;

import android.content.Context;

import com.cyvotia.app845378.event.ICallback;

import java.io.OutputStream;

/**
 * Downloads a url into a stream.
 */
public interface IDownloader {

	public void init(Context context);

	/**
	 * Returns a com.cyvotia.app845378.cache.Result code.
	 */
	public int get(String url, OutputStream out, ICallback<?> callback);

	public void destroy(Context context);
}

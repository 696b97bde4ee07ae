/*
 * Chains two downloaders: init and destroy go to both in order, and get asks the second only when
 * the first result, masked with Result.MASK, is not Result.SUCCESS.
 */
package com.cyvotia.app845378.net;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.event.ICallback;

import java.io.OutputStream;

/**
 * Tries the first downloader and, when it fails, the second.
 */
public class FallbackDownloader implements IDownloader {

	private final IDownloader first;
	private final IDownloader second;

	public FallbackDownloader(IDownloader first, IDownloader second) {
		this.first = first;
		this.second = second;
	}

	public void init(Context context) {
		first.init(context);
		second.init(context);
	}

	public int get(String url, OutputStream out, ICallback<?> callback) {
		int result = first.get(url, out, callback);
		if ((result & Result.MASK) != Result.SUCCESS) {
			// Both write to the same out. AbstractDownloader subclasses write to it only after a
			// complete body, so such a first downloader that fails has put nothing there before
			// the second's data.
			result = second.get(url, out, callback);
		}
		return result;
	}

	public void destroy(Context context) {
		first.destroy(context);
		second.destroy(context);
	}
}

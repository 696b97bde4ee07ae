/*
 * Subclasses implement download with their own transport. get wraps it and turns thrown exceptions
 * into Result codes, while statusResult and copy give the shared status mapping and the
 * size-limited body copy. Only maxDataSizeBytes is kept between calls.
 */
package com.cyvotia.app845378.net;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

/**
 * Shared part of the downloaders: the size limit, copying the body and turning failures into
 * Result codes. Nothing reaches the output stream unless the whole body was read.
 */
public abstract class AbstractDownloader implements IDownloader {

	protected static final int TIMEOUT_MS = 30000;

	/**
	 * Stays -1 until set, so by default bodies of any size pass.
	 */
	private long maxDataSizeBytes = -1;

	public AbstractDownloader(Context context) {
	}

	public void init(Context context) {
	}

	public void destroy(Context context) {
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	/**
	 * 0 or less: no limit.
	 */
	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}

	public final int get(String url, OutputStream out, ICallback<?> callback) {
		try {
			return download(url, out);
		} catch (MalformedURLException | IllegalArgumentException e) {
			ErrorHandler.handleSimpleWarning("Invalid url [" + url + "]", e);
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (SocketTimeoutException e) {
			ErrorHandler.handleSimpleWarning("Timeout on [" + url + "]", e);
			return Result.RESULT_FAIL_TIMEOUT;
		} catch (IOException e) {
			ErrorHandler.handleSimpleWarning("Download of [" + url + "] failed", e);
			return Result.RESULT_FAIL_IO_ERROR;
		}
	}

	protected abstract int download(String url, OutputStream out) throws IOException;

	/**
	 * Maps an HTTP status to a Result code.
	 */
	protected final int statusResult(int status) {
		if (ConnectionUtils.verifyRawResponseSuccess(status)) {
			return Result.RESULT_SUCCESS;
		}
		// For example, 204 gives success, 404 or 410 give not found, and 301 or 500 give an IO
		// error.
		return status == 404 || status == 410 ? Result.RESULT_FAIL_NOT_FOUND : Result.RESULT_FAIL_IO_ERROR;
	}

	/**
	 * Buffers the whole body in memory and checks the limit after each chunk. With a limit of
	 * 10000, a first read of 8192 bytes passes, and a second that brings the total to 16384
	 * returns too large with nothing written.
	 */
	protected final int copy(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			body.write(buffer, 0, n);
			if (maxDataSizeBytes > 0 && body.size() > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
		}
		// Reached only at end of stream, so out gets the complete body and never a cut one from a
		// size failure.
		body.writeTo(out);
		return Result.RESULT_SUCCESS;
	}
}

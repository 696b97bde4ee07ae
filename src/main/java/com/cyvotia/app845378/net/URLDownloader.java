/*
 * Opens a URLConnection per call. An invalid url makes new URL throw MalformedURLException, which
 * get turns into an invalid-url result.
 */
package com.cyvotia.app845378.net;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads through java.net.URLConnection.
 */
public class URLDownloader extends AbstractDownloader {

	public URLDownloader(Context context) {
		super(context);
	}

	@Override
	protected int download(String url, OutputStream out) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			// Only HTTP connections have a status; others, such as file urls, go straight to the
			// body.
			if (connection instanceof HttpURLConnection) {
				int result = statusResult(((HttpURLConnection) connection).getResponseCode());
				if (result != Result.RESULT_SUCCESS) {
					return result;
				}
			}
			InputStream in = connection.getInputStream();
			try {
				return copy(in, out);
			} finally {
				in.close();
			}
		} finally {
			// Disconnect closes the HTTP connection on every path, whether the download succeeded
			// or not.
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}
}

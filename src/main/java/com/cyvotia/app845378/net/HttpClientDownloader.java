/*
 * Each download builds its own DefaultHttpClient with the shared timeout, maps the status, copies
 * the entity body through copy and shuts the client down. Exceptions go up to
 * AbstractDownloader.get.
 */
package com.cyvotia.app845378.net;

import android.content.Context;

import com.cyvotia.app845378.cache.Result;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Downloads through Apache HttpClient.
 */
@SuppressWarnings("deprecation")
public class HttpClientDownloader extends AbstractDownloader {

	public HttpClientDownloader(Context context) {
		super(context);
	}

	@Override
	protected int download(String url, OutputStream out) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		// TIMEOUT_MS bounds both the connect and each wait for data, 30 s apiece.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int result = statusResult(response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			// A success without an entity returns success with nothing written to out.
			if (result != Result.RESULT_SUCCESS || entity == null) {
				return result;
			}
			InputStream in = entity.getContent();
			try {
				return copy(in, out);
			} finally {
				in.close();
			}
		} finally {
			// Runs on every path, so this client's connections are released even after a failure.
			client.getConnectionManager().shutdown();
		}
	}
}

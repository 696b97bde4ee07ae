/*
 * Posts a username and password as a URL-encoded form to a login URL on a background thread, then
 * reports success or a failure code to an IOperationCallback on the UI thread. Login succeeds only
 * when the response status passes ConnectionUtils' success check and the body's JSON
 * "authenticated" value is true. Each failure path sets errorCode before returning false, and
 * onPostExecute forwards that code. The HTTP client's connection manager is shut down after every
 * attempt, so each task uses its client for exactly one request.
 */
package com.cyvotia.app845378.login;

import android.os.AsyncTask;

import com.cyvotia.app845378.IOperationCallback;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.ConnectionUtils;
import com.cyvotia.app845378.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
	public static final int NETWORK_ERROR_CODE = 4;
	public static final int SECURE_CONNECTION_ERROR_CODE = 3;
	public static final int SERVER_ERROR_CODE = 2;
	public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;

	/**
	 * Each task creates its own client by default. One passed to setClient is shut down after the
	 * request, so it should not be shared.
	 */
	private HttpClient client = new DefaultHttpClient();
	private final String url;
	private final String username;
	private final String password;
	private final IOperationCallback callback;
	private int errorCode;
	
	public LoginAsyncTask(String url, String username, String password, IOperationCallback callback) {
		// Values are checked after trimming but sent untrimmed, so surrounding spaces in a
		// password still reach the server.
		if (url == null || url.trim().length() == 0 || username == null || username.trim().length() == 0
				|| password == null || password.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean didLoginSucceed;
		
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			HttpPost post = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			post.setEntity(entity);
			LogSystem.getLogger().debug(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			// This runs on the background thread. A malformed URL or other runtime exception is
			// not caught by the handlers below.
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Any status this check rejects is reported as SERVER_ERROR_CODE without reading the
			// body.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
				LogSystem.getLogger().debug(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
				
				try {
					InputStream inStream = response.getEntity().getContent();
					// For example, a body of {"authenticated":false} gives
					// INVALID_CREDENTIALS_ERROR_CODE, while a body that cannot be parsed, or lacks
					// the key, falls to the catch blocks below.
					boolean didAuthenticationSucceed = JSONUtils.read(inStream).getBoolean("authenticated");
					
					if (didAuthenticationSucceed) {
						didLoginSucceed = true;
						LogSystem.getLogger().debug("login succeeded");
					}
					else {
						didLoginSucceed = false;
						errorCode = INVALID_CREDENTIALS_ERROR_CODE;
						LogSystem.getLogger().debug("login failed due to invalid credentials");
					}
				} catch (IOException e) {
					// An IOException while reading the body counts as a server fault, unlike the
					// outer IOException handler, which covers sending the request.
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response content could not be represented as a stream of data");
				} catch (Exception e) {
					//Catch all exceptions, because an exception during JSON parsing, for example will merely execute onOperationFailed()
					//It is generalized because any unexpected error will not cause the application to crash.					
					didLoginSucceed = false;
					errorCode = SERVER_ERROR_CODE;
					LogSystem.getLogger().debug("login failed because the server response is not in the correct JSON format");
				}
			}
			else {
				didLoginSucceed = false;
				errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		} catch (ClientProtocolException e) {
			didLoginSucceed = false;
			// ClientProtocolException is a subclass of IOException, so it must be caught before
			// the IOException handler to get its own branch.
			errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		} catch (IOException e) {
			didLoginSucceed = false;
			
			// SSLException is also an IOException, so it is singled out here to report
			// SECURE_CONNECTION_ERROR_CODE instead of NETWORK_ERROR_CODE.
			if (e instanceof SSLException) {
				errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else {
				errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		} finally {
			// The body has already been read inside the try, so shutting the client down here on
			// every path does not cut off the response.
			client.getConnectionManager().shutdown();
		}
				
		return didLoginSucceed;
	}
	
	@Override
	protected void onPostExecute(Boolean didLoginSucceed) {
		// A null callback is allowed, and the outcome is then discarded. errorCode is only
		// meaningful when didLoginSucceed is false.
		if (callback != null) {			
			if (didLoginSucceed) {
				callback.onOperationSucceeded();
			}
			else {
				callback.onOperationFailed(errorCode);
			}
		}
	}
	
	/**
	 * This must be called before execute(), because doInBackground reads the field on the
	 * background thread.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}
}

/*
 * Posts a message as a multipart HTTP POST off the UI thread and reports the outcome to an
 * IOperationCallback on the UI thread. doInBackground builds the form from the app config (device
 * id, app id and name), the message text and an optional photo file. It sends the form with the
 * current client and turns a non-success status or an I/O exception into one of the public error
 * codes, kept in errorCode. onPostExecute then calls the success or failure method. setClient must
 * be called before execute, because the client's connection manager is shut down after the one
 * request.
 */
package com.cyvotia.app845378.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app845378.IOperationCallback;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.config.AppConfig;
import com.cyvotia.app845378.systems.LogSystem;
import com.cyvotia.app845378.util.ConnectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An asynchronous task used by the {@link MessagePostageActivity} activity
 * to post a message.
 * 
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean> {
	/**
	 * MessagePostageActivity matches these values to choose the failure text shown to the user.
	 */
	public static final int SERVER_ERROR_CODE = 1;
	public static final int SECURE_CONNECTION_ERROR_CODE = 2;
	public static final int NETWORK_ERROR_CODE = 3;
	public static final int ATTACHMENT_PICTURE_ERROR_CODE = 4;
	
	private final String url;
	private final String message;
	private final File attachmentPictureFile;
	private final IOperationCallback callback;
	private int errorCode;	
	private HttpClient client = new DefaultHttpClient();
	
	public MessagePostageAsyncTask(String url, String message, File attachmentPictureFile, IOperationCallback callback) {
		// A blank URL or message throws. For example, a message of "  " trims to length 0.
		if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		this.url = url;
		this.message = message;
		// A null file means no photo part is added.
		this.attachmentPictureFile = attachmentPictureFile;
		this.callback = callback;		
	}	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean didMessagePostageSucceed;		
		try {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			String deviceID = config.getDeviceID();
			String appName = config.getAppName();
			String appID = Integer.toString(config.getAppID());
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("device_id", new StringBody(deviceID));
			entity.addPart("application_id", new StringBody(appID));
			// The app name and message are sent as UTF-8. The device id and app id use
			// StringBody's default charset.
			entity.addPart("application_name", new StringBody(appName, Charset.forName("UTF-8")));
			entity.addPart("message", new StringBody(message, Charset.forName("UTF-8")));
			if (attachmentPictureFile != null) {
			    entity.addPart("photo", new FileBody(attachmentPictureFile));
			}
			post.setEntity(entity);
			LogSystem.getLogger().debug(String.format("started submitting a message through HTTP POST (URL=%s)", url));
			HttpResponse response = client.execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			// ConnectionUtils decides which status codes count as success. Any other code becomes
			// SERVER_ERROR_CODE.
			if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
				didMessagePostageSucceed = true;
				LogSystem.getLogger().debug(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
			}
			else {
				didMessagePostageSucceed = false;
				errorCode = SERVER_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		} 
		catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is a subclass of IOException, so it must be caught
			// first. It is rethrown rather than reported as a failure code.
			throw new RuntimeException(e);
		}
		catch (ClientProtocolException e) {
			didMessagePostageSucceed = false;
			errorCode = NETWORK_ERROR_CODE;
			LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
		}
		catch (IOException e) {
			didMessagePostageSucceed = false;			
			// SSLException and FileNotFoundException are IOException subclasses split out here.
			// They become the secure connection and attachment picture codes, and other I/O
			// failures count as network errors.
			if (e instanceof SSLException) {
				this.errorCode = SECURE_CONNECTION_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
			}
			else if (e instanceof FileNotFoundException) {
				this.errorCode = ATTACHMENT_PICTURE_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
			}
			else {
				this.errorCode = NETWORK_ERROR_CODE;
				LogSystem.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
			}
		}
		finally {
			// Runs on success and on every caught failure, so a client, including one passed to
			// setClient, serves only this one request.
			client.getConnectionManager().shutdown();
		}
		return didMessagePostageSucceed;
	}
	
	@Override
	protected void onPostExecute(Boolean didMessagePostageSucceed) {
		// With a null callback the outcome is silently dropped.
		if (this.callback != null) {
			if (didMessagePostageSucceed) {
				this.callback.onOperationSucceeded();
			}
			else {
				this.callback.onOperationFailed(this.errorCode);
			}
		}
	}
	
	/**
	 * Sets the HttpClient used to post the message.
	 */
	public void setClient(HttpClient client) {
		this.client = client;
	}
}

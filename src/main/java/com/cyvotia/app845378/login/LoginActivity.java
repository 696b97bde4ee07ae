/*
 * Collects a username and password and submits them to a login URL via LoginAsyncTask, then either
 * opens MainActivity or shows an error dialog. The URL comes from the launching intent the first
 * time and from the saved instance state after recreation, and a missing or blank URL aborts
 * creation with an exception. The submit button is enabled only while both fields contain
 * non-blank text, which matches what the task's constructor requires. Progress and failure
 * feedback use managed dialogs, and the failure dialog reads the errorCode field, which the
 * callback sets before showing it.
 */
package com.cyvotia.app845378.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app845378.IOperationCallback;
import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
	/**
	 * These IDs are the keys that showDialog, removeDialog and onCreateDialog use to select each
	 * dialog.
	 */
	private static final int PROGRESS_DIALOG_ID = 0;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 1;
	
	private EditText usernameField;
	private EditText passwordField;
	private Button submissionButton;
	/**
	 * The same extra key is used for the intent, the saved state and onSaveInstanceState, so the
	 * URL survives recreation.
	 */
	private String url;
	private int errorCode;
	private boolean allowUntrustedSslCertificates;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null) {
			Intent receivedIntent = getIntent();
			
			if (!receivedIntent.hasExtra("com.cyvotia.app845378.UiExtra.URL")) {
				throw new InvalidParameterException();
			}
			
			url = receivedIntent.getStringExtra("com.cyvotia.app845378.UiExtra.URL");
		}
		else {
			url = savedInstanceState.getString("com.cyvotia.app845378.UiExtra.URL");
		}
		
		// Both sources are checked, so a blank URL fails fast here instead of later in the
		// LoginAsyncTask constructor.
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		
		// A failure here is only reported, and the flag is still read from the config system on
		// the next line.
		try {
			// The login can be the first screen, before MainActivity has created the systems.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();
		
		setContentView(R.layout.login_activity);
				
		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		submissionButton = (Button) findViewById(R.id.login_activity_submission_button);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();
				
				// This mirrors the LoginAsyncTask constructor, which throws on blank values, so
				// while the watcher has control of the button, a click never reaches it with blank
				// fields.
				if (username == null || username.trim().length() == 0 || password == null
						|| password.trim().length() == 0) {
					submissionButton.setEnabled(false);
				}
				else {
					submissionButton.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		
		usernameField.addTextChangedListener(watcher);
		passwordField.addTextChangedListener(watcher);
		
		submissionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task runs this callback in onPostExecute on the UI thread, so touching views
				// and dialogs here is allowed.
				IOperationCallback callback = new IOperationCallback() {					
					@Override
					public void onOperationSucceeded() {
                        Intent i = new Intent(LoginActivity.this,MainActivity.class);
                        // The flag and overridePendingTransition(0,0) after finish() together
                        // suppress both the opening and the closing transition.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
						finish();
						overridePendingTransition(0,0);
					}
					
					@Override
					public void onOperationFailed(int errorCode) {
						// Only a rejected password is cleared. Network or server failures keep it
						// so the user can retry unchanged.
						if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
							passwordField.setText(""); //Clear the password field
						}
						
						// This must be assigned before showDialog, because onCreateDialog builds
						// the message from this field.
						LoginActivity.this.errorCode = errorCode;
						removeDialog(PROGRESS_DIALOG_ID); //Remove the progress dialog
						// showDialog reuses a dialog it has already created, so without this
						// removal a second failure would show the first failure's message.
						removeDialog(FAILURE_OUTCOME_DIALOG_ID); //Created anew with this error's message
						showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				
				// The dialog is not cancelable, so it blocks further clicks until the callback
				// removes it or the activity finishes.
				showDialog(PROGRESS_DIALOG_ID); //Show the submission progress dialog
				
				String username = usernameField.getText().toString();
				String password = passwordField.getText().toString();				
				LoginAsyncTask asyncTask = new LoginAsyncTask(url, username, password, callback);
				
				// When the app config allows it, the task's default client is replaced with one
				// that accepts any SSL certificate before execution starts.
				if (allowUntrustedSslCertificates) {
					asyncTask.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
				}
				
				asyncTask.execute();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the URL is saved. Field text is restored by the views themselves.
		outState.putString("com.cyvotia.app845378.UiExtra.URL", url);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		
		switch (id) {
			case (PROGRESS_DIALOG_ID):
				ProgressDialog progressDlg = new ProgressDialog(this);
				progressDlg.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				// The dialog cannot be dismissed by the user, so only removeDialog in
				// onOperationFailed or finishing the activity closes it.
				progressDlg.setCancelable(false);
				progressDlg.setIndeterminate(true);
				dlg = progressDlg;
			break;			
			case (FAILURE_OUTCOME_DIALOG_ID):
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The message is fixed when the dialog is created, which is why onOperationFailed
				// removes the old failure dialog first.
				builder.setCancelable(false)
					.setMessage(convertToNotification(errorCode))
					.setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
				dlg = builder.create();
			break;
			default:
			break;
		}
		
		return dlg;
	}
	
	/**
	 * Maps a LoginAsyncTask error code to a user message, and any unknown code gets the general
	 * one. For example, 3 (SECURE_CONNECTION_ERROR_CODE) selects the secure-connection message,
	 * while 0 falls to the default.
	 */
	private String convertToNotification(int errorCode) {
		String notification;
		
		switch (errorCode) {
			case(LoginAsyncTask.NETWORK_ERROR_CODE):
				notification = getString(R.string.login_activity_network_error_notification);
			break;
			case(LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE):
				notification = getString(R.string.login_activity_invalid_credentials_error_notification);
			break;
			case(LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE):
				notification = getString(R.string.login_activity_secure_connection_error_notification);
			break;
			case(LoginAsyncTask.SERVER_ERROR_CODE):
				notification = getString(R.string.login_activity_server_error_notification);
			break;
			default:
				notification = getString(R.string.login_activity_general_error_notification);
			break;
		}
		
		return notification;
	}
}

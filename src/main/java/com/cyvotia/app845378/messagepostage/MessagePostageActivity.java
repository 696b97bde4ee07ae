/*
 * Lets the user write a text message, optionally attach a picture from the camera or the gallery,
 * and post it to the URL given in the launching intent. onCreate resolves the URL and the camera
 * output file, then wires the editor and buttons. Submitting starts a MessagePostageAsyncTask
 * whose callback replaces the progress dialog with a success or failure dialog. The URL and the
 * attachment path survive recreation through onSaveInstanceState. errorCode is stored before the
 * failure dialog is built, because onCreateDialog reads it.
 */
package com.cyvotia.app845378.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app845378.IOperationCallback;
import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.storage.StorageApiWrapper;
import com.cyvotia.app845378.util.ConnectionUtils;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * The activity for sending a message (and possibly a picture).
 * 
 */
public class MessagePostageActivity extends BaseActivity {
	/**
	 * Request codes 0 and 1 tell onActivityResult which picker returned. Dialog ids 2 to 5 go to
	 * showDialog and are built in onCreateDialog.
	 */
	private static final int CAMERA_PICTURE_REQUEST_CODE = 0;
	private static final int GALLERY_PICTURE_REQUEST_CODE = 1;
	private static final int ATTACHMENT_DIALOG_ID = 2;
	private static final int PROGRESS_DIALOG_ID = 3;
	private static final int SUCCESS_OUTCOME_DIALOG_ID = 4;
	private static final int FAILURE_OUTCOME_DIALOG_ID = 5;
	private static final String CAMERA_PICTURE_FILE_NAME = "camera_picture.jpg";
	/**
	 * Bundle key under which the chosen attachment's path is saved across recreation.
	 */
	private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = "attachment_picture_file_path";
	
    private EditText textEditor;
    private Button attachmentButton;
    private ImageView attachmentPicturePresenceIndicator;
    private Button submissionButton;
    
    private String url;
    private File cameraPictureFile;
    private File attachmentPictureFile;
    private boolean allowUntrustedSslCertificates;
    /**
     * Error code of the last failed post, read when the failure dialog text is built.
     */
    private int errorCode; 
    
    static {
    	// Runs once when the class loads, before any onCreate asks StorageApiWrapper which storage
    	// method is available.
    	StorageApiWrapper.prepare();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first start the URL must come from the intent extra, and its absence aborts
        // creation. After recreation it is restored from the bundle together with any attachment
        // path.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (receivedIntent.hasExtra("com.cyvotia.app845378.UiExtra.URL")) {
                this.url = receivedIntent.getStringExtra("com.cyvotia.app845378.UiExtra.URL");
            }
            else {
                throw new InvalidParameterException();
            }
        }
        else {
            this.url = savedInstanceState.getString("com.cyvotia.app845378.UiExtra.URL");
            String attachmentPictureFilePath = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
            if (attachmentPictureFilePath != null) {
            	this.attachmentPictureFile = new File(attachmentPictureFilePath);
            }            
        }
        
        // A blank URL is rejected as well. For example, "  " trims to length 0 and throws.
        if (this.url == null || this.url.trim().length() == 0) {
        	throw new InvalidParameterException();
        }

        // Read once per creation. It decides whether each task gets a client that accepts any SSL
        // certificate.
        this.allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates();        
        
        // Temporary location for the picture taken by the camera
        if (StorageApiWrapper.isGetExternalFilesDirMethodAvailable()) {
            this.cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
        }
        else {
            this.cameraPictureFile = 
                    new File(new File(Environment.getExternalStorageDirectory(), 
                             String.format("/Android/data/%s/files/", getPackageName())), CAMERA_PICTURE_FILE_NAME);
        }        
       
        setContentView(R.layout.message_postage_activity);
        
        textEditor = (EditText)findViewById(R.id.message_postage_activity_text_editor);
        attachmentButton = (Button)findViewById(R.id.message_postage_activity_attachment_button);
        attachmentPicturePresenceIndicator = (ImageView)findViewById(R.id.message_postage_activity_attachment_indicator);
        submissionButton = (Button)findViewById(R.id.message_postage_activity_submission_button);
        
        textEditor.addTextChangedListener(new TextWatcher() {			
			public void onTextChanged(CharSequence s, int start, int before, int count) { }			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }			
			// The button is enabled only for non-blank text. This matches the task constructor,
			// which throws on a blank message; "  " disables submission.
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text == null || text.trim().length() == 0) {
					submissionButton.setEnabled(false);
				}
				else {
					submissionButton.setEnabled(true);
				}
			}
		});
        
        attachmentButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showDialog(ATTACHMENT_DIALOG_ID);				
			}
		});
        
        submissionButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Runs from the task's onPostExecute on the UI thread. On success it clears the
				// text, which also disables the button through the watcher, and drops the
				// attachment.
				IOperationCallback callback = new IOperationCallback() {					
					@Override
					public void onOperationSucceeded() {
						removeDialog(PROGRESS_DIALOG_ID);
						showDialog(SUCCESS_OUTCOME_DIALOG_ID);
						textEditor.setText("");
						attachmentPictureFile = null;						
						attachmentPicturePresenceIndicator.setVisibility(View.GONE);						
					}					
					@Override
					public void onOperationFailed(int errorCode) {
						// The stored code must be set and the old failure dialog removed before
						// showDialog. Otherwise a cached dialog would show the previous error's
						// text.
						MessagePostageActivity.this.errorCode = errorCode;						
						removeDialog(PROGRESS_DIALOG_ID);
						removeDialog(FAILURE_OUTCOME_DIALOG_ID);
						showDialog(FAILURE_OUTCOME_DIALOG_ID);
					}
				};
				// The progress dialog cannot be cancelled, so it stays up until the callback
				// removes it.
				showDialog(PROGRESS_DIALOG_ID);
				String message = textEditor.getText().toString();				
                // attachmentPictureFile may be null, in which case no photo is sent.
                MessagePostageAsyncTask task = new MessagePostageAsyncTask(MessagePostageActivity.this.url, message, attachmentPictureFile, callback);
                if (allowUntrustedSslCertificates) {
                	// The task's default client is replaced only when the app config allows
                	// untrusted certificates.
                	task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
                }
                task.execute();              
			}
		});        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the intent's extra name, so onCreate reads the URL with the same key on
        // either path.
        outState.putString("com.cyvotia.app845378.UiExtra.URL", url);
        if (this.attachmentPictureFile != null) {
        	outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, attachmentPictureFile.getPath());        	
        }
    }
    
	/** 
	 * Goes back without a transition animation.
	 */ 
	@Override public void onBackPressed() { 
		super.onBackPressed(); 
		overridePendingTransition(0, 0); 
	} 
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// An unknown id yields null.
    	Dialog dlg = null;
    	switch (id) {
    		case ATTACHMENT_DIALOG_ID:
    			dlg = getAttachmentDialog();
    			break;
    		case PROGRESS_DIALOG_ID:
    			ProgressDialog progressDlg = new ProgressDialog(this);
    			progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
    			progressDlg.setCancelable(false);    			
    			progressDlg.setIndeterminate(true);
    			dlg = progressDlg;
    			break;
    		case SUCCESS_OUTCOME_DIALOG_ID:
    			String successNotification = getString(R.string.message_postage_activity_success_notification);
    			dlg = getOutcomeDialog(successNotification);
    			break;
    		case FAILURE_OUTCOME_DIALOG_ID:
    			String errorNotification = convertToNotification(errorCode);
    			dlg = getOutcomeDialog(errorNotification);
    			break;
    	}
    	return dlg;
    }    
    /**
     * Maps the task's error codes to user messages. Any other code falls through to the general
     * error text.
     */
    private String convertToNotification(int errorCode) {
    	String notification;
    	switch (errorCode) {
			case MessagePostageAsyncTask.SERVER_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_server_error_notification);
				break;
			case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
				break;
			case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_network_error_notification);
				break;
			case MessagePostageAsyncTask.ATTACHMENT_PICTURE_ERROR_CODE:
				notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
				break;
			default:
				notification = getString(R.string.message_postage_activity_general_error_notification);
				break;
		}
    	return notification;
    }
    
    private AlertDialog getAttachmentDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	final String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
    	final String cameraItemName = getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
    	final CharSequence[] items = {galleryItemName, cameraItemName};
    	builder.setCancelable(true)
    		   .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))    		
    		   .setItems(items, new DialogInterface.OnClickListener() {				
			        public void onClick(DialogInterface dialog, int which) {			            
			        	// The chosen label decides the action: the gallery label opens the gallery
			        	// and any other item takes a photo.
			        	if (items[which].equals(galleryItemName)) {
			        		getPictureFromGallery();			
			        	}
			        	else {
			        		takePhoto();
			        	}
				   }
				});
    	return builder.create();
    }
    
    private AlertDialog getOutcomeDialog(String notification) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// The dialog cannot be cancelled, so it can be closed only with its single neutral button.
    	builder.setCancelable(false)
    		   .setMessage(notification)
    		   .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
    			   public void onClick(DialogInterface dialog, int id) {
    				   dialog.dismiss();
    			   }
    		   });
    	return builder.create();
    }

    private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to cameraPictureFile, so onActivityResult does not
		// read the returned data for this request.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.cameraPictureFile));
		startActivityForResult(intent, CAMERA_PICTURE_REQUEST_CODE);
	}
    
	private void getPictureFromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);               
        startActivityForResult(i, GALLERY_PICTURE_REQUEST_CODE);
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Cancelled or failed picks leave the current attachment and indicator unchanged.
    	if (resultCode == Activity.RESULT_OK) {    		
    		switch (requestCode) {
    			case CAMERA_PICTURE_REQUEST_CODE:
    				// The attachment is the camera output file itself, so a later photo overwrites
    				// it.
    				attachmentPictureFile = this.cameraPictureFile;    				
    				break;
    			case GALLERY_PICTURE_REQUEST_CODE:
    	            Uri galleryPictureUri = data.getData();
    	            String galleryPictureFilePath = getGalleryPictureFilePath(galleryPictureUri);
    	            // If the path cannot be resolved, the method returns before showing the
    	            // indicator and the previous attachment stays.
    	            if (galleryPictureFilePath == null) {
    	            	return;
    	            }
    	            attachmentPictureFile = new File(galleryPictureFilePath);
    	            break;
    		}
    		attachmentPicturePresenceIndicator.setVisibility(View.VISIBLE);
    	}
    }
    
    // Resolves a gallery content URI to the picture's file path
    private String getGalleryPictureFilePath(Uri galleryPictureUri) {    	
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to the activity. The path is taken from the
        // DATA column of the first row.
        Cursor galleryCursor = managedQuery(galleryPictureUri, projection, null, null, null);
        galleryCursor.moveToFirst();
        int filePathColumnIndex = galleryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return galleryCursor.getString(filePathColumnIndex);
    }
    
    public String getUrl() {
    	return url;
    }
    
    @Override
    protected void onDestroy() {
    	// Kept while the form is only recreated, as the restored attachment may be this file.
    	if (isFinishing()) {
    		this.cameraPictureFile.delete();
    	}
    	super.onDestroy();
    }
}

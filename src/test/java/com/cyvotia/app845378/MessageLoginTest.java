/*
 * Drives the message form and the login screen end to end under Robolectric, against the local
 * HTTP server that Site copies from stubs/site and starts on port 8765. The message test answers
 * the form's gallery and camera requests by hand, recreates the form as a rotation would, sends,
 * and reads what the server stored. The login test tries a right pair, a wrong pair and a stopped
 * server, and waits through Site.idleUntil for each outcome.
 */
package com.cyvotia.app845378;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app845378.activity.MainActivity;
import com.cyvotia.app845378.login.LoginActivity;
import com.cyvotia.app845378.messagepostage.MessagePostageActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class MessageLoginTest {

    /**
     * New for each test on a fresh copy, so a test's first post lands in messages/1.
     */
    private Site site;

    @Before
    public void setUp() throws Exception {
        site = new Site();
        // Fixes ANDROID_ID so the posted device_id is known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() throws Exception {
        // Must run after failures too, or the next Site cannot bind port 8765.
        site.close();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** A gallery whose pictures have no local file. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers any URI with one row holding a null value, so the picture has no path;
         * MatrixCursor rejects that row if more than one column is asked for.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {null});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void messageWithPhotoIsPostedAndStored() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = main.findViewById(R.id.section_list);
        // Robolectric only records the started intent, so the test launches the form from it.
        sections.performItemClick(null, 4, 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MessagePostageActivity> controller = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
        MessagePostageActivity form = controller.get();
        assertEquals("http://127.0.0.1:8765/messages", form.getUrl());

        EditText text = form.findViewById(R.id.message_postage_activity_text_editor);
        View send = form.findViewById(R.id.message_postage_activity_submission_button);
        text.setText("   ");
        assertFalse(send.isEnabled());

        // a gallery picture without a local file attaches nothing
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Item 0 asks for a gallery pick and item 1 for the camera; the test supplies each result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // The URI falls under the authority Gallery is registered for, so its null path leaves the
        // indicator GONE.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertEquals(View.GONE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        // the camera takes a picture into the file the form names
        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] photo = Files.readAllBytes(site.file("images/photo1.png").toPath());
        // Plays the camera: writes photo1.png's bytes to the file named in EXTRA_OUTPUT, creating
        // its folders first.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.createDirectories(Paths.get(output.getPath()).getParent());
        Files.write(Paths.get(output.getPath()), photo);
        // The result carries no data, so only the written file can make the indicator VISIBLE.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, form.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());

        // the photo stays attached when the form is recreated, as on a rotation
        form = controller.recreate().get();
        // recreate yields a new activity, so the views are looked up again.
        text = form.findViewById(R.id.message_postage_activity_text_editor);
        send = form.findViewById(R.id.message_postage_activity_submission_button);
        // Non-ASCII text checks the encoding end to end; the server decodes text parts with their
        // charset or UTF-8.
        text.setText("Héllo from the app");
        assertTrue(send.isEnabled());
        send.performClick();
        String success = form.getString(R.string.message_postage_activity_success_notification);
        // The null check comes first because dialogMessage needs a dialog to read.
        Site.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && success.equals(dialogMessage()));
        assertEquals("", text.getText().toString());
        String fields = site.read("messages/1/fields.txt");
        assertTrue(fields, fields.contains("message=Héllo from the app") && fields.contains("device_id=device-1")
                && fields.contains("application_id=845378"));
        // The server saves a file part under its sent filename, so the form must upload
        // camera_picture.jpg with the bytes unchanged.
        assertArrayEquals(photo, Files.readAllBytes(site.file("messages/1/camera_picture.jpg").toPath()));
    }

    /**
     * Opens LoginActivity on the local /login route, checks that submit stays disabled until both
     * fields hold text, and presses it; callers wait for the outcome.
     */
    private LoginActivity login(String user, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.cyvotia.app845378.UiExtra.URL", "http://127.0.0.1:8765/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View button = login.findViewById(R.id.login_activity_submission_button);
        ((EditText) login.findViewById(R.id.login_activity_username_field)).setText(user);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
        assertTrue(button.isEnabled());
        button.performClick();
        return login;
    }

    @Test
    public void loginOpensTheMainScreenOnlyForARightPair() {
        LoginActivity right = login("demo", "secret");
        // The server accepts only pairs listed in users.txt, so stubs/site must list demo with
        // secret.
        Site.idleUntil(right::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());

        LoginActivity wrong = login("demo", "guess");
        String invalid = wrong.getString(R.string.login_activity_invalid_credentials_error_notification);
        // A wrong pair still gets 200 with authenticated false; the screen shows the invalid text
        // and clears the password.
        Site.idleUntil(() -> invalid.equals(dialogMessage()));
        assertEquals("", ((EditText) wrong.findViewById(R.id.login_activity_password_field)).getText().toString());

        // a second failure on the same screen shows its own message
        site.stop();
        ((EditText) wrong.findViewById(R.id.login_activity_password_field)).setText("secret");
        // Nothing listens now, so the request fails to connect and the screen must swap in the
        // network error text.
        wrong.findViewById(R.id.login_activity_submission_button).performClick();
        String network = wrong.getString(R.string.login_activity_network_error_notification);
        Site.idleUntil(() -> network.equals(dialogMessage()));
        site.start();
    }
}

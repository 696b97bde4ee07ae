package com.cyvotia.app845378.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

    /**
     * Tries to go to a link. If successful, returns true. If not, returns false.
     */
    public boolean goToLink(Context context, String link) {

        // A null intent means no installed activity can view this link, so nothing is started.
        Intent intent = getIntentForLink(context, link);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Tries to go to a link, and wait for a result.  If successful, returns true.  If not, returns false.
     */
    public boolean goToLinkForResult(Activity activity, String link, int requestCode) {

        Intent intent = getIntentForLink(activity, link);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * Gets the intent required for this link. If there isn't an intent, returns null.
     * @return Intent for the link or null if there isn't one.
     */
    public Intent getIntentForLink(Context context, String link) {

        Uri uri = Uri.parse(link);

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(uri);

        // Checking for a handling activity first lets callers get false instead of startActivity
        // throwing when no app can view the link.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }

        return intent;
    }

}

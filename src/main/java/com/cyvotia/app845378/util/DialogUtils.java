/*
 * Shows a message dialog with one neutral button; its null listener means a click only closes the
 * dialog.
 */
package com.cyvotia.app845378.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app845378.R;

public final class DialogUtils {

    public static void errorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setNeutralButton(R.string.outcome_dialog_single_button_caption, null)
            .show();
    }
}

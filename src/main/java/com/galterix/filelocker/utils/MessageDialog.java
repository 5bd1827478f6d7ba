/*
 * Shows an OK/Cancel alert that replaces a loading dialog.
 */
package com.galterix.filelocker.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class MessageDialog {

    private Context context;
    private AlertDialog dialog;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String message, View.OnClickListener okListener,
                     View.OnClickListener cancelListener, LoadingDialog loadingDialog) {
        // loadingDialog must be non-null; it is closed before the alert opens.
        loadingDialog.dismiss();
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        // Listeners go on the buttons only after show, because the buttons exist only then; set
        // this way, a click no longer closes the dialog, so callers must call dismiss themselves.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

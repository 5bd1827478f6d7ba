/*
 * A ProgressDialog preset with a message, which MessageDialog.show dismisses before its alert
 * appears.
 */
package com.galterix.filelocker.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
    }
}

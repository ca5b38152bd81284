/*
 * Keeps at most one loading dialog, in a static field shared across all screens.
 */
package com.rennotec.hardsport.ui.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The one loading dialog of the app: show replaces any shown before, dissmiss closes it.
 */
public class CustomProgressDialog {
    private static Dialog dialog;

    public static void show(Context context, boolean cancelable) {
        // Dismissing first stops two dialogs from stacking when show is called twice.
        dissmiss();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the field no longer holds the old dialog
        // and its context.
        dialog = null;
    }
}

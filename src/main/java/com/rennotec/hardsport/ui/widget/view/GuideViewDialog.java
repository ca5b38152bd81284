/*
 * Wraps an AlertDialog showing R.string.jieshi, with OK and Cancel buttons that call the
 * listener's onOk and onCancel.
 */
package com.rennotec.hardsport.ui.widget.view;

import android.app.AlertDialog;
import android.content.Context;

import com.rennotec.hardsport.R;

/**
 * Offers the device instructions the first time they are opened.
 */
public class GuideViewDialog {
    private final AlertDialog dialog;

    public interface OnItemClickValue {
        void onOk();

        void onCancel();
    }

    public GuideViewDialog(Context context, OnItemClickValue listener) {
        // Not cancelable, so back or an outside tap leaves it open; it closes only through one of
        // its buttons or from code.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.jieshi)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onOk())
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }
}

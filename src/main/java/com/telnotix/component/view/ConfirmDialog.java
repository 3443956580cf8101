/*
 * Wraps a title-less Dialog using the dialog_confirm layout, with a title, a message and two
 * buttons exposed as public fields. Neither button gets a listener here, so the caller wires both
 * and calls dismissDialog itself.
 */
package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * A question with a confirm and a cancel button. The caller sets the buttons' click listeners and
 * closes the dialog itself.
 */
public class ConfirmDialog {
    private Dialog dialog;
    public TextView titleView;
    public TextView confirmButton;
    public TextView cancelButton;

    public ConfirmDialog(Context context, String title, String message) {
        dialog = new Dialog(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        confirmButton = (TextView) dialog.findViewById(R.id.dialog_confirm_button);
        cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);
        titleView.setText(title);
        // A null or empty title hides the title row entirely rather than leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}

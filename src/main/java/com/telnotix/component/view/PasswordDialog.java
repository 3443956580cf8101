package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Asks for a password: a title, a hint, the input and confirm / cancel buttons. The caller sets
 * the buttons' click listeners and closes the dialog itself.
 */
public class PasswordDialog {
    private Dialog dialog;
    private EditText inputEdit;
    public TextView confirmButton;
    public TextView cancelButton;

    public PasswordDialog(Context context, String title, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        inputEdit = (EditText) dialog.findViewById(R.id.dialog_password_input);
        inputEdit.setHint(message);
        confirmButton = (TextView) dialog.findViewById(R.id.dialog_confirm_button);
        cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}

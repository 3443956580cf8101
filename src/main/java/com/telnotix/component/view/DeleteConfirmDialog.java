/*
 * Reuses the dialog_confirm layout as a fixed album-delete question with no title. Only the cancel
 * button is wired here; confirmButton needs the caller's listener, which must also dismiss the
 * dialog.
 */
package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Asks before deleting; the caller sets confirmButton's listener. Cancel closes the dialog.
 */
public class DeleteConfirmDialog extends Dialog {
    public TextView confirmButton;

    public DeleteConfirmDialog(Context context) {
        super(context);
        // Has to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // The shared layout's title row is hidden, leaving only the message and the buttons.
        findViewById(R.id.dialog_title).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_message)).setText(R.string.sk_album_delete_tip);
        confirmButton = (TextView) findViewById(R.id.dialog_confirm_button);
        findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Asks whether a photo comes from the camera or the gallery. The caller sets the two buttons'
 * click listeners; the cancel row closes the dialog.
 */
public class PhotoPickDialog {
    private Dialog dialog;
    public TextView cameraButton;
    public TextView galleryButton;

    public PhotoPickDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_pick);
        cameraButton = (TextView) dialog.findViewById(R.id.photo_pick_camera);
        galleryButton = (TextView) dialog.findViewById(R.id.photo_pick_gallery);
        dialog.findViewById(R.id.photo_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}

/*
 * Shows a message in a centred dialog with a transparent background. Each call to show schedules a
 * dismissal on the main thread after duration milliseconds (2000 by default).
 */
package com.telnotix.component.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * A short message that closes by itself after its duration, like a toast.
 */
public class MessageDialog extends Dialog {
    /**
     * In milliseconds, and read when show runs, so setDuration must be called before show.
     */
    private int duration = 2000;

    public MessageDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_message_text)).setText(message);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * The x and y offsets are passed to the window manager, which applies them relative to the
     * gravity.
     */
    public void setGravity(int gravity, int x, int y) {
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismissal if the dialog was already closed before the delay ran out.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, duration);
    }
}

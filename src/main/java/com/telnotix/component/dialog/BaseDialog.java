package com.telnotix.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog built from a layout and a style. initView gets the inflated layout while the
 * constructor runs, before the subclass's constructor goes on.
 */
public abstract class BaseDialog {
    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context, int layoutId, int styleId) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new Dialog(context, styleId);
        dialog.setContentView(view);
        initView(view);
    }

    public abstract void initView(View view);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Builds one bottom dialog action in code: a vertical, centred layout holding an icon and a title,
 * filled later through bindData with resource ids.
 */
package com.telnotix.hamster.order.bottomdialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * One action of a bottom dialog: an icon above its title.
 */
public class OrderDialogItemLayout extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    public OrderDialogItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 12 dp is turned into pixels for this screen's density, so the padding looks the same
        // on every device.
        int pad = DensityUtil.dpToPx(context, 12);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(context.getResources().getColor(R.color.text_color));
        // The icon is added first, so in the vertical layout it sits above the title.
        addView(iconView);
        addView(titleView);
    }

    public void bindData(int resId, int titleId) {
        iconView.setImageResource(resId);
        titleView.setText(titleId);
    }
}

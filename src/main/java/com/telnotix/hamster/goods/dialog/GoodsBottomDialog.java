/*
 * Shows a bottom-anchored action sheet for one goods item and hands the tapped action to the
 * hosting screen. The constructor picks a set of rows by actionType and builds each one with
 * addActionItem, tagging it with a view id. onClick maps that id back to one of the
 * GoodsActionListener methods, which this class also implements. Each of those passes the stored
 * goods to the listener taken from the context and then dismisses the sheet. addActions writes
 * into layout fields that initView assigns, so initView must have run before the constructor body
 * reaches it.
 */
package com.telnotix.hamster.goods.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telnotix.component.dialog.BaseDialog;
import com.telnotix.hamster.model.GOODSDETAIL;
import com.telnotix.hamster.order.bottomdialog.OrderDialogItemLayout;
import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class GoodsBottomDialog extends BaseDialog implements View.OnClickListener, GoodsActionListener {

    /**
     * Receives the item-specific rows from addActions: promote, photo, description, and then an
     * off-sale, on-sale or reset row.
     */
    LinearLayout notNullLayout;

    /**
     * Receives the delete and refresh rows, or only refresh when actionType is 3.
     */
    LinearLayout commonActionsLayout;

    /**
     * Every branch of addActions makes this visible, but no rows are added to it here.
     */
    LinearLayout specificActionsLayout;

    Button cancelButton;

    GOODSDETAIL goods;

    /**
     * The values 1, 2 and 3 each pick a row set in addActions, and any other value gets the same
     * rows as 2.
     */
    int actionType;

    /**
     * Null when the context does not implement GoodsActionListener. In that case the action rows
     * do nothing and the sheet stays open, so only cancel closes it.
     */
    GoodsActionListener listener;


    /**
     * goodsDetail is stored as given and passed unchanged to whichever action is tapped.
     */
    public GoodsBottomDialog(Context context, GOODSDETAIL goodsDetail, int actionType) {
        super(context, R.layout.dialog_goods_bottom, com.ecmoban.android.shopkeeper.zuiankang.R.style.ActionSheetDialogStyle);

        this.goods = goodsDetail;
        this.actionType = actionType;

        // Callbacks go only to a context that implements the interface; no other listener can be
        // supplied.
        if (context instanceof GoodsActionListener) {
            this.listener = (GoodsActionListener) context;
        }

        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets keeps the sheet flush against the bottom edge, and
        // initView widens the content to the screen width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        dialogWindow.setAttributes(lp);

        // This reads containers that initView assigned, so they must already be set at this point
        // or addView fails on null.
        addActions(notNullLayout, commonActionsLayout, actionType);
    }

    /**
     * Stops the user from cancelling the sheet until unlock is called, though dismiss() from code
     * still closes it.
     */
    public void lock() {
        dialog.setCancelable(false);
    }

    public void unlock() {
        dialog.setCancelable(true);
    }

    @Override
    public void initView(View view) {

        // Sets the content's minimum width to the full screen width so the sheet spans edge to
        // edge.
        view.setMinimumWidth(DensityUtil.getScreenWidth(context));

        notNullLayout = (LinearLayout) view.findViewById(R.id.fl_notnull);
        commonActionsLayout = (LinearLayout) view.findViewById(R.id.common_actions);
        specificActionsLayout = (LinearLayout) view.findViewById(R.id.specific_actions);

        cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
        // Cancel shares onClick with the action rows and is matched there by its dialog_cancel id.
        cancelButton.setOnClickListener(this);
    }

    /**
     * Rows appear on screen in the order they are added here. Case 1 offers off-sale, while case 2
     * and the default offer on-sale. Case 3 replaces that row with reset and leaves out delete.
     * For example, actionType 3 puts four rows in the first container and only refresh in the
     * second.
     */
    public void addActions(ViewGroup notNullLayout, ViewGroup commonActionsLayout, int actionType) {

        switch (actionType) {
            case 1:

                specificActionsLayout.setVisibility(View.VISIBLE);

                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_promote, R.string.sk_goodslist_more_promote, R.id.dialog_goods_promote, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_photo, R.string.sk_goodslist_more_photo, R.id.dialog_goods_photo, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_desc, R.string.sk_goodslist_more_desc, R.id.dialog_goods_desc, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_offsale, R.string.sk_goodslist_more_off_sale, R.id.dialog_goods_offsale, this);
                addActionItem(commonActionsLayout, R.drawable.sk_icon_goodsdialog_delete, R.string.sk_goodslist_more_recycle, R.id.dialog_goods_delete, this);
                addActionItem(commonActionsLayout, R.drawable.icon_dialog_refreshorder, R.string.sk_goodslist_more_refresh, R.id.dialog_refresh, this);

                break;
            case 2:

                specificActionsLayout.setVisibility(View.VISIBLE);

                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_promote, R.string.sk_goodslist_more_promote, R.id.dialog_goods_promote, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_photo, R.string.sk_goodslist_more_photo, R.id.dialog_goods_photo, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_desc, R.string.sk_goodslist_more_desc, R.id.dialog_goods_desc, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_onsale, R.string.sk_goodslist_more_on_sale, R.id.dialog_goods_onsale, this);
                addActionItem(commonActionsLayout, R.drawable.sk_icon_goodsdialog_delete, R.string.sk_goodslist_more_recycle, R.id.dialog_goods_delete, this);
                addActionItem(commonActionsLayout, R.drawable.icon_dialog_refreshorder, R.string.sk_goodslist_more_refresh, R.id.dialog_refresh, this);

                break;
            case 3:

                specificActionsLayout.setVisibility(View.VISIBLE);

                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_promote, R.string.sk_goodslist_more_promote, R.id.dialog_goods_promote, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_photo, R.string.sk_goodslist_more_photo, R.id.dialog_goods_photo, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_desc, R.string.sk_goodslist_more_desc, R.id.dialog_goods_desc, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_reset, R.string.sk_goodslist_more_reset, R.id.dialog_goods_reset, this);
                addActionItem(commonActionsLayout, R.drawable.icon_dialog_refreshorder, R.string.sk_goodslist_more_refresh, R.id.dialog_refresh, this);

                break;
            default:

                specificActionsLayout.setVisibility(View.VISIBLE);

                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_promote, R.string.sk_goodslist_more_promote, R.id.dialog_goods_promote, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_photo, R.string.sk_goodslist_more_photo, R.id.dialog_goods_photo, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_desc, R.string.sk_goodslist_more_desc, R.id.dialog_goods_desc, this);
                addActionItem(notNullLayout, R.drawable.sk_icon_goodsdialog_onsale, R.string.sk_goodslist_more_on_sale, R.id.dialog_goods_onsale, this);
                addActionItem(commonActionsLayout, R.drawable.sk_icon_goodsdialog_delete, R.string.sk_goodslist_more_recycle, R.id.dialog_goods_delete, this);
                addActionItem(commonActionsLayout, R.drawable.icon_dialog_refreshorder, R.string.sk_goodslist_more_refresh, R.id.dialog_refresh, this);

                break;
        }
    }

    /**
     * viewId becomes the row's id, and that id is the only link between a tap and its branch in
     * onClick. Two rows given the same id trigger the same action.
     */
    public void addActionItem(ViewGroup v, int resId, int titleId, int viewId, View.OnClickListener clickListener) {

        OrderDialogItemLayout layout = new OrderDialogItemLayout(context);
        layout.setId(viewId);
        layout.bindData(resId, titleId);
        layout.setOnClickListener(clickListener);
        v.addView(layout);
    }

    /**
     * Taps on ids not listed here have no effect. Every branch acts on the goods given to the
     * constructor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dismiss();

                break;
            case R.id.dialog_goods_promote:
                onPromote(goods);

                break;
            case R.id.dialog_goods_photo:
                onPhoto(goods);

                break;
            case R.id.dialog_goods_desc:
                onDesc(goods);

                break;
            case R.id.dialog_goods_offsale:
                onOffSale(goods);

                break;
            case R.id.dialog_goods_onsale:
                onOnSale(goods);

                break;
            case R.id.dialog_goods_reset:
                onReset(goods);

                break;
            case R.id.dialog_goods_delete:
                onDelete(goods);

                break;
            case R.id.dialog_refresh:
                onRefresh(goods);

                break;
        }
    }

    /**
     * All eight callbacks work this way: they call the listener first and then dismiss, so the
     * listener runs while the sheet is still showing. With no listener, the call is dropped and
     * the sheet stays open.
     */
    @Override
    public void onPromote(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onPromote(goods);
            dismiss();
        }
    }

    @Override
    public void onPhoto(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onPhoto(goods);
            dismiss();
        }
    }

    @Override
    public void onDesc(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onDesc(goods);
            dismiss();
        }
    }

    @Override
    public void onOffSale(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onOffSale(goods);
            dismiss();
        }
    }

    @Override
    public void onOnSale(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onOnSale(goods);
            dismiss();
        }
    }

    @Override
    public void onReset(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onReset(goods);
            dismiss();
        }
    }

    @Override
    public void onDelete(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onDelete(goods);
            dismiss();
        }
    }

    @Override
    public void onRefresh(GOODSDETAIL goods) {
        if (listener != null) {
            listener.onRefresh(goods);
            dismiss();
        }
    }

}

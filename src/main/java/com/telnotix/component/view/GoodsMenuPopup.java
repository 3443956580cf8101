package com.telnotix.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The row menu of a goods list. Type 1 (on sale) offers preview, price and off sale; type 2 (off
 * sale) preview, price and on sale; type 3 (trash) preview, restore and delete.
 */
public class GoodsMenuPopup extends PopupWindow {
    public View previewItem;
    public View priceItem;
    public View onSaleItem;
    public View offSaleItem;
    public View restoreItem;
    public View deleteItem;

    public GoodsMenuPopup(Context context, int type) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_goods_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        previewItem = view.findViewById(R.id.tv_goods_menu_preview);
        priceItem = view.findViewById(R.id.tv_goods_menu_price);
        onSaleItem = view.findViewById(R.id.tv_goods_menu_on_sale);
        offSaleItem = view.findViewById(R.id.tv_goods_menu_off_sale);
        restoreItem = view.findViewById(R.id.tv_goods_menu_restore);
        deleteItem = view.findViewById(R.id.tv_goods_menu_delete);
        priceItem.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        onSaleItem.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        offSaleItem.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        restoreItem.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        deleteItem.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }

    /** Opens the menu beside the tapped view. */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}

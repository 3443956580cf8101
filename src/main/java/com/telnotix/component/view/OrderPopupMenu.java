/*
 * Builds an order row's popup from popup_order_menu and shows or hides each action by order type
 * and grab flag. The items are public so the caller attaches the click listeners. actionListItem
 * is never changed here and keeps the layout's visibility; a type outside those tested hides every
 * other item.
 */
package com.telnotix.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnotix.consts.OrderType;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The row menu of an order list. Awaiting payment: change price, confirm payment, close; paid or
 * awaiting shipment: send goods and dispatch (cancel dispatch once grabbed); shipped or finished:
 * delivery info. The action log is always offered.
 */
public class OrderPopupMenu extends PopupWindow {
    public View changePriceItem;
    public View surePayItem;
    public View closeOrderItem;
    public View sendGoodsItem;
    public View dispatchItem;
    public View cancelDispatchItem;
    public View expressInfoItem;
    public View actionListItem;

    /**
     * isGrab picks between the two dispatch actions for orders waiting to ship: 1 shows cancel
     * dispatch, any other value shows dispatch.
     */
    public OrderPopupMenu(Context context, OrderType type, int isGrab) {
        // The last argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_order_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        changePriceItem = view.findViewById(R.id.tv_order_menu_change_price);
        surePayItem = view.findViewById(R.id.tv_order_menu_sure_pay);
        closeOrderItem = view.findViewById(R.id.tv_order_menu_close_order);
        sendGoodsItem = view.findViewById(R.id.tv_order_menu_send_goods);
        dispatchItem = view.findViewById(R.id.tv_order_menu_dispatch);
        cancelDispatchItem = view.findViewById(R.id.tv_order_menu_cancel_dispatch);
        expressInfoItem = view.findViewById(R.id.tv_order_menu_express_info);
        actionListItem = view.findViewById(R.id.tv_order_menu_action_list);
        boolean awaitPay = type == OrderType.AWAIT_PAY;
        // PAYED and AWAIT_SHIP both count as waiting to ship; a PAYED order with isGrab 0 shows
        // send goods and dispatch but not cancel dispatch.
        boolean toShip = type == OrderType.PAYED || type == OrderType.AWAIT_SHIP;
        show(changePriceItem, awaitPay);
        show(surePayItem, awaitPay);
        show(closeOrderItem, awaitPay);
        show(sendGoodsItem, toShip);
        show(dispatchItem, toShip && isGrab != 1);
        show(cancelDispatchItem, toShip && isGrab == 1);
        // Delivery info appears only for shipped or finished orders.
        show(expressInfoItem, type == OrderType.SHIPPED || type == OrderType.FINISHED);
    }

    private static void show(View item, boolean shown) {
        item.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Opens the menu below the tapped view. */
    public void showMenu(View anchor) {
        // showAsDropDown places the popup at the anchor's lower-left corner.
        showAsDropDown(anchor);
    }
}

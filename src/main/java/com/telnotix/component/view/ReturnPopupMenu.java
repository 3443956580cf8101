package com.telnotix.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telnotix.consts.OrderType;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * The row menu of a return list, by the return's status: await_check agree, agreed receive,
 * received refund (returns) or send back (service), wait_ship send back, shipped finish. The action
 * log is always offered.
 */
public class ReturnPopupMenu extends PopupWindow {
    public View agreeItem;
    public View receiveItem;
    public View payBackItem;
    public View confirmCompleteItem;
    public View confirmCompleteSecondItem;
    public View actionListItem;

    public ReturnPopupMenu(Context context, OrderType type, String status) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_return_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        agreeItem = view.findViewById(R.id.tv_return_menu_agree);
        receiveItem = view.findViewById(R.id.tv_return_menu_receive);
        payBackItem = view.findViewById(R.id.tv_return_menu_pay_back);
        confirmCompleteItem = view.findViewById(R.id.tv_return_menu_confirm_complete);
        confirmCompleteSecondItem = view.findViewById(R.id.tv_return_menu_confirm_complete_second);
        actionListItem = view.findViewById(R.id.tv_return_menu_action_list);
        boolean received = "received".equals(status);
        show(agreeItem, "await_check".equals(status));
        show(receiveItem, "agreed".equals(status));
        show(payBackItem, received && type != OrderType.SERVICE);
        show(confirmCompleteItem, "wait_ship".equals(status) || received && type == OrderType.SERVICE);
        show(confirmCompleteSecondItem, "shipped".equals(status));
    }

    private static void show(View item, boolean shown) {
        item.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Opens the menu below the tapped view. */
    public void showMenu(View anchor) {
        showAsDropDown(anchor);
    }
}

/*
 * Binds FavourItem coupons to rows of item_coupon. The status word after the date range comes from
 * the single type shared by all rows, not from each coupon.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.hamster.model.FavourItem;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Coupon rows of CouponListActivity: name, amount, period and the status of the selected tab.
 */
public class CouponAdapter extends BaseAdapter {

    /**
     * The order must match the tab indices, so type 1 selects discount_tab_going. type must stay
     * within 0 to 2 for TAB_NAMES[type].
     */
    private static final int[] TAB_NAMES = { R.string.discount_tab_coming, R.string.discount_tab_going, R.string.discount_tab_finished };

    private Context context;
    private ArrayList<FavourItem> coupons;
    /** 0 coming, 1 going, 2 finished, as CouponListActivity's tabs */
    private int type;

    public CouponAdapter(Context context, ArrayList<FavourItem> coupons, int type) {
        this.context = context;
        this.coupons = coupons;
        this.type = type;
    }

    /**
     * Changes the status word for every row but redraws nothing itself; the change shows only once
     * the caller refreshes the list.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        }
        // The amount is shown as given after the yuan sign, so "50" appears as ￥50. A start S, an
        // end E and type 2 give "S ~ E  " followed by the finished label.
        FavourItem coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.getCoupon_name());
        ((TextView) convertView.findViewById(R.id.tv_coupon_money)).setText("￥" + coupon.getCoupon_money());
        ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText(coupon.getStart_date() + " ~ " + coupon.getEnd_date() + "  "
                + context.getString(TAB_NAMES[type]));
        return convertView;
    }
}

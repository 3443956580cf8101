/*
 * Shows a list of Entry accounts as rows in an AdapterView. Each row shows the user name and a
 * checked or unchecked box taken from selectState. A tap goes to an optional listener along with
 * the row's position.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.hamster.model.Entry;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * The stored shop accounts: the user name and whether the account is selected. A tap on a row
 * reports the row and its position.
 */
public class ShopListAdapter extends BaseAdapter {

    public interface ShopItemClickListener {
        void onShopItemClick(View view, int position);
    }

    private Context context;
    private ArrayList<Entry> shops;
    private ShopItemClickListener listener;

    /**
     * The caller's list is kept itself, not copied, so later changes to it show once the adapter
     * is notified.
     */
    public ShopListAdapter(Context context, ArrayList<Entry> shops) {
        this.context = context;
        this.shops = shops;
    }

    public void setShopItemClickListener(ShopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one. Inflating with the parent but
        // attachToRoot false gives the row the parent's layout params without adding it to the
        // parent twice.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        }
        // Any selectState other than 1, such as 0 or 2, shows the unchecked box.
        Entry shop = shops.get(position);
        ((TextView) convertView.findViewById(R.id.tv_shop_user_name)).setText(shop.getUserName());
        ((ImageView) convertView.findViewById(R.id.iv_shop_select)).setImageResource(
                shop.getSelectState() == 1 ? R.drawable.sk_goods_cb_checked : R.drawable.sk_goods_cb_unchecked);
        // A fresh listener is set on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setShopItemClickListener is called are dropped.
                if (listener != null) {
                    listener.onShopItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}

/*
 * Binds ADDRESS items to rows of item_customer_address. The inflater is made once from the context
 * and reused for every row. The whole row and its edit area share one click handler per bind. The
 * listener tells them apart by the view's id and uses getAddress with the position to reach the
 * entry.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.hamster.model.ADDRESS;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.List;

/**
 * A buyer's addresses: consignee, mobile and address per row. A tap on the row or on its edit
 * control reports that view and the row's position.
 */
public class CustomerAddressListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private LayoutInflater inflater;
    private List<ADDRESS> addresses;
    private OnItemClickListener listener;

    public CustomerAddressListAdapter(Context context, List<ADDRESS> addresses) {
        inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ADDRESS getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    /**
     * Delegates to getAddress, so both return the same element for a position.
     */
    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_customer_address, parent, false);
        }
        // Consignee and mobile share one line joined by two spaces, so consignee "A" and mobile
        // "B" give "A  B".
        ADDRESS address = addresses.get(position);
        ((TextView) convertView.findViewById(R.id.tv_address_consignee)).setText(address.getConsignee() + "  " + address.getMobile());
        ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(address.getAddress());
        // Created on each bind so it captures the current position rather than the one the
        // recycled row first showed.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        };
        // Taps on either view are dropped while no listener is set.
        convertView.findViewById(R.id.ll_address_item).setOnClickListener(click);
        convertView.findViewById(R.id.ll_edit_address).setOnClickListener(click);
        return convertView;
    }
}

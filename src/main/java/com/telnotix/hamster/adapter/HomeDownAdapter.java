/*
 * Turns a list of PERMISSION entries into tiles of home_down_item that show each entry's name. On
 * every bind the click handler is set on the whole tile and passes the position to the
 * ItemClickListener, which can fetch the entry through getPermission. Taps are ignored while no
 * listener is set.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.hamster.model.PERMISSION;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * The tiles of one home section, one per permission; a tap reports the tile's position.
 */
public class HomeDownAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PERMISSION> permissions;
    private ItemClickListener itemClickListener;

    public HomeDownAdapter(Context context, ArrayList<PERMISSION> permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Gives the listener typed access; the position it receives maps straight to this list.
     */
    public PERMISSION getPermission(int position) {
        return permissions.get(position);
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_down_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_home_down_item_name);
        name.setText(permissions.get(position).getName());
        // Replaced on every bind so the captured position matches the row now shown in a recycled
        // view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Declared in this adapter, so callers implement HomeDownAdapter.ItemClickListener rather than
     * another adapter's listener.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

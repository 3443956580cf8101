/*
 * Lists categories by name. Each row gets one click handler on two views, filter_name and
 * ll_right_filter. The listener tells them apart by the view's id and uses the row's position with
 * getCategory to reach the category. Taps do nothing until a listener is set.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.hamster.model.CATEGORY;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Category rows: the name (filter_name) and the way down to its children (ll_right_filter). A tap
 * on either reports the tapped view and the row's position.
 */
public class CategoryAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ArrayList<CATEGORY> categories;
    private Context context;
    private OnItemClickListener listener;

    public CategoryAdapter(ArrayList<CATEGORY> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the same element as getItem, but typed, so callers need no cast; an out-of-range
     * position throws IndexOutOfBoundsException.
     */
    public CATEGORY getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.filter_name)).setText(categories.get(position).getCat_name());
        // A new handler is made on every bind so it captures this call's position. A recycled
        // row's old handler would report the position the row was first bound to.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        };
        convertView.findViewById(R.id.filter_name).setOnClickListener(click);
        convertView.findViewById(R.id.ll_right_filter).setOnClickListener(click);
        return convertView;
    }
}

/*
 * Shows attribute groups (VOLUME) for picking a goods spec. Each row rebuilds its value TextViews
 * from the group's ATTR list and colours the one whose value equals the group's stored value. A
 * tap writes that value into the group, redraws the whole list so the highlight moves, and then
 * reports the value index, group index, attr id and value to the listener. The group objects are
 * the caller's own, so the chosen value is visible in the caller's list.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotix.hamster.model.ATTR;
import com.telnotix.hamster.model.VOLUME;
import com.telnotix.util.DensityUtil;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * One row per attribute group: its name and its values, the group's current value highlighted.
 * Tapping a value makes it the group's value and reports it.
 */
public class GoodsDetailSpecAdater extends BaseAdapter {

    public interface OnSpecSelectedListener {
        void onSpecSelected(View v, int position, int attrIndex, String attrid, String attrvalue);
    }

    private Context context;
    private ArrayList<VOLUME> groups;
    private OnSpecSelectedListener listener;

    public GoodsDetailSpecAdater(Context context, ArrayList<VOLUME> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnSpecSelectedListener(OnSpecSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int groupIndex, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spec_group, parent, false);
        }
        final VOLUME group = groups.get(groupIndex);
        ((TextView) convertView.findViewById(R.id.tv_spec_name)).setText(group.getAttr_name());
        LinearLayout values = (LinearLayout) convertView.findViewById(R.id.ll_spec_values);
        // Recycled rows still hold the previous group's values; clearing them first stops values
        // piling up or mixing between groups.
        values.removeAllViews();
        for (int i = 0; i < group.getAttr_list().size(); i++) {
            final int position = i;
            final ATTR attr = group.getAttr_list().get(i);
            TextView value = new TextView(context);
            int pad = DensityUtil.dpToPx(context, 8);
            value.setPadding(pad, pad, pad, pad);
            value.setText(attr.getAttr_value());
            // Values match by text, so group value "Blue" with values Red and Blue highlights only
            // Blue; two equal texts in one group would both be highlighted.
            value.setTextColor(context.getResources().getColor(
                    attr.getAttr_value().equals(group.getAttr_value()) ? R.color.bg_theme_color : R.color.text_color));
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is updated before notifyDataSetChanged so the redraw sees the new
                    // value. The listener then gets position as the value's index and groupIndex
                    // as attrIndex.
                    group.setAttr_value(attr.getAttr_value());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSpecSelected(v, position, groupIndex, attr.getAttr_id(), attr.getAttr_value());
                    }
                }
            });
            values.addView(value);
        }
        return convertView;
    }
}

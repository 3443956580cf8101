/*
 * Lists shipping templates by name, one TextView per row. A template whose istype flag is true is
 * coloured bg_theme_color and the rest text_color. Nothing here changes the flag; the adapter only
 * shows it.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotix.hamster.model.PROPERTY;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Shipping templates by name; the one flagged (istype) is shown in the theme colour.
 */
public class FreightTemplateAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PROPERTY> templates;

    public FreightTemplateAdapter(Context context, ArrayList<PROPERTY> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check_text, parent, false);
        }
        // The inflated item_check_text root is used as the TextView itself, so that layout's root
        // must be a TextView for this cast to succeed.
        TextView name = (TextView) convertView;
        name.setText(templates.get(position).getTemplate_name());
        // The colour is set on every bind in both cases, so a recycled row that was highlighted
        // goes back to text_color.
        name.setTextColor(context.getResources().getColor(templates.get(position).istype() ? R.color.bg_theme_color : R.color.text_color));
        return convertView;
    }
}

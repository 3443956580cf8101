/*
 * Adapts a list of ImageInfo to album grid cells. getView recycles cells and fills the image
 * either from an in-memory bitmap or through ImageLoader from the file path. It then sets the
 * check icon from the selected flag. The list is held by reference, so changes the caller makes to
 * it show after notifyDataSetChanged.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnotix.hamster.model.ImageInfo;
import com.telnotix.util.ImageLoader;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * The album grid: each picture (its bitmap when one was set, else loaded from its path) with a
 * check mark that follows its selected flag.
 */
public class AlbumGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ImageInfo> items;

    public AlbumGridAdapter(Context context, ArrayList<ImageInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_grid, parent, false);
        }
        ImageInfo item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_album_item);
        // The bitmap wins when both are set. Each branch gives the recycled cell a new image
        // source, so it does not keep the earlier picture's source.
        if (item.getBitmap() != null) {
            image.setImageBitmap(item.getBitmap());
        } else {
            ImageLoader.getInstance().displayImage(image, item.getPath());
        }
        ((ImageView) convertView.findViewById(R.id.iv_album_item_check)).setImageResource(
                item.isSelected() ? R.drawable.sk_goods_cb_checked : R.drawable.sk_goods_cb_unchecked);
        return convertView;
    }
}

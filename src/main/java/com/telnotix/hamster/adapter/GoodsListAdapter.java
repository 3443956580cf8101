/*
 * Binds GOODS items to rows of item_goods_list. Each bind sets the name and price text, loads the
 * thumbnail when the goods has an image, and shows or hides the more button by showMore for every
 * row. One handler per bind goes on both the left part and the more button. The listener tells
 * them apart by the view's id and looks the goods up in the public goodsList by position.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotix.hamster.model.GOODS;
import com.telnotix.util.ImageLoader;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.ArrayList;

/**
 * Goods rows: picture, name and price on the left part, the more button on the right. Taps on
 * either part go to the ItemClickListener with the row's position.
 */
public class GoodsListAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Public, so callers can read and change entries directly; changes show after
     * notifyDataSetChanged.
     */
    public ArrayList<GOODS> goodsList;
    private Context context;
    private boolean showMore;
    private ItemClickListener listener;

    /** type is the goods list being shown (1 on sale, 2 off sale, 3 trash); showMore shows the more button. */
    public GoodsListAdapter(Context context, ArrayList<GOODS> goodsList, int type, boolean showMore) {
        this.context = context;
        this.goodsList = goodsList;
        this.showMore = showMore;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_list, parent, false);
        }
        GOODS goods = goodsList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_item_name)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.tv_goods_item_price)).setText(goods.getShop_price());
        // The thumb URL is read from the image object, so goods without one skip loading.
        if (goods.getImg() != null) {
            ImageLoader.getInstance().displayImage((ImageView) convertView.findViewById(R.id.iv_goods_item_img), goods.getImg().getThumb());
        }
        View more = convertView.findViewById(R.id.iv_goodslist_more);
        // Set on every bind so recycled rows follow the adapter-wide flag.
        more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // Made on each bind so it captures this row's current position, not the one a recycled
        // view first had.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        };
        convertView.findViewById(R.id.goods_item_left).setOnClickListener(click);
        more.setOnClickListener(click);
        return convertView;
    }
}

/*
 * Shows after-sale return orders in a BaseAdapter that reuses the order list's item_orderlist
 * layout and the same holder pattern. getView fills a row from one ReturnOrder, shows at most one
 * goods item in the single-goods area, and colours the price part of the quantity-and-price line.
 * Row and more-icon clicks go to one optional OnItemClickListener with the row position.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telnotix.hamster.model.ReturnOrder;
import com.telnotix.util.ImageLoader;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.List;

public class ReturnListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and read on every getCount and getView, so it must be non-null once the list asks for
     * rows.
     */
    public List<ReturnOrder> returnOrders;
    /**
     * Both labels are loaded from resources once and shared by all rows.
     */
    private final String numberLabel;
    private final String costLabel;
    private TradeGoodsAdapter goodsAdapter;

    static
    class ViewHolder {
        @BindView(R.id.first_view)
        View firstView;
        @BindView(R.id.tv_orderlist_contact)
        TextView tvOrderlistContact;
        @BindView(R.id.iv_orderlist_deal)
        ImageView ivOrderlistDeal;
        @BindView(R.id.tv_orderlist_status)
        TextView tvOrderlistStatus;
        @BindView(R.id.tv_orderlist_time)
        TextView tvOrderlistTime;
        @BindView(R.id.tv_orderlist_sn)
        TextView tvOrderlistSn;
        @BindView(R.id.iv_single_orderlist_goods)
        ImageView ivSingleOrderlistGoods;
        @BindView(R.id.tv_trade_orderlist_name)
        TextView tvTradeOrderlistName;
        @BindView(R.id.ll_single_orderlist_goods)
        LinearLayout llSingleOrderlistGoods;
        @BindView(R.id.rlv_orderlist_goods)
        RecyclerView rlvOrderlistGoods;
        @BindView(R.id.ll_multiple_orderlist_goods)
        LinearLayout llMultipleOrderlistGoods;
        @BindView(R.id.tv_orderlist_num_cost)
        TextView tvOrderlistNumCost;
        @BindView(R.id.iv_orderlist_more)
        ImageView ivOrderlistMore;
        @BindView(R.id.ll_orderlist_item)
        LinearLayout llOrderlistItem;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public ReturnListAdapter(Context c, List<ReturnOrder> o) {
        context = c;
        inflater = LayoutInflater.from(context);
        returnOrders = o;
        numberLabel = context.getResources().getString(R.string.sk_orderlist_str1);
        costLabel = context.getResources().getString(R.string.sk_orderlist_str2);
    }

    /**
     * Replaces only the reference; notifyDataSetChanged is still needed for visible rows to
     * change.
     */
    public void setReturnOrders(List<ReturnOrder> orders) {
        this.returnOrders = orders;
    }

    @Override
    public int getCount() {
        return returnOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return getReturnOrder(i);
    }

    public ReturnOrder getReturnOrder(int i) {
        return returnOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and tag a holder only when there is no recycled row; otherwise the tagged holder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orderlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnOrder order = returnOrders.get(position);
        // firstView is hidden on the top row and shown on all others, so it separates rows.
        if (position == 0) {
            holder.firstView.setVisibility(View.GONE);
        } else {
            holder.firstView.setVisibility(View.VISIBLE);
        }
        // 售后单订单的显示是否显示more按钮
        if(order.getReturnStatus().equals("refunded")||order.getReturnStatus().equals("finished")) {
            holder.ivOrderlistMore.setVisibility(View.GONE);
        }else {
            holder.ivOrderlistMore.setVisibility(View.VISIBLE);
        }
        holder.tvOrderlistContact.setText(order.getMobile());
        holder.tvOrderlistStatus.setText(order.getLabelReturnStatus());
        holder.tvOrderlistTime.setText(order.getApplyTime());
        holder.tvOrderlistSn.setText(order.getOrderSn());
        if (order.getGoodsItem() != null) {
            // The price is the text's tail, so start adds the three leading lengths. The return
            // number goes through ""+ so its length is taken as text: numberLabel "A", number 2,
            // costLabel "BB", price "￥9" give "A2BB￥9", start 4, end 6.
            String originalText = numberLabel + order.getGoodsItem().getReturnNumber() + costLabel + order.getGoodsItem().getFormattedShopPrice();
            int start = numberLabel.length() + costLabel.length() + (""+order.getGoodsItem().getReturnNumber()).length();
            int end = start + order.getGoodsItem().getFormattedShopPrice().length();
            SpannableString spannableString = new SpannableString(originalText);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvOrderlistNumCost.setText(spannableString);
        } else {
            // The text is cleared so a recycled row does not keep the previous order's line.
            holder.tvOrderlistNumCost.setText("");
        }
        // The multi-goods strip is hidden in both branches, since a return order carries at most
        // one goods item here.
        if (order.getGoodsItem()!= null) {
            holder.llSingleOrderlistGoods.setVisibility(View.VISIBLE);
            holder.llMultipleOrderlistGoods.setVisibility(View.GONE);
            holder.tvTradeOrderlistName.setText(order.getGoodsItem().getGoodsName());
            ImageLoader.getInstance().displayImage(holder.ivSingleOrderlistGoods, order.getGoodsItem().getImage().getThumb());
        } else {
            holder.llSingleOrderlistGoods.setVisibility(View.GONE);
            holder.llMultipleOrderlistGoods.setVisibility(View.GONE);
        }
        // Set on every bind because each listener captures position, and a recycled row must
        // report its current one.
        holder.ivOrderlistMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        holder.llOrderlistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; clicks are ignored until then, and rows already bound use a listener set
     * later because it is read at click time.
     */
    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}

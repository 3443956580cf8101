/*
 * Shows a list of orders in a ListView-style BaseAdapter. Each row comes from the item_orderlist
 * layout, whose views are held by a ViewHolder stored in the row's tag so that recycled rows skip
 * inflation and lookup. getView fills a row from one ORDERS entry, builds the quantity-and-amount
 * line with the amount coloured, and switches between single-goods and multi-goods areas. Clicks
 * on the row, the more icon or any goods item all go to one optional OnItemClickListener together
 * with the row position.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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

import com.telnotix.consts.OrderType;
import com.telnotix.hamster.model.ORDERS;
import com.telnotix.util.ImageLoader;
import com.telnotix.util.PriceFormatter;
import com.ecmoban.android.shopkeeper.zuiankang.R;

import java.util.List;

public class NewOrdersListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and read on every getCount and getView call, so it must be non-null before the list
     * asks for rows.
     */
    public List<ORDERS> orders;
    /**
     * Fixed at construction; in the PAYED case it replaces the per-order status label on every
     * row.
     */
    private OrderType orderType;
    /**
     * Both labels are read from resources once in the constructor and reused for every row.
     */
    private final String numberLabel;
    private final String costLabel;
    /**
     * Overwritten each time a multi-goods row binds, so it only refers to the most recent row's
     * goods adapter.
     */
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
        /**
         * Binding here happens once per inflated row; recycled rows reuse the holder from the view
         * tag.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public NewOrdersListAdapter(Context c, List<ORDERS> o,OrderType orderType) {
        context = c;
        inflater = LayoutInflater.from(context);
        orders = o;
        this.orderType=orderType;
        numberLabel = context.getResources().getString(R.string.sk_orderlist_str1);
        costLabel = context.getResources().getString(R.string.sk_orderlist_str2);
    }

    /**
     * Only swaps the list reference; callers need to call notifyDataSetChanged for visible rows to
     * redraw.
     */
    public void setOrders(List<ORDERS> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return getOrder(i);
    }

    public ORDERS getOrder(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not follow an order when the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row to recycle: inflate and tag a new holder. Otherwise the
        // tag set here earlier is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orderlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ORDERS order = orders.get(position);
        // The top row hides firstView, so that view only appears between rows.
        if (position == 0) {
            holder.firstView.setVisibility(View.GONE);
        } else {
            holder.firstView.setVisibility(View.VISIBLE);
        }
        holder.tvOrderlistContact.setText(order.getMobile());
        holder.tvOrderlistTime.setText(order.getTime());
        holder.tvOrderlistSn.setText(order.getSn());
        // For the PAYED list every row shows the list type's own text instead of the order's
        // status label.
        if(orderType == OrderType.PAYED) {
            holder.tvOrderlistStatus.setText(orderType.getTypeStr());
        }else{
            holder.tvOrderlistStatus.setText(order.getLabel_order_status());
        }
        // Closed and canceled orders get no more icon. getOrder_status_code must be non-null for
        // these equals calls.
        if(order.getOrder_status_code().equals(OrderType.CLOSED.getType())||order.getOrder_status_code().equals(OrderType.CANCELED.getType())) {
            holder.ivOrderlistMore.setVisibility(View.GONE);
        }else {
            holder.ivOrderlistMore.setVisibility(View.VISIBLE);
        }
        // 订单的处理中状态
        if(order.getIs_grab()==1){
            holder.ivOrderlistDeal.setVisibility(View.VISIBLE);
        }else{
            holder.ivOrderlistDeal.setVisibility(View.GONE);
        }
        // 订单的实付款金额
        String money="";
        // Amount choice: an order awaiting payment shows its formatted order amount. Otherwise a
        // non-zero order amount shows as formatted when positive, or as "￥0.00" when negative.
        if(order.getOrder_status_code().equals(OrderType.AWAIT_PAY.getType())) {
            money =order.getFormated_order_amount();
        }else{
            if(PriceFormatter.parseAmount(order.getOrder_amount()) != 0){
                if(PriceFormatter.parseAmount(order.getOrder_amount())>0){
                    money  = order.getFormated_order_amount();
                }else {
                    money  = "￥0.00";
                }
            }else{
                // Order amount parses to zero: fall back to what was paid. Zero surplus shows
                // money paid, zero money paid shows surplus, and both non-zero are summed, e.g.
                // surplus "10.5" plus money_paid "20" gives "￥" plus formatAmount(30.5f).
                if(Double.parseDouble(order.getSurplus())==0){
                    money=order.getFormated_money_paid();
                }else{
                    if(Double.parseDouble(order.getMoney_paid())==0){
                        money=order.getFormated_surplus();
                    }else{
                        money = "￥"+PriceFormatter.formatAmount(Float.parseFloat(order.getSurplus())+Float.parseFloat(order.getMoney_paid()));
                    }
                }
            }
        }
        String originalText = numberLabel + order.getNumber() + costLabel + money;
        // The amount is the text's tail, so start is the summed length of the three leading parts.
        // E.g. numberLabel "A", number "3", costLabel "BB" and money "￥5" give "A3BB￥5", start 4,
        // end 6, colouring just "￥5".
        int start = numberLabel.length() + costLabel.length() + order.getNumber().length();
        int end = start + money.length();
        SpannableString spannableString = new SpannableString(originalText);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvOrderlistNumCost.setText(spannableString);
        // One goods item shows a name and thumbnail, several show a horizontal strip, and none
        // hides both areas.
        if (order.getGoodslist().size() == 1) {
            holder.llSingleOrderlistGoods.setVisibility(View.VISIBLE);
            holder.llMultipleOrderlistGoods.setVisibility(View.GONE);
            holder.tvTradeOrderlistName.setText(order.getGoodslist().get(0).getName());
            ImageLoader.getInstance().displayImage(holder.ivSingleOrderlistGoods, order.getGoodslist().get(0).getImg().getThumb());
        } else if (order.getGoodslist().size() > 1) {
            holder.llSingleOrderlistGoods.setVisibility(View.GONE);
            holder.llMultipleOrderlistGoods.setVisibility(View.VISIBLE);
            // A fresh horizontal layout manager and goods adapter are set on every bind, because a
            // recycled row may still hold the previous order's goods.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rlvOrderlistGoods.setLayoutManager(layoutManager);
            goodsAdapter = new TradeGoodsAdapter(context, order.getGoodslist());
            holder.rlvOrderlistGoods.setAdapter(goodsAdapter);
            goodsAdapter.setOnItemClickListener(new TradeGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int goodsIndex) {
                    // a click on any goods item reports the whole order's position
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        } else {
            holder.llSingleOrderlistGoods.setVisibility(View.GONE);
            holder.llMultipleOrderlistGoods.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind because each one captures position; a recycled row
        // would otherwise report the position it was first bound for.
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
     * Null until setOnItemClickListener is called. Each click handler checks it at click time, so
     * rows bound earlier pick up a listener set later, and clicks before that are ignored.
     */
    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}

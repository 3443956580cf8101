/*
 * Shows a list of goods as fixed-size square thumbnails in a RecyclerView and forwards taps to an
 * optional listener. Each holder's view is a plain ImageView built in code, so no layout is
 * inflated. Binding loads each goods' thumb URL through the shared ImageLoader.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnotix.hamster.model.GOODS;
import com.telnotix.util.DensityUtil;
import com.telnotix.util.ImageLoader;

import java.util.List;

/**
 * The goods thumbnails of an order with several goods; a tap reports the goods' position.
 */
public class TradeGoodsAdapter extends RecyclerView.Adapter<TradeGoodsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<GOODS> goodsList;
    private OnItemClickListener listener;

    public TradeGoodsAdapter(Context context, List<GOODS> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is a 60dp square ImageView with an 8dp right margin, both converted to pixels
        // for the screen density, so thumbnails sit in a row with gaps. CENTER_CROP fills the
        // square and trims any overflow.
        ImageView image = new ImageView(context);
        int size = DensityUtil.dpToPx(context, 60);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(0, 0, DensityUtil.dpToPx(context, 8), 0);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The cast holds because onCreateViewHolder always makes the item view an ImageView.
        ImageLoader.getInstance().displayImage((ImageView) holder.itemView, goodsList.get(position).getImg().getThumb());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setOnItemClickListener is called are dropped.
                if (listener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after items move. During a layout change it can be
                    // RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList.size();
    }
}

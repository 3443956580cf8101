/*
 * Shows PICTURE thumbnails in a RecyclerView. onCreateViewHolder builds a square, centre-cropped
 * ImageView in code, with no layout file. onBindViewHolder loads the thumb URL into it through
 * ImageLoader and sets the click handler. Holder adds nothing to ViewHolder because the item view
 * is itself the image.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telnotix.hamster.model.PICTURE;
import com.telnotix.util.DensityUtil;
import com.telnotix.util.ImageLoader;

import java.util.ArrayList;

/**
 * A row of goods pictures (thumbnails); a tap reports the picture's position.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    public interface OnPhotoClickListener {
        void onPhotoClick(View view, int position);
    }

    private Context context;
    private ArrayList<PICTURE> pictures;
    private OnPhotoClickListener listener;

    public PhotoAdapter(Context context, ArrayList<PICTURE> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // The same size is used for width and height, which makes every cell square; the right
        // margin spaces neighbouring pictures.
        int size = DensityUtil.dpToPx(context, 64);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(0, 0, DensityUtil.dpToPx(context, 8), 0);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageLoader.getInstance().displayImage((ImageView) holder.itemView, pictures.get(position).getThumb());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it reflects moves since the bind.
                    // It returns RecyclerView.NO_POSITION (-1) while the item is being removed,
                    // and that value is passed on as is.
                    listener.onPhotoClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}

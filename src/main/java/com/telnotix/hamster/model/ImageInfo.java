package com.telnotix.hamster.model;

import android.graphics.Bitmap;

/**
 * One tile of the album grid: the picture's id and path, a bitmap once one is picked, and whether
 * it is selected.
 */
public class ImageInfo {
    private String imageId;
    private String path;
    private String caption;
    private Bitmap bitmap;
    private boolean selected;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

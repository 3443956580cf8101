/*
 * Binds five views of AlbumActivity's layout into the activity's fields, and clears them again
 * later. bind looks up each required view by id in the source, casts it into the matching field,
 * and returns the unbinder made by createUnbinder. Calling unbind on that object nulls the same
 * five fields and drops its reference to the activity.
 */
package com.telnotix.hamster.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * 相册
 */
public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ViewBinder<T> {
  /**
   * Each lookup and cast pair uses the same id, and the quoted field description is passed along
   * for use in the error if the view is absent or of the wrong type.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.goodsbasicinfo_topview, "field 'goodsbasicinfoTopview'");
    target.goodsbasicinfoTopview = finder.castView(view, R.id.goodsbasicinfo_topview, "field 'goodsbasicinfoTopview'");
    view = finder.findRequiredView(source, R.id.sk_album_bianji, "field 'sk_album_bianji'");
    target.sk_album_bianji = finder.castView(view, R.id.sk_album_bianji, "field 'sk_album_bianji'");
    view = finder.findRequiredView(source, R.id.sk_album_img, "field 'sk_album_img'");
    target.sk_album_img = finder.castView(view, R.id.sk_album_img, "field 'sk_album_img'");
    view = finder.findRequiredView(source, R.id.sk_sumu, "field 'sk_sumu'");
    target.sk_sumu = finder.castView(view, R.id.sk_sumu, "field 'sk_sumu'");
    view = finder.findRequiredView(source, R.id.sk_album_delete, "field 'sk_album_delete'");
    target.sk_album_delete = finder.castView(view, R.id.sk_album_delete, "field 'sk_album_delete'");
    return unbinder;
  }

  /**
   * Being protected, this can be overridden to return an unbinder subclass whose clearFields also
   * clears extra fields.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends AlbumActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; null afterwards marks the bindings as cleared.
     */
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call fails here instead of touching an activity it no longer holds.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Nulls exactly the fields that bind assigned, so the activity's views can be released after
     * unbinding.
     */
    protected void clearFields(T target) {
       target.goodsbasicinfoTopview = null;
       target.sk_album_bianji = null;
       target.sk_album_img = null;
       target.sk_sumu = null;
       target.sk_album_delete = null;
    }
  }
}

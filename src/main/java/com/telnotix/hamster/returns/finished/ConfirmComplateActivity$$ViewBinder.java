/*
 * Binds ConfirmComplateActivity's annotated fields to the views in its layout and sends clicks on
 * the confirm button to the activity's onClick. It returns an unbinder that undoes both. Each
 * required view is looked up and cast by id. The quoted label names the field in the error raised
 * when a view is missing or has the wrong type.
 */
package com.telnotix.hamster.returns.finished;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ecmoban.android.shopkeeper.zuiankang.R;

public class ConfirmComplateActivity$$ViewBinder<T extends ConfirmComplateActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.confirm_return_aciton_topview, "field 'topview'");
    target.topview = finder.castView(view, R.id.confirm_return_aciton_topview, "field 'topview'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.order_sn, "field 'orderSn'");
    target.orderSn = finder.castView(view, R.id.order_sn, "field 'orderSn'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.sure_change, "field 'sureChange' and method 'onClick'");
    target.sureChange = finder.castView(view, R.id.sure_change, "field 'sureChange'");
    // Kept on the unbinder so releaseViews can remove the click listener from the view itself.
    unbinder.sureChangeView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap gives one
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends ConfirmComplateActivity> implements Unbinder {
    private T target;

    View sureChangeView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.topview = null;
      target.orderStatus = null;
      target.orderSn = null;
      target.remark = null;
      sureChangeView.setOnClickListener(null);
      target.sureChange = null;
    }
  }
}

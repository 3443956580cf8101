/*
 * Binds the three views that GoodsFreightActivity declares: each id is looked up in the source,
 * cast to the field's type and assigned to the target. The returned unbinder sets those fields
 * back to null. Unbinding is allowed only once.
 */
package com.telnotix.hamster.goods;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class GoodsFreightActivity$$ViewBinder<T extends GoodsFreightActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // findRequiredView fails with the given field description when the id is missing from the
    // layout, so a missing view is reported by name.
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.ll_goods_fixed = finder.castView(finder.findRequiredView(source, R.id.ll_goods_fixed, "field 'll_goods_fixed'"), R.id.ll_goods_fixed, "field 'll_goods_fixed'");
    target.ll_goods_freight = finder.castView(finder.findRequiredView(source, R.id.ll_goods_freight, "field 'll_goods_freight'"), R.id.ll_goods_freight, "field 'll_goods_freight'");
    target.goodsfreight_topview = finder.castView(finder.findRequiredView(source, R.id.goodsfreight_topview, "field 'goodsfreight_topview'"), R.id.goodsfreight_topview, "field 'goodsfreight_topview'");
    return unbinder;
  }

  /**
   * Protected so that a subclass can supply its own unbinder.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends GoodsFreightActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is cleared after the first unbind, so any further call throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      this.target = null;
    }

    protected void releaseViews(T target) {
      target.ll_goods_fixed = null;
      target.ll_goods_freight = null;
      target.goodsfreight_topview = null;
    }
  }
}

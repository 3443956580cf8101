/*
 * Binds the specification editor's header, main image, grid, three text fields and save button by
 * layout id, then returns an unbinder that clears them. Each lookup uses Butter Knife's
 * findRequiredView, so a missing id fails at bind time with the quoted field name in the message.
 * castView then converts the view to the declared type of its field. No listener is attached here,
 * so unbinding only nulls the fields, and the unbinder can be used once.
 */
package com.telnotix.hamster.goods;

import android.view.View;

import butterknife.Unbinder;

import com.ecmoban.android.shopkeeper.zuiankang.R;

public class GoodsModifySpecificationsActivity$$ViewBinder<T extends com.telnotix.hamster.goods.GoodsModifySpecificationsActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    com.telnotix.hamster.goods.GoodsModifySpecificationsActivity$$ViewBinder.GoodsModifySpecificationsUnbinder<T> viewBinding = createUnbinder(target);
    target.goods_spc_detail_topview = finder.castView((View) finder.findRequiredView(source, R.id.goods_spc_detail_topview, "field 'goods_spc_detail_topview'"), R.id.goods_spc_detail_topview, "field 'goods_spc_detail_topview'");
    // The field name differs from the layout id: the image is looked up by iv_goods_modify_main.
    target.iv_goods_preview_main = finder.castView((View) finder.findRequiredView(source, R.id.iv_goods_modify_main, "field 'iv_goods_preview_main'"), R.id.iv_goods_modify_main, "field 'iv_goods_preview_main'");
    target.spec_goods_basicinfo_price = finder.castView((View) finder.findRequiredView(source, R.id.spec_goods_basicinfo_price, "field 'spec_goods_basicinfo_price'"), R.id.spec_goods_basicinfo_price, "field 'spec_goods_basicinfo_price'");
    target.spec_goods_basicinfo_stock = finder.castView((View) finder.findRequiredView(source, R.id.spec_goods_basicinfo_stock, "field 'spec_goods_basicinfo_stock'"), R.id.spec_goods_basicinfo_stock, "field 'spec_goods_basicinfo_stock'");
    // The button is bound as a plain field; the activity sets its click listener itself.
    target.spec_goods_basicinfo_preview = finder.castView((View) finder.findRequiredView(source, R.id.spec_goods_basicinfo_preview, "field 'spec_goods_basicinfo_preview'"), R.id.spec_goods_basicinfo_preview, "field 'spec_goods_basicinfo_preview'");
    target.mgv_quick = finder.castView((View) finder.findRequiredView(source, R.id.mgv_quick, "field 'mgv_quick'"), R.id.mgv_quick, "field 'mgv_quick'");
    target.spec_goods_promote_price = finder.castView((View) finder.findRequiredView(source, R.id.spec_goods_promote_price, "field 'spec_goods_promote_price'"), R.id.spec_goods_promote_price, "field 'spec_goods_promote_price'");
    return viewBinding;
  }

  protected com.telnotix.hamster.goods.GoodsModifySpecificationsActivity$$ViewBinder.GoodsModifySpecificationsUnbinder<T> createUnbinder(T target) {
    return new com.telnotix.hamster.goods.GoodsModifySpecificationsActivity$$ViewBinder.GoodsModifySpecificationsUnbinder<T>(target);
  }

  protected static class GoodsModifySpecificationsUnbinder<T extends com.telnotix.hamster.goods.GoodsModifySpecificationsActivity> implements Unbinder {
    private T target;

    protected GoodsModifySpecificationsUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so calling unbind again throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Nulls every bound field so the activity holds no views after unbinding.
     */
    protected void releaseViews(T target) {
      target.goods_spc_detail_topview = null;
      target.iv_goods_preview_main = null;
      target.spec_goods_basicinfo_price = null;
      target.spec_goods_basicinfo_stock = null;
      target.spec_goods_basicinfo_preview = null;
      target.mgv_quick = null;
      target.spec_goods_promote_price = null;
    }
  }
}

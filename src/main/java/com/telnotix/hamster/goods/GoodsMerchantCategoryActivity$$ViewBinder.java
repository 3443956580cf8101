/*
 * Binds the category activity's three views and its preview button by layout id, then returns an
 * unbinder that clears them again. Each view is looked up by id, cast to the type of its target
 * field and stored on the activity. The button's click goes through a debouncing listener to the
 * activity's no-argument onClick. The unbinder keeps the button so that unbind can detach that
 * listener, and it can be used only once.
 */
package com.telnotix.hamster.goods;

import android.view.View;

import butterknife.Unbinder;

import com.ecmoban.android.shopkeeper.zuiankang.R;

public class GoodsMerchantCategoryActivity$$ViewBinder<T extends com.telnotix.hamster.goods.GoodsMerchantCategoryActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(final butterknife.internal.Finder finder, final T target, Object source) {
    // The unbinder is created first so the button can be stored on it while binding goes on;
    // createUnbinder is protected, so a subclass can supply its own unbinder.
    com.telnotix.hamster.goods.GoodsMerchantCategoryActivity$$ViewBinder.GoodsMerchantCategoryUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    target.goodscategoryTopview = finder.castView((View) finder.findRequiredView(source, R.id.goodscategory_topview, "field 'goodscategoryTopview'"), R.id.goodscategory_topview, "field 'goodscategoryTopview'");
    target.tvFilterName = finder.castView((View) finder.findRequiredView(source, R.id.tv_filter_name, "field 'tvFilterName'"), R.id.tv_filter_name, "field 'tvFilterName'");
    target.lvCategory = finder.castView((View) finder.findRequiredView(source, R.id.lv_category, "field 'lvCategory'"), R.id.lv_category, "field 'lvCategory'");
    // The button is not cast because only its listener is needed; the description names the method
    // that depends on it.
    view = (View) finder.findRequiredView(source, R.id.btn_goods_basicinfo_preview, "method 'onClick'");
    viewBinding.previewButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
    return viewBinding;
  }

  protected com.telnotix.hamster.goods.GoodsMerchantCategoryActivity$$ViewBinder.GoodsMerchantCategoryUnbinder<T> createUnbinder(T target) {
    return new com.telnotix.hamster.goods.GoodsMerchantCategoryActivity$$ViewBinder.GoodsMerchantCategoryUnbinder<T>(target);
  }

  protected static class GoodsMerchantCategoryUnbinder<T extends com.telnotix.hamster.goods.GoodsMerchantCategoryActivity> implements Unbinder {
    private T target;

    View previewButton;

    protected GoodsMerchantCategoryUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind, target is null, so a second call throws instead of clearing the
      // views twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.goodscategoryTopview = null;
      target.tvFilterName = null;
      target.lvCategory = null;
      previewButton.setOnClickListener(null);
    }
  }
}

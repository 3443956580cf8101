/*
 * Connects GoodsPreviewActivity's view fields and click handling to an inflated layout. bind finds
 * each required view by id in source, casts it to the field's type and stores it on the activity.
 * For eleven clickable views it also sets a DebouncingOnClickListener that forwards to the
 * activity's single onClick, and it records each of those views in a ViewUnbinder. The returned
 * unbinder nulls the same fields and removes those eleven listeners, and it may be used once only,
 * since a second unbind throws. bind must run after the layout exists, because every lookup is
 * required.
 */
package com.telnotix.hamster.goods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Generic in T so a subclass of the activity can use the same binder. The activity's fields have
 * no access modifier, so this class must stay in the activity's package to write them.
 */
public class GoodsPreviewActivity$$ViewBinder<T extends GoodsPreviewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded in it as soon as
    // its listener is set.
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws an IllegalStateException naming the quoted description when source
    // has no view with this id, and castView throws when the view is not of the cast type. A
    // layout change that drops or retypes any of these ids therefore fails at bind time instead of
    // leaving a null field.
    target.goodsdetailTopview = (TelnoTixTopView) finder.castView((View) finder.findRequiredView(source, R.id.goodsdetail_topview, "field 'goodsdetailTopview'"), R.id.goodsdetail_topview, "field 'goodsdetailTopview'");
    target.tvGoodsPreviewName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_name, "field 'tvGoodsPreviewName'"), R.id.tv_goods_preview_name, "field 'tvGoodsPreviewName'");
    target.tvGoodsPreviewPublished = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_published, "field 'tvGoodsPreviewPublished'"), R.id.tv_goods_preview_published, "field 'tvGoodsPreviewPublished'");
    // One local is reused for every clickable lookup, because each such view is needed three
    // times: for the field cast, for the listener and for the unbinder.
    View view;
    // The description names both the field and the onClick method, so a failure message shows
    // every binding that depends on this id.
    view = (View) finder.findRequiredView(source, R.id.iv_goods_preview_main, "field 'ivGoodsPreviewMain' and method 'onClick'");
    target.ivGoodsPreviewMain = (ImageView) finder.castView(view, R.id.iv_goods_preview_main, "field 'ivGoodsPreviewMain'");
    // Stored so that unbind can remove the listener from exactly this view.
    unbinder.mainView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // clicks are re-enabled. A fast double tap therefore does not start two screens or two
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onClick, which tells them apart by v.getId().
        target.onClick(p0);
      }
    });
    target.ivGoodsPreviewPromotion = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_goods_preview_promotion, "field 'ivGoodsPreviewPromotion'"), R.id.iv_goods_preview_promotion, "field 'ivGoodsPreviewPromotion'");
    target.tvGoodsPreviewPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_price, "field 'tvGoodsPreviewPrice'"), R.id.tv_goods_preview_price, "field 'tvGoodsPreviewPrice'");
    target.tvGoodsPreviewPromotinStartTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_promotin_start_time, "field 'tvGoodsPreviewPromotinStartTime'"), R.id.tv_goods_preview_promotin_start_time, "field 'tvGoodsPreviewPromotinStartTime'");
    target.tvGoodsPreviewPromotinEndTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_promotin_end_time, "field 'tvGoodsPreviewPromotinEndTime'"), R.id.tv_goods_preview_promotin_end_time, "field 'tvGoodsPreviewPromotinEndTime'");
    target.tvGoodsPreviewPromotionStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_promotion_status, "field 'tvGoodsPreviewPromotionStatus'"), R.id.tv_goods_preview_promotion_status, "field 'tvGoodsPreviewPromotionStatus'");
    target.llGoodsPreviewPromotionBottom = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_goods_preview_promotion_bottom, "field 'llGoodsPreviewPromotionBottom'"), R.id.ll_goods_preview_promotion_bottom, "field 'llGoodsPreviewPromotionBottom'");
    target.tvGoodsPreviewShopPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_shop_price, "field 'tvGoodsPreviewShopPrice'"), R.id.tv_goods_preview_shop_price, "field 'tvGoodsPreviewShopPrice'");
    target.tvGoodsPreviewStock = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_stock, "field 'tvGoodsPreviewStock'"), R.id.tv_goods_preview_stock, "field 'tvGoodsPreviewStock'");
    target.tvGoodsPreviewCategory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_category, "field 'tvGoodsPreviewCategory'"), R.id.tv_goods_preview_category, "field 'tvGoodsPreviewCategory'");
    target.tvGoodsPreviewShopCategory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_shop_category, "field 'tvGoodsPreviewShopCategory'"), R.id.tv_goods_preview_shop_category, "field 'tvGoodsPreviewShopCategory'");
    target.cbGoodsPreviewNormal = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_goods_preview_normal, "field 'cbGoodsPreviewNormal'"), R.id.cb_goods_preview_normal, "field 'cbGoodsPreviewNormal'");
    target.cbGoodsPreviewFreePost = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_goods_preview_free_post, "field 'cbGoodsPreviewFreePost'"), R.id.cb_goods_preview_free_post, "field 'cbGoodsPreviewFreePost'");
    view = (View) finder.findRequiredView(source, R.id.rlv_goods_preview_album, "field 'rlv_goods_preview_album' and method 'onClick'");
    target.rlv_goods_preview_album = (ImageView) finder.castView(view, R.id.rlv_goods_preview_album, "field 'rlv_goods_preview_album'");
    unbinder.albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlvGoodsPreviewPhoto = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rlv_goods_preview_photo, "field 'rlvGoodsPreviewPhoto'"), R.id.rlv_goods_preview_photo, "field 'rlvGoodsPreviewPhoto'");
    target.rlv_goods_preview_Txt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rlv_goods_preview_Txt, "field 'rlv_goods_preview_Txt'"), R.id.rlv_goods_preview_Txt, "field 'rlv_goods_preview_Txt'");
    target.tvGoodsPreviewDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_desc, "field 'tvGoodsPreviewDesc'"), R.id.tv_goods_preview_desc, "field 'tvGoodsPreviewDesc'");
    target.ivGoodsPreviewHot = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_goods_preview_hot, "field 'ivGoodsPreviewHot'"), R.id.iv_goods_preview_hot, "field 'ivGoodsPreviewHot'");
    target.tvGoodsPreviewHot = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_hot, "field 'tvGoodsPreviewHot'"), R.id.tv_goods_preview_hot, "field 'tvGoodsPreviewHot'");
    target.ivGoodsPreviewNew = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_goods_preview_new, "field 'ivGoodsPreviewNew'"), R.id.iv_goods_preview_new, "field 'ivGoodsPreviewNew'");
    target.tvGoodsPreviewNew = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_new, "field 'tvGoodsPreviewNew'"), R.id.tv_goods_preview_new, "field 'tvGoodsPreviewNew'");
    target.ivGoodsPreviewBest = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_goods_preview_best, "field 'ivGoodsPreviewBest'"), R.id.iv_goods_preview_best, "field 'ivGoodsPreviewBest'");
    target.tvGoodsPreviewBest = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_best, "field 'tvGoodsPreviewBest'"), R.id.tv_goods_preview_best, "field 'tvGoodsPreviewBest'");
    target.llGoodsPreviewShopCategoryPart = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_goods_preview_shop_category_part, "field 'llGoodsPreviewShopCategoryPart'"), R.id.ll_goods_preview_shop_category_part, "field 'llGoodsPreviewShopCategoryPart'");
    view = (View) finder.findRequiredView(source, R.id.ll_goods_preview_specifications, "field 'll_goods_preview_specifications' and method 'onClick'");
    target.ll_goods_preview_specifications = (LinearLayout) finder.castView(view, R.id.ll_goods_preview_specifications, "field 'll_goods_preview_specifications'");
    unbinder.specificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_goods_preview_freight, "field 'll_goods_preview_freight' and method 'onClick'");
    target.ll_goods_preview_freight = (LinearLayout) finder.castView(view, R.id.ll_goods_preview_freight, "field 'll_goods_preview_freight'");
    unbinder.freightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_goods_preview_freight = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_goods_preview_freight, "field 'tv_goods_preview_freight'"), R.id.tv_goods_preview_freight, "field 'tv_goods_preview_freight'");
    // From here on the views are bound for clicks only and no field receives them. The unbinder's
    // stored reference is the only way to reach them again to remove their listeners.
    view = (View) finder.findRequiredView(source, R.id.ll_goods_preview_category, "method 'onClick'");
    unbinder.categoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_goods_preview_shop_category, "method 'onClick'");
    unbinder.shopCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ll_goods_preview_desc, "method 'onClick'");
    unbinder.descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_goods_preview_hot, "method 'onClick'");
    unbinder.hotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_goods_preview_new, "method 'onClick'");
    unbinder.newView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_goods_preview_best, "method 'onClick'");
    unbinder.bestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rl_goods_preview_more, "method 'onClick'");
    unbinder.moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller must keep this to undo the bindings later.
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder can return a ViewUnbinder subclass that clears extra
   * bindings in unbindViews.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  /**
   * Holds the activity and every view that received a click listener, so that one call can release
   * both.
   */
  protected static class ViewUnbinder<T extends GoodsPreviewActivity> implements Unbinder {
    private T target;

    /**
     * Each View field below is written only by bind and read only by unbindViews.
     */
    View mainView;

    View albumView;

    View specificationsView;

    View freightView;

    View categoryView;

    View shopCategoryView;

    View descView;

    View hotView;

    View newView;

    View bestView;

    View moreView;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target also serves as the bound flag. null means the bindings are already cleared, so a
      // second unbind throws instead of working on fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      // Dropping the reference after clearing means this unbinder no longer keeps the activity
      // reachable.
      target = null;
    }

    /**
     * Clears in the same order as bind. Listeners are removed through the stored views, not
     * through the activity's fields, because seven clickable views have no field and the fields
     * are being nulled here. The method is protected so a subclass can clear more.
     */
    protected void unbindViews(T target) {
      target.goodsdetailTopview = null;
      target.tvGoodsPreviewName = null;
      target.tvGoodsPreviewPublished = null;
      // The listener is removed before the field is nulled. After that, only mainView still refers
      // to this view.
      mainView.setOnClickListener(null);
      target.ivGoodsPreviewMain = null;
      target.ivGoodsPreviewPromotion = null;
      target.tvGoodsPreviewPrice = null;
      target.tvGoodsPreviewPromotinStartTime = null;
      target.tvGoodsPreviewPromotinEndTime = null;
      target.tvGoodsPreviewPromotionStatus = null;
      target.llGoodsPreviewPromotionBottom = null;
      target.tvGoodsPreviewShopPrice = null;
      target.tvGoodsPreviewStock = null;
      target.tvGoodsPreviewCategory = null;
      target.tvGoodsPreviewShopCategory = null;
      target.cbGoodsPreviewNormal = null;
      target.cbGoodsPreviewFreePost = null;
      albumView.setOnClickListener(null);
      target.rlv_goods_preview_album = null;
      target.rlvGoodsPreviewPhoto = null;
      target.rlv_goods_preview_Txt = null;
      target.tvGoodsPreviewDesc = null;
      target.ivGoodsPreviewHot = null;
      target.tvGoodsPreviewHot = null;
      target.ivGoodsPreviewNew = null;
      target.tvGoodsPreviewNew = null;
      target.ivGoodsPreviewBest = null;
      target.tvGoodsPreviewBest = null;
      target.llGoodsPreviewShopCategoryPart = null;
      specificationsView.setOnClickListener(null);
      target.ll_goods_preview_specifications = null;
      freightView.setOnClickListener(null);
      target.ll_goods_preview_freight = null;
      target.tv_goods_preview_freight = null;
      // These seven views are bound for clicks only, so removing their listeners is all that
      // unbinding does for them.
      categoryView.setOnClickListener(null);
      shopCategoryView.setOnClickListener(null);
      descView.setOnClickListener(null);
      hotView.setOnClickListener(null);
      newView.setOnClickListener(null);
      bestView.setOnClickListener(null);
      moreView.setOnClickListener(null);
    }
  }
}

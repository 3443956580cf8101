/*
 * Fills a list row's view-holder fields from an inflated order-list item and clears them again on
 * request. bind looks up each of the fourteen ids under the source view and stores the result in
 * the matching field of the target holder. It returns a HolderUnbinder that keeps the same holder,
 * so unbind nulls exactly the fields bind filled. Those calls run in order: bind first, then
 * unbind at most once.
 */
package com.telnotix.hamster.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Typed on NewOrdersListAdapter.ViewHolder so that it can write the holder's package-private
 * fields directly.
 */
public class NewOrdersListAdapter$ViewHolder$$ViewBinder<T extends NewOrdersListAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * The unbinder is created before any lookup. findRequiredView throws with its description string
   * when an id is absent, so the inflated layout must contain every id listed here or binding
   * stops at the first missing one.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    HolderUnbinder<T> unbinder = createUnbinder(target);
    // firstView is declared as a plain View, so it is stored without castView.
    target.firstView = finder.findRequiredView(source, R.id.first_view, "field 'firstView'");
    // castView converts the found view to the field's declared type, here TextView. The
    // description string names the field in the error if the cast fails.
    target.tvOrderlistContact = finder.castView(
        finder.findRequiredView(source, R.id.tv_orderlist_contact, "field 'tvOrderlistContact'"),
        R.id.tv_orderlist_contact, "field 'tvOrderlistContact'");
    target.ivOrderlistDeal = finder.castView(
        finder.findRequiredView(source, R.id.iv_orderlist_deal, "field 'ivOrderlistDeal'"),
        R.id.iv_orderlist_deal, "field 'ivOrderlistDeal'");
    target.tvOrderlistStatus = finder.castView(
        finder.findRequiredView(source, R.id.tv_orderlist_status, "field 'tvOrderlistStatus'"),
        R.id.tv_orderlist_status, "field 'tvOrderlistStatus'");
    target.tvOrderlistTime = finder.castView(
        finder.findRequiredView(source, R.id.tv_orderlist_time, "field 'tvOrderlistTime'"),
        R.id.tv_orderlist_time, "field 'tvOrderlistTime'");
    target.tvOrderlistSn = finder.castView(
        finder.findRequiredView(source, R.id.tv_orderlist_sn, "field 'tvOrderlistSn'"),
        R.id.tv_orderlist_sn, "field 'tvOrderlistSn'");
    target.ivSingleOrderlistGoods = finder.castView(
        finder.findRequiredView(source, R.id.iv_single_orderlist_goods, "field 'ivSingleOrderlistGoods'"),
        R.id.iv_single_orderlist_goods, "field 'ivSingleOrderlistGoods'");
    target.tvTradeOrderlistName = finder.castView(
        finder.findRequiredView(source, R.id.tv_trade_orderlist_name, "field 'tvTradeOrderlistName'"),
        R.id.tv_trade_orderlist_name, "field 'tvTradeOrderlistName'");
    target.llSingleOrderlistGoods = finder.castView(
        finder.findRequiredView(source, R.id.ll_single_orderlist_goods, "field 'llSingleOrderlistGoods'"),
        R.id.ll_single_orderlist_goods, "field 'llSingleOrderlistGoods'");
    target.rlvOrderlistGoods = finder.castView(
        finder.findRequiredView(source, R.id.rlv_orderlist_goods, "field 'rlvOrderlistGoods'"),
        R.id.rlv_orderlist_goods, "field 'rlvOrderlistGoods'");
    target.llMultipleOrderlistGoods = finder.castView(
        finder.findRequiredView(source, R.id.ll_multiple_orderlist_goods, "field 'llMultipleOrderlistGoods'"),
        R.id.ll_multiple_orderlist_goods, "field 'llMultipleOrderlistGoods'");
    target.tvOrderlistNumCost = finder.castView(
        finder.findRequiredView(source, R.id.tv_orderlist_num_cost, "field 'tvOrderlistNumCost'"),
        R.id.tv_orderlist_num_cost, "field 'tvOrderlistNumCost'");
    target.ivOrderlistMore = finder.castView(
        finder.findRequiredView(source, R.id.iv_orderlist_more, "field 'ivOrderlistMore'"),
        R.id.iv_orderlist_more, "field 'ivOrderlistMore'");
    target.llOrderlistItem = finder.castView(
        finder.findRequiredView(source, R.id.ll_orderlist_item, "field 'llOrderlistItem'"),
        R.id.ll_orderlist_item, "field 'llOrderlistItem'");
    return unbinder;
  }

  /**
   * A protected hook, so a subclass of this binder can return an unbinder that also clears fields
   * of its own.
   */
  protected HolderUnbinder<T> createUnbinder(T target) {
    return new HolderUnbinder<T>(target);
  }

  /**
   * Holds the bound holder until unbind, which is why unbind can clear fields without being handed
   * the holder again.
   */
  protected static class HolderUnbinder<T extends NewOrdersListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected HolderUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // unbind works only once: after the first call target is null, so a second call throws
      // instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    /**
     * Mirrors bind field for field. A field added to bind must also be nulled here, or the holder
     * keeps its view reference after unbind.
     */
    protected void clearFields(T target) {
      target.firstView = null;
      target.tvOrderlistContact = null;
      target.ivOrderlistDeal = null;
      target.tvOrderlistStatus = null;
      target.tvOrderlistTime = null;
      target.tvOrderlistSn = null;
      target.ivSingleOrderlistGoods = null;
      target.tvTradeOrderlistName = null;
      target.llSingleOrderlistGoods = null;
      target.rlvOrderlistGoods = null;
      target.llMultipleOrderlistGoods = null;
      target.tvOrderlistNumCost = null;
      target.ivOrderlistMore = null;
      target.llOrderlistItem = null;
    }
  }
}

/*
 * Connects CustomerAddressEditActivity's annotated fields to its views through ButterKnife. bind
 * looks up each required view by id, casts it into the target field, and gives the area row and
 * submit button debounced click listeners that call target.onClick. It returns an ActivityUnbinder
 * that remembers those two clickable views. Calling unbind later removes their listeners and nulls
 * every bound field, which lets the activity's views be released.
 */
package com.telnotix.hamster.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class CustomerAddressEditActivity$$ViewBinder<T extends CustomerAddressEditActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is made first so each clickable view can be stored in it as soon as it is
    // found.
    CustomerAddressEditActivity$$ViewBinder.ActivityUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.addressEditTopview = (TelnoTixTopView) finder.castView((View) finder.findRequiredView(source, R.id.address_edit_topview, "field 'addressEditTopview'"), R.id.address_edit_topview, "field 'addressEditTopview'");
    target.tvAddressArea = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_address_area, "field 'tvAddressArea'"), R.id.tv_address_area, "field 'tvAddressArea'");
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, so every field here must exist in the inflated view.
    view = (View) finder.findRequiredView(source, R.id.ll_address_area, "field 'llAddressArea' and method 'onClick'");
    target.llAddressArea = (LinearLayout) finder.castView(view, R.id.ll_address_area, "field 'llAddressArea'");
    unbinder.addressAreaView = view;
    // The debouncing listener drops rapid repeat taps, so one tap sends only one onClick to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAddressDetail = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_address_detail, "field 'etAddressDetail'"), R.id.et_address_detail, "field 'etAddressDetail'");
    target.etConsignee = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_consignee, "field 'etConsignee'"), R.id.et_consignee, "field 'etConsignee'");
    target.etMobile = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'"), R.id.et_mobile, "field 'etMobile'");
    view = (View) finder.findRequiredView(source, R.id.tv_edit_submit, "field 'tvEditSubmit' and method 'onClick'");
    target.tvEditSubmit = (TextView) finder.castView(view, R.id.tv_edit_submit, "field 'tvEditSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<T>(target);
  }

  protected static class ActivityUnbinder<T extends CustomerAddressEditActivity> implements Unbinder {
    /**
     * Set to null by unbind, and that null marks the bindings as already cleared.
     */
    private T target;

    /**
     * Kept so its click listener can be removed in clearFields after the target field is nulled.
     */
    View addressAreaView;

    View submitView;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind call throws instead of clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.addressEditTopview = null;
      target.tvAddressArea = null;
      addressAreaView.setOnClickListener(null);
      target.llAddressArea = null;
      target.etAddressDetail = null;
      target.etConsignee = null;
      target.etMobile = null;
      submitView.setOnClickListener(null);
      target.tvEditSubmit = null;
    }
  };
}

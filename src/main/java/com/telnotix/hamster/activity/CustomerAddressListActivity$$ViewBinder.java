/*
 * Binds the two views of the customer address screen into the target activity's fields and clears
 * them again. bind finds each view by id as a required view, casts it to the field's type and
 * returns an unbinder holding the target. unbind nulls both fields and then the target, so a
 * second unbind throws IllegalStateException.
 */
package com.telnotix.hamster.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class CustomerAddressListActivity$$ViewBinder<T extends CustomerAddressListActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    BindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.address_list_topview, "field 'addressListTopview'");
    target.addressListTopview = finder.castView(view, R.id.address_list_topview, "field 'addressListTopview'");
    view = finder.findRequiredView(source, R.id.lv_address_list, "field 'lvAddressList'");
    target.lvAddressList = finder.castView(view, R.id.lv_address_list, "field 'lvAddressList'");
    return unbinder;
  }

  /**
   * Overridable hook; bind returns whatever unbinder this produces.
   */
  protected BindingUnbinder<T> createUnbinder(T target) {
    return new BindingUnbinder<T>(target);
  }

  protected static class BindingUnbinder<T extends CustomerAddressListActivity> implements Unbinder {
    private T target;

    protected BindingUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      // Dropping the reference marks this unbinder as spent and lets the activity be collected.
      target = null;
    }

    protected void unbindViews(T target) {
      target.addressListTopview = null;
      target.lvAddressList = null;
    }
  }
}

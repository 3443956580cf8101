/*
 * Binds views for FreightModularActivity. bind looks up three required views by id in the source,
 * casts them into the activity's fields and returns an unbinder that holds the activity.
 */
package com.telnotix.hamster.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.telnotix.component.view.TelnoTixTopView;
import com.ecmoban.android.shopkeeper.zuiankang.R;

public class FreightModularActivity$$ViewBinder<T extends com.telnotix.hamster.activity.FreightModularActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    FreightModularActivity$$ViewBinder.FreightModularUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the given field description when the id is absent from the
    // layout, so the layout must keep these three ids.
    target.freight_topview = (TelnoTixTopView) finder.castView((View) finder.findRequiredView(source, R.id.freight_topview, "field 'freight_topview'"), R.id.freight_topview, "field 'freight_topview'");
    target.freight_login = (Button) finder.castView((View) finder.findRequiredView(source, R.id.freight_login, "field 'freight_login'"), R.id.freight_login, "field 'freight_login'");
    target.freight_list = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.freight_list, "field 'freight_list'"), R.id.freight_list, "field 'freight_list'");
    return unbinder;
  }

  protected FreightModularUnbinder<T> createUnbinder(T target) {
    return new FreightModularUnbinder<T>(target);
  }

  /**
   * Keeps the target so unbind can clear the same activity's view fields later.
   */
  protected static class FreightModularUnbinder<T extends com.telnotix.hamster.activity.FreightModularActivity> implements Unbinder {
    private T activity;

    protected FreightModularUnbinder(T target) {
      this.activity = target;
    }

    /**
     * Clears the three view fields and drops the activity reference. A second call finds the
     * reference null and throws.
     */
    @Override
    public final void unbind() {
      T target = activity;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      activity = null;
    }

    protected void unbindViews(T target) {
      target.freight_topview = null;
      target.freight_login = null;
      target.freight_list = null;
    }
  }
}

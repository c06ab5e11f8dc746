/*
 * Looks up six views of a KTTopupStep4 by resource id and stores them in the fragment's fields,
 * then clears those fields again on request. bind creates an unbinder whose constructor does every
 * lookup at once. The same object's unbind later nulls each field and drops its reference to the
 * fragment.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class  KTTopupStep4$$ViewBinder<T extends KTTopupStep4> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new  KTTopupStep4$$ViewBinder.ViewBinderUnbinder<>(target, finder, source);
  }

  protected static class ViewBinderUnbinder<T extends  KTTopupStep4> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required and typed, so a missing id or a view of another class fails here,
     * and the quoted field name identifies which binding broke.
     */
    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.ktFragmentTopUp4 = finder.findRequiredViewAsType(source, R.id.kt_fragment_top_up_4, "field 'ktFragmentTopUp4'", FrameLayout.class);
      target.progressbarLinear = finder.findRequiredViewAsType(source, R.id.progressbar_linear, "field 'progressbarLinear'", LinearLayout.class);
      target.tipText = finder.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
      target.progesss1 = finder.findRequiredViewAsType(source, R.id.progesss1, "field 'progesss1'", ProgressBar.class);
      target.rechargingTextNum = finder.findRequiredViewAsType(source, R.id.recharging_text_num, "field 'rechargingTextNum'", TextView.class);
      target.processingLinear = finder.findRequiredViewAsType(source, R.id.processing_linear, "field 'processingLinear'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding works once: the first call nulls target, so a second call reaches this check and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ktFragmentTopUp4 = null;
      target.progressbarLinear = null;
      target.tipText = null;
      target.progesss1 = null;
      target.rechargingTextNum = null;
      target.processingLinear = null;

      this.target = null;
    }
  }
}

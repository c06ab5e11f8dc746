/*
 * Binds the views and the back-icon click of the top-up screen at runtime, and clears them again
 * on unbind. bind creates one ViewUnbinder per call; that object holds the activity until unbind
 * runs, and unbind may run only once.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.view.CustomViewPager;

public class KTTopupActivity$$ViewBinder<T extends KTTopupActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends KTTopupActivity> implements Unbinder {
    protected T activity;

    private View barIconView;

    /**
     * Each findRequiredView lookup throws if its id is missing from the given source, so a layout
     * without any of these five ids fails here rather than later with a null field.
     */
    protected ViewUnbinder(final T activity, Finder finder, Object source) {
      this.activity = activity;

      activity.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      activity.btIcon = finder.findRequiredViewAsType(source, R.id.bt_icon, "field 'btIcon'", TextView.class);
      activity.operationStep = finder.findRequiredViewAsType(source, R.id.operation_step, "field 'operationStep'", RecyclerView.class);
      activity.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
      View view;
      // The icon view is kept in a field so unbind can detach the listener after the activity
      // reference is gone.
      view = finder.findRequiredView(source, R.id.baricon, "method 'onClick'");
      barIconView = view;
      // The debouncing listener drops clicks that arrive in quick succession before forwarding one
      // of them to the activity's onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          activity.onClick(clickedView);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.activity;
      // The activity reference is nulled at the end of unbind, so a second call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bartitle = null;
      target.btIcon = null;
      target.operationStep = null;
      target.viewPager = null;

      barIconView.setOnClickListener(null);
      barIconView = null;

      activity = null;
    }
  }
}

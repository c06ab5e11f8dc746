/*
 * Binds DKQTopupActivity's views by resource id through ButterKnife's Finder and routes clicks on
 * the back icon and the settings text to the activity's onClick(View). bind returns an
 * ActivityUnbinder whose constructor does every lookup at once. The unbinder keeps the activity
 * and the two clicked views. That lets unbind null the seven view fields, detach both listeners
 * and refuse a second call.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.view.CustomViewPager;

public class DKQTopupActivity$$ViewBinder<T extends DKQTopupActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Lookups run inside the constructor, so a required id missing from the layout fails here, at
    // bind time, with the quoted field description in the error.
    return new ActivityUnbinder<>(target, finder, source);
  }

  /**
   * Owns the link between the activity and its bound views until unbind clears it.
   */
  protected static class ActivityUnbinder<T extends DKQTopupActivity> implements Unbinder {
    protected T activity;

    /**
     * Kept only so unbind can remove the listener from the baricon view; the activity's own field
     * is just nulled.
     */
    private View bariconView;
    private View btIconView;

    protected ActivityUnbinder(T activity, Finder finder, Object source) {
      this.activity = activity;

      View view;
      view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
      activity.baricon = (ImageView) finder.castView(view, R.id.baricon, "field 'baricon'");
      bariconView = view;
      // DebouncingOnClickListener drops repeat clicks that arrive before the main thread has
      // handled the first, so rapid taps reach onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      // Views without click handlers are found and cast in one call; the type is checked against
      // the given class.
      activity.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.bt_icon, "field 'btIcon' and method 'onClick'");
      activity.btIcon = (TextView) finder.castView(view, R.id.bt_icon, "field 'btIcon'");
      btIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          activity.onClick(p0);
        }
      });
      activity.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      activity.operationStep = finder.findRequiredViewAsType(source, R.id.operation_step, "field 'operationStep'", RecyclerView.class);
      activity.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
      activity.stepLayout = finder.findRequiredViewAsType(source, R.id.step_layout, "field 'stepLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T activity = this.activity;
      // A second unbind finds the activity already null and throws instead of touching cleared
      // views.
      if (activity == null) throw new IllegalStateException("Bindings already cleared.");

      activity.baricon = null;
      activity.bartitle = null;
      activity.btIcon = null;
      activity.toolbar = null;
      activity.operationStep = null;
      activity.viewPager = null;
      activity.stepLayout = null;

      // Each anonymous listener captures the activity, so the listeners are detached as well as
      // the fields being nulled; otherwise the views would keep the activity reachable.
      bariconView.setOnClickListener(null);
      bariconView = null;
      btIconView.setOnClickListener(null);
      btIconView = null;

      this.activity = null;
    }
  }
}

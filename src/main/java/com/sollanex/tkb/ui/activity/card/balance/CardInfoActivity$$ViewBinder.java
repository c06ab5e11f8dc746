/*
 * Binds the views of a CardInfoActivity for Butterknife. bind builds a CardInfoUnbinder, whose
 * constructor finds each required view by id in source, casts it and stores it in the activity's
 * fields. It also routes clicks on the back icon to the activity's onClick. A later unbind clears
 * every field it set and detaches that listener, and it can succeed only once per binding.
 */
package com.sollanex.tkb.ui.activity.card.balance;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class CardInfoActivity$$ViewBinder<T extends CardInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new CardInfoUnbinder<>(target, finder, source);
  }

  protected static class CardInfoUnbinder<T extends CardInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Held apart from the activity field because unbind nulls target.baricon first and still needs
     * this view to remove its listener.
     */
    private View bariconView;

    protected CardInfoUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws with this description if the layout has no view with this id, so
      // the layout and these ids must change together.
      view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
      target.baricon = finder.castView(view, R.id.baricon, "field 'baricon'");
      bariconView = view;
      // The debouncing listener passes accepted clicks on to target.onClick, which finishes the
      // activity for this id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      target.btIcon = finder.findRequiredViewAsType(source, R.id.bt_icon, "field 'btIcon'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.balance = finder.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
      target.creditsnum = finder.findRequiredViewAsType(source, R.id.creditsnum, "field 'creditsnum'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.cardno = finder.findRequiredViewAsType(source, R.id.cardno, "field 'cardno'", TextView.class);
      target.virtualAmount = finder.findRequiredViewAsType(source, R.id.virtual_amount, "field 'virtualAmount'", TextView.class);
      // The empty-state view is bound as a RadioButton, and this type must match the activity's
      // field or binding fails.
      target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", RadioButton.class);
      target.records = finder.findRequiredViewAsType(source, R.id.records, "field 'records'", RecyclerView.class);
      target.bottom = finder.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds the target already cleared and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.baricon = null;
      target.bartitle = null;
      target.btIcon = null;
      target.toolbar = null;
      target.balance = null;
      target.creditsnum = null;
      target.name = null;
      target.cardno = null;
      target.virtualAmount = null;
      target.emptyView = null;
      target.records = null;
      target.bottom = null;

      // Removing the listener drops the anonymous class's captured reference to the activity, so
      // the view no longer keeps the activity reachable.
      bariconView.setOnClickListener(null);
      bariconView = null;

      this.target = null;
    }
  }
}

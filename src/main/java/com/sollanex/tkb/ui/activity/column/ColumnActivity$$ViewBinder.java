/*
 * Binds ColumnActivity's annotated views with Butter Knife. bind returns an unbinder whose
 * constructor looks up the recycler view and two text views by id and stores them in the
 * activity's fields. It also routes clicks on the baricon view through a debouncing listener to
 * the activity's onClick. unbind later clears those fields and that listener, and can succeed only
 * once.
 */
package com.sollanex.tkb.ui.activity.column;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class ColumnActivity$$ViewBinder<T extends ColumnActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ColumnActivity$$ViewBinder.ColumnActivityUnbinder<>(target, finder, source);
  }

  protected static class ColumnActivityUnbinder<T extends ColumnActivity> implements Unbinder {
    protected T target;

    private View viewBaricon;

    /**
     * Each findRequired lookup throws if its id is absent from source, so the layout and the bound
     * ids must match.
     */
    protected ColumnActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.columnRecyclerView = finder.findRequiredViewAsType(source, R.id.column_recycler_view, "field 'columnRecyclerView'", RecyclerView.class);
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      target.btIcon = finder.findRequiredViewAsType(source, R.id.bt_icon, "field 'btIcon'", TextView.class);
      view = finder.findRequiredView(source, R.id.baricon, "method 'onClick'");
      // The activity has no field for this view, so the reference is kept here only so unbind can
      // detach its click listener.
      viewBaricon = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call stops here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.columnRecyclerView = null;
      target.bartitle = null;
      target.btIcon = null;

      viewBaricon.setOnClickListener(null);
      viewBaricon = null;

      this.target = null;
    }
  }
}

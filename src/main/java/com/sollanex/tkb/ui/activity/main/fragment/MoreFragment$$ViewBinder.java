/*
 * Wires the fragment's moreList field to the view with id more_list when binding, and sets that
 * field back to null on unbind. The Unbinder holds the target only between those two calls.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new MoreFragmentUnbinder<>(target, finder, source);
  }

  protected static class MoreFragmentUnbinder<T extends MoreFragment> implements Unbinder {
    protected T target;

    protected MoreFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.moreList = finder.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.moreList = null;

      this.target = null;
    }
  }
}

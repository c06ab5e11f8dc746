/*
 * Connects the left toolbar image of a WebBankPayActivity to its toolbarOnClick handler and later
 * removes that link. bind builds an unbinder whose constructor finds the view and attaches the
 * listener. The unbinder keeps the view and the target so that unbind can detach them.
 */
package com.sollanex.tkb.ui.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class WebBankPayActivity$$ViewBinder<T extends WebBankPayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new LeftImageUnbinder<>(target, finder, source);
  }

  protected static class LeftImageUnbinder<T extends WebBankPayActivity> implements Unbinder {
    protected T target;

    private View leftImageView;

    protected LeftImageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string only appears in the error that is raised when the layout has no
      // view with this id.
      leftImageView = view = finder.findRequiredView(source, R.id.wv_left_image, "method 'toolbarOnClick'");
      // The debouncing listener ignores taps that come in before an earlier tap has been handled,
      // so a quick double tap calls toolbarOnClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.toolbarOnClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      // A null target means the bindings are already cleared, so a second unbind throws instead of
      // doing nothing.
      if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      this.target = null;
    }
  }
}

/*
 * Wires the views of the FindPassWordOne screen to its fields and click handler: bind hands
 * target, finder and source to a FindPassWordOneUnbinder. That constructor looks up each required
 * view, casts it into the matching target field and attaches debouncing click listeners for the
 * back image, the captcha button and the next button. The unbinder keeps those three clickable
 * views so that unbind can clear the target's fields, detach each listener and drop its own
 * references. unbind must be called at most once per bind.
 */
package com.sollanex.tkb.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.ClearEditText;

public class FindPassWordOne$$ViewBinder<T extends FindPassWordOne> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FindPassWordOneUnbinder<>(target, finder, source);
  }

  protected static class FindPassWordOneUnbinder<T extends FindPassWordOne> implements Unbinder {
    protected T target;

    /**
     * Clickable views are kept only so unbind can remove their listeners. The back image has no
     * target field, so its field here is its only reference.
     */
    private View view2131820737;

    private View view2131820740;

    private View view2131821357;

    protected FindPassWordOneUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tkbBarCenterText = finder.findRequiredViewAsType(source, R.id.tkb_bar_center_text, "field 'tkbBarCenterText'", TextView.class);
      target.uid = finder.findRequiredViewAsType(source, R.id.uid, "field 'uid'", ClearEditText.class);
      // Views that are both fields and click targets are looked up once as plain Views and then
      // cast. This lets the same reference be stored for unbinding and given a listener. A missing
      // view makes the required lookup throw with the quoted description.
      view = finder.findRequiredView(source, R.id.obtain_captcha, "field 'obtainCaptcha' and method 'onClick'");
      target.obtainCaptcha = (TextView) finder.castView(view, R.id.obtain_captcha, "field 'obtainCaptcha'");
      view2131821357 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.captcha = finder.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
      target.next = (Button) finder.castView(view, R.id.next, "field 'next'");
      view2131820737 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.newPwd = finder.findRequiredViewAsType(source, R.id.new_pwd, "field 'newPwd'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.tkb_bar_left_image, "method 'onClick'");
      view2131820740 = view;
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
      // A second unbind finds target already nulled and fails here instead of touching released
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tkbBarCenterText = null;
      target.uid = null;
      target.obtainCaptcha = null;
      target.captcha = null;
      target.next = null;
      target.newPwd = null;

      view2131821357.setOnClickListener(null);
      view2131821357 = null;
      view2131820737.setOnClickListener(null);
      view2131820737 = null;
      view2131820740.setOnClickListener(null);
      view2131820740 = null;

      this.target = null;
    }
  }
}

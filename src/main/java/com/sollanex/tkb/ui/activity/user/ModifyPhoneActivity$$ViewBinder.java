/*
 * Binds ModifyPhoneActivity's five view fields, routes clicks on the back image and the next
 * button to onClick, and routes the password input's after-text event to afterTextChanged. The
 * clicked and watched views, plus the watcher, are held in the binding, so unbind can detach every
 * listener it attached and null the activity's fields.
 */
package com.sollanex.tkb.ui.activity.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class ModifyPhoneActivity$$ViewBinder<T extends ModifyPhoneActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in the constructor, and the returned object undoes
    // them.
    return new ModifyPhoneBinding<>(target, finder, source);
  }

  protected static class ModifyPhoneBinding<T extends ModifyPhoneActivity> implements Unbinder {
    protected T target;

    private View leftImageView;

    /**
     * Held so unbind can remove the watcher from this exact view.
     */
    private View phonePwdView;

    private TextWatcher textWatcher;

    private View nextButtonView;

    protected ModifyPhoneBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Fails with this description if the layout has no view at this id.
      view = finder.findRequiredView(source, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage' and method 'onClick'");
      target.tkbBarLeftImage = finder.castView(view, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Display-only views are looked up and cast together and need no cleanup beyond nulling the
      // field.
      target.tkbBarCenterText = finder.findRequiredViewAsType(source, R.id.tkb_bar_center_text, "field 'tkbBarCenterText'", TextView.class);
      target.tvChangePhoneNo = finder.findRequiredViewAsType(source, R.id.tv_change_phone_no, "field 'tvChangePhoneNo'", TextView.class);
      view = finder.findRequiredView(source, R.id.et_changephone_pwd, "field 'etChangephonePwd' and method 'afterTextChanged'");
      target.etChangephonePwd = finder.castView(view, R.id.et_changephone_pwd, "field 'etChangephonePwd'");
      phonePwdView = view;
      // Only afterTextChanged forwards, so the activity re-checks the whole input after each edit.
      textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }

        @Override
        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }

        @Override
        public void afterTextChanged(Editable p1) {
          target.afterTextChanged(p1);
        }
      };
      ((TextView) view).addTextChangedListener(textWatcher);
      view = finder.findRequiredView(source, R.id.btn_changephone_next, "field 'btnChangephoneNext' and method 'onClick'");
      target.btnChangephoneNext = finder.castView(view, R.id.btn_changephone_next, "field 'btnChangephoneNext'");
      nextButtonView = view;
      // Debounced so a quick double tap on next starts the following screen only once.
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
      // Throws on a second call, since target is set to null at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tkbBarLeftImage = null;
      target.tkbBarCenterText = null;
      target.tvChangePhoneNo = null;
      target.etChangephonePwd = null;
      target.btnChangephoneNext = null;

      // Each listener is removed before its view reference is dropped, so the views stop calling
      // into the activity.
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      ((TextView) phonePwdView).removeTextChangedListener(textWatcher);
      textWatcher = null;
      phonePwdView = null;
      nextButtonView.setOnClickListener(null);
      nextButtonView = null;

      this.target = null;
    }
  }
}

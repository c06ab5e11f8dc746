/*
 * Connects ModifyPhone2Activity to its layout. It fills six view fields and sends clicks on the
 * back image, the captcha button and the next button to the activity's onClick. It also sends the
 * captcha input's after-text event to afterTextChanged. The views that carry listeners, and the
 * text watcher, are kept in the binding, so unbind can remove each listener before clearing the
 * activity fields and its own reference.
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
import com.sollanex.tkb.ui.view.ClearEditText;

public class ModifyPhone2Activity$$ViewBinder<T extends ModifyPhone2Activity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The constructor does all the work; callers keep the returned Unbinder to release the views
    // later.
    return new ModifyPhone2Binding<>(target, finder, source);
  }

  protected static class ModifyPhone2Binding<T extends ModifyPhone2Activity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear this view's click listener.
     */
    private View leftImageView;

    private View captchaButtonView;

    private View captchaInputView;

    /**
     * The same watcher instance must be passed to removeTextChangedListener, so it is stored
     * rather than created inline.
     */
    private TextWatcher textWatcher;

    private View nextButtonView;

    protected ModifyPhone2Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string appears in the exception if this id is missing from the layout.
      view = finder.findRequiredView(source, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage' and method 'onClick'");
      target.tkbBarLeftImage = finder.castView(view, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views without listeners are looked up and cast in one step and are not kept in the
      // binding.
      target.tkbBarCenterText = finder.findRequiredViewAsType(source, R.id.tkb_bar_center_text, "field 'tkbBarCenterText'", TextView.class);
      // The new-phone input is bound as ClearEditText, so the view at this id must be of that
      // class or the cast fails.
      target.etInputNewPhone = finder.findRequiredViewAsType(source, R.id.et_input_new_phone, "field 'etInputNewPhone'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.btn_newphone_captcha, "field 'btnNewphoneCaptcha' and method 'onClick'");
      target.btnNewphoneCaptcha = finder.castView(view, R.id.btn_newphone_captcha, "field 'btnNewphoneCaptcha'");
      captchaButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Only the captcha field is watched; the phone field has no text listener.
      view = finder.findRequiredView(source, R.id.et_captcha_info, "field 'etCaptchaInfo' and method 'afterTextChanged'");
      target.etCaptchaInfo = finder.castView(view, R.id.et_captcha_info, "field 'etCaptchaInfo'");
      captchaInputView = view;
      // afterTextChanged is the only callback that forwards, so the activity sees the text only
      // after each edit is applied.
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
      view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
      target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
      nextButtonView = view;
      // All three click listeners forward to the same onClick, which tells the views apart by id.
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
      // Calling unbind twice throws, since the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.tkbBarLeftImage = null;
      target.tkbBarCenterText = null;
      target.etInputNewPhone = null;
      target.btnNewphoneCaptcha = null;
      target.etCaptchaInfo = null;
      target.btnNext = null;

      // Listeners are detached before the references are dropped, so the views no longer reach the
      // activity.
      leftImageView.setOnClickListener(null);
      leftImageView = null;
      captchaButtonView.setOnClickListener(null);
      captchaButtonView = null;
      ((TextView) captchaInputView).removeTextChangedListener(textWatcher);
      textWatcher = null;
      captchaInputView = null;
      nextButtonView.setOnClickListener(null);
      nextButtonView = null;

      this.target = null;
    }
  }
}

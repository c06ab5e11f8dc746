/*
 * Binds QuickLoginActivity's annotated view fields and its click handler to the layout, and
 * reverses this on unbind. The unbinder's constructor looks up ten views by id and stores each in
 * the matching activity field. Five of them get a debounced click listener that calls the
 * activity's single onClick: top back, get captcha, agreement text, next and cmcc login. Those
 * five are also kept so unbind can detach their listeners after nulling all ten fields. unbind may
 * run only once per bind.
 */
package com.sollanex.tkb.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.ClearEditText;

public class QuickLoginActivity$$ViewBinder<T extends QuickLoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A missing or mistyped required view makes the constructor throw, so bind returns no Unbinder
    // in that case.
    return new QuickLoginUnbinder<>(target, finder, source);
  }

  /**
   * Keeps only the views that received listeners. Plain field views need no cleanup beyond nulling
   * the activity's field.
   */
  protected static class QuickLoginUnbinder<T extends QuickLoginActivity> implements Unbinder {
    protected T target;

    private View topBackView;

    private View getCaptchaView;

    private View agreeProtocolTxtView;

    private View nextView;

    private View cmccLoginView;

    protected QuickLoginUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Views without a handler are found and cast in one call. The description text is what the
      // error names when the id is missing or the type does not match.
      target.loginTopIcon = finder.findRequiredViewAsType(source, R.id.login_top_icon, "field 'loginTopIcon'", ImageView.class);
      target.topTitle = finder.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
      // Views with a handler are found first, cast separately, remembered for unbind and then
      // given their listener.
      view = finder.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
      target.topBack = finder.castView(view, R.id.top_back, "field 'topBack'");
      topBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.topLayout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
      // username and captcha must be ClearEditText in the layout, or this cast fails.
      target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", ClearEditText.class);
      target.captcha = finder.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.get_captcha, "field 'getCaptcha' and method 'onClick'");
      target.getCaptcha = finder.castView(view, R.id.get_captcha, "field 'getCaptcha'");
      getCaptchaView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.agree_protocol_txt, "field 'agreeProtocolTxt' and method 'onClick'");
      target.agreeProtocolTxt = finder.castView(view, R.id.agree_protocol_txt, "field 'agreeProtocolTxt'");
      agreeProtocolTxtView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
      target.next = finder.castView(view, R.id.next, "field 'next'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.cmcc_login, "field 'cmccLogin' and method 'onClick'");
      target.cmccLogin = finder.castView(view, R.id.cmcc_login, "field 'cmccLogin'");
      cmccLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target becomes null only after a full unbind, so a repeated call is rejected here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.loginTopIcon = null;
      target.topTitle = null;
      target.topBack = null;
      target.topLayout = null;
      target.username = null;
      target.captcha = null;
      target.getCaptcha = null;
      target.agreeProtocolTxt = null;
      target.next = null;
      target.cmccLogin = null;

      // Detaching the click listeners stops these views from calling onClick on an activity whose
      // fields are already null.
      topBackView.setOnClickListener(null);
      topBackView = null;
      getCaptchaView.setOnClickListener(null);
      getCaptchaView = null;
      agreeProtocolTxtView.setOnClickListener(null);
      agreeProtocolTxtView = null;
      nextView.setOnClickListener(null);
      nextView = null;
      cmccLoginView.setOnClickListener(null);
      cmccLoginView = null;

      this.target = null;
    }
  }
}

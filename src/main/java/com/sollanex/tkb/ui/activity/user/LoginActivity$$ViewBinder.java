/*
 * Binds LoginActivity's views for ButterKnife. bind passes the target, finder and source to a new
 * LoginViewBinding. Its constructor looks up each view by resource id and stores it in the
 * activity's package-visible field. On nine of those views it also sets debouncing click listeners
 * that forward to target.onClick. The binding keeps its own references to those nine clickable
 * views so unbind can detach their listeners later. unbind may run only once, after bind: it nulls
 * every activity field it filled, then the listeners, then its own target.
 */
package com.sollanex.tkb.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.ClearEditText;

/**
 * Holds no state of its own; each bind call builds and returns a fresh Unbinder, which is the
 * handle the caller keeps to undo that binding.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new LoginViewBinding<>(target, finder, source);
  }

  /**
   * Lives for the span of one binding. target is set in the constructor and cleared only by
   * unbind, which is how a repeated unbind is detected.
   */
  protected static class LoginViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * Each view* field holds the same View that is also stored on the target. unbind can therefore
     * detach the listener even if the activity has since reassigned its own field, as initView
     * does for topLayout.
     */
    private View viewTopBack;

    private View viewLoginItem;

    private View viewCmccLogin;

    private View viewRegisterItem;

    private View viewFindpwd;

    private View viewLoginLayout;

    private View viewRegisterGetCaptcha;

    private View viewRegisterLayout;

    private View viewNext;

    /**
     * Lookups run in a fixed order, and each write to the target happens as soon as its view is
     * found. If an id is missing from source, findRequiredView or findRequiredViewAsType fails
     * with an error that quotes the description string, naming the field or method that needed the
     * view; fields assigned before that point stay set.
     */
    protected LoginViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.loginTopIcon = finder.findRequiredViewAsType(source, R.id.login_top_icon, "field 'loginTopIcon'", ImageView.class);
      target.topTitle = finder.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
      // A view that also gets a click handler is first found as a plain View, then cast for the
      // field. The same object is kept for the listener, and the description names both the field
      // and onClick.
      view = finder.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
      target.topBack = finder.castView(view, R.id.top_back, "field 'topBack'");
      viewTopBack = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
      // Every listener passes the clicked view, which lets onClick tell the sources apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.topLayout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.login_item, "field 'loginItem' and method 'onClick'");
      target.loginItem = finder.castView(view, R.id.login_item, "field 'loginItem'");
      viewLoginItem = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.register_item, "field 'registerItem' and method 'onClick'");
      target.registerItem = finder.castView(view, R.id.register_item, "field 'registerItem'");
      viewRegisterItem = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.loginUid = finder.findRequiredViewAsType(source, R.id.login_uid, "field 'loginUid'", ClearEditText.class);
      target.userPwd = finder.findRequiredViewAsType(source, R.id.userPwd, "field 'userPwd'", ClearEditText.class);
      target.cbPhoneRemember = finder.findRequiredViewAsType(source, R.id.cb_phone_remember, "field 'cbPhoneRemember'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.findpwd, "field 'findpwd' and method 'onClick'");
      target.findpwd = finder.castView(view, R.id.findpwd, "field 'findpwd'");
      viewFindpwd = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.loginUids = finder.findRequiredViewAsType(source, R.id.login_uids, "field 'loginUids'", RecyclerView.class);
      // login_layout and register_layout get listeners too, but onClick has no case for their ids,
      // so their clicks fall to its default branch.
      view = finder.findRequiredView(source, R.id.login_layout, "field 'loginLayout' and method 'onClick'");
      target.loginLayout = finder.castView(view, R.id.login_layout, "field 'loginLayout'");
      viewLoginLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.registerUid = finder.findRequiredViewAsType(source, R.id.register_uid, "field 'registerUid'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.register_get_captcha, "field 'registerGetCaptcha' and method 'onClick'");
      target.registerGetCaptcha = finder.castView(view, R.id.register_get_captcha, "field 'registerGetCaptcha'");
      viewRegisterGetCaptcha = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.registerCaptcha = finder.findRequiredViewAsType(source, R.id.register_captcha, "field 'registerCaptcha'", ClearEditText.class);
      target.registerPwd = finder.findRequiredViewAsType(source, R.id.register_pwd, "field 'registerPwd'", ClearEditText.class);
      target.agreeProtocol = finder.findRequiredViewAsType(source, R.id.agree_protocol, "field 'agreeProtocol'", CheckBox.class);
      target.agreeProtocolTxt = finder.findRequiredViewAsType(source, R.id.agree_protocol_txt, "field 'agreeProtocolTxt'", TextView.class);
      view = finder.findRequiredView(source, R.id.register_layout, "field 'registerLayout' and method 'onClick'");
      target.registerLayout = finder.castView(view, R.id.register_layout, "field 'registerLayout'");
      viewRegisterLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
      target.next = finder.castView(view, R.id.next, "field 'next'");
      viewNext = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.cmcc_login, "field 'cmccLogin' and method 'onClick'");
      target.cmccLogin = finder.castView(view, R.id.cmcc_login, "field 'cmccLogin'");
      viewCmccLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Throws IllegalStateException on a second call, because the first call nulls target. It
     * clears the activity's fields first, then detaches and drops the nine listeners, and finally
     * clears target.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.loginTopIcon = null;
      target.topTitle = null;
      target.topBack = null;
      target.topLayout = null;
      target.loginItem = null;
      target.registerItem = null;
      target.loginUid = null;
      target.userPwd = null;
      target.cbPhoneRemember = null;
      target.findpwd = null;
      target.loginUids = null;
      target.loginLayout = null;
      target.registerUid = null;
      target.registerGetCaptcha = null;
      target.registerCaptcha = null;
      target.registerPwd = null;
      target.agreeProtocol = null;
      target.agreeProtocolTxt = null;
      target.registerLayout = null;
      target.next = null;
      target.cmccLogin = null;

      // Passing null removes the forwarding listener. That listener's anonymous class captures
      // target, so removing it stops the views from keeping the activity reachable.
      viewTopBack.setOnClickListener(null);
      viewTopBack = null;
      viewLoginItem.setOnClickListener(null);
      viewLoginItem = null;
      viewRegisterItem.setOnClickListener(null);
      viewRegisterItem = null;
      viewFindpwd.setOnClickListener(null);
      viewFindpwd = null;
      viewLoginLayout.setOnClickListener(null);
      viewLoginLayout = null;
      viewRegisterGetCaptcha.setOnClickListener(null);
      viewRegisterGetCaptcha = null;
      viewRegisterLayout.setOnClickListener(null);
      viewRegisterLayout = null;
      viewNext.setOnClickListener(null);
      viewNext = null;
      viewCmccLogin.setOnClickListener(null);
      viewCmccLogin = null;

      // Cleared last; this null is what the check at the top of unbind sees on a repeat call.
      this.target = null;
    }
  }
}

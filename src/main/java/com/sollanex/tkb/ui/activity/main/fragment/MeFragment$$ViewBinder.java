/*
 * Binds MeFragment's view fields to views in its layout by resource id, casting each to the
 * field's declared type. It attaches click listeners to seven of those views, each forwarding to
 * the fragment's single onClick. bind builds a ViewUnbinder, whose constructor does all the
 * lookups and listener setup. The unbinder also keeps its own references to the seven clickable
 * views so unbind can detach their listeners after the fragment's fields are nulled. unbind may
 * run only once: a second call throws.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.RoundedImageView;

public class MeFragment$$ViewBinder<T extends com.sollanex.tkb.ui.activity.main.fragment.MeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen inside the ViewUnbinder constructor, so the returned object is already
    // fully bound.
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends com.sollanex.tkb.ui.activity.main.fragment.MeFragment> implements Unbinder {
    /**
     * Cleared to null by unbind; a null value marks the bindings as already released.
     */
    protected T target;

    /**
     * The seven fields below hold the clickable views separately from the target's fields, because
     * unbind nulls the target's fields before it removes the listeners.
     */
    private View updatePhoneView;

    private View meAvatarView;

    private View loginView;

    private View imgSiginView;

    private View updateNicknameView;

    private View updatePwdView;

    private View signInBtnView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: it is looked up as a plain View, kept for listener
      // removal, and then cast for the target field.
      View view;
      // The required lookups fail at bind time when the id is missing from the layout. The
      // description string names the field in that error.
      target.topBgIcon = finder.findRequiredViewAsType(source, R.id.top_bg_icon, "field 'topBgIcon'", ImageView.class);
      view = finder.findRequiredView(source, R.id.me_avatar, "field 'meAvatar' and method 'onClick'");
      target.meAvatar = (RoundedImageView) finder.castView(view, R.id.me_avatar, "field 'meAvatar'");
      meAvatarView = view;
      // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding, so a
      // double tap does not fire onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All seven listeners call the same method; MeFragment.onClick tells them apart by view
          // id.
          target.onClick(p0);
        }
      });
      target.roundIconLayout = finder.findRequiredViewAsType(source, R.id.round_icon_layout, "field 'roundIconLayout'", LinearLayout.class);
      target.userName = finder.findRequiredViewAsType(source, R.id.username, "field 'userName'", TextView.class);
      target.nicknameJifen = finder.findRequiredViewAsType(source, R.id.nickname_jifen, "field 'nicknameJifen'", TextView.class);
      view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
      target.login = (TextView) finder.castView(view, R.id.login, "field 'login'");
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views without a click handler are found and cast in one call, and no extra reference is
      // kept for them.
      target.linearLayout1 = finder.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.img_sigin, "field 'imgSigin' and method 'onClick'");
      target.imgSigin = (Button) finder.castView(view, R.id.img_sigin, "field 'imgSigin'");
      imgSiginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.siginAddText = finder.findRequiredViewAsType(source, R.id.sigin_add_text, "field 'siginAddText'", TextView.class);
      target.topLayout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.update_nickname, "field 'updateNickname' and method 'onClick'");
      target.updateNickname = (TextView) finder.castView(view, R.id.update_nickname, "field 'updateNickname'");
      updateNicknameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.update_phone, "field 'updatePhone' and method 'onClick'");
      target.updatePhone = (TextView) finder.castView(view, R.id.update_phone, "field 'updatePhone'");
      updatePhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.update_pwd, "field 'updatePwd' and method 'onClick'");
      target.updatePwd = (TextView) finder.castView(view, R.id.update_pwd, "field 'updatePwd'");
      updatePwdView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.updateLayout = finder.findRequiredViewAsType(source, R.id.update_layout, "field 'updateLayout'", LinearLayout.class);
      // Bound as the generic RecyclerView type; the fragment sets its layout manager and adapter
      // later.
      target.opeList = finder.findRequiredViewAsType(source, R.id.ope_list, "field 'opeList'", RecyclerView.class);
      target.fragmentMe = finder.findRequiredViewAsType(source, R.id.fragment_me, "field 'fragmentMe'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.sign_in_btn, "field 'signInBtn' and method 'onClick'");
      target.signInBtn = (TextView) finder.castView(view, R.id.sign_in_btn, "field 'signInBtn'");
      signInBtnView = view;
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
      // Guards against a second unbind, which would otherwise reach the nulled view references
      // below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Nulling the target's fields lets the fragment drop its view hierarchy while the fragment
      // object itself lives on.
      target.topBgIcon = null;
      target.meAvatar = null;
      target.roundIconLayout = null;
      target.userName = null;
      target.nicknameJifen = null;
      target.login = null;
      target.linearLayout1 = null;
      target.imgSigin = null;
      target.siginAddText = null;
      target.topLayout = null;
      target.updateNickname = null;
      target.updatePhone = null;
      target.updatePwd = null;
      target.updateLayout = null;
      target.opeList = null;
      target.fragmentMe = null;
      target.signInBtn = null;

      // Removing each listener drops the anonymous listener, which holds a reference to the target
      // fragment.
      meAvatarView.setOnClickListener(null);
      meAvatarView = null;
      loginView.setOnClickListener(null);
      loginView = null;
      imgSiginView.setOnClickListener(null);
      imgSiginView = null;
      updateNicknameView.setOnClickListener(null);
      updateNicknameView = null;
      updatePhoneView.setOnClickListener(null);
      updatePhoneView = null;
      updatePwdView.setOnClickListener(null);
      updatePwdView = null;
      signInBtnView.setOnClickListener(null);
      signInBtnView = null;

      // Cleared last, so a repeated unbind call fails at the guard above.
      this.target = null;
    }
  }
}

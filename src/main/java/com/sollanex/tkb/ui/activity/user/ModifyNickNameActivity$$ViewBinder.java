/*
 * Binds the nickname screen's views to ModifyNickNameActivity and routes their events to it. The
 * input's after-text event goes to afterTextChanged, and clicks on the complete button and the
 * bar's left image go to onClick. The binding keeps each listened-to view and the text watcher, so
 * unbind can detach exactly what the constructor attached and then clear the activity's view
 * fields.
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

public class ModifyNickNameActivity$$ViewBinder<T extends ModifyNickNameActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens in the constructor, and the returned Unbinder is the only handle for
    // undoing it.
    return new NickNameBinding<>(target, finder, source);
  }

  protected static class NickNameBinding<T extends ModifyNickNameActivity> implements Unbinder {
    protected T target;

    private View nickNameInputView;

    private TextWatcher nickNameWatcher;

    private View completeButtonView;

    private View leftImageView;

    /**
     * Each findRequiredView call fails with its description string if the layout lacks that id, so
     * a layout change shows up here rather than as a later null view.
     */
    protected NickNameBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.et_ncik_info, "field 'etNcikInfo' and method 'afterTextChanged'");
      target.etNcikInfo = finder.castView(view, R.id.et_ncik_info, "field 'etNcikInfo'");
      nickNameInputView = view;
      // Only afterTextChanged forwards to the activity; the other two callbacks stay empty because
      // the activity listens only for the after-change event.
      nickNameWatcher = new TextWatcher() {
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
      ((TextView) view).addTextChangedListener(nickNameWatcher);
      target.modify_info_bar_center_text = finder.findRequiredViewAsType(source, R.id.modify_info_bar_center_text, "field 'modify_info_bar_center_text'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_nickname_complete, "field 'btnNicknameComplete' and method 'onClick'");
      target.btnNicknameComplete = finder.castView(view, R.id.btn_nickname_complete, "field 'btnNicknameComplete'");
      completeButtonView = view;
      // The debouncing listener suppresses rapid repeated clicks, so a quick double tap on
      // complete reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The left image has no field on the activity; it is only wired to onClick, so unbind has no
      // activity field to clear for it.
      view = finder.findRequiredView(source, R.id.modify_bar_left_image, "method 'onClick'");
      leftImageView = view;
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
      // A second unbind call throws, because target is set to null at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.etNcikInfo = null;
      target.modify_info_bar_center_text = null;
      target.btnNicknameComplete = null;

      ((TextView) nickNameInputView).removeTextChangedListener(nickNameWatcher);
      // The watcher is dropped only after it has been removed from the input, so the input no
      // longer calls into the unbound activity.
      nickNameWatcher = null;
      nickNameInputView = null;
      completeButtonView.setOnClickListener(null);
      completeButtonView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;

      this.target = null;
    }
  }
}

/*
 * Connects ModifyPwdActivity's annotated fields and handlers to the views in its layout, and later
 * undoes that connection. bind builds a ModifyPwdUnbinder, and its constructor does the work. It
 * looks up each view by id and stores it in the activity's field. The back image and the ok button
 * get debounced click listeners that both call onClick. The three password fields get text
 * watchers that forward only afterTextChanged. The unbinder keeps every view that got a listener
 * so unbind can detach exactly those.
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

public class ModifyPwdActivity$$ViewBinder<T extends ModifyPwdActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in the constructor, so the returned Unbinder already
    // holds everything it must release.
    return new ModifyPwdUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the exact watcher instances because removeTextChangedListener only removes the same
   * object that was added.
   */
  protected static class ModifyPwdUnbinder<T extends ModifyPwdActivity> implements Unbinder {
    protected T target;

    private View tkbBarLeftImageView;

    private View oldPwdView;

    private TextWatcher oldPwdTextWatcher;

    private View newPwdView;

    private TextWatcher newPwdTextWatcher;

    private View repeatPwdView;

    private TextWatcher repeatPwdTextWatcher;

    private View okView;

    protected ModifyPwdUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // When the id is absent or the view has the wrong type, the lookup or cast fails with this
      // description in the error. The view is then kept for unbind and given its listener.
      view = finder.findRequiredView(source, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage' and method 'onClick'");
      target.tkbBarLeftImage = finder.castView(view, R.id.tkb_bar_left_image, "field 'tkbBarLeftImage'");
      tkbBarLeftImageView = view;
      // Repeated rapid clicks are debounced. This view and ok call the same onClick, which tells
      // them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The title needs no listener, so it is found and cast in one call and is not kept by the
      // unbinder.
      target.tkbBarCenterText = finder.findRequiredViewAsType(source, R.id.tkb_bar_center_text, "field 'tkbBarCenterText'", TextView.class);
      view = finder.findRequiredView(source, R.id.old_pwd, "field 'oldPwd' and method 'oldPwdafterTextChanged'");
      target.oldPwd = finder.castView(view, R.id.old_pwd, "field 'oldPwd'");
      oldPwdView = view;
      // Only afterTextChanged forwards to the activity, which matches the AFTER_TEXT_CHANGED
      // callback it asks for. The other two methods exist only to satisfy TextWatcher.
      oldPwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.oldPwdafterTextChanged(s);
        }
      };
      ((TextView) view).addTextChangedListener(oldPwdTextWatcher);
      view = finder.findRequiredView(source, R.id.new_pwd, "field 'newPwd' and method 'newPwdafterTextChanged'");
      target.newPwd = finder.castView(view, R.id.new_pwd, "field 'newPwd'");
      newPwdView = view;
      newPwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.newPwdafterTextChanged(s);
        }
      };
      ((TextView) view).addTextChangedListener(newPwdTextWatcher);
      view = finder.findRequiredView(source, R.id.repeat_pwd, "field 'repeatPwd' and method 'repeatPwdafterTextChanged'");
      target.repeatPwd = finder.castView(view, R.id.repeat_pwd, "field 'repeatPwd'");
      repeatPwdView = view;
      repeatPwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.repeatPwdafterTextChanged(s);
        }
      };
      ((TextView) view).addTextChangedListener(repeatPwdTextWatcher);
      view = finder.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
      target.ok = finder.castView(view, R.id.ok, "field 'ok'");
      okView = view;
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
      // this.target is set to null only at the end of a successful unbind, so a second call is
      // caught here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tkbBarLeftImage = null;
      target.tkbBarCenterText = null;
      target.oldPwd = null;
      target.newPwd = null;
      target.repeatPwd = null;
      target.ok = null;

      // Each listener is detached before its view reference is dropped, because detaching needs
      // the view and, for text fields, the original watcher.
      tkbBarLeftImageView.setOnClickListener(null);
      tkbBarLeftImageView = null;
      ((TextView) oldPwdView).removeTextChangedListener(oldPwdTextWatcher);
      oldPwdTextWatcher = null;
      oldPwdView = null;
      ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
      newPwdTextWatcher = null;
      newPwdView = null;
      ((TextView) repeatPwdView).removeTextChangedListener(repeatPwdTextWatcher);
      repeatPwdTextWatcher = null;
      repeatPwdView = null;
      okView.setOnClickListener(null);
      okView = null;

      this.target = null;
    }
  }
}

/*
 * Binds the message-reminder settings screen's two checkboxes, title text and back image to the
 * activity's fields and handlers, and later undoes that binding. bind creates a NewsSetUnbinder
 * whose constructor resolves each id through the Finder, stores the view on the target and
 * attaches listeners that forward to target.onCheckedChanged or target.onClick. The unbinder keeps
 * its own reference to each view that has a listener, so unbind can detach the listeners after the
 * target fields are cleared. Each bind supports exactly one unbind call.
 */
package com.sollanex.tkb.ui.activity.news;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class NewsSetActivity$$ViewBinder<T extends com.sollanex.tkb.ui.activity.news.NewsSetActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new NewsSetUnbinder<>(target, finder, source);
  }
  /**
   * A non-null target means the bindings are live; unbind clears it to mark this instance as
   * spent.
   */
  protected static class NewsSetUnbinder<T extends com.sollanex.tkb.ui.activity.news.NewsSetActivity> implements Unbinder {
    protected T target;
    private View viewSetVibrate;
    private View viewSetVoice;
    private View viewBarLeftImage;

    protected NewsSetUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // ButterKnife's findRequiredView throws instead of returning null when the id is missing,
      // and this description string names the field and method in that error.
      view = finder.findRequiredView(source, R.id.cb_set_voice, "field 'cb_set_voice' and method 'onCheckedChanged'");
      target.cb_set_voice = finder.castView(view, R.id.cb_set_voice, "field 'cb_set_voice'");
      // A private copy is kept because target.cb_set_voice is nulled before the listener is
      // detached in unbind.
      viewSetVoice = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          // The isChecked flag is dropped; the activity reads the checkbox state itself.
          target.onCheckedChanged(button);
        }
      });
      view = finder.findRequiredView(source, R.id.cb_set_vibrate, "field 'cb_set_vibrate' and method 'onCheckedChanged'");
      target.cb_set_vibrate = finder.castView(view, R.id.cb_set_vibrate, "field 'cb_set_vibrate'");
      viewSetVibrate = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckedChanged(button);
        }
      });
      target.news_bar_center_text = finder.findRequiredViewAsType(source, R.id.news_bar_center_text, "field 'news_bar_center_text'", TextView.class);
      view = finder.findRequiredView(source, R.id.news_bar_left_image, "method 'onClick'");
      viewBarLeftImage = view;
      // ButterKnife's DebouncingOnClickListener drops further clicks while an earlier one is still
      // being debounced, so a burst of taps reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws, so each bind must be paired with exactly one
      // unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Target fields are cleared first, then listeners are removed through the private
      // references, which are still set.
      target.cb_set_voice = null;
      target.cb_set_vibrate = null;
      target.news_bar_center_text = null;

      ((CompoundButton) viewSetVoice).setOnCheckedChangeListener(null);
      viewSetVoice = null;
      ((CompoundButton) viewSetVibrate).setOnCheckedChangeListener(null);
      viewSetVibrate = null;
      viewBarLeftImage.setOnClickListener(null);
      viewBarLeftImage = null;

      // Clearing the target arms the guard at the top of unbind.
      this.target = null;
    }
  }
}

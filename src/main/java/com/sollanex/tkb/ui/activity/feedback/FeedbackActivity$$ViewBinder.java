/*
 * Binds FeedbackActivity's views with Butter Knife. The unbinder's constructor looks up seven
 * views by id and assigns them to the activity's fields. It connects the feedback input to the
 * activity's onFocusChange and afterTextChanged, and the send button to its onClick through a
 * debouncing listener. It keeps its own references to the two listener-bearing views and the text
 * watcher so unbind can detach exactly those. unbind then nulls the activity's fields, and a
 * second call throws.
 */
package com.sollanex.tkb.ui.activity.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FeedbackActivity$$ViewBinder.FeedbackActivityUnbinder<>(target, finder, source);
  }

  protected static class FeedbackActivityUnbinder<T extends FeedbackActivity> implements Unbinder {
    protected T target;

    private View viewFeedbackContent;

    private TextWatcher feedbackContentTextWatcher;

    private View viewSendInfo;

    protected FeedbackActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.lv_feedback_info = finder.findRequiredViewAsType(source, R.id.lv_feedback_info, "field 'lv_feedback_info'", ListView.class);
      // One lookup serves the field, the focus listener and the text watcher, and the description
      // string names all three for the error message if the view is missing.
      view = finder.findRequiredView(source, R.id.et_feedback_content, "field 'et_feedback_content', method 'onFocusChange', and method 'afterTextChanged'");
      // castView converts the found view to the field's declared type.
      target.et_feedback_content = finder.castView(view, R.id.et_feedback_content, "field 'et_feedback_content'");
      viewFeedbackContent = view;
      view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
      // Only afterTextChanged is forwarded; the other two callbacks do nothing.
      feedbackContentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.afterTextChanged(p0);
        }
      };
      ((TextView) view).addTextChangedListener(feedbackContentTextWatcher);
      // This field is typed as a plain View, so no typed lookup is needed.
      target.ic_failure_page = finder.findRequiredView(source, R.id.ic_failure_page, "field 'ic_failure_page'");
      target.failure_text = finder.findRequiredViewAsType(source, R.id.failure_text, "field 'failure_text'", TextView.class);
      target.imageDefault = finder.findRequiredViewAsType(source, R.id.image_default, "field 'imageDefault'", ImageView.class);
      target.ll_send_info = finder.findRequiredViewAsType(source, R.id.ll_send_info, "field 'll_send_info'", LinearLayout.class);
      // As with the input, one lookup supplies both the button field and the click target.
      view = finder.findRequiredView(source, R.id.btn_sendinfo, "field 'btn_sendInfo' and method 'onClick'");
      target.btn_sendInfo = finder.castView(view, R.id.btn_sendinfo, "field 'btn_sendInfo'");
      viewSendInfo = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lv_feedback_info = null;
      target.et_feedback_content = null;
      target.ic_failure_page = null;
      target.failure_text = null;
      target.imageDefault = null;
      target.ll_send_info = null;
      target.btn_sendInfo = null;

      // The watcher is removed using the stored instance, because removal only matches the object
      // that was added.
      viewFeedbackContent.setOnFocusChangeListener(null);
      ((TextView) viewFeedbackContent).removeTextChangedListener(feedbackContentTextWatcher);
      feedbackContentTextWatcher = null;
      viewFeedbackContent = null;
      viewSendInfo.setOnClickListener(null);
      viewSendInfo = null;

      // target is cleared last, which makes any later unbind call throw.
      this.target = null;
    }
  }
}

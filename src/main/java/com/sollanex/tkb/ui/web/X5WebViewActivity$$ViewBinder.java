/*
 * Binds the views of X5WebViewActivity's layout into its fields and sends clicks on the left
 * image, right image and right text views to the activity's onClick through debouncing listeners.
 * bind only creates a holder, and the holder does every lookup in its constructor. The holder
 * keeps the three clickable views so that unbind can detach their listeners, null the activity's
 * fields and then drop its own target. unbind works once: a second call finds target null and
 * throws IllegalStateException.
 */
package com.sollanex.tkb.ui.web;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.web.jsbridge.BridgeWebView;

public class X5WebViewActivity$$ViewBinder<T extends com.sollanex.tkb.ui.web.X5WebViewActivity>
    implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBindingHolder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; a null target marks bindings
   * that were already cleared.
   */
  protected static class ViewBindingHolder<T extends com.sollanex.tkb.ui.web.X5WebViewActivity>
      implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove this view's click listener; the other two view fields below
     * serve the same purpose.
     */
    private View wvRightImageView;

    private View wvRightTextView;

    private View wvLeftImageView;

    protected ViewBindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails when the id is absent from source, and the quoted text names
      // the field or method in that failure.
      target.webView = finder.findRequiredViewAsType(source, R.id.x5_web_view, "field 'webView'", BridgeWebView.class);
      target.wvToolbar = finder.findRequiredViewAsType(source, R.id.wv_toolbar, "field 'wvToolbar'", Toolbar.class);
      target.wvCenterText = finder.findRequiredViewAsType(source, R.id.wv_center_text, "field 'wvCenterText'", TextView.class);
      // One lookup serves both the field and the click listener, so the description names both
      // uses.
      view = finder.findRequiredView(source, R.id.wv_right_image, "field 'wvRightImage' and method 'onClick'");
      target.wvRightImage = finder.castView(view, R.id.wv_right_image, "field 'wvRightImage'");
      wvRightImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.wv_right_text, "field 'wvRightText' and method 'onClick'");
      target.wvRightText = finder.castView(view, R.id.wv_right_text, "field 'wvRightText'");
      wvRightTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.failure_page, "field 'failurePage'");
      target.failurePage = view;
      target.imageDefault = finder.findRequiredViewAsType(source, R.id.image_default, "field 'imageDefault'", ImageView.class);
      target.failureText = finder.findRequiredViewAsType(source, R.id.failure_text, "field 'failureText'", TextView.class);
      // wv_left_image has a click listener but no field in the activity, so only this holder keeps
      // a reference to it.
      view = finder.findRequiredView(source, R.id.wv_left_image, "method 'onClick'");
      wvLeftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.webView = null;
      target.wvToolbar = null;
      target.wvCenterText = null;
      target.wvRightImage = null;
      target.wvRightText = null;
      target.failurePage = null;
      target.imageDefault = null;
      target.failureText = null;

      // Listeners are removed before the references are dropped, so the views no longer hold
      // anonymous listeners that capture the target.
      wvRightImageView.setOnClickListener(null);
      wvRightImageView = null;
      wvRightTextView.setOnClickListener(null);
      wvRightTextView = null;
      wvLeftImageView.setOnClickListener(null);
      wvLeftImageView = null;

      this.target = null;
    }
  }
}

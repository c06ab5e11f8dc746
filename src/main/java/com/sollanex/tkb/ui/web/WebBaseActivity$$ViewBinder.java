/*
 * Wires a WebBaseActivity to the views of its layout. bind creates a ViewUnbinder, and that
 * constructor looks up every required view through the Finder and stores it in the activity's
 * fields. It also sends clicks on the left image, right text and right image to toolbarOnClick.
 * The unbinder keeps those three clickable views so unbind can remove their listeners. unbind
 * clears target at the end, so it may run only once per binding.
 */
package com.sollanex.tkb.ui.web;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.view.ImgReboundAnimationView;

public class WebBaseActivity$$ViewBinder<T extends WebBaseActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  protected static class ViewUnbinder<T extends WebBaseActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the left image's click listener; the next two fields do the
     * same for the right text and the right image.
     */
    private View view2131820855;

    private View view2131820857;

    private View view2131820858;

    protected ViewUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup here is required: if an id is missing from the layout, the Finder throws with
      // the quoted field description, so the layout must contain all ten views.
      View view;
      target.wvToolbar = finder.findRequiredViewAsType(source, R.id.wv_toolbar, "field 'wvToolbar'", Toolbar.class);
      // One lookup serves both purposes: the same view is cast into the field and then given the
      // click listener named in the description string.
      view = finder.findRequiredView(source, R.id.wv_left_image, "field 'wvToolbarLeftImage' and method 'toolbarOnClick'");
      target.wvToolbarLeftImage = finder.castView(view, R.id.wv_left_image, "field 'wvToolbarLeftImage'");
      view2131820855 = view;
      // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
      // handled, so a quick double tap reaches toolbarOnClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toolbarOnClick(p0);
        }
      });
      target.wvToolbarCenterText = finder.findRequiredViewAsType(source, R.id.wv_center_text, "field 'wvToolbarCenterText'", TextView.class);
      view = finder.findRequiredView(source, R.id.wv_right_text, "field 'wvToolbarRightText' and method 'toolbarOnClick'");
      target.wvToolbarRightText = finder.castView(view, R.id.wv_right_text, "field 'wvToolbarRightText'");
      view2131820857 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toolbarOnClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.wv_right_image, "field 'wvToolbarRightImage' and method 'toolbarOnClick'");
      target.wvToolbarRightImage = finder.castView(view, R.id.wv_right_image, "field 'wvToolbarRightImage'");
      view2131820858 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toolbarOnClick(p0);
        }
      });
      target.webView = finder.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
      target.failurePage = finder.findRequiredView(source, R.id.failure_page, "field 'failurePage'");
      target.imageDefault = finder.findRequiredViewAsType(source, R.id.image_default, "field 'imageDefault'", ImageView.class);
      target.failureText = finder.findRequiredViewAsType(source, R.id.failure_text, "field 'failureText'", TextView.class);
      target.imgReboundAnimationView = finder.findRequiredViewAsType(source, R.id.imgreboundanimationview, "field 'imgReboundAnimationView'", ImgReboundAnimationView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of this method, so a second unbind fails here instead of
      // touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.wvToolbar = null;
      target.wvToolbarLeftImage = null;
      target.wvToolbarCenterText = null;
      target.wvToolbarRightText = null;
      target.wvToolbarRightImage = null;
      target.webView = null;
      target.failurePage = null;
      target.imageDefault = null;
      target.failureText = null;
      target.imgReboundAnimationView = null;

      // The listeners are anonymous classes that hold target, so they are detached before the
      // views are released.
      view2131820855.setOnClickListener(null);
      view2131820855 = null;
      view2131820857.setOnClickListener(null);
      view2131820857 = null;
      view2131820858.setOnClickListener(null);
      view2131820858 = null;

      this.target = null;
    }
  }
}

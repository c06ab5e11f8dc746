/*
 * Wires HomeActivity's views and click handlers through a Finder lookup, and undoes that wiring on
 * unbind. bind creates a TargetUnbinder whose constructor looks up four required views into the
 * activity's fields. It also attaches debounced listeners to the pop-up image and its close
 * button, and both listeners call target.click. The unbinder keeps those two views so that unbind
 * can detach their listeners, null the activity fields and then refuse a second call.
 */
package com.sollanex.tkb.ui.activity.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flyco.tablayout.CommonTabLayout;
import com.sollanex.tkb.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new TargetUnbinder<>(target, finder, source);
  }

  protected static class TargetUnbinder<T extends HomeActivity> implements Unbinder {
    protected T target;

    private View popUpAdImgView;

    private View closePopUpAdImgView;

    protected TargetUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      target.tablayout = finder.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", CommonTabLayout.class);
      target.adView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", RelativeLayout.class);
      // The description names both the field and the click method, so a failed lookup reports both
      // uses of this view.
      view = finder.findRequiredView(source, R.id.pop_up_ad_img, "field 'popUpAdImg' and method 'click'");
      target.popUpAdImg = (ImageView) finder.castView(view, R.id.pop_up_ad_img, "field 'popUpAdImg'");
      popUpAdImgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.click(v);
        }
      });
      // The close button gets no activity field; it is held here only so unbind can clear its
      // listener.
      view = finder.findRequiredView(source, R.id.close_pop_up_ad_img, "method 'click'");
      closePopUpAdImgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.click(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is set to null at the end of the first unbind, so any later call fails here before
      // touching views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.viewPager = null;
      target.tablayout = null;
      target.adView = null;
      target.popUpAdImg = null;

      popUpAdImgView.setOnClickListener(null);
      popUpAdImgView = null;
      closePopUpAdImgView.setOnClickListener(null);
      closePopUpAdImgView = null;

      this.target = null;
    }
  }
}

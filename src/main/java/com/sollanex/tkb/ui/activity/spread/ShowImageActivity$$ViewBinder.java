/*
 * Binds the single ad image view into a ShowImageActivity and clears it again on unbind. The
 * lookup is required, so a layout without this id fails as soon as bind runs.
 */
package com.sollanex.tkb.ui.activity.spread;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class ShowImageActivity$$ViewBinder<T extends ShowImageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ShowImageActivityBinding<>(target, finder, source);
  }

  /**
   * target is nulled on unbind, so a second unbind throws instead of clearing twice.
   */
  protected static class ShowImageActivityBinding<T extends ShowImageActivity> implements Unbinder {
    protected T target;

    protected ShowImageActivityBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.adImage = finder.findRequiredViewAsType(source, R.id.ad_image, "field 'adImage'", ImageView.class);
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.adImage = null;

      target = null;
    }
  }
}

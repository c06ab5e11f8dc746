/*
 * Implements the ButterKnife binding for KTOperatingActivity: bind creates a holder that looks up
 * the image, title and icon views into the activity's fields and routes clicks on baricon to the
 * activity's onClick; unbind reverses this and may be called only once.
 */
package com.sollanex.tkb.ui.activity.card.topup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class KTOperatingActivity$$ViewBinder<T extends KTOperatingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BindingHolder<>(target, finder, source);
  }

  protected static class BindingHolder<T extends KTOperatingActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it set on baricon.
     */
    private View bariconView;

    protected BindingHolder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.imageView = finder.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      target.btIcon = finder.findRequiredViewAsType(source, R.id.bt_icon, "field 'btIcon'", TextView.class);
      // The findRequired calls throw if the layout lacks the id, so a layout change that drops one
      // of these views fails at bind time rather than later.
      view = finder.findRequiredView(source, R.id.baricon, "method 'onClick'");
      bariconView = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imageView = null;
      target.bartitle = null;
      target.btIcon = null;

      bariconView.setOnClickListener(null);
      bariconView = null;

      this.target = null;
    }
  }
}

/*
 * Binds the red packet screen's views into fields of a RedPacketActivity and routes clicks on the
 * bottom button and the title bar's left image to its onClick, then undoes all of this on unbind.
 * bind only creates the binding object, whose constructor does every lookup at once, so the layout
 * must already be inflated when it runs. Each lookup is required, so a missing id fails at bind
 * time, and the quoted text names the field or method it was meant for. The binding keeps the two
 * clickable views so unbind can detach their listeners later.
 */
package com.sollanex.tkb.ui.activity.red;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class RedPacketActivity$$ViewBinder<T extends RedPacketActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, final Object source) {
    return new RedPacketActivityBinding<>(target, finder, source);
  }

  /**
   * Holds the target and both clickable views from construction until unbind; a second unbind is
   * rejected because target is already null.
   */
  protected static class RedPacketActivityBinding<T extends RedPacketActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove its click listener; the view itself is also stored in
     * target.btn.
     */
    private View buttonView;

    /**
     * The left image is not stored in a field of the activity, so this reference is the only way
     * to detach its listener.
     */
    private View leftImageView;

    protected RedPacketActivityBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.redPacketList = finder.findRequiredViewAsType(source, R.id.red_packet_list, "field 'redPacketList'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick'");
      // The same view serves both the btn field and the click handler, so it is looked up once and
      // then cast.
      target.btn = finder.castView(view, R.id.btn, "field 'btn'");
      buttonView = view;
      // The debouncing listener drops clicks that arrive too close together, so a double tap
      // cannot finish the screen twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      target.linearlayoutButton = finder.findRequiredViewAsType(source, R.id.linearlayout_button, "field 'linearlayoutButton'", LinearLayout.class);
      target.imageDefault = finder.findRequiredViewAsType(source, R.id.image_default, "field 'imageDefault'", ImageView.class);
      target.failureText = finder.findRequiredViewAsType(source, R.id.failure_text, "field 'failureText'", TextView.class);
      target.redFailure = finder.findRequiredView(source, R.id.red_failure, "field 'redFailure'");
      target.redBarCenterText = finder.findRequiredViewAsType(source, R.id.red_bar_center_text, "field 'redBarCenterText'", TextView.class);
      view = finder.findRequiredView(source, R.id.red_bar_left_image, "method 'onClick'");
      leftImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.redPacketList = null;
      target.btn = null;
      target.linearlayoutButton = null;
      target.imageDefault = null;
      target.failureText = null;
      target.redFailure = null;
      target.redBarCenterText = null;

      // Listeners are cleared before the references are dropped, so a late click cannot call
      // onClick on a target that has been unbound.
      buttonView.setOnClickListener(null);
      buttonView = null;
      leftImageView.setOnClickListener(null);
      leftImageView = null;

      target = null;
    }
  }
}

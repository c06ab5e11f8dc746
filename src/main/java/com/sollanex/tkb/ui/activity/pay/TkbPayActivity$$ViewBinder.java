/*
 * Binds the pay activity's layout views into its fields and sends clicks on the red-packet layout
 * and the bar's left image to its onClick, following ButterKnife's ViewBinder contract. bind
 * builds an ActivityUnbinder whose constructor does every lookup against source at once. Its
 * unbind reverses that work and can run only once per bind.
 */
package com.sollanex.tkb.ui.activity.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class TkbPayActivity$$ViewBinder<T extends TkbPayActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen in the unbinder's constructor, so the returned object
    // is the only handle for undoing them.
    return new ActivityUnbinder<>(target, finder, source);
  }

  protected static class ActivityUnbinder<T extends TkbPayActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener; the same view is also stored on the
     * target as a typed field.
     */
    private View viewRedPacketSelectLayout;

    private View viewBarLeftImage;

    protected ActivityUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.couponsSelectTxt = finder.findRequiredViewAsType(source, R.id.coupons_select_txt, "field 'couponsSelectTxt'", TextView.class);
      target.redPacketSelectImg = finder.findRequiredViewAsType(source, R.id.red_packet_select_img, "field 'redPacketSelectImg'", ImageView.class);
      // Fetched as a plain View because it is both the typed field and a click source; the cast to
      // RelativeLayout follows.
      view = finder.findRequiredView(source, R.id.red_packet_select_layout, "field 'redPacketSelectLayout' and method 'onClick'");
      target.redPacketSelectLayout = (RelativeLayout) finder.castView(view, R.id.red_packet_select_layout, "field 'redPacketSelectLayout'");
      viewRedPacketSelectLayout = view;
      // Both listeners debounce repeated taps and pass the clicked view on, so the activity's
      // onClick tells the two sources apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.consumeAmount = finder.findRequiredViewAsType(source, R.id.consume_amount, "field 'consumeAmount'", TextView.class);
      target.consumePaymentTxt = finder.findRequiredViewAsType(source, R.id.consume_payment_txt, "field 'consumePaymentTxt'", TextView.class);
      target.countDown = finder.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", TextView.class);
      target.bankList = finder.findRequiredViewAsType(source, R.id.bank_list, "field 'bankList'", RecyclerView.class);
      target.tkbPayBarCenterText = finder.findRequiredViewAsType(source, R.id.tkb_pay_bar_center_text, "field 'tkbPayBarCenterText'", TextView.class);
      view = finder.findRequiredView(source, R.id.tkb_pay_bar_left_image, "method 'onClick'");
      viewBarLeftImage = view;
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
      // A null target means unbind already ran, so a second call fails here instead of touching
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.couponsSelectTxt = null;
      target.redPacketSelectImg = null;
      target.redPacketSelectLayout = null;
      target.consumeAmount = null;
      target.consumePaymentTxt = null;
      target.countDown = null;
      target.bankList = null;
      target.tkbPayBarCenterText = null;

      // Listeners are removed before the references are dropped, because each anonymous listener
      // holds the target.
      viewRedPacketSelectLayout.setOnClickListener(null);
      viewRedPacketSelectLayout = null;
      viewBarLeftImage.setOnClickListener(null);
      viewBarLeftImage = null;

      this.target = null;
    }
  }
}

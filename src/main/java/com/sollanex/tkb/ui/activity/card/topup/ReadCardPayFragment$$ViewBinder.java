/*
 * Looks up each of the fragment's view fields by resource id in the given source and assigns it to
 * the fragment, and routes clicks on the red-packet row to the fragment's Onclick through a
 * debouncing listener. Each bind call returns a new unbinder: its constructor does all lookups,
 * and its unbind nulls every field, detaches the listener and throws if called again.
 */
package com.sollanex.tkb.ui.activity.card.topup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

/**
 * Holds no state of its own, so all per-binding state lives in the unbinder returned by bind.
 */
public class ReadCardPayFragment$$ViewBinder<T extends ReadCardPayFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ReadCardPayUnbinder<>(target, finder, source);
  }

  protected static class ReadCardPayUnbinder<T extends ReadCardPayFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.redSelectLayout so unbind can still reach the view after that field
     * is cleared.
     */
    private View redSelectLayoutView;

    protected ReadCardPayUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.cardName = finder.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
      target.cardNum = finder.findRequiredViewAsType(source, R.id.card_num, "field 'cardNum'", TextView.class);
      target.rechargeAmountText = finder.findRequiredViewAsType(source, R.id.recharge_amount_text, "field 'rechargeAmountText'", TextView.class);
      target.rechargeAmountLayout = finder.findRequiredViewAsType(source, R.id.recharge_amount_layout, "field 'rechargeAmountLayout'", LinearLayout.class);
      target.deviceMaintainName = finder.findRequiredViewAsType(source, R.id.device_maintain_name, "field 'deviceMaintainName'", TextView.class);
      target.deviceMaintainAmount = finder.findRequiredViewAsType(source, R.id.device_maintain_amount, "field 'deviceMaintainAmount'", TextView.class);
      target.deviceMaintainLayout = finder.findRequiredViewAsType(source, R.id.device_maintain_layout, "field 'deviceMaintainLayout'", LinearLayout.class);
      target.redSelectAmount = finder.findRequiredViewAsType(source, R.id.red_select_amount, "field 'redSelectAmount'", TextView.class);
      // The view is fetched once and then cast, so the field and the click handler share one
      // instance; a missing id fails with the given description.
      View view = finder.findRequiredView(source, R.id.red_select_layout, "field 'redSelectLayout' and method 'Onclick'");
      target.redSelectLayout = (LinearLayout) finder.castView(view, R.id.red_select_layout, "field 'redSelectLayout'");
      redSelectLayoutView = view;
      // The debouncing listener drops rapid repeat clicks before they reach Onclick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.Onclick(clickedView);
        }
      });
      target.payAmount = finder.findRequiredViewAsType(source, R.id.pay_amount, "field 'payAmount'", TextView.class);
      target.countDown = finder.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", TextView.class);
      target.bankList = finder.findRequiredViewAsType(source, R.id.bank_list, "field 'bankList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: a second unbind finds it null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.cardName = null;
      target.cardNum = null;
      target.rechargeAmountText = null;
      target.rechargeAmountLayout = null;
      target.deviceMaintainName = null;
      target.deviceMaintainAmount = null;
      target.deviceMaintainLayout = null;
      target.redSelectAmount = null;
      target.redSelectLayout = null;
      target.payAmount = null;
      target.countDown = null;
      target.bankList = null;

      // The listener, which captures target, is detached before the reference is dropped.
      redSelectLayoutView.setOnClickListener(null);
      redSelectLayoutView = null;

      this.target = null;
    }
  }
}

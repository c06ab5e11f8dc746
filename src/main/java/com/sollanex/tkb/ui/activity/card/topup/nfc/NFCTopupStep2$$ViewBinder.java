/*
 * Binds the step-two NFC top-up fragment's views. bind creates an unbinder whose constructor looks
 * up each view by id in the source, stores it in the fragment's fields, and sends clicks on the
 * see-text checkbox, the confirm button and the card-trade-info view to the fragment's single
 * onClick. unbind later nulls those fields and removes the three click listeners. It may run only
 * once for each bind.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class NFCTopupStep2$$ViewBinder<T extends NFCTopupStep2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Each bind call makes its own unbinder, and the caller must keep it to release the views
    // later.
    return new NFCTopupStep2Unbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the three views that got listeners, because those listeners must be
   * removed on unbind and the card-trade-info view has no field on the target.
   */
  protected static class NFCTopupStep2Unbinder<T extends NFCTopupStep2> implements Unbinder {
    protected T target;

    private View seeTextView;

    private View confirmView;

    private View cardTradeInfoView;

    protected NFCTopupStep2Unbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A required-view lookup fails with an exception naming the field when its id is absent from
      // the source, so a layout missing any of these ids stops binding instead of leaving a null
      // field.
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.cardno = finder.findRequiredViewAsType(source, R.id.cardno, "field 'cardno'", TextView.class);
      target.balance = finder.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
      target.creditsnum = finder.findRequiredViewAsType(source, R.id.creditsnum, "field 'creditsnum'", TextView.class);
      target.chooseAmount = finder.findRequiredViewAsType(source, R.id.choose_amount, "field 'chooseAmount'", TextView.class);
      target.amounts = finder.findRequiredViewAsType(source, R.id.amounts, "field 'amounts'", RecyclerView.class);
      // One lookup serves both the field and the click handler, so the same view is cast,
      // remembered and given a listener.
      View view = finder.findRequiredView(source, R.id.see_text, "field 'seeText' and method 'onClick'");
      target.seeText = finder.castView(view, R.id.see_text, "field 'seeText'");
      seeTextView = view;
      // The debouncing listener collapses rapid repeated taps into a single onClick call, so a
      // double tap on confirm does not fire twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
      target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
      confirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.bottom = finder.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
      target.infoScrollView = finder.findRequiredViewAsType(source, R.id.info_scroll_view, "field 'infoScrollView'", ScrollView.class);
      target.gjkTopUpB = finder.findRequiredViewAsType(source, R.id.gjk_top_up_b, "field 'gjkTopUpB'", LinearLayout.class);
      // This view is bound only for clicks, so the only reference to it is kept here in the
      // unbinder.
      view = finder.findRequiredView(source, R.id.card_trade_info, "method 'onClick'");
      cardTradeInfoView = view;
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
      // target becomes null after the first unbind, so calling unbind a second time throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.name = null;
      target.cardno = null;
      target.balance = null;
      target.creditsnum = null;
      target.chooseAmount = null;
      target.amounts = null;
      target.seeText = null;
      target.confirm = null;
      target.bottom = null;
      target.infoScrollView = null;
      target.gjkTopUpB = null;

      // Removing the listeners drops the anonymous classes' references to the target, so the views
      // no longer keep the fragment reachable.
      seeTextView.setOnClickListener(null);
      seeTextView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;
      cardTradeInfoView.setOnClickListener(null);
      cardTradeInfoView = null;

      this.target = null;
    }
  }
}

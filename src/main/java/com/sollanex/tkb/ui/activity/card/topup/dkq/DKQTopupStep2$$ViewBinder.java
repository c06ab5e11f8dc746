/*
 * Binds the top-up step-two fragment's view fields by looking up each view by resource id in the
 * given source. It also sends clicks from the see-text checkbox, the confirm button and the card
 * trade info view to the fragment's single onClick. bind only creates the unbinder, whose
 * constructor does every lookup and listener hookup. unbind reverses this by clearing the fields,
 * detaching the three listeners and dropping the target, so the unbinder serves one bind/unbind
 * cycle.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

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

public class DKQTopupStep2$$ViewBinder<T extends com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupStep2> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The returned unbinder must be kept by the caller, because it is the only holder of the
    // clickable views needed to detach their listeners later.
    return new DKQTopupStep2$$ViewBinder.DKQTopupStep2Unbinder<>(target, finder, source);
  }

  protected static class DKQTopupStep2Unbinder<T extends com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupStep2> implements Unbinder {
    protected T target;

    /**
     * Kept separately so unbind can still reach this view to remove its listener, since the
     * target's field is cleared first.
     */
    private View viewSeeText;

    private View viewConfirm;

    private View viewCardTradeInfo;

    /**
     * Each required lookup fails when the id is missing from the source, and the quoted
     * description names the field or method that needed it.
     */
    protected DKQTopupStep2Unbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.cardno = finder.findRequiredViewAsType(source, R.id.cardno, "field 'cardno'", TextView.class);
      target.balance = finder.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
      target.creditsnum = finder.findRequiredViewAsType(source, R.id.creditsnum, "field 'creditsnum'", TextView.class);
      target.chooseAmount = finder.findRequiredViewAsType(source, R.id.choose_amount, "field 'chooseAmount'", TextView.class);
      target.amounts = finder.findRequiredViewAsType(source, R.id.amounts, "field 'amounts'", RecyclerView.class);
      // This view both fills a field and receives clicks, so it is fetched as a plain View first
      // and then cast to its field type.
      view = finder.findRequiredView(source, R.id.see_text, "field 'seeText' and method 'onClick'");
      target.seeText = (CheckBox) finder.castView(view, R.id.see_text, "field 'seeText'");
      viewSeeText = view;
      // The debouncing listener ignores further clicks until the main thread has run once more, so
      // a fast double tap reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
      target.confirm = (Button) finder.castView(view, R.id.confirm, "field 'confirm'");
      viewConfirm = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.bottom = finder.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
      target.infoScrollView = finder.findRequiredViewAsType(source, R.id.info_scroll_view, "field 'infoScrollView'", ScrollView.class);
      target.gjkTopUpB = finder.findRequiredViewAsType(source, R.id.gjk_top_up_b, "field 'gjkTopUpB'", LinearLayout.class);
      // No field on the target holds this view; only its click listener is wired, so
      // viewCardTradeInfo is its sole reference.
      view = finder.findRequiredView(source, R.id.card_trade_info, "method 'onClick'");
      viewCardTradeInfo = view;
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
      // A second call to unbind fails here, because target was set to null at the end of the first
      // call.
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

      // The anonymous listeners capture target, so they are removed to keep the views from holding
      // the fragment after unbind.
      viewSeeText.setOnClickListener(null);
      viewSeeText = null;
      viewConfirm.setOnClickListener(null);
      viewConfirm = null;
      viewCardTradeInfo.setOnClickListener(null);
      viewCardTradeInfo = null;

      this.target = null;
    }
  }
}

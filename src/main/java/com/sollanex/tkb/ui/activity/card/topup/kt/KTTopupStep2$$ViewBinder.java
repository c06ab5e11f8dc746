/*
 * Wires a KTTopupStep2's views and click handlers into its fields through Butter Knife's Finder,
 * and releases them again. bind creates a Binding. Its constructor looks up each required view in
 * source, casts it and assigns it to the target, and sends clicks on the confirm and card trade
 * info views to target.onClick through a debouncing listener. The Binding keeps both clickable
 * views so that unbind can detach their listeners, null every bound field and then drop the
 * target. A second unbind throws IllegalStateException.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class KTTopupStep2$$ViewBinder<T extends KTTopupStep2>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new Binding<>(target, finder, source);
  }

  protected static class Binding<T extends KTTopupStep2>
    implements Unbinder
  {
    protected T target;
    private View confirmView;
    private View cardTradeInfoView;

    /**
     * Every lookup is a required one, so a missing view or a view of the wrong type fails during
     * binding instead of leaving a null field. Each description string names the field or method
     * to report in that error.
     */
    protected Binding(final T target, Finder finder, Object source)
    {
      this.target = target;
      target.scanCodeTopUpB = finder.findRequiredViewAsType(source, R.id.scan_code_top_up_b, "field 'scanCodeTopUpB'", LinearLayout.class);
      target.cardImage = finder.findRequiredViewAsType(source, R.id.card_image, "field 'cardImage'", ImageView.class);
      target.cardName = finder.findRequiredViewAsType(source, R.id.card_name, "field 'cardName'", TextView.class);
      target.cardNum = finder.findRequiredViewAsType(source, R.id.card_num, "field 'cardNum'", TextView.class);
      target.cardRemainingText = finder.findRequiredViewAsType(source, R.id.card_remaining_text, "field 'cardRemainingText'", TextView.class);
      target.cardRemainingNum = finder.findRequiredViewAsType(source, R.id.card_remaining_num, "field 'cardRemainingNum'", TextView.class);
      target.selectAmountText = finder.findRequiredViewAsType(source, R.id.select_amount_text, "field 'selectAmountText'", TextView.class);
      target.amounts = finder.findRequiredViewAsType(source, R.id.amounts, "field 'amounts'", RecyclerView.class);
      // The confirm view is found once as a plain View, so the same instance serves both the cast
      // Button field and the click listener.
      View view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onClick'");
      target.confirm = (Button) finder.castView(view, R.id.confirm, "field 'confirm'");
      // This reference is kept because unbind nulls target.confirm but still has to remove the
      // listener from this view.
      this.confirmView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      // card_trade_info has no field on the target, so this reference is the only handle unbind
      // has for clearing its listener.
      this.cardTradeInfoView = finder.findRequiredView(source, R.id.card_trade_info, "method 'onClick'");
      this.cardTradeInfoView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      // A null target means unbind has already run, so a repeated unbind fails loudly instead of
      // dereferencing the cleared views.
      if (target == null)
        throw new IllegalStateException("Bindings already cleared.");
      target.scanCodeTopUpB = null;
      target.cardImage = null;
      target.cardName = null;
      target.cardNum = null;
      target.cardRemainingText = null;
      target.cardRemainingNum = null;
      target.selectAmountText = null;
      target.amounts = null;
      target.confirm = null;
      this.confirmView.setOnClickListener(null);
      this.confirmView = null;
      this.cardTradeInfoView.setOnClickListener(null);
      this.cardTradeInfoView = null;
      this.target = null;
    }
  }
}

/*
 * Wires every view of the trade detail screen into its TradeInfoActivity at bind time, and undoes
 * that wiring later. bind hands off to an unbinder. The unbinder's constructor looks up each view
 * by resource id and casts it into the matching activity field. Clickable views also get a
 * debouncing listener that forwards to the activity's single onClick method. The unbinder keeps
 * its own reference to each clicked view, so unbind can clear the activity's fields, detach those
 * listeners and drop the target; a second unbind call throws.
 */
package com.sollanex.tkb.ui.activity.order;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.BannerView;

/**
 * The type parameter accepts TradeInfoActivity or any subclass, so the same binder fills the
 * fields such a subclass inherits.
 */
public class TradeInfoActivity$$ViewBinder<T extends TradeInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookup and listener work happens in the unbinder's constructor; the returned Unbinder is
    // the only handle for releasing it.
    return new TradeInfoUnbinder<>(target, finder, source);
  }

  protected static class TradeInfoUnbinder<T extends TradeInfoActivity> implements Unbinder {
    /**
     * The bound activity; unbind sets it to null, and that null marks the bindings as already
     * cleared.
     */
    protected T target;

    /**
     * Each of these nine View fields holds a view that was given a click listener, kept only so
     * unbind can remove it; showOrHiddenView and closePopUpAdImgView have no matching activity
     * field at all.
     */
    private View bariconView;

    private View topupJifenDuihuanView;

    private View nextView;

    private View refundView;

    private View statusPrecautionsView;

    private View electronicInvoiceView;

    private View popUpAdImgView;

    private View showOrHiddenView;

    private View closePopUpAdImgView;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from source or has
     * the wrong type, naming the quoted field in the message, so a layout lacking any of these ids
     * fails here at bind time instead of later with a null field.
     */
    protected TradeInfoUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // For a clickable view the view is found once and then cast, so the same object goes into
      // the activity field, into bariconView and onto the listener.
      view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
      target.baricon = (ImageView) finder.castView(view, R.id.baricon, "field 'baricon'");
      bariconView = view;
      // DebouncingOnClickListener filters out taps that follow too quickly before calling doClick;
      // every listener in this constructor routes to the same target.onClick, which tells the
      // views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.busiType = finder.findRequiredViewAsType(source, R.id.busi_type, "field 'busiType'", TextView.class);
      target.topupAmount = finder.findRequiredViewAsType(source, R.id.topup_amount, "field 'topupAmount'", TextView.class);
      target.status = finder.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
      target.topupJifen = finder.findRequiredViewAsType(source, R.id.topup_jifen, "field 'topupJifen'", TextView.class);
      view = finder.findRequiredView(source, R.id.topup_jifen_duihuan, "field 'topupJifenDuihuan' and method 'onClick'");
      target.topupJifenDuihuan = (TextView) finder.castView(view, R.id.topup_jifen_duihuan, "field 'topupJifenDuihuan'");
      topupJifenDuihuanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.jifenLine = finder.findRequiredViewAsType(source, R.id.jifen_line, "field 'jifenLine'", TextView.class);
      target.successIntegral = finder.findRequiredViewAsType(source, R.id.success_integral, "field 'successIntegral'", RelativeLayout.class);
      target.topupJifenLayout = finder.findRequiredViewAsType(source, R.id.topup_jifen_layout, "field 'topupJifenLayout'", RelativeLayout.class);
      target.normal = finder.findRequiredViewAsType(source, R.id.normal, "field 'normal'", RecyclerView.class);
      target.topLayout = finder.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
      // line is stored as a plain View with no cast, matching the View type of the activity field.
      target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
      target.special = finder.findRequiredViewAsType(source, R.id.special, "field 'special'", RecyclerView.class);
      target.specialLayout = finder.findRequiredViewAsType(source, R.id.special_layout, "field 'specialLayout'", RelativeLayout.class);
      target.tradeInfoLayout = finder.findRequiredViewAsType(source, R.id.trade_info_layout, "field 'tradeInfoLayout'", RelativeLayout.class);
      target.btnLineLayout = finder.findRequiredViewAsType(source, R.id.btn_line_layout, "field 'btnLineLayout'", TextView.class);
      view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
      target.next = (Button) finder.castView(view, R.id.next, "field 'next'");
      nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.refund, "field 'refund' and method 'onClick'");
      target.refund = (Button) finder.castView(view, R.id.refund, "field 'refund'");
      refundView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.opeBtnLayout = finder.findRequiredViewAsType(source, R.id.ope_btn_layout, "field 'opeBtnLayout'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.status_precautions, "field 'statusPrecautions' and method 'onClick'");
      target.statusPrecautions = (TextView) finder.castView(view, R.id.status_precautions, "field 'statusPrecautions'");
      statusPrecautionsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.toastIcon = finder.findRequiredViewAsType(source, R.id.toast_icon, "field 'toastIcon'", ImageView.class);
      target.result = finder.findRequiredViewAsType(source, R.id.result, "field 'result'", ScrollView.class);
      target.imageDefault = finder.findRequiredViewAsType(source, R.id.image_default, "field 'imageDefault'", ImageView.class);
      target.failureText = finder.findRequiredViewAsType(source, R.id.failure_text, "field 'failureText'", TextView.class);
      view = finder.findRequiredView(source, R.id.electronic_invoice, "field 'electronicInvoice' and method 'onClick'");
      target.electronicInvoice = (TextView) finder.castView(view, R.id.electronic_invoice, "field 'electronicInvoice'");
      electronicInvoiceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.failureRefresh = finder.findRequiredViewAsType(source, R.id.failure_refresh, "field 'failureRefresh'", TextView.class);
      target.failureLinear = finder.findRequiredViewAsType(source, R.id.failure_Linear, "field 'failureLinear'", RelativeLayout.class);
      target.topupResults = finder.findRequiredViewAsType(source, R.id.topup_results, "field 'topupResults'", LinearLayout.class);
      target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
      target.showStatus = finder.findRequiredViewAsType(source, R.id.show_status, "field 'showStatus'", TextView.class);
      target.adView = finder.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.pop_up_ad_img, "field 'popUpAdImg' and method 'onClick'");
      target.popUpAdImg = (ImageView) finder.castView(view, R.id.pop_up_ad_img, "field 'popUpAdImg'");
      popUpAdImgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // show_or_hidden has only a click method, so the view is kept in showOrHiddenView for
      // unbinding and nothing is written to the activity.
      view = finder.findRequiredView(source, R.id.show_or_hidden, "method 'onClick'");
      showOrHiddenView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Like show_or_hidden, close_pop_up_ad_img gets only a listener and no activity field.
      view = finder.findRequiredView(source, R.id.close_pop_up_ad_img, "method 'onClick'");
      closePopUpAdImgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    /**
     * Valid once per bind: the target is read into a local, a second call is refused, and only
     * then is any state cleared.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulls every view field the constructor filled, so the activity no longer references the
      // view tree; show_or_hidden and close_pop_up_ad_img have no fields to clear.
      target.baricon = null;
      target.bartitle = null;
      target.toolbar = null;
      target.busiType = null;
      target.topupAmount = null;
      target.status = null;
      target.topupJifen = null;
      target.topupJifenDuihuan = null;
      target.jifenLine = null;
      target.successIntegral = null;
      target.topupJifenLayout = null;
      target.normal = null;
      target.topLayout = null;
      target.line = null;
      target.special = null;
      target.specialLayout = null;
      target.tradeInfoLayout = null;
      target.btnLineLayout = null;
      target.next = null;
      target.refund = null;
      target.opeBtnLayout = null;
      target.statusPrecautions = null;
      target.toastIcon = null;
      target.result = null;
      target.imageDefault = null;
      target.failureText = null;
      target.electronicInvoice = null;
      target.failureRefresh = null;
      target.failureLinear = null;
      target.topupResults = null;
      target.banner = null;
      target.showStatus = null;
      target.adView = null;
      target.popUpAdImg = null;

      // Removing each listener drops the anonymous class that captured target, so the views stop
      // reaching the activity; each kept view reference is then nulled as well.
      bariconView.setOnClickListener(null);
      bariconView = null;
      topupJifenDuihuanView.setOnClickListener(null);
      topupJifenDuihuanView = null;
      nextView.setOnClickListener(null);
      nextView = null;
      refundView.setOnClickListener(null);
      refundView = null;
      statusPrecautionsView.setOnClickListener(null);
      statusPrecautionsView = null;
      electronicInvoiceView.setOnClickListener(null);
      electronicInvoiceView = null;
      popUpAdImgView.setOnClickListener(null);
      popUpAdImgView = null;
      showOrHiddenView.setOnClickListener(null);
      showOrHiddenView = null;
      closePopUpAdImgView.setOnClickListener(null);
      closePopUpAdImgView = null;

      // Clearing target last means any further unbind call hits the IllegalStateException above.
      this.target = null;
    }
  }
}

/*
 * Wires a KTTopupStep1 instance to its inflated layout. bind creates a binding object whose
 * constructor looks up each required view, stores most of them in the target's fields, and gives
 * three views debounced click listeners that all call target.onClick. The binding keeps its own
 * references to those three clickable views so that unbind can detach their listeners after it has
 * nulled the target's fields. unbind works once; a second call throws.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class KTTopupStep1$$ViewBinder<T extends KTTopupStep1> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Unbinder is the only holder of the listener views, so the caller must keep it
    // to release them later.
    return new KTTopupStep1Binding<>(target, finder, source);
  }

  protected static class KTTopupStep1Binding<T extends KTTopupStep1> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.scanQrCode so unbind can still remove the listener after that field
     * has been nulled.
     */
    private View scanQrcodeView;

    private View nearbyKtView;

    private View operatingGuidelinesView;

    protected KTTopupStep1Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is missing from source, and the description string
      // names which field and method needed it.
      view = finder.findRequiredView(source, R.id.scan_qrcode, "field 'scanQrCode' and method 'onClick'");
      target.scanQrCode = finder.castView(view, R.id.scan_qrcode, "field 'scanQrCode'");
      scanQrcodeView = view;
      // The debouncing listener drops a further tap that arrives before it resets, so a quick
      // double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.blueLoading = finder.findRequiredViewAsType(source, R.id.blue_loading, "field 'blueLoading'", TextView.class);
      target.readCardLoading = finder.findRequiredViewAsType(source, R.id.read_card_loading, "field 'readCardLoading'", TextView.class);
      target.doNotMoveCard = finder.findRequiredViewAsType(source, R.id.do_not_move_card, "field 'doNotMoveCard'", TextView.class);
      target.scanning_card_bg_image = finder.findRequiredViewAsType(source, R.id.scanning_card_bg_image, "field 'scanning_card_bg_image'", ImageView.class);
      target.lodMakeLin = finder.findRequiredViewAsType(source, R.id.lod_make_lin, "field 'lodMakeLin'", LinearLayout.class);
      target.processingRel = finder.findRequiredViewAsType(source, R.id.processing_rel, "field 'processingRel'", RelativeLayout.class);
      target.readCardRel = finder.findRequiredViewAsType(source, R.id.read_card_rel, "field 'readCardRel'", RelativeLayout.class);
      // nearby_kt has no field on the target; only its click listener is bound and tracked here.
      view = finder.findRequiredView(source, R.id.nearby_kt, "method 'onClick'");
      nearbyKtView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.operating_guidelines, "method 'onClick'");
      operatingGuidelinesView = view;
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
      // Guards against a second unbind, since target is set to null at the end of the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.scanQrCode = null;
      target.blueLoading = null;
      target.readCardLoading = null;
      target.doNotMoveCard = null;
      target.scanning_card_bg_image = null;
      target.lodMakeLin = null;
      target.processingRel = null;
      target.readCardRel = null;

      // Listeners are detached before the references are dropped; otherwise the anonymous
      // listeners would keep the target reachable from the views.
      scanQrcodeView.setOnClickListener(null);
      scanQrcodeView = null;
      nearbyKtView.setOnClickListener(null);
      nearbyKtView = null;
      operatingGuidelinesView.setOnClickListener(null);
      operatingGuidelinesView = null;

      this.target = null;
    }
  }
}

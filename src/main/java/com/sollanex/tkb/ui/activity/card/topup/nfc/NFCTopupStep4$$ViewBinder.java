/*
 * Butter Knife binder for the NFCTopupStep4 fragment. It looks up each required view in the given
 * source and stores it in the fragment's fields, and it routes clicks on the help view to the
 * fragment's onClick. The Bindings object keeps the target and the help view so that unbind can
 * later null every field and detach the listener. Unbind may run only once: it clears the target,
 * so a second call throws.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.WaveProgressView;

public class NFCTopupStep4$$ViewBinder<T extends NFCTopupStep4> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Bindings does all lookups in its constructor, so the views are bound as soon as bind
    // returns.
    return new Bindings<T>(target, finder, source);
  }

  protected static class Bindings<T extends NFCTopupStep4> implements Unbinder {
    protected T target;

    /**
     * Keeps the help view so unbind can remove its click listener after the target's fields are
     * already nulled.
     */
    private View view2131821238;

    protected Bindings(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or the view has another type. The
      // quoted string names the field in that error.
      target.bg = finder.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
      target.txRemind = finder.findRequiredViewAsType(source, R.id.tx_remind, "field 'txRemind'", TextView.class);
      target.tvDialogTitle1 = finder.findRequiredViewAsType(source, R.id.tv_dialog_title1, "field 'tvDialogTitle1'", TextView.class);
      target.tvDialogMsg = finder.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
      target.llDialogWindow = finder.findRequiredViewAsType(source, R.id.ll_dialog_window, "field 'llDialogWindow'", LinearLayout.class);
      // The help view is fetched once as a plain View, then cast for the field and reused for the
      // click listener.
      View view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
      target.help = (TextView) finder.castView(view, R.id.help, "field 'help'");
      view2131821238 = view;
      // The debouncing listener filters rapid repeated clicks before forwarding to the fragment's
      // onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.readerVersion = finder.findRequiredViewAsType(source, R.id.reader_version, "field 'readerVersion'", TextView.class);
      target.step4Layout = finder.findRequiredViewAsType(source, R.id.step4_layout, "field 'step4Layout'", LinearLayout.class);
      target.waveProgress = finder.findRequiredViewAsType(source, R.id.wave_progress, "field 'waveProgress'", WaveProgressView.class);
      target.rechargeSucc = finder.findRequiredViewAsType(source, R.id.recharge_succ, "field 'rechargeSucc'", LinearLayout.class);
      target.successImageView = finder.findRequiredViewAsType(source, R.id.success_image_view, "field 'successImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared at the end of unbind, so a second call lands here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bg = null;
      target.txRemind = null;
      target.tvDialogTitle1 = null;
      target.tvDialogMsg = null;
      target.llDialogWindow = null;
      target.help = null;
      target.readerVersion = null;
      target.step4Layout = null;
      target.waveProgress = null;
      target.rechargeSucc = null;
      target.successImageView = null;

      // Removing the listener drops the anonymous class's hold on the fragment.
      view2131821238.setOnClickListener(null);
      view2131821238 = null;

      this.target = null;
    }
  }
}

/*
 * Looks up DKQTopupStep1's nine views by id through ButterKnife's Finder and wires the help text
 * to the fragment's no-argument onClick. The StepUnbinder constructor does all lookups at bind
 * time. It keeps the fragment and the help view, so unbind can null every field, detach that one
 * listener and throw if called again.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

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

public class DKQTopupStep1$$ViewBinder<T extends DKQTopupStep1> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A required id missing from the fragment's layout fails here, inside the constructor, with
    // the quoted field description in the error.
    return new StepUnbinder<>(target, finder, source);
  }

  protected static class StepUnbinder<T extends DKQTopupStep1> implements Unbinder {
    protected T step;

    /**
     * Held only so unbind can remove the click listener from the help view.
     */
    private View helpView;

    protected StepUnbinder(T step, Finder finder, Object source) {
      this.step = step;

      View view;
      step.bg = finder.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
      step.txRemind = finder.findRequiredViewAsType(source, R.id.tx_remind, "field 'txRemind'", TextView.class);
      step.tvDialogTitle = finder.findRequiredViewAsType(source, R.id.tv_dialog_title1, "field 'tvDialogTitle'", TextView.class);
      step.tvDialogMsg = finder.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
      step.llDialogWindow = finder.findRequiredViewAsType(source, R.id.ll_dialog_window, "field 'llDialogWindow'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
      step.help = (TextView) finder.castView(view, R.id.help, "field 'help'");
      helpView = view;
      // Debounced, so repeated taps made before the main thread handles the first open the help
      // screen once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          step.onClick();
        }
      });
      step.readerVersion = finder.findRequiredViewAsType(source, R.id.reader_version, "field 'readerVersion'", TextView.class);
      step.fag1Layout = finder.findRequiredViewAsType(source, R.id.fag1_layout, "field 'fag1Layout'", LinearLayout.class);
      step.waveProgress = finder.findRequiredViewAsType(source, R.id.wave_progress, "field 'waveProgress'", WaveProgressView.class);
    }

    @Override
    public void unbind() {
      T step = this.step;
      // A second unbind finds the fragment already null and throws instead of touching cleared
      // views.
      if (step == null) throw new IllegalStateException("Bindings already cleared.");

      step.bg = null;
      step.txRemind = null;
      step.tvDialogTitle = null;
      step.tvDialogMsg = null;
      step.llDialogWindow = null;
      step.help = null;
      step.readerVersion = null;
      step.fag1Layout = null;
      step.waveProgress = null;

      // The listener captures the fragment, so it is detached as well as the field being nulled.
      helpView.setOnClickListener(null);
      helpView = null;

      this.step = null;
    }
  }
}

/*
 * Binds the views of a ReadCardActivity. The ReadCardUnbinder constructor finds each required view
 * by id in source and stores it in the activity's fields. Three of these views, the back icon, the
 * Bluetooth icon and the help text, also get debouncing click listeners that forward to
 * target.onClick, which branches on the view id. unbind reverses all of this once: it nulls every
 * field, detaches the three listeners and drops the target. A repeat call throws.
 */
package com.sollanex.tkb.ui.activity.card.balance;

import android.support.v7.widget.Toolbar;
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

public class ReadCardActivity$$ViewBinder<T extends ReadCardActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new ReadCardUnbinder<>(target, finder, source);
  }

  protected static class ReadCardUnbinder<T extends ReadCardActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept here as well as on the activity because unbind nulls the
     * activity fields first and still has to reach each view to remove its listener.
     */
    private View bariconView;

    private View btIconView;

    private View helpView;

    protected ReadCardUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // If the layout lacks any required id, findRequiredView throws with this description, so the
      // layout and these ids must change together.
      view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
      target.baricon = finder.castView(view, R.id.baricon, "field 'baricon'");
      bariconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
      // bt_icon uses the same listener pattern, and ReadCardActivity opens its Bluetooth scan
      // dialog for this id.
      view = finder.findRequiredView(source, R.id.bt_icon, "field 'btIcon' and method 'onClick'");
      target.btIcon = finder.castView(view, R.id.bt_icon, "field 'btIcon'");
      btIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.bg = finder.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
      target.txRemind = finder.findRequiredViewAsType(source, R.id.tx_remind, "field 'txRemind'", TextView.class);
      target.tvDialogTitle1 = finder.findRequiredViewAsType(source, R.id.tv_dialog_title1, "field 'tvDialogTitle1'", TextView.class);
      target.tvDialogMsg = finder.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
      target.llDialogWindow = finder.findRequiredViewAsType(source, R.id.ll_dialog_window, "field 'llDialogWindow'", LinearLayout.class);
      // castView reports a mismatch between the found view and the activity field's type as an
      // error that names this description.
      view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
      target.help = finder.castView(view, R.id.help, "field 'help'");
      helpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.readerVersion = finder.findRequiredViewAsType(source, R.id.reader_version, "field 'readerVersion'", TextView.class);
      // WaveProgressView is the app's own view class, and the activity releases it in onDestroy.
      target.waveProgress = finder.findRequiredViewAsType(source, R.id.wave_progress, "field 'waveProgress'", WaveProgressView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind sees the null target left by the first call and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.baricon = null;
      target.bartitle = null;
      target.btIcon = null;
      target.toolbar = null;
      target.bg = null;
      target.txRemind = null;
      target.tvDialogTitle1 = null;
      target.tvDialogMsg = null;
      target.llDialogWindow = null;
      target.help = null;
      target.readerVersion = null;
      target.waveProgress = null;

      // Clearing each listener removes that anonymous listener's captured reference to the
      // activity.
      bariconView.setOnClickListener(null);
      bariconView = null;
      btIconView.setOnClickListener(null);
      btIconView = null;
      helpView.setOnClickListener(null);
      helpView = null;

      this.target = null;
    }
  }
}

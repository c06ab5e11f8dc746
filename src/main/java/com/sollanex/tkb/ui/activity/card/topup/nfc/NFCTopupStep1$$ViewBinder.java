/*
 * Connects the read-card step fragment's layout views to its fields and sends clicks on the help
 * view to the fragment's no-argument onClick. The Step1Binder constructor looks up every view at
 * once and fails if a required id is missing. It keeps the help view so unbind can remove its
 * listener. unbind nulls each bound field and then its own target, so a second call throws.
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

public class NFCTopupStep1$$ViewBinder<T extends com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupStep1> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new Step1Binder<>(target, finder, source);
    }

    protected static class Step1Binder<T extends com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupStep1> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can detach the click listener; the fragment's help field holds the
         * same view as a TextView.
         */
        private View helpView;

        protected Step1Binder(final T target, Finder finder, Object source) {
            this.target = target;

            target.bg = finder.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
            target.txRemind = finder.findRequiredViewAsType(source, R.id.tx_remind, "field 'txRemind'", TextView.class);
            target.tvDialogTitle = finder.findRequiredViewAsType(source, R.id.tv_dialog_title1, "field 'tvDialogTitle'", TextView.class);
            target.tvDialogMsg = finder.findRequiredViewAsType(source, R.id.tv_dialog_msg, "field 'tvDialogMsg'", TextView.class);
            target.llDialogWindow = finder.findRequiredViewAsType(source, R.id.ll_dialog_window, "field 'llDialogWindow'", LinearLayout.class);
            View view = finder.findRequiredView(source, R.id.help, "field 'help' and method 'onClick'");
            target.help = finder.castView(view, R.id.help, "field 'help'");
            helpView = view;
            // The debouncing listener ignores rapid repeat taps, so a double tap opens the help
            // screen once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The fragment's onClick takes no view, so the clicked view p0 is dropped
                    // here.
                    target.onClick();
                }
            });
            target.readerVersion = finder.findRequiredViewAsType(source, R.id.reader_version, "field 'readerVersion'", TextView.class);
            target.fag1Layout = finder.findRequiredViewAsType(source, R.id.fag1_layout, "field 'fag1Layout'", LinearLayout.class);
            target.waveProgress = finder.findRequiredViewAsType(source, R.id.wave_progress, "field 'waveProgress'", WaveProgressView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // The bindings can be cleared only once; the first call leaves target null, and that
            // null fails this check.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.bg = null;
            target.txRemind = null;
            target.tvDialogTitle = null;
            target.tvDialogMsg = null;
            target.llDialogWindow = null;
            target.help = null;
            target.readerVersion = null;
            target.fag1Layout = null;
            target.waveProgress = null;

            // Removing the listener stops the help view from holding the fragment through the
            // anonymous class.
            helpView.setOnClickListener(null);
            helpView = null;

            this.target = null;
        }
    }
}

/*
 * Connects the NFC top-up activity's layout views to its fields and sends clicks on baricon and
 * bt_icon to the activity's onClick. bind returns an ActivityBinder, which looks up every view in
 * its constructor and fails if a required id is missing. The binder keeps the two clickable views
 * so that unbind can detach their listeners. unbind then nulls the activity's fields and the
 * binder's own target, so it can run only once per bind.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

import android.support.v7.widget.RecyclerView;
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
import com.sollanex.tkb.view.CustomViewPager;

public class NFCTopupActivity$$ViewBinder<T extends com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new ActivityBinder<>(target, finder, source);
    }

    protected static class ActivityBinder<T extends com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity> implements Unbinder {
        /**
         * Holds the bound activity until unbind runs; unbind also treats a null value here as the
         * sign that the bindings are already cleared.
         */
        protected T target;

        /**
         * Kept only so unbind can remove the click listener; the activity's field holds the same
         * view cast to its declared type.
         */
        private View barIconView;
        private View btIconView;

        protected ActivityBinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.baricon, "field 'baricon' and method 'onClick'");
            target.baricon = finder.castView(view, R.id.baricon, "field 'baricon'");
            barIconView = view;
            // The debouncing listener ignores rapid repeat clicks, so a double tap reaches onClick
            // once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.bartitle = finder.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
            view = finder.findRequiredView(source, R.id.bt_icon, "field 'btIcon' and method 'onClick'");
            target.btIcon = finder.castView(view, R.id.bt_icon, "field 'btIcon'");
            btIconView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.operationStep = finder.findRequiredViewAsType(source, R.id.operation_step, "field 'operationStep'", RecyclerView.class);
            target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
            target.stepLayout = finder.findRequiredViewAsType(source, R.id.step_layout, "field 'stepLayout'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second call fails here, because the first call nulls target as its last step.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.baricon = null;
            target.bartitle = null;
            target.btIcon = null;
            target.toolbar = null;
            target.operationStep = null;
            target.viewPager = null;
            target.stepLayout = null;

            // The listeners are removed so the views no longer reach the activity through the
            // anonymous classes that capture target.
            barIconView.setOnClickListener(null);
            barIconView = null;
            btIconView.setOnClickListener(null);
            btIconView = null;

            this.target = null;
        }
    }
}

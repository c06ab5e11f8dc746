/*
 * Binds the user info screen's title text and list to its fields and sends clicks on the quit
 * button and the bar's left image to its onClick, then undoes all of that on unbind. The Binding
 * constructor looks up every view as required through the Finder, and it keeps both clickable
 * views so that unbind can detach their listeners. Setting target to null marks the bindings as
 * cleared.
 */
package com.sollanex.tkb.ui.activity.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new Binding<>(target, finder, source);
    }

    protected static class Binding<T extends UserInfoActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so that unbind can remove the click listener it set.
         */
        private View quitUserView;

        private View barLeftImageView;

        protected Binding(final T target, Finder finder, Object source) {
            this.target = target;

            target.userInfoBarCenterText = finder.findRequiredViewAsType(source, R.id.user_info_bar_center_text, "field 'userInfoBarCenterText'", TextView.class);
            target.userInfoRecyclerView = finder.findRequiredViewAsType(source, R.id.user_info_recycler_view, "field 'userInfoRecyclerView'", RecyclerView.class);
            quitUserView = finder.findRequiredView(source, R.id.btn_quituser, "method 'onClick'");
            // The debouncing listener drops a repeat click that lands before the next frame, so a
            // double tap runs onClick once.
            quitUserView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            barLeftImageView = finder.findRequiredView(source, R.id.user_info_bar_left_image, "method 'onClick'");
            barLeftImageView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind fails here because the first one set target to null at its end.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.userInfoBarCenterText = null;
            target.userInfoRecyclerView = null;

            quitUserView.setOnClickListener(null);
            quitUserView = null;
            barLeftImageView.setOnClickListener(null);
            barLeftImageView = null;

            // Clearing target last means a call that throws partway through leaves the binding
            // able to retry.
            this.target = null;
        }
    }
}

/*
 * Binds the welcome screen's views to the fields of a WelcomeActivity2 target and routes clicks on
 * two of them to its onClick method. bind hands off to WelcomeUnbinder, whose constructor looks up
 * each view by resource ID and assigns it to the target. unbind later clears every field and
 * listener it set, and may run only once per binding.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.view.CustomCircleProgressBar;

public class WelcomeActivity2$$ViewBinder<T extends WelcomeActivity2> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new WelcomeUnbinder<T>(target, finder, source);
    }

    protected static class WelcomeUnbinder<T extends WelcomeActivity2> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the click listeners; the bottom logo gets no listener, so
         * it needs no such reference.
         */
        private View welcomeAdImgView;
        private View progressbarView;

        protected WelcomeUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.welcome_ad_img, "field 'welcomeAdImg' and method 'onClick'");
            target.welcomeAdImg = finder.castView(view, R.id.welcome_ad_img, "field 'welcomeAdImg'");
            welcomeAdImgView = view;
            // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to
            // target.onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.am_progressbar_one, "field 'amProgressbarOne' and method 'onClick'");
            target.amProgressbarOne = finder.castView(view, R.id.am_progressbar_one, "field 'amProgressbarOne'");
            progressbarView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
            target.tkbBottomLogo = finder.findRequiredViewAsType(source, R.id.tkb_bottom_logo, "field 'tkbBottomLogo'", ImageView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target marks the binding as already cleared, so a second unbind fails at once
            // instead of touching released views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.welcomeAdImg = null;
            target.amProgressbarOne = null;
            target.tkbBottomLogo = null;

            welcomeAdImgView.setOnClickListener(null);
            welcomeAdImgView = null;
            progressbarView.setOnClickListener(null);
            progressbarView = null;

            this.target = null;
        }
    }
}

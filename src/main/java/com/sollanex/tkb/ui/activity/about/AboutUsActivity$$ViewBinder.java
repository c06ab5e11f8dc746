/*
 * Wires AboutUsActivity's view fields and its back-image click by looking each view up in the
 * source by id, and clears them again on unbind. Each bind call creates one AboutUsViewUnbinder,
 * whose constructor does all the lookups. unbind works once; a second call throws.
 */
package com.sollanex.tkb.ui.activity.about;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new AboutUsViewUnbinder<>(target, finder, source);
    }

    protected static class AboutUsViewUnbinder<T extends AboutUsActivity> implements Unbinder {
        protected T target;

        /**
         * Kept so that unbind removes the click listener from the same view it was set on.
         */
        private View leftImageView;

        protected AboutUsViewUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType throws when the id is missing or the view has a different
            // type; the quoted string names the field in that error.
            target.aboutUsLinear = finder.findRequiredViewAsType(source, R.id.aboutUsLinear, "field 'aboutUsLinear'", LinearLayout.class);
            target.versionName = finder.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
            target.aboutRecyclerView = finder.findRequiredViewAsType(source, R.id.about_recycler_view, "field 'aboutRecyclerView'", RecyclerView.class);
            target.about_bar_center_text = finder.findRequiredViewAsType(source, R.id.about_bar_center_text, "field 'about_bar_center_text'", TextView.class);
            leftImageView = finder.findRequiredView(source, R.id.about_bar_left_image, "method 'onClick'");
            ((View) leftImageView).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick();
                }
            });
        }


        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            target.aboutUsLinear = null;
            target.versionName = null;
            target.aboutRecyclerView = null;
            target.about_bar_center_text = null;


            leftImageView.setOnClickListener(null);
            leftImageView = null;

            // Clearing target last lets the null check above catch a second unbind.
            this.target = null;
        }
    }
}

/*
 * Binds AdvertisingActivity's ad image for ButterKnife. bind returns an unbinder whose constructor
 * looks up the required ImageView by id and stores it in the activity's adImage field. unbind
 * later clears that field and drops the activity reference.
 */
package com.sollanex.tkb.ui.activity.welcome;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.sollanex.tkb.R;

public class AdvertisingActivity$$ViewBinder<T extends AdvertisingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new ActivityUnbinder(target, finder, source);
    }

    protected static class ActivityUnbinder<T extends AdvertisingActivity> implements Unbinder{

        protected T activity;
        protected ActivityUnbinder(T activity, Finder finder, Object source) {
            this.activity = activity;
            activity.adImage = finder.findRequiredViewAsType(source, R.id.ad_image,"field 'adImage'", ImageView.class);
        }
        @Override
        public void unbind() {
            T target = activity;
            // A second unbind finds the reference already null and throws instead of clearing
            // again.
            if(target == null){
                throw  new IllegalStateException("Bindings already cleared.");
            }
            target.adImage = null;
            activity = null;
        }
    }


}

// Stand-in for the PullToRefresh library, which cannot be had here: hands each text setting on to
// every loading layout it holds (the header, the footer or both).
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.HashSet;

public class LoadingLayoutProxy implements ILoadingLayout {

    private final HashSet<LoadingLayout> loadingLayouts = new HashSet<LoadingLayout>();

    LoadingLayoutProxy() {
    }

    void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setReleaseLabel(label);
        }
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        for (LoadingLayout layout : loadingLayouts) {
            layout.setTextTypeface(tf);
        }
    }
}

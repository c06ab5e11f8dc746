/*
 * ListView whose header methods both do nothing, so headers passed to either addHeaderView
 * overload are dropped.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * <p>自定义ListView隐藏表头</p>
 */
public class NoHeaderListView extends ListView {


    public NoHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The one-argument form is overridden too, since callers may use either overload.
     */
    @Override
    public void addHeaderView(View v) {
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
    }
}

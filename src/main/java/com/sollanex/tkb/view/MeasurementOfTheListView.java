/*
 * A ListView that measures itself tall enough for all its rows, so inside a ScrollView it shows at
 * full height instead of as one row.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * @des 因为ListView 和ScrollView嵌套，导致Listview只显示了Item中的一个，将ListView重绘一下.
 */
public class MeasurementOfTheListView extends ListView {

    public MeasurementOfTheListView(Context context) {
        super(context);
    }

    public MeasurementOfTheListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasurementOfTheListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in MeasureSpec's 30-bit size field;
        // AT_MOST with it lets ListView measure every row and report their summed height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}

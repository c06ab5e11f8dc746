/*
 * GridView that measures its height against a near-unbounded AT_MOST limit, so it lays out every
 * row at full height instead of scrolling them, as needed inside another scrolling view.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/***
 * **************************************
 * 自定义GridView 使GridView高度随内容完全展开
 * **************************************
 */
public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MyGridView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void onMeasure(int width, int height) {
        // 重新计算height
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec can
        // hold.
        super.onMeasure(width, expandSpec);
    }
}

/*
 * Grid view that measures at the full height of all its rows instead of the height its parent
 * offers.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SourcePanel extends GridView {

    public SourcePanel(Context context) {
        super(context);
    }

    public SourcePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourcePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the rows take all the height they need. Shifting by 2
        // keeps the size clear of the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

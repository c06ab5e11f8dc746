/*
 * GridView that stretches its visible cells to fill itself as a fixed grid of numColumns by
 * numRows. Both counts are read from the pager_grid attributes, with 3 and 2 when they are
 * missing. Before each draw it gives every existing child new layout params sized from the view's
 * current width and height, then lets GridView draw them.
 */
package com.sollanex.tkb.ui.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.sollanex.tkb.R;

@SuppressLint({"NewApi", "DrawAllocation"})
public class BorderGridView extends GridView {

    // 默认网格列数
    private int numColumns = 3;
    // 默认网格行数
    private int numRows = 2;

    public BorderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Index 0 of the pager_grid array is read as the column count and index 1 as the row
            // count.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pager_grid);
            numColumns = a.getInteger(0, 3);//获取列数，默认3列
            numRows = a.getInteger(1, 2);//获取行数，默认2行
            a.recycle();
        }
    }

    public BorderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pager_grid);
            numColumns = a.getInteger(0, 3);//获取列数，默认3列
            numRows = a.getInteger(1, 2);//获取行数，默认2行
            a.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 获取GridView元素总个数
        int count = numColumns * numRows;
        // count is the larger of the grid capacity and the adapter item count; indexes beyond the
        // attached children return null from getChildAt and are skipped.
        if (getCount() >= count) {
            count = getCount();
        }
        if (count != 0) {
            // 重置每个homepage的宽高
            for (int i = 0; i < count; i++) {
                View cellView = getChildAt(i);
                if (cellView != null) {
                    // Example: a 720 by 400 view with 3 columns and 2 rows gives each cell 239 by
                    // 200 pixels, one pixel narrower than an even split.
                    LayoutParams lp = new LayoutParams(getWidth() / numColumns - 1, getHeight() / numRows);
                    cellView.setLayoutParams(lp);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 设置网格列数
     *
     * @param numColumns 网格列数
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
    }

    /**
     * 设置网格行数
     *
     * @param numRows 网格行数
     */
    public void setNumRows(int numRows) {
        super.setNumColumns(this.numColumns);
        // The stored row count sets the cell height in dispatchDraw.
        this.numRows = numRows;
    }
}

/*
 * A grid divider decoration for RecyclerView. getItemOffsets reserves a gap to the right of and
 * below each item, sized by the theme's list divider. onDraw fills those gaps with solid
 * rectangles in mPaint's color; the drawable's size is used, but the drawable itself is never
 * drawn. Span count comes from GridLayoutManager or StaggeredGridLayoutManager. isLastRow and
 * isLastColumn use it to decide which edges get no gap. Any other layout manager makes both checks
 * false, so every item gets both gaps.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.sollanex.tkb.R;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute array for the list divider. mDivider is read from it, and its size alone
     * drives both the offsets and the drawing.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * The theme must supply listDivider, because every offset and every strip reads this
     * drawable's intrinsic width or height.
     */
    private Drawable mDivider;
    /**
     * Fill paint for the strips; its color comes from the app's background color resource, not
     * from the divider drawable.
     */
    private Paint mPaint;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray is recycled right after the one read, since only the drawable is kept.
        a.recycle();
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.color_app_default_bg));
    }

    /**
     * ItemDecoration.onDraw runs before the item views draw, so children paint over any part of a
     * strip that overlaps them.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * Returns -1 for layout managers that are neither grid type; callers only use the value after
     * their own instanceof checks.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Draws one strip under each visible child, as tall as the divider's intrinsic height. The
     * draw methods do not consult isLastRow or isLastColumn, so a strip is drawn for every child
     * on screen.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extending past the right margin by the divider width also fills the corner where
            // this strip meets the vertical strip of drawVertical.
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * Draws one strip to the right of each visible child, spanning the child's height including
     * its top and bottom margins, as wide as the divider's intrinsic width.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    /**
     * For GridLayoutManager and vertical staggered grids, a column ends at every spanCount-th
     * position; with span 3, positions 2, 5 and 8 are last in their row.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Example: 10 items, span 3 gives 10 - 1 = 9, so only position 9 matches; 9 items
                // give 9 - 3 = 6, so positions 6 to 8 match.
                int lastColumnCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
                childCount = childCount - lastColumnCount;
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Mirrors isLastColumn with the axes swapped. Last row for GridLayoutManager: 10 items with
     * span 3 give remainder 1 and a threshold of 9, so only position 9 is in the last row; 9 items
     * give a threshold of 6, so positions 6 to 8 are.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            childCount = childCount - lastRowCount;
            if (pos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
                childCount = childCount - lastRowCount;
                if (pos >= childCount) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid the spans are rows, so every spanCount-th
                // position ends a column and sits on the bottom row.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the position-based overload and reads the adapter's item count, so the RecyclerView
     * must have an adapter set before layout.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                  RecyclerView parent) {
        int bottom, right;
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();

        // The last-row check wins: an item that is both in the last row and in the last column
        // still keeps its right gap and loses only the bottom one.
        if (isLastRow(parent, itemPosition, spanCount, childCount)) {// 最后一行
            bottom = 0;
            right = mDivider.getIntrinsicWidth();
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {// 最后一列
            bottom = mDivider.getIntrinsicHeight();
            right = 0;
        } else {
            right = mDivider.getIntrinsicWidth();
            bottom = mDivider.getIntrinsicHeight();
        }

        // Left and top stay 0, so gaps only ever sit after an item, never before it.
        outRect.set(0, 0, right, bottom);
    }
}

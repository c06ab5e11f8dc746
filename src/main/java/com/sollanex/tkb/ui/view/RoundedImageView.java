/*
 * Image view that clips its image to a rounded shape and can show a checked drawable state. onDraw
 * sets the clip before ImageView draws, and setChecked adds state_checked to the drawable states.
 */
package com.sollanex.tkb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 按视图的内切圆裁剪显示
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    /**
     * 选中状态：背景选择器按 state_checked 显示
     */
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // The radius is half the shorter side: a 100x100 view gives a circle of radius 50, and a
        // 200x100 view gives a shape with round ends of radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after
        // onDraw.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

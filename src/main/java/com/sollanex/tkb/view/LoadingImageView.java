/*
 * A view that draws a loading animation in one of two modes chosen by roundLoading. In one mode a
 * second image rotates over a static one; in the other an image bounces above a second image that
 * narrows and widens, with loading text below. One repeating ValueAnimator drives both modes by
 * updating the shared fields bounceOffset, scaleX and rotationAngle and then invalidating; onDraw
 * reads those fields. onSizeChanged decodes the four bitmaps and sets up the text paint and layout
 * heights used when drawing. release stops the animator and recycles the bitmaps.
 */
package com.sollanex.tkb.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;

/**
 * @description 自定义加载圈
 */
public class LoadingImageView extends View {

    private Context context;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    /**
     * Holds the bitmap transformed for the current frame; it is replaced on every draw.
     */
    private Bitmap rotatedBitmap;
    private Bitmap staticBitmap;
    private Bitmap rotatingBitmap;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int textLineHeight;
    private String loadingText = "加载中，请稍候...";
    private int spacing;
    private int contentHeight;//内容高度=上下两部分顶部下部和图标、加载文字及其之间的间距之和

    private int viewWidth;
    private int viewHeight;

    private ValueAnimator animator;

    private float bounceHeight = 50;//跳动的弹跳值
    private int bounceOffset = 0;
    private float scaleX = 1f;
    private int rotationAngle = 0;

    private boolean roundLoading = true;

    public LoadingImageView(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    //缩放图片
    public Bitmap scaleBitmap(Bitmap sourceBitmap, float scaleX) {
        if (sourceBitmap == null) {
            return null;
        }
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scales only the width; the height factor stays 1, and filtering is on for smoother
        // scaling.
        matrix.preScale(scaleX, 1);
        Bitmap resizeBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix, true);
        if (resizeBitmap.equals(sourceBitmap)) {
        }
        return resizeBitmap;
    }

    //旋转图片
    public Bitmap rotateBitmap(Bitmap bm, int rotation) {
        Matrix matrix = new Matrix();
        // createBitmap with a rotating matrix returns a bitmap sized to the rotated bounds, so its
        // size varies with the angle and callers must centre it from its own size.
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    protected void startBounceAnimation() {
        // Cancels any earlier animator so repeated startLoading calls do not leave two animators
        // updating the same fields.
        if (animator != null) {
            animator.cancel();
        }
        // One pass from 0 to 100 takes 2500 ms at a linear rate and repeats forever.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(2500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // A triangle wave: from 0 to 50 the offset grows from 0 to 50 px and scaleX
                // shrinks from 1 to 0.5, and from 50 to 100 both reverse; at value 75, offset =
                // 25/50 × 50 = 25 and scaleX = 0.5 + 25/50 × 0.5 = 0.75.
                if (value > 50) {
                    bounceOffset = (int) ((100 - value) / 50f * bounceHeight);
                    scaleX = (float) (0.5f + (value - 50) / 50f * 0.5);
                } else {
                    bounceOffset = (int) (value / 50f * bounceHeight);
                    scaleX = (float) (0.5f + (50 - value) / 50f * 0.5);
                }
                // One full turn per pass: a value of 25 gives 90 degrees.
                rotationAngle = (int) (value / 100f * 360);
                invalidate();
            }
        });
        animator.start();
    }

    public void startLoading() {
        startBounceAnimation();
    }

    /**
     * Stops the animator and recycles the bitmaps. The view must not be drawn after this.
     */
    public void release() {
        if (animator != null) {
            animator.end();
            animator.cancel();
        }
        // Each bitmap is null-checked because onSizeChanged, which creates them, may never have
        // run.
        if (topBitmap != null) {
            topBitmap.recycle();
        }
        if (bottomBitmap != null) {
            bottomBitmap.recycle();
        }
        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
        }
        if (staticBitmap != null) {
            staticBitmap.recycle();
        }
        if (rotatingBitmap != null) {
            rotatingBitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (!roundLoading) {
                //上开始位置确定——(整体内容高度-上内容高度)/2
                int topY = (viewHeight - contentHeight) / 2;
                int topX = (viewWidth - topBitmap.getWidth()) / 2;
                // Subtracting bounceOffset lifts the top image by up to 50 px, highest when the
                // bottom image is narrowest.
                canvas.drawBitmap(topBitmap, topX, topY - bounceOffset, textPaint);

                //下开始位置确定——(整体内容高度-上内容高度)/2+上内容高度+间距（10dp）
                rotatedBitmap = scaleBitmap(bottomBitmap, scaleX);
                int bottomY = (viewHeight - contentHeight) / 2 + topBitmap.getHeight() + spacing;
                // Centred from the scaled width, so the narrowed image stays centred.
                int bottomX = (viewWidth - rotatedBitmap.getWidth()) / 2;
                canvas.drawBitmap(rotatedBitmap, bottomX, bottomY, textPaint);

                //文字开始位置确定——下开始位置确定+下内容高度+间距（10dp）
                if (loadingText != null && loadingText.length() > 0) {
                    // drawText's y is the baseline, so adding a full line height places the
                    // baseline one line below the gap under the bottom image.
                    int textY = bottomY + bottomBitmap.getHeight() + textLineHeight + spacing;
                    int textX = (viewWidth - (int) textPaint.measureText(loadingText)) / 2;
                    canvas.drawText(loadingText, textX, textY, textPaint);
                }
            } else {
                //静态图片centerY = (viewHeight - bitmap.getHeight()) / 2;
                int centerY = (viewHeight - staticBitmap.getHeight()) / 2;
                int centerX = (viewWidth - staticBitmap.getWidth()) / 2;
                canvas.drawBitmap(staticBitmap, centerX, centerY, textPaint);

                //旋转图片
                rotatedBitmap = rotateBitmap(rotatingBitmap, rotationAngle);
                // Re-centred from the rotated bitmap's own size, so the rotating image keeps the
                // static image's centre at every angle.
                centerY = (viewHeight - rotatedBitmap.getHeight()) / 2;
                centerX = (viewWidth - rotatedBitmap.getWidth()) / 2;
                canvas.drawBitmap(rotatedBitmap, centerX, centerY, textPaint);
            }
        } catch (Exception e) {
            // Any drawing exception is printed and that frame is skipped instead of crashing the
            // view.
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All drawing resources are built here, so they are decoded again on every size change.
        this.viewWidth = w;
        this.viewHeight = h;

        this.topBitmap = AppUtils.decodeResourceBitmap(R.mipmap.loading_2);
        this.bottomBitmap = AppUtils.decodeResourceBitmap(R.mipmap.loading_1);
        this.staticBitmap = AppUtils.decodeResourceBitmap(R.mipmap.loading_3);
        this.rotatingBitmap = AppUtils.decodeResourceBitmap(R.mipmap.loading_4);

        this.spacing = DensityUtils.dp2px(context, 10);
        this.textPaint = new Paint();
        // The size 32 is in raw pixels and is not scaled by density, unlike the 10 dp spacing.
        this.textPaint.setTextSize(32);
        this.textPaint.setColor(AppUtils.getColorCompat(context, R.color.color_loading_txt));
        this.textPaint.setAntiAlias(true);

        this.fontMetrics = textPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height; it is rounded up and
        // padded by 2 px.
        this.textLineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

        // The same stack onDraw lays out: top image, gap, bottom image, gap, one text line.
        this.contentHeight = topBitmap.getHeight() + spacing + bottomBitmap.getHeight() + spacing + textLineHeight;
    }

    public void setRoundLoading(boolean roundLoading) {
        // Read on every draw, so a change switches the mode from the next frame.
        this.roundLoading = roundLoading;
    }

    public void setText(String text) {
        this.loadingText = text;
    }
}

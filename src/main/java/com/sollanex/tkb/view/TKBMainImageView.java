/*
 * Draws a tile made of a background bitmap, an optional badge and a caption below the image,
 * switching the bitmap and caption colour while pressed. The constructor reads the bitmaps,
 * colours, caption and text size from styled attributes, and onMeasure records the padding and
 * exact sizes. On each draw, onDraw scales the chosen bitmap to fit above the caption. The scale
 * picked for the background is kept in a field and reused for the badge, and onDraw always scales
 * the badge after the background. Touch events only flip the pressed flag and request a redraw.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sollanex.tkb.R;

public class TKBMainImageView extends TextView {

    private Bitmap badgeImg;
    private float textSize;
    private String text;
    private int clickTextColor;
    private int unClickTextColor;
    private Bitmap clickBg;
    private Paint bitmapPaint;
    private Paint textPaint;
    private Bitmap unClickBg;
    private Matrix matrix;
    /**
     * Last background scale factor, written by scaleBitmap and read by scaleBadge.
     */
    private float scale = 0.0f;
    private Rect textBounds;
    private PaintFlagsDrawFilter drawFilter;
    private boolean pressed = false;
    /**
     * Copied from the view's padding in onMeasure, so these hold the values from the last measure
     * pass.
     */
    private int paddingTop, paddingRight, paddingLeft, paddingBottom;
    private boolean showBadge;
    private int measuredWidth;
    private int measuredHeight;

    public TKBMainImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKBMainImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = "";
        textSize = 15;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TKBMainImageView, defStyleAttr, 0);

        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.TKBMainImageView_imgTest:
                    // Drawable attributes are cast to BitmapDrawable, so they must be bitmap
                    // images, not shapes or vectors.
                    badgeImg = ((BitmapDrawable) typedArray.getDrawable(attr)).getBitmap();
                    showBadge = true;
                    break;
                case R.styleable.TKBMainImageView_mainImgSrc:
                    clickBg = ((BitmapDrawable) typedArray.getDrawable(attr)).getBitmap();
                    break;
                case R.styleable.TKBMainImageView_mainImgTxtColor:
                    clickTextColor = typedArray.getColor(attr, Color.WHITE);
                    break;
                case R.styleable.TKBMainImageView_mainImgTxtSize:
                    // getDimension returns pixels. The default of 15 is also used directly as
                    // pixels.
                    textSize = typedArray.getDimension(attr, 15);
                    break;
                case R.styleable.TKBMainImageView_mainImgTxt:
                    text = typedArray.getString(attr);
                    break;
                case R.styleable.TKBMainImageView_unMainImgSrc:
                    unClickBg = ((BitmapDrawable) typedArray.getDrawable(attr)).getBitmap();
                    break;
                case R.styleable.TKBMainImageView_unMainImgTxtColor:
                    unClickTextColor = typedArray.getColor(attr, Color.WHITE);
                    break;
            }
        }

        bitmapPaint = new Paint();
        textPaint = new Paint();
        matrix = new Matrix();
        bitmapPaint.setTextSize(textSize);
        bitmapPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
        // Enables bitmap filtering and anti-aliasing on the canvas for the scaled bitmaps.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        typedArray.recycle();
    }

    private Bitmap scaleBitmap(Bitmap origin) {
        matrix.reset();
        int clientWidth = getWidth();
        // A quarter of the height plus vertical padding is kept free for the caption. Exactly one
        // branch below matches any size pair. Example: a 200×200 view with no padding gives an
        // area of 200×150. A 100×100 bitmap is smaller on both sides, so scale = min(2.0, 1.5) =
        // 1.5 and the result is 150×150.
        int clientHeight = getHeight() - (getHeight() / 4) - paddingTop - paddingBottom;
        int width = origin.getWidth();
        int height = origin.getHeight();
        // When a side equals the client size exactly, the last branch fits both sides.
        if (width > clientWidth && height < clientHeight) {
            scale = (1.0f * clientWidth) / width;
        }
        if (height > clientHeight && width < clientWidth) {
            scale = (1.0f * clientHeight) / height;
        }
        if ((width >= clientWidth && height >= clientHeight) || (width <= clientWidth && height <= clientHeight)) {
            scale = Math.min(1.0f * clientWidth / width, 1.0f * clientHeight / height);
        }
        int dx = getWidth() / 2 - width / 2;
        int dy = getHeight() / 2 - height / 2;
        matrix.postTranslate(dx, dy);
        matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        // Returns a new bitmap on each call, and onDraw recycles it after drawing.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Works on the badgeImg field rather than its argument, scaling it by the same factor as the
     * last background. Returns null when no badge is set.
     */
    private Bitmap scaleBadge(Bitmap origin) {
        if (null != badgeImg) {
            Matrix badgeMatrix = new Matrix();
            badgeMatrix.postScale(scale, scale);
            return Bitmap.createBitmap(badgeImg, 0, 0, badgeImg.getWidth(), badgeImg.getHeight(), badgeMatrix, false);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        Bitmap displayBg = null;
        // The bitmap for the current state must be set, since displayBg is also read to place the
        // badge and the caption.
        if (pressed) {
            displayBg = scaleBitmap(clickBg);
        } else {
            displayBg = scaleBitmap(unClickBg);
        }
        if (null != displayBg) {
            canvas.drawBitmap(displayBg, (getWidth() - displayBg.getWidth()) / 2 + paddingLeft, paddingTop, bitmapPaint);
        }
        if (showBadge) {
            Bitmap originBadge = badgeImg;
            Bitmap badge = scaleBadge(originBadge);
            if (badge != null) {
                int orgX = getWidth() / 2;
                int orgY = displayBg.getHeight() / 2 + paddingTop;
                int r = displayBg.getHeight() / 2;
                int r2 = badge.getWidth() / 2;
                // The badge centre ends up r + r2 from the image centre, up and to the right at
                // 45°. Example: r 60 and r2 10 give d = 70×0.707 ≈ 49.5, so the badge's top-left
                // corner lands at (orgX + 39.5, orgY − 59.5).
                double d = ((r + r2) * (Math.sin(Math.PI / 4)));
                canvas.drawBitmap(badge, ((float) (orgX + d - r2)), ((float) (orgY - d - r2)), bitmapPaint);
                // Badge and background are fresh copies on each draw and are recycled once drawn.
                badge.recycle();
            }
        }

        bitmapPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = bitmapPaint.getFontMetrics();
        // Line height plus 2 px of spacing.
        int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
        bitmapPaint.getTextBounds(text, 0, text.length(), textBounds);

        if (pressed) {
            bitmapPaint.setColor(clickTextColor);
        } else {
            bitmapPaint.setColor(unClickTextColor);
        }
        int x = getWidth() / 2 - textBounds.width() / 2;
        // The caption goes below the image: line height plus image height plus top and bottom
        // padding, then moved up by the font's bottom and descent.
        float textBaseLine = fontHeight + displayBg.getHeight() + getPaddingTop() + getPaddingBottom();
        float y = (textBaseLine - fontMetrics.bottom - fontMetrics.descent + fontMetrics.leading);
        canvas.drawText(text, x, (int) y, bitmapPaint);
        displayBg.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        // Only EXACTLY specs are used. For other modes the previous measured size is kept, which
        // is 0 on the first pass, so the view needs fixed sizes in its layout.
        if (widthModel == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        }
        if (heightModel == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        // Returns super's result so TextView's own click handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * None of the setters request a redraw, so new values appear on the next draw.
     */
    public void setTxt(String text) {
        this.text = text;
    }

    /**
     * Setting a badge also turns it on.
     */
    public void setBadgeImg(Bitmap badgeImg) {
        this.badgeImg = badgeImg;
        this.showBadge = true;
    }

    public void setUnClickBg(Bitmap unClickBg) {
        this.unClickBg = unClickBg;
    }

    public void setClickTextColor(int clickTextColor) {
        this.clickTextColor = clickTextColor;
    }

    public void setUnClickTextColor(int unClickTextColor) {
        this.unClickTextColor = unClickTextColor;
    }

    public void setClickBg(Bitmap clickBg) {
        this.clickBg = clickBg;
    }
}

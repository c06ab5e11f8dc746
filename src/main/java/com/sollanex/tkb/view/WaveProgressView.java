/*
 * Animates a water-level display: two layers of wavy fill scroll sideways, a sprite bobs and tilts
 * on the water line, and a bubble image sits below it. A size change sets the wave widths,
 * restarts both looping animators and scales the bubble. Updates from the front animator trigger
 * redraws that also pick up the back wave's shift. The water line height comes from progress,
 * which setProgress animates toward a new value. The animators are cancelled on detach and
 * restarted on re-attach once the size is known.
 */
package com.sollanex.tkb.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DensityUtils;

public class WaveProgressView extends View {
    /**
     * The constructors replace both amplitudes with 15 dp and 25 dp.
     */
    private int backAmplitude = 50;
    private int backColor;
    private int backWaveShift = 0;
    private int backWaveWidth = 0;
    private int frontAmplitude = 80;
    private int frontColor;
    private int frontWaveShift = 0;
    private int frontWaveWidth = 0;
    private int grayColor;
    /**
     * Water level in percent. The constructors set 80 through initAttributes, and setProgress
     * accepts only 1 to 100.
     */
    private int progress = 1;
    /**
     * Each loop step draws one arc, so this is the number of arcs in the back wave. The front wave
     * draws one more.
     */
    private int waveCount = 4;   //波的范围，4个周期
    /**
     * Set to a third of the width, and it bounds how far the water line moves from the middle.
     */
    private int waveTop;
    private int waveY;
    private int wavePeriod;
    private int width;
    private int height;
    private Path wavePath;
    private Paint wavePaint;

    private Bitmap currentSprite;
    private Bitmap sprite;
    private Bitmap bubble;
    private ValueAnimator frontAnimator;
    private ValueAnimator backAnimator;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    /**
     * Creates wavePath, wavePaint and the bitmaps that onDraw uses.
     */
    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        wavePath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);                          //绘笔
        frontAmplitude = DensityUtils.dpToPx(context, 25);
        backAmplitude = DensityUtils.dpToPx(context, 15);

        // onDraw reads the sizes of sprite and bubble, so both images must decode.
        Bitmap src = AppUtils.decodeBitmap(R.mipmap.pic_busrecharge_miao);
        getContext().getResources();
        sprite = src;
        currentSprite = sprite;
        bubble = AppUtils.decodeBitmap(R.mipmap.pic_busrecharge_qipao);
        initAttributes(attrs);
    }


    public WaveProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        wavePath = new Path();
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        frontAmplitude = DensityUtils.dpToPx(context, 25);
        backAmplitude = DensityUtils.dpToPx(context, 15);
        sprite = AppUtils.decodeBitmap(R.mipmap.pic_busrecharge_miao);
        currentSprite = sprite;
        bubble = AppUtils.decodeBitmap(R.mipmap.pic_busrecharge_qipao);
        initAttributes(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (frontWaveWidth > 0) {
            startFrontWaveAnimation();
            startBackWaveAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite loops from invalidating a detached view.
        if (frontAnimator != null) frontAnimator.cancel();
        if (backAnimator != null) backAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 将一个位图进行缩放处理.
     */
    public Bitmap scaleBitmap(Bitmap source, float ratio) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * 使位图顺时针旋转.
     */
    public Bitmap rotateBitmap(Bitmap bm, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 开启前波形活动
     */
    protected void startFrontWaveAnimation() {
        // Cancelling first means at most one front animator runs.
        if (frontAnimator != null) frontAnimator.cancel();
        // The shift runs from 0 to twice the arc width, one full up-and-down period, so each
        // restart of the loop lines up. Example: a 540 px width gives an arc of 270, so the shift
        // runs from 0 to 540 every 2 s.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, frontWaveWidth * 2);
        frontAnimator = valueAnimator;
        valueAnimator.setDuration(2000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);    //循环无限次
        valueAnimator.setInterpolator(new LinearInterpolator());  //线性
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                frontWaveShift = (Integer) valueAnimator.getAnimatedValue();
                // Only this listener requests redraws, and those redraws also pick up the back
                // wave's shift.
                invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Sets fixed values: progress 80 and the three colours. attrs is not read.
     */
    public void initAttributes(AttributeSet attrs) {
        try {
            progress = 80;
            grayColor = Color.parseColor("#BDBDBD");
            frontColor = Color.parseColor("#03A9F4");
            backColor = Color.parseColor("#0288D1");
            wavePeriod = 20;
        } catch (Exception e) {
            progress = 1;
            grayColor = Color.parseColor("#BDBDBD");
            frontColor = Color.parseColor("#03A9F4");
            backColor = Color.parseColor("#0288D1");
        }
    }

    /**
     * 开启后波形活动
     */
    protected void startBackWaveAnimation() {
        if (backAnimator != null) backAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, backWaveWidth * 2);
        backAnimator = valueAnimator;
        valueAnimator.setDuration(2500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // No redraw is requested here; the front animator's redraws show this shift.
                backWaveShift = (Integer) valueAnimator.getAnimatedValue();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 540×600 view gives waveTop 180. At progress 80, 360/1.25 = 288, so waveY =
        // 300 + 180 − 288 = 192. At 100 it is 120.
        waveY = height / 2 + waveTop - (int) (waveTop * 2 / (100.0f / progress));

        //绘制后波形
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        wavePaint.setStrokeWidth(1);
        wavePaint.setColor(frontColor);

        wavePath.reset();
        // The back wave starts shift pixels left of the edge. Four arcs of width/2 end at 4×W −
        // shift, which stays at or past the right edge for any shift up to 2×W.
        wavePath.moveTo(0 - backWaveShift, waveY); //起点 从左边开始下移
        for (int i = 1; i <= waveCount; i++) {
            if (i % 2 != 0)     //i为奇数,波向下开
                wavePath.quadTo(
                        backWaveWidth * i - backWaveWidth / 2 - backWaveShift, waveY - backAmplitude,
                        backWaveWidth * i - backWaveShift, waveY);  //分别是第二个点第三个点，往右上弧，右下弧
            else        //i为偶数,波向上开
                wavePath.quadTo(
                        backWaveWidth * i - backWaveWidth / 2 - backWaveShift, waveY + backAmplitude,
                        backWaveWidth * i - backWaveShift, waveY);
        }

        // These lines go down to the bottom and back to the left, closing the filled region under
        // the curve.
        wavePath.lineTo(backWaveWidth * waveCount - backWaveShift, height);
        wavePath.lineTo(0 - backWaveShift, height);
        wavePath.moveTo(0 - backWaveShift, waveY);
        wavePath.close();

        // The shader, not the colour set above, decides the fill.
        LinearGradient gradient = new LinearGradient(0, 0, 0, height,
                new int[]{Color.parseColor("#6660d0FE"), Color.parseColor("#56A3FB")}, null, Shader.TileMode.REPEAT);
        wavePaint.setShader(gradient);

        canvas.drawPath(wavePath, wavePaint);

        // The sprite is centred in the first arc, the left half of the view, and moves only
        // vertically.
        int x = (frontWaveWidth - sprite.getWidth()) / 2;
        int y = 0;
        // The shift in [0, 2×W] is split into four quarters. In each, the sprite rises or falls by
        // 2/5 or 3/5 of the front amplitude and tilts between 0 and ±15°. Example: amplitude 50
        // and shift W/4 give percent 0.5, an offset of 15 − 30 = −15, and a tilt of −7°.
        if (frontWaveShift >= frontWaveWidth) {
            if (frontWaveShift - frontWaveWidth < frontWaveWidth / 2) {
                float percent = (float) (frontWaveShift - frontWaveWidth) / (frontWaveWidth / 2);
                y = (frontAmplitude / 5 * 2) - (int) (percent * (frontAmplitude / 5 * 2));
                // A rotated copy of the sprite is built on every draw.
                currentSprite = rotateBitmap(sprite, (int) (percent * 15));
            } else {
                float percent = (float) (frontWaveShift - frontWaveWidth - frontWaveWidth / 2) / (frontWaveWidth / 2);
                y = -(int) (percent * (frontAmplitude / 5 * 3));
                currentSprite = rotateBitmap(sprite, 15 - (int) (percent * 15));
            }
        } else {
            if (frontWaveShift < frontWaveWidth / 2) {
                float percent = (float) frontWaveShift / (frontWaveWidth / 2);
                y = (int) (percent * (frontAmplitude / 5 * 3)) - (frontAmplitude / 5 * 3);
                currentSprite = rotateBitmap(sprite, (int) (percent * -15));
            } else {
                float percent = (float) (frontWaveShift - frontWaveWidth / 2) / (frontWaveWidth / 2);
                y = (int) (percent * (frontAmplitude / 5 * 2));
                currentSprite = rotateBitmap(sprite, -15 - (int) (percent * -15));
            }
        }
        // A positive offset lifts the sprite. With zero offset, its bottom fifth sits below the
        // water line.
        y = waveY - ((int) (sprite.getHeight() * 0.8)) - y;
        canvas.drawBitmap(currentSprite, x, y, wavePaint);

        //绘制前波形
        wavePath.reset();
        // The front wave starts one arc further left and has one more arc than the back wave. Its
        // last arc still ends at 4×W − shift, so it covers the view across the whole shift range.
        wavePath.moveTo(0 - frontWaveShift - frontWaveWidth, waveY);//从左边开始下移
        for (int i = 1; i <= waveCount + 1; i++) {
            if (i % 2 != 0)     //i为奇数,波向下开
                wavePath.quadTo(
                        frontWaveWidth * i - frontWaveWidth / 2 - frontWaveShift - frontWaveWidth, waveY - frontAmplitude,
                        frontWaveWidth * i - frontWaveShift - frontWaveWidth, waveY);
            else        //i为偶数,波向上开
                wavePath.quadTo(
                        frontWaveWidth * i - frontWaveWidth / 2 - frontWaveShift - frontWaveWidth, waveY + frontAmplitude,
                        frontWaveWidth * i - frontWaveShift - frontWaveWidth, waveY);
        }

        wavePath.lineTo(frontWaveWidth * (waveCount + 1) - frontWaveShift, height);
        wavePath.lineTo(0 - frontWaveShift, height);
        wavePath.moveTo(0 - frontWaveShift, waveY);
        wavePath.close();

        gradient = new LinearGradient(0, 0, 0, height, new int[]{Color.parseColor("#AE60d0FE"), Color.parseColor("#18A5EC")}, null, Shader.TileMode.REPEAT);
        wavePaint.setShader(gradient);

        canvas.drawPath(wavePath, wavePaint);

        int bX = (width - bubble.getWidth()) / 2;
        // The bubble's top is one front amplitude below the water line, which is below the deepest
        // point of the front curve.
        int bY = waveY + frontAmplitude;
        canvas.drawBitmap(bubble, bX, bY, wavePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Each arc is half the view wide, so two arcs make one period across the width.
        frontWaveWidth = width / 2;//前波的宽度
        backWaveWidth = width / 2;//后波的宽度
        //控件正中央是progress 50时的状态
        waveTop = width / 3;   //初始波的高
        //波的移动值
        this.frontWaveShift = 1;
        // A new pair of animators starts on every size change. Earlier ones are cancelled
        // when the new ones start.
        startFrontWaveAnimation();
        startBackWaveAnimation();
        // Computed here so the bubble can be scaled to the space under the wave before the first
        // draw.
        waveY = this.height / 2 + waveTop - (int) (waveTop * 2 / (100.0f / progress));
        // The bubble is scaled to fit both the width and the space below the front trough, keeping
        // its aspect ratio. Example: a 200×100 bubble in a 540×600 view with waveY 192 and
        // amplitude 50 gives ratios 2.7 and 3.58, so it grows by 2.7×. The scaled copy replaces
        // the field, so a later size change scales from the current copy.
        float bwr = (float) width / bubble.getWidth();
        float bhr = (float) (height - waveY - frontAmplitude) / bubble.getHeight();
        bubble = scaleBitmap(bubble, Math.min(bwr, bhr));
    }

    public void setProgress(int progress) {
        // Values outside 1 to 100 are ignored without notice.
        if (progress <= 0 || progress > 100) {
            return;
        }
        // Animates from the current value to the new one over 100 ms, requesting a redraw on each
        // step.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(this.progress, progress);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WaveProgressView.this.progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }
}

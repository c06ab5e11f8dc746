/*
 * Draws an animated water-level indicator: a slow back wave, a faster front wave, a floating image
 * that bobs and tilts on the surface, and a second image placed below the front wave.
 * onSizeChanged derives all widths from the view width, restarts both looping animators and fits
 * the lower image. The front animator's update listener drives redraws, and onDraw rebuilds both
 * wave paths every frame from the offsets the animators write. The water line height follows
 * progress, which setProgress animates within 1..100, and release stops the animators and recycles
 * the bitmaps.
 */
package com.sollanex.tkb.ui.view;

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
import com.sollanex.tkb.utils.DensityUtils;
import com.sollanex.tkb.utils.Utils;

public class WaveProgressView extends View {
    /**
     * 波形宽度
     */
    private int halfWidth = 0;
    /**
     * Y of the water line that both waves oscillate around; recomputed from progress in
     * onSizeChanged and at the start of every onDraw.
     */
    private int waveY;
    private int viewWidth, viewHeight;

    /**
     * Written by frontAnimator in 0..viewWidth; where it falls in that range also selects the
     * floating image's bob phase and tilt.
     */
    private int frontOffset = 0;            //前面的偏移量
    /**
     * Written by backAnimator in 0..viewWidth; its listener does not invalidate, so a new value
     * shows on the next redraw triggered by frontAnimator or setProgress.
     */
    private int backOffset = 0;
    private int segmentWidth = 0;           //波长的宽度，即波长/2
    /**
     * Half-periods in the back wave path; the front path draws one more so it still spans the view
     * after being shifted left by up to one and a half view widths.
     */
    private int waveCount = 4;
    /**
     * Fill level in percent; initAttributes sets 80 and setProgress animates it within 1..100.
     */
    private int progress = 1;
    private int defaultColor, waveColor, waveColorDark;//水的颜色
    /**
     * Vertical travel of the water line on each side of the view's middle, set to a third of the
     * width in onSizeChanged.
     */
    private int waveRange;
    /**
     * Front wave amplitude in pixels; the 80 is replaced by 25dp in the constructor, and it also
     * sets the floating image's bob range and the gap above the lower image.
     */
    private int waveHeight = 80;
    /**
     * Back wave amplitude; the 50 is replaced by 15dp in the constructor.
     */
    private int rippleHeight = 50;
    ValueAnimator frontAnimator;
    ValueAnimator backAnimator;

    private int ripplePeriod;//波动周期

    private Path wavePath;
    private Paint paint;
    /**
     * bubble is the unrotated floating image, rotated_miao the copy drawn this frame (it starts as
     * the same object), and bubbleBitmap the image drawn under the front wave, rescaled in
     * onSizeChanged.
     */
    private Bitmap bubble, rotated_miao, bubbleBitmap;
    /**
     * Every constructor reaches the (Context, AttributeSet, int) constructor, which creates the
     * path, paint and bitmaps that onSizeChanged and onDraw use.
     */
    public WaveProgressView(Context context) {
        this(context, null);
    }
    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waveHeight = DensityUtils.dp2px(context, 25.0F);
        rippleHeight = DensityUtils.dp2px(context, 15.0F);
        getContext().getResources();
        //载入图片
        bubble = Utils.getBitmap(R.mipmap.pic_busrecharge_miao);
        rotated_miao = bubble;
        bubbleBitmap = Utils.getBitmap(R.mipmap.pic_busrecharge_qipao);
        initAttributes(attrs);
    }

    /**
     * attrs is not read; fixed starting values are assigned, and the catch branch repeats the
     * colors with progress 1 if parsing throws.
     */
    public void initAttributes(AttributeSet attrs) {
        try {
            progress = 80;
            //水的遮罩层的颜色值
            defaultColor = Color.parseColor("#BDBDBD");
            waveColor = Color.parseColor("#03A9F4");
            waveColorDark = Color.parseColor("#0288D1");
            ripplePeriod = 20;
        } catch (Exception e) {
            progress = 1;
            defaultColor = Color.parseColor("#BDBDBD");
            waveColor = Color.parseColor("#03A9F4");
            waveColorDark = Color.parseColor("#0288D1");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        // Half the width is both the front wave's half-period and the width of the left half in
        // which the floating image is centered.
        halfWidth = viewWidth / 2;
        segmentWidth = viewWidth / 2;
        waveRange = viewWidth / 3;
        //-------动画有关
        frontOffset = 1;
        // Restarting here rebuilds both animators, whose end values are captured from the current
        // width at creation.
        startAnimators();
        //-------progress有关
        waveY = viewHeight / 2 + waveRange - (int) (waveRange * 2 / (100f / progress));
        // Uses the smaller ratio so the image fits both the view width and the space from the
        // front wave's lowest point (waveY + waveHeight) to the bottom; the ratio is taken from
        // the bitmap's current size, so repeated size changes still land on a fit.
        float scaleX = (float) viewWidth / bubbleBitmap.getWidth();
        float scaleY = (float) (viewHeight - waveY - waveHeight) / bubbleBitmap.getHeight();
        bubbleBitmap = scaleBitmap(bubbleBitmap, Math.min(scaleX, scaleY));
    }

    public void startAnimators() {
        startFrontAnimator();
        startBackAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed each frame because setProgress changes progress between size changes.
        waveY = viewHeight / 2 + waveRange - (int) (waveRange * 2 / (100f / progress));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);//绘制模式
        paint.setStrokeWidth(1.0f);                        //设置画笔粗细
        paint.setColor(waveColor);
        //画路径：即第一个波形，此波形为后面达到波形
        wavePath.reset();
        // The back path starts at x = -backOffset and runs waveCount half-periods of segmentWidth,
        // two view widths in all, so with backOffset in 0..viewWidth it always covers
        // 0..viewWidth.
        wavePath.moveTo(0 - backOffset, waveY);
        for (int i = 1; i <= waveCount; i++) {
            // Odd half-periods bulge up by rippleHeight and even ones down, giving a continuous
            // curve whose full period is one view width.
            if (i % 2 != 0) {
                //此处二阶贝塞尔曲线绘制路径，中间为控制点，最终达到此控制的效果经推算为控制点的一半，如下面的函数
                wavePath.quadTo((segmentWidth * i - (segmentWidth / 2)) - backOffset, waveY - rippleHeight,
                        segmentWidth * i - backOffset, waveY);
            } else {
                wavePath.quadTo((segmentWidth * i - (segmentWidth / 2)) - backOffset, waveY + rippleHeight,
                        segmentWidth * i - backOffset, waveY);
            }
        }
        // Drops to the bottom edge and returns left so the closed shape fills everything below the
        // curve.
        wavePath.lineTo(segmentWidth * (waveCount) - backOffset, viewHeight);
        wavePath.lineTo(0 - backOffset, viewHeight);
        wavePath.moveTo(0 - backOffset, waveY);
        wavePath.close();

        //渐变模式
        LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, viewHeight, new int[]{Color.parseColor("#6660d0FE"), Color.parseColor("#56A3FB")}, null, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        canvas.drawPath(wavePath, paint);

        /** 漂浮物的移动与旋转  **/
        int bitmapLeft = (halfWidth - bubble.getWidth()) / 2;
        int bitmapTOP;
        int i = 0;
        // frontOffset's range 0..2*halfWidth is split into quarters, each with percent 0..1: the
        // lift goes -3/5 to 0 of waveHeight with tilt 0 to -15 degrees, then 0 to 2/5 with -15 to
        // 0, then 2/5 to 0 with 0 to 15, then 0 to -3/5 with 15 to 0. Each quarter ends where the
        // next begins, so the motion loops without a jump.
        if (frontOffset >= halfWidth) {
            if (frontOffset - halfWidth < halfWidth / 2) {
                //波峰在下压，图片主要处于上升
                float percent = (float) (frontOffset - halfWidth) / (halfWidth / 2);
                // waveHeight/5 is integer division: with waveHeight 75 px, two fifths gives 30 and
                // three fifths 45.
                bitmapTOP = waveHeight / 5 * 2 - (int) (waveHeight / 5 * 2 * percent);
                i = (int) (15 * percent);
                rotated_miao = rotateBitmap(bubble, i);
            } else {
                //波峰即将回复下降，图片主要处于下降
                float percent = (float) (frontOffset - halfWidth - halfWidth / 2) / (halfWidth / 2);
                bitmapTOP = -(int) (waveHeight / 5 * 3 * percent);
                i = 15 - (int) (15 * percent);
                rotated_miao = rotateBitmap(bubble, i);
            }
        } else {
            if (frontOffset < halfWidth / 2) {
                //波峰即将上升，图片主要处于下降
                float percent = (float) frontOffset / (halfWidth / 2);
                bitmapTOP = (int) (waveHeight / 5 * 3 * percent) - waveHeight / 5 * 3;
                i = (int) (-15 * percent);
                rotated_miao = rotateBitmap(bubble, i);
            } else {
                //波峰上升，图片主要处于上升
                float percent = (float) (frontOffset - halfWidth / 2) / (halfWidth / 2);
                bitmapTOP = (int) (waveHeight / 5 * 2 * percent);
                i = -15 - (int) (-15 * percent);
                rotated_miao = rotateBitmap(bubble, i);
            }
        }
        // The image's top sits 80% of its height above the water line, so its lower part dips
        // under the front wave drawn next; a positive lift raises it.
        bitmapTOP = waveY - (int) (bubble.getHeight() * 0.8) - bitmapTOP;
        canvas.drawBitmap(rotated_miao, bitmapLeft, bitmapTOP, paint);
        //画路径：前面的波形
        wavePath.reset();
        // Starts one halfWidth left of -frontOffset and draws waveCount+1 half-periods of
        // halfWidth with waveHeight amplitude, so the right end at 2*viewWidth - frontOffset never
        // falls short of the view's right edge.
        wavePath.moveTo(0 - frontOffset - halfWidth, waveY);
        for (int j = 1; j <= waveCount + 1; j++) {
            if (j % 2 != 0) {
                //此处二阶贝塞尔曲线绘制路径，中间为控制点，最终达到此控制的效果经推算为控制点的一半，如下面的函数
                wavePath.quadTo((halfWidth * j - (halfWidth / 2)) - frontOffset - halfWidth, waveY - waveHeight,
                        halfWidth * j - frontOffset - halfWidth, waveY);
            } else {
                wavePath.quadTo((halfWidth * j - (halfWidth / 2)) - frontOffset - halfWidth, waveY + waveHeight,
                        halfWidth * j - frontOffset - halfWidth, waveY);
            }
        }
        wavePath.lineTo(halfWidth * (waveCount + 1) - frontOffset, viewHeight);
        wavePath.lineTo(0 - frontOffset, viewHeight);
        wavePath.moveTo(0 - frontOffset, waveY);
        wavePath.close();
        linearGradient = new LinearGradient(0.0f, 0.0f, 0.0f, viewHeight, new int[]{Color.parseColor("#AE60d0FE"), Color.parseColor("#18A5EC")}, null, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        canvas.drawPath(wavePath, paint);

        // 绘制气泡图片
        canvas.drawBitmap(bubbleBitmap, (viewWidth - bubbleBitmap.getWidth()) / 2, waveY + waveHeight, paint);
    }


    protected void startFrontAnimator() {
        //平移动画
        if (frontAnimator != null) {
            frontAnimator.cancel();
            frontAnimator = null;
        }
        // 初始化移动动画，从 0 -> 一个波宽，无限循环
        frontAnimator = ValueAnimator.ofInt(0, halfWidth * 2);
        frontAnimator.setDuration(2000);
        //LinearInterpolator 表示匀速
        //AccelerateInterpolator 表示加速
        //AccelerateDecelerateInterpolator 表示先加速后减速 默认动画
        frontAnimator.setInterpolator(new LinearInterpolator());
        frontAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frontAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frontOffset = (Integer) animation.getAnimatedValue();
                // This redraw also renders the latest backOffset.
                invalidate();
            }
        });
        frontAnimator.start();
    }

    protected void startBackAnimator() {
        //平移动画
        if (backAnimator != null) {
            backAnimator.cancel();
            backAnimator = null;
        }
        // 初始化移动动画，从 0 -> 一个波宽，无限循环
        backAnimator = ValueAnimator.ofInt(0, segmentWidth * 2);
        backAnimator.setDuration(2500);
        //LinearInterpolator 表示匀速
        //AccelerateInterpolator 表示加速
        //AccelerateDecelerateInterpolator 表示先加速后减速 默认动画
        backAnimator.setInterpolator(new LinearInterpolator());
        backAnimator.setRepeatCount(ValueAnimator.INFINITE);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backOffset = (Integer) animation.getAnimatedValue();
            }
        });
        backAnimator.start();
    }

    /**
     * 设置进度
     *
     * @param newProgess 进度值
     */
    public void setProgress(int newProgess) {
        // Values outside 1..100 are ignored; accepted ones animate from the current progress over
        // 100 ms, redrawing every frame.
        if (newProgess > 0 && newProgess <= 100) {
            ValueAnimator upAnim = ValueAnimator.ofInt(progress, newProgess);
            //动画时长
            upAnim.setDuration(100);
            upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            upAnim.start();
        }
    }

    /**
     * 旋转Bitmap
     *
     * @param origin 原图
     * @param angle  角度
     * @return 旋转后的图片
     */
    public Bitmap rotateBitmap(Bitmap origin, int angle) {
        // onDraw always passes the unrotated bubble, so angles never accumulate across frames.
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 围绕原地进行旋转
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public Bitmap scaleBitmap(Bitmap origin, float ratio) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);//长和宽放大缩小的比例
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    public void release() {
        // Animators are cancelled before the bitmaps are recycled so no update callback triggers a
        // draw in between; any exception during cleanup is printed and swallowed.
        try {
            if (frontAnimator != null) {
                frontAnimator.cancel();
                frontAnimator = null;
            }
            if (backAnimator != null) {
                backAnimator.cancel();
                backAnimator = null;
            }
            if (bubble!=null) {
                bubble.recycle();
                bubble=null;
            }
            if (bubbleBitmap!=null) {
                bubbleBitmap.recycle();
                bubbleBitmap=null;
            }
            if (rotated_miao!=null) {
                rotated_miao.recycle();
                rotated_miao=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

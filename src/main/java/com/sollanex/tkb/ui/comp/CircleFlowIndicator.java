/*
 * Draws one inactive dot bitmap per view of the attached ViewFlow, or two when none is attached,
 * plus an active dot bitmap whose position follows the flow's horizontal scroll. The flow reports
 * scrolling through onScrolled, which stores the offset and redraws; onDraw turns that offset into
 * a pixel position between dots. When fadeDelay is positive, each scroll or setViewFlow call
 * starts or restarts a background countdown. When it runs out, a fade-out animation plays and the
 * view goes GONE until the next scroll makes it visible again.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sollanex.tkb.R;

/***
 * <p>构建自定义样式显示控件</p>
 */
public class CircleFlowIndicator extends View implements Animation.AnimationListener, FlowIndicator {
    private ViewFlow viewFlow;
    /**
     * Style codes read from the activeType and inactiveType attributes and mapped to Paint styles
     * by setupPaints.
     */
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    private static final int DEFAULT_ACTIVE_COLOR = Color.WHITE;
    private static final int DEFAULT_INACTIVE_COLOR = 0x44ffffff;
    /**
     * Decoded from mipmap resources in both constructors; onDraw draws these bitmaps rather than
     * circles.
     */
    private Bitmap activeBitmap, inactiveBitmap; // 当前观察区域 与 非活动区域
    private FadeTask fadeTask;//控件渐隐任务
    private PaintFlagsDrawFilter drawFilter;//绘制过滤器
    private Animation fadeAnimation;
    private int dotWidth, dotHeight;// 圆点的宽和高
    //间距的默认大小
    private float dotRadius = 4;
    /**
     * Starts as three radii; each constructor later sets it to twice the dot bitmap width.
     */
    private float dotSpacing = dotRadius * 2 + dotRadius;
    private float dotOffset = 0.5f;
    //最大延迟
    private int fadeDelay = 0;

    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //指明偏移距离
    private int scrollOffset = 0;
    /**
     * Width of one page of the flow, used to turn scrollOffset into dot units; zero until
     * setViewFlow or onScrolled reads it.
     */
    private int flowWidth = 0;

    /**
     * Passed to the fade animation so onAnimationEnd hides this view.
     */
    public Animation.AnimationListener animationListener = this;

    private boolean autoFade = false;

    public CircleFlowIndicator(Context context) {
        super(context);
        setupPaints(DEFAULT_ACTIVE_COLOR, DEFAULT_INACTIVE_COLOR,
                STYLE_FILL, STYLE_STROKE);
        activeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.point2_home_banner);
        inactiveBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.point_home_banner);
        // Both dot dimensions come from the active bitmap's width, so the bitmap is treated as
        // square.
        dotHeight = activeBitmap.getWidth();
        dotWidth = activeBitmap.getWidth();
        // Example: a 10 pixel dot gives a spacing of 20, so dots start at 0, 20 and 40 past the
        // left padding.
        dotSpacing = dotWidth * 2;
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        //获取属性值
        int activeType = typedArray.getInt(
                R.styleable.CircleFlowIndicator_activeType,
                STYLE_FILL);
        int activeColor = typedArray.getColor(
                R.styleable.CircleFlowIndicator_activeColor,
                DEFAULT_ACTIVE_COLOR);
        int inactiveType = typedArray.getInt(
                R.styleable.CircleFlowIndicator_inactiveType,
                STYLE_STROKE);
        int inactiveColor = typedArray.getColor(
                R.styleable.CircleFlowIndicator_inactiveColor,
                DEFAULT_INACTIVE_COLOR);

        dotRadius = typedArray.getDimension(
                R.styleable.CircleFlowIndicator_radius, 4f);

        dotSpacing = typedArray.getDimension(
                R.styleable.CircleFlowIndicator_spacing, dotRadius * 2 + dotRadius);

        dotOffset = typedArray.getDimension(
                R.styleable.CircleFlowIndicator_radius, 0.5f);

        // fadeDelay counts FadeTask ticks of about one millisecond each; zero turns fading off.
        fadeDelay = typedArray.getInt(R.styleable.CircleFlowIndicator_fade_delay,
                0);
        autoFade = typedArray.getBoolean(R.styleable.CircleFlowIndicator_fade_delay,
                false);

        setupPaints(activeColor, inactiveColor, activeType, inactiveType);
        activeBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.point2_home_banner);
        inactiveBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.point_home_banner);
        dotHeight = activeBitmap.getWidth();
        dotWidth = activeBitmap.getWidth();
        // Replaces the spacing attribute read above.
        dotSpacing = dotWidth * 2;
        inactivePaint.setAntiAlias(true);
        activePaint.setAntiAlias(true);
        // Asks for anti-aliasing and bitmap filtering on every draw onDraw makes on its canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 测量宽度
     *
     * @param measureSpec
     * @return int width
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = (viewFlow != null) ? viewFlow.getViewsCount() : 2;
            // Spans from the left edge of the first dot to the right edge of the last. Example: 3
            // dots of width 10 with spacing 20 give 30 + 2 * 10 + 1 = 51 pixels plus padding.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * dotWidth) + (count - 1) * (dotSpacing - dotWidth) + 1);
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    // 控件持续性一段时间
    private void startFade() {
        if (fadeDelay > 0) {
            // A task still counting just has its counter zeroed, so repeated scrolling keeps
            // putting off the fade rather than starting more tasks.
            if (null != fadeTask && fadeTask.running) {
                fadeTask.resetTimer();
            } else {
                fadeTask = new FadeTask();
                fadeTask.execute();
            }
        }
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (dotHeight + getPaddingTop() + getPaddingBottom() + 1);
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }


    private void setupPaints(int activeColor, int inactiveColor,
                             int activeType, int inactiveType) {
        // Unknown style codes go to the default label, so inactive dots get STROKE and active dots
        // get FILL.
        switch (inactiveType) {
            default:
            case STYLE_STROKE:
                inactivePaint.setStyle(Paint.Style.STROKE);
                break;
            case STYLE_FILL:
                inactivePaint.setStyle(Paint.Style.FILL);
                break;
        }
        inactivePaint.setColor(inactiveColor);

        switch (activeType) {
            default:
            case STYLE_FILL:
                activePaint.setStyle(Paint.Style.FILL);
                break;
            case STYLE_STROKE:
                activePaint.setStyle(Paint.Style.STROKE);
                break;
        }
        activePaint.setColor(activeColor);
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        setVisibility(VISIBLE);
        startFade();
        // Needs setViewFlow to have run first. The page width is read again on each scroll, since
        // it may still have been zero when setViewFlow ran before layout.
        flowWidth = viewFlow.getWidth();
        // Guards the modulo, which throws ArithmeticException on a zero divisor. Example: 3 pages
        // of 720 pixels and h = 2400 give 2400 % 2160 = 240.
        if (viewFlow.getViewsCount() * flowWidth != 0) {
            scrollOffset = h % (viewFlow.getViewsCount() * flowWidth);
        } else {
            scrollOffset = h;
        }

        invalidate();
    }

    /**
     * 视图切换时触发该方法
     */
    @Override
    public void onViewSwitched(View view, int position) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Ends the fade started by FadeTask; the next onScrolled makes the view visible again.
        setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        final int count = (viewFlow != null) ? viewFlow.getViewsCount() : 2;
        final int paddingLeft = getPaddingLeft();
        // The subtraction is divided as ints before the conversion to float, so an odd leftover
        // loses half a pixel.
        final float yOffset = (getHeight() - dotHeight) / 2;//计算偏差
        for (int iLoop = 0; iLoop < count; iLoop++) {
            canvas.drawBitmap(inactiveBitmap, paddingLeft + iLoop * dotSpacing, yOffset,
                    inactivePaint);
        }
        // 偏移量
        float cx = flowWidth != 0 ? scrollOffset * dotSpacing / flowWidth : 0;//计算偏移量
        // When the active dot would pass the right edge, a second active dot is drawn on the left
        // side, placed no further right than the left padding.
        if (dotWidth + cx > getWidth()) {
            // 超出宽度时在左侧补画一个活动圆点
            float wrapX = cx - getWidth() - getPaddingRight() + paddingLeft;
            if (wrapX > paddingLeft) {
                wrapX = paddingLeft;
            }
            canvas.drawBitmap(activeBitmap, wrapX,
                    yOffset, activePaint);
        }
        // The active bitmap is drawn after the inactive ones, so it covers the dot beneath it.
        canvas.drawBitmap(activeBitmap, paddingLeft + cx,
                yOffset, activePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }


    // control user touch the screen
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lets the parent intercept later gestures, while returning true consumes every event that
        // reaches this view.
        getParent().requestDisallowInterceptTouchEvent(false);
        return true;
    }

    /**
     * 设置数字的活动颜色
     *
     * @param color
     */
    public void setFillColor(int color) {
        // Changes the paint passed to drawBitmap for the active dot, then redraws.
        activePaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        inactivePaint.setColor(color);
        invalidate();
    }

    /**
     * Runs the fade countdown off the UI thread; onPostExecute then starts the animation back on
     * the UI thread.
     */
    private class FadeTask extends AsyncTask<Void, Void, Void> {
        private volatile int elapsed = 0;
        private volatile boolean running = true;

        protected Void doInBackground(Void... no) {
            while (running) {
                try {
                    // Each loop sleeps about one millisecond before counting, so a fadeDelay of
                    // 500 waits roughly half a second plus scheduling time.
                    Thread.sleep(1);
                    // Locked on the task so resetTimer cannot run between the increment and the
                    // comparison.
                    synchronized (this) {
                        elapsed++;
                        // The loop stops only when elapsed equals fadeDelay exactly.
                        if (elapsed == fadeDelay) {
                            running = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public synchronized void resetTimer() {
            elapsed = 0;
        }

        protected void onPostExecute(Void no) {
            fadeAnimation = AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_out);
            // animationListener is this view, so the end of the fade hides it.
            fadeAnimation.setAnimationListener(animationListener);
            startAnimation(fadeAnimation);
        }

    }

    @Override
    public void setViewFlow(ViewFlow view) {
        // The view passed in must not be null, since its width is read next.
        startFade();
        this.viewFlow = view;
        // May be zero before layout; onScrolled reads it again.
        flowWidth = this.viewFlow.getWidth();
        invalidate();

    }


}

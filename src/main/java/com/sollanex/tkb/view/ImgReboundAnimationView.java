/*
 * A view that bounces a bitmap inside its own bounds, redrawing itself about every 10 ms. The
 * constructor gives each axis a random sign, for 8 px horizontal and 1 px vertical movement per
 * frame. onMeasure puts the bitmap at the top, centred on the screen width. Each onDraw draws the
 * bitmap, reflects the velocity at an edge, then moves it. Down and up events reach View's own
 * touch handling only when they land inside the bitmap's current rectangle.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.AppLogger;

import java.util.Random;

public class ImgReboundAnimationView extends View {

    private int xSpeed = 8;
    private int ySpeed = 1;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private final Random random = new Random();
    /**
     * Decoded once when the view is built and reused on every frame.
     */
    public Bitmap ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_shebao);
    public Ball ball = new Ball();
    public Paint paint;

    public ImgReboundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screen size, not the view size, is used to centre the start position in onMeasure.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float dx = xSpeed;
        float dy = ySpeed;
        // Each axis gets its own coin flip, so the ball starts in one of four diagonal directions.
        if (!random.nextBoolean()) {
            dx = -xSpeed;
        }
        if (!random.nextBoolean()) {
            dy = -ySpeed;
        }
        ball.dx = dx;
        ball.dy = dy;
        AppLogger.logErrorTagged(">>>>>>", ball.dx+ "---" +ball.dy);
    }

    /**
     * Edges are the view's own 0..width and 0..height; the tests run in the order left, top,
     * right, bottom, and only the first that matches flips its velocity on a given frame.
     */
    public void bounceOffEdges(Ball ball) {
        int left = 0;
        int top = 0;
        int right = this.getWidth();
        int bottom = this.getHeight();
 
        float dx = ball.dx;
        float dy = ball.dy;
        // The sign test keeps a ball already moving away from a wall from being flipped back: x =
        // -3 with dx = -8 flips dx to 8, and the next frame no longer matches.
        if (ball.left() <= left && dx < 0) {
            ball.dx = -ball.dx;
        } else if (ball.top() <= top && dy < 0) {
            ball.dy = -ball.dy;
        } else if (ball.right() >= right && dx > 0) {
            ball.dx = -ball.dx;
        } else if (ball.bottom() >= bottom && dy > 0) {
            ball.dy = -ball.dy;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The next frame is delayed by 10 ms minus the elapsed time, never below 0. A 3 ms draw
        // waits 7 ms; a 15 ms draw waits 0 ms.
        long startMs = System.currentTimeMillis();
        //绘制图片
        canvas.drawBitmap(ballBitmap, ball.x, ball.y, paint);
        //边界检测
        bounceOffEdges(ball);
        //移动球
        ball.move();
        long endMs = System.currentTimeMillis();
        // Scheduling an invalidate from inside onDraw keeps the animation running for as long as
        // the view is drawn.
        postInvalidateDelayed(Math.max(0, 10 - (endMs - startMs)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs on every measure pass, so each relayout puts the ball back at the top centre; with
        // a 1080 px screen and a 200 px bitmap, x = 440.
        ball.x = (float) (screenWidth / 2 - ballBitmap.getWidth() / 2);
        ball.y = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // b stays false for moves and for touches outside the bitmap; returning false on a down
        // means this view gets no more events from that gesture.
        boolean b = false;
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                AppLogger.logErrorTagged("ImgReboundAnimationView", "ACTION_MOVE>>>>>>>>>>>>");
                break;
            case MotionEvent.ACTION_DOWN:
                AppLogger.logErrorTagged("ImgReboundAnimationView", "ACTION_DOWN" + "-------------");
                // Hit test against the bitmap's rectangle from (x, y) to (x + width, y + height),
                // edges included.
                if ((eventX >= ball.x && eventX <= ball.x + ballBitmap.getWidth()) &&
                        (eventY >= ball.y && eventY <= ball.y + ballBitmap.getHeight())) {
                    AppLogger.logErrorTagged("ImgReboundAnimationView", "AAAAAAAAA");
                    b = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:

                AppLogger.logErrorTagged("ImgReboundAnimationView", "ACTION_UP" + "-------------");
                AppLogger.logErrorTagged("ImgReboundAnimationView", "eventX:" + eventX + "mBalls.cx:" + ball.x + "bitmap.getWidth():" + ball.x + ballBitmap.getWidth());
                AppLogger.logErrorTagged("ImgReboundAnimationView", "eventY:" + eventY + "mBalls.cy:" + ball.y + "bitmap.getHeight():" + ball.y+ ballBitmap.getHeight());

                //只有触点落在图片范围内才处理
                if ((eventX >= ball.x && eventX <= ball.x + ballBitmap.getWidth()) &&
                        (eventY >= ball.y && eventY <= ball.y + ballBitmap.getHeight())) {
                    b = super.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return b;
    }

    /**
     *  ball 内部类
     */
    class Ball {
        /**
         * x and y are the bitmap's top-left in view pixels; dx and dy are pixels moved per frame.
         */
        float x;
        float y;
        float dx;
        float dy;

        void move() {
            x += dx;
            y += dy;
        }

        int left() {
            return (int) x;
        }

        /**
         * right and bottom add the bitmap size; the int casts truncate toward zero.
         */
        int right() {
            return (int) (x + ballBitmap.getWidth());
        }

        int bottom() {
            return (int) (y + ballBitmap.getHeight());
        }

        int top() {
            return (int) y;
        }
    }
}

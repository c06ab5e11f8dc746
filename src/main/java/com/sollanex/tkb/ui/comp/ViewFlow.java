/*
 * Adapter-backed horizontal pager that keeps only a window of child views: loadedViews holds the
 * pages around the current one in child order, currentBufferIndex marks the current page inside it
 * and currentAdapterIndex is its adapter position. setSelection rebuilds the window, drags scroll
 * the children directly, and finishDrag or the auto-flow task start a Scroller animation through
 * snapToScreen. When computeScroll sees that animation end, postViewSwitched slides the window and
 * notifies the indicator, which also gets scroll positions from onScrollChanged.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向逐页滑动的视图（首页广告栏）。只加载当前页及其左右各 sideBuffer 页的视图，
 * 切换页面时回收两端多出的视图；可按 timeSpan 自动轮播。
 * 适配器的数量可为 Integer.MAX_VALUE（循环轮播），此时调用者用 setmSideBuffer 传入真实的页数，
 * 指示器按 {@link #getViewsCount()} 画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Fling threshold in pixels per second, since finishDrag computes velocity over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Upper bound in milliseconds for a snap animation, whose length is otherwise 2 ms per pixel
     * of distance.
     */
    private static final int MAX_SNAP_DURATION = 600;
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Views from addLast are added as the last child and those from addFirst as child 0, so this
     * list matches child order and buffer index i is also child index i.
     */
    private final LinkedList<View> loadedViews = new LinkedList<View>();
    /**
     * Views taken out of the window, offered back to the adapter as convertView by makeAndAddView.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();
    private Adapter adapter;
    /**
     * Pages kept on each side of the current one, so with the default 2 at most 5 views are
     * loaded.
     */
    private int sideBuffer = 2;
    private int currentAdapterIndex;
    /**
     * At rest the scroll offset is currentBufferIndex × width, and loaded view i shows adapter
     * position currentAdapterIndex − currentBufferIndex + i.
     */
    private int currentBufferIndex;
    /**
     * Buffer index the running snap is heading to, or INVALID_SCREEN when none is pending;
     * computeScroll consumes it.
     */
    private int nextScreen = INVALID_SCREEN;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchState = TOUCH_STATE_REST;
    private float lastMotionX;
    private int touchSlop;
    private int maximumVelocity;
    /**
     * Makes the next layout with a non-zero width scroll to the current page, which setSelection
     * needs when it runs before the view has a width.
     */
    private boolean scrollPending = true;
    private int lastWidth;
    private FlowIndicator indicator;
    private ViewPager viewPager;
    private long timeSpan = 3000;
    private boolean autoFlow;

    /**
     * Any adapter change or invalidation rebuilds the window around the current adapter position
     * through setSelection.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    // 自动轮播：手指未按住且没有正在进行的滚动时翻到下一页
    private final Runnable autoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (!autoFlow) {
                return;
            }
            // A single page is left alone; at the last loaded page the target clamps to the
            // current one, so the carousel only advances while a next view is loaded.
            if (touchState == TOUCH_STATE_REST && scroller.isFinished() && getChildCount() > 1) {
                snapToScreen(currentBufferIndex + 1);
            }
            // Reposted even when a tick is skipped, so a touch or a running animation only delays
            // the next flip by one interval.
            postDelayed(this, timeSpan);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Each child is measured to the full width. EXACTLY height is kept, AT_MOST gives min(tallest
     * child + vertical padding, limit), otherwise tallest + padding; e.g. children of 200 and 240
     * px with padding 10 + 10 under an AT_MOST 300 give 260.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding,
                    child.getLayoutParams().height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = maxHeight + verticalPadding;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        positionChildren(width);
        // Scrolls only when a selection is pending or the width changed, so ordinary layout passes
        // during a drag or snap do not jump; e.g. buffer index 2 at width 720 scrolls to 1440.
        if (width > 0 && (scrollPending || width != lastWidth)) {
            scrollTo(currentBufferIndex * width, 0);
            scrollPending = false;
            lastWidth = width;
        }
    }

    // 子视图按顺序横向排开，每页一个视图宽
    private void positionChildren(int width) {
        // Children start at x = 0 without left padding and sit at the top padding, each exactly
        // one width apart.
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, getPaddingTop(), childLeft + width,
                        getPaddingTop() + child.getMeasuredHeight());
                childLeft += width;
            }
        }
    }

    /**
     * Returns true once a drag is under way, so later events of the gesture go to this view's
     * onTouchEvent and the touched child gets a cancel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        final float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                // 正在滚动时按下：停住并接管这次触摸
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    touchState = TOUCH_STATE_SCROLLING;
                    disallowParentIntercept(true);
                } else {
                    touchState = TOUCH_STATE_REST;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel beyond the touch slop starts a drag; lastMotionX is reset
                // there so the page does not jump by the slop distance.
                if (touchState == TOUCH_STATE_REST && Math.abs(x - lastMotionX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                    lastMotionX = x;
                    disallowParentIntercept(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // An ACTION_UP counts as a possible fling, a cancel does not.
                    finishDrag(ev.getAction() == MotionEvent.ACTION_UP);
                }
                break;
            default:
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once there are children every event is consumed, so a drag that starts on this view
        // keeps receiving its moves.
        if (getChildCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        final float x = ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_REST && Math.abs(x - lastMotionX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                    lastMotionX = x;
                    disallowParentIntercept(true);
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // Finger movement to the left gives a positive delta and scrolls towards later
                    // pages; the offset is clamped to the loaded pages, e.g. 5 children at width
                    // 720 allow 0 to 2880.
                    int deltaX = (int) (lastMotionX - x);
                    lastMotionX = x;
                    int maxX = (getChildCount() - 1) * getWidth();
                    int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                    scrollTo(newX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    finishDrag(true);
                } else {
                    releaseVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // 手指抬起：快速划动时翻页，否则停到最近的一页
    private void finishDrag(boolean fling) {
        // Velocity is in pixels per second and positive when the finger moves right, which goes
        // back one page: at buffer index 2, +1500 snaps to 1, −1500 to 3, and +800 to whichever
        // page is nearest.
        int velocityX = 0;
        if (fling && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
            velocityX = (int) velocityTracker.getXVelocity();
        }
        if (velocityX > SNAP_VELOCITY && currentBufferIndex > 0) {
            snapToScreen(currentBufferIndex - 1);
        } else if (velocityX < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
            snapToScreen(currentBufferIndex + 1);
        } else {
            snapToDestination();
        }
        releaseVelocityTracker();
        touchState = TOUCH_STATE_REST;
        disallowParentIntercept(false);
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
        // The ViewPager is told separately, since it need not be the direct parent reached by the
        // first call.
        if (viewPager != null) {
            viewPager.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        // Rounds to the nearest page: scrollX 1100 at width 720 gives (1100 + 360) / 720 = 2.
        snapToScreen((getScrollX() + width / 2) / width);
    }

    private void snapToScreen(int whichScreen) {
        if (getChildCount() == 0) {
            return;
        }
        // The target is clamped to the loaded pages; e.g. scrollX 1300 to page 2 at width 720 is
        // 140 px, so the snap takes 280 ms.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        nextScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0,
                Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the animation frame by frame; once it ends, a pending target becomes a window
        // shift of target − currentBufferIndex pages, run once because nextScreen is cleared
        // first.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != INVALID_SCREEN) {
            int target = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
            nextScreen = INVALID_SCREEN;
            postViewSwitched(target - currentBufferIndex);
        }
    }

    /**
     * 当前页移动了 direction 页之后：调整序号，回收超出缓冲的视图，补上新进入缓冲的视图。
     */
    private void postViewSwitched(int direction) {
        if (direction == 0 || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // With sideBuffer 2 at adapter position 2 (positions 0–4 loaded, buffer index 2), one step
        // forward makes the index 3, so position 0 is recycled, the index returns to 2 and
        // position 5 is appended, giving 1–5; at position 0 with 0–2 loaded, a step only appends
        // 3.
        while (direction > 0) {
            direction--;
            currentAdapterIndex++;
            currentBufferIndex++;
            if (currentBufferIndex > sideBuffer) {
                recycle(loadedViews.removeFirst());
                currentBufferIndex--;
            }
            int newPosition = currentAdapterIndex + sideBuffer;
            if (newPosition < count) {
                loadedViews.addLast(makeAndAddView(newPosition, true));
            }
        }
        while (direction < 0) {
            direction++;
            currentAdapterIndex--;
            currentBufferIndex--;
            // Going back, the far end is trimmed once more than sideBuffer pages follow the
            // current one, and prepending the new leftmost view shifts the current index up by
            // one.
            if (loadedViews.size() - 1 - currentBufferIndex > sideBuffer) {
                recycle(loadedViews.removeLast());
            }
            int newPosition = currentAdapterIndex - sideBuffer;
            if (newPosition >= 0) {
                loadedViews.addFirst(makeAndAddView(newPosition, false));
                currentBufferIndex++;
            }
        }
        // Re-lays and re-scrolls at once so the same page stays on screen after views were removed
        // or inserted before it.
        positionChildren(getWidth());
        scrollTo(currentBufferIndex * getWidth(), 0);
        requestLayout();
        if (indicator != null && currentBufferIndex < loadedViews.size()) {
            indicator.onViewSwitched(loadedViews.get(currentBufferIndex), currentAdapterIndex);
        }
    }

    private void recycle(View view) {
        removeViewInLayout(view);
        recycledViews.add(view);
    }

    private View makeAndAddView(int position, boolean addToEnd) {
        View convertView = recycledViews.isEmpty() ? null : recycledViews.removeFirst();
        View child = adapter.getView(position, convertView, this);
        // If the adapter ignored the offered view, it goes back to the pool.
        if (convertView != null && child != convertView) {
            recycledViews.add(convertView);
        }
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, addToEnd ? -1 : 0, params, true);
        // Measured at once when the size is known, so positionChildren can place it before the
        // next measure pass; its height is fixed to this view's inner height.
        if (getWidth() > 0) {
            int heightSpec = MeasureSpec.makeMeasureSpec(
                    getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, params.height));
        }
        return child;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null) {
            // 换算成整个数据列表上的位置
            int offset = (currentAdapterIndex - currentBufferIndex) * getWidth();
            indicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    private void reload() {
        if (adapter != null) {
            setSelection(currentAdapterIndex);
        }
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter stops notifying this view, and all views and the pool are dropped, so no
        // view from the old adapter is reused.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        recycledViews.clear();
        loadedViews.clear();
        removeAllViewsInLayout();
        currentAdapterIndex = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            setSelection(0);
        } else {
            loadedViews.clear();
            removeAllViewsInLayout();
            requestLayout();
        }
    }

    @Override
    public View getSelectedView() {
        return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentAdapterIndex;
    }

    /**
     * 跳到适配器中的 position 页（无动画），重新加载它两侧的缓冲视图。
     */
    @Override
    public void setSelection(int position) {
        // Stops any snap in progress and discards its target, so computeScroll will not shift the
        // rebuilt window.
        nextScreen = INVALID_SCREEN;
        scroller.forceFinished(true);
        if (adapter == null) {
            return;
        }
        // Every loaded view goes to the pool first, so rebuilding the window can reuse all of
        // them.
        for (View view : loadedViews) {
            recycledViews.add(view);
        }
        loadedViews.clear();
        removeAllViewsInLayout();
        int count = adapter.getCount();
        if (count == 0) {
            currentAdapterIndex = 0;
            currentBufferIndex = 0;
            requestLayout();
            invalidate();
            return;
        }
        // Out-of-range positions are clamped; e.g. with 3 items position 5 becomes 2, and
        // sideBuffer 2 loads 0–2 with the current view at buffer index 2.
        position = Math.max(0, Math.min(position, count - 1));
        View current = makeAndAddView(position, true);
        loadedViews.add(current);
        for (int offset = 1; offset <= sideBuffer; offset++) {
            if (position - offset >= 0) {
                loadedViews.addFirst(makeAndAddView(position - offset, false));
            }
            if (position + offset < count) {
                loadedViews.addLast(makeAndAddView(position + offset, true));
            }
        }
        currentBufferIndex = loadedViews.indexOf(current);
        currentAdapterIndex = position;
        scrollPending = true;
        // Before the first layout the width is 0, and scrolling is left to onLayout through
        // scrollPending.
        if (getWidth() > 0) {
            positionChildren(getWidth());
            scrollTo(currentBufferIndex * getWidth(), 0);
        }
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onViewSwitched(current, currentAdapterIndex);
        }
    }

    /**
     * 当前页两侧各保留的视图数；也是指示器显示的页数（见 {@link #getViewsCount()}）。
     */
    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
        // A new buffer size rebuilds the window at once around the current position.
        if (adapter != null) {
            setSelection(currentAdapterIndex);
        }
    }

    /**
     * 指示器显示的页数：调用者用 setmSideBuffer 设置的值。
     */
    public int getViewsCount() {
        return sideBuffer;
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    /**
     * 所在的 ViewPager：滑动广告时不让它拦截触摸事件。
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** 自动轮播的间隔（毫秒） */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first keeps repeated start calls from stacking several timers.
        removeCallbacks(autoFlowTask);
        postDelayed(autoFlowTask, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        removeCallbacks(autoFlowTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer on re-attachment if it was started and not stopped; detaching removes
        // the task but leaves autoFlow set.
        if (autoFlow) {
            removeCallbacks(autoFlowTask);
            postDelayed(autoFlowTask, timeSpan);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoFlowTask);
        super.onDetachedFromWindow();
    }
}

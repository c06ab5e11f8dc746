// Stand-in for the PullToRefresh library, which cannot be had here: a vertical layout holding a
// header, the refreshable view and a footer. Pulling down at the top of the view (or up at its
// end) past the header's height and letting go starts a refresh and tells the listener;
// onRefreshComplete hides the header or footer again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        /**
         * There is no OVERSCROLLING state, which the library has.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    // Both ends, as the app's lists register a listener for each end and label both loading layouts.
    private Mode mode = Mode.BOTH;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean isBeingDragged;
    private float initialY;
    private float lastY;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // The attributes are handed on only to LinearLayout and the refreshable view; the library
        // also reads ptrMode and its other ptr attributes from them.
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        headerLayout = new LoadingLayout(context, false);
        footerLayout = new LoadingLayout(context, true);
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerLayout.setVisibleHeight(0);
        footerLayout.setVisibleHeight(0);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        this.mode = mode;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first item at the top, so that a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last item at the bottom, so that a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (state == State.RESET) {
                headerLayout.setVisibleHeight(0);
                footerLayout.setVisibleHeight(0);
            }
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        // Both layouts are added whatever the mode, unlike the library, which adds the header only
        // when the mode shows a header and the footer only when it shows a footer.
        if (includeStart) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /** Shows the header refreshing and tells the listener, as a pull down would. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = Mode.PULL_FROM_START;
            startRefreshing(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, moves are left to the list so that it keeps scrolling; the
                // library by default intercepts them all, so the list cannot scroll.
                if (isRefreshing()) {
                    break;
                }
                float diff = event.getY() - lastY;
                if (Math.abs(diff) > touchSlop) {
                    if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        lastY = event.getY();
                        isBeingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        lastY = event.getY();
                        isBeingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    initialY = lastY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Refreshing starts even with no listener set, unlike the library, which
                    // starts it only when a listener is set and otherwise resets.
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing(State.REFRESHING);
                    } else if (!isRefreshing()) {
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        int distance = currentMode == Mode.PULL_FROM_END
                ? Math.round(Math.max(0, initialY - lastY) / FRICTION)
                : Math.round(Math.max(0, lastY - initialY) / FRICTION);
        // The header or footer is resized here and the refreshable view shrinks to match; the
        // library instead scrolls the whole layout and animates back.
        layout.setVisibleHeight(distance);
        if (distance >= layout.getContentSize()) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing(State refreshingState) {
        state = refreshingState;
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.setVisibleHeight(layout.getContentSize());
        layout.refreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void reset() {
        state = State.RESET;
        isBeingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        headerLayout.setVisibleHeight(0);
        footerLayout.setVisibleHeight(0);
    }
}

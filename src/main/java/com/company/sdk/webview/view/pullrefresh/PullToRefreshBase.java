/*
 * Adds the wrapped view as a full-size child and watches vertical drags. It takes over a move once
 * the child says it is ready for a pull and the finger is past the touch slop below the down
 * point. On release past four times the slop it sets refreshing and calls the listener. refreshing
 * blocks any further pull until onRefreshComplete.
 */
package com.company.sdk.webview.view.pullrefresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：被包的 view 在顶部时向下拉过一段距离再松手，回调 OnRefreshListener.onRefresh；
 * 刷新完成后由调用方调 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing = false;
    private float downY;

    public PullToRefreshBase(Context context, T refreshableView) {
        super(context);
        this.refreshableView = refreshableView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * 被包的 view 已滚到顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        // Example: with a slop of 8 px, a move 9 px below the down point is intercepted, and
        // release fires a refresh only beyond 32 px.
        return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && isReadyForPull()
                && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing
                && ev.getY() - downY > touchSlop * 4 && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh(this);
        }
        // Returning true keeps the rest of the gesture, including the up event, coming to this
        // view.
        return true;
    }
}

/*
 * ViewGroup that treats child 0 as the header (supplied by a RefreshHeader and inserted at index
 * 0) and child 1 as the content. A downward drag while the content cannot scroll up moves the
 * content down with damping and reports progress to the header. Releasing at progress 1 or more
 * starts a refresh and calls the listener; otherwise the header progress shrinks and the content
 * animates back. setRefreshing(false) also animates the content back. Any state change is deferred
 * until MIN_REFRESHING_TIME after the last pull-started refresh. The header's measured height is
 * the pull distance that triggers a refresh.
 */
package com.company.base.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;

public class PullRefreshLayout extends ViewGroup {
    
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    private static final float ACCELERATE_INTERPOLATION_FACTOR = 1.5F;
    private static final long RETURN_TO_ORIGINAL_POSITION_TIMEOUT = 300;
    
    /**
     * Minimum time in ms between a pull-started refresh and the next state change accepted by
     * setRefreshing.
     */
    private static final long MIN_REFRESHING_TIME = 1000;
    
    /**
     * The content's current top; onLayout adds it, so a relayout during a drag keeps the content
     * where it is. It is reset to 0 when the return animation ends.
     */
    private int mCurrentTargetOffsetTop;
    private final DecelerateInterpolator mDecelerateInterpolator;
    private final AccelerateInterpolator mAccelerateInterpolator;
    
    // Target is the second child view of our container, the first is the header
    private View mTarget;
    /**
     * Fixed at the first ensureTarget; the return animation heads for this top.
     */
    private int mOriginalOffsetTop;
    
    /**
     * Copy of the gesture's down event, which drag distances are measured from. Null means no
     * gesture in progress; it is recycled on up or cancel.
     */
    private MotionEvent mDownEvent;
    private int mTouchSlop;
    /**
     * Scales finger travel before damping, so a 100 px pull moves the content about 44 px.
     */
    private float mRatio = 0.44444445F;
    private boolean mRefreshing = false;
    private int mMediumAnimationDuration;
    /**
     * Stays -1 until the first measure with two children, then holds the header's measured height.
     */
    private float mDistanceToTriggerSync = -1;
    private float mFromPercentage = 0;
    /**
     * Raw, unclamped progress, which may exceed 1; release compares it with 1 to decide whether to
     * refresh.
     */
    private float mCurrPercentage = 0;
    private boolean mDisablePull = false;//是否禁用pull功能
    /**
     * Starts at 0, so the first setRefreshing call always passes the elapsed-time check.
     */
    private long mRefreshStartTime;//开始刷新的时间
    private int mFrom;
    private boolean mIsBeingDragged;
    /**
     * Set when a return animation starts. While set, moves are ignored and nothing is intercepted
     * until the next ACTION_DOWN clears it in onInterceptTouchEvent.
     */
    private boolean mReturningToStart;
    private RefreshHeader mHeader;
    private OnRefreshListener mListener;
    
    /**
     * Reads android:enabled from XML; setEnabled receives true when the attribute is absent.
     */
    private static final int[] LAYOUT_ATTRS = new int[] {
        android.R.attr.enabled
    };
    
    /**
     * Simple constructor to use when creating a PullRefreshLayout from code.
     * @param context
     */
    public PullRefreshLayout(Context context) {
        this(context, null);
    }
    
    /**
     * Constructor that is called when inflating PullRefreshLayout from XML.
     * @param context
     * @param attrs
     */
    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mTouchSlop=ViewConfiguration.get(context).getScaledTouchSlop();
        mMediumAnimationDuration = getResources().getInteger(
                android.R.integer.config_mediumAnimTime);

        setWillNotDraw(false);
        getResources().getDisplayMetrics();

        mDecelerateInterpolator = new DecelerateInterpolator(
                DECELERATE_INTERPOLATION_FACTOR);
        mAccelerateInterpolator = new AccelerateInterpolator(
                ACCELERATE_INTERPOLATION_FACTOR);
        
        // The attribute array is recycled right after its single read, as TypedArray requires.
        final TypedArray a = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        setEnabled(a.getBoolean(0, true));
        a.recycle();
        
        //default header
        setDefaultHeader();
    }

    
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // Drops any pending cancel or return runnable, so none fires from an earlier attachment or
        // while detached.
        removeCallbacks(mCancel);
        removeCallbacks(mReturnToStartPosition);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mReturnToStartPosition);
        removeCallbacks(mCancel);
    }

    /**
     * from is an absolute top. The animation runs on the content view, but it moves the view by
     * offsets in applyTransformation rather than through the Transformation.
     */
    private void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        mFrom = from;
        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(mMediumAnimationDuration);
        mAnimateToStartPosition.setAnimationListener(listener);
        mAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        mTarget.startAnimation(mAnimateToStartPosition);
    }
    
    private final Animation mAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = 0;
            if (mFrom != mOriginalOffsetTop) {
                // Linear from mFrom to the original top over interpolated time: mFrom=120 and an
                // original of 0 give 60 at half time. The offset is relative to the current top,
                // so each frame moves only the remaining difference.
                targetTop = (mFrom + (int)((mOriginalOffsetTop - mFrom) * interpolatedTime));
            }
            int offset = targetTop - mTarget.getTop();
            final int currentTop = mTarget.getTop();
            // Clamps the move so the content's top never goes above 0.
            if (offset + currentTop < 0) {
                offset = 0 - currentTop;
            }
            setTargetOffsetTopAndBottom(offset);
        }
    };
    
    
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }
    
    /**
     * No-op listener, so the listeners below override only onAnimationEnd.
     */
    private class BaseAnimationListener implements Animation.AnimationListener {
        @Override public void onAnimationStart(Animation animation) {
        }
        
        @Override public void onAnimationEnd(Animation animation) {
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Zero only clears the stored progress without telling the header. Other values are stored raw
     * and passed on capped at 1: 1.3 is stored as 1.3, but the header gets 1.
     */
    private void setTriggerPercentage(float percent) {
        if(percent == 0){
            mCurrPercentage = 0;
        }else{
            mCurrPercentage = percent;
            percent = percent >= 1 ? 1 : percent;
            mHeader.setTriggerPercentage(percent);
        }
    }
    
    public static interface OnRefreshListener {
        public void onRefresh();
    }
    
    /**
     * Set whether the refresh state is shown. A change is delayed until at least
     * MIN_REFRESHING_TIME has passed since the last refresh started.
     */
    public void setRefreshing(final boolean refreshing) {
        // A call matching the current state is ignored. If a refresh started 400 ms ago, the
        // change is reposted for 600 ms later.
        if (mRefreshing != refreshing) {
            final long elapsed = System.currentTimeMillis() - mRefreshStartTime;
            if (elapsed > MIN_REFRESHING_TIME) {
                // The return runnable needs mTarget, so the content is resolved first.
                ensureTarget();
                mCurrPercentage = 0;
                mRefreshing = refreshing;
                mHeader.setRefreshing(refreshing);
                // Stopping animates the content from wherever the pull left it back to its
                // original top.
                if (!mRefreshing) {
                    mReturnToStartPosition.run();
                }
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-runs the whole check; if the state already matches by then, nothing
                        // happens.
                        setRefreshing(refreshing);
                    }
                }, MIN_REFRESHING_TIME - elapsed);
            }
        }
    }
    
    /**
     * @return Whether the PullRefreshLayout is actively showing refresh
     *         progress.
     */
    public boolean isRefreshing() {
        return mRefreshing;
    }
    
    
    /**
     * Child 1 is cached on first need, and the original top is fixed from it. With fewer than two
     * children getChildAt returns null and the getTop call throws.
     */
    private void ensureTarget() {
        if (mTarget == null) {
            mTarget = getChildAt(1);
            mOriginalOffsetTop = mTarget.getTop() + getPaddingTop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Nothing is laid out until the content (child 1) is there, as onMeasure measures
        // nothing before then either.
        if (getChildCount() < 2) {
            return;
        }
        
        final int childLeft = getPaddingLeft();
        // Includes the current drag offset, so a relayout does not snap the content back.
        final int childTop = mCurrentTargetOffsetTop + getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();

        final View child0 = getChildAt(0);
        // The header is pinned at the top padding with its own measured height. Being child 0, it
        // is drawn first, so the content covers it until pulled down.
        child0.layout(childLeft, getPaddingTop(), childLeft + childWidth, getPaddingTop() + child0.getMeasuredHeight());
        final View child = getChildAt(1);
        child.layout(childLeft, childTop, childLeft + childWidth, childTop
                + childHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this layout's own size from the specs before the children are measured against it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //假设child0是header, child1是child
        if(getChildCount() > 1){
            measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
            // The trigger distance follows the header's height, so a taller header needs a longer
            // pull.
            mDistanceToTriggerSync = getChildAt(0).getMeasuredHeight();
            // The content gets exactly the padded area, independent of the header.
            getChildAt(1).measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), 
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    public boolean canChildScrollUp() {
        boolean canScrollUp;
        // Older platforms have no canScrollVertically, so a list counts as scrollable when it is
        // past its first item or its first child is clipped by the top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                canScrollUp = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                                .getChildAt(0)
                                .getTop() < absListView.getPaddingTop());
            } else {
                canScrollUp = mTarget.getScrollY() > 0;
            }
        } else {
            canScrollUp = ViewCompat.canScrollVertically(mTarget, -1);
        }
        return canScrollUp;
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisablePull) {
            return false;
        }
        ensureTarget();
        
        boolean handled = false;
        if (mReturningToStart && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mReturningToStart = false;
        }
        // The layout's own onTouchEvent decides interception. It returns true only once a drag is
        // under way, so taps and sideways moves reach the children. While refreshing it returns
        // true, so at the top of the content every event is intercepted.
        if (isEnabled() && !mReturningToStart && !canChildScrollUp()) {
            handled = onTouchEvent(ev);
        }
        
        if (!handled) {
            handled = super.onInterceptTouchEvent(ev);
        }
        return handled;
    }
    
    /**
     * Children's requests are dropped, so no child can stop this layout from intercepting.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Nope.
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisablePull) {
            return false;
        }
        // Every event is consumed but ignored during a refresh, so no new pull can start.
        if (mRefreshing) {
            return true;
        }
        
        final int action = event.getAction();
        boolean handle = false;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                boolean doCancel = true;
                if (mDownEvent != null) {
                    // On release past the trigger the content stays pulled down with no return
                    // animation until setRefreshing(false) is called.
                    if (mCurrPercentage >= 1) {
                        doCancel = false;
                        startRefresh();
                    }
                    mDownEvent.recycle();
                    mDownEvent = null;
                }
                mIsBeingDragged = false;
                if (doCancel) {
                    // Removes any pending cancel and runs it immediately, so the reset happens
                    // once.
                    removeCallbacks(mCancel);
                    mCancel.run();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mCurrPercentage = 0;
                // A copy is kept because the framework reuses the event object after dispatch.
                mDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownEvent == null || mReturningToStart) {
                    break;
                }

                float y = event.getY();
                float yDiff = y - mDownEvent.getY();
                // A drag starts only after moving down more than the touch slop and further
                // vertically than horizontally; upward moves never start one.
                if (!mIsBeingDragged && yDiff > mTouchSlop) {
                    float x = event.getX();
                    float xDiff = x - mDownEvent.getX();
                    if (Math.abs(yDiff) > Math.abs(xDiff)) {
                        mIsBeingDragged = true;
                    }
                }

                // The distance still includes the slop, so the content starts moving a little
                // below the finger's start point.
                yDiff *= mRatio;
                if (mIsBeingDragged) {
                  // AccelerateInterpolator(1.5) cubes its input. With a 120 px header, a 135 px
                  // pull gives 60/120=0.5, so progress is 0.125; a 270 px pull gives exactly 1.
                  float percent = mAccelerateInterpolator.getInterpolation(yDiff / mDistanceToTriggerSync);
                  setTriggerPercentage(percent);
                  updateContentOffsetTop(yDiff);
                  handle = true;
                }
                break;
        }
        return handle;
    }
    
    /**
     * Used when a refresh ends; it moves only the content and leaves the header's progress as it
     * was.
     */
    private final Runnable mReturnToStartPosition = new Runnable() {
        
        @Override
        public void run() {
            mReturningToStart = true;
            animateOffsetToStartPosition(mCurrentTargetOffsetTop + getPaddingTop(),
                    mReturnToStartPositionListener);
        }
    };
    
    private final Runnable mCancel = new Runnable() {
        @Override
        public void run() {
            
            // The header's progress shrink and the content's return start together, both over the
            // medium animation duration.
            mReturningToStart = true;
            if (mHeader != null) {
                mFromPercentage = mCurrPercentage;
                mShrinkTrigger.setDuration(mMediumAnimationDuration);
                mShrinkTrigger.setAnimationListener(mShrinkAnimationListener);
                mShrinkTrigger.reset();
                mShrinkTrigger
                        .setInterpolator(mDecelerateInterpolator);
                // The shrink animation is run on the layout itself only to get per-frame
                // callbacks; its transformation only feeds the header.
                startAnimation(mShrinkTrigger);
            }
            animateOffsetToStartPosition(mCurrentTargetOffsetTop + getPaddingTop(),
                    mReturnToStartPositionListener);
            
            
        }
    };
    
    private Animation mShrinkTrigger = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear to 0 from the raw start value, which may exceed 1: starting at 1.3, the
            // header gets 0.65 at half time.
            float percent = mFromPercentage
                    + ((0 - mFromPercentage) * interpolatedTime);
            mHeader.setTriggerPercentage(percent);
        }
    };
    
    /**
     * The start time is recorded after setRefreshing(true), so that call is checked against the
     * previous refresh's start; a refresh less than 1 s after the last one is deferred, while the
     * listener is still called at once.
     */
    private void startRefresh() {
        removeCallbacks(mCancel);
        setRefreshing(true);
        mRefreshStartTime = System.currentTimeMillis();
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Negative targets become 0. Beyond the trigger distance growth is square-root damped: with a
     * distance of 120, a target of 480 gives 120*sqrt(4)=240.
     */
    private void updateContentOffsetTop(float targetTop) {
        final int currentTop = mTarget.getTop();

        if (targetTop < 0) {
            targetTop = 0;
        }
        int dampedTop=(int)targetTop;//变形后的长度,默认是targetTop
        
        if (targetTop > mDistanceToTriggerSync) {
            dampedTop=(int) (mDistanceToTriggerSync * Math.sqrt(targetTop / mDistanceToTriggerSync));
        }

        int offset = dampedTop - currentTop;
        setTargetOffsetTopAndBottom(offset);
    }

    /**
     * offsetTopAndBottom moves the view without a layout pass; older platforms also need an
     * explicit invalidate to redraw. The new top is then recorded for onLayout.
     */
    private void setTargetOffsetTopAndBottom(int offset) {
        mTarget.offsetTopAndBottom(offset);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mTarget.invalidate();
        }
        mCurrentTargetOffsetTop = mTarget.getTop();
    }
    
    private void updatePositionTimeout() {
        removeCallbacks(mCancel);
        postDelayed(mCancel, RETURN_TO_ORIGINAL_POSITION_TIMEOUT);
    }
    
    private final Animation.AnimationListener mReturnToStartPositionListener = new BaseAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the target content has returned to its start position, reset
            // the target offset to 0
            mCurrentTargetOffsetTop = 0;
        }
    };
    
    private final Animation.AnimationListener mShrinkAnimationListener = new BaseAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Clears the progress after the shrink, so the next gesture starts from 0.
            mCurrPercentage = 0;
        }
    };
    
    
    private void setDefaultHeader() {
        setHeader(new DefaultRefreshHeader());
    }
    
    public void setHeader(RefreshHeader header) {
        if (mHeader != null) {
            // The old view is found by asking the old header for it again, which only works if
            // that header returns the same instance each time.
            removeView(mHeader.getView(getContext(), this));
        }
        mHeader = header;
        // Index 0 keeps the header as child 0, which measure and layout assume.
        addView(mHeader.getView(getContext(), this), 0);
    }
    
    /**
     * Blocks both interception and this layout's own touch handling; it does not end a refresh
     * already running.
     */
    public void disablePull(boolean disable) {
        mDisablePull = disable;
    }
    
    
}

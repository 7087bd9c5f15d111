/*
 * Draws a stroked clock whose long hand turns 3.6 degrees per percent of a 0–100 value, with a
 * bar-and-stem mark above the dial. The mark sits at the top padding until the percent reaches 100
 * while not refreshing, then drops to touch the circle. startRefresh is accepted only at that
 * point; it posts a runnable that keeps turning the hand backward until stopRefresh removes it and
 * resets the percent to 0. All geometry and paint setup happen in onSizeChanged, so anything drawn
 * before the first size change uses radius 50, centre 0,0 and an unconfigured Paint.
 */
package com.company.base.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 简单的计时界面，0%的时候指针指向上
 *
 */
public class ClockProgressView extends View {

    private static final float HEADBAR_RATIO=0.35f;//顶部指针框的长度
    private static final float LONGHAND_RATIO=0.5f*1.6f;//长针指针长度
    private static final float SHORTHAN_RATIO=0.5f;//短针指针长度
    private static final float STROKE_WIDTH_RATIO=0.08f;//线宽比例

    private static final int REFRESH_STEP = 4;//刷新进度跳动的步长
    /**
     * DefaultRefreshHeader sends percentage*100 truncated to int, and PullRefreshLayout caps the
     * percentage at 1, so only a full pull reaches exactly 100.
     */
    private static final int REFRESH_THRESHOLD = 100;//出现刷新符号的阀值 0~100
    private static final long REFRESH_INTERVAL = 50;//刷新时指针跳动的间隔(ms)
    
    //大小
    private float mRadius = 50;
    //中心坐标
    private float mCx,mCy;
    //是否正在刷新
    private boolean mRefreshing = false;
    //标志位
    private int mPercent = 0;//0-100的值标识时钟显示

    /**
     * One Paint is shared by every stroke; initPaint scales its stroke width to the radius.
     */
    private Paint mPaint = new Paint();

    //正在刷新中的画面
    private Runnable mRefershingRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run steps the long hand back 4 percent, which is 14.4 degrees, redraws and
            // runs again after REFRESH_INTERVAL until stopRefresh removes it.
            mPercent-=REFRESH_STEP;
            invalidate();
            // mPercent keeps falling below 0 while refreshing; sin and cos wrap every 360 degrees,
            // so the hand simply keeps turning.
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public ClockProgressView(Context context) {
        super(context);
    }

    public ClockProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle's diameter takes 0.8 of the padded height, which leaves room above it for the
        // mark: with h=100 and no padding, r=40, the stroke width is 3.2, and mCy=100-40-3.2=56.8,
        // so the circle spans 16.8 to 96.8.
        mRadius = (h-getPaddingTop()-getPaddingBottom())/2.5f;
        mCx=w/2f;
        mCy=h-getPaddingBottom()-mRadius-mRadius*STROKE_WIDTH_RATIO;
        // The stroke width depends on the new radius, so the paint must be reconfigured after it
        // is computed.
        initPaint();
    }

    private void initPaint() {
        mPaint.setColor(0xffff0000);
        mPaint.setStrokeWidth(mRadius*STROKE_WIDTH_RATIO);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制时钟外表
        canvas.drawCircle(mCx,mCy, mRadius, mPaint);
        
        //绘制刻度
        if(mPercent >=REFRESH_THRESHOLD && !mRefreshing){
            // In the ready state the bar sits r*0.175 above the circle top and the stem joins the
            // two. For r=40 that is y=16.8-7=9.8, with the bar running from mCx-14 to mCx+14.
            canvas.drawLine(mCx-mRadius*HEADBAR_RATIO, mCy-mRadius-mRadius*HEADBAR_RATIO/2, mCx+mRadius*HEADBAR_RATIO, mCy-mRadius-mRadius*HEADBAR_RATIO/2, mPaint);
            canvas.drawLine(mCx, mCy-mRadius, mCx, mCy-mRadius-mRadius*HEADBAR_RATIO/2, mPaint);
        }else{
            // Otherwise the bar hugs the top padding, offset by half a stroke (1.6 for r=40), and
            // the stem hangs r*0.35 below it (to 15.6), so it does not touch the circle.
            canvas.drawLine(mCx-mRadius*HEADBAR_RATIO, getPaddingTop()+mRadius*STROKE_WIDTH_RATIO/2, mCx+mRadius*HEADBAR_RATIO, getPaddingTop()+mRadius*STROKE_WIDTH_RATIO/2, mPaint);
            canvas.drawLine(mCx, getPaddingTop()+mRadius*STROKE_WIDTH_RATIO/2, mCx, getPaddingTop()+mRadius*HEADBAR_RATIO+mRadius*STROKE_WIDTH_RATIO/2, mPaint);
        }
        //绘制短针
        canvas.drawLine(mCx,mCy, mCx, mCy-mRadius*SHORTHAN_RATIO,mPaint);
        //绘制长针
        double hour_in_radian = Math.toRadians(mPercent*3.6f);
        float stopx = (float) (mCx+mRadius*LONGHAND_RATIO * Math.sin(hour_in_radian));  
        float stopy = (float) (mCy- mRadius*LONGHAND_RATIO * Math.cos(hour_in_radian));  
        canvas.drawLine(mCx,mCy, stopx, stopy,mPaint);
    }

    /**
     * Ignored while refreshing, so pull updates cannot fight the refresh animation; stopRefresh is
     * what re-enables it.
     */
    public void setPercent(int ratio){
        if(!mRefreshing){
            mPercent = ratio;
            invalidate();
        }
    }
    
    public void startRefresh(){
        // Below the threshold, or if already refreshing, the call does nothing and mRefreshing
        // stays false, so no second runnable is ever posted.
        if(mPercent >=REFRESH_THRESHOLD  && !mRefreshing){
            mRefreshing = true;
            post(mRefershingRunnable);
        }
    }
    
    public void stopRefresh(){
        // Removing the runnable before resetting stops any further step from running after the
        // reset; the call is harmless when no refresh is running.
        removeCallbacks(mRefershingRunnable);
        mPercent = 0;
        mRefreshing = false;
        invalidate();
    }
}

/*
 * Shows a bitmap scaled to fit and centred in the view, dims everything outside a square selection
 * frame, and lets the user drag the frame or pull its corners to resize it as a square;
 * getSelectedRect maps the frame back to bitmap pixels. setFaceBitmap stores the bitmap and
 * redraws, and the first onDraw with it runs initFaceView, which sets the fit scale, the image's
 * on-screen rectangle and a centred 600-pixel frame. init must run before that draw, since it
 * creates the rectangle array and the frame paint. The frame is the same object as the first
 * stored rectangle, so moving it moves the undimmed hole.
 */
package com.company.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImage extends View {

	private Paint paint = new Paint();
	private Paint paintText = new Paint();
	
	private Bitmap mFaceBitmap;
	private float mFaceBitmapWidth;
	private float mFaceBitmapHeight;
	
	/**
	 * Semi-transparent black in ARGB, painted over the area outside the selection.
	 */
	private static final int semitrans = 0x88000000 ;
	/**
	 * picture candidates parameters
	 */
	private Paint mPaintPicture = new Paint();
	private boolean mHighlightPictureRect = false;
	/**
	 * Selection rectangles in view coordinates; onDraw leaves these areas undimmed.
	 */
	private Rect[] mPictureRects = null;
	private int mPictureNum = 0;
	
	private static final int ColorCircle = 0xFFFF8040;
	private Paint mPaintFocusRect = null;
	/**
	 * The current selection frame in view pixels. It stays null until the first draw that lays out
	 * a bitmap.
	 */
	private Rect mFocusRect = null;
	
	/**
	 * Bounds of the scaled image inside the view, set by setRectsInfo; every move and stretch is
	 * kept within them.
	 */
	private int mLeftOffset = 0;
	private int mTopOffset = 0;
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	
	private static final int RADIUS =  40;
	/**
	 * The smallest side a stretch may leave, twice the corner touch radius: 80 pixels.
	 */
	private static final int MIN_RECT_LENGTH = RADIUS * 2;
	
	public enum PointHit{
		NONE,
		UPPER_LEFT,
		UPPER_RIGHT,
		LOWER_LEFT,
		LOWER_RIGHT
	}
	
	public enum ActionState{
		NONE,
		MOVE,
		STRETCH
	}
	
	/**
	 * The corner grabbed on touch down and the gesture chosen for it; both persist across move
	 * events until ACTION_UP.
	 */
	private PointHit mPointHit = PointHit.NONE;
	/**
	 * The last touch position. It is updated after every move, so each step uses the delta from
	 * the previous event.
	 */
	private Point mPtDown = new Point();
	private ActionState mState = ActionState.NONE;
	
	private boolean mbEnableTouch = true;
	
	public CropImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CropImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CropImage(Context context) {
		super(context);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public void init(){
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		paint.setColor(Color.rgb(0x00, 0x00, 0x00));
		paintText.setColor(Color.WHITE);

    	// There is only one slot, so setRectsInfo can take at most one rectangle.
    	mPictureRects = new Rect[1];
    	for(int i=0;i<mPictureRects.length;i++)
    	{
    		mPictureRects[i] = new Rect();
    	}
		mPaintPicture = new Paint();
		mPaintPicture.setColor(semitrans);
		
		mPaintFocusRect = new Paint();
		mPaintFocusRect.setStrokeWidth(2.0f);
		mPaintFocusRect.setStyle(Paint.Style.STROKE);
		mPaintFocusRect.setColor(ColorCircle);
		
		// getWidth and getHeight return 0 before layout; initFaceView reads them again at the
		// first draw.
		mViewWidth = getWidth();
		mViewHeight = getHeight();
		
		mbEnableTouch = true;
	}
	
	public void setRectColor(int nColor)
	{
		mPaintFocusRect.setColor(nColor);
		invalidate();
	}
	
	/**
	 * Returns the first corner whose square of half-side noffset contains the point, checked in
	 * the order upper-left, upper-right, lower-left, lower-right. For example, with the frame at
	 * left 240, top 660 and an offset of 40, a touch at (270, 690) hits UPPER_LEFT.
	 */
	private PointHit hitTest(Rect rc, int nx, int ny, int noffset)
	{
		if (nx <= rc.left+noffset && nx >= rc.left-noffset
				&& ny <= rc.top+noffset && ny >= rc.top-noffset)
		{
			return PointHit.UPPER_LEFT;
		}
		if (nx <= rc.right+noffset && nx >= rc.right-noffset
				&& ny <= rc.top+noffset && ny >= rc.top-noffset)
		{
			return PointHit.UPPER_RIGHT;
		}
		if (nx <= rc.left+noffset && nx >= rc.left-noffset
				&& ny <= rc.bottom+noffset && ny >= rc.bottom-noffset)
		{
			return PointHit.LOWER_LEFT;
		}
		if (nx <= rc.right+noffset && nx >= rc.right-noffset
				&& ny <= rc.bottom+noffset && ny >= rc.bottom-noffset)
		{
			return PointHit.LOWER_RIGHT;
		}
		
		return PointHit.NONE;
	}
	
	public Bitmap getSelectedRect(Bitmap bmp)
	{
		// Before the first draw with a bitmap there is no frame, so there is nothing to crop.
		if (null == mFocusRect)
		{
			return null;
		}
		
		// Example: a 1080x1920 view and a 2160x2160 bitmap give scale 0.5 and image top 420. A
		// frame at (240, 660, 840, 1260) then maps to (480, 480, 1680, 1680) in bitmap pixels.
		int left = (int)transCoordViewToOriImageX(mFocusRect.left);
		int top = (int)transCoordViewToOriImageY(mFocusRect.top);
		int right = (int)transCoordViewToOriImageX(mFocusRect.right);
		int bottom = (int)transCoordViewToOriImageY(mFocusRect.bottom);

		Rect rc = new Rect(left, top, right, bottom);
		return BitmapUtils.bitmapCrop(bmp, rc);
	}
	
	/**
	 * Inverts the layout from initFaceView by subtracting the image's on-screen origin, then
	 * undoing the scale.
	 */
	private float transCoordViewToOriImageX(float fviewx)
	{
		return (fviewx-mFaceRect.left)/mFaceScale;
	}
	
	private float transCoordViewToOriImageY(float fviewy)
	{
		return (fviewy-mFaceRect.top)/mFaceScale;
	}
	
	/**
	 * Face rect information
	 */
	public void setRectsInfo(int num, Rect[] arcRects){
		// Relies on mFaceScale and the view size already set by initFaceView. With the example
		// above, the image spans 1080x1080 at left offset 0 and top offset 420, and these become
		// the drag bounds.
		int nOriImageWidth = (int)mFaceBitmapWidth;
		int nOriImageHeight = (int)mFaceBitmapHeight;
		
    	MSize szOriImage = new MSize(nOriImageWidth, nOriImageHeight);
		mHighlightPictureRect = true;
		mPictureNum = num;
		
		// num must not exceed the length of mPictureRects, or the loop writes past the array.
		if (mPictureNum > 0)
    	{
			int nImageHeight = Math.round(szOriImage.height*mFaceScale);
			mImageWidth = Math.round(szOriImage.width*mFaceScale);
			mImageHeight = nImageHeight;
			mLeftOffset = (mViewWidth-mImageWidth)/2;
			mTopOffset = (mViewHeight-mImageHeight)/2;
			
			Rect rcScale = new Rect();
			
			for(int i=0;i<mPictureNum;i++)
			{
				rcScale.left = (arcRects[i].left*(mImageWidth))/szOriImage.width;
				rcScale.right = (arcRects[i].right*(mImageWidth))/szOriImage.width;
				rcScale.top = (arcRects[i].top*(nImageHeight))/szOriImage.height;
				rcScale.bottom = (arcRects[i].bottom*(nImageHeight))/szOriImage.height;

				mPictureRects[i] = arcRects[0];
			}

			mFocusRect = mPictureRects[0];
    	}
		
		invalidate();
	}
	
	/**
	 * Finds the stored rectangle whose centre is nearest the frame's centre by squared distance.
	 * Ties keep the lower index, and -1 means there is no frame or no rectangles.
	 */
	public int getClosestRect()
	{
		int nFocusIdx = -1;
		if (null == mFocusRect || null == mPictureRects)
		{
			return nFocusIdx;
		}
		
		int cx = (mFocusRect.left+mFocusRect.right)/2;
		int cy = (mFocusRect.top+mFocusRect.bottom)/2;

		int mindis = 0;
		for (int i=0; i<mPictureRects.length; i++)
		{
			int x = (mPictureRects[i].left+mPictureRects[i].right)/2;
			int y = (mPictureRects[i].top+mPictureRects[i].bottom)/2;
			
			int dis = (x-cx)*(x-cx)+(y-cy)*(y-cy);
			if (0 == i || dis < mindis)
			{
				mindis = dis;
				nFocusIdx = i;
			}
		}
		
		return nFocusIdx;
	}
	
	/**
	 * Hides the overlay and makes onTouchEvent skip its gesture handling; the frame itself is
	 * kept.
	 */
	public void resetView(){
		mHighlightPictureRect = false;
		mPictureNum = 0;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);

    	// Layout runs once, on the first draw that has a usable bitmap.
    	if ( null != mFaceBitmap && !mFaceBitmap.isRecycled() && mFaceState == STATE_NONE )
    	{
    		initFaceView();
    	}
		
		canvas.save();
    	/**
    	 * draw face bitmap
    	 */
    	{
    		if (mFaceState != STATE_NONE
    				&& mFaceBitmap != null
    				&& !mFaceBitmap.isRecycled())
    		{
    			canvas.drawBitmap(mFaceBitmap, null, mFaceRect, null);
    		}	
    	}
    	
		if (mHighlightPictureRect && mPictureNum > 0)
		{
			if (null != mFocusRect) {
				canvas.drawRect(mFocusRect.left, mFocusRect.top,
						mFocusRect.right - 1, mFocusRect.bottom - 1,
						mPaintFocusRect);
			}
			
			// The outline is drawn before any clipping. Clipping each rectangle away with
			// DIFFERENCE then makes the full-view mask below cover only what lies outside the
			// selection.
			for (int i=0; i<mPictureNum; i++)
			{
				canvas.clipRect(mPictureRects[i].left,
						mPictureRects[i].top,
						mPictureRects[i].right,
						mPictureRects[i].bottom,
						Region.Op.DIFFERENCE);
			}
			canvas.drawRect(0, 0, mViewWidth, mViewHeight, mPaintPicture);
		}
	}
	//////////////////////////////////////////////////////
	/**
	 * parameter of face view
	 */
	private static final int STATE_NONE = 0x1000;
	private static final int STATE_INIT = 0x1001;
	private static final int STATE_PAN = 0x1002;
	private static final int STATE_ZOOM = 0x1003;
	private static final int STATE_ADJUST = 0x1004;
	private static final int STATE_ANIMATION = 0x1005;
	private static final int STATE_FLING = 0x1006;
	
	private float mFaceScale = 1.0f;
	private RectF mFaceRect = new RectF();
	private RectF mDstRect = new RectF();
	private float mFitInScale = 1.0f;
	
	/**
	 * Moves from STATE_NONE to STATE_INIT once. A later setFaceBitmap only swaps the drawn bitmap
	 * and keeps the first layout.
	 */
	private int mFaceState = STATE_NONE;
	
	private void initFaceView(){
		
    	if (mFaceState == STATE_NONE && mFaceBitmap != null)
    	{
			mFaceBitmapWidth = mFaceBitmap.getWidth();
			mFaceBitmapHeight = mFaceBitmap.getHeight();
		
			mViewWidth = getWidth();
			mViewHeight = getHeight();
    		
    		mFitInScale = fitView(mFaceBitmap, true);
    		mFaceScale = mFitInScale;
    		
    		// Centres the scaled bitmap; with the example, left is 540 - 1080*0.5 = 0 and top is
    		// 960 - 540 = 420.
    		mFaceRect.left = mViewWidth/2 - (mFaceBitmapWidth/2.f)*mFaceScale;
    		mFaceRect.top = mViewHeight/2 - (mFaceBitmapHeight/2.f)*mFaceScale;
    		mFaceRect.right = mFaceRect.left + mFaceBitmapWidth*mFaceScale;
    		mFaceRect.bottom = mFaceRect.top + mFaceBitmapHeight*mFaceScale;
    		
    		Rect[] arcRects = new Rect[1];
    		// The frame side is in view pixels, and the frame is centred on the view rather than
    		// on the image.
    		int rectSize = 600;
    		int left = (getWidth()-rectSize)/2;
    		int top = (getHeight()-rectSize)/2;
    		Rect rc = new Rect(left, top, left+rectSize, top+rectSize);
    		arcRects[0] = rc;
    		setRectsInfo(1, arcRects);
    		
			mFaceState = STATE_INIT;
    	}
    }
    
    /**
   	 * fit image view
   	 * @param src
   	 * @param bfitIn
   	 * @return
   	 */
    private float fitView(Bitmap src, boolean bfitIn){
    	float fres = 1.0f;
    	float nbmpWidth = src.getWidth();
    	float nbmpHeight = src.getHeight();
    	
    	float nviewWidth = getWidth();
    	float nviewHeight = getHeight();
    	
    	// Fit-in takes the smaller ratio so the whole bitmap is visible; otherwise the larger
    	// ratio fills the view. For a 1080x1920 view and a 2160x2160 bitmap the ratios are 0.5 and
    	// about 0.889, so fit-in gives 0.5.
    	if (bfitIn){
	    	if ((nviewWidth/nbmpWidth) < (nviewHeight/nbmpHeight)){
	    		fres = nviewWidth/nbmpWidth;
	    	}
	    	else{
	    		fres = nviewHeight/nbmpHeight;
	    	}
    	}
    	else{
	    	if ((nviewWidth/nbmpWidth) > (nviewHeight/nbmpHeight)){
	    		fres = nviewWidth/nbmpWidth;
	    	}
	    	else{
	    		fres = nviewHeight/nbmpHeight;
	    	}
    	}
    	return fres;
    }
    
    /**
     * set face bitmap
     * @param bitmap
     */
	public void setFaceBitmap(Bitmap bitmap){
		// A null bitmap is ignored and the current one stays.
		if (bitmap != null){
			mFaceBitmap = bitmap;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While touch is enabled, the final return true consumes every event, even when no overlay
		// is shown.
		if(!mbEnableTouch)
		{
			return false;
		}
    	if (mHighlightPictureRect && mPictureNum > 0)
    	{
    		switch(event.getAction()){
    		case MotionEvent.ACTION_DOWN:
			{
				// The corner test runs first, so a touch near a corner resizes the frame rather
				// than moving it.
				mPointHit = hitTest(mFocusRect, (int)event.getX(), (int)event.getY(), RADIUS);
				if (PointHit.NONE != mPointHit)
    			{
            		mPtDown.x = (int)event.getX();
            		mPtDown.y = (int)event.getY();
            		mState = ActionState.STRETCH;
    			}
				else if (mFocusRect.contains((int)event.getX(), (int)event.getY()))
				{
            		mPtDown.x = (int)event.getX();
            		mPtDown.y = (int)event.getY();
            		mState = ActionState.MOVE;
            		invalidate();
				}
            	else
            	{
            		// Outside the frame, touching another stored rectangle makes it the frame and
            		// starts a move; otherwise the gesture does nothing.
            		boolean bHitOther = false;
	            	for(int i=0;i<mPictureNum;i++)
	            	{
	            		if (mPictureRects[i].contains((int)event.getX(), (int)event.getY()))
	            		{
	            			mState = ActionState.MOVE;
	            			mFocusRect = mPictureRects[i];
	            			mPtDown.x = (int)event.getX();
	            			mPtDown.y = (int)event.getY();
	            			invalidate();
	            			bHitOther = true;
	            			break;
	            		} 
	            	}
	            	if (!bHitOther)
	            	{
	            		mState = ActionState.NONE;
	            	}
            	}
    			break;
			}
    		case MotionEvent.ACTION_UP:
			{
				mState = ActionState.NONE;
				mPointHit = PointHit.NONE;
    			break;
			}
    		case MotionEvent.ACTION_MOVE:
			{
				if (ActionState.MOVE == mState)
				{
					int offx = (int)event.getX() - mPtDown.x;
					int offy = (int)event.getY() - mPtDown.y;
					
					// Shortens the step so the frame stays inside the image. For example, with
					// left at 10, the image's left edge at 0 and offx of -30, offx becomes -10.
					if (mFocusRect.left + offx < mLeftOffset)
					{
						offx = mLeftOffset - mFocusRect.left;
					}
					else if (mFocusRect.right + offx > mLeftOffset + mImageWidth)
					{
						offx = (mLeftOffset + mImageWidth)-mFocusRect.right;
					}
					
					if (mFocusRect.top + offy < mTopOffset)
					{
						offy = mTopOffset - mFocusRect.top;
					}
					else if (mFocusRect.bottom + offy > mTopOffset + mImageHeight)
					{
						offy = (mTopOffset + mImageHeight) - mFocusRect.bottom;
					}
					
					mFocusRect.left += offx;
					mFocusRect.right += offx;
					mFocusRect.top += offy;
					mFocusRect.bottom += offy;
					
                    // The anchor follows the finger even when the step was shortened, so the frame
                    // keeps its new gap from the finger.
                    mPtDown.x = (int)event.getX();
                    mPtDown.y = (int)event.getY();
                    
                    invalidate();
				}
				else if(ActionState.STRETCH == mState
						&& PointHit.NONE != mPointHit)
				{
					int offx = (int)event.getX() - mPtDown.x;
					int offy = (int)event.getY() - mPtDown.y;
					if (PointHit.UPPER_LEFT == mPointHit)
					{
						// Upper-left and lower-right react only to drags where both deltas have
						// the same sign. The larger delta is copied to the other axis to keep the
						// frame square; for example, offx 6 and offy 2 become 6 and 6.
						if ((offx > 0 && offy > 0)
								|| (offx < 0 && offy < 0))
						{
							if (Math.abs(offx) > Math.abs(offy))
							{
								offy = offx;
							}
							else
							{
								offx = offy;
							}

							// The whole step is dropped, not shortened, if the corner would leave
							// the image or make the side about 80 pixels or less.
							if (mFocusRect.left + offx >= mLeftOffset
								&& mFocusRect.left + offx < mFocusRect.right - MIN_RECT_LENGTH
								&& mFocusRect.top + offy >= mTopOffset
								&& mFocusRect.top + offy < mFocusRect.bottom - MIN_RECT_LENGTH)
							{
								mFocusRect.left += offx;
								mFocusRect.top += offy;
							}
						}
					}
					else if (PointHit.UPPER_RIGHT == mPointHit)
					{
						// Upper-right and lower-left need deltas of opposite sign, and the larger
						// one is mirrored onto the other axis. For example, offx 5 and offy -2
						// become 5 and -5, growing the frame up and to the right.
						if ((offx > 0 && offy < 0)
								|| (offx < 0 && offy > 0))
						{
							if (Math.abs(offx) > Math.abs(offy))
							{
								offy = -offx;
							}
							else
							{
								offx = -offy;
							}
							
							if (mFocusRect.right + offx >= mFocusRect.left + MIN_RECT_LENGTH
									&& mFocusRect.right + offx < mLeftOffset + mImageWidth
									&& mFocusRect.top + offy >= mTopOffset
									&& mFocusRect.top + offy < mFocusRect.bottom - MIN_RECT_LENGTH)
							{
								mFocusRect.right += offx;
								mFocusRect.top += offy;
							}
						}
					}
					else if (PointHit.LOWER_LEFT == mPointHit)
					{
						if ((offx > 0 && offy < 0)
								|| (offx < 0 && offy > 0))
						{
							if (Math.abs(offx) > Math.abs(offy))
							{
								offy = -offx;
							}
							else
							{
								offx = -offy;
							}
							
							if (mFocusRect.left + offx >= mLeftOffset
									&& mFocusRect.left + offx < mFocusRect.right - MIN_RECT_LENGTH
									&& mFocusRect.bottom + offy >= mFocusRect.top + MIN_RECT_LENGTH
									&& mFocusRect.bottom + offy < mTopOffset + mImageHeight)
							{
								mFocusRect.left += offx;
								mFocusRect.bottom += offy;
							}
						}
					}
					else if (PointHit.LOWER_RIGHT == mPointHit)
					{
						if ((offx > 0 && offy > 0)
								|| (offx < 0 && offy < 0))
						{
							if (Math.abs(offx) > Math.abs(offy))
							{
								offy = offx;
							}
							else
							{
								offx = offy;
							}
							
							if (mFocusRect.right + offx >= mFocusRect.left + MIN_RECT_LENGTH
									&& mFocusRect.right + offx < mLeftOffset + mImageWidth
									&& mFocusRect.bottom + offy >= mFocusRect.top + MIN_RECT_LENGTH
									&& mFocusRect.bottom + offy < mTopOffset + mImageHeight)
							{
								mFocusRect.right += offx;
								mFocusRect.bottom += offy;
							}
						}
					}
					
            		// The anchor moves even when a step was rejected, so a rejected piece of the
            		// drag is not applied later.
            		mPtDown.x = (int)event.getX();
            		mPtDown.y = (int)event.getY();
					invalidate();
				}
				
				break;
			}
    		}	
    	}
		
		return true;
	}
}

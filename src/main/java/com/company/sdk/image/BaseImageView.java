/*
 * An ImageView that can draw its bitmap clipped to a circle or rounded rectangle, add an inner
 * border stroke, fall back to default or error images, and force its measured size from a box
 * size. Constructors read XML attributes through parseCustomAttrs into the same setters that code
 * can call. setImageDrawable works out mWidth and mHeight from the box and the drawable's aspect
 * ratio, onMeasure turns them into exact specs, and an optional listener is told the result.
 * onDraw switches to customDraw when a circle or corner radius is set, and customDraw fills the
 * shape through a cached BitmapShader that setImageDrawable and onLoadFail clear.
 */
package com.company.sdk.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.company.sdk.R;
import com.raldavik.utils.SLog;

public class BaseImageView extends ImageView {

    /**
     * Resource used by onLoadFail; 0 means no error image.
     */
    protected int mErrorImageId;
    /**
     * Resource shown in place of a null drawable; 0 means none.
     */
    protected int mDefaultImageId;

    protected Animation mAnim;

    /**
     * Either a true value here or a positive corner radius makes onDraw use customDraw instead of
     * the normal ImageView drawing.
     */
    private boolean mShowAsCircle;
    private float mRoundCorner = 0;

    /**
     * Built from the current bitmap on first custom draw and reused; null means rebuild on the
     * next draw.
     */
    protected BitmapShader mBitmapShader;
    /**
     * Shared by the inner-shadow stroke and the shader fill, created by whichever path runs first.
     */
    protected Paint mPaint;
    //Matrix参数

    protected Matrix mMatrix;
    protected RectF mRect;

    /**
     * A zero box side means that side follows the drawable's aspect ratio in setImageDrawable.
     */
    private int mImageboxWidth ;

    private int mImageboxHeight ;

    private String mLogtag;

    public void setLogtag(String logtag) {
        this.mLogtag = logtag;
    }

    /**
     * 内阴影的宽度
     */
    protected float mInnerShadowWidth = 0;
    /**
     * 内阴影颜色
     */
    protected int mInnerShadowColor = Color.parseColor("#eeeeee");

    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseCustomAttrs(context, attrs);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseCustomAttrs(context, attrs);
    }

    /**
     * Only positive values are kept, and they trigger a redraw, unlike setRoundCorner, which takes
     * any value without invalidating.
     */
    public void setRadius(float radius) {
        if(radius>0) {
            mRoundCorner = radius;
            invalidate();
        }
    }

    public final Paint getPaint() {
        return mPaint;
    }

    public void setErrorImageId(int errorImageId) {
        mErrorImageId = errorImageId;
    }

    /**
     * The default image is shown at once, not only when a null drawable arrives later.
     */
    public void setDefaultImageId(int defaultImageId) {
        mDefaultImageId = defaultImageId;
        showDefaultImage();
    }
    public void setBoxDimen(int width,int height){
        if(mLogtag!=null){
            SLog.i(mLogtag,"setBoxDimen,boxWidth-->"+width+",boxHeight-->"+height);
        }
        mImageboxWidth = width;
        mImageboxHeight = height;
        // Setting the measured size here makes onMeasure exact before any drawable arrives;
        // setImageDrawable may later replace it with an aspect-derived size.
        mWidth = width;
        mHeight = height;
    }

    private void parseCustomAttrs(Context context, AttributeSet attrs) {
        // Without attributes the view keeps its defaults: no error, default image, animation or
        // shape.
        if (null == context || null == attrs) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BaseImageView);
        try {
            int errorImageId = typedArray.getResourceId(
                    R.styleable.BaseImageView_errorImage, 0);

            setErrorImageId(errorImageId);

            int animResId = typedArray.getResourceId(
                    R.styleable.BaseImageView_animResId, 0);
            setAnimId(animResId);

            boolean showAsCircle = typedArray.getBoolean(
                    R.styleable.BaseImageView_showAsCircle, false);
            setShowAsCircle(showAsCircle);

            float roundCorner = typedArray.getDimension(
                    R.styleable.BaseImageView_roundCorners, 0);
            setRoundCorner(roundCorner);

            int defaultImageId = typedArray.getResourceId(
                    R.styleable.BaseImageView_defaultImage, 0);
            // This runs after the circle and corner attributes are applied, so showDefaultImage
            // already knows whether to decode the image as a bitmap. Without a default image the
            // source set from the layout stays.
            if (defaultImageId != 0) {
                setDefaultImageId(defaultImageId);
            }

            float innerShadowWidth = typedArray.getDimension(
                    R.styleable.BaseImageView_innerShadowWidth, 0);
            setInnerShadowWidth(innerShadowWidth);

            int innerShadowColor = typedArray.getColor(
                    R.styleable.BaseImageView_innerShadowColor, mInnerShadowColor);
            setInnerShadowColor(innerShadowColor);

        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 已知尺寸时按精确尺寸测量
        if (mWidth != 0 && mHeight != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int mWidth;
    private int mHeight;

    private OnDimenChangeListener mOnDimenChangeListener;

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Example: box 300x0 and a 200x100 drawable give mWidth 300 and mHeight 300*100/200 = 150,
        // with integer division truncating. With both box sides set, the box is used as is.
        if(drawable!=null&&(mImageboxWidth!=0||mImageboxHeight!=0)){
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            if(mLogtag!=null){
                SLog.i(mLogtag,"setImageDrawable,mImageboxWidth-->"+mImageboxWidth+",mImageboxHeight-->"+mImageboxHeight+
                        "w-->"+w+",h-->"+h);
            }
            // A box width of 0 with a non-positive intrinsic height falls to the last branch,
            // leaving mWidth 0, so onMeasure stops forcing the size.
            if(mImageboxWidth==0&&h>0){
                mHeight = mImageboxHeight;
                mWidth = mHeight*w/h;
            }else if(mImageboxHeight==0&&w>0){
                mWidth = mImageboxWidth;
                mHeight = mWidth*h/w;
            }else{
                mWidth = mImageboxWidth;
                mHeight = mImageboxHeight;
            }
        }else{
            if(mLogtag!=null){
                SLog.i(mLogtag,"mImageboxWidth-->"+mImageboxWidth+",mImageboxHeight-->"+mImageboxHeight+
                        "drawable-->"+drawable);
            }
        }
        // Clearing only when the drawable actually changes keeps the cached shader for repeated
        // calls with the same drawable.
        if ((mRoundCorner > 0 || mShowAsCircle)
                && drawable != getDrawable()) {
            mBitmapShader = null;
        }
        // A null drawable becomes the default resource when one is set; this bypasses the bitmap
        // decoding that showDefaultImage does for shaped views.
        if (drawable == null && mDefaultImageId != 0) {
            super.setImageResource(mDefaultImageId);
        } else {
            super.setImageDrawable(drawable);
        }
        if(mLogtag!=null){
            SLog.i(mLogtag,"setImageDrawable,width-->"+mWidth+",height-->"+mHeight);
        }
        // The listener fires only when it is set and both sides are positive; the single &
        // evaluates all three tests.
        if ((mOnDimenChangeListener != null & (mWidth > 0) & (mHeight > 0))) {
            mOnDimenChangeListener.onDimenChange(mWidth, mHeight);
        }
    }

    public void setInnerShadowWidth(float innerShadowWidth) {
        this.mInnerShadowWidth = innerShadowWidth;
    }

    public void setInnerShadowColor(int innerShadowColor) {
        this.mInnerShadowColor = innerShadowColor;
    }

    public interface OnDimenChangeListener{
        void onDimenChange(int width,int height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A view not yet laid out has nothing to draw into.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        boolean isCustom = mRoundCorner > 0 || mShowAsCircle;
        if (!isCustom) {
            super.onDraw(canvas);
            if (mInnerShadowWidth > 0) {
                //只初始化一次paint
                if (mPaint == null) {
                    // Width and color are fixed when the paint is first made, so later
                    // setInnerShadowWidth or setInnerShadowColor calls do not change an existing
                    // paint.
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(mInnerShadowWidth);
                    mPaint.setColor(mInnerShadowColor);
                }
                // The stroke is centred on the rect edge, so insetting by half its width keeps it
                // inside the view: width 4 gives inset 2 and covers pixels 0 to 4.
                float off = mInnerShadowWidth / 2;
                canvas.drawRect(off, off, getWidth() - off, getHeight() - off, mPaint);
            }
        } else {
            customDraw(canvas);
        }
    }

    /**
     * Draws the shape in bitmap coordinates, scaled so the bitmap covers the padded content area,
     * with its top-left corner at the padding.
     */
    protected void customDraw(Canvas canvas) {
        if (!setupCustomPaint()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        //设置matrix及bitmapshader的缩放比例
        Bitmap bitmap = getBackupBitmap();
        if (null == bitmap) {
            return;
        }
        final int bmWidth = bitmap.getWidth();
        final int bmHeight = bitmap.getHeight();
        if (null == mMatrix) {

            mMatrix = new Matrix();
        } else {
            mMatrix.reset();
        }
        float scale;
        // Compares aspect ratios by cross-multiplying: a 400x200 bitmap in a 100x100 area gives
        // 40000 > 20000, so scale = 100/200 = 0.5, filling the height and letting the 200-pixel
        // width overflow.
        if (bmWidth * height > bmHeight * width) {
            scale = (float) height / (float) bmHeight;
        } else {
            scale = (float) width / (float) bmWidth;
        }
        mMatrix.setScale(scale, scale); // 设置缩放系数
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.concat(mMatrix); // 与 matrix.setScale(scale, scale); 的效果一样
        // The translate runs in scaled space, so padding is divided by scale: 10 px padding at
        // scale 0.5 moves 20 bitmap units, which is 10 px on screen.
        canvas.translate(getPaddingLeft() / scale, getPaddingTop() / scale);

        // The radius is half the shorter bitmap side, centred on the bitmap, so the shader samples
        // the pixels under the circle.
        if (mShowAsCircle) {
            float cx = bmWidth / 2f;
            float cy = bmHeight / 2f;
            float radius;
            //取最小值作为圆形的半径
            if (bmWidth > bmHeight) {
                radius = cy;
            } else {
                radius = cx;
            }
            canvas.drawCircle(cx, cy, radius, mPaint);
        } else {
            if (null == mRect) {
                mRect = new RectF(0f, 0f, bmWidth, bmHeight);
            } else {
                mRect.set(0f, 0f, bmWidth, bmHeight);
            }
            // The corner radius is in bitmap units and is scaled with the canvas: radius 20 at
            // scale 0.5 appears as 10 px.
            canvas.drawRoundRect(mRect, mRoundCorner, mRoundCorner, mPaint);
        }
        //还原画布
        canvas.restoreToCount(saveCount);
    }

    /**
     * Returns false when there is no bitmap or the content area is empty. The shader is built once
     * and kept until setImageDrawable or onLoadFail clears it.
     */
    private boolean setupCustomPaint(){
        if (null == mBitmapShader) {
            Bitmap bitmap = getBackupBitmap();
            int width = getWidth()
                    - getPaddingLeft() - getPaddingRight();
            int height = getHeight()
                    - getPaddingTop() - getPaddingBottom();
            if (null == bitmap || width <= 0 || height <= 0) {
                return false;
            } else {
                mBitmapShader = new BitmapShader(bitmap,
                        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                if (null == mPaint) {
                    // An existing paint, possibly made for the inner shadow, is reused and only
                    // gets the shader.
                    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                mPaint.setShader(mBitmapShader);
            }
        }
        return true;
    }

    /**
     * 获取临时保存的bitmap
     * @return 当前的bitmap，没有时为null
     */
    protected Bitmap getBackupBitmap(){
        Bitmap b = null;
        //setImageBitmap(Bitmap)函数内部会自动生成BitmapDrawable
        if (getDrawable() instanceof BitmapDrawable) {
            b = ((BitmapDrawable) getDrawable()).getBitmap();
        }
        return b;
    }

    /**
     * No redraw is requested; this takes effect on the next draw.
     */
    public void setShowAsCircle(boolean showAsCircle) {
        this.mShowAsCircle = showAsCircle;
    }

    public void setRoundCorner(float corner) {
        mRoundCorner = corner;
    }

    public void setAnimId(int animId) {
        // 0 means no animation and leaves any current one in place.
        if(animId!=0){
            setAnim(AnimationUtils.loadAnimation(getContext(),
                    animId));
        }
    }

    public void setAnim(Animation anim) {
        mAnim = anim;
    }

    public void onLoadFail(boolean isBackground) {
        // With no error image the current image and background stay unchanged.
        if (mErrorImageId == 0) {
            return;
        }
        if (isBackground) {
            // Only the background changes; the image drawable is left as it was.
            setBackgroundResource(mErrorImageId);
        } else {
            // setImageResource does not pass through setImageDrawable, so the shader of the
            // previous bitmap is dropped here.
            mBitmapShader = null;
            setImageResource(mErrorImageId);
        }
    }

    public void showDefaultImage() {
        if (mDefaultImageId == 0) {
            // Goes through setImageDrawable, which also updates the box-based size.
            setImageDrawable(null);
        } else {
            // Shaped drawing needs a BitmapDrawable, so the resource is decoded into a bitmap
            // first.
            if (mShowAsCircle || mRoundCorner > 0) {
                setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), mDefaultImageId));
            } else {
                setImageResource(mDefaultImageId);
            }
        }
    }

    public void setOnDimenChangeListener(OnDimenChangeListener listener) {
        mOnDimenChangeListener = listener;
    }
}

/*
 * Draws the image as a circle, optionally ringed by a border, and can spin it continuously.
 * setDrawView rebuilds a BitmapShader from mBitmap whenever the bitmap, size or angle changes,
 * fitting the bitmap center-crop into the inner circle and rotating it by currentRoatate.
 * startRotation runs a RotationTask that advances the angle one degree per tick and applies it on
 * the UI thread through setCurrentRoatate. The task is held in a static field, so it is shared by
 * all instances: starting or pausing rotation on any view stops whichever task is running. A view
 * detached while it owns the task restarts rotation when it is attached again.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotationCircleImageView extends CircularImageView{

	/**
	 * While the task runs, the angle cycles from 1 to 359, jumping from 359 back to 1.
	 */
	private int currentRoatate 				= 0;											//当前角度
	/**
	 * isInit, isSetConfig and mBitmap have no initializers, so values written during the
	 * superclass constructor survive it. Until initView sets isInit, setDrawView only records the
	 * request in isSetConfig, which keeps it from touching paints that are not yet created.
	 */
	private boolean isInit;
	private boolean isSetConfig;
	private Bitmap mBitmap;																	//图片资源
	private final Paint mBitmapPaint 		= new Paint();
	private BitmapShader mBitmapShader 		= null;											//shader
	private ColorFilter mColorFilter;	
	private int mBorderColor 				= Color.BLACK;									//边界颜色
	private final Paint mBorderPaint 		= new Paint();
	private float mBorderRadius 			= 0.0f;
	private final RectF mBorderRect 		= new RectF();
	private int mBorderWidth				= 0;											//边界光圈宽度
	/**
	 * ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of color depth. It is
	 * used only for bitmaps rendered from non-bitmap drawables.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_4444;				//图片资源配置
	/**
	 * Static, so one task serves all instances; its mOwner tells which view it rotates.
	 */
	private static RotationTask mTask 		= null;
	/**
	 * Set when this view is detached while its own rotation is running, so that onAttachedToWindow
	 * restarts it.
	 */
	private boolean mResumeOnAttach;
	
	private int mBTHeight 					= 0;											//待绘制的图片资源高度
	private int mBTWidth 					= 0;											//待绘制的图片资源宽度
	private float mDrawableRadius 			= 0.0f;
	private final RectF mDrawableRect 		= new RectF();
	/**
	 * Ticks per second of the spin, and it must be greater than zero. The task sleeps 1000 / this
	 * value milliseconds per degree; for example, 30 gives 33 ms, about 30 degrees per second, or
	 * roughly 12 s per turn.
	 */
	private int mRotaionNumber 				= 30;											//旋转绘制帧频
	private final Matrix mShaderMatrix 		= new Matrix();									
	private ScaleType SCALE_TYPE 			= ImageView.ScaleType.CENTER_CROP;
	public RotationCircleImageView(Context context) {
		super(context);
		initView();
	}
	public RotationCircleImageView(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	public RotationCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private RotationTask getTaskInstance(){
		if(mTask == null)
			mTask = new RotationTask();
		return mTask;
	}
	public int getCurrentRoatate() {
	
		return currentRoatate;
	}
	public int getmBorderColor() {
	
		return mBorderColor;
	}
	public float getmBorderRadius() {
	
		return mBorderRadius;
	}
	public int getmBorderWidth() {
	
		return mBorderWidth;
	}
	public float getmDrawableRadius() {
	
		return mDrawableRadius;
	}
	public int getmRotaionNumber() {
	
		return mRotaionNumber;
	}
	public ScaleType getSCALE_TYPE() {
	
		return SCALE_TYPE;
	}
	/**
	 * Cancels whichever view's rotation is running, not necessarily this view's. The angle reached
	 * is kept, so a later startRotation continues from it.
	 */
	public void pauseRotation(){
		if(mTask != null){
			mTask.cancel(true);
			mTask = null;
		}
	}
	/**
	 * true throws IllegalArgumentException. false is ignored and never reaches the superclass.
	 */
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		if (adjustViewBounds) {
		throw new IllegalArgumentException
		("adjustViewBounds not supported.");
		}
	}
	/**
	 * Compares by reference, so passing the same filter again does not trigger a redraw.
	 */
	public void setColorFilter(ColorFilter cf) {
		if (cf != mColorFilter) {
			mColorFilter = cf;
			mBitmapPaint.setColorFilter(mColorFilter);
			invalidate();
		}
	}

	/**
	 * Each call rebuilds the shader and matrix, and the task calls this once per degree.
	 */
	public void setCurrentRoatate(int currentRoatate) {
	
		this.currentRoatate = currentRoatate;
		setDrawView();
		return;
	}
	public void setmBorderColor(int mBorderColor) {
		if (this.mBorderColor != mBorderColor) {
			this.mBorderColor = mBorderColor;
			mBorderPaint.setColor(mBorderColor);
			invalidate();
		}
	}
	/**
	 * Does not redraw. setDrawView overwrites this value from the view size, so it lasts only
	 * until the next size, image or angle change; the same applies to the drawable radius.
	 */
	public void setmBorderRadius(float mBorderRadius) {
	
		this.mBorderRadius = mBorderRadius;
	}
	/**
	 * Takes effect at the next setDrawView, where the stroke width and insets are recomputed.
	 */
	public void setmBorderWidth(int mBorderWidth) {
	
		this.mBorderWidth = mBorderWidth;
	}
	public void setmDrawableRadius(float mDrawableRadius) {
	
		this.mDrawableRadius = mDrawableRadius;
	}
	public void setmRotaionNumber(int mRotaionNumber) {
		this.mRotaionNumber = mRotaionNumber;
	}
	
	public void setSCALE_TYPE(ScaleType sCALE_TYPE) {
		this.SCALE_TYPE = sCALE_TYPE;
	}
	
	/**
	 * Cancels the shared task, then starts a new one owned by this view, because a cancelled
	 * AsyncTask cannot be run again. From API 11 on, execute() runs tasks one at a time, so the
	 * thread pool executor keeps this endless loop from blocking other AsyncTasks.
	 */
	public void startRotation(){
		if(mTask != null){
			mTask.cancel(true);
			mTask = null;
		}
		if (Build.VERSION.SDK_INT >= 11) {
            getTaskInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            getTaskInstance().execute();
        }
	}
	/**
	 * A BitmapDrawable returns its own bitmap. A ColorDrawable, or any drawable without an intrinsic
	 * size, is drawn into a 2x2 bitmap. Others are drawn at intrinsic size. Returns null for null input or when
	 * memory runs out.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap;
		try {
			// ColorDrawables and drawables with no intrinsic size have no natural bitmap size, so
			// a 2 by 2 bitmap is used, and the shader stretches it across the circle.
			if(drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
				bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
			else
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			// Returning null leaves mBitmap null, so setDrawView keeps the previous shader.
			return null;
		}
		return bitmap;
	}
	
	public void setImageBitmap(Bitmap bm){
		super.setImageBitmap(bm);
		mBitmap = bm;
		setDrawView();
	}
	
	public void setImageDrawable(Drawable dr){
		super.setImageDrawable(dr);
		mBitmap = getBitmapFromDrawable(dr);
		setDrawView();
	}
	
	public void setImageResource(int resId){
		super.setImageResource(resId);
		// The superclass resolves the resource first; the drawable it produces is then converted
		// into a bitmap for the shader.
		mBitmap = getBitmapFromDrawable(getDrawable());
		setDrawView();
	}
	/**
	 * Runs after the superclass constructor and this class's field initializers, and replays any
	 * setDrawView call that arrived earlier.
	 */
	private void initView(){
		super.setScaleType(SCALE_TYPE);
		isInit = true;
		if(isSetConfig){
			setDrawView();
			isSetConfig = false;
		}
	}
	/**
	 * Without a bitmap nothing changes. Before layout, getWidth() is 0 and the radii come out
	 * negative; onSizeChanged runs this again with real sizes.
	 */
	private void setDrawView() {
    	if(!isInit){
    		isSetConfig = true;
    		return;
    	}
    	if(mBitmap != null){
    		mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        	mBitmapPaint.setAntiAlias(true);
        	mBitmapPaint.setShader(mBitmapShader);
        	mBorderPaint.setStyle(Paint.Style.STROKE);
        	mBorderPaint.setAntiAlias(true);
        	mBorderPaint.setColor(mBorderColor);
        	mBorderPaint.setStrokeWidth(mBorderWidth);
        	mBTHeight = mBitmap.getHeight();
    		mBTWidth = mBitmap.getWidth();
    		
    		// 配置图片基本参数
    		mBorderRect.set(0, 0, getWidth(), getHeight());
    		// For example, a 100 by 80 view with a border of 4 gives a radius of min((80-4)/2,
    		// (100-4)/2) = 38. The stroke is centered on that circle, so it reaches 38 + 2 = 40,
    		// which is half the view height.
    		setmBorderRadius(Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, 
    								  (mBorderRect.width() - mBorderWidth) / 2.0f));
    		// The inner rectangle is inset by the full border width, giving 4..96 by 4..76, or 92
    		// by 72. The image radius is then 36, which meets the stroke's inner edge at 38 - 2.
    		mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth,
                    mBorderRect.height() - mBorderWidth);
    		setmDrawableRadius(Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f));
        	updateShaderMatrix();
        	invalidate();
    	}
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setDrawView();
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mResumeOnAttach){
			mResumeOnAttach = false;
			startRotation();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		if(mTask != null && mTask.mOwner == this){
			pauseRotation();
			mResumeOnAttach = true;
		}
		super.onDetachedFromWindow();
	}
	
	private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Reset so that scale, translation and rotation do not accumulate across calls.
        mShaderMatrix.set(null);

        // Compares aspect ratios without dividing. If the bitmap is relatively wider than the
        // inner rectangle, its height is matched and the extra width is cropped equally on both
        // sides; otherwise its width is matched. For example, a 200 by 100 bitmap in a 92 by 72
        // rectangle: 200*72 > 92*100, so scale = 0.72 and dx = (92 - 144) / 2 = -26.
        if (mBTWidth * mDrawableRect.height() > mDrawableRect.width() * mBTHeight) {
        	//根据待绘制的图片大小设置缩放比例
            scale = mDrawableRect.height() / mBTHeight;
            dx = (mDrawableRect.width() - mBTWidth * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / mBTWidth;
            dy = (mDrawableRect.height() - mBTHeight * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);
        // Rounds the centering offset to whole pixels, then shifts by the border width so the
        // image lines up with mDrawableRect instead of the view origin.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f)+ mBorderWidth);
        // preRotate applies before the scale, in bitmap coordinates, so the pivot is the bitmap's
        // own center (halved with integer division) and the picture spins in place within the
        // circle.
        mShaderMatrix.preRotate(currentRoatate, mBTWidth/2, mBTHeight/2);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
        
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// With no drawable, nothing is drawn, not even the border. The superclass onDraw is never
		// called, so this drawing replaces the normal ImageView rendering.
		if(getDrawable() == null)
			return;
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDrawableRadius,	mBitmapPaint);
		if(mBorderWidth != 0)
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, mBorderRadius, mBorderPaint);
	}
	
	/**
	 * Loops until cancelled. cancel(true) interrupts the worker thread, and the resulting
	 * InterruptedException from sleep ends doInBackground.
	 */
	private class RotationTask extends AsyncTask<Void, Integer, Void>{
		/**
		 * Captured when the task is created. onDetachedFromWindow compares it with the detaching
		 * view to learn whether the shared task belongs to that view.
		 */
		private final RotationCircleImageView mOwner = RotationCircleImageView.this;
		@Override
		protected Void doInBackground(Void... params) {
			// Starts from the owner's current angle, which is read once on the worker thread.
			int angle = currentRoatate;
			try {
				while (true) {
					// Wraps before incrementing, so the published angles run from 1 to 359 and
					// then back to 1; 0 and 360 are never published.
					if(359 == angle)
						angle = 0;
					angle++;
					publishProgress(angle);
					Thread.sleep(1000/mRotaionNumber);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			} 
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so the angle update and shader rebuild both happen there.
			setCurrentRoatate(values[0]);
			super.onProgressUpdate(values);
		}
	}
}

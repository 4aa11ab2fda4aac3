/*
 * A horizontal slider for picking a point in a music clip. A thumb child view slides over a
 * frequency bitmap that is stretched across the bar, and the bitmap areas left and right of the
 * thumb are dimmed by a mask, with a text tip drawn above the thumb. The bar width minus the thumb
 * width is split into mTickCount equal intervals. Touch moves the thumb pixel by pixel, clamped
 * between mTickStart and mTickEnd, and the nearest tick index is stored on the thumb. The listener
 * gets onKeyDown when a press lands on the thumb, onSeekChange with the current index while
 * dragging, and onKeyUp with the snapped index on release.
 */
package com.calbedor.video.bgm.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.video.R;

/**
 * music cut sliding bar
 */

public class MusicSlidingView extends ViewGroup {
	private Context mContext;
	private MusicSlidingThumbView mThumbView;	// slider thumb
	private ImageView mBackgroundView;			// contain music frequency png

	private Bitmap mMusicFrequencyIcon;			// music frequency picture
	private Paint mCurrentTimePaint;				// paint for show current time
	private Paint mMaskPaint;					// paint for showing out side frequency
	private Paint mMusicFrequencyPaint;			// paint for draw fequency
	private int mSlidingBarHeight;				// sliding bar height
	private int currentTimeSize;					// current time text size
	private int mSlidingBarPaddingTop;			// height between picture and current time info

	private int mTickCount;			// count of tick in frequency
	private int mTickStart;			// tick start 
	private int mTickEnd;			// tick end

	private int mThumbWidth;		// thumb width

	private int mTouchSlop;			// 判定为拖动的最小滑动距离

	private OnMusicRangeChangeListener mOnMusicRangeChangeListener;

	private boolean mIsDragging;
	private int mLastX;

	private int mOriginalX;		//记录DOWN时的位置，计算偏移量用
	private int mFinalHeight;	//测量高度

	private String mSeekTipText;

	public MusicSlidingView(Context context) {
		super(context);
		initView(context);
	}

	public MusicSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(21)
	public MusicSlidingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// With 100 ticks, mTickStart 0 and mTickEnd equal to the count, the thumb can reach both
		// ends of the bar.
		mTickCount = 100;
		mTickStart = 0;
		mTickEnd = mTickCount;

		mSeekTipText = "00:00";

		//get the music frequency bitmap, could replace with external use of setFrequencyIcon
		mMusicFrequencyIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bgm_cut_sliding_bg))
				.getBitmap();
		currentTimeSize = (int) getResources().getDimension(R.dimen.bmg_cut_current_time_textsize);
		mSlidingBarHeight = (int) getResources().getDimension(R.dimen.bmg_cut_sliding_bar_height);
		mSlidingBarPaddingTop = (int) getResources().getDimension(R.dimen.bmg_cut_between_slidingbar_and_currenttime);

		// 获取系统认为的最小滑动距离
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		//get the thumb view
		mThumbView = new MusicSlidingThumbView(context);
		addView(mThumbView);

		//get the paints for the frequency to show
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		mMaskPaint.setColor(getResources().getColor(R.color.bgm_sliding_bar_mask_color));

		mMusicFrequencyPaint = new Paint();
		mMusicFrequencyPaint.setAntiAlias(true);

		mCurrentTimePaint = new Paint();
		mCurrentTimePaint.setAntiAlias(true);
		mCurrentTimePaint.setColor(getResources().getColor(R.color.white));
		mCurrentTimePaint.setTextSize(currentTimeSize);

		//get the thumb width
		mThumbWidth = mThumbView.getThumbWidth();
		// ViewGroup skips its own draw pass by default, so this flag has to be cleared for the
		// view itself to draw.
		setWillNotDraw(false);
		setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(mThumbView, widthMeasureSpec, heightMeasureSpec);
		//add currentTimeSize here, because current time tip info also in the view
		mFinalHeight = mSlidingBarHeight + currentTimeSize + mSlidingBarPaddingTop;
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mFinalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The thumb is laid out at x 0 below the text band; its horizontal place comes only from
		// the setX translation made by the move methods.
		mThumbView.layout(0, currentTimeSize + mSlidingBarPaddingTop, mThumbView.getMeasuredWidth(),
				mFinalHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The interval length depends on the width, so the thumb is placed again at its stored
		// tick index whenever the size changes.
		moveThumbByIndex(mThumbView, mThumbView.getRangeIndex());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int thumbWidth = mThumbView.getMeasuredWidth();
		float thumbOffset = mThumbView.getX();
		Rect src = new Rect(0, 0, mMusicFrequencyIcon.getWidth(), mMusicFrequencyIcon.getHeight());
		// The source rectangle comes from the current bitmap's size on every draw, so a bitmap set
		// through setFrequencyIcon of any size fills the bar area.
		Rect dest = new Rect(0, currentTimeSize + mSlidingBarPaddingTop, width, height);

		// draw frequency first
		canvas.drawBitmap(mMusicFrequencyIcon, src, dest, mMusicFrequencyPaint);
		// left shadow
		canvas.drawRect(0, currentTimeSize + mSlidingBarPaddingTop, thumbOffset, height, mMaskPaint);
		// right shadow
		canvas.drawRect(thumbOffset + thumbWidth, currentTimeSize + mSlidingBarPaddingTop, width, height,
				mMaskPaint);
		//draw text
		canvas.drawText(mSeekTipText, thumbOffset, currentTimeSize, mCurrentTimePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int x = (int) event.getX();
			int y = (int) event.getY();

			//记录初始位置
			mOriginalX = x;
			mLastX = x;
			mIsDragging = false;

			// A press counts only if it starts on the thumb; returning true claims the gesture so
			// the later MOVE and UP events arrive here. A miss returns false, and the rest of that
			// gesture does not come to this view.
			if (!mThumbView.isPressed() && mThumbView.inInTarget(x, y)) {
				//按键可用，在按键范围内
				mThumbView.setPressed(true);
				//通知上层，thumb按键事件开始了
				if (mOnMusicRangeChangeListener != null) {
					mOnMusicRangeChangeListener.onKeyDown();
				}
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int x = (int) event.getX();

			//如果不在拖动状态，判断是否超出了可判为拖动的范围
			if (!mIsDragging && Math.abs(x - mOriginalX) > mTouchSlop) {
				mIsDragging = true;
			}
			if (mIsDragging) {
				int offset = x - mLastX;
				if (mThumbView.isPressed()) {
					// This stops a scrolling parent from taking over the gesture while the thumb
					// is being dragged; it is released again on UP or CANCEL.
					getParent().requestDisallowInterceptTouchEvent(true);
					moveThumbByPixel(offset);
					handled = true;

					if (mOnMusicRangeChangeListener != null) {
						mOnMusicRangeChangeListener.onSeekChange(mThumbView.getRangeIndex());
					}

					invalidate();
				}
			}
			mLastX = x;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			//恢复各种点为初始位置
			mIsDragging = false;
			mLastX = 0;
			mOriginalX = 0;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mThumbView.isPressed()) {
				releaseThumb();
				invalidate();
				if (mOnMusicRangeChangeListener != null) {
					mOnMusicRangeChangeListener.onKeyUp(mThumbView.getRangeIndex());
				}
				return true;
			}
			break;
		}
		}
		return handled;
	}

	/**
	 * 获得滑竿可移动的长度
	 *
	 * @return 返回移动的长度
	 */
	private float getRangeLength() {
		int wid = getMeasuredWidth();
		// Example: a 600px width with a 40px thumb gives 560px of travel. A view narrower than the
		// thumb, such as one not yet measured, gives 0.
		return  wid  < mThumbWidth ? 0 : wid - mThumbWidth;
	}

	/**
	 * 拿到间距的长度
	 *
	 * @return 间距的长度
	 */
	private float getIntervalLength() {
		// Example: 560px over 100 ticks gives 5.6px per tick. A zero range makes the interval 0.
		return getRangeLength() / (float) mTickCount;
	}

	/**
	 * 拿到距离现在位置最近的刻度的索引
	 *
	 * @param offset 当前位置
	 * @return 最近刻度的索引
	 */
	public int getNearestIndex(float offset) {
		// Example: an offset of 100px with 5.6px intervals gives 17.86, which rounds to 18. With a
		// zero interval an offset of 0 gives NaN, which Math.round turns into 0.
		return Math.round(offset / getIntervalLength());
	}

	/**
	 * 根据偏移量移动
	 *
	 * @param offset 水平偏移量
	 */
	private void moveThumbByPixel(int offset) {
		// A position beyond the start or end point is clamped to it. The index updates during the
		// drag so onSeekChange sees it.
		float position = mThumbView.getX() + offset;
		float interval = getIntervalLength();
		float startPoint = mTickStart * interval;
		float endPoint = mTickEnd * interval;

		// The position is clamped into the tick range, for example 0 to 100 * 5.6 = 560px, so the
		// thumb cannot leave the bar.
		position = Math.max(startPoint, Math.min(position, endPoint));
		mThumbView.setX(position);
		int index = getNearestIndex(position);
		if (mThumbView.getRangeIndex() != index) {
			//位置改变了，重绘
			mThumbView.setTickIndex(index);
		}
	}

	/**
	 * 将thumb移动到指定刻度
	 *
	 * @param thumb 要移动的thumb
	 * @param index 目标刻度
	 * @return 刻度是否改变
	 */
	private boolean moveThumbByIndex(MusicSlidingThumbView thumb, int index) {
		boolean result = false;
		// Example: index 18 with a 5.6px interval places the thumb at 100.8px. Callers in this
		// class ignore the returned flag.
		float position = index * getIntervalLength();
		thumb.setX(position);
		if (thumb.getRangeIndex() != index) {
			thumb.setTickIndex(index);
			result = true;
		}
		return result;
	}

	/**
	 * 根据位置计算出刻度
	 */
	private void releaseThumb() {
		//拿到离现在最近的刻度
		int tempToIndex = getNearestIndex(mThumbView.getX());
		// Only the upper bound is checked here; the drag clamp already keeps the position at or
		// above the start point.
		if (tempToIndex >= mTickEnd) {
			tempToIndex = mTickEnd;
		}
		moveThumbByIndex(mThumbView, tempToIndex);
		mThumbView.setPressed(false);
	}

	public void setThumbWidth(int width) {
		// Only the width used for the range maths changes here; the thumb's measured width, which
		// the masks use, updates on the next measure.
		mThumbWidth = width;
		mThumbView.setThumbWidth(mThumbWidth);
	}

	public void setThumb(Drawable thumb) {
		mThumbView.setThumbDrawable(thumb);
	}

	public void setFrequencyIcon(Bitmap bmp) {
		mMusicFrequencyIcon = bmp;
		invalidate();
	}

	public void setOnMusicRangeChangeListener(OnMusicRangeChangeListener listener) {
		mOnMusicRangeChangeListener = listener;
	}

	public void setSeekTipText(String text) {
		mSeekTipText = text;
	}

	/**
	 * The callbacks run on the thread that delivers touch events, in the order onKeyDown, then any
	 * number of onSeekChange calls, then onKeyUp.
	 */
	public interface OnMusicRangeChangeListener {
		void onKeyDown();

		void onKeyUp(int index);

		void onSeekChange(int index);
	}
}

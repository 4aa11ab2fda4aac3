/*
 * A horizontal range picker for a music clip: a waveform bitmap stretched across the bottom bar, a
 * draggable thumb window over it, masks on both sides of the thumb, and a time label drawn above
 * the thumb's left edge. The free width is split into mTickCount (100) equal ticks; a drag moves
 * the thumb pixel by pixel, the nearest tick index is stored on the thumb, and on release the
 * thumb snaps to that tick. A listener receives down, tick-change and up events, and the label
 * text comes from setSeekTipText.
 */
package com.calbedor.video.bgm;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.calbedor.video.R;

/**
 * @Description: 滚动区域
 */
public class MusicSlidingView extends ViewGroup {

    private Context mContext;
    private OnMusicRangeChangeListener mOnMusicRangeChangeListener;

    private Paint mMaskPaint;
    private Paint mMusicFrequencyPaint;
    private Paint mCurrentTimePaint;

    /**
     * The thumb's left edge can sit on ticks mTickStart to mTickEnd, that is 0 to 100, spread
     * evenly over the width the thumb does not cover.
     */
    private int mTickCount = 100;
    private int mTickStart = 0;
    private int mTickEnd = mTickCount;

    private int mTouchSlop;
    private int mThumbWidth;

    private int mLastX;
    private int mOriginalX;
    private boolean mIsDragging;

    private MusicSlidingThumbView mThumbView;
    private Bitmap mMusicFrequencyIcon;

    private int currentTimeSize;
    private int mSlidingBarHeight;
    private int mSlidingBarPaddingTop;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MusicSlidingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The cast requires this drawable resource to be a bitmap; setFrequencyIcon can replace
        // the bitmap later.
        mMusicFrequencyIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_bgm_cut_sliding_bg)).getBitmap();
        currentTimeSize = (int)getResources().getDimension(R.dimen.bmg_cut_current_time_textsize);
        mSlidingBarHeight = (int)getResources().getDimension(R.dimen.bmg_cut_sliding_bar_height);
        mSlidingBarPaddingTop = (int)getResources().getDimension(R.dimen.bmg_cut_between_slidingbar_and_currenttime);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThumbView = new MusicSlidingThumbView(context);
        addView(mThumbView);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setColor(getResources().getColor(R.color.bgm_sliding_bar_mask_color));

        mMusicFrequencyPaint = new Paint();
        mMusicFrequencyPaint.setAntiAlias(true);

        mCurrentTimePaint = new Paint();
        mCurrentTimePaint.setAntiAlias(true);
        mCurrentTimePaint.setColor(getResources().getColor(R.color.white));
        mCurrentTimePaint.setTextSize(currentTimeSize);

        // Copies the thumb's starting 114dp width for range math; only setThumbWidth keeps this
        // copy and the thumb's own width in step.
        mThumbWidth = mThumbView.getThumbWidth();

        setWillNotDraw(false);
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChild(mThumbView, widthMeasureSpec, heightMeasureSpec);
        // The height is fixed to label text size plus gap plus bar height whatever the parent
        // allows, for example 12 + 6 + 40 px gives 58 px.
        int height = currentTimeSize + mSlidingBarHeight + mSlidingBarPaddingTop;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The thumb is laid out at x 0 in the bar band below the label; later horizontal moves
        // come only from setX, which shifts it without a new layout pass.
        mThumbView.layout(0, currentTimeSize + mSlidingBarPaddingTop, mThumbView.getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The waveform is scaled into the whole bar band below the label, the parts left of the
        // thumb's x and right of x plus its width get the mask colour, and the label starts at the
        // thumb's x with its baseline at the text size so it fits the top strip.
        int viewWidth = getMeasuredWidth(), viewHeight = getMeasuredHeight(), thumbWidth = mThumbView.getMeasuredWidth();
        float thumbCurrentX = mThumbView.getX();
        Rect rect1 = new Rect(0, 0, mMusicFrequencyIcon.getWidth(), mMusicFrequencyIcon.getHeight());
        Rect rect2 = new Rect(0, currentTimeSize + mSlidingBarPaddingTop, viewWidth, viewHeight);
        canvas.drawBitmap(mMusicFrequencyIcon, rect1, rect2, mMusicFrequencyPaint);
        canvas.drawRect(0, currentTimeSize + mSlidingBarPaddingTop, thumbCurrentX, viewHeight, mMaskPaint);
        canvas.drawRect(thumbCurrentX + thumbWidth, currentTimeSize + mSlidingBarPaddingTop, viewWidth, viewHeight, mMaskPaint);
        canvas.drawText(mSeekTipText, thumbCurrentX, currentTimeSize, mCurrentTimePaint);
    }

    private String mSeekTipText = "00:00";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only for a down inside the thumb, a move that drags it, and an up or cancel
        // while it is pressed; a down elsewhere returns false, so the rest of that gesture is not
        // delivered here.
        boolean result = false;
        if (!isEnabled()) {
            //不可用
        } else {
            int x;
            int y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    x = (int) event.getX();
                    y = (int) event.getY();

                    mLastX = x;
                    mOriginalX = x;
                    mIsDragging = false;

                    if (!mThumbView.isPressed() && mThumbView.inInTarget(x, y)) {
                        mThumbView.setPressed(true);
                        result = true;
                        if (null != mOnMusicRangeChangeListener) {
                            mOnMusicRangeChangeListener.onKeyDown();
                        }

                    }

                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    mLastX = 0;
                    mOriginalX = 0;
                    // Gives interception back to the parent, which the move branch takes away
                    // during a drag.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    if (mThumbView.isPressed()) {
                        // Snaps to the nearest tick before the listener receives the final index.
                        releaseThumb();
                        invalidate();
                        result = true;
                        if (null != mOnMusicRangeChangeListener) {
                            mOnMusicRangeChangeListener.onKeyUp(mThumbView.getRangeIndex());
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    x = (int) event.getX();
                    // Dragging begins only once the finger has gone more than the system touch
                    // slop from the down point, so small jitters do not move the thumb; after that
                    // each move shifts it by the change since the previous event.
                    if (!mIsDragging) {
                        int offset = Math.abs(x - mOriginalX);
                        if (offset > mTouchSlop) {
                            mIsDragging = true;
                        }
                    }

                    if (mIsDragging) {
                        int diffX = x - mLastX;
                        if (mThumbView.isPressed()) {
                            // Keeps a scrolling parent from taking over the gesture while the
                            // thumb is dragged.
                            this.getParent().requestDisallowInterceptTouchEvent(true);

                            moveThumbByPixel(diffX);
                            result = true;
                            if (null != mOnMusicRangeChangeListener) {
                                mOnMusicRangeChangeListener.onSeekChange(mThumbView.getRangeIndex());
                            }
                            invalidate();
                        }
                    }

                    mLastX = x;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 计算滑块可移动区域的长度
     *
     * @return 滑块可移动区域的长度
     */
    private float getRangeLength() {
        // Travel of the thumb's left edge: view width minus thumb width, or 0 when the thumb is
        // wider.
        int viewWidth = getMeasuredWidth();

        if (viewWidth < mThumbWidth) {
            return 0;
        }
        return viewWidth - mThumbWidth;
    }

    /**
     * 计算范围间隔的长度
     *
     * @return 范围间隔的长度
     */
    private float getIntervalLength() {
        // Pixels per tick; a 1000 px view with a 114 px thumb gives 886 / 100 = 8.86.
        return getRangeLength() / mTickCount;
    }

    /**
     * 获取最接近坐标的范围索引值
     *
     * @param touchX 坐标
     * @return 索引值
     */
    public int getNearestIndex(float touchX) {
        // With 8.86 px per tick an x of 443 gives 443 / 8.86 = 50. When the range length is 0,
        // float division yields Infinity or NaN, which Math.round turns into Integer.MAX_VALUE or
        // 0.
        return Math.round(touchX / getIntervalLength());
    }

    private void moveThumbByPixel(int diff) {
        // With 8.86 px ticks the clamp keeps x within 0 to 886; from x 880 a +20 move is held at
        // 886, whose nearest index is 100.
        float newDragX = mThumbView.getX() + diff;
        float intervalLength = getIntervalLength();

        float leftMiddleX = mTickStart * intervalLength;
        float rightMiddleX = mTickEnd * intervalLength;
        // A move that would pass either end is clamped to that end.
        if (newDragX < leftMiddleX) {
            newDragX = leftMiddleX;
        } else if (newDragX > rightMiddleX) {
            newDragX = rightMiddleX;
        }
        mThumbView.setX(newDragX);
        int index = getNearestIndex(newDragX);
        if (mThumbView.getRangeIndex() != index) {
            mThumbView.setTickIndex(index);
        }
    }


    private boolean moveThumbByIndex(MusicSlidingThumbView thumbView, int index) {
        float intervalLength = getIntervalLength();
        thumbView.setX(index * intervalLength);
        if (thumbView.getRangeIndex() != index) {
            thumbView.setTickIndex(index);
            return true;
        }
        return false;
    }

    private void releaseThumb() {
        // The index is capped at mTickEnd, and clearing the pressed flag means the next down must
        // land on the thumb again to start a drag.
        int index = getNearestIndex(mThumbView.getX());
        if (index >= mTickEnd) {
            index = mTickEnd;
        }
        moveThumbByIndex(mThumbView, index);

        mThumbView.setPressed(false);

    }

    /**
     * 设置滑块的宽度
     *
     * @param thumbWidth 宽度
     */
    public void setThumbWidth(int thumbWidth) {
        this.mThumbWidth = thumbWidth;
        mThumbView.setThumbWidth(mThumbWidth);
    }

    /**
     * 设置滑块的图片
     *
     * @param thumb 图片
     */
    public void setThumb(Drawable thumb) {
        mThumbView.setThumbDrawable(thumb);
    }

    public void setFrequencyIcon(Bitmap bmp){
        mMusicFrequencyIcon = bmp;
        invalidate();
    }

    /**
     * 设置音乐范围切换监听器
     */
    public void setOnMusicRangeChangeListener(OnMusicRangeChangeListener onMusicRangeChangeListener) {
        this.mOnMusicRangeChangeListener = onMusicRangeChangeListener;
    }

    public void setSeekTipText(String string){
        // Only stores the text; it appears at the next redraw, which a drag move, a release or
        // setFrequencyIcon triggers.
        mSeekTipText = string;
    }

    /**
     * 范围切换监听器
     */
    public interface OnMusicRangeChangeListener {

        /**
         * 手指按下
         */
        void onKeyDown();

        /**
         * 滑块位置切换时发生的回调事件
         *
         */
        void onSeekChange(int index);

        /**
         * 手指抬起
         *
         */
        void onKeyUp(int leftIndex);
    }

}

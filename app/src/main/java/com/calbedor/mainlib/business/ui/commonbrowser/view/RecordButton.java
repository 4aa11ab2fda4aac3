/*
 * Draws a circular record button with an outer disc, an inner rounded square that morphs between a
 * circle and a smaller square, and a segmented progress ring. Taps toggle between recording and
 * paused. A long press records until the finger lifts. Each start appends a ClipInfo segment. The
 * caller must then feed total progress through setProgress and commit each finished segment with
 * clipComplete, so the next segment is measured from the new base. Animations change
 * outCircleRadius, innerRoundSquareWidth and innerCorner, onDraw reads those fields, and reset()
 * returns everything to the idle look.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AHVideoLog;

import java.util.ArrayList;

public class RecordButton extends View {

    private static final String TAG = "RecordButton";

    /**
     * Width of the gap drawn at the end of each segment, in degrees of the 360-degree ring.
     */
    private static int SPACE_ANGLE_DEFAULT = 2; // 分段之间的间隔，以角度为单位

    /**
     * RECORD_INIT is idle, and only reset() sets it. The animations use it to tell a long press
     * from a tap start and to detect a reset made while they run.
     */
    private enum RecordState {
        RECORD_INIT, //未开始录制
        RECORD_LONG_PRESS, //长按
        RECORD_TAP_START, //单击拍摄
        RECORD_PAUSED, //暂停
    }

    private int mProgressStrokeWidth = 5; //进度条宽度
    private Paint mOutCirclePaint; //外环圆画笔
    private Paint mProgressPaint; //录制进度条画笔
    private Paint mInnerRoundSquarePaint; //圆角方画笔

    private int mOutCircleLongPressRadius; //长按状态下外环半径
    private int mOutCircleInitRadius; //外环默认半径
    private int mOutCirclePausedRadius; //外环停止状态半径
    /**
     * Sum of committed segment progress as a fraction of the full ring (0 to 1). clipComplete adds
     * to it and deleteLast subtracts from it. A value of exactly 1 means the ring is full.
     */
    private float mRecordProgress; // 录制的进度
    private int mInnerRoundSquareInitWidth; //默认外正形边长
    private int mInnerRoundSquareSmallWidth; //外正形边短状态长度

    /**
     * Tracks the gesture mode. isRecording is kept separately, because RECORD_PAUSED and
     * RECORD_INIT both mean not recording, yet they are handled differently.
     */
    private RecordState mRecordState = RecordState.RECORD_INIT;
    private boolean isRecording;
    private GestureDetector mGestureDetector;
    private OnRecordButtonStateChangedListener mOnRecordButtonStateChangedListener;
    private AnimatorSet mAnimaEnterLongPress;
    private AnimatorSet mAnimaExitLongPress;
    /**
     * Live animated values read by onDraw. The ObjectAnimators and their update listeners write
     * them every frame.
     */
    private int outCircleRadius;
    private int innerRoundSquareWidth;
    private float mSpaceProgress;
    /**
     * Corner radius of the inner square. Half its width turns the square into a circle.
     */
    private int innerCorner;
    /**
     * Total length that progress 1 stands for. setProgress and deleteLast compare progress *
     * mDuration against 3000 to set mIsEnough.
     */
    private long mDuration;


    private Paint mProgressSpacePaint;
    /**
     * One entry per recording start, drawn clockwise in order. Only the last entry can be
     * selected, deleted or given new progress.
     */
    private ArrayList<ClipInfo> mClipInfoList = new ArrayList<ClipInfo>();
    /**
     * The segment that setProgress writes into. addClip replaces it each time recording starts.
     */
    private ClipInfo mCurClipInfo = new ClipInfo();

    /**
     * Picks the progress colour: the normal colour once recorded length reaches the threshold, the
     * "not enough" colour below it.
     */
    private boolean mIsEnough;


    public RecordButton(final Context context) {
        super(context);
        initView();
    }

    public RecordButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordButton(final Context context, final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Loads all sizes and colours from resources and sets the animated fields to their idle
     * values. It also installs the touch pipeline: touches go to the GestureDetector first, and
     * only unconsumed up or cancel events reach onLongPressUp.
     */
    private void initView() {
        mProgressStrokeWidth = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_circle_progress_width);
        mOutCircleInitRadius = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_init_radius);
        mOutCircleLongPressRadius = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_long_press_radius);
        mOutCirclePausedRadius = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_out_circle_paused_radius);
        mInnerRoundSquareInitWidth = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_inner_square_init_width);
        mInnerRoundSquareSmallWidth = this.getResources().getDimensionPixelOffset(
                R.dimen.littleav_recording_btn_inner_square_small_width);

        // 长按监听
        setLongClickable(true);
        mGestureDetector = new GestureDetector(getContext(),
                new RecordGestureDetector());
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // A tap's ACTION_UP is consumed by onSingleTapUp returning true. Only an up the
                // detector leaves unhandled, such as the one ending a long press, or a cancel,
                // reaches onLongPressUp.
                final boolean consumed = mGestureDetector.onTouchEvent(event);
                if (consumed) {
                    return consumed;
                }

                final boolean isUp = event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL;
                if (isUp) {
                    onLongPressUp(event);
                }
                // Returning false lets the view's own touch handling still run for events the
                // detector did not consume.
                return false;
            }
        });

        //画笔
        mInnerRoundSquarePaint = new Paint();
        mInnerRoundSquarePaint.setAntiAlias(true);
        mInnerRoundSquarePaint.setColor(this.getResources().getColor(
                R.color.littleav_recording_inner_round_square_color));
        mInnerRoundSquarePaint.setStyle(Paint.Style.FILL);

        mOutCirclePaint = new Paint();
        mOutCirclePaint.setAntiAlias(true);
        mOutCirclePaint.setColor(this.getResources().getColor(
                R.color.littleav_recording_out_circle_color));
        mOutCirclePaint.setStyle(Paint.Style.FILL);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(this.getResources().getColor(
                R.color.littleav_recording_out_circle_progress_color));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);

        // Transparent stroke. Drawing a gap with it paints nothing, so the space in the ring comes
        // from advancing the start angle past it.
        mProgressSpacePaint = new Paint();
        mProgressSpacePaint.setAntiAlias(true);
        mProgressSpacePaint.setColor(this.getResources().getColor(
                android.R.color.transparent));
        mProgressSpacePaint.setStyle(Paint.Style.STROKE);
        mProgressSpacePaint.setStrokeWidth(mProgressStrokeWidth);

        //初始化的属性动画变量值
        outCircleRadius = mOutCircleInitRadius;
        innerRoundSquareWidth = mInnerRoundSquareInitWidth;
        // Half the width makes the inner shape start out as a full circle.
        innerCorner = innerRoundSquareWidth / 2;

        //view才会走 onDraw
        setWillNotDraw(false);
    }

    /**
     * Creates a fresh segment and makes it the current one, so later setProgress calls fill this
     * segment rather than the previous one.
     */
    private void addClip() {
        mCurClipInfo = new ClipInfo();
        AHVideoLog.d(TAG, "addClip  ----------------- ");
        mCurClipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
        mClipInfoList.add(mCurClipInfo);
    }

    public int getOutCircleRadius() {
        return outCircleRadius;
    }

    public void setOutCircleRadius(final int outCircleRadius) {
        this.outCircleRadius = outCircleRadius;
    }

    public int getInnerRoundSquareWidth() {
        return innerRoundSquareWidth;
    }

    public void setInnerRoundSquareWidth(final int innerRoundSquareWidth) {
        this.innerRoundSquareWidth = innerRoundSquareWidth;
    }

    public boolean isEnough() {
        return mIsEnough;
    }

    /**
     * The gap fraction is 2/360 of a full turn, about 0.0056.
     */
    public void setDuration(long l) {
        mDuration = l;
        mSpaceProgress = SPACE_ANGLE_DEFAULT * 1f / 360;
    }

    /**
     * Translates gestures into record actions. A confirmed single tap toggles start and pause. A
     * double tap acts as one toggle, because GestureDetector reports the pair through onDoubleTap
     * instead of a second onSingleTapConfirmed. A long press enters press-and-hold recording.
     */
    class RecordGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            return true;
        }

        /**
         * The listener can veto the toggle. It receives the current isRecording value, and
         * returning true leaves the button unchanged.
         */
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            if (mOnRecordButtonStateChangedListener != null
                    && mOnRecordButtonStateChangedListener.
                            onInterceptClick(isRecording)) {
                return true;
            }
            if (isRecording) {
                animSingleTapPauseRecord(true);
            } else {
                animSingleTapStartRecord(true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            onSingleTapConfirmed(e);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(final MotionEvent e) {
            // Consuming the second tap's ACTION_UP keeps it from reaching onLongPressUp in the
            // touch listener.
            final boolean isUp = MotionEvent.ACTION_UP == e.getAction();
            if (isUp) {
                return true;
            }

            return super.onDoubleTapEvent(e);
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            super.onLongPress(e);
            // A long press that follows a tap start is ignored, so onInterceptLongPress is only
            // reached when not recording and always receives false.
            if (isRecording) {
                return;
            }
            if (mOnRecordButtonStateChangedListener != null
                    && mOnRecordButtonStateChangedListener.
                            onInterceptLongPress(isRecording)) {
                return;
            }
            animEnterLongPress();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //外圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                outCircleRadius, mOutCirclePaint);

        //内圆方
        final float startX = (getWidth() - innerRoundSquareWidth) / 2;
        final float startY = (getHeight() - innerRoundSquareWidth) / 2;
        RectF rectF = new RectF(startX, startY, startX + innerRoundSquareWidth,
                startY + innerRoundSquareWidth);
        // Guards against a zero corner, for example when reset() runs on a zero width, so the
        // inner shape falls back to a circle.
        if (innerCorner == 0) {
            innerCorner = innerRoundSquareWidth / 2;
        }
        canvas.drawRoundRect(rectF, innerCorner, innerCorner, mInnerRoundSquarePaint);

        //进度条
        float left = getWidth() / 2 - outCircleRadius + mProgressStrokeWidth / 2;
        float top = getHeight() / 2 - outCircleRadius + mProgressStrokeWidth / 2;
        float right = getWidth() / 2 + outCircleRadius - mProgressStrokeWidth / 2;
        float bottom = getHeight() / 2 + outCircleRadius - mProgressStrokeWidth / 2;
        // The ring's bounds are inset by half the stroke width, so the stroke lies inside the
        // outer circle's edge rather than centred on it.
        RectF progressRectF = new RectF(left, top, right, bottom);

        int clipSize = mClipInfoList.size();
        if (clipSize > 0) {
            // -90 degrees is 12 o'clock in Canvas angles, so segments run clockwise from the top.
            float angle = -90;
            for (ClipInfo clipInfo : mClipInfoList) { // 循环遍历画clip
                float angleProgress;
                // Progress segments use the normal or "not enough" colour, depending on mIsEnough.
                if (clipInfo.clipType == ClipInfo.CLIP_TYPE_PROGRESS) {
                    mProgressPaint.setColor(getResources().getColor(mIsEnough ? R.color.
                            littleav_recording_out_circle_progress_color : R.color.
                            littleav_recording_out_circle_not_enough_color));

                    if (isDrawLastSpace()) {
                        // Example: a 0.25 segment draws 90 - 2 = 88 degrees from -90 to -2, then a
                        // 2-degree gap up to 0, where the next segment starts. Segments shorter
                        // than 2 degrees are clamped to 0, but their gap is still drawn.
                        float angleValue = clipInfo.progress * 360 - SPACE_ANGLE_DEFAULT;
                        angleValue = angleValue < 0 ? 0 : angleValue;
                        angleProgress = SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(progressRectF, angle, angleValue, false,
                                mProgressPaint);
                        angle = angle + angleValue;
                        canvas.drawArc(progressRectF, angle, angleProgress, false,
                                mProgressSpacePaint);
                        // The continue skips the shared advance at the bottom, because the angle
                        // here has already moved by the arc plus the gap.
                        angle = angle + angleProgress;
                        continue;
                    } else {
                        // Reached only when the ring is full with a single segment, which is drawn
                        // as one unbroken 360-degree arc.
                        angleProgress = clipInfo.progress * 360;
                        canvas.drawArc(progressRectF, angle, angleProgress, false,
                                mProgressPaint);
                    }
                } else if (clipInfo.clipType == ClipInfo.CLIP_TYPE_PENDING) {
                    // A pending segment is the last one marked by selectLast. It is drawn in the
                    // pending colour with the same gap rules.
                    mProgressPaint.setColor(getResources().getColor(
                            R.color.littleav_recording_out_circle_pending_color));
                    if (isDrawLastSpace()) { //如果在selected的执行，每一个片段之间也要分割
                        float angleValue = clipInfo.progress * 360 - SPACE_ANGLE_DEFAULT;
                        angleValue = angleValue < 0 ? 0 : angleValue;
                        angleProgress = SPACE_ANGLE_DEFAULT;
                        canvas.drawArc(progressRectF, angle, angleValue, false, mProgressPaint);
                        angle = angle + angleValue;
                        canvas.drawArc(progressRectF, angle, angleProgress, false,
                                mProgressSpacePaint);
                        angle = angle + angleProgress;
                        continue;
                    } else {
                        angleProgress = clipInfo.progress * 360;
                        canvas.drawArc(progressRectF, angle, angleProgress, false,
                                mProgressPaint);
                    }
                } else {
                    // Any other type, such as CLIP_TYPE_SPACE, draws nothing and leaves the angle
                    // where it is.
                    continue;
                }
                // Advances past the unbroken arc drawn in the no-gap branch.
                angle = angle + (clipInfo.progress * 360);
            }
        }
    }

    private void changeRecordState(RecordState state) {
        mRecordState = state;
    }

    /**
     * Press-and-hold start: starts a new segment and notifies, then animates the outer circle out
     * to the long-press radius while the inner shape shrinks to the small square.
     */
    public void animEnterLongPress() {

        if (mRecordProgress == 1) { //进度已满时只通知开始，不再录制
            if (mOnRecordButtonStateChangedListener != null) {
                mOnRecordButtonStateChangedListener.onRecordStart();
            }
            return;
        }

        // A still-running exit animation would keep writing the radius and width, so it is
        // cancelled before the enter animation starts from the current values.
        if (mAnimaExitLongPress != null) {
            mAnimaExitLongPress.cancel();
            mAnimaExitLongPress = null;
        }

        // startRecord runs before the state change. If recording was already on, it returns
        // without adding a segment, but the state still becomes RECORD_LONG_PRESS.
        startRecord(true);
        changeRecordState(RecordState.RECORD_LONG_PRESS);

        //外圆圈扩大
        mAnimaEnterLongPress = new AnimatorSet();
        // The "outCircleRadius" property name resolves to setOutCircleRadius. The update listener
        // sets the same value again and also invalidates, which the property alone does not do.
        ObjectAnimator outCircleChangeAnim = ObjectAnimator.ofInt(
                this, "outCircleRadius", outCircleRadius,
                mOutCircleLongPressRadius);
        outCircleChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setOutCircleRadius((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
        //内圆正方形边短
        final int innerChangWidth = innerRoundSquareWidth - mInnerRoundSquareSmallWidth;
        // The shrink distance is captured once, from the width at the start, so the corner ratio
        // below stays relative to that starting width.
        ObjectAnimator innerWidthChangeAnim = ObjectAnimator.ofInt(
                this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareSmallWidth);
        innerWidthChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setInnerRoundSquareWidth((Integer) animation.getAnimatedValue());
                        // Example with a 60 width shrinking to 30: at 45, progress = 15/30 = 0.5
                        // and the corner is 0.5*45/2 = 11. At 60 the corner is 30, a circle. At
                        // 30, progress 0 clamps to 0.5, giving a corner of 7.
                        float progress = (innerRoundSquareWidth - mInnerRoundSquareSmallWidth) * 1f / innerChangWidth;
                        progress = progress < 0.5f ? 0.5f : progress;
                        int cornerWdith = (int) (progress * innerRoundSquareWidth / 2f);
                        // If the cast yields 0, the previous corner is kept, so the shape never
                        // drops to sharp corners.
                        if (cornerWdith != 0) {
                            innerCorner = cornerWdith;
                        }

                        // This set is never stored in nowAnimator, so reset() cannot cancel it.
                        // When a reset lands mid-animation, the frame cancels the set itself and
                        // resets again to undo the value it just wrote.
                        if (mRecordState == RecordState.RECORD_INIT) {
                            mAnimaEnterLongPress.cancel();
                            reset();
                        }
                        invalidate();
                    }
                });
        mAnimaEnterLongPress.setDuration(200);
        mAnimaEnterLongPress.playTogether(outCircleChangeAnim, innerWidthChangeAnim);
        mAnimaEnterLongPress.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
                // Reapplies reset if the state was returned to idle while the animation ran, so
                // its last written values do not remain on screen.
                if (mRecordState == RecordState.RECORD_INIT) {
                    reset();
                }
            }
        });
        mAnimaEnterLongPress.start();


    }

    /**
     * The last tap-start or exit-long-press animation. reset() cancels it so it cannot overwrite
     * the idle values.
     */
    Animator nowAnimator;

    /**
     * Ends press-and-hold: pauses recording, shrinks the outer circle to the paused radius and
     * grows the inner square back to its initial width. It does nothing unless the state is
     * RECORD_LONG_PRESS, so repeated up events are harmless.
     */
    private void animExitLongPress(boolean isNotified) {
        if (mRecordState != RecordState.RECORD_LONG_PRESS) {
            return;
        }

        if (mAnimaEnterLongPress != null) {
            mAnimaEnterLongPress.cancel();
            mAnimaEnterLongPress = null;
        }

        // pauseRecord switches the state to RECORD_PAUSED, so a second call returns at the guard
        // above.
        pauseRecord(isNotified);

        mAnimaExitLongPress = new AnimatorSet();
        ObjectAnimator outCircleChangeAnim = ObjectAnimator.ofInt(
                this, "outCircleRadius", outCircleRadius,
                mOutCirclePausedRadius);
        outCircleChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setOutCircleRadius((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
        //内圆正方形
        final int tempDefaultSmall = mInnerRoundSquareInitWidth;
        final int tempSmall = innerRoundSquareWidth;
        // Distance the square must grow. The corner ratio below runs from 0 at the start to 1 at
        // the initial width.
        final int innerChangWidth = tempDefaultSmall - tempSmall;
        ObjectAnimator innerWidthChangeAnim = ObjectAnimator.ofInt(
                this, "innerRoundSquareWidth", tempSmall,
                mInnerRoundSquareInitWidth);
        innerWidthChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setInnerRoundSquareWidth((Integer) animation.getAnimatedValue());
                        // Example with a 30 width growing to 60: at 30, progress = 1 - 30/30 = 0
                        // and clamps to 0.5, giving a corner of 7. At 45, progress is 0.5, giving
                        // a corner of 11. At 60, progress is 1, giving a corner of 30, a circle
                        // again.
                        float progress = 1f - (mInnerRoundSquareInitWidth - innerRoundSquareWidth) * 1f / innerChangWidth;
                        progress = progress < 0.5f ? 0.5f : progress;
                        int cornerWdith = (int) (progress * innerRoundSquareWidth / 2f);
                        if (cornerWdith != 0) {
                            innerCorner = cornerWdith;
                        }
                        invalidate();
                    }
                });

        nowAnimator = mAnimaExitLongPress;
        mAnimaExitLongPress.setDuration(200);
        mAnimaExitLongPress.playTogether(outCircleChangeAnim, innerWidthChangeAnim);
        mAnimaExitLongPress.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });
        mAnimaExitLongPress.start();


    }

    /**
     * Tap pause: stops recording and grows the inner square back toward a circle. The outer circle
     * keeps its current radius.
     */
    private void animSingleTapPauseRecord(boolean isNotify) {
        if (mRecordState == RecordState.RECORD_PAUSED) {
            return;
        }

        // The state becomes RECORD_PAUSED here, before the animation, so a repeat tap returns at
        // the guard above.
        pauseRecord(isNotify);

        //内圆正方形
        final int tempDefaultSmall = mInnerRoundSquareInitWidth;
        final int tempSmall = innerRoundSquareWidth;
        // Zero when the square is already at its initial width. The corner then computes as a
        // non-number, the cast gives 0 and the corner stays unchanged.
        final int innerChangWidth = tempDefaultSmall - tempSmall;
        ObjectAnimator innerWidthChangeAnim = ObjectAnimator.ofInt(
                this, "innerRoundSquareWidth", tempSmall,
                mInnerRoundSquareInitWidth);
        innerWidthChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setInnerRoundSquareWidth((Integer) animation.getAnimatedValue());
                        float progress = 1f - (mInnerRoundSquareInitWidth - innerRoundSquareWidth) * 1f / innerChangWidth;
                        progress = progress < 0.5f ? 0.5f : progress;
                        int cornerWidth = (int) (progress * innerRoundSquareWidth / 2f);
                        if (cornerWidth != 0) {
                            innerCorner = cornerWidth;
                        }
                        invalidate();
                    }
                });
        // Only the single ObjectAnimator is started. This animation is not stored in nowAnimator,
        // so reset() does not cancel it.
        innerWidthChangeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });
        innerWidthChangeAnim.setDuration(200);
        innerWidthChangeAnim.start();

    }

    /**
     * Tap start: on the first start from idle, it also moves the outer circle to the paused
     * radius. It always shrinks the inner square, sets RECORD_TAP_START and then starts a new
     * segment.
     */
    private void animSingleTapStartRecord(boolean isNotify) {

        if (mRecordProgress == 1) { //进度已满时只通知开始，不再录制
            if (isNotify) {
                if (mOnRecordButtonStateChangedListener != null) {
                    mOnRecordButtonStateChangedListener.onRecordStart();
                }
            }
            return;
        }

        // Remains null when resuming from pause, because the outer circle is already at the paused
        // radius then.
        ObjectAnimator outCircleChangeAnim = null;
        if (mRecordState == RecordState.RECORD_INIT) { //未开始录制状态，外圆圈变为暂停状态半径
            outCircleChangeAnim = ObjectAnimator.ofInt(this, "outCircleRadius", outCircleRadius,
                            mOutCirclePausedRadius);
            outCircleChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setOutCircleRadius((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
        }
        // The state is set before the animation, so onStartRecord ignores a repeated external
        // start while this one runs.
        changeRecordState(RecordState.RECORD_TAP_START);

        // Inner shrink as in animEnterLongPress. Here the set's duration is applied to each of its
        // children.
        AnimatorSet animatorSet = new AnimatorSet();
        //内圆正方形缩小
        final int innerChangWidth = innerRoundSquareWidth - mInnerRoundSquareSmallWidth;
        ObjectAnimator innerWidthChangeAnim = ObjectAnimator.ofInt(
                this, "innerRoundSquareWidth", innerRoundSquareWidth,
                mInnerRoundSquareSmallWidth);
        innerWidthChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setInnerRoundSquareWidth((Integer) animation.getAnimatedValue());
                        float progress = (innerRoundSquareWidth - mInnerRoundSquareSmallWidth) * 1f / innerChangWidth;
                        progress = progress < 0.5f ? 0.5f : progress;
                        int cornerWidth = (int) (progress * innerRoundSquareWidth / 2f);
                        if (cornerWidth != 0) {
                            innerCorner = cornerWidth;
                        }
                        invalidate();
                    }
                });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });
        animatorSet.setDuration(200);
        if (outCircleChangeAnim != null) {
            animatorSet.playTogether(innerWidthChangeAnim, outCircleChangeAnim);
        } else {
            animatorSet.play(innerWidthChangeAnim);
        }
        animatorSet.start();
        // Stored so reset() can cancel this animation mid-way.
        nowAnimator = animatorSet;

        //开始录制
        startRecord(isNotify);
    }

    /**
     * Animates the outer circle back to its idle radius and clears all state only when the
     * animation ends. Until then, segments and progress remain visible.
     */
    public void animReset() {
        ObjectAnimator outCircleChangeAnim = ObjectAnimator.ofInt(
                this, "outCircleRadius",
                outCircleRadius, mOutCircleInitRadius);
        outCircleChangeAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        setOutCircleRadius((Integer) animation.getAnimatedValue());
                        invalidate();
                    }
                });
        outCircleChangeAnim.setDuration(200);
        outCircleChangeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);

                reset();
            }
        });
        outCircleChangeAnim.start();
    }

    /**
     * External pause. It runs the matching exit animation without calling onRecordPaused. It does
     * nothing when not recording.
     */
    public void onPauseRecord() {
        if (!isRecording) {
            return;
        }

        if (mRecordState == RecordState.RECORD_LONG_PRESS) {
            animExitLongPress(false);
        } else {
            animSingleTapPauseRecord(false);
        }
    }

    /**
     * External start. It ignores calls while recording or already in tap-start mode and always
     * notifies onRecordStart.
     */
    public void onStartRecord() {
        if (isRecording) {
            return;
        }

        if (mRecordState == RecordState.RECORD_TAP_START) {
            return;
        }
        animSingleTapStartRecord(true);
    }

    /**
     * Appends a segment only on a real transition into recording. It also clears any pending
     * selection by setting every segment back to CLIP_TYPE_PROGRESS.
     */
    private void startRecord(boolean isNotify) {
        if (isRecording) {
            return;
        }
        isRecording = true;
        addClip();
        if (mClipInfoList != null && mClipInfoList.size() > 0) {
            for (ClipInfo clipInfo : mClipInfoList) {
                clipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            }
        }

        if (isNotify) {
            if (mOnRecordButtonStateChangedListener != null) {
                mOnRecordButtonStateChangedListener.onRecordStart();
            }
        }
    }

    /**
     * Only the transition from recording sets RECORD_PAUSED and notifies, so repeated calls have
     * no effect.
     */
    private void pauseRecord(boolean isNotify) {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        changeRecordState(RecordState.RECORD_PAUSED);
        if (isNotify) {
            if (mOnRecordButtonStateChangedListener != null) {
                mOnRecordButtonStateChangedListener.onRecordPaused();
            }
        }
    }

    /**
     * Callback for the owner. The two intercept methods return true to veto the gesture. The other
     * two report real transitions, except when a full ring reports onRecordStart with no
     * recording.
     */
    public interface OnRecordButtonStateChangedListener {

        /**
         * Receives the current isRecording value, not a click flag.
         */
        boolean onInterceptClick(boolean isClicked);

        boolean onInterceptLongPress(boolean isLongPress);

        void onRecordStart();

        void onRecordPaused();
    }

    public void setOnRecordButtonStateChangedListener(
            final OnRecordButtonStateChangedListener l) {
        mOnRecordButtonStateChangedListener = l;
    }

    /**
     * Marks the last segment as pending so it draws in the pending colour, for example before
     * confirming a delete. The next startRecord clears the mark.
     */
    public void selectLast() {
        if (mClipInfoList.size() >= 1) {
            mClipInfoList.get(mClipInfoList.size() - 1).clipType = ClipInfo.CLIP_TYPE_PENDING;
            invalidate();
        }
    }

    public void cancleSelect() {
        if (mClipInfoList.size() >= 1) {
            mClipInfoList.get(mClipInfoList.size() - 1).clipType = ClipInfo.CLIP_TYPE_PROGRESS;
            invalidate();
        }
    }

    /**
     * Removing first and then recomputing mIsEnough lets the colour drop back to "not enough" when
     * the remaining length falls below the threshold. With no segments, only the recompute and
     * redraw happen.
     */
    public void deleteLast() {
        if (mClipInfoList.size() >= 1) { //需要先remove，然后根据数量刷选进度条颜色
            ClipInfo clipInfo = mClipInfoList.remove(mClipInfoList.size() - 1);
            mRecordProgress = mRecordProgress - clipInfo.progress;
        }
        mIsEnough = mRecordProgress * mDuration >= 3000;
        invalidate();
    }

    /**
     * Commits the current segment into the base. It must follow the last setProgress of a segment,
     * otherwise the next segment is measured from a stale base. Example: base 0.3 plus current 0.2
     * gives 0.5.
     */
    public void clipComplete() {
        mRecordProgress += mCurClipInfo.progress; //对进度做累加
        invalidate();
    }

    public boolean isLastPart() {
        return mClipInfoList.size() == 1;
    }

    public boolean isEmptyVideoList() {
        return mClipInfoList.isEmpty();
    }

    /**
     * False only when the committed progress is exactly 1 and there is exactly one segment. Every
     * other case draws a gap after each segment.
     */
    private boolean isDrawLastSpace() {
        return mRecordProgress != 1 || getProgressClipCount() != 1;//进度已满且只有一段时不画间隔
    }

    public int getProgressClipCount() {
        return mClipInfoList.size();
    }

    /**
     * Returns every field to its idle value and cancels nowAnimator. Animations not held there
     * check for RECORD_INIT themselves.
     */
    public void reset() {
        mClipInfoList.clear();
        mRecordProgress = 0;
        outCircleRadius = mOutCircleInitRadius;
        innerRoundSquareWidth = mInnerRoundSquareInitWidth;
        innerCorner = innerRoundSquareWidth / 2;
        isRecording = false;
        mIsEnough = false;

        //停止当前动画
        if (nowAnimator != null) {
            // Cancelling triggers onAnimationEnd listeners. For the animations stored here, those
            // listeners only invalidate.
            nowAnimator.cancel();
        }

        changeRecordState(RecordState.RECORD_INIT);
        invalidate();
    }

    /**
     * Takes total progress across all segments as a fraction of mDuration and stores the part
     * beyond the committed base in the current segment. Example: base 0.3 and progress 0.5 give
     * the segment 0.2.
     */
    public void setProgress(float progress) {
        // Computed before clamping, so a value above 1 still counts its full length against the
        // threshold.
        mIsEnough = progress * mDuration >= 3000;
        progress = progress > 1 ? 1 : progress;

        ClipInfo clipInfo = mCurClipInfo;
        clipInfo.clipType = ClipInfo.CLIP_TYPE_PROGRESS; //默认完成一个进度即显示
        // The segment becomes negative if progress falls below the committed base.
        clipInfo.progress = progress - mRecordProgress;

        invalidate();
    }

    /**
     * One ring segment. progress is its share of the full ring, drawn as progress * 360 degrees.
     * clipType picks its colour or skips it.
     */
    private class ClipInfo {
        static final int CLIP_TYPE_PROGRESS = 1;
        static final int CLIP_TYPE_PENDING = 2;
        /**
         * onDraw skips this type without drawing or advancing the angle.
         */
        static final int CLIP_TYPE_SPACE = 3;
        public float progress;
        public int clipType;
    }

    /**
     * Handles the up or cancel left unconsumed by the detector. A paused state means a tap already
     * stopped recording, so nothing is done.
     */
    private boolean onLongPressUp(MotionEvent event) {
        if (mRecordState == RecordState.RECORD_PAUSED) {
            return true;
        }
        // When the ring is full, the pause is applied without calling onRecordPaused.
        animExitLongPress(!(mRecordProgress >= 1));
        return true;
    }

}

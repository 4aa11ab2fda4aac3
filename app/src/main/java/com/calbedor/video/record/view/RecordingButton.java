/*
 * Draws a record button as a white stroked ring around a blue filled rounded square, and animates
 * it between an idle look and a recording look. startAnim grows the ring and shrinks the square,
 * then pulses the ring's stroke; stopAnim animates every size back to the values saved in init,
 * and switchState picks one of the two by isRunning. The two AnimatorSets and the size fields are
 * shared state: the animators write the fields through the setMxxx setters or their update
 * listeners, and onDraw only reads them. Clicks are passed on to an optional
 * OnButtonClickListener.
 */
package com.calbedor.video.record.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.video.R;

/**
 * @Description: 录制拍摄按钮
 */
public class RecordingButton extends RelativeLayout implements View.OnClickListener {
    private Paint mPaint;
    private Paint mRectPaint;

    private float mRadius;
    private float mCircleWidth;

    private float mRectWidth;
    private float mRectR;

    /**
     * Progress of the stop animation's square width, from its starting width (0) toward
     * originalRectWidth (1); it is used to blend the corner radius back.
     */
    private float stopPercent;

    /**
     * Sizes read in init; stopAnim returns to them, and the start animation measures its changes
     * from them.
     */
    private float originalRadius;
    private float originalCircleWidth;
    private float originalRectWidth;
    private float originalRectR;

    /**
     * True from startAnim until the stop animation's end listener runs, so it stays true while
     * stopAnim is still animating.
     */
    private boolean isRunning = false;

    /**
     * 封装点击事件
     */
    private OnButtonClickListener listener;

    private Context context;
    /**
     * Window coordinates filled by getLocationInWindow in init and added to the drawing center in
     * onDraw.
     */
    int position[] = new int[2];

    AnimatorSet startAnimatorSet;
    AnimatorSet stopAnimatorSet;

    public RecordingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RecordingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    //初始化
    public void init(AttributeSet attrs) {
        // Sizes come from the recording styleable as floats and are used as pixels, unscaled; the
        // defaults of width 180 and corner radius 90 make the square a full circle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.recording);
        mRadius = typedArray.getFloat(R.styleable.recording_circle_radius, 110);
        mCircleWidth = typedArray.getFloat(R.styleable.recording_circle_width, 12);
        mRectWidth = typedArray.getFloat(R.styleable.recording_rect_width, 180);
        mRectR = typedArray.getFloat(R.styleable.recording_rect_radius, 90);
        typedArray.recycle();
        originalRadius = mRadius;
        originalCircleWidth = mCircleWidth;
        originalRectWidth = mRectWidth;
        originalRectR = mRectR;
        //小圆
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);

        //蓝色矩形
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(0xFF2873FF);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setStrokeWidth(mCircleWidth);

        this.getLocationInWindow(position);
        this.setOnClickListener(this);
        // A layout skips onDraw unless told otherwise; the ring and rectangle are drawn there.
        setWillNotDraw(false);

    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // Cancelling the stop set fires its end listener, which resets the sizes and clears
        // isRunning before the check below, so a restart during a stop begins from the idle look.
        if (stopAnimatorSet != null) {
            stopAnimatorSet.cancel();
            stopAnimatorSet = null;
        }
        startAnimatorSet = new AnimatorSet();

        if (!isRunning) {
            isRunning = true;
            // The property name mRadius makes ObjectAnimator call setMRadius; renaming that setter
            // would stop the animator from writing the field.
            ObjectAnimator animator = ObjectAnimator.ofFloat(RecordingButton.this,
                    "mRadius", mRadius, (mRadius + 36));

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame recomputes from the originals: with the defaults, radius 110 to
                    // 146 gives growth 36, square width 180 - 36*0.85 = 149.4 and corner radius 90
                    // - 36 + 10 = 64.
                    mRectWidth = originalRectWidth;
                    mRectR = originalRectR;
                    mRadius = (float) valueAnimator.getAnimatedValue("mRadius");
                    mRectWidth = (float) (mRectWidth - (mRadius - originalRadius) * 0.85);
                    mRectR = mRectR - (mRadius - originalRadius) + 10;
                    invalidate();
                }
            });
            animator.setDuration(500);
            ObjectAnimator waveAnimator = ObjectAnimator.ofFloat(RecordingButton.this,
                    "mCircleWidth", mCircleWidth, (mCircleWidth + 20));
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The ring radius shrinks by half the extra stroke so the outer edge stays
                    // put: with the defaults, stroke 32 gives radius 146 - 10 = 136 and outer edge
                    // 136 + 16 = 152, the same as 146 + 6 at stroke 12.
                    mRadius = originalRadius + 36;
                    mCircleWidth = (float) valueAnimator.getAnimatedValue("mCircleWidth");
                    float difValue = originalCircleWidth - mCircleWidth;
                    mRadius = mRadius + difValue / 2;

                    mPaint.setStrokeWidth(mCircleWidth);
                    invalidate();
                }
            });
            // Reverse repeat makes the stroke swell and ease back, 800 ms each way, as a long but
            // finite pulse.
            waveAnimator.setRepeatCount(500);
            waveAnimator.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimator.setDuration(800);

            // The pulse only begins after the 500 ms grow step ends.
            startAnimatorSet.playSequentially(animator, waveAnimator);
            startAnimatorSet.start();
        }
    }

    /**
     * 结束动画
     */
    public void stopAnim() {
        if (startAnimatorSet != null) {
            startAnimatorSet.cancel();
            startAnimatorSet = null;
        }
        if (isRunning) {
            stopAnimatorSet = new AnimatorSet();
            // Start values are the current fields, so stopping mid-pulse shrinks the ring from
            // wherever it is.
            ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(RecordingButton.this,
                    "mRadius", mRadius, originalRadius);
            radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mRadius = (float) valueAnimator.getAnimatedValue("mRadius");
                    invalidate();
                }
            });

            ObjectAnimator waveAnimator = ObjectAnimator.ofFloat(RecordingButton.this,
                    "mCircleWidth", mCircleWidth, originalCircleWidth);

            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Neither this listener nor the square listener calls invalidate; the set's
                    // shared 400 ms duration lets the radius listener's repaint cover their
                    // frames.
                    mCircleWidth = (float) valueAnimator.getAnimatedValue("mCircleWidth");
                    mPaint.setStrokeWidth(mCircleWidth);
                }
            });

            // Square width at the moment of stopping, which is the 0 point of stopPercent.
            final float rWidth = mRectWidth;

            ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(RecordingButton.this,
                    "mRectWidth", mRectWidth, originalRectWidth);

            circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float temp = (float) valueAnimator.getAnimatedValue("mRectWidth");
                    // stopPercent uses the width from the previous frame, read before temp is
                    // stored, so it trails the width by one frame.
                    stopPercent = (mRectWidth - rWidth) / (originalRectWidth - rWidth);
                    mRectWidth = temp;
                    if (mRectWidth > originalRectWidth) {
                        mRectWidth = originalRectWidth;
                    }
                    // The corner radius approaches half the width as stopPercent nears 1, turning
                    // the square back into a circle; with the defaults, width 149.4 at percent 0
                    // gives 74.7 - 20 = 54.7, and width 180 at percent 1 gives 90, capped at
                    // originalRectR.
                    mRectR = mRectWidth / 2 - 20 * (1 - stopPercent);
                    if (mRectR > originalRectR) {
                        mRectR = originalRectR;
                    }
                }
            });

            stopAnimatorSet.playTogether(radiusAnimator, waveAnimator, circleAnimator);
            stopAnimatorSet.setDuration(400);
            stopAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after a normal end and also after cancel, snapping every size back to
                    // the originals and allowing the next start.
                    isRunning = false;
                    mRadius = originalRadius;
                    mCircleWidth = originalCircleWidth;
                    mRectWidth = originalRectWidth;
                    mRectR = originalRectR;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            stopAnimatorSet.start();
        }
    }

    /**
     * 按钮状态转换
     */
    public void switchState() {
        if (isRunning) {
            stopAnim();
        } else {
            startAnim();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring and the square share one center, shifted by position; the square's side is
        // mRectWidth and its corners use mRectR.
        canvas.drawCircle(position[0] + getWidth() / 2, position[1] + getHeight() / 2, mRadius, mPaint);
        float left = position[0] + getWidth() / 2 - mRectWidth / 2;
        float right = position[0] + getWidth() / 2 + mRectWidth / 2;
        float top = position[1] + getHeight() / 2 - mRectWidth / 2;
        float bottom = position[1] + getHeight() / 2 + mRectWidth / 2;
        // The drawRoundRect overload with float coordinates exists only from Lollipop on, so older
        // versions need a RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(left, top, right, bottom, mRectR, mRectR, mRectPaint);
        } else {
            RectF rectF = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF, mRectR, mRectR, mRectPaint);
        }
    }

    public float getmRadius() {
        return mRadius;
    }

    /**
     * ObjectAnimator reaches these setters through the property names given to the animators, so
     * their names must keep matching.
     */
    public void setMRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    public void setMCircleWidth(float mCircleWidth) {
        this.mCircleWidth = mCircleWidth;
    }

    public void setMRectWidth(float mRectWidth) {
        this.mRectWidth = mRectWidth;
    }


    @Override
    public void onClick(View view) {
        // Without a listener a click does nothing, and switchState is not called here.
        if(listener != null){
            listener.onClick(view);
        }
    }

	//点击事件回调接口
    public interface OnButtonClickListener{
        void onClick(View view);
    }


	//点击事件设置
    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}

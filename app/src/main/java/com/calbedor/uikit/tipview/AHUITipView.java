/*
 * Single-line toast-like label that slides or fades in, stays for a set time, then hides,
 * following the states HIDE, SHOWING, SHOW, HIDING. By default show() runs a width and alpha
 * animation, schedules a delayed hide on its Handler, and the hide animation either calls the
 * TipHideListener or pulls the view up through a negative top margin. When that hide ends, clear()
 * drops the animators, the delayed runnable and the listener, so a later show() only sets the
 * text. After setStyle(1), show() and hide() instead use an enter and exit AnimatorSet, go
 * straight between SHOW and HIDE, and schedule no automatic hide.
 */
package com.calbedor.uikit.tipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.commonlib.tools.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class AHUITipView extends TextView {

    /**
     * The creation time is appended in the constructor so log lines from different instances can
     * be told apart.
     */
    private String TAG = AHUITipView.class.getSimpleName();
    private static final int DEFAULT_HEIGHT          = 32; // dip
    private Context mContext;

    private ValueAnimator mShowAnim;
    private ValueAnimator mHideAnim;
    private Runnable mDelayRunnable;
    /**
     * Bound to the looper of the thread that builds the view, where the delayed hide then runs.
     */
    private final Handler mHandler = new Handler();
    private TipHideListener mListener;
    private String mMessage;

    private static final long sShowAnimDuration = 200;
    private static final long sHideAnimDuration = 300;

    private ViewState mState = ViewState.STATE_HIDE;// 状态
    private long duration = 2000;// 展示时间长度

    /**
     * Sentinel for "not yet recorded". onScroll sets it once on the first scroll with a non-zero
     * top and never updates it after that.
     */
    private float mLastTop=Float.MAX_VALUE;// 滚动记录之前的位置
    private AnimatorSet mEnterAnim;
    private AnimatorSet mExitAnim;
    //-1：默认动画；1：动画二
    private int mAnimStyle = -1;

    public AHUITipView(Context context) {
        this(context, null);
    }

    public AHUITipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AHUITipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TAG = TAG + System.currentTimeMillis();
        mContext = context;
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.ahtip_tip_view_bg);
        setTextColor(mContext.getResources().getColor(R.color.ahtip_common_color09));
        setTextSize(14);

        int topPadding = ScreenUtils.dpToPxInt(mContext, 9);
        int paddingLeft = ScreenUtils.dpToPxInt(mContext, 16);
        setPadding(paddingLeft, 0, paddingLeft, 0);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);

        switchState(ViewState.STATE_HIDE);
        setVisibility(GONE);
        initShowAnim();
        initHideAnim();
        initDelayRunnable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is capped at the text width plus horizontal padding, so the screen-wide widths
        // set by the show animation never exceed the text. The height is always 32 dp.
        setMeasuredDimension(Math.min(getMeasuredWidth(), (int) getPaint().measureText(getText().toString()) + getPaddingLeft()
                + getPaddingRight()), ScreenUtils.dpToPxInt(mContext, DEFAULT_HEIGHT));
    }

    private void initShowAnim() {
        final float screenWidth = ScreenUtils.getScreenWidth(mContext);
        mShowAnim = ValueAnimator.ofFloat(0.9f, 1.0f);
        mShowAnim.setDuration(sShowAnimDuration);
        mShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();//0.9~1.0
                // Asks for 90% to 100% of the screen width. onMeasure then caps this to the text
                // width.
                float width = screenWidth * value;
                setWidth((int) width);
                // Maps 0.9 to alpha 0 and 1.0 to alpha 255, so the background fades in over the
                // same 200 ms.
                getBackground().setAlpha((int) ((value - 0.9f) * 2550));
                if (mListener != null) {
                    mListener.onTipShow();
                }
                setVisibility(VISIBLE);

                // The final frame lands on the end value 1.0 exactly, so this branch runs once,
                // moves to SHOW and starts the countdown to the automatic hide.
                if (value == 1.0f) {
                    switchState(ViewState.STATE_SHOW);
                    hideDelay(duration);
                }
            }
        });
    }

    private void initHideAnim() {
        mHideAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        mHideAnim.setDuration(sHideAnimDuration);
        mHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();//0.0~1.0
                // distance grows from 0 to 40 dp (32 dp × 1.25) over 300 ms.
                float distance = getViewHeight() * (value);
                if (mListener != null) {
                    boolean isEnd = value == 1.0f;
                    mListener.onTipHide((int) distance, isEnd);
                } else {
                    // With no listener the view pulls itself up through a negative top margin.
                    // This only happens for LinearLayout or FrameLayout params; other params are
                    // set back unchanged.
                    ViewGroup.LayoutParams params = getLayoutParams();
                    if (params instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) params).topMargin = (int) -distance;
                    } else if (params instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) params).topMargin = (int) -distance;
                    }
                    setLayoutParams(params);
                }
                if (value == 1.0f) {
                    switchState(ViewState.STATE_HIDE);
                    // Ends the default hide for good: the animators and runnable become null, so
                    // this instance cannot animate in again.
                    clear();
                }
            }
        });
    }

    private void initDelayRunnable() {
        mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // 还原隐藏状态
                if (mState != ViewState.STATE_HIDING && mState != ViewState.STATE_HIDE) {
                    hide();
                }
            }
        };
    }

    /**
     * 展示方式
     * @param styleInd 默认展示-1；alpha-translateY展示1
     */
    protected void setStyle(int styleInd){
        // Must be called before show(), since show() checks mEnterAnim. Any value other than 1
        // keeps the default animation.
        mAnimStyle = styleInd;
        if(mAnimStyle == 1) {
            ObjectAnimator aa = ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 0.9f});
            ObjectAnimator ab = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.5f, 1f});

            mEnterAnim =new AnimatorSet();
            mEnterAnim.playTogether(aa,ab);
            mEnterAnim.setDuration(200);

            ObjectAnimator ba = ObjectAnimator.ofFloat(this,"alpha",new float[]{0.9f,0f});
            ObjectAnimator bb = ObjectAnimator.ofFloat(this,"TranslationY",new float[]{0f,-30f});

            mExitAnim = new AnimatorSet();
            mExitAnim.playTogether(ba,bb);
            mExitAnim.setDuration(300);
            mExitAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Resets the upward 30 px shift with a 10 ms animator, so the next enter
                    // animation starts in place. The alpha stays 0 until the enter animation sets
                    // it again.
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(AHUITipView.this, "TranslationY", new float[]{0f});
                    objectAnimator.setDuration(10);
                    objectAnimator.start();
                }
            });
        }
    }

    /**
     * 展示
     */
    public void show(String message) {
        show(message, duration);
    }

    /**
     * 展示
     * @param duration 持续时间（ms）
     */
    public void show(String message, long duration){

        // Calls made while the tip is showing, shown or hiding are ignored, so a new message
        // cannot replace the current one.
        if(mState != ViewState.STATE_HIDE){
            return;
        }

        setText(message);
        // Asks for a new layout only when the text is non-empty and differs from the last one,
        // because onMeasure sizes the width from the text.
        if(!TextUtils.isEmpty(message) && !message.equals(mMessage)){
            mMessage = message;
            requestLayout();
        }
        this.duration = duration;

        if(mEnterAnim !=null){
            setVisibility(VISIBLE);
            // Goes straight to SHOW. This path never calls hideDelay, so the tip stays until
            // hide() is called.
            switchState(ViewState.STATE_SHOW);
            if(mEnterAnim.isRunning()){
                mEnterAnim.cancel();
            }
            // mExitAnim is never null here, because setStyle builds both sets together.
            if(mExitAnim.isRunning()){
                mExitAnim.cancel();
            }
            mEnterAnim.start();
        }else if(mShowAnim !=null){
            switchState(ViewState.STATE_SHOWING);
            mShowAnim.start();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Runs only from SHOW, so a hide request during the show animation is dropped.
        if(mState != ViewState.STATE_SHOW){
            return;
        }
        if(mExitAnim !=null){
            // In this style the state becomes HIDE before the exit animation plays, so show() may
            // run again at once and cancel the exit animation.
            switchState(ViewState.STATE_HIDE);
            mExitAnim.start();
        }else if(mHideAnim !=null){
            switchState(ViewState.STATE_HIDING);
            mHideAnim.start();
        }
    }

    /**
     * 隐藏Delay时间
     */
    private void hideDelay(long duration) {
        // A zero or negative duration falls back to 2000 ms. For example, show(msg, 0) hides after
        // 2 s.
        long delay = duration <= 0 ? 2000 : duration;
        if (mDelayRunnable != null) {
            mHandler.postDelayed(mDelayRunnable, delay);
        }
    }

    void onScroll(AbsListView listView, int firstVisibleItem) {

        View topChildView = listView.getChildAt(0);
        if(topChildView == null){
          return;
        }
        float top = topChildView.getTop();
        // Ignores frames where the first child's top is 0.
        if(top == 0){//往上滚动过程中，第一条top一直是0，所以处理为没有意义的滚动
            return;
        }
        if(mLastTop == Float.MAX_VALUE){
            mLastTop = top;
        }

        // Hides once the first child has moved more than 5 px above the first recorded top. For
        // example, a first top of -10 and a later top of -16 gives 6 > 5.
        if(mLastTop - top > 5){//避免误触
            hide();
        }
    }

    /**
     * 滑动Scroll
     * @param isUp 手指向上滑动
     */
    void onPullHeader(boolean isUp){
        if(isUp) {
            hide();
        }
    }

    /**
     * 清除
     */
    void clear() {
        // Cancels both animations and any pending delayed hide, then drops the listener. It runs
        // when the default hide ends and when AHUIRefreshableTopView replaces the tip.
        if (mShowAnim != null) {
            mShowAnim.cancel();
            mShowAnim = null;
        }

        if (mHideAnim != null) {
            mHideAnim.cancel();
            mHideAnim = null;
        }

        if (mDelayRunnable != null) {
            mHandler.removeCallbacks(mDelayRunnable);
            mDelayRunnable = null;
        }

        mListener = null;
    }

    /**
     * 切换状态
     */
    private void switchState(ViewState state){
        mState = state;
        // Logs every state change at error level under the per-instance tag.
        Log.e(TAG, mState.name());
    }

    private int getViewHeight() {
        // 32 dp × 1.25 = 40 dp, the full distance the hide animation moves.
        return ScreenUtils.dpToPxInt(mContext, (float) (DEFAULT_HEIGHT * 1.25));
    }

    ViewState getState(){
        return mState;
    }

    enum ViewState {
        STATE_SHOWING, STATE_SHOW, STATE_HIDING, STATE_HIDE
    }

    /**
     * When set, it replaces the built-in margin slide. onTipShow fires on every show frame, and
     * onTipHide fires on every hide frame with the distance so far.
     */
    public interface TipHideListener {

        /**
         * @param distance 距离顶部的padding
         * @param isEnd    是否为最后一次回调
         */
        void onTipHide(int distance, boolean isEnd);

        void onTipShow();
    }

    public void setTipHideListener(TipHideListener listener) {
        mListener = listener;
    }

    public void setBackGround(int drawable) {
        setBackgroundResource(drawable);
    }

    public void setStringColor(int color) {
        setTextColor(color);
    }
}

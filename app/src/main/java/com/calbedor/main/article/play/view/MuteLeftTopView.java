/*
 * Shows a status badge plus three small bars whose heights are reset to random values about every
 * 250 ms. The constructor inflates the layout and looks up the child views, setText() picks the
 * badge background and size, and startAnim() starts a self-repeating handler loop. Each pass of
 * that loop runs doAnimal(). stopAnim(), which runs when the view is detached or made GONE, clears
 * every pending callback and message, which is the only thing that ends the loop.
 */
package com.calbedor.main.article.play.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.Random;

public class MuteLeftTopView extends FrameLayout {
    private TextView leftView;
    private TextView centerView;
    private TextView rightView;
    private FrameLayout bgView;
    private RelativeLayout animView;
    private final Context mContext;
    private ValueAnimator vaLeft;
    private ValueAnimator vaRight;
    private ValueAnimator vaCenter;
    /**
     * Bound to the main looper, so doAnimal() always changes layout params on the UI thread. A
     * what==1 message posts a runnable that runs 250 ms later. That runnable runs one doAnimal()
     * pass and then sends another what==1 message, so the chain keeps re-arming itself until
     * removeCallbacksAndMessages(null) drops both the pending runnable and any queued message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doAnimal();
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }, 250);
            }
        }
    };
    /**
     * Shared by getRandom() and doAnimal(); every bar height comes from nextInt(10), so each lies
     * in 0..9 dp.
     */
    Random random = new Random();

    public MuteLeftTopView(Context mContext) {
        this(mContext, null);
    }

    public MuteLeftTopView(Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public MuteLeftTopView(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        inflate(getContext(), R.layout.cardlib_view_mute_left_top, this);
        initView();
    }

    private void initView() {
        leftView = (TextView) findViewById(R.id.tv_left);
        centerView = (TextView) findViewById(R.id.tv_center);
        rightView = (TextView) findViewById(R.id.tv_right);
        bgView = (FrameLayout) findViewById(R.id.fl_bg);
        animView = (RelativeLayout) findViewById(R.id.ll_anim);
    }

    /**
     * Null or empty text is ignored. If bgView has no layout params yet, WRAP_CONTENT params are
     * created so the size can still be set.
     */
    public void setText(String s) {
        if (!TextUtils.isEmpty(s)) {
            ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Only these three exact literals change the background and size: 68x24 dp for the
            // first, 56x24 dp for the other two. Any other non-empty text keeps the current
            // background and size.
            if ("直播中".equals(s)) {
                bgView.setBackgroundResource(R.drawable.cardlib_bg_liveing);
                layoutParams.width = ScreenUtils.dpToPxInt(mContext, 68f);
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, 24f);
            } else if ("预告".equals(s)) {
                bgView.setBackgroundResource(R.drawable.cardlib_bg_ready);
                layoutParams.width = ScreenUtils.dpToPxInt(mContext, 56f);
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, 24f);
            } else if ("重播".equals(s)) {
                bgView.setBackgroundResource(R.drawable.cardlib_bg_replay);
                layoutParams.width = ScreenUtils.dpToPxInt(mContext, 56f);
                layoutParams.height = ScreenUtils.dpToPxInt(mContext, 24f);
            }
            // Runs for every non-empty text, so an unknown label re-applies the existing params,
            // or the new WRAP_CONTENT params when none existed.
            bgView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Sets each bar's height directly in its layout params and calls requestLayout() so the new
     * height is drawn. The left bar gets its value through getRandom(), which logs it; the centre
     * and right bars use random.nextInt(10) directly. For example, a value of 6 becomes dpToPx(6),
     * truncated to an int pixel height.
     */
    private void doAnimal() {
        int left = (int) ScreenUtils.dpToPx(getContext(), getRandom());
        ViewGroup.LayoutParams leftLayoutParams = leftView.getLayoutParams();
        leftLayoutParams.height = left;
        leftView.requestLayout();

        int center = (int) ScreenUtils.dpToPx(getContext(), random.nextInt(10));
        ViewGroup.LayoutParams centerLayoutParams = centerView.getLayoutParams();
        centerLayoutParams.height = center;
        centerView.requestLayout();

        int right = (int) ScreenUtils.dpToPx(getContext(), random.nextInt(10));
        ViewGroup.LayoutParams rightLayoutParams = rightView.getLayoutParams();
        rightLayoutParams.height = right;
        rightView.requestLayout();

    }

    /**
     * Clearing the queue first means repeated calls restart a single loop rather than stacking
     * parallel chains that would each fire every 250 ms.
     */
    public void startAnim() {
        handler.removeCallbacksAndMessages(null);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * nextInt(10) yields 0..9, and % 11 + 0 leaves such a value unchanged; for example, 7 gives 7.
     * The result is logged before it is returned.
     */
    private int getRandom() {
        int value = random.nextInt(10);
        int i = value % 11 + 0;
        LogUtil.d("mutelog","---->值："+i);
        return i;
    }

    private void stopAnim() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only GONE stops the loop. VISIBLE or INVISIBLE does not restart it, so callers must call
     * startAnim() again after showing the view.
     */
    public void setAnimVisibility(int visibility) {
        if (visibility == GONE) {
            stopAnim();
        }
        animView.setVisibility(visibility);
    }

    /**
     * detachedFromWindow 方法回调时，销毁所有动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

}

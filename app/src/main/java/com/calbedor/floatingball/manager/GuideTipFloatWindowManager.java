/*
 * Shows a guide tip bubble beside the floating ball for five seconds, or until it is touched.
 * createFloatWindow inflates the bubble and positions it from the ball coordinates stored in
 * SpUtil. show adds it when SpUtil's flag is set and a tip text is stored. It then starts a
 * rotation listener that repositions the bubble, plus a countdown. While the countdown runs,
 * isNeedToShow lets later show calls add the bubble again after a hide, until the countdown ends
 * or setNoNeedToShow clears it.
 */
package com.calbedor.floatingball.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

@SuppressWarnings("WeakerAccess")
public class GuideTipFloatWindowManager extends BaseFloatWindowManager implements AHScreenRotateHelper.ScreenRotateListener {

    private Context context = null;
    private TextView tvGuideTip;
    private ImageView imgArrowLeft;
    private ImageView imgArrowRight;
    private View mTipView;
    private boolean isNeedToShow = false;
    private AHScreenRotateHelper helper;
    private int floatBallX;
    /**
     * Length of the countdown in milliseconds, ticking every 1000 ms.
     */
    private static final int TIME_SHOW_GUIDE_TIP = 5000;
    /**
     * Whole seconds left in the countdown, rewritten on each tick; it is only logged.
     */
    private int needToShowTime = 5;
    private int screenWidth;

    public void createFloatWindow(Context context) {
        // Builds the window with an empty tip text.
        createFloatWindow(context, "");
    }

    @SuppressWarnings("ClickableViewAccessibility")
    public void createFloatWindow(Context context, String tip) {

        // updatePosition uses this context for dp conversion, and show uses it to create the
        // rotate helper, so this method must run before show.
        this.context = context;
        L.i("FloatingViewController >> createFloatWindow isAdded:" + isAdded);
        windowManager = getWindowManager(context);
        wmParams = new WindowManager.LayoutParams();

        // getWMType writes wmParams.type itself, so wmParams must be created on the line above
        // first.
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // Lets touches outside the bubble pass to the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mTipView = LayoutInflater.from(context).inflate(R.layout.float_ball_tip_view, null);
        imgArrowLeft = mTipView.findViewById(R.id.img_arrow_left);
        imgArrowRight = mTipView.findViewById(R.id.img_arrow_right);
        tvGuideTip = mTipView.findViewById(R.id.tv_guide_tip);
        tvGuideTip.setText(tip);
        // Needs the arrow views found above, because it switches their visibility.
        updatePosition();
        L.d("-------------->计算后的x坐标为" + wmParams.x + "---------->y" + wmParams.y);
        mTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any press on the bubble hides it and sets the guide flag through SpUtil.
                // Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                    SpUtil.setShowGuideTipFlag();
                }
                return false;
            }
        });

    }

    /**
     * Recomputes wmParams.x and y from the stored ball position and the current screen width,
     * which is why it runs again on rotation and on a re-show.
     */
    private WindowManager.LayoutParams updatePosition() {
        screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        int dpToPxInt = ScreenUtils.dpToPxInt(context, (float) 20);
        // Places the bubble 20 dp below the stored y position.
        wmParams.y = SpUtil.getPositionY() + dpToPxInt;
        floatBallX = SpUtil.getRealPosX();
        int imgArrowWH = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 9F);
        int arrowMargin = 4;
        int arrowPaddingX = imgArrowWH + arrowMargin;

        // The side is chosen from getPositionX against half the screen width, while the offset
        // uses getRealPosX. For example, on a 1080 px screen a position of 300 puts the bubble on
        // the left.
        if (SpUtil.getPositionX() < (screenWidth / 2)) {
            //利用x轴 控制贴边
            L.d("------->悬浮球在左侧floatBallX=" + floatBallX);
            imgArrowLeft.setVisibility(View.VISIBLE);
            imgArrowRight.setVisibility(View.GONE);
            int floatBallSize = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 52F);
            // At density 3 the ball is 156 px and the arrow padding is 27 + 4 = 31 px, since the
            // margin is raw pixels. A ball at x 0 therefore puts the bubble at x 187.
            wmParams.x = floatBallX + floatBallSize + arrowPaddingX;
        } else {
            L.d("------------->悬浮球在右侧floatBallX=" + floatBallX);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measures the unconstrained width so that the bubble's right edge lands on
            // floatBallX. For example, a ball at 900 with a 400 px bubble gives x 500.
            mTipView.measure(widthMeasureSpec, heightMeasureSpec);
            int width = mTipView.getMeasuredWidth();

            imgArrowLeft.setVisibility(View.GONE);
            imgArrowRight.setVisibility(View.VISIBLE);
            //利用x轴 控制贴边
            wmParams.x = floatBallX - width;

        }
        return wmParams;
    }

    @Override
    public View createFloatView(Context context) {
        return mTipView;
    }

    @Override
    public View getFloatView() {
        return mTipView;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public void setNoNeedToShow() {
        isNeedToShow = false;
    }

    public void show(int flag) {

        // Nothing happens unless SpUtil's flag is set or a countdown is still running.
        if (SpUtil.getShowGuideTipFlag() || isNeedToShow) {
            //第二次滑动时  没有暂停 接着倒计时
            if (!SpUtil.getShowGuideTipFlag() && isNeedToShow) {
                helper.setRotateListener(this);
                helper.start();
                updatePosition();
                super.show(flag);
                L.d("------->继续展示");
                return;
            }

            //首次滑动   先展示  执行定时任务
            if (SpUtil.getShowGuideTipFlag() && !TextUtils.isEmpty(SpUtil.getGuideTips())) {

                L.d("---------》开始展示");
                if (!isNeedToShow) {
                    super.show(flag);
                    SpUtil.setShowGuideTipFlagButNotCleanTips();
                    isNeedToShow = true;

                    // Created once and reused; hide only detaches the listener and stops it.
                    if (helper == null) {
                        helper = new AHScreenRotateHelper(context);
                    }
                    helper.setRotateListener(this);
                    helper.start();

                    // The timer is not stored. Its onFinish ends the re-show period and hides the
                    // bubble.
                    new MyCountDownTimer(TIME_SHOW_GUIDE_TIP, 1000).start();
                }
            }
        } else {
            L.d("不做处理");
        }
    }


    @Override
    public boolean onScreenRotate(Configuration newConfig) {

        // Repositions only while the bubble is shown, using the same calculation as the first
        // placement.
        if (hasShown && windowManager != null && wmParams != null) {
            WindowManager.LayoutParams layoutParams = updatePosition();
            L.d("------------->调整屏幕大小切换params.x=" + layoutParams.x);
            windowManager.updateViewLayout(mTipView, layoutParams);
        }

        return false;
    }

    public void hide() {
        // Stops rotation tracking before the view is removed. isNeedToShow is left alone, so a
        // running countdown still allows a re-show.
        if (helper != null) {
            helper.setRotateListener(null);
            helper.stop();
        }
        super.hide();
    }

    @Override
    public String getFloatViewTag() {
        // This tag differs from TransparentFloatManager, so the base show keeps the type that
        // getWMType chose.
        return "TipFloatView";
    }

    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=5000表示5秒
         * @param countDownInterval 表示 间隔 多少毫秒 调一次 onTick
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 4500 ms left reads as 4.
            needToShowTime = (int) (millisUntilFinished / 1000);
            L.d("----------------->needToShowTime" + needToShowTime);
        }

        @Override
        public void onFinish() {
            L.d("------->执行完毕");
            // Ends the re-show period even if the bubble is already hidden. The stored tip text is
            // cleared only when the bubble was still on screen.
            isNeedToShow = false;
            if (isShown()) {
                hide();
                SpUtil.setGuideTips("");
            }
        }
    }
}

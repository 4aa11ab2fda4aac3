/*
 * A card header that shows a title plus a right-side element chosen by entity.rightbtn.type: "1"
 * shows a text link, "2" shows a countdown to a date string, and other types show nothing.
 * bindLogicData sets the title, resets both right-side views to hidden, records leftShow and
 * rightShow, and then builds the right element. For a countdown, the date becomes finishTime in
 * milliseconds and is compared with the server timestamp from CardFactory's CardBoxInterface,
 * scaled by 1000. If at least a second remains, a 1 s CardTimerUtil timer drives MyHandler, which
 * refreshes the TimeTextView until less than a second is left. mCurrentCountDownState tracks NULL,
 * COUNTDOWNING or COUNTDOWNOVER, and the timer is cancelled whenever the window stops being
 * visible.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.RightEntity;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.CardTimerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * 标题控制器
 */
public class ActivityHeaderView extends CardViewHolder {

    /**
     * Set by initVisibility on each bind; rightShow is also cleared when the countdown date fails
     * to parse.
     */
    public boolean leftShow = false;
    public boolean rightShow = false;

    private CountDownState mCurrentCountDownState = CountDownState.NULL;

    private BaseCardEntity entity;
    /**
     * Epoch milliseconds of the countdown end, written by calculateLeftTime and read on every
     * timer tick.
     */
    private long finishTime;
    private long currentServerTime;
    private Context mContext;
    private TimeListener mTimeListener;
    private ActivityHeaderListener mActivityHeaderListener;
    private FlexCardViewHotDotListener mHeaderHotDotListener;
    private FlexCardView attachView;

    private Timer mTimer;

    private TextView mArrowView;
    private ImageView mRightBtnReddot;
    private TimeTextView mTimeTextView;

    public enum CountDownState {
        NULL, COUNTDOWNING, COUNTDOWNOVER
    }

    public ActivityHeaderView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ActivityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setAttachView(FlexCardView view) {
        this.attachView = view;
    }

    /**
     * 获取右侧按钮当前状态
     * @return 右侧按钮当前状态
     */
    public CountDownState getCurrentCountDownState() {
        return mCurrentCountDownState;
    }

    /**
     * This does nothing before the first bind, when the red-dot view is still null.
     */
    public void showRightRedHot(boolean show) {
        if(mRightBtnReddot == null) {
            return;
        }
        if (show) {
            mRightBtnReddot.setVisibility(View.VISIBLE);
        } else {
            mRightBtnReddot.setVisibility(View.GONE);
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_activity_header_layout;
    }

    /**
     * Each call reapplies the fake-bold flag to the title's paint.
     */
    public TextView getTitleView() {
        TextView title = (TextView) findView(R.id.activity_header_title);
        title.getPaint().setFakeBoldText(true);
        return title;
    }

    @Override
    public void bindLogicData(Object... objects) {
        // At least one argument is required; a null first argument returns before any view is
        // touched.
        entity = (BaseCardEntity) objects[0];
        if (entity == null) {
            return;
        }
        // 设置标题
        TextView title = (TextView) findView(R.id.activity_header_title);
        title.setText(entity.title);
        title.setVisibility(View.VISIBLE);
        // A title that is empty or whitespace-only is hidden.
        if(TextUtils.isEmpty(entity.title)) {
            title.setVisibility(View.GONE);
        }else if(TextUtils.isEmpty(entity.title.trim())) {
            title.setVisibility(View.GONE);
        }

        // 设置右侧按钮
        View rightBtnLayout = findView(R.id.activity_header_right_layout);
        mRightBtnReddot = (ImageView) findView(R.id.header_rightbtn_reddot);

        mArrowView = (TextView) findView(R.id.activity_header_right_arrow);
        // Both right-side views are reset to gone on every bind, so rebinding with another type
        // does not leave the old one showing.
        mArrowView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRightBtnReddot.getLayoutParams();
        layoutParams.rightMargin = (int) ScreenUtils.dpToPx(mContext , 5);
        mRightBtnReddot.setLayoutParams(layoutParams);

        mTimeTextView = (TimeTextView) findView(R.id.activity_header_right_timer);
        mTimeTextView.setVisibility(View.GONE);

        rightBtnLayout.setVisibility(View.VISIBLE);
        final RightEntity rightBtn = entity.rightbtn;
        if (rightBtn == null) {//隐藏标题栏右侧按钮
            rightBtnLayout.setVisibility(View.GONE);
            // This check does not trim the title, so a whitespace-only title hides the title view
            // but keeps the header itself visible.
            if (TextUtils.isEmpty(entity.title)) {//没有标题，隐藏标题栏
                setVisibility(View.GONE);
            }
        }
        // initVisibility reads the title visibility set above, so it must run after the title is
        // configured.
        initVisibility();
        initHeaderView(rightBtn);
    }

    private void initHeaderView(RightEntity rightBtn) {
        if (rightBtn == null || TextUtils.isEmpty(rightBtn.type)) {
            mCurrentCountDownState = CountDownState.NULL;
            return;
        }
        // The hot-dot hook runs for any non-empty type, including "0" and unknown types.
        if(mHeaderHotDotListener != null) {
            mHeaderHotDotListener.headerRightHotDotLogic(mRightBtnReddot, entity);
        }
        // A type other than "0", "1" or "2" leaves mCurrentCountDownState at its previous value.
        switch (rightBtn.type) {
            case "0":
                mCurrentCountDownState = CountDownState.NULL;
                break;
            case "1":
                // The arrow is shown only for non-blank text, but its click listener is attached
                // either way.
                if (TextUtils.isEmpty(rightBtn.data) || TextUtils.isEmpty(rightBtn.data.trim())) {
                    mArrowView.setVisibility(View.GONE);
                }else {
                    mArrowView.setVisibility(View.VISIBLE);
                }
                mCurrentCountDownState = CountDownState.NULL;
                mArrowView.setText(rightBtn.data);
                mArrowView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order on click: notify the header listener, then the hot-dot listener,
                        // then open the link.
                        if (mActivityHeaderListener != null) {
                            mActivityHeaderListener.onHeaderRightClick();
                        }
                        if(mHeaderHotDotListener != null) {
                            mHeaderHotDotListener.onHeaderRightHotDotViewClicked(mRightBtnReddot, entity);
                        }
                        CardBoxUtil.startScheme(mContext, rightBtn.link, rightBtn.statistics);
                    }
                });
                break;
            case "2":
                // 计算剩余时间
                calculateLeftTime(rightBtn.data);
                // The click listener is attached even when the countdown did not start or the date
                // failed to parse.
                mTimeTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivityHeaderListener != null) {
                            mActivityHeaderListener.onHeaderRightClick();
                        }
                        CardBoxUtil.startScheme(mContext, rightBtn.link, rightBtn.statistics);
                    }
                });
                break;
        }
    }

    private void calculateLeftTime(String dataStr) {
        // Blank data leaves the timer view gone and the state NULL.
        if (TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(dataStr.trim())) {
            mCurrentCountDownState = CountDownState.NULL;
            return;
        }
        mTimeTextView.setVisibility(View.VISIBLE);
        Date date = null;
        try {
            // The date is parsed in the default time zone. On a parse failure the catch sets the
            // state to NULL, but the timer view has already been made visible on the line above.
            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(dataStr);
            Calendar now = Calendar.getInstance();
            now.setTime(date);
            // The round trip through Calendar yields the same millisecond value as date.getTime().
            finishTime = now.getTime().getTime();
            startTimer();
        } catch (Exception e) {
            rightShow = false;
            mCurrentCountDownState = CountDownState.NULL;
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The timer is only cancelled here; it restarts only through another bindLogicData.
        if (visibility != View.VISIBLE) {
            CardTimerUtil.cancelTimer(mTimer);
        }
    }

    private void startTimer() {
        try {
            // to prevent not reset directly
            if (mTimer != null) {
                CardTimerUtil.cancelTimer(mTimer);
            }
            if (isCountDown()) {
                mCurrentCountDownState = CountDownState.COUNTDOWNING;
                // The first tick has no delay and later ticks come every 1000 ms. The new Handler
                // binds to the calling thread's Looper.
                mTimer = CardTimerUtil.startTimer(new MyHandler(), 0 ,1000);
            } else {
                //未倒计时或时间已过
                mCurrentCountDownState = CountDownState.COUNTDOWNOVER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化标题栏子视图的显隐状态
     */
    private void initVisibility() {
        leftShow = findView(R.id.activity_header_title).getVisibility() == View.VISIBLE;
        if (entity == null || entity.rightbtn == null) {
            rightShow = false;
        } else if ("1".equals(entity.rightbtn.type) || "2".equals(entity.rightbtn.type)) {
            // The right side counts as shown only for type "1" or "2" with non-blank data,
            // matching what initHeaderView displays.
            rightShow = !TextUtils.isEmpty(entity.rightbtn.data) && !TextUtils.isEmpty(entity.rightbtn.data.trim());
        } else {
            rightShow = false;
        }
    }

    /**
     * This returns true only when at least 1000 ms remain. For example, a finishTime 999 ms past
     * the server time returns false, and so does a missing CardBoxInterface; either way the state
     * becomes COUNTDOWNOVER.
     */
    private boolean isCountDown() {
        CardBoxInterface cardBoxInterface = CardFactory.getInstance().getCardBoxInterface();
        if(cardBoxInterface != null) {
            currentServerTime = cardBoxInterface.getCurrentServerTimeStamp(0) * 1000;
            if ((finishTime - currentServerTime) < 1000) {
                return false;
            }
            return true;
        }
        return false;
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CardBoxInterface cardBoxInterface = CardFactory.getInstance().getCardBoxInterface();
            if(cardBoxInterface == null) {
                return;
            }
            long serverTime = cardBoxInterface.getCurrentServerTimeStamp(0) * 1000;
            long surplusTime = finishTime - serverTime;
            // While a full second or more remains, the text is refreshed from the remaining
            // milliseconds.
            if (surplusTime >= 1000) {
                mTimeTextView.setTime(mTimeTextView.convertSurplusTime(surplusTime));
            } else {
                mCurrentCountDownState = CountDownState.COUNTDOWNOVER;
                // The dismiss callback fires only if the end passed within the last second. For
                // example, a surplus of -500 ms notifies the listener, but -5000 ms does not.
                if (surplusTime > -1000 && mTimeListener != null) {
                    mTimeListener.onTimeDismiss(entity);
                }
                CardTimerUtil.cancelTimer(mTimer);
                // INVISIBLE keeps the timer's layout space, unlike the GONE used when binding.
                mTimeTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setTimeListener(TimeListener timeListener) {
        this.mTimeListener = timeListener;
    }

    public void setActivityHeaderListener(ActivityHeaderListener activityHeaderListener) {
        mActivityHeaderListener = activityHeaderListener;
    }

    public void setHeaderHotDotListener(FlexCardViewHotDotListener headerHotDotListener) {
        mHeaderHotDotListener = headerHotDotListener;
    }

    public TextView getArrowView() {
        return mArrowView;
    }

    public TimeTextView getTimeTextView() {
        return mTimeTextView;
    }
}

/*
 * Shows a per-second countdown for an advert as a days, hours, minutes and seconds row. After
 * inflateDefault or initRootView binds the views and setCountDownData supplies the bean,
 * startCountDown draws the remaining seconds and posts countDownRunnable on the main-thread
 * handler one second later, which calls startCountDown again while isContinue is true. The view is
 * hidden once no time remains; ticking also stops at 99 days, or when stopCountDown or
 * clearCountDown clears isContinue and removes the pending post.
 */
package com.calbedor.advertlib.business.pulladvert;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertlib.business.entity.PullAdvertItemBean;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 下拉刷新倒计时view
 */

public class PullAdvertCountDown {

    private TextView labelView;
    private TextView timeView;

    /**
     * Bound to the main looper so each tick runs on the UI thread and may touch the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View rootView;
    /**
     * Holds the last updateTime result and is cleared by stopCountDown; countDownRunnable only
     * continues the loop while it is true.
     */
    private boolean isContinue;
    private Context context;

    private PullAdvertItemBean bean;

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (isContinue) {
                startCountDown();
            }
        }
    };

    public void inflateDefault(Context context) {
        this.context = context;
        // Inflated with no parent, so the caller must attach getRootView() to its own layout.
        View view = LayoutInflater.from(context).inflate(R.layout.ahlib_pull_load_advert_countdown, null);
        initRootView(view);
    }

    /** 初始化控件 */
    public void initRootView(View view) {
        this.rootView = view;
        // The context comes from the view, replacing any given to inflateDefault; updateTimeView
        // needs it to build the text spans.
        context = rootView.getContext();
        labelView = (TextView) rootView.findViewById(R.id.pull_load_advert_countdown_title);
        timeView = (TextView) rootView.findViewById(R.id.pull_load_advert_countdown_time);
        timeView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN Alternate.ttf"));
    }

    public View getRootView() {
        return rootView;
    }

    /** 设置广告状态文字 */
    public void setLabelText(String text) {
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    /** 修改状态文字颜色和计时数字颜色 */
    public void setCountDownTextColor(@ColorInt int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
        if (timeView != null) {
            timeView.setTextColor(color);
        }
    }

    /** 设置倒计时bean */
    public void setCountDownData(PullAdvertItemBean bean) {
        this.bean = bean;
    }

    /** 开始倒计时 */
    public void startCountDown() {
        // rootView must already be bound; no bean or zero seconds left hides the view and posts
        // nothing, which ends the loop.
        if (bean == null || bean.getLeftTime() <= 0) {
            rootView.setVisibility(View.GONE);
        } else {
            isContinue = updateTime(bean.getLeftTime());
            if (isContinue) {
                handler.postDelayed(countDownRunnable, 1000);
            }
        }
    }

    /** 关闭倒计时 */
    public void clearCountDown() {
        stopCountDown();
        // Dropping the bean makes any later startCountDown hide the view until setCountDownData is
        // called again.
        bean = null;
        rootView.setVisibility(View.GONE);
    }

    /** 停止倒计时 */
    public void stopCountDown() {
        isContinue = false;
        if (handler != null) {
            handler.removeCallbacks(countDownRunnable);
        }
    }

    /** 刷新界面 */
    private boolean updateTime(long leftTime) {
        if (leftTime < 0) {
            rootView.setVisibility(View.GONE);
            return false;
        }
        rootView.setVisibility(View.VISIBLE);
        // Days, hours and minutes are taken off in turn and seconds come from the remainder mod
        // 60, e.g. 90061 s gives 1 day, 1 hour, 1 minute, 1 second, shown as 01 天 01 时 01 分 01 秒.
        int day = (int) (leftTime / 24 / 3600);
        int hour = (int) ((leftTime - day * 24 * 3600) / 3600);
        int minute = (int) ((leftTime - day * 24 * 3600 - hour * 3600) / 60);
        int second = (int) (leftTime % 60);

        // Each value is written as exactly two digits, tens then units, so 5 becomes "05"; a
        // hundreds digit would be dropped, but days are capped below.
        String strDay = "" + day / 10 % 10 + day % 10;
        String strHour = "" + hour / 10 % 10 + hour % 10;
        String strMinute = "" + minute / 10 % 10 + minute % 10;
        String strSecond = "" + second / 10 % 10 + second % 10;

        // From 99 days on, the row is frozen at 99 days and returning false ends the ticking.
        if (day >= 99) {
            updateTimeView("99", "00", "00", "00");
            return false;
        } else {
            updateTimeView(strDay, strHour, strMinute, strSecond);
            return true;
        }
    }

    /** 改变数字样式 */
    private void updateTimeView(String day, String hour, String minute, String second) {
        if (timeView != null && context != null) {
            // The text is rebuilt from empty on every tick so earlier ticks are not appended to.
            timeView.setText("");

            SpannableString ss0 = new SpannableString(day);
            // Each span covers characters 0 to 2: both digits of a number with the digit style, or
            // the leading space and unit character of a label with the label style.
            ss0.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style0), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss0);
            SpannableString ss1 = new SpannableString(" 天  ");
            ss1.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style1), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss1);
            SpannableString ss2 = new SpannableString(hour);
            ss2.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style0), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss2);
            SpannableString ss3 = new SpannableString(" 时  ");
            ss3.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style1), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss3);
            SpannableString ss4 = new SpannableString(minute);
            ss4.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style0), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss4);
            SpannableString ss5 = new SpannableString(" 分  ");
            ss5.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style1), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss5);
            SpannableString ss6 = new SpannableString(second);
            ss6.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style0), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss6);
            SpannableString ss7 = new SpannableString(" 秒 ");
            ss7.setSpan(new TextAppearanceSpan(context, R.style.pull_advert_span_style1), 0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            timeView.append(ss7);

            // When LogUtil.isDebug is set, the full assembled text is logged under the ad_pv tag.
            if (LogUtil.isDebug) {
                LogUtil.d("ad_pv", "pull advert count down time " + timeView.getText());
            }
        }
    }

}

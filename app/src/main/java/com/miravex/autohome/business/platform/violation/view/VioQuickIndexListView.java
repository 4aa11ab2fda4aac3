/*
 * Wraps VioLetterListView in a frame inflated from vio_quick_list_layout and adds a small centered
 * popup that shows the letter being touched. initOverlay must run before showPopup has any effect,
 * since it creates the popup and records the view it is shown over. Each showPopup call cancels
 * the pending hide, updates the text and schedules a new hide 1.5 seconds later. The popup
 * therefore stays up while letters keep changing and disappears once the finger stops. setLetters
 * passes the letters and the listener straight to the inner list view.
 */
package com.miravex.autohome.business.platform.violation.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.util.ArrayList;

/**
 * 指示窗
 *
 */
public class VioQuickIndexListView extends FrameLayout {

    private LayoutInflater mInflater;

    /**
     * Created on the thread that constructs the view, so dismissRunnable runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    private VioLetterListView letterListView;
    private PopupWindow mPopupWindow;
    private TextView overlay;
    private View rootView;

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissPopup();
        }
    };

    public VioQuickIndexListView(Context context) {
        super(context);
        init(context);
    }

    public VioQuickIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VioQuickIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化覆盖窗口
     *
     * @param activity
     * @param rootView
     */
    public void initOverlay(Activity activity, View rootView) {
        // Once the popup exists, later calls are ignored, including any different rootView passed
        // in.
        if (null == mPopupWindow) {
            this.rootView = rootView;
            overlay = (TextView) LayoutInflater.from(activity).inflate(
                    R.layout.vio_car_name_popup, null);
            int height = getResources().getDimensionPixelSize(
                    R.dimen.vio_slide_layout_height);
            int width = getResources().getDimensionPixelSize(
                    R.dimen.vio_slide_layout_width);
            // The popup's size comes from dimension resources rather than from the overlay's own
            // layout.
            mPopupWindow = new PopupWindow(overlay, width, height);
        }
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        RelativeLayout rt = (RelativeLayout) mInflater.inflate(
                R.layout.vio_quick_list_layout, null);
        RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(rt, ly);
        // The layout must contain car_index_list, because setLetters and setLetterListViewShowed
        // call into it directly.
        letterListView = rt.findViewById(R.id.car_index_list);
    }

    /**
     * 显示字母指示弹窗
     *
     * @param letter
     */
    public void showPopup(String letter) {
        if (mPopupWindow != null && rootView != null) {
            // Removing the pending hide first stops an earlier timer from closing the popup just
            // after a new letter appears.
            mHandler.removeCallbacks(dismissRunnable);
            overlay.setText(letter);
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update();
            } else
                mPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

            // For example, letters shown at 0 ms and 1000 ms keep the popup up until 2500 ms.
            dismissPopupDelayed();
        }
    }

    private void dismissPopupDelayed() {
        mHandler.postDelayed(dismissRunnable, 1500);
    }

    /**
     * 移动结束滑窗关闭
     *
     */
    public void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setLetters(ArrayList<String> letters,
                           VioLetterListView.OnTouchingLetterChangedListener listener) {
        letterListView.setPy(letters);
        letterListView.setOnTouchingLetterChangedListener(listener);
    }

    public void setLetterListViewShowed(boolean isShowed) {
        letterListView.setVisibility(isShowed ? VISIBLE : GONE);
    }
}

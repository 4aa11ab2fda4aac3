/*
 * Shows a caller-supplied view as an overlay inside an activity's content view by wrapping it in a
 * private FrameLayout container. setContentView must run before show, because show reads and
 * resizes the root view's layout params. show attaches the container to the content view and
 * records the activity, and dismiss detaches it from that same activity. The container sends
 * back-key releases and clicks that reach it to the registered OnStatePressedListener. A back-key
 * release also dismisses the window.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.miravex.autohome.util.LogUtil;

public class RNPopWindow {

    /**
     * Guards show against a second attach. It is set before any work in show and cleared at the
     * start of dismiss.
     */
    private boolean isShow;
    private View vRootView;//rn弹框View

    private OnStatePressedListener mListener;

    private WindowManager mManager;

    private boolean isOutTouchEnable = false;

    /**
     * Wrapper that is actually added to the activity. It is created once in the constructor and
     * reused across show/dismiss cycles.
     */
    private FrameContianer vContianer;

    /**
     * Activity from the most recent show; dismiss and updateLayout work on its window.
     */
    private Activity mActivity;

    private int decorViewHeight = 0;

    public Context mContext;


    /**
     * Callbacks raised by the container: back is reported on key release, outside on a click that
     * reaches the container itself.
     */
    public interface OnStatePressedListener {
        void onBackPressed();

        void onOutSidePressed();
    }


    public RNPopWindow(Context mContext) {

        this.mContext = mContext;
        mManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        vContianer = new FrameContianer(mContext);
        isOutTouchEnable = true;
    }


    public void setContentView(View view) {
        vRootView = view;
        // The MATCH_PARENT values passed here are overwritten straight away with the screen size
        // in pixels.
        FrameLayout.LayoutParams layoutParams = createLayoutParams(mContext, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = ScreenUtils.getScreenHeight(mContext);
        vContianer.addView(vRootView, layoutParams);
    }

    public View getRootView() {
        return vRootView;
    }


    /**
     * 自适应并改变布局
     */
    public void updateLayout() {
        // Does nothing before the first show, because mActivity is still null then.
        if (null != vContianer && null != mActivity) {
            ViewGroup.LayoutParams layoutParams = vContianer.getLayoutParams();
            // Resizes the container to the whole decor view, so it follows later size changes such
            // as rotation.
            layoutParams.width = mActivity.getWindow().getDecorView().getWidth();
            layoutParams.height = mActivity.getWindow().getDecorView().getHeight();
            vContianer.setLayoutParams(layoutParams);
        }
    }

    public void show(Activity activity) {

        if (isShow) {
            return;
        }
        try {
            isShow = true;
            mActivity = activity;
            //activity 是传进来xml渲染的view必须是这个页面的
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            // Height is taken from the decor view, while the width comes from the content view.
            int decorViewHeight = activity.getWindow().getDecorView().getHeight();
            /**
             * 设置宽高，遮罩层需要获取高度来计算高度百分换比
             */
            ViewGroup.LayoutParams layoutParams = vRootView.getLayoutParams();
            layoutParams.width = decorView.getWidth();
            layoutParams.height = decorViewHeight;
            vRootView.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams lp = createLayoutParams(activity, decorView.getWidth(), decorViewHeight);
            // Adding the container to android.R.id.content puts it on top of the activity's own
            // views. Any failure here or above is only printed.
            decorView.addView(vContianer, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void dismiss() {

        try {
            isShow = false;
            // If show was never called, only the flag is reset and nothing is removed.
            if (mActivity != null) {
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                decorView.removeView(vContianer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setOnStatePressedListener(OnStatePressedListener mListener) {
        this.mListener = mListener;
    }

    public OnStatePressedListener getBackPressedListener() {
        return mListener;
    }

    @SuppressLint("InlinedApi")
    private FrameLayout.LayoutParams createLayoutParams(Context context, int width, int height) {
        // Both dimensions are replaced by the arguments, so the MATCH_PARENT values act only as
        // placeholders.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.width = width;
        lp.height = height;

        return lp;
    }


    private int computeFlags() {
        int flags = 0;

        return flags;
    }


    @SuppressLint("NewApi")
    private class FrameContianer extends FrameLayout {

        public FrameContianer(Context context) {
            this(context, null);
        }

        public FrameContianer(Context context, AttributeSet attr) {
            super(context, attr);
            // The container fires this only for clicks that no child view consumes, so taps
            // outside the popup content count as outside presses.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        LogUtil.i("RNPopWindow", "按了rn弹框容器view");
                        if (mListener != null) {
                            mListener.onOutSidePressed();
                        }
                    }
                }
            });

        }


        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)// 监听按键
            {
                // Only ACTION_UP is consumed: the listener runs before the window detaches, and
                // returning true stops the event here. ACTION_DOWN goes on to super.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtil.i("RNPopWindow", "按了back返回键");
                    if (mListener != null) {
                        mListener.onBackPressed();
                    }
                    RNPopWindow.this.dismiss();
                    return true;

                }
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void sendAccessibilityEvent(int eventType) {
            // Accessibility events are sent for the popup's root view instead of the wrapper once
            // a view is set.
            if (vRootView != null)
                vRootView.sendAccessibilityEvent(eventType);
            else
                super.sendAccessibilityEvent(eventType);
        }
    }

}

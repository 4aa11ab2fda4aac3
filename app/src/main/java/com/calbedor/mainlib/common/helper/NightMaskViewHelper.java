/*
 * Lays a full-screen tinted view over an activity's window through its WindowManager while night
 * mode is on, or while automatic night mode is on outside the 06:00:00 to 21:00:00 range, and
 * removes it otherwise. The activity is held weakly, so the helper does not keep it alive. The
 * public entry points add a view only while no overlay is recorded, and hide or destroy clear both
 * fields, so repeated calls never stack overlays. Child activities never get the overlay.
 */
package com.calbedor.mainlib.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.utils.SysUtil;

import java.lang.ref.WeakReference;

public class NightMaskViewHelper {

    private final String TAG = getClass().getSimpleName();

    /**
     * get() returns null once the activity has been collected or after distoryMaskNightView clears
     * the reference.
     */
    private WeakReference<Activity> mActRef;

    private String mActivityName;
    private boolean isChildActivity;

    @SuppressWarnings("unused")
    public NightMaskViewHelper(Activity act, String tag) {
        mActRef = new WeakReference<>(act);
        mActivityName = tag;
        // Captured once at construction; a null activity counts as not a child, so it would later
        // attach nothing only because mActRef.get() is null.
        isChildActivity = act != null ? act.isChild() : false;
    }

    /**
     * 夜间模式增加一层遮罩
     */
    public void initNightMaskView(Activity act, String tag) {
        boolean nightMode = ResUtil.isNightMode();
        boolean nightMode_AUTO = ResUtil.isAutoNightMode();
        // Auto mode counts only when SysUtil.isTimeBelong returns false for the 06:00:00 to
        // 21:00:00 range, and either flag alone is enough to show the overlay.
        boolean isAutoNightMode = nightMode_AUTO && (!SysUtil.isTimeBelong("06:00:00", "21:00:00"));
        if (!nightMode && !isAutoNightMode) {// 非夜间模式
            hiddenMaskNightView();
        } else if (mWindowManager == null || mNightMaskView == null) {
            showMaskNightView();
        }
    }

    public void updateNightMaskView(boolean isShow) {
        // Only the manual night flag gates this method; with it off, the call neither shows nor
        // hides anything.
        if (ResUtil.isNightMode()) {
            if (isShow) {
                if (mWindowManager == null || mNightMaskView == null) {
                    showMaskNightView();
                }
            } else {
                hiddenMaskNightView();
            }
        }
    }

    /**
     * These three are set together in showMaskNightView and the view and manager are cleared
     * together, so a non-null pair means an overlay is attached.
     */
    private WindowManager mWindowManager = null;
    private LayoutParams mNightViewParam;
    private View mNightMaskView = null;

    private void showMaskNightView() {
        // 如果是子activity 不显示 遮罩，避免显示在dialog之上
        if (isChildActivity) {
            return;
        }
        LogUtil.e(TAG, "initNightView:" + mActivityName);
        mNightViewParam = new LayoutParams();

        // 不可聚焦、不可触摸的全屏遮罩
        mNightViewParam.flags |= 0x84010118;
        mNightViewParam.format = PixelFormat.TRANSPARENT;
        final Activity activity = mActRef.get();
        // If the activity is already gone, both fields stay null and a later show call will try
        // again.
        if (null != activity) {
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            mNightMaskView = new View(activity);
            mNightMaskView.setBackgroundResource(R.color.ahlib_night_mask);
            mWindowManager.addView(mNightMaskView, mNightViewParam);
        }
    }

    /**
     * The flags go on the overlay view itself and only while one is attached; at SDK 11 or lower,
     * enabling changes nothing, and any exception is printed and swallowed.
     */
    public void fullScreen(boolean enable) {
        if (mNightMaskView != null) {
            try {
                if (enable) {
                    int flag;
                    if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                        flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        mNightMaskView.setSystemUiVisibility(flag);
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        flag = 0x00001000 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //hide navigation bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                        mNightMaskView.setSystemUiVisibility(flag);
                    }
                } else {
                    mNightMaskView.setSystemUiVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the fields even when nothing was attached lets the next show call add a fresh view.
     */
    public void hiddenMaskNightView() {
        if (mWindowManager != null && mNightMaskView != null) {
            mWindowManager.removeViewImmediate(mNightMaskView);
        }
        mWindowManager = null;
        mNightMaskView = null;
    }

    public void distoryMaskNightView() {
        if (mWindowManager != null && mNightMaskView != null) {
            mWindowManager.removeViewImmediate(mNightMaskView);
        }
        mWindowManager = null;
        mNightMaskView = null;
        // After the reference is cleared, show calls find no activity and attach nothing, so the
        // helper cannot be reused.
        mActRef.clear();
    }

    public View getNightMaskView() {
        return mNightMaskView;
    }
}

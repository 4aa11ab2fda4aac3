/*
 * Builds and controls a single floating-ball overlay made of three windows: a bottom window, a
 * transparent full layer and the draggable ball. The first successful initWindowData creates all
 * three managers, links the ball manager to the other two, adds the windows and sets isInited.
 * Until reset clears that flag, later calls do nothing. attach and detach show or hide the ball
 * and tell the data listener to add or remove its data. The ball manager is the shared state that
 * most public methods forward to, and each of them does nothing while it is null.
 */
package com.calbedor.uikit.floating;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.uikit.AHUiKitContext;
import com.calbedor.uikit.R;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.iface.FloatingBallDataListener;
import com.calbedor.uikit.floating.iface.OnFloatClickListener;
import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import com.calbedor.uikit.floating.manager.DynamicFloatWindowManager;
import com.calbedor.uikit.floating.manager.TransparentFloatManager;
import com.calbedor.uikit.floating.view.BaseBottomFloatView;
import com.calbedor.uikit.floating.view.BaseFloatLayout;
import com.calbedor.uikit.floating.view.FloatLayout;
import com.calbedor.uikit.utils.LogUtil;

public class AHFloatBallControl {

    /**
     * Manager for the ball window, assigned inside initWindowData. It is null before the first
     * init and after release(), and the forwarding methods check for that.
     */
    private DynamicFloatWindowManager floatBallWindowManager;
    private BottomFloatWindowManager bottomFloatWindowManager;
    private TransparentFloatManager transparentFloatManager;
    /**
     * Set true only after all three windows have been added without an exception. reset() clears
     * it, so the next attach or onStateChange builds the windows again.
     */
    private boolean isInited = false;
    /**
     * Stored even when the call comes back early, so a later re-init from attach or onStateChange
     * reuses the most recent context and view factory.
     */
    private Context mContext;
    private FloatingBallDataListener mFloatingBallDataListener;

    private boolean isRegister = false;
    private boolean isApplyPermission = false;
    private boolean isPermissionDenied = false;
    private boolean isVideoFullScreen = false;
    private boolean isHit = false;

    /**
     * Created only by loadAudioFile. It stays null below Lollipop or until that runs, and
     * playSound checks for null.
     */
    private SoundPool mSoundPool;
    private int mSoundID;
    private CustomCreateFloatingView mCustomCreateFloatingView;

    /**
     * Volatile so that the double-checked locking in instance() never hands another thread a
     * half-built object.
     */
    private static volatile AHFloatBallControl instance;


    public FloatingBallDataListener getFloatingBallDataListener() {
        return mFloatingBallDataListener;
    }

    public void setFloatingBallDataListener(FloatingBallDataListener mFloatingBallDataListener) {
        this.mFloatingBallDataListener = mFloatingBallDataListener;
    }


    /**
     * Returns null until initWindowData has built the ball manager.
     */
    public FloatingBallConfig getFloatingBallConfig() {
        if (floatBallWindowManager != null)
            return floatBallWindowManager.getFloatingBallConfig();
        return null;
    }


    private AHFloatBallControl() {
    }

    /**
     * The lock is taken only while the field is still null. The second null check inside it keeps
     * two racing threads from creating two instances.
     */
    public static AHFloatBallControl instance() {
        if (instance == null) {
            synchronized (AHFloatBallControl.class) {
                if (instance == null) {
                    instance = new AHFloatBallControl();
                }
            }
        }
        return instance;
    }


    /**
     * isEnable() always returns true here, so this always tries to build the windows. Exceptions
     * are printed and swallowed, and initWindowData already records its own failures.
     */
    public static void init(@NonNull Context context, CustomCreateFloatingView customCreateFloatingView) {
        if (instance().isEnable()) {
            try {
                instance().initWindowData(context, customCreateFloatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DynamicFloatWindowManager getFloatBallWindowManager() {
        return floatBallWindowManager;
    }

    /**
     * The sound is unloaded before the pool is released. Nulling the field turns later playSound
     * calls into no-ops.
     */
    void destroy() {
        if (mSoundPool != null) {
            mSoundPool.unload(mSoundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public void updatePosition(int x, int y) {
        if (floatBallWindowManager != null)
            floatBallWindowManager.setFloatingBallPosition(x, y);
    }

    /**
     * Synchronized with attach and detach so two threads cannot both see isInited false and build
     * duplicate windows. A null context is swapped for the shared UI-kit context, but only in the
     * local variable, not in mContext.
     */
    private synchronized void initWindowData(@NonNull Context context, CustomCreateFloatingView customCreateFloatingView) {
        this.mContext = context;
        this.mCustomCreateFloatingView = customCreateFloatingView;
        LogUtil.i("FloatingViewController >> initWindowData() isInited:" + isInited);
        if (isInited)
            return;

        if (context == null) {
            context = AHUiKitContext.getInstance().getContext();
        }
        try {
            // Order matters: the bottom and transparent managers must exist first, because the
            // ball manager takes the bottom one in its constructor and is then bound to the
            // transparent one.
            bottomFloatWindowManager = new BottomFloatWindowManager();
            bottomFloatWindowManager.createFloatWindow(context, customCreateFloatingView);

            transparentFloatManager = new TransparentFloatManager();
            transparentFloatManager.createFloatWindow(context, customCreateFloatingView);

            floatBallWindowManager = new DynamicFloatWindowManager(context, bottomFloatWindowManager);
            floatBallWindowManager.bindTransparentFloatManager(transparentFloatManager);
            floatBallWindowManager.createFloatWindow(context, customCreateFloatingView);

            // The transparent layer is made visible before the windows are added, and the ball is
            // added last so it sits on top of the bottom window.
            transparentFloatManager.show(View.VISIBLE);
            bottomFloatWindowManager.addView();
            floatBallWindowManager.addView();

            isPermissionDenied = false;
            isInited = true;
            LogUtil.e("===> FloatingViewController >> initWindowData() SUCCESS");
        } catch (final Exception e) {
            isPermissionDenied = true;
            LogUtil.e("FloatingViewController >> initWindowData() addView FAILED, Permission denied:" + e.getMessage());
        }
    }

    /**
     * True only when the ball view exists and is exactly VISIBLE. INVISIBLE, GONE or a missing
     * view all give false.
     */
    boolean isShow() {
        if (!isEnable())
            return false;
        BaseFloatLayout floatLayout = getFloatView();
        LogUtil.d("floatLayout is null" + (floatLayout == null));
        if (floatLayout != null) {
            LogUtil.d("floatLayout is visible" + (floatLayout.getVisibility() == View.VISIBLE));
        }
        return floatLayout != null && floatLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Any exception gives null: a ClassCastException if the view is not a FloatLayout, or an NPE
     * if the ball manager was never built.
     */
    public BaseFloatLayout getFloatView() {
        BaseFloatLayout baseFloatLayout = null;
        try {
            baseFloatLayout = (FloatLayout) floatBallWindowManager.getFloatView();
        } catch (Exception e) {
        }
        return baseFloatLayout;
    }

    public void setBottomFloatViewMode(boolean isAttach) {
        if (bottomFloatWindowManager != null) {
            BaseBottomFloatView mBaseBottomFloatView = (BaseBottomFloatView) bottomFloatWindowManager.getFloatView();
            if (mBaseBottomFloatView != null) {
                mBaseBottomFloatView.setIsAttach(isAttach);
            }
        }
    }

    public BottomFloatWindowManager getBottomFloatWindowManager() {
        return bottomFloatWindowManager;
    }


    /**
     * getFloatView() is called twice, once for the null check and once to set the listener on the
     * returned view.
     */
    public void setFloatClickListener(OnFloatClickListener listener) {
        if (getFloatView() != null) {
            getFloatView().setFloatClickListener(listener);
        }
    }


    /**
     * If reset() cleared isInited, the windows are rebuilt first. show(0) passes View.VISIBLE,
     * whose value is 0, and the listener's addData runs afterwards.
     */
    public synchronized void attach() {
        if (!isEnable())
            return;
        if (!this.isInited)
            initWindowData(mContext, mCustomCreateFloatingView);
        show(0);
        if (mFloatingBallDataListener != null) {
            mFloatingBallDataListener.addData();
        }
    }

    /**
     * The listener is asked to remove its data before reset() hides the ball and clears isInited.
     */
    public synchronized void detach() {
        if (mFloatingBallDataListener != null) {
            mFloatingBallDataListener.removeData();
        }
        reset();
    }

    /**
     * Plays at half volume on both channels, priority 0, with no repeat (loop 0) and normal rate
     * 1.
     */
    void playSound() {
        if (mSoundPool == null)
            return;
        mSoundPool.play(mSoundID, 0.5f, 0.5f, 0, 0, 1);
    }

    public void show(int startFrom) {
        show(false, startFrom);
    }

    /**
     * startFrom goes to the ball manager as its visibility value. onStateChange passes View.GONE
     * or View.VISIBLE, and attach passes 0.
     */
    void show(boolean isShowSoundPlay, int startFrom) {
        LogUtil.i("FloatingViewController >> show():"
                + startFrom);
        if (this.floatBallWindowManager != null)
            floatBallWindowManager.show(startFrom);
    }


    /**
     * Clearing the static field makes the next instance() call create a fresh controller with no
     * managers and isInited false.
     */
    public void release() {
        bottomFloatWindowManager = null;
        floatBallWindowManager = null;
        mContext = null;
        instance = null;
    }

    public void reset() { //浮标重置
        if (this.floatBallWindowManager != null) {
            floatBallWindowManager.hide();
        }
        this.isRegister = false;
        this.isInited = false;
    }

    /**
     * Nothing changes while isHit is set and the app comes to the foreground. If a permission
     * request was pending, returning to the foreground retries init once. For example, foreground
     * with fullscreen video set gives View.GONE.
     */
    private void onStateChange(boolean isForeground) {
        LogUtil.e("onStateChange isForeground:" + isForeground);
        if (isHit && isForeground)
            return;
        if (isApplyPermission && isForeground) {
            isApplyPermission = false;
            if (!isInited)
                initWindowData(mContext, mCustomCreateFloatingView);
        }
        show(true, (!isForeground || isVideoFullScreen) ?
                View.GONE : View.VISIBLE);
    }


    /**
     * Uses one stream on STREAM_SYSTEM. Below Lollipop mSoundPool stays null, so playSound returns
     * early.
     */
    private void loadAudioFile(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
            mSoundID = mSoundPool.load(context, R.raw.titan, 1);
        } else
            LogUtil.e("loadAudioFile failed: android version not support!");
    }

    /**
     * Always true, so the enable checks in init, attach and isShow always pass.
     */
    boolean isEnable() {
        return true;
    }

    boolean isEnableSound() {
        return false;
    }
}

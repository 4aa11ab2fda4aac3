/*
 * Manages the floating ball window and its position. A FloatingBallConfig is built lazily from the
 * stored X and Y and then cached. createFloatWindow places the window, aligned to the top-left,
 * from that config and links the AssistantFloatLayout to the bottom manager, the introduction
 * manager and this manager. addView and removeView attach and detach the window, guarded by
 * isAdded, while hide also removes it and wipes the stored position. Visibility, icon, badge and
 * refresh calls reach the view on the UI thread and are posted when they come from another thread.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.ahai.R;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;

public class DynamicFloatWindowManager extends AIBaseFloatWindowManager {

    private Context context;
    private AssistantFloatLayout floatLayout;
    private AIBottomFloatWindowManager bottomFloatWindowManager;
    private IntroductionFloatManager introductionFloatManager;

    public DynamicFloatWindowManager(Context context,
                                     AIBottomFloatWindowManager bottomFloatWindowManager,
                                     IntroductionFloatManager introductionFloatManager) {
        this.context = context;
        this.bottomFloatWindowManager = bottomFloatWindowManager;
        this.introductionFloatManager = introductionFloatManager;
        // Fills the cache through the lazy getter, so a config that was already built stays in
        // place.
        ballConfig = getFloatingBallConfig();
    }

    /**
     * Cached position config. When it is null, the next getFloatingBallConfig call rebuilds it
     * from stored values.
     */
    private FloatingBallConfig ballConfig;

    /**
     * 初始化
     */
    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        getWindowManager(context);
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // NO_LIMITS lets the window extend past the screen edges. Unlike the bottom window, this
        // one stays touchable.
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = getFloatingBallConfig().getX();
        // Window y is the stored y minus the status bar height: 500 − 60 = 440.
        wmParams.y = getFloatingBallConfig().getY() - ScreenUtils.getStatusBarHeight(context);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayout = (AssistantFloatLayout) createFloatView(context);
        // The layout receives the same params object, not a copy, so any change to it is visible
        // through wmParams.
        floatLayout.setParams(wmParams);
        floatLayout.setBottomWindowManager(bottomFloatWindowManager);
        floatLayout.setIntroductionWindowManager(introductionFloatManager);
        floatLayout.setDynamicWindowManager(this);
        // When the stored show state is off, the ball is built hidden.
        if (!AISpUtil.getShowState()) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    public void addView() {
        // Also sets hasShown, so hide below will remove this window.
        if (!isAdded) {
            windowManager.addView(floatLayout, wmParams);
            hasShown = true;
            isAdded = true;
        }
    }

    public void removeView() {
        // Clears isAdded but leaves hasShown as it was.
        if (isAdded) {
            windowManager.removeView(floatLayout);
            isAdded = false;
        }
    }

    @Override
    public View createFloatView(Context context) {
        return new AssistantFloatLayout(context);
    }

    @Override
    public View getFloatView() {
        return floatLayout;
    }

    @Override
    public String getFloatViewTag() {
        return "FloatingBallView";
    }

    /**
     * 获取小球位置配置
     */
    public FloatingBallConfig getFloatingBallConfig() {
        // A null cache, whether after construction or after clearFloatingBallConfig, is rebuilt
        // from AISpUtil.
        if (ballConfig == null) {
            ballConfig = getDefaultBallConfig(context);
        }
        return ballConfig;
    }

    private void clearFloatingBallConfig() {
        AISpUtil.cleaFloatBallInfo();
        ballConfig = null;
    }

    @Override
    public void show(final int visibility) {
        // Posted to the view's queue, so the change runs later on the UI thread even when the
        // caller is already on it.
        floatLayout.post(new Runnable() {
            @Override
            public void run() {
                floatLayout.setVisibility(visibility);
            }
        });
    }

    public void show(final int visibility, final boolean isShowTip) {
        // The outer runnable calls show, which posts a second time, so setIntroductionVisibility
        // runs before the visibility change takes effect.
        floatLayout.post(new Runnable() {
            @Override
            public void run() {
                show(visibility);
                if (isShowTip) {
                    floatLayout.setIntroductionVisibility();
                }
            }
        });
    }

    @Override
    public void hide() {
        // Besides removing the window, this clears the stored position. hasShown ends up false
        // even if the removal threw. isAdded is cleared once the window is removed.
        try {
            if (hasShown) {
                windowManager.removeViewImmediate(floatLayout);
                hasShown = false;
                isAdded = false;
            }
            // Runs even when nothing was shown, so the next getFloatingBallConfig starts from
            // whatever AISpUtil holds after the clear.
            clearFloatingBallConfig();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hasShown = false;
        }
    }

    /**
     * 刷新悬浮球
     */
    public void refresh() {
        // Comparing loopers shows whether this is the main thread. Off the main thread the call is
        // posted to the view; on it, the call runs at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.refreshView();
                }
            });
        } else {
            floatLayout.refreshView();
        }
    }

    /**
     * 设置icon
     */
    public void setIcon(final String url) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setIcon(url);
                }
            });
        } else {
            floatLayout.setIcon(url);
        }
    }

    /**
     * 设置角标
     */
    public void setBadge(final String markUrl) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setBadge(markUrl);
                }
            });
        } else {
            floatLayout.setBadge(markUrl);
        }
    }


    public void setFloatingBallPosition(int x, int y) {
        L.e("FloatBallWindowManager setFloatingBallPosition (" + x + ", " + y + ")");
        // Updates only the cached config, and only if one exists. The window params and the stored
        // values are left untouched.
        if (ballConfig != null) {
            ballConfig.setX(x);
            ballConfig.setY(y);
        }
    }

    private static FloatingBallConfig getDefaultBallConfig(Context ctx) {
        FloatingBallConfig config = new FloatingBallConfig();
        int ballX = AISpUtil.getPositionX();
        int ballY = AISpUtil.getPositionY();
        config.setX(ballX);
        config.setY(ballY);
        // The ball is 76 dp square.
        int size = ScreenUtils.dpToPxInt(ctx, 76);
        config.setWidth(size);
        config.setHeight(size);
        Bitmap bitmap;
        // The half-screen test picks the icon side. On a screen 1080 px wide, x of 540 or more
        // gives the right icon and x=539 gives the left.
        if (ballX >= ScreenUtils.getScreenWidth(ctx) / 2) {
            LogUtil.e("tqq", "right_icon");
            bitmap = AHBitmapFactory.decodeResource(ctx.getResources(), R.drawable.assistant_float_ball_right_icon);
        } else {
            LogUtil.e("tqq", "left_icon");
            bitmap = AHBitmapFactory.decodeResource(ctx.getResources(), R.drawable.assistant_float_ball_left_icon);
        }
        config.setThumbnail(bitmap);
        return config;
    }
}

package com.calbedor.uikit.floating.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.uikit.R;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.view.BaseFloatLayout;
import com.calbedor.uikit.floating.view.FloatLayout;
import com.calbedor.uikit.floating.view.FloatTransparentView;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 动态悬浮球Window管理：the ball window, with the bottom target and the transparent layer that
 * closes the ball when the page around it is touched.
 */
public class DynamicFloatWindowManager extends BaseFloatWindowManager {

    private final Context context;
    private FloatingBallConfig ballConfig;
    private BaseFloatLayout floatLayout;
    private final BottomFloatWindowManager bottomFloatWindowManager;
    private TransparentFloatManager transparentFloatManager;

    public DynamicFloatWindowManager(Context context, BottomFloatWindowManager bottomFloatWindowManager) {
        this.context = context;
        this.bottomFloatWindowManager = bottomFloatWindowManager;
        this.ballConfig = getFloatingBallConfig();
        getWindowManager(context);
    }

    /**
     * A touch on the transparent layer hides it and closes the ball; a null manager is ignored.
     */
    public void bindTransparentFloatManager(final TransparentFloatManager transparentFloatManager) {
        if (transparentFloatManager == null) {
            return;
        }
        this.transparentFloatManager = transparentFloatManager;
        transparentFloatManager.setTouchListener(new FloatTransparentView.FloatTouchListener() {
            @Override
            public void onTouch() {
                transparentFloatManager.dispatchHide();
                if (floatLayout != null) {
                    floatLayout.extendedFloat(false);
                }
            }
        });
    }

    @Override
    public void createFloatWindow(Context context, CustomCreateFloatingView callback) {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = getFloatingBallConfig().getX();
        // The config holds screen coordinates; the window is placed below the status bar.
        wmParams.y = ballConfig.getY() - ScreenUtils.getStatusBarHeight(context);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = callback != null ? callback.createFloatView(context) : null;
        floatLayout = view instanceof BaseFloatLayout ? (BaseFloatLayout) view : (BaseFloatLayout) createFloatView(context);
        floatLayout.setParams(wmParams);
        floatLayout.setBottomWindowManager(bottomFloatWindowManager);
        floatLayout.setTransparentFloatManager(transparentFloatManager);
        floatLayout.setDynamicWindowManager(this);
    }

    public void addView() {
        if (!isAdded) {
            windowManager.addView(floatLayout, wmParams);
            hasShown = true;
            isAdded = true;
        }
    }

    public void removeView() {
        if (isAdded) {
            windowManager.removeView(floatLayout);
            isAdded = false;
        }
    }

    @Override
    public View createFloatView(Context context) {
        return new FloatLayout(context);
    }

    @Override
    public View getFloatView() {
        return floatLayout;
    }

    @Override
    public String getFloatViewTag() {
        return "FloatingBallView";
    }

    public FloatingBallConfig getFloatingBallConfig() {
        if (ballConfig == null) {
            ballConfig = getDefaultBallConfig(context);
        }
        return ballConfig;
    }

    @Override
    public void show(final int visibility) {
        runOnView(new Runnable() {
            @Override
            public void run() {
                floatLayout.setVisibility(visibility);
            }
        });
    }

    @Override
    public void hide() {
        if (hasShown) {
            try {
                windowManager.removeViewImmediate(floatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (transparentFloatManager != null) {
                transparentFloatManager.dispatchHide();
            }
            hasShown = false;
            isAdded = false;
        }
        // The next getFloatingBallConfig builds the default one again.
        ballConfig = null;
    }

    public void setIcon(final String iconUrl) {
        runOnView(new Runnable() {
            @Override
            public void run() {
                floatLayout.setIcon(iconUrl);
            }
        });
    }

    public void setBadge(final String badge) {
        runOnView(new Runnable() {
            @Override
            public void run() {
                floatLayout.setBadge(badge);
            }
        });
    }

    public void setTitle(final String title) {
        runOnView(new Runnable() {
            @Override
            public void run() {
                floatLayout.setTitle(title);
            }
        });
    }

    /**
     * Only the config in memory changes; it is gone after hide.
     */
    public void setFloatingBallPosition(int x, int y) {
        if (ballConfig != null) {
            ballConfig.setX(x);
            ballConfig.setY(y);
        }
    }

    private void runOnView(Runnable runnable) {
        if (floatLayout == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A 52dp ball at the right edge, two thirds down the screen.
     */
    private static FloatingBallConfig getDefaultBallConfig(Context context) {
        FloatingBallConfig config = new FloatingBallConfig();
        int size = ScreenUtils.dpToPxInt(context, 52);
        config.setWidth(size);
        config.setHeight(size);
        config.setX(ScreenUtils.getScreenWidth(context) - size);
        config.setY(ScreenUtils.getScreenHeight(context) * 2 / 3);
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_float_ball_default_icon);
        config.setThumbnail(thumb);
        return config;
    }
}

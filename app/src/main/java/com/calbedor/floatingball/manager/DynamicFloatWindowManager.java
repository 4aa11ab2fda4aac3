/*
 * Owns the window that holds the floating ball's FloatLayout, built from a cached
 * FloatingBallConfig whose position comes from SpUtil. createFloatWindow must run before the view
 * calls, because it creates floatLayout and hands it this manager plus the bottom and transparent
 * managers. bindTransparentFloatManager must come earlier still for the layout to receive the
 * transparent manager. addView, removeView and hide keep the isAdded and hasShown flags in step,
 * and hide also drops the config so the next read rebuilds it from stored values. Each view update
 * runs directly on the main thread and is otherwise posted to floatLayout.
 */
package com.calbedor.floatingball.manager;

import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.FloatingViewController;
import com.calbedor.floatingball.R;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.floatingball.view.FloatLayout;
import com.calbedor.floatingball.view.FloatTransparentView;
import com.calbedor.mainlib.common.user.UserHelper;

/**
 * Desc：动态悬浮球Window管理
 */
public class DynamicFloatWindowManager extends BaseFloatWindowManager {

    /**
     * Read through getFloatingBallConfig, which rebuilds it when null, as it is after hide.
     */
    private FloatingBallConfig ballConfig;
    private Context context;

    private FloatLayout floatLayout;
    private BottomFloatWindowManager bottomFloatWindowManager;
    private TransparentFloatManager transparentFloatManager;

    public DynamicFloatWindowManager(Context context, BottomFloatWindowManager bottomFloatWindowManager) {
        this.context = context;
        this.bottomFloatWindowManager = bottomFloatWindowManager;
        // ballConfig is still null here, so this builds the default from the stored position.
        this.ballConfig = getFloatingBallConfig();
        getWindowManager(context);
    }

    public void bindTransparentFloatManager(final TransparentFloatManager transparentFloatManager) {
        if (transparentFloatManager != null) {
            this.transparentFloatManager = transparentFloatManager;
            // A touch on the full-screen transparent layer shrinks that layer and collapses the
            // ball, so floatLayout must already exist; a null argument is ignored and the previous
            // manager is kept.
            this.transparentFloatManager.setTouchListener(new FloatTransparentView.FloatTouchListener() {
                @Override
                public void onTouch() {
                    L.i("---->transparentFloatManager onTouch");
                    transparentFloatManager.dispatchHide();
                    floatLayout.extendedFloat(false);
                }
            });
        }
    }

    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        wmParams.x = getFloatingBallConfig().getX();
        // Window y is offset by the status bar height, so a config y of 300 with a 60px status bar
        // puts the window at 240.
        wmParams.y = getFloatingBallConfig().getY() - ScreenUtils.getStatusBarHeight(context);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayout = (FloatLayout) createFloatView(context);
        floatLayout.setParams(wmParams);
        floatLayout.setBottomWindowManager(bottomFloatWindowManager);
        floatLayout.setTransparentFloatManager(transparentFloatManager);
        floatLayout.setDynamicWindowManager(this);
        boolean showFlag = SpUtil.getShowState();
        Activity currentActivity = UserHelper.getCurrentActivity();
        // The view is created but kept GONE when the saved show state is off, getIsBlackPage is
        // true for the current activity, or permission is missing; show can make it visible later.
        if (!showFlag || FloatingViewController.instance().getIsBlackPage(currentActivity) || !FloatingViewController.instance().checkPermission(context)) {
            floatLayout.setVisibility(View.GONE);
        }
    }

    public void addView() {
        // isAdded prevents adding the same view twice, which WindowManager rejects with an
        // exception.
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
            hasShown = false;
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

    private void clearFloatingBallConfig() {
        SpUtil.cleaFloatBallInfo();
        ballConfig = null;
    }

    @Override
    public void show(final int visibility) {
        L.e("------------->DynamicFloatWindowManager.SHOW()" + (visibility == View.VISIBLE));
        showTip(visibility);
        // Views may only be touched on the main thread, so calls from other threads are posted to
        // floatLayout's queue; refresh, setIcon, setTips and setBadge repeat this pattern.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setVisibility(visibility);
                }
            });
        } else {
            floatLayout.setVisibility(visibility);
        }

    }

    private void showTip(final int visibility) {
        Activity currentActivity = UserHelper.getCurrentActivity();
        if (currentActivity == null) {
            L.e("---------current Activity is null");
            return;
        }
        L.d("当日是否需要展示展示过--->" + SpUtil.getShowGuideTipFlag() + "\r\n提示语---------》" + SpUtil.getGuideTips()
                + "是否黑名单--------》\r\n" + FloatingViewController.instance().getIsBlackPage(currentActivity));
        // The tip shows only when the stored flag is set, the stored text is non-empty,
        // getIsBlackPage is false and the ball is being made visible; setTips posts itself if
        // needed.
        if (SpUtil.getShowGuideTipFlag()
                && !TextUtils.isEmpty(SpUtil.getGuideTips())
                && !FloatingViewController.instance().getIsBlackPage(currentActivity)
                && visibility == View.VISIBLE) {
            setTips(SpUtil.getGuideTips());
        }
    }

    @Override
    public void hide() {
        if (hasShown) {
            // removeViewImmediate detaches synchronously, and the transparent layer is shrunk too
            // so no full-screen touch layer stays behind.
            windowManager.removeViewImmediate(floatLayout);
            if (transparentFloatManager != null) {
                transparentFloatManager.dispatchHide();
            }
            hasShown = false;
            isAdded = false;
        }
        // Runs even when nothing was shown, so the next getFloatingBallConfig reloads the position
        // from SpUtil and decodes the default thumbnail again.
        clearFloatingBallConfig();
    }

    public void refresh() {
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

    public void setIcon(final String iconUrl) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setIcon(iconUrl);
                }
            });
        } else {
            floatLayout.setIcon(iconUrl);
        }
    }

    public void setTips(final String tips) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setTips(tips);
                }
            });
        } else {
            floatLayout.setTips(tips);
        }
    }

    public void setBadge(final String badge) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            floatLayout.post(new Runnable() {
                @Override
                public void run() {
                    floatLayout.setBadge(badge);
                }
            });
        } else {
            floatLayout.setBadge(badge);
        }
    }

    public void setFloatingBallPosition(int x, int y) {
        L.e("FloatBallWindowManager setFloatingBallPosition (" + x + ", " + y + ")");
        // Only the in-memory config changes, and only if it exists; nothing is written to SpUtil
        // and the window is not moved here.
        if (ballConfig != null) {
            ballConfig.setX(x);
            ballConfig.setY(y);
        }
    }

    private static FloatingBallConfig getDefaultBallConfig(Context context) {
        FloatingBallConfig ballConfig = new FloatingBallConfig();
        int x = SpUtil.getPositionX();
        int y = SpUtil.getPositionY();
        ballConfig.setX(x);
        ballConfig.setY(y);

        // A 52dp square; the default thumbnail is decoded from resources on every call.
        int width = ScreenUtils.dpToPxInt(context, 52);
        int height = ScreenUtils.dpToPxInt(context, 52);
        ballConfig.setWidth(width);
        ballConfig.setHeight(height);

        Bitmap defaultThumb = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_float_ball_default_icon);
        ballConfig.setThumbnail(defaultThumb);
        return ballConfig;
    }

    private void updateBallThumbnail(String iconUrl) {
        if (ballConfig == null) {
            return;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                // Loading is asynchronous: the thumbnail is replaced only on success with a
                // non-null bitmap while the config still exists, failures are ignored, and only
                // exceptions thrown while starting the load are caught.
                AHPictureHelper.getInstance().loadBitmap(iconUrl, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        L.i(" upload config icon thumbnail");
                        if (bitmap != null && ballConfig != null) {
                            ballConfig.setThumbnail(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                L.e("load icon image exception " + e.getMessage());

            }

        }
    }
}

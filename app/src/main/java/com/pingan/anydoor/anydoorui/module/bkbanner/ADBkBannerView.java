/*
 * Image view for a banner. When it is attached to the window it slides in from the right over 800
 * ms, unless the banner was loaded from cache, in which case it appears at once. While attached it
 * is registered on EventBus and removes itself from its parent when a NewUIBusEvent of type 6
 * arrives. The layout override records the view's width for the slide, and the touch listener
 * turns a long left swipe into a dismiss action and any other tap into a click. Detaching
 * unregisters the view, resets the manager's shown flag and drops queued handler work.
 */
package com.pingan.anydoor.anydoorui.module.bkbanner;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pingan.anydoor.anydoorui.module.bkbanner.model.BannerContent;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

public class ADBkBannerView extends ImageView implements View.OnTouchListener {

    private String tag;

    // banner的宽度
    private int width;
    /**
     * Set to true when the slide-in animation ends, or at once on attach when fromCache is set; it
     * is written from the animation callback, so it is volatile.
     */
    private volatile boolean shown;
    // 是否需要平移动画
    private boolean shiftPending;
    private BannerContent bannerInfo;

    /**
     * Separate image that is hidden while the slide runs, shown again when it ends, and detached
     * together with the banner in removeBanner.
     */
    private ImageView bannerImage;

    /**
     * When true, layout keeps the bounds it is given and onAttachedToWindow skips the animation.
     */
    private boolean fromCache;

    // 滑动消失
    float downX;
    float upX;
    /**
     * The swipe action is posted only if both the handler and swipeAction are non-null;
     * onDetachedFromWindow clears the handler's queue and nulls it.
     */
    private Handler handler;
    private Runnable swipeAction;

    private void setImageVisibility(int visibility) {
        if (this.bannerImage == null)
            return;
        this.bannerImage.setVisibility(visibility);
    }

    /**
     * Removes bannerImage from whatever parent it currently has; an image with no parent is left
     * alone.
     */
    private void removeImage() {
        if ((this.bannerImage != null) && (this.bannerImage.getParent() != null)) {
            ViewGroup parent = (ViewGroup) this.bannerImage.getParent();
            parent.removeView(this.bannerImage);
        }
    }

    protected ADBkBannerView() {
        super(null);
    }

    public void setIsFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * Returns the show time in milliseconds, so showTime 5 gives 5000. Values of 0 or less, and
     * 600 or more, fall back to 3000. If any link in the call chain throws, duration still holds
     * 3, so the result is also 3000.
     */
    private int getDuration() {
        int duration = 3;
        try {
            duration = BkBannerManager.getInstance().getBannerInfo().getBody().getBannerItem().getShowTime();
            if (duration > 0 && duration < 600) {
                return duration * 1000;
            } else {
                return 3000;
            }
        } catch (Exception e) {
            Logger.i(this.tag, "获取广告显示时间出错:" + e.toString());
            return duration * 1000;
        }
    }

    /**
     * Maps heightType "1", "2" and "3" to one grid unit, half the screen height and a third of the
     * screen height. For example, "3" on a 1920 px tall display gives 640. If the type is missing
     * or unknown, the result is one grid unit.
     */
    private int getBannerHeight() {
        String bannerHeight = "1";
        try {
            bannerHeight = bannerInfo.getBody().getBannerItem().getHeightType();
        } catch (Exception e) {
            bannerHeight = "1";
        }

        int height = -1;

        // Any string that matches no case leaves height at -1, which the second switch's default
        // turns into one grid unit.
        switch (bannerHeight) {
            case "1":
                height = 0;
                break;
            case "2":
                height = 1;
                break;
            case "3":
                height = 2;
                break;
        }
        switch (height) {
            case 0:
                height = ScreenAdapter.getInstance().getGridUnit();
                break;
            case 1:
                height = this.getResources().getDisplayMetrics().heightPixels / 2;
                break;
            case 2:
                height = this.getResources().getDisplayMetrics().heightPixels / 3;
                break;
            default:
                height = ScreenAdapter.getInstance().getGridUnit();

        }

        Logger.i(this.tag, "height = " + height);
        return height;
    }

    /**
     * In SDK mode "9999" the view posts PluginBusEvent 53 before anything else. If the view has no
     * parent it returns at that point, so the blue-bar flag is cleared only when there was a
     * parent to remove it from.
     */
    private void removeBanner() {
        Logger.d("Banner --" + this.tag, "banner 从父view移除－－－－－动画结束－－－");
        if ("9999".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
            EventBus.getDefault().post(new PluginBusEvent(53, null));
        }
        final ViewGroup parent = (ViewGroup) this.getParent();
        if (parent == null) {
            return;
        }
        // The removal is posted to the view's message queue, so it runs on the UI thread after the
        // current work finishes rather than during event dispatch.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (parent != null) {
                    try {
                        ADBkBannerView.this.clearAnimation();
                        Logger.d("Banner --" + ADBkBannerView.this.tag, "banner 从父view移除－－－－－parent.removeView");
                        parent.removeView(ADBkBannerView.this);
                        ADBkBannerView.this.removeImage();
                        // Drops children that are still animating out, so the removed banner is
                        // not drawn again as a disappearing child.
                        parent.clearDisappearingChildren();
                    } catch (Exception ex) {
                        Logger.e("Banner --" + ADBkBannerView.this.tag, "banner removeView error:" + ex.getMessage());
                    }
                }
            }
        });

        if (ViewConfig.getInstance().isShowBluerBar()) {
            ViewConfig.getInstance().setShowBluerBar(false);
        }

    }

    /**
     * Saves the width on every pass for the slide animation. When the view is not from cache and
     * shiftPending is set, it is placed one width to the right, just past the right edge, and only
     * on this one pass. For example, l=0 and r=1080 lay it out from 1080 to 2160.
     */
    @Override
    public void layout(int l, int t, int r, int b) {

        this.width = r - l;

        if (fromCache) {
            Logger.d("Banner --" + this.tag, "从缓存中加载banner,保持原有位置");
            super.layout(l, t, r, b);
        } else {
            Logger.d("Banner --" + this.tag, "layout [" + l + "," + t + "," + r + "," + b + "]");
            if (this.shiftPending) {
                super.layout(this.width, t, 2 * this.width, b);
                this.shiftPending = false;
                return;
            }
            super.layout(l, t, r, b);
        }
    }

    /**
     * EventBus delivers events here while the view is registered; type 6 removes the banner and
     * every other type is ignored.
     */
    public void onEventMainThread(NewUIBusEvent event) {
        switch (event.getType()) {
            case 6:
                Logger.d("Banner --" + this.tag, "- EVENT_REMOVE_BANNER");
                removeBanner();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.d("Banner --" + this.tag, "onAttachedToWindow --- " + width);
        // The isRegistered check prevents a second registration if the view is detached and
        // attached again.
        if (!EventBus.getDefault().isRegistered(ADBkBannerView.this)) {
            EventBus.getDefault().register(ADBkBannerView.this);
        }

        if (fromCache) {
            this.shown = true;
            Logger.d("Banner --" + this.tag, "从缓存中加载banner,不播放动画");
            return;
        }

        // Slides from an x offset equal to the view's width back to 0; with width 1080 the banner
        // starts 1080 px to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(this.width, 0.0F, 0.0F, 0.0F);

        translateAnimation.setDuration(800L);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Sets the resting bounds to 0..width, clears the animation, marks the banner shown
            // and shows bannerImage again.
            public void onAnimationEnd(Animation animation) {

                // bypass the overridden layout so the final position is applied as is
                ADBkBannerView.super.layout(0, getTop(), width, getBottom());
                ADBkBannerView.this.clearAnimation();
                ADBkBannerView.this.shown = true;
                ADBkBannerView.this.setImageVisibility(View.VISIBLE);
                Logger.d("Banner --" + ADBkBannerView.this.tag, "onAttachedToWindow --- startAnimation onAnimationEnd " + getLeft());
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {
                Logger.d("Banner --" + ADBkBannerView.this.tag, "onAttachedToWindow --- startAnimation onAnimationStart");
                ADBkBannerView.this.setImageVisibility(View.GONE);
            }
        });
        this.startAnimation(translateAnimation);

    }


    /**
     * The order here is: stop any running slide, unsubscribe from events, reset BkBannerManager's
     * shown flag, then discard pending swipe callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.clearAnimation();
        Logger.d("Banner --" + this.tag, "onDetachedFromWindow --- ");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BkBannerManager.getInstance().resetBannerShown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        getDrawable();
    }


    /**
     * Returns true for every event, so the view consumes the whole gesture and fires its click
     * itself through callOnClick on ACTION_UP. A left move of more than 400 px counts as a swipe
     * only when the banner type is swipeable. For example, down at 900 and up at 300 gives 600,
     * which is a swipe; a shorter move or any move to the right is a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                Logger.d(this.tag, "按下的X=" + downX);
                Logger.d(this.tag, "抬起的X=" + upX);

                // 向左滑动
                if (downX - upX > 400 && BkBannerManager.getInstance().isSwipeable()) {
                    if (handler != null && swipeAction != null) {
                        handler.post(swipeAction);
                    }
                } else {
                    callOnClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}

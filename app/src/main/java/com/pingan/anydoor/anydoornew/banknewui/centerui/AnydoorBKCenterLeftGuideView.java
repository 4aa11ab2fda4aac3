/*
 * Shows a timed left-side guide for the default channel plugin, and decides whether that guide may
 * appear. Bus events refresh the plugin, reset or block the guide, and request a show or a hide. A
 * show request runs the daily-limit check on a pool thread, then posts the show to the main
 * thread. showGuide widens the view, fades in either the plugin's image or its title with an
 * arrow, and later hides it the same way. The static guideShowing and the listener callbacks tell
 * other code when the guide is on screen.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.anydoornew.frame.PagedSwipeLayout;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.NewUIBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.utils.AnimationUtils2;
import com.pingan.anydoor.sdk.common.utils.LoginStorage;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.TimeUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.common.view.BitmapFilletUtils;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicLoaderProvider;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新左侧的引导布局。
 */

public class AnydoorBKCenterLeftGuideView extends RelativeLayout {


    /**
     * Callback for the guide's show and hide. onGuideShown fires once widening ends; onGuideHidden
     * fires as narrowing starts, before the layout is set to GONE.
     */
    public static interface OnFirstGuideAnimListener {
        public void onGuideShown();

        public void onGuideHidden();
    }

    /**
     * Set to true by getFirstGuideIsCanDisplay once it allows a show, which blocks further shows;
     * event type 8 clears it.
     */
    boolean guideDisplayed = false;
    String logTag = "AnydoorBKCenterLeftGuideView";
    private View guideView;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private TextView guideText;
    private View guideArrow;
    private View guideImageBg;
    /**
     * Default plugin from ChannelCacheManager; its leftGuideFlag, guideShowCount and guideShowTime
     * control whether the guide appears, how often, and for how long.
     */
    private PluginModel2 centerPlugin;
    /**
     * Static, so every instance shares it; true from the start of widening until the narrowing
     * animation ends.
     */
    public static boolean guideShowing;

    /**
     * Builds the views and subscribes to the EventBus right away, so events can arrive before the
     * view is attached to a window.
     */
    public AnydoorBKCenterLeftGuideView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root inflates the layout straight into this RelativeLayout, so guideView
        // is this view and its width is what the animations resize.
        guideView = inflate(context, R.layout.rym_anydoor_bk_center_left_giude, this);
        guideLayout = (RelativeLayout) guideView.findViewById(R.id.rym_bk_left_rl_guide);
        guideImage = (ImageView) guideView.findViewById(R.id.rym_bk_left_guide_image);
        guideText = (TextView) guideView.findViewById(R.id.rym_bk_left_guide_text);
        guideArrow = guideView.findViewById(R.id.rym_bk_left_guide_arrow);
        guideImageBg = guideView.findViewById(R.id.rym_bk_left_guide_image_bg);

        // The size is in pixels because getTitleTextSize returns a pixel value.
        guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTitleTextSize());

        loadGuidePlugin();

        // Guarded because onAttachedToWindow also registers; this avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Starts from the dimension resource in pixels and overrides it with 19 only when the screen
     * is 451 to 599 px wide and 359 to 369 dp wide (all bounds exclusive). For example, a 540 px
     * screen that ViewTools reports as 360 dp gets 19 px.
     */
    private float getTitleTextSize() {
        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();
        float detailSize1 = screenAdapter.dimenToPx(R.dimen.rym_leftguide_title_size);

        Logger.d("CenterBKView", "changed DetailTextSize1=" + detailSize1);
        int currWidth = ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext());
        float currWidthDp = ViewTools.pxToDp(PAAnydoorInternal.getInstance().getContext(),
                currWidth);
        if (currWidth < 600 && currWidth > 450 && currWidthDp > 358
                && currWidthDp < 370) {

            detailSize1 = 19f;
        }
        Logger.d(logTag, "GuideTextSize=" + detailSize1);
        return detailSize1;

    }


    /**
     * Called at construction and again on event type 4, so later checks read the current default
     * plugin.
     */
    private void loadGuidePlugin() {
        centerPlugin = ChannelCacheManager.getInstance().getDefaultPlugin();
    }


    /**
     * Dispatches on the event's int type. Types not listed fall to default and are ignored.
     */
    public void onEventMainThread(final NewUIBusEvent event) {
        switch (event.getType()) {
            case 4:
                loadGuidePlugin();
                break;
            case 8:
                guideDisplayed = false;
                break;
            case 11:
                // The daily-limit check reads and writes preferences, so it runs on the thread
                // pool; only the UI work is posted back to the main looper.
                if (centerPlugin != null) {
                    if ("Y"
                            .equalsIgnoreCase(centerPlugin.leftGuideFlag)) {
                        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {

                            @Override
                            public void run() {
                                PluginModel2 plugin = (PluginModel2) event.getParam();
                                // A null param keeps the earlier firstGuidePlugin, so a repeated
                                // event can show the last plugin it received.
                                if (plugin != null) {
                                    firstGuidePlugin = plugin;
                                }

                                Logger.d("AnydoorBKCenterLeftView", "evt.getParam()=" +
                                        (plugin == null ? "" : plugin.toString()));

                                if (firstGuidePlugin != null) {
                                    Logger.d("AnydoorBKCenterLeftView", "firstGuidePlugin=" +
                                            firstGuidePlugin.toString());
                                    // This check also saves the new show count and sets
                                    // guideDisplayed, so it must pass just before a show actually
                                    // happens.
                                    if (getFirstGuideIsCanDisplay()) {
                                        android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                                        Runnable r = new Runnable() {

                                            @Override
                                            public void run() {
                                                showGuide(true, firstGuidePlugin);

                                            }
                                        };
                                        mHandler.post(r);
                                    }
                                }
                            }
                        });

                    }

                }
                break;


            case 12:
                // An int param of 0 blocks the guide; any other value lets it show.
                if (event.getIntParam() == 0) {
                    bkNewGuideShow = true;
                } else {
                    bkNewGuideShow = false;
                }
                Logger.d(logTag, "mIsBKNewGuideShow:" + bkNewGuideShow);
                break;

            case 13:
                setIsGuideShow(false);
                break;

            case 16:
                // Hides using the last plugin from event 11; showGuide returns early if none was
                // received.
                showGuide(false, firstGuidePlugin);
                break;
            default:
                break;
        }

    }

    /**
     * Set through setIsGuideShow; while true, the guide cannot be shown.
     */
    boolean isGuideShow;
    boolean bkNewGuideShow;
    /**
     * Despite its name, this follows window focus after onWindowFocusChanged as well as
     * attachment, so losing focus blocks the guide.
     */
    boolean windowAttached;

    /**
     * Returns false if the guide was already shown, is blocked, the window lacks focus, the host
     * is not logged in, or the paged layout is not on screen 0. Otherwise it applies a daily cap
     * from stored JSON. Whenever it returns true it writes the updated record and sets
     * guideDisplayed. Example: stored count 3, last show yesterday, cap 3: daysBetween > 0 resets
     * the count to 0, so it shows and saves count 1 with lastShowTime set to now.
     */
    private boolean getFirstGuideIsCanDisplay() {
        if (guideDisplayed || isGuideShow || bkNewGuideShow || !windowAttached
                || !LoginManager.getInstance().isHostLoggedIn()) {
            Logger.d(logTag, "FirstGuideIsCanDisplay:" + guideDisplayed + isGuideShow + bkNewGuideShow + windowAttached + LoginManager.getInstance().isHostLoggedIn());
            return false;
        } else {
            Logger.d(logTag, "CurrentScreen：" + PagedSwipeLayout.currentScreen);
            if (PagedSwipeLayout.currentScreen != 0) {
                return false;
            }
            String key = "leftGuideData";
            String oldKey = Tools.isNewKey();
            String value;
            // When Tools.isNewKey returns "-1", the record is read from LoginStorage and copied
            // into SharedPrefUtil2, so later reads use the preference store.
            if ("-1".equals(oldKey)) {
                //旧的存储方式
                value = LoginStorage.getSecureString(key);
                SharedPrefUtil2.putString(PAAnydoorInternal.getInstance()
                        .getContext(), key, value);
            } else {
                value = SharedPrefUtil2.getString(PAAnydoorInternal.getInstance()
                        .getContext(), key, "");
            }
            Logger.d(logTag, "getGuideIsDisplay:" + value);

            long firstShowTime = 0;
            long lastShowTime;
            long showCountInADay = 0;
            boolean result = false;
            // If the stored value is not valid JSON, such as when no record was ever saved, result
            // stays false. The cap is then skipped and the record starts fresh with firstShowTime
            // set to now and a count of 1.
            try {
                JSONObject json = new JSONObject(value);
                firstShowTime = json.optLong("firstShowTime");
                lastShowTime = json.optLong("lastShowTime");
                showCountInADay = json.optLong("showCountInADay");
                int daysBetween = TimeUtils.daysBetween(lastShowTime, System.currentTimeMillis());
                if (daysBetween > 0) {
                    showCountInADay = 0;
                }
                result = true;


            } catch (JSONException e) {
                result = false;
                Logger.d(logTag, "getGuideIsDisplay:not have leftGuideData");

            }
            if (result) {
                // The daily cap falls back to 3 when guideShowCount is missing or not an
                // integer.
                int guideShowNum = 3;
                try {
                    guideShowNum = Integer.parseInt(centerPlugin.guideShowCount);
                    Logger.d(logTag, "guideShowNum:" + guideShowNum);
                } catch (Exception e) {
                    Logger.d(logTag, "getGuideIsDisplay: guideShowCount:" + e.toString());
                }

                // Count reached the cap (for example 3 of 3 today), so the record is left
                // unchanged and nothing shows.
                if (showCountInADay >= guideShowNum) {
                    Logger.d(logTag, "getGuideIsDisplay:Exceeding the display times of the day, return false");
                    return false;
                }

            }
            Logger.d(logTag, "getGuideIsDisplay:showLeftGuide");

            HashMap<String, Object> rymMap = new HashMap<>();
            long showTime = System.currentTimeMillis();
            // firstShowTime is kept after the first show, so only lastShowTime and the count
            // change afterward.
            if (firstShowTime == 0) {
                //从来没有显示过
                rymMap.put("firstShowTime", showTime);
            } else {
                rymMap.put("firstShowTime", firstShowTime);
            }
            rymMap.put("lastShowTime", showTime);
            rymMap.put("showCountInADay", showCountInADay + 1);
            JSONObject rymJson = new JSONObject(rymMap);

            Logger.d(logTag, "getGuideIsDisplay,save:" + rymJson.toString());
            SharedPrefUtil2.putString(PAAnydoorInternal.getInstance()
                    .getContext(), key, rymJson.toString());

            guideDisplayed = true;
            return true;
        }

    }


    public void setIsGuideShow(boolean isShow) {
        isGuideShow = isShow;
    }

    /**
     * show == true widens the view to twice the item width over 300, then fades content in and
     * schedules its own hide. show == false fades content out, then narrows the view back after
     * 300 ms. A null plugin does nothing.
     */
    private void showGuide(final boolean show, final PluginModel2 plugin) {
        if (plugin == null) {
            return;
        }
        Logger.d(logTag, "是否显示引导," + show + ",NewCenterPlugin：" + plugin.toString());
        final int distance = ScreenAdapter.getInstance().getItemWidth();
        if (show) {
            AnimationUtils2.animateWidth(guideView, distance, distance * 2, 300, new AnimationUtils2.AnimationCallback() {
                @Override
                public void onAnimationStart2() {
                    // Content starts invisible and fades in only after the width animation ends,
                    // so nothing draws while the view is still narrow.
                    guideShowing = true;
                    guideLayout.setVisibility(View.VISIBLE);
                    guideImage.setVisibility(View.INVISIBLE);
                    guideText.setVisibility(View.INVISIBLE);
                    guideArrow.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd2() {
                    if (guideAnimListener != null) {
                        guideAnimListener.onGuideShown();
                    }
                    // A non-empty guideImageUrl means the image alone is shown; otherwise the
                    // title and arrow are shown. The hide branch makes the same test so it fades
                    // out the same views.
                    if (guideImage != null && !TextUtils.isEmpty(plugin.guideImageUrl)) {

                        PicLoaderProvider.getPicLoader().loadPic(getContext(), plugin.guideImageUrl, guideImage, new IPicCallBack() {
                            @Override
                            public void onPicLoadSuccess(final Drawable drawable) {
                                if (guideImage != null) {
                                    // Half the measured height makes a fully rounded end. This
                                    // runs after the image has loaded, when the view has a real
                                    // size.
                                    imageRadius = guideImage.getHeight() / 2;
                                }
                                // On API 21 and up, the view's outline is clipped instead. Older
                                // versions round the bitmap on a pool thread and post the result
                                // back through guideImage.post, because views must be changed on
                                // the UI thread.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    ViewTools.setClipRoundRectOutline(guideImage, imageRadius);
                                } else {
                                    if (drawable != null) {
                                        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                final Bitmap normalImg = BitmapFilletUtils.fillet(BitmapFilletUtils.drawableToBitmap(drawable), imageRadius, 15);
                                                if (normalImg != null) {
                                                    if (guideImage != null) {
                                                        guideImage.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                guideImage.setImageBitmap(normalImg);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                            }

                            @Override
                            public void onPicLoadFaild() {

                            }
                        });

                        // Frames the image background right away. Here imageRadius comes from the
                        // height at this moment, before the picture loads.
                        if (Build.VERSION.SDK_INT >= 21) {
                            applyImageRoundCorners();
                        }
                        AnimationUtils2.animateScaleAlphaThenHide(guideImage, 0.9f, 1.0f, 0, 1, 300, 0, null);
                    } else {
                        guideImageBg.setVisibility(View.GONE);
                        guideText.setText(plugin.title);
                        AnimationUtils2.animateScaleAlphaThenHide(guideText, 0.9f, 1.0f, 0, 1, 300, 0, null);
                        AnimationUtils2.animateScaleAlphaThenHide(guideArrow, 0.9f, 1.0f, 0, 1, 300, 0, null);
                    }
                    // Display time is whole seconds from centerPlugin.guideShowTime, defaulting to
                    // 5000 ms. A value that does not parse keeps the default.
                    int guideShowTime = 5000;
                    String guideShowTimeStr = centerPlugin.guideShowTime;
                    if (!TextUtils.isEmpty(guideShowTimeStr)) {
                        try {
                            guideShowTime = Integer.parseInt(guideShowTimeStr) * 1000;
                            Logger.d(logTag, "guideShowTime:" + guideShowTime);
                        } catch (Exception e) {
                            Logger.d(logTag, "guideShowTime  Exception:" + e.toString());
                        }
                    } else {
                        Logger.d(logTag, "guideShowTime is null");
                    }
                    // The delay adds 300 + 300 to the display time; for example, guideShowTime "8"
                    // gives 8000 + 600 = 8600 ms before the hide starts.
                    guideView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGuide(false, plugin);
                        }
                    }, guideShowTime + 300 + 300);
                }
            });
        } else {
            // Hides the image frame at once, while the content fades out over 300.
            guideImageBg.setVisibility(View.INVISIBLE);
            if (guideImage != null && !TextUtils.isEmpty(plugin.guideImageUrl)) {
                AnimationUtils2.animateScaleAlphaThenHide(guideImage, 1f, 0.9f, 1, 0, 300, View.INVISIBLE, null);
            } else {
                AnimationUtils2.animateScaleAlphaThenHide(guideText, 1f, 0.9f, 1, 0, 300, View.INVISIBLE, null);
                AnimationUtils2.animateScaleAlphaThenHide(guideArrow, 1f, 0.9f, 1, 0, 300, View.INVISIBLE, null);
            }
            // Waits 300 ms so the fade-out finishes before narrowing starts.
            guideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils2.animateWidth(guideView, distance * 2, distance, 300, new AnimationUtils2.AnimationCallback() {
                        @Override
                        public void onAnimationStart2() {

                            guideImage.setVisibility(View.INVISIBLE);
                            guideText.setVisibility(View.INVISIBLE);
                            guideArrow.setVisibility(View.INVISIBLE);
                            if (guideAnimListener != null) {
                                guideAnimListener.onGuideHidden();
                            }
                        }

                        @Override
                        public void onAnimationEnd2() {
                            // The layout is set to GONE and guideShowing cleared only after
                            // narrowing ends.
                            guideLayout.setVisibility(View.GONE);
                            guideShowing = false;
                        }
                    });
                }
            }, 300);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets getFirstGuideIsCanDisplay pass the window check. Registration is redone here
        // because onDetachedFromWindow unregisters.
        windowAttached = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from reaching a view that is off screen.
        // windowAttached is not reset here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.d(logTag, " onWindowFocusChanged=" + hasWindowFocus);
        // Overwrites the value set in onAttachedToWindow, so the guide can show only while the
        // window has focus.
        windowAttached = hasWindowFocus;
        if (hasWindowFocus) {
            LightAppConfigManager.getInstance().dismissGuideDelayed();
        }
    }

    OnFirstGuideAnimListener guideAnimListener;
    /**
     * Last non-null plugin from an event of type 11; used for both the delayed show and the type
     * 16 hide.
     */
    PluginModel2 firstGuidePlugin;

    public void setOnFirstGuideAnimListener(OnFirstGuideAnimListener animListener) {
        guideAnimListener = animListener;
    }

    /**
     * Shared between applyImageRoundCorners and the image-load callback, each of which sets it to
     * half of guideImage's current height.
     */
    private int imageRadius = 0;

    /**
     * Clips the image background to a pill shape, gives it a transparent fill with a translucent
     * black stroke, then shows it. If the image has not been laid out yet, its height is 0, so the
     * radius is 0.
     */
    private void applyImageRoundCorners() {
        if (guideImage == null || guideImageBg == null) {
            return;
        }
        imageRadius = guideImage.getHeight() / 2;
        ViewTools.setClipRoundRectOutline(guideImageBg, imageRadius);

        float radius = imageRadius;
        GradientDrawable bgDrawable = ViewTools.createStrokedRoundRectDrawable(
                Color.TRANSPARENT,
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                255, 1, Color.parseColor("#33000000"));

        ViewTools.setBackgroundCompat(guideImageBg, bgDrawable);
        guideImageBg.setVisibility(View.VISIBLE);
    }

}

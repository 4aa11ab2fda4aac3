/*
 * Shows an image bubble above one of five equal-width bottom tabs by adding itself to the host
 * activity's content view. show() attaches the view, places it in setOperatePropaData and starts
 * loading the picture. A successful load runs an alpha fade-in, and when that ends a delayed
 * message through the main-looper TaskHandler calls hide() ten seconds later. A layout listener on
 * the content view reapplies the same position formulas when its height or horizontal bounds
 * change. A click records the dismissal, hides the bubble and opens the target URL; a static map
 * keeps per-key show flags, with unknown keys reading as true.
 */
package com.miravex.autohome.business.popup.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperatePvUtil;
import com.miravex.autohome.business.popup.util.OperateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 底部弹出的汽泡
 *
 */

public class OperateBottomBubble extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener {

    /**
     * Starts as iconWidth2 in init and becomes iconWidth1 in setOperatePropaData; both position
     * formulas subtract half of it to centre the bubble.
     */
    private int currentIconWidth;    //  底部 icon Width
    /**
     * Stays 0 until setOperatePropaData sets it to iconHeight1, and is subtracted in both
     * topMargin formulas.
     */
    private int currentIconHeight;    //  底部 icon height
    private View contentView;
    private Activity activity;
    private AHPictureView mImageView;
    private OperatePropaBean mOprateEntity;
    /**
     * Copied from entity.getLocation() in show and only read through getCurrentIndex; positioning
     * uses index, which comes from guidelocation instead.
     */
    private int currentIndex;
    /**
     * One fifth of the screen width, truncated; 1080 px gives 216. The layout listener recomputes
     * it from the current screen width.
     */
    private int itemWidth = 0;
    /**
     * Set true in show before the null-activity check and before any failure, and set false only
     * in hide.
     */
    private boolean mShowing = false;
    //动画
    private ObjectAnimator animator;
    private static final int ANIMATION_DURATION = 3000;
    private OperatePopListener mImgClickListenner;
    /**
     * Static, so shared by every bubble; getSholudShowBubble treats a key that was never set as
     * true.
     */
    public static HashMap<String, Boolean> shouldShowBubbleMap = new HashMap<>();
    /**
     * Parsed from guidelocation; 0 to 3 centre the bubble on that tab, and 4 aligns it to the
     * right edge.
     */
    private int index = 0;   // 当前应该在第几个 icon 的上面展示

    /**
     * Two preset sizes in px: 80x60 dp is applied to the picture, while 110x70 dp only seeds
     * currentIconWidth before data arrives.
     */
    private int iconWidth1, iconHeight1, iconWidth2, iconHeight2;

    private WeakReference<Context> mWeakContext;
    private Handler handler;
    /**
     * Counted from the end of the fade-in, not from show().
     */
    private static final int DELAY_HIDEVIEW_DURATION = 10 * 1000;
    private static final int HIDE_VIEW = 999;

    /**
     * The context is cast to Activity without a check, so a non-Activity context throws
     * ClassCastException here.
     */
    public OperateBottomBubble(@NonNull Context context) {
        super(context);
        mWeakContext = new WeakReference<>(context);
        activity = (Activity) mWeakContext.get();
        init(context);
    }

    /**
     * For a non-Activity context, activity stays null; init then fails inside its try when
     * inflating, and show returns before attaching.
     */
    public OperateBottomBubble(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init(context);
    }

    /**
     * Clears every stored flag, so all keys read as true again.
     */
    public static void init() {
        shouldShowBubbleMap.clear();
    }

    public static void setShouldShowBubble(String key, boolean value) {
        shouldShowBubbleMap.put(key, value);
    }

    /**
     * Keys never stored return true; otherwise the stored value is unboxed.
     */
    public static boolean getSholudShowBubble(String key) {
        if (!shouldShowBubbleMap.containsKey(key)) {
            return true;
        } else {
            return shouldShowBubbleMap.get(key);
        }
    }

    /**
     * The handler is created first, so hide() and delayToHide() always find it after a successful
     * init. All steps share one try, so a failure partway leaves the later steps undone, such as
     * adding the view or registering the listener.
     */
    private void init(Context context) {
        try {
        // Bound to the main looper, so HIDE_VIEW runs on the UI thread whichever thread posts it.
        handler = new TaskHandler(this, Looper.getMainLooper());
        itemWidth = (int) (ScreenUtils.getScreenWidth(AHBaseApplication.getContext())  / 5.0f);
        iconWidth1 = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 80);
        iconHeight1 = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 60);
        iconWidth2 = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 110);
        iconHeight2 = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 70);
        currentIconWidth = iconWidth2;
        View view = getContentView();
        mImageView = (AHPictureView) view.findViewById(R.id.iv_bubble);
        mImageView.setOnClickListener(this);
            addView(view);

        // Registered on the same content view the bubble is later added to, so resizing that view
        // triggers repositioning.
        ViewGroup rootview = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootview.addOnLayoutChangeListener(onLayoutChangeListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by TaskHandler, which ignores the return value; only HIDE_VIEW has an effect.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HIDE_VIEW:
                hide();
                break;
        }
        return false;
    }

    /**
     * Inflates with a null parent on every call, replacing contentView; init calls it once.
     */
    public View getContentView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.operate_bubble_layout, null);
        return contentView;
    }

    /**
     * Holds the bubble weakly, so a pending delayed message does not keep it alive; once it is
     * collected, the message is dropped.
     */
    private static class TaskHandler extends Handler {

        private final WeakReference<OperateBottomBubble> clientRef;

        TaskHandler(OperateBottomBubble client, Looper looper) {
            super(looper);
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            OperateBottomBubble client = clientRef.get();
            if (client != null) {
                client.handleMessage(msg);
            }
        }
    }

    /**
     * show calls this only when getParent() is null, because adding a view that already has a
     * parent throws IllegalStateException.
     */
    private void attachView() {
        if (null == activity) {
            return;
        }
        ViewGroup rootview = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootview.addView(this);
    }

    public void setImgClickListenner(OperatePopListener listenner) {
        mImgClickListenner = listenner;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Removes every pending message, including a scheduled HIDE_VIEW, then detaches from the
     * content view; calling it when not attached only clears state.
     */
    public void hide() {
        mShowing = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ViewGroup rootview = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootview.removeView(this);
    }

    /**
     * Fades from 0.01 to 1 over 3 s with a 2.5 deceleration factor; this view is the listener, so
     * the end of the fade schedules the auto-hide.
     */
    private void startAlpahAnimation() {
        animator = ObjectAnimator.ofFloat(this, "alpha", 0.01f, 1f);
        animator.setInterpolator(new DecelerateInterpolator(2.5f));
        animator.addListener(this);

        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * Delivers HIDE_VIEW to handleMessage after DELAY_HIDEVIEW_DURATION.
     */
    private void delayToHide() {
        handler.sendMessageDelayed(Message.obtain(handler, HIDE_VIEW), DELAY_HIDEVIEW_DURATION);
    }

    /**
     * Order: store the entity, mark as showing, attach if needed, start near-transparent, lay out
     * and load, then report the show event. A null entity or a non-numeric guidelocation ends in
     * the caught exception after the view is attached.
     */
    public void show(OperatePropaBean entity, int location) {
        mOprateEntity = entity;
            if (mOprateEntity != null) {
                currentIndex = mOprateEntity.getLocation();
            }
            mShowing = true;
            if (null == activity) {
                return;
            }
            try{


            if (getParent() == null) {
                attachView();
            }
                // Matches the animator's start value, so the bubble stays effectively invisible
                // until the picture loads and the fade begins.
                setAlpha(0.01F);
            setOperatePropaData(entity);
            // typeid is the tab position plus one; a guidelocation of "2" is reported as 3.
            UmsAnalytics.postEventWithShowParams("app_first_bottom_special_colloc",
                    generatePvForOperateBubbleView(Integer.parseInt(entity.getGuidelocation()) + 1, entity.getTitle()));
            OperatePvUtil.reportShowEvent(entity);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * 内容区高度大于屏幕高度时，把高度差补到 topMargin 上
     */
    private void fixMarginTopOnSamS8(LayoutParams lp) {
        // For example, a screen height of 2220 and a content height of 2280 add 60 px to
        // topMargin; if the content view is shorter or equal, nothing changes.
        if (null == activity) {
            return;
        }
        ViewGroup rootview = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext());
        if (screenHeight < rootview.getHeight()) {
            int diff = rootview.getHeight() - screenHeight;
            lp.topMargin = lp.topMargin + diff;
        }

    }


    /**
     * Returns without positioning if picurl or guidelocation is empty, which leaves an attached
     * bubble at alpha 0.01.
     */
    private void setOperatePropaData(OperatePropaBean entity) {
        try {
            String currentPic = entity.getPicurl();
            if (!TextUtils.isEmpty(currentPic)) {
                RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                if (TextUtils.isEmpty(entity.getGuidelocation())) {
                    return;
                }
                index = Integer.parseInt(entity.getGuidelocation());
                currentIconWidth = iconWidth1;
                currentIconHeight = iconHeight1;
                rlp1.width = iconWidth1;
                rlp1.height = iconHeight1;
                mImageView.setAspectRatio((float) iconWidth1 / iconHeight1 * 1f);
                mImageView.setLayoutParams(rlp1);
                // Full width with a left margin, so leftMargin alone sets the horizontal position.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                //气泡水平位置：对准第 index 个底部 icon 的中心，最后一个靠右对齐
                int leftPos = (int) ((index + 1) * itemWidth - itemWidth  / 2.0f - currentIconWidth / 2.0f);
                // Worked example at 1080 px width and density 3 (icon 240 px): index 1 gives 2*216
                // - 108 - 120 = 204; index 4 gives 1080 - 240 - 15 = 825.
                if (index == 4) {
                    leftPos = ScreenUtils.getScreenWidth(AHBaseApplication.getContext())  - currentIconWidth
                             - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 5);
                }

                int statusBarH = ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
                // Screen height minus the status bar, the bottom bar, the icon height and a 4 dp
                // gap, plus the theme's status-bar offset, puts the bubble's bottom edge 4 dp
                // above the bottom layout.
                int topPos = ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) - statusBarH - MainActivity.getBottomLayoutHeight() - currentIconHeight - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4) + AppBarThemeHelper.getStatusBarHeightOffset(activity) ;
                lp.topMargin = topPos;
                LogUtil.d("jingdq","AppBarThemeHelper.getStatusBarHeightOffset(activity) "  + AppBarThemeHelper.getStatusBarHeightOffset(activity));
                LogUtil.d("jingdq","lp.topMargin " + lp.topMargin);
                fixMarginTopOnSamS8(lp);
                LogUtil.d("jingdq","lp.topMargin >>>  " + lp.topMargin);
                lp.leftMargin = leftPos;
                setLayoutParams(lp);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .extraForDownloader(new ImageSize(rlp1.width, rlp1.height))
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .build();
                // Tags the load with "bubble" and the entity location through OperateUtil.
                mImageView.setPictureUrl(currentPic, OperateUtil.analyticsImgAHExtrainfo("bubble", entity.getLocation() + "", currentPic));

                // Success starts the fade-in, which leads to the auto-hide; failure hides at once,
                // so a picture that fails never appears.
                mImageView.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
                    @Override
                    public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable animatable) {
                        startAlpahAnimation();
                    }

                    @Override
                    public void onFailure(Uri uri, View view, Throwable throwable) {
                        hide();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides first and records a click key of msgid plus today's time. Navigation happens only when
     * a listener was set and guidelocation is non-empty, though the listener itself is never
     * called here. A null entity makes the listener check throw outside the try.
     */
    @Override
    public void onClick(View v) {
        if (mOprateEntity != null) {
            AHOperateDialogManager.shouldShowBubble = false;
            AHSpOperateHelper.commitClick_Bubble(mOprateEntity.getMsgid() + "_" + AHOperateDialogManager.getTodayTime(System.currentTimeMillis()), true);
            hide();
        }
        if (mImgClickListenner != null && !TextUtils.isEmpty(mOprateEntity.getGuidelocation())) {

            try {
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent();
                String url = mOprateEntity.getTargeturl();
                // For http URLs, a logged-in user on an own host gets the token appended;
                // ".../page?id=1" becomes ".../page?id=1&auth=TOKEN". The whole URL is then UTF-8
                // encoded into the url parameter of the insidebrowser scheme. Other values are
                // opened directly as a URI, and a null targeturl ends in the catch.
                if (url.startsWith("http")) {
                    if (UserHelper.isLogin() && OperateUtil.isOwnHost(url)) {
                        String userToken = UserHelper.getUser().getUserToken();
                        String authParmas = url + (url.contains("?") ? "&" : "?") + "auth=" + userToken;
                        url = authParmas;
                    }
                    url = URLEncoder.encode(url, "UTF-8");
                    intent.setData(Uri.parse("autohome://insidebrowser?url=" + url));
                    IntentHelper.startActivity(getContext(), intent);
                } else {
                    intent.setData(Uri.parse(url));
                    IntentHelper.startActivity(getContext(), intent);
                }

                UmsAnalytics.postEventWithParams("app_first_bottom_special_colloc",
                        generatePvForOperateBubbleView(Integer.parseInt(mOprateEntity.getGuidelocation()) + 1, mOprateEntity.getTitle()));
                OperatePvUtil.reportClicEvent(mOprateEntity);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Fields are ordered 1 to 5; url is empty when no entity is set.
     */
    public UmsParams generatePvForOperateBubbleView(int typeIndex, String title) {
        UmsParams param = new UmsParams();
        param.put("userid", UmsAnalytics.getUserId() + "", 1);//用户id
        param.put("url", mOprateEntity != null ? mOprateEntity.getTargeturl() : "", 2);//当前url
        param.put("typeid", typeIndex + "", 3);//所在的item
        param.put("title", title, 4);//标题
        //4 对应 bubble
        param.put("operationtype", "4", 5);
        return param;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Starts at 0, so the first layout with a non-zero height counts as a change.
     */
    int lastDecorViewHeight = 0;
    /**
     * Skips work unless the content view's height changed since the last handled pass or its left
     * or right bound moved, and also when this view has no layout params yet. lastDecorViewHeight
     * is updated only on passes that reposition.
     */
    OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LayoutParams lp = (LayoutParams) getLayoutParams();
            int nowHeight = v.getHeight();
            boolean curPanelShow = false;
            if (nowHeight != lastDecorViewHeight) {
                curPanelShow = true;
            }
            boolean rlpLayer = false;
            if (oldLeft != left || oldRight != right) {
                rlpLayer = true;
            }
            if (null == lp || (!curPanelShow && !rlpLayer)) {
                return;
            }

            lastDecorViewHeight = nowHeight;

            int screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
            itemWidth = (int) (screenWidth / 5.0f);
            int leftPos = (int) ((index + 1) * itemWidth - itemWidth / 2.0f - currentIconWidth / 2.0f);
            if (index == 4) {
                leftPos = screenWidth  - currentIconWidth
                        - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 5);
            }
            lp.leftMargin = leftPos;

            int statusBarH = ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
            lp.topMargin = ScreenUtils.getScreenHeight(AHBaseApplication.getContext()) - statusBarH - MainActivity.getBottomLayoutHeight() - currentIconHeight - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 4) + AppBarThemeHelper.getStatusBarHeightOffset(activity);

            fixMarginTopOnSamS8(lp);
            setLayoutParams(lp);
        }
    };

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * ObjectAnimator also calls onAnimationEnd after a cancel, so a cancelled fade still schedules
     * the hide.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        delayToHide();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}

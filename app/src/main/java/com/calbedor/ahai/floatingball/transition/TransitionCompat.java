/*
 * Drives the zoom transition between a floating ball and a full-screen activity, using only static
 * state. startActivity picks a target URI from the saved chat and favorite window entries and
 * launches it with the ball's rectangle and thumbnail in the extras. For enter
 * (startBeforeTransition) and exit (finishAfterTransition), the ball's geometry is copied from the
 * config set by setTargetViewConfig. thumbnailScaleAnimation then adds a thumbnail ImageView to
 * the decor view and animates it, while a ScreenScale animates the screen itself. isPlaying,
 * toggled by MyTransitionListener callbacks, makes enter and exit return early while a transition
 * runs, and isEnter tells listeners which direction is playing.
 */
package com.calbedor.ahai.floatingball.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calbedor.ahai.R;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.ahai.floatingball.listener.TransitionListener;
import com.calbedor.ahai.floatingball.listener.ViewAnimationListener;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * @category 缩放动画管理类.
 */
public class TransitionCompat {

    /**
     * Ball position in pixels, refreshed from mFloatingBallConfig on each enter or exit;
     * startActivity sends whatever values the last transition left, or 0 before any transition.
     */
    private static int mStartX;
    private static int mStartY;

    private static int mWidth;
    private static int mHeight;

    private static TimeInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * This field has no setter and is never reassigned, so every animation here starts with no
     * delay.
     */
    private static long mStartDelay = 0;
    private static MyTransitionListener mListener = null;
    private static TransitionListener mTransitionListener;
    private static ViewAnimationListener mViewAnimListener = null;

    private static TransitionAnims mTransitionAnims = null;

    private static FloatingBallConfig mFloatingBallConfig = null;

    private static Bitmap mThumbnail;

    /**
     * True between MyTransitionListener's start and end callbacks; enter and exit return early
     * while it is set.
     */
    private static boolean isPlaying = false;

    /**
     * Public so ViewAnimListenerAdapter and the forwarded listener calls can read the direction;
     * it is set before each transition begins.
     */
    public static boolean isEnter = false;

    public static void addViewAnimListener(ViewAnimationListener listener) {
        mViewAnimListener = listener;
    }

    public static void setTargetViewConfig(FloatingBallConfig config) {
        mFloatingBallConfig = config;
    }

    public static void addListener(TransitionListener listener) {
        mTransitionListener = listener;
    }

    /**
     * Starts the thumbnail animation in the requested direction. When no TransitionAnims is
     * installed, it also builds a ScreenScale from the current geometry with a 200 ms duration and
     * the shared listener, then posts its play to the decor view so it runs in a later UI-thread
     * message.
     */
    private static void thumbnailScaleAnimation(Activity activity, final boolean isEnter) {
        L.i("TransitionCompat >> thumbnailScaleAnimation() isEnter:" + isEnter);
        if (isEnter) {
            startBitmapAnimation(activity);
        } else {
            endBitmapAnimation(activity);
        }

        if (mTransitionAnims == null) {
            final ScreenScale scale = new ScreenScale(activity, mStartX, mStartY, mWidth, mHeight);
            scale.setAnimsInterpolator(mInterpolator);
            scale.setAnimsStartDelay(mStartDelay);
            scale.setAnimsDuration(200);
            scale.addListener(mListener);
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    scale.playScreenAnims(isEnter);
                }
            });
        }
    }

    /**
     * Enter direction: the thumbnail is placed at the ball's rectangle and animated toward bounds
     * covering 80% of the screen width and height over 160 ms. startViewSimpleAnim gets the values
     * 1f then 0f; exit passes them the other way round.
     */
    private static void startBitmapAnimation(Activity activity) {
        L.i("TransitionCompat >> endBitmapAnimation()");
        final ImageView bitmapImageView = getThumbnailOriginalImageView(activity);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth, mHeight);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(bitmapImageView, params);
        bitmapImageView.setX(mStartX);
        bitmapImageView.setY(mStartY);

        final int mScreenWidth = ScreenUtils.getScreenWidth(activity);
        final int mScreenHeight = ScreenUtils.getScreenHeight(activity);
        // The casts truncate; on a 1080x1920 screen the result is Rect(0, 0, 864, 1536).
        final Rect finalBounds = new Rect(0, 0, (int) (mScreenWidth * 0.8f), (int) (mScreenHeight * 0.8f));

        final ViewAnim anim = new ViewAnim();
        anim.setDuration(160);
        anim.setStartDelay(mStartDelay);
        anim.addListener(mViewAnimListener);
        anim.setTimeInterpolator(mInterpolator);

        // Posting on the new view defers the start to a later UI-thread message, after the addView
        // and position calls above.
        bitmapImageView.post(new Runnable() {
            @Override
            public void run() {
                anim.startViewSimpleAnim(bitmapImageView, finalBounds, 0, 0, 1f ,0f);
            }
        });
    }

    /**
     * Exit direction: a full-screen, invisible thumbnail is placed at 0,0 in the decor view and
     * animated over 200 ms toward the ball's rectangle.
     */
    private static void endBitmapAnimation(Activity activity) {
        L.i("TransitionCompat >> endBitmapAnimation()");
        // 获取内存中的bitmap
        final ImageView bitmapImageView = getThumbnailOriginalImageView(activity);
        bitmapImageView.setVisibility(View.INVISIBLE);

        // 设置内存bitmap宽高
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);

        // 添加入DecorView
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(bitmapImageView, params);
        bitmapImageView.setX(0);
        bitmapImageView.setY(0);

        // Only in full-screen mode is the action bar height passed as the vertical offset;
        // otherwise the offset stays 0.
        int finalOffsetY = 0;
        if (ScreenUtils.isFullScreen(activity)) {
            finalOffsetY = ScreenUtils.getActionBarHeight(activity);
        }
        L.i("TransitionCompat finalOffsetY:" + finalOffsetY);

        L.i("TransitionCompat >> mStartX:" + mStartX + " mStartY:" + mStartY + " mWidth:" + mWidth + " mHeight:" + mHeight);
        // Example: a ball at 900,400 with size 120x120 gives Rect(900, 400, 1020, 520).
        final Rect finalBounds = new Rect(mStartX, mStartY, mStartX + mWidth, mStartY + mHeight);

        // A final copy is needed because the anonymous Runnable can only capture effectively final
        // locals, and finalOffsetY is reassigned above.
        final int finalOffsetY3 = finalOffsetY;
        final ViewAnim anim = new ViewAnim();
        anim.setDuration(200);
        anim.setStartDelay(mStartDelay);
        anim.addListener(mViewAnimListener);
        anim.setTimeInterpolator(mInterpolator);
        bitmapImageView.post(new Runnable() {
            @Override
            public void run() {
                L.i("targetView startViewSimpleAnim");
                anim.startViewSimpleAnim(bitmapImageView, finalBounds, 0, finalOffsetY3, 0f, 1f);
            }
        });
    }

    /**
     * Builds a new ImageView on each call. FIT_XY stretches the image to whatever size the layout
     * params give. Without a cached thumbnail, the default icon is set 100 ms later rather than at
     * once.
     */
    private static ImageView getThumbnailOriginalImageView(Activity activity) {
        final ImageView bitmapImageView = new ImageView(activity);
        if (mThumbnail != null) {
            bitmapImageView.setImageBitmap(mThumbnail);
        } else {
            bitmapImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bitmapImageView.setImageResource(R.drawable.assistant_float_ball_default_icon);
                }
            }, 100);
        }

        bitmapImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return bitmapImageView;
    }

    /**
     * Non-static inner class, hence the new TransitionCompat().new construction. It ignores the
     * isEnter argument it receives, forwards TransitionCompat.isEnter instead, and then toggles
     * isPlaying.
     */
    private class MyTransitionListener implements TransitionListener {

        @Override
        public void onTransitionStart(Animator animator, Animation animation, boolean isEnter) {
            if (mTransitionListener != null) {
                mTransitionListener.onTransitionStart(animator, animation, TransitionCompat.isEnter);
            }
            isPlaying = true;
        }

        @Override
        public void onTransitionEnd(Animator animator, Animation animation, boolean isEnter) {
            if (mTransitionListener != null) {
                mTransitionListener.onTransitionEnd(animator, animation, TransitionCompat.isEnter);
            }
            isPlaying = false;
        }

    }

    /**
     * 启动activity
     */
    public static void startActivity(AssistantFloatLayout floatLayout) {
        L.e("==> TransitionCompat startActivity");
        if (floatLayout == null) {
            return;
        }
        // An application context is used, which is why both intents below carry
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = AHBaseApplication.getContext();
        String windowSchema = AISpUtil.getSchemaV1();
        List<FloatWindowInfo> chatWindowInfos = AISpUtil.getChatWindowInfos();
        List<FloatWindowInfo> favoriteWindowInfos = AISpUtil.getFavoriteWindowInfos();
        int chatNum = chatWindowInfos.size();
        int favoriteNum = favoriteWindowInfos.size();
        // Choice of target by entry counts: 1 chat and 0 favorite uses the chat schema; 0 chat and
        // 1 favorite uses the favorite schema; 0 and 0 keeps the default schema; a total of 2 or
        // more opens a fixed home URI with both counts and no transition extras, then returns.
        if (chatNum == 1 && favoriteNum == 0) {
            windowSchema = chatWindowInfos.get(0).getSchema();
        } else if (chatNum == 0 && favoriteNum == 1) {
            windowSchema = favoriteWindowInfos.get(0).getSchema();
        } else if (chatNum + favoriteNum > 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("autohomeinside://floatball/home"));
            intent.putExtra("chatNum", chatNum);
            intent.putExtra("favoriteNum", favoriteNum);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentHelper.startActivity(context, intent);
            return;
        }

        // An empty result, including an empty default schema, launches nothing.
        if (TextUtils.isEmpty(windowSchema)) {
            L.e("==> schema is null, return");
            return;
        }

        if (windowSchema.startsWith("http://") || windowSchema.startsWith("https://")) {
            try {
                windowSchema = URLEncoder.encode(windowSchema, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            windowSchema = "autohome://insidebrowser?url=" + windowSchema;
        }
        Bundle bundle = new Bundle();
        // startBeforeTransition animates only when this flag is present; the position and size are
        // read back from the config there rather than from these extras.
        bundle.putBoolean("kale:showFloatAnim", true);
        bundle.putInt("kale:animStartX", mStartX);
        bundle.putInt("kale:animStartY", mStartY);
        bundle.putInt("kale:animWidth", mWidth);
        bundle.putInt("kale:animHeight", mHeight);
        bundle.putParcelable("kale:animThumbnail", floatLayout.getFloatThumb());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(windowSchema));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // Launches only if some activity resolves the intent, so an unhandled scheme is dropped
        // quietly instead of throwing ActivityNotFoundException.
        if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 执行进入动画
     */
    public static void startBeforeTransition(@NonNull Activity activity, AssistantFloatLayout floatLayout) {
        // Ensure not in playing animation
        if (isPlaying) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null || intent.getExtras() == null) {
            L.e("startBeforeTransition Bundle is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        // Activities opened without the showFloatAnim extra, or with it false, skip the enter
        // animation entirely.
        if (!bundle.getBoolean("kale:showFloatAnim", false)) {
            return;
        }
        if (mFloatingBallConfig == null) {
            L.e("startBeforeTransition config is null");
            return;
        }
        FloatWindowInfo windowInfo = AISpUtil.getWindowInfo();
        if (windowInfo == null) {
            L.e("startBeforeTransition windowInfo is null");
            return;
        }
        // activity and floatLayout must be non-null here: activity.getIntent and
        // floatLayout.getVisibility are called without checks.
        mStartX = mFloatingBallConfig.getX();
        mStartY = mFloatingBallConfig.getY();
        mWidth = mFloatingBallConfig.getWidth();
        mHeight = mFloatingBallConfig.getHeight();

        // A visible floating layout supplies a fresh thumbnail; otherwise the one cached in the
        // config is used.
        if (floatLayout.getVisibility() == View.VISIBLE) {
            mThumbnail = floatLayout.getFloatThumb();
        } else {
            mThumbnail = mFloatingBallConfig.getThumbnail();
        }

        // Must be set before the animations start, because the view and transition listeners read
        // it in their callbacks.
        isEnter = true;
        mListener = new TransitionCompat().new MyTransitionListener();

        thumbnailScaleAnimation(activity, true);
        // An installed TransitionAnims gets the same settings as the ScreenScale and plays its
        // enter animation. Clearing the field afterwards limits it to a single transition.
        if (mTransitionAnims != null) {
            mTransitionAnims.setAnimsInterpolator(mInterpolator);
            mTransitionAnims.setAnimsStartDelay(mStartDelay);
            mTransitionAnims.setAnimsDuration(200);
            mTransitionAnims.addListener(mListener);
            mTransitionAnims.playScreenEnterAnims();
        }
        mTransitionAnims = null;
    }

    /**
     * 执行退出动画
     */
    public static void finishAfterTransition(Activity activity, AssistantFloatLayout floatLayout) {
        L.i("TransitionCompat >> finishAfterTransition()");
        // Ensure not in playing animation
        if (isPlaying || activity == null) {
            L.e("isPlaying or activity is null");
            return;
        }

        if (mFloatingBallConfig == null) {
            L.e("setupAnim config is null");
            return;
        }
        // Geometry is re-read here, so exit targets the config's current values rather than those
        // captured at enter.
        mStartX = mFloatingBallConfig.getX();
        mStartY = mFloatingBallConfig.getY();
        mWidth = mFloatingBallConfig.getWidth();
        mHeight = mFloatingBallConfig.getHeight();
        // A null layout keeps the thumbnail from the previous transition.
        if (floatLayout != null) {
            mThumbnail = floatLayout.getFloatThumb();
        }

        L.d("finishAfterTransition mStartX:" + mStartX + " mStartY:" + mStartY);
        isEnter = false;
        mListener = new TransitionCompat().new MyTransitionListener();

        thumbnailScaleAnimation(activity, false);
        if (mTransitionAnims != null) {
            mTransitionAnims.setAnimsInterpolator(mInterpolator);
            mTransitionAnims.setAnimsStartDelay(mStartDelay);
            mTransitionAnims.setAnimsDuration(200);
            mTransitionAnims.addListener(mListener);
            // The installed TransitionAnims, if any, plays its exit animation; the field is
            // cleared afterwards in the same way as on enter.
            mTransitionAnims.playScreenExitAnims();
        }
        mTransitionAnims = null;
    }

}

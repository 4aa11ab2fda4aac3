/*
 * Runs the floating-ball transition: startActivity launches the stored target with the ball's
 * geometry and thumbnail in the intent extras, and an activity started with those extras plays a
 * zoom from the ball's rectangle on entry and back into it on exit. startActivity picks one stored
 * window entry, or opens a list page when several exist. startBeforeTransition checks the extras
 * flag and plays the enter animation, while finishAfterTransition plays the exit animation. All
 * state is static, so setTargetViewConfig and the listeners must be set before enter or exit.
 * isPlaying, toggled by MyTransitionListener, blocks a second run while one is in progress.
 */
package com.calbedor.floatingball.transition;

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

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.listener.TransitionListener;
import com.calbedor.floatingball.listener.ViewAnimationListener;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.view.FloatLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 入场效果
 */
public class TransitionCompat {

    // 属性动画时间插值器
    private static TimeInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Ball position and size, copied from mFloatingBallConfig by each enter or exit; startActivity
     * puts whatever values the last run left into the launch extras.
     */
    private static int mStartX;
    private static int mStartY;
    private static int mWidth;
    private static int mHeight;
    /**
     * Bitmap shown in the overlay ImageView; when it is null, a default icon is set after 100 ms
     * instead.
     */
    private static Bitmap mThumbnail;
    private static TransitionListener mTransitionListener;
    /**
     * 开始时延
     */
    private static long mStartDelay = 0;
    /**
     * True between onTransitionStart and onTransitionEnd of MyTransitionListener; enter and exit
     * return at once while it is set.
     */
    private static boolean isPlaying;
    // 监听器
    private static MyTransitionListener mListener = null;
    private static ViewAnimationListener mViewAnimListener = null;
    /**
     * Only read and cleared here: when it is non-null, enter and exit configure and play it and
     * skip building a ScreenScale, then reset it to null.
     */
    private static TransitionAnims mTransitionAnims = null;
    private static FloatingBallConfig mFloatingBallConfig = null;
    /**
     * Direction of the current transition, set before the listener is built; MyTransitionListener
     * and ViewAnimListenerAdapter read it rather than their own arguments.
     */
    public static boolean isEnter = false;

    /**
     * 设置 view 动画监听
     */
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
     * 启动 入口
     */
    public static void startActivity(FloatLayout floatLayout) {
        L.e("==> TransitionCompat startActivity");
        if (floatLayout == null) {
            return;
        }
        // This is an application context, not an activity, so the launch below needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = AHBaseApplication.getContext();
        // Fallback target used when no stored window entry exists (sum == 0); in that case extra
        // stays null.
        String schemaV1 = SpUtil.getSchemaV1();
        String extra = null;
        List<FloatWindowInfo> noticeWindowInfos = SpUtil.getNoticeWindowInfos();
        List<FloatWindowInfo> carWindowInfos = SpUtil.getCarWindowInfos();
        List<FloatWindowInfo> chatWindowInfos = SpUtil.getChatWindowInfos();
        List<FloatWindowInfo> favoriteWindowInfos = SpUtil.getFavoriteWindowInfos();


        int noticeNum = noticeWindowInfos.size(); // 通告Num
        int carNum = carWindowInfos.size(); // 车款
        int chatNum = chatWindowInfos.size(); // 车聊天室
        int favoriteNum = favoriteWindowInfos.size(); // 收藏


        int sum = noticeNum + carNum + chatNum + favoriteNum;
        // With exactly one entry, its schema and extra replace the fallback; e.g. notice 0, car 1,
        // chat 0, favorite 0 selects carWindowInfos[0].
        if (sum == 1) {
            // 证明只有一个窗口，单一通告或直连车款聊天室时单一跳转
            if (noticeNum == 1) {
                // 通告信息
                schemaV1 = noticeWindowInfos.get(0).getSchema();
                extra = noticeWindowInfos.get(0).getExtra();
            } else if (carNum == 1) {
                // 车款信息
                schemaV1 = carWindowInfos.get(0).getSchema();
                extra = carWindowInfos.get(0).getExtra();
            } else if (chatNum == 1) {
                // 车聊信息
                schemaV1 = chatWindowInfos.get(0).getSchema();
                extra = chatWindowInfos.get(0).getExtra();
            } else if (favoriteNum == 1) {
                // 收藏
                schemaV1 = favoriteWindowInfos.get(0).getSchema();
                extra = favoriteWindowInfos.get(0).getExtra();
            }
        } else if (sum > 1) {
            // 跳转到微车箱
            Intent intent = new Intent();
            // Two or more entries open the in-app list page sAppInsideScheme + "floatball/home",
            // passing only the chat and favorite counts, and launch without the zoom extras.
            intent.setAction("android.intent.action.VIEW");
            String androidSchemaV1 = AHFloatingBall.sAppInsideScheme + "floatball/home";
            intent.setData(Uri.parse(androidSchemaV1));
            intent.putExtra("chatNum", chatNum);
            intent.putExtra("favoriteNum", favoriteNum);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentHelper.startActivity(context, intent); // 跳转
            return;
        }


        // 判空
        if (TextUtils.isEmpty(schemaV1)) {
            L.e("==> schema is null, return");
            return;
        }


        // 通告schame进行编码
        if (schemaV1.startsWith("http://") || schemaV1.startsWith("https://")) {
            try {
                schemaV1 = URLEncoder.encode(schemaV1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            schemaV1 = AHFloatingBall.sAppScheme + "insidebrowser?url=" + schemaV1;

        }
        // Keys read back by startBeforeTransition in the launched activity; kale:showFloatAnim
        // must be true there before anything animates.
        Bundle bundle = new Bundle();
        bundle.putBoolean("kale:showFloatAnim", true);
        bundle.putInt("kale:animStartX", mStartX);
        bundle.putInt("kale:animStartY", mStartY);
        bundle.putInt("kale:animWidth", mWidth);
        bundle.putInt("kale:animHeight", mHeight);
        bundle.putParcelable("kale:animThumbnail", floatLayout.getFloatThumb());

        // 跳转到PC或者手机h5
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemaV1));
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra", extra);
        }
        intent.putExtra("count", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        // When no activity resolves the schema, nothing is launched, so starting an unresolvable
        // intent is never attempted.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return;
        }
        IntentHelper.startActivity(context, intent); // 跳转

    }

    /**
     * Enter animation, called in the launched activity. It proceeds only if the activity's intent
     * carries kale:showFloatAnim true, a config is set and SpUtil holds a window info. It then
     * reloads the geometry from the config and plays the overlay bitmap together with the screen
     * scale.
     */
    public static void startBeforeTransition(@NonNull Activity activity, FloatLayout floatLayout) {
        if (isPlaying) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            boolean showAnim = bundle.getBoolean("kale:showFloatAnim", false);
            if (!showAnim) {
                return;
            }
            if (mFloatingBallConfig == null) {
                L.e("startBeforeTransition config is null");
                return;
            }

            if (SpUtil.getWindowInfo() == null) {
                L.e("startBeforeTransition windowInfo is null");
                return;
            }
            mStartX = mFloatingBallConfig.getX();
            mStartY = mFloatingBallConfig.getY();
            mWidth = mFloatingBallConfig.getWidth();
            mHeight = mFloatingBallConfig.getHeight();
            // A visible ball supplies its current thumbnail; otherwise the thumbnail cached in the
            // config is used.
            if (floatLayout.getVisibility()==View.VISIBLE) {
                mThumbnail = floatLayout.getFloatThumb();
            } else  {
                mThumbnail = mFloatingBallConfig.getThumbnail();
            }

            // Set before the listener is built so its callbacks report the enter direction.
            isEnter = true;
            // MyTransitionListener is a non-static inner class, so a TransitionCompat instance is
            // needed to create it.
            mListener = new TransitionCompat().new MyTransitionListener();

            thumbnailScaleAnimation(activity, true);
            if (mTransitionAnims != null) {
                mTransitionAnims.setAnimsInterpolator(mInterpolator);
                mTransitionAnims.setAnimsStartDelay(mStartDelay);
                mTransitionAnims.setAnimsDuration(200L);
                mTransitionAnims.addListener(mListener);
                mTransitionAnims.playScreenEnterAnims();
            }
            // Cleared so the next run builds a fresh ScreenScale in thumbnailScaleAnimation.
            mTransitionAnims = null;
        } else {
            L.e("startBeforeTransition Bundle is null");
        }

    }

    /**
     * Exit animation: unlike enter it needs no intent flag, and it keeps the previous thumbnail
     * when floatLayout is null. It then shrinks the overlay from full screen into the ball
     * rectangle.
     */
    public static void finishAfterTransition(Activity activity, FloatLayout floatLayout) {
        L.i("TransitionCompat >> finishAfterTransition()");
        if (isPlaying || activity == null) {
            L.e("isPlaying or activity is null");
            return;
        }

        if (mFloatingBallConfig == null) {
            L.e("setupAnim config is null");
            return;
        }

        mStartX = mFloatingBallConfig.getX();
        mStartY = mFloatingBallConfig.getY();
        mWidth = mFloatingBallConfig.getWidth();
        mHeight = mFloatingBallConfig.getHeight();
        if (floatLayout != null) {
            mThumbnail = floatLayout.getFloatThumb();
        }
        L.d("finishAfterTransition mStartX:" + mStartX+" mStartY:"+mStartY);
        isEnter = false;
        mListener = new TransitionCompat().new MyTransitionListener();
        thumbnailScaleAnimation(activity, false);
        if (mTransitionAnims != null) {
            mTransitionAnims.setAnimsInterpolator(mInterpolator);
            mTransitionAnims.setAnimsStartDelay(mStartDelay);
            mTransitionAnims.setAnimsDuration(200L);
            mTransitionAnims.addListener(mListener);
            mTransitionAnims.playScreenExitAnims();
        }
        mTransitionAnims = null;

    }

    /**
     * Decor View 动画
     */
    private static void thumbnailScaleAnimation(Activity activity, boolean isEnter) {
        L.i("TransitionCompat >> thumbnailScaleAnimation() isEnter:" + isEnter);


        if (isEnter) { // 进入动画
            startBitmapAnimation(activity);
        } else {
            endBitmapAnimation(activity);
        }

        // The screen scale is built only when no TransitionAnims is held; it starts from the ball
        // rectangle. Posting to the decor view defers playing to a later UI-thread pass, after the
        // overlay view has been added.
        if (mTransitionAnims == null) {
            final ScreenScale anim = new ScreenScale(activity, mStartX, mStartY, mWidth, mHeight);
            anim.setAnimsInterpolator(mInterpolator);
            anim.setAnimsStartDelay(mStartDelay);
            anim.setAnimsDuration(200L);
            anim.addListener(mListener);

            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    anim.playScreenAnims(isEnter);
                }
            });
        }
    }


    /**
     * Enter overlay: an image the size of the ball, placed at its position and animated toward a
     * rectangle of 80% of the screen, e.g. 1080x1920 gives (0,0,864,1536). It runs for 160 ms,
     * against 200 ms for the screen scale.
     */
    private static void startBitmapAnimation(Activity activity) {
        L.i("TransitionCompat >> endBitmapAnimation()");
        final ImageView bitmapImageView = getThumbnailOriginalImageView(activity);
        //  需要动画的宽高
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mWidth, mHeight);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(bitmapImageView, lp);

        // 初始位置
        bitmapImageView.setX(mStartX);
        bitmapImageView.setY(mStartY);

        final Rect finalRect = new Rect();
        //计算屏幕的宽高
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);


        finalRect.set(0, 0, (int) (screenWidth * 0.8f), (int) (screenHeight * 0.8f));

        final ViewAnim anim = new ViewAnim();
        anim.setDuration(160L);
        anim.setStartDelay(mStartDelay);
        anim.addListener(mViewAnimListener);
        anim.setTimeInterpolator(mInterpolator);
        // Posted so the animation starts only after the view has been added to the decor and the
        // current UI-thread work has finished.
        bitmapImageView.post(new Runnable() {
            @Override
            public void run() {
                anim.startViewSimpleAnim(bitmapImageView, finalRect, 0, 0, 1f, 0);
            }
        });
    }

    /**
     * Exit overlay: it starts full screen at (0,0), hidden, and shrinks into the ball rectangle;
     * e.g. mStartX 900, mStartY 1200, size 150 gives Rect(900,1200,1050,1350).
     */
    private static void endBitmapAnimation(Activity activity) {
        L.i("TransitionCompat >> endBitmapAnimation()");
        final ImageView bitmapImageView = getThumbnailOriginalImageView(activity);
        bitmapImageView.setVisibility(View.INVISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);

        int finalOffsetY=0;
        // In full-screen mode the action bar height is passed to the animation as a vertical
        // offset; otherwise the offset is 0.
        if (ScreenUtils.isFullScreen(activity)){
            finalOffsetY = ScreenUtils.getActionBarHeight(activity);

        }

        L.i("TransitionCompat finalOffsetY:"+finalOffsetY);

        //  需要动画的宽高
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(bitmapImageView, lp);

        // 初始位置
        bitmapImageView.setX(0);
        bitmapImageView.setY(0);


        L.i("TransitionCompat >> mStartX:" + mStartX + " mStartY:" + mStartY + " mWidth:" + mWidth + " mHeight:" + mHeight);
        final Rect finalRect = new Rect(mStartX, mStartY, mStartX + mWidth, mStartY + mHeight);

        final ViewAnim anim = new ViewAnim();
        anim.setDuration(200L);
        anim.setStartDelay(mStartDelay);
        anim.addListener(mViewAnimListener);
        anim.setTimeInterpolator(mInterpolator);
        final int finalOffsetY1 = finalOffsetY;
        bitmapImageView.post(new Runnable() {
            @Override
            public void run() {
                L.i("targetView startViewSimpleAnim");
                anim.startViewSimpleAnim(bitmapImageView, finalRect, 0, finalOffsetY1, 0, 1f);
            }
        });
    }

    /**
     * Builds an unattached image that callers add to the decor; FIT_XY stretches the bitmap to
     * whatever size the animation gives the view.
     */
    private static ImageView getThumbnailOriginalImageView(Activity activity) {
        final ImageView bitmapImageView = new ImageView(activity);
        if (mThumbnail != null) {
            bitmapImageView.setImageBitmap(mThumbnail);
        }else{ // 延时一下赋值icon，有可能icon 还没加载到float
            bitmapImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bitmapImageView.setImageResource(R.drawable.icon_float_ball_default_icon);
                }
            },100);
        }
        bitmapImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return bitmapImageView;
    }

    /**
     * Forwards start and end to the external mTransitionListener with the static isEnter, and
     * keeps isPlaying in step so overlapping runs are refused.
     */
    private class MyTransitionListener implements TransitionListener {

        @Override public void onTransitionStart(Animator animator, Animation animation,
            boolean isEnter) {
            if (mTransitionListener != null) {
                mTransitionListener.onTransitionStart(animator, animation, TransitionCompat.isEnter);
            }
            isPlaying = true;
        }

        @Override public void onTransitionEnd(Animator animator, Animation animation,
            boolean isEnter) {
            if (mTransitionListener != null) {
                mTransitionListener.onTransitionEnd(animator, animation, TransitionCompat.isEnter);
            }
            isPlaying = false;
        }
    }




}

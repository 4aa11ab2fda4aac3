/*
 * Maps each ad card type to a new card view and to the frame layout parameters for that card, and
 * handles an ad click, stopping a mid-roll ad and returning to the player. VideoADCardView calls
 * getADCardView and getLayoutParams together whenever it builds a card, and both return null when
 * the context or type is null. onADClick looks up the ad info for the type through VideoADUtil,
 * flags the current AHVideoView and opens the landing URL in the inside browser. stopMiddleAD and
 * onReturnPlayer act on state held in AHVideoView fields: its ad container, mADStateRecord and
 * mCurrentPosition. Every member is static, and the singleton instance holds no state.
 */
package com.calbedor.videoplayer.widget.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

import com.calbedor.videoplayer.widget.adview.model.ADInfoModel;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.view.ADImageCardView;
import com.calbedor.videoplayer.widget.adview.view.ADTextCardView;
import com.calbedor.videoplayer.widget.adview.view.ADTimerCardView;
import com.calbedor.videoplayer.widget.adview.view.AbstractADCardView;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

public class ADCardViewFactory {

    /**
     * FULL_IMAGE, LOCAL_IMAGE and CENTER_PIC_IMAGE share one view class and differ only in the
     * layout chosen by getLayoutParams.
     */
    public enum ADCardType {
        TEXT_WITH_TIMER,
        FULL_IMAGE,
        LOCAL_IMAGE, CENTER_PIC_IMAGE,
        TEXT
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class SINGLETON {
        private static final ADCardViewFactory INSTANCE = new ADCardViewFactory();
    }

    public static ADCardViewFactory getInstance() {
        return SINGLETON.INSTANCE;
    }

    /**
     * Builds a new view on every call, so two calls never share a card, and returns null when the
     * context or type is null.
     */
    public static AbstractADCardView getADCardView(Context context, ADCardType type) {
        AbstractADCardView cardView = null;
        if (context != null && type != null) {
            switch (type) {
                case TEXT_WITH_TIMER:
                    cardView = new ADTimerCardView(context);
                    break;
                case FULL_IMAGE:
                    cardView = new ADImageCardView(context);
                    break;
                case LOCAL_IMAGE:
                    cardView = new ADImageCardView(context);
                    break;
                case CENTER_PIC_IMAGE:
                    cardView = new ADImageCardView(context);
                    break;
                case TEXT:
                    cardView = new ADTextCardView(context);
                    break;
                default:
                    break;
            }
        }
        return cardView;
    }

    /**
     * Sizes are raw pixel values, and full screen doubles them; for example, LOCAL_IMAGE is 200x60
     * inline and 400x120 in full screen, anchored bottom-right with 10 px margins.
     */
    public static LayoutParams getLayoutParams(Context context, ADCardType type, boolean isFullScreen) {
        LayoutParams layoutParams = null;
        if (context != null && type != null) {
            switch (type) {
                case TEXT_WITH_TIMER:
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    break;
                case FULL_IMAGE:
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case LOCAL_IMAGE:
                    int width = isFullScreen ? 400 : 200;
                    int height = isFullScreen ? 120 : 60;
                    layoutParams = new LayoutParams(width, height);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.setMargins(10, 10, 10, 10);
                    break;
                case CENTER_PIC_IMAGE:
                    // CENTER_PIC_IMAGE is 300x160 inline and 600x320 in full screen, centred, with
                    // no margins.
                    int width2 = isFullScreen ? 600 : 300;
                    int height2 = isFullScreen ? 320 : 160;
                    layoutParams = new LayoutParams(width2, height2);
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case TEXT:
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    layoutParams.setMargins(10, 10, 10, 10);
                    break;
                default:
                    break;
            }
        }
        return layoutParams;
    }

    /**
     * Acts only when all arguments are non-null and VideoADUtil returns ad info with a non-empty
     * landing URL; cardView is checked for null but not otherwise used.
     */
    public static void onADClick(Context context, ADCardType type, AbstractADCardView cardView) {
        if (context == null) {
            return;
        }
        if (type == null) {
            return;
        }
        if (cardView == null) {
            return;
        }
        ADInfoModel adInfoModel = VideoADUtil.getADInfoModel(type);
        if (adInfoModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(adInfoModel.landingurl)) {
            AHVideoView videoView = VideoADUtil.getCurrentAHVideoView();
            if (videoView != null) {
                // Flags the player as having switched to the H5 page before the browser opens.
                videoView.mIsTurnToH5 = true;
            }
            // Only the timer text ad stops the player here, passing 1 to stopNeedRestore; other
            // types open the browser without that call.
            if (ADCardType.TEXT_WITH_TIMER == type) {
                VideoADUtil.stopNeedRestore(1);
            }
            VideoADUtil.invokeInsideBrowser(context, adInfoModel.landingurl,false);
        }
    }

    public static void stopMiddleAD(Context context, AHVideoView player) {
        if (context == null) {
            return;
        }
        if (player == null) {
            return;
        }
        // Only the card held by the player's ad container is stopped; with no card shown, nothing
        // changes.
        AbstractADCardView targetView = player.mVideoADCardView.mCurrentCardViewHolder;
        if (targetView == null) {
            return;
        }
        targetView.cancelTimer();
        VideoADUtil.setMiddleADStateRecord(false, true, 0);
        // Passes mCurrentPosition minus 1000, so a position of 61000 gives 60000.
        VideoADUtil.stopNeedRestore(player.mCurrentPosition - 1000);
    }

    /**
     * A timer ad resumes playback, a full image ad is rebound with the remaining mid-roll time
     * from mADStateRecord, and other types do nothing.
     */
    public static void onReturnPlayer(Context context, AHVideoView player) {
        if (context == null) {
            return;
        }
        if (player == null) {
            return;
        }
        if (player.mVideoADCardView == null) {
            return;
        }
        VideoADCardView currentView = player.mVideoADCardView;
        if (currentView == null) {
            return;
        }
        ADCardType type = currentView.mCurrentType;
        if (type == null) {
            return;
        }
        switch (type) {
            case TEXT_WITH_TIMER:
                VideoADUtil.resumePlayer();
                break;
            case FULL_IMAGE:
                currentView.bindData(ADCardViewFactory.ADCardType.FULL_IMAGE, player.mADStateRecord.mMiddleLeftTime, null);
                break;
            default:
                break;
        }
    }
}

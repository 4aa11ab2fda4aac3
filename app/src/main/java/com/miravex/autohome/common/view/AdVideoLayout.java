/*
 * Hosts an inflated ad video player and drives its playback through an AdSmallMediaController
 * built in setData, so setData must run before the play, stop and lifecycle calls have any effect.
 * The controller reports play state back to this layout, which forwards each callback to an
 * optional outer listener. On start it subscribes to the shared UI-state and scroll-state
 * observables and stops radio playback; on end it unsubscribes. UI lifecycle events resume, pause
 * or tear down the controller, and scroll events stop playback once the layout's window position
 * passes fixed limits.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.listener.ScrollStateObserable;
import com.miravex.autohome.business.article.listener.ScrollStateObserver;
import com.miravex.autohome.business.article.listener.UIStateObserable;
import com.miravex.autohome.business.article.listener.UIStateObserver;
import com.miravex.autohome.business.radio.RadioPlayService;
import com.miravex.autohome.common.bean.VideoPlayerEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.play.AdSmallMediaController;

public class AdVideoLayout extends FrameLayout implements ScrollStateObserver,UIStateObserver,AdSmallMediaController.PlayStateObServe {
    private View mAdVideoView;
    private AdSmallMediaController mSmallMediaController;
    /**
     * Outer listener that gets each play-state callback after this layout has handled it; may stay
     * null.
     */
    private AdSmallMediaController.PlayStateObServe mPlayStateObServe;

    public void setPlayStateObServe(AdSmallMediaController.PlayStateObServe playStateObServe) {
        this.mPlayStateObServe = playStateObServe;
    }


    public AdVideoLayout(Context context) {
        this(context, null);
    }

    public AdVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With a root given, inflate attaches the layout and returns that root, so mAdVideoView
        // refers to this FrameLayout itself.
        mAdVideoView = LayoutInflater.from(context).inflate(R.layout.layout_ad_video_palyer, this);
    }

    public void setData(VideoPlayerEntity adEntity) {
        // Each call builds a new controller for the entity and replaces the previous reference;
        // callbacks are routed to this layout.
        mSmallMediaController = new AdSmallMediaController(getContext(), mAdVideoView, adEntity);
        mSmallMediaController.setPlayStateObserve(this);
    }

    /**
     * Points the controller's callbacks straight at the given observer, so this layout's
     * startPlayState and endPlayState stop running and no subscription or radio stop happens;
     * before setData it does nothing.
     */
    public void setPlayStateObserve(AdSmallMediaController.PlayStateObServe playstateObserve){
        if(mSmallMediaController != null){
            mSmallMediaController.setPlayStateObserve(playstateObserve);
        }
    }

    /**
     * Does nothing until setData has created a controller.
     */
    public void autoPlayVideo() {
        if (mSmallMediaController != null) {
            mSmallMediaController.executePlayLogic();
        }
    }

    public void stopPlayVideo() {
        if (mSmallMediaController != null) {
            mSmallMediaController.stopPlayVideo();
        }
    }

    @Override
    public void startPlayState() {
        if (mPlayStateObServe != null)
            mPlayStateObServe.startPlayState();
            // Only the forwarding call sits under the if, so subscribing and stopping the radio
            // happen even with no outer listener.
            registerObserver();
            stopRadio();
    }

    public void stopRadio() {
        RadioPlayService.RadioPlayBind radioPlayBind = getRadioPlayBind();
        if (radioPlayBind != null)
            radioPlayBind.stop();
    }

    private RadioPlayService.RadioPlayBind getRadioPlayBind() {
        // Looks the radio binder up by name through the application; any other result is logged
        // and yields null, which makes stopRadio a no-op.
        Object systemService = MyApplication.getInstance().getSystemService("radioService");
        if (systemService instanceof RadioPlayService.RadioPlayBind) {
            RadioPlayService.RadioPlayBind mRadioPlayBind = (RadioPlayService.RadioPlayBind) systemService;
            return mRadioPlayBind;
        }
        LogUtil.e("Can't get radio service binder.");
        return null;
    }

    @Override
    public void pauseState() {
        if (mPlayStateObServe != null)
        mPlayStateObServe.pauseState();
    }

    @Override
    public void endPlayState() {
        if(mPlayStateObServe != null)
            mPlayStateObServe.endPlayState();
        // Drops both subscriptions once playback ends, so a finished ad no longer reacts to
        // lifecycle or scrolling.
        unregisterObserver();
    }

    @Override
    public void UIStateChanage(UIStateObserver.UIStateType stateType) {
        switch (stateType) {
            case ONRESUMR:
                if (mSmallMediaController != null)
                    mSmallMediaController.onResume();
                break;
            case ONPAUSE:
                if (mSmallMediaController != null)
                    mSmallMediaController.onPause();
                break;
            case ONDESTORY:
                // Unsubscribes before stopping so this destroyed layout gets no further events.
                unregisterObserver();
                stopPlayVideo();
                break;
        }
    }

    public void registerObserver() {
        UIStateObserable.getInstance().registered(this);
        ScrollStateObserable.getInstance().registerObserve(this);
    }

    public void unregisterObserver() {
        UIStateObserable.getInstance().unregistered(this);
        // Scroll unsubscription takes no argument, unlike registration, which passes this layout.
        ScrollStateObserable.getInstance().unRegisterObserve();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // location[1] is the top edge's y in window pixels; negative once the top has scrolled
        // above the window.
        int[] location = new int[2];
        getLocationInWindow(location);
        LogUtil.e("AdVideoLayout", "!!!!!!!!!!!!!!!location[1]!!!!!!!!!" + location[1]);
        LogUtil.e("AdVideoLayout", "!!!!!!!!!!!!!!! ScreenUtils.dpToPxInt(getContext(), 10)!!!!!!!!!!!!!!!!"
                + ScreenUtils.dpToPxInt(getContext(), 10));
        // Narrow screens stop when the top is at least 150dp above the window top, or more than
        // 100dp past the 500dp mark, e.g. a top at 620dp stops while 580dp keeps playing.
        if (ScreenUtils.getScreenWidth() < 1080) {
            if ((location[1] <= 0 && Math.abs(location[1]) >= ScreenUtils.dpToPxInt(getContext(), 150)) //滑出屏幕顶端
                    || (location[1] > ScreenUtils.dpToPxInt(getContext(), 500) //滑出底端
                    && Math.abs(location[1] - ScreenUtils.dpToPxInt(getContext(), 500)) > ScreenUtils.dpToPxInt
                    (getContext(), 100))) {
                // Unsubscribing first means later scrolls no longer reach this layout and repeat
                // the stop.
                ScrollStateObserable.getInstance().unRegisterObserve();
                stopPlayVideo();
            }
        } else {
            // Wider screens use tighter limits: top at least 100dp above, more than 70dp past
            // 500dp (beyond 570dp), exactly 0, or inside the band above 490dp up to 520dp; e.g.
            // 510dp stops, 540dp plays on.
            if (((location[1] <= 0) && (Math.abs(location[1]) >= ScreenUtils.dpToPxInt(getContext(), 100))
                    || ((location[1] > ScreenUtils.dpToPxInt(getContext(), 500))
                    && (Math.abs(location[1] - ScreenUtils.dpToPxInt(getContext(), 500)) > ScreenUtils.dpToPxInt
                    (getContext(), 70)))
                    || (location[1] == 0) || ((location[1] > ScreenUtils.dpToPxInt(getContext(), 490))
                    && (Math.abs(location[1] - ScreenUtils.dpToPxInt(getContext(), 500)) <= ScreenUtils.dpToPxInt
                    (getContext(), 20))))) {
                ScrollStateObserable.getInstance().unRegisterObserve();
                stopPlayVideo();
            }
        }
    }



}

/*
 * Container view that shows one ad card at a time, swaps the child whenever the ad type changes
 * and listens to that card's start, end and click events. bindLogicData expects an ADCardType in
 * objects[0] and a non-null objects[1]. When the type changes or no card is held, it creates a
 * card through ADCardViewFactory, copies the PV callback and full-screen flag into it, replaces
 * the children, applies the factory's layout params and marks the ad as started. It then forwards
 * all objects to the card's bindData. Set mADViewPVCallBack and mIsFullScreen before binding,
 * since they are copied only when a card is created.
 */
package com.calbedor.videoplayer.widget.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.widget.adview.ADCardViewFactory.ADCardType;
import com.calbedor.videoplayer.widget.adview.cardholder.CardViewHolder;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.view.AbstractADCardView;
import com.calbedor.videoplayer.widget.adview.view.AbstractADCardView.ADCardViewListener;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

public class VideoADCardView extends CardViewHolder implements ADCardViewListener {

    /**
     * ADCardViewFactory reads this field and mCurrentCardViewHolder for click, stop and return
     * handling.
     */
    public ADCardType mCurrentType;

    public AbstractADCardView mCurrentCardViewHolder;

    public ADViewPVCallBack mADViewPVCallBack;

    public boolean mIsFullScreen;

    /**
     * True between onADStart and onADEnd, and onADClick reports clicks only while it is true.
     */
    public boolean mIsInAD = false;

    public VideoADCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoADCardView(Context context) {
        this(context, null);
    }

    @Override
    public void bindLogicData(Object... objects) {
        // Ignores the whole call unless there are at least two elements and the first two are
        // non-null.
        if (objects == null || objects.length < 2 || objects[0] == null || objects[1] == null) {
            return;
        }
        ADCardType type = (ADCardType) objects[0];
        // The same type with a live card reuses that card and only rebinds data; the type is
        // recorded even if card creation returns null.
        if (mCurrentType != type || mCurrentCardViewHolder == null) {
            mCurrentType = type;
            mCurrentCardViewHolder = ADCardViewFactory.getADCardView(mContext, type);
            if (mCurrentCardViewHolder != null) {
                mCurrentCardViewHolder.mADViewPVCallBack = mADViewPVCallBack;
                mCurrentCardViewHolder.mIsFullScreen = mIsFullScreen;
                View targetView = mCurrentCardViewHolder.getCardView();
                if (targetView != null) {
                    this.removeAllViews();
                    addView(targetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Applies the factory's FrameLayout params to this container itself, so its size
                // and gravity follow the card type.
                FrameLayout.LayoutParams params = ADCardViewFactory.getLayoutParams(mContext, type, mIsFullScreen);
                setLayoutParams(params);
                mCurrentCardViewHolder.setADCardViewListener(this);
            }
            // Runs even when no card was created, so mIsInAD becomes true regardless.
            onADStart();
            if (mCurrentType == ADCardType.TEXT_WITH_TIMER) {
                AHVideoView player = VideoADUtil.getCurrentAHVideoView();
                if (player != null) {
                    // The first timer ad for a player only sets the flag, and each later timer
                    // card creation charges and begins a PV with code 1.
                    if (player.mIsNeedCountOnFirst) {
                        LogUtil.e("chargeOnce","chargeOnce");
                        mADViewPVCallBack.chargeOnce(1);
                        mADViewPVCallBack.beginOncePV(1);
                    } else {
                        player.mIsNeedCountOnFirst = true;
                    }
                }
            }
        }
        if (mCurrentCardViewHolder != null) {
            mCurrentCardViewHolder.bindData(objects);
        }
    }

    @Override
    public void onADEnd() {
        mIsInAD = false;
        LogUtil.e("onADEnd","onADEnd");
        // Clearing the children, card and type makes the next bindLogicData build a fresh card,
        // even for the same type.
        this.removeAllViews();
        if (mCurrentCardViewHolder != null) {
            mCurrentCardViewHolder.removeADCardViewListener();
            mCurrentCardViewHolder = null;
        }
        mCurrentType = null;
    }

    @Override
    public void onADStart() {
        mIsInAD = true;
        LogUtil.e("onADStart","onADStart");
    }

    @Override
    public void onADClick() {
        LogUtil.e("onADClick","onADClick");
        // Reports code 2 for a full image ad and 1 for a timer ad; other types report nothing but
        // still reach the factory's click handling.
        if (mADViewPVCallBack != null && mIsInAD) {
            if (mCurrentType == ADCardType.FULL_IMAGE) {
                mADViewPVCallBack.onADClick(2);
            } else if (mCurrentType == ADCardType.TEXT_WITH_TIMER) {
                mADViewPVCallBack.onADClick(1);
            }
        }
        ADCardViewFactory.onADClick(mContext, mCurrentType, mCurrentCardViewHolder);
    }

    /**
     * Delegates to the current card and does nothing when none is held.
     */
    public void finishAD() {
        if (mCurrentCardViewHolder != null) {
            mCurrentCardViewHolder.finishAD();
        }
    }

    /**
     * No layout resource; bindLogicData adds the children in code.
     */
    @Override
    public Integer getLayoutID() {
        return null;
    }

}

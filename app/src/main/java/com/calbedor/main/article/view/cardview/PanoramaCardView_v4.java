/*
 * Builds a feed card whose body is a panorama viewer with a VR icon and a hidden tip image, placed
 * between header and footer layouts. getViewHolder creates the holder once and stores it under
 * R.id.view_holder_key. The holder's constructor finds views by the ids set in initBodyView, so
 * the body must be built first. The holder plays a fading tip only after showTip has been called
 * and the panorama has reported that it loaded, and resetAllViewState clears the panorama source
 * when the holder is reused.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.view.EqualRatioRelativeLayout;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.view.AHPanoramaView;

/**
 * 可以360度转动，能开启VR的全景view
 */
public class PanoramaCardView_v4 extends BaseCardView implements ICardViewHolder_V2<PanoramaCardView_v4.PanoramaCardViewHolder> {
    public PanoramaCardView_v4(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup container) {
        // Samsung devices inflate their own header layout, and every other device gets the common
        // one.
        if (MIUIUtils.isSamsung()) {
            inflate(getContext(), R.layout.cardlib_card_common_header_samsung, container);
        } else {
            inflate(getContext(), R.layout.cardlib_card_common_header, container);
        }
    }

    /**
     * A box with ratio 0.5625 (9/16) holds the full-size panorama (-1 means MATCH_PARENT), a 28 dp
     * VR icon at the top right, and a 72x82 dp tip that is centered and starts GONE. The whole box
     * has 16 dp side margins and a 4 dp top margin.
     */
    @Override
    public void initBodyView(ViewGroup container) {
        EqualRatioRelativeLayout playerContent = new EqualRatioRelativeLayout(container.getContext());
        playerContent.setRatio(0.5625f);

        AHPanoramaView panoramaPlayer = new AHPanoramaView(container.getContext());
        panoramaPlayer.setId(R.id.panorama_view);
        playerContent.addView(panoramaPlayer, -1, -1);

        // VR Icon
        AHPictureView ahPictureView = new AHPictureView(container.getContext());
        ahPictureView.setId(R.id.panorama_icon);
        ahPictureView.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources()).setPlaceholderImage(R.drawable.cardlib_icon_vr));
        ahPictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams iconVrParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(container.getContext(), 28),
                ScreenUtils.dpToPxInt(container.getContext(), 28));
        iconVrParam.rightMargin = ScreenUtils.dpToPxInt(container.getContext(), 16);
        iconVrParam.topMargin = ScreenUtils.dpToPxInt(container.getContext(), 11);
        iconVrParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playerContent.addView(ahPictureView, iconVrParam);

        AHPictureView tipView = new AHPictureView(container.getContext());
        tipView.setId(R.id.panorama_tip_view);
        tipView.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources()).setPlaceholderImage(R.drawable.cardlib_ad_vr_tip));
        tipView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tipView.setVisibility(GONE);

        RelativeLayout.LayoutParams tipViewParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(container.getContext(), 72),
                ScreenUtils.dpToPxInt(container.getContext(), 82));
        tipViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerContent.addView(tipView, tipViewParam);

        LinearLayout.LayoutParams playerContenttParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerContenttParam.leftMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 16);
        playerContenttParam.topMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 4);
        playerContenttParam.rightMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 16);

        container.addView(playerContent, playerContenttParam);
    }

    /**
     * Uses the v2 footer layout, which fits the BaseCardViewHolder_v4 holder.
     */
    @Override
    public void initFooterView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, container);
    }

    /**
     * Returns the holder cached under R.id.view_holder_key, or creates and caches one, so repeated
     * binds reuse the same tip state.
     */
    @Override
    public PanoramaCardViewHolder getViewHolder() {
        PanoramaCardViewHolder holder = (PanoramaCardViewHolder) getTag(R.id.view_holder_key);

        if (holder != null) {
            return holder;
        }
        holder = new PanoramaCardViewHolder(this);
        setTag(R.id.view_holder_key, holder);

        return holder;
    }

    /**
     * This static holder keeps the tip state for one card. The tip plays only when
     * needShowTipCount is above zero and panoramaCompletedFlag is true.
     */
    public static class PanoramaCardViewHolder extends BaseCardViewHolder_v4 {
        private String dataTag;
        private boolean panoramaCompletedFlag = false;  // 全景加载完标志位
        private int needShowTipCount = 0;               // 需要播放的次数

        public AHPanoramaView vPanorama;
        public AHPictureView vTip;

        PanoramaCardViewHolder(View holderView) {
            super(holderView);
            vPanorama = (AHPanoramaView) holderView.findViewById(R.id.panorama_view);
            // Once the panorama reports that it loaded, any tip rounds already requested start. If
            // none were requested, the count is 0 and nothing happens.
            vPanorama.setPanoramaCallback(new AHPanoramaView.PanoramaCallback() {
                @Override
                public void onPanoramaLoadComplete() {
                    panoramaCompletedFlag = true;
                    tryShowTipAnimation();
                }
            });
            vTip = (AHPictureView) holderView.findViewById(R.id.panorama_tip_view);
        }

        /**
         * Overwrites the thumbnail and VR URL so a reused holder does not keep showing the
         * previous item's panorama.
         */
        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            // 重置全景实体
            vPanorama.setThumbnail(" ");
            vPanorama.setVRUrl(" ");
        }

        public void setDataTag(String data) {
            dataTag = data;
        }

        public String getDataTag() {
            return dataTag;
        }

        public void clearPanoramaCompletedFlag() {
            panoramaCompletedFlag = false;
        }

        /**
         * Requests two rounds. If loading has not finished, they wait for the load callback.
         */
        public void showTip() {
            needShowTipCount = 2;
            tryShowTipAnimation();
        }

        /**
         * Zeroing the count stops further rounds, and it also turns any retry that is already
         * posted into a no-op.
         */
        public void hideTip() {
            needShowTipCount = 0;
            if (vTip != null) {
                vTip.clearAnimation();
                vTip.setVisibility(GONE);
            }
        }

        /**
         * Each call uses up one round. The fade from alpha 1 to 0.2 lasts 750 ms and repeats once,
         * so it runs about 1.5 s, and the tip is visible only during it. From a count of 2, round
         * one plays and the count drops to 1. A 2000 ms retry then plays round two and drops the
         * count to 0, after which nothing is posted.
         */
        private void tryShowTipAnimation() {
            if (needShowTipCount > 0 && panoramaCompletedFlag) {
                needShowTipCount -= 1;

                final AHPictureView localTip = vTip;
                if (localTip == null) {
                    return;
                }

                AlphaAnimation ani = new AlphaAnimation(1, 0.2f);
                ani.setDuration(750);
                ani.setRepeatCount(1);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (vTip != null) {
                            vTip.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (vTip != null) {
                            vTip.setVisibility(GONE);

                            // The delay runs on the tip view's queue, so the next round stays on
                            // the UI thread.
                            if (needShowTipCount > 0) {
                                vTip.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tryShowTipAnimation();
                                    }
                                }, 2000);
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                localTip.startAnimation(ani);
            }
        }
    }
}

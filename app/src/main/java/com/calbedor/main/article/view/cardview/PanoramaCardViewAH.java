/*
 * Builds a feed card whose body is a panorama viewer with a VR icon and a hidden tip image, placed
 * between shared header and footer layouts. The view holder is created once and cached on the
 * view; its constructor looks up the views by the ids set in initBodyView, so the body must exist
 * before the first getViewHolder call. Short taps on the card go to one listener, held in a static
 * weak reference that every instance shares. The holder plays a fading tip only once showTip has
 * been called and the panorama has reported that it finished loading.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.MotionEvent;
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
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;
import com.calbedor.main.article.bean.news.VRAutoShowEntityAH;
import com.calbedor.main.article.listener.OnShowVRClickListenerAH;
import com.calbedor.main.article.view.EqualRatioRelativeLayout;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.view.AHPanoramaView;

import java.lang.ref.WeakReference;

/**
 * 可以360度转动，能开启VR的全景view
 */
public class PanoramaCardViewAH extends BaseCardView implements ICardViewHolder_V2<PanoramaCardViewAH.PanoramaCardViewHolder> {
    /**
     * Wall-clock timestamps of the latest ACTION_DOWN and ACTION_UP, compared in
     * onInterceptTouchEvent to tell a tap from a longer press.
     */
    long downTime = 0;
    long upTime = 0;
    /**
     * True only after an ACTION_UP that came less than 500 ms after its ACTION_DOWN; each
     * ACTION_DOWN resets it.
     */
    boolean isIntercpter = false ;
    public PanoramaCardViewAH(Context context) {
        super(context);
    }

    /*************************VR监听事件***************************/
    private static WeakReference<OnShowVRClickListenerAH> mListener;

    /**
     * The field is static, so this replaces the listener for all cards. The weak reference does
     * not keep the listener alive; if it is collected, get() returns null and taps are dropped.
     */
    public static void setClickListener(OnShowVRClickListenerAH listener){
        mListener = new WeakReference<OnShowVRClickListenerAH>(listener);
    }

    /**
     * After this, no taps are reported until setClickListener is called again, because
     * onInterceptTouchEvent checks the field for null first.
     */
    public static void unRegisterShowVRListener(){
        mListener = null ;
    }


    /**
     * Samsung devices get their own header layout, and all other devices use the common one.
     */
    @Override
    public void initHeaderView(ViewGroup container) {
        if (MIUIUtils.isSamsung()) {
            inflate(getContext(), R.layout.cardlib_card_common_header_samsung, container);
        } else {
            inflate(getContext(), R.layout.cardlib_card_common_header, container);
        }
    }

    /**
     * Builds the body in code: a ratio-keeping box (ratio 0.5625, which is 9/16) holds the
     * full-size panorama, a 28 dp VR icon at the top right, and a 72x82 dp tip image that is
     * centered and starts out GONE. The holder finds these views by the ids set here.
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

        RelativeLayout.LayoutParams iconVrParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(container.getContext(), 28), ScreenUtils.dpToPxInt(container.getContext(), 28));
        iconVrParam.rightMargin = ScreenUtils.dpToPxInt(container.getContext(), 16);
        iconVrParam.topMargin = ScreenUtils.dpToPxInt(container.getContext(), 11);
        iconVrParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        playerContent.addView(ahPictureView, iconVrParam);

        AHPictureView tipView = new AHPictureView(container.getContext());
        tipView.setId(R.id.panorama_tip_view);
        tipView.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources()).setPlaceholderImage(R.drawable.cardlib_ad_vr_tip));
        tipView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tipView.setVisibility(GONE);

        RelativeLayout.LayoutParams tipViewParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(container.getContext(), 72), ScreenUtils.dpToPxInt(container.getContext(), 82));
        tipViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerContent.addView(tipView, tipViewParam);

        LinearLayout.LayoutParams playerContenttParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerContenttParam.leftMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 20);
        playerContenttParam.topMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 4);
        playerContenttParam.rightMargin = ScreenUtils.dpToPxInt(PluginContext.getInstance().getContext(), 20);

        container.addView(playerContent, playerContenttParam);
    }

    @Override
    public void initFooterView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_card_common_footer, container);
    }

    /**
     * Observes touches without adding interception, because the return value is always super's. It
     * treats a press as a tap when the time from down to up is under 500 ms. For example, down at
     * 1000 and up at 1300 gives 300, which fires; up at 1600 gives 600, which does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            isIntercpter = false ;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upTime = System.currentTimeMillis();
            if (upTime - downTime < 500) {
                isIntercpter = true;
            } else {
                isIntercpter = false;
            }
            if (isIntercpter) {
                // Fires only when a listener is registered and still reachable, and the panorama's
                // tag holds a VRAutoShowEntityAH. The listener gets the holder's root view and
                // that entity.
                if (mListener!=null && mListener.get() != null) {
                    if (getViewHolder().vPanorama != null && getViewHolder().vPanorama.getTag() != null
                            && getViewHolder().vPanorama.getTag() instanceof VRAutoShowEntityAH) {
                        mListener.get().onclickListener(getViewHolder().holderView, (BaseNewsEntityAH) getViewHolder().vPanorama.getTag());
                    }
                }
            }
        };
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Creates the holder on the first call and stores it under R.id.view_holder_key, so later
     * calls share one holder and its tip state.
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
     * Tip state for one card. The animation starts only when needShowTipCount is positive and
     * panoramaCompletedFlag is true, so it waits for whichever of showTip or the load callback
     * comes second.
     */
    public class PanoramaCardViewHolder extends ArticleBaseCardViewHolderAH {
        private String dataTag;

        private boolean panoramaCompletedFlag = false;  // 全景加载完标志位
        private int needShowTipCount = 0;               // 需要播放的次数

        public AHPanoramaView vPanorama;
        public AHPictureView vTip;

        PanoramaCardViewHolder(View holderView) {
            super(holderView);
            vPanorama = (AHPanoramaView) holderView.findViewById(R.id.panorama_view);
            // On load, a showTip request that is still waiting starts playing now. If showTip was
            // never called, the count is 0 and nothing plays.
            vPanorama.setPanoramaCallback(new AHPanoramaView.PanoramaCallback() {
                @Override
                public void onPanoramaLoadComplete() {
                    panoramaCompletedFlag = true;
                    tryShowTipAnimation();
                }
            });
            vTip = (AHPictureView) holderView.findViewById(R.id.panorama_tip_view);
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
         * Asks for two rounds. If the panorama has already loaded, the first round starts at once;
         * otherwise it waits for the load callback.
         */
        public void showTip() {
            needShowTipCount = 2;
            tryShowTipAnimation();
        }

        /**
         * Setting the count to zero also makes any retry that is already posted do nothing,
         * because tryShowTipAnimation checks the count first.
         */
        public void hideTip() {
            needShowTipCount = 0;
            if (vTip != null) {
                vTip.clearAnimation();
                vTip.setVisibility(GONE);
            }
        }

        /**
         * Each call uses up one round: a 750 ms fade from full to 0.2 alpha, played twice (about
         * 1.5 s). Trace after showTip: the count goes from 2 to 1 and round one plays. When it
         * ends, the tip hides and a retry is posted 2000 ms later. That retry takes the count to 0
         * and plays round two, and when that ends nothing more is posted.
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

                            // Schedules the next round on the tip view's queue, so it runs on the
                            // UI thread after a 2 s gap.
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

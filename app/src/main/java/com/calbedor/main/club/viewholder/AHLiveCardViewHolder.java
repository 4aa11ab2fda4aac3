/*
 * Holds the views of the live card: a title, a main picture, a live-status badge (container, icon
 * and text) and a footer. The constructor finds these views once, sets the badge font and saves
 * the icon's original background. bindData then sizes the picture and root layout from
 * CardPicRatio, loads the first image and decides the footer. When live info is present, it also
 * restyles the badge by live type. The badge views are reused across binds rather than inflated
 * each time.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.club.consant.CardPicRatio;
import com.calbedor.main.club.model.AHLiveCardModel;
import com.calbedor.main.club.view.AHLiveCardView;
import com.calbedor.main.club.view.body.TagTextBodyView;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.mainlib.common.util.FontsUtil;

public class AHLiveCardViewHolder extends BaseClubCardViewHolder {

    TagTextBodyView liveTitle;
    private RelativeLayout rootLayout;
    LinearLayout liveStatusContainer; //首页 标签类型显示容器
    AHPictureView liveStatusLabel;//首页 标签类型包括图标显示容器
    /**
     * The status icon's background as found in the layout. Types 0, 2 and 3 clear that background,
     * so type 1 puts this saved drawable back before using it.
     */
    private Drawable liveStatusLabelBackground;
    TextView liveStatusDesc;//首页 标签类型文字显示容器
    AHPictureView liveImage;
    LabelListAndFeedBackFootView labelListAndFeedBackFootView;

    public AHLiveCardViewHolder(Context context, AHLiveCardView liveCardView) {
        super(liveCardView);
        if (null != liveCardView) {
            liveTitle = (TagTextBodyView) liveCardView.findViewById(R.id.card_lib_simple_card_body_title);
            rootLayout = (RelativeLayout) liveCardView.findViewById(R.id.rl_root);
            liveStatusContainer = (LinearLayout) liveCardView.findViewById(R.id.card_lib_live_card_body_label_live_status_container);
            liveStatusLabel = (AHPictureView) liveCardView.findViewById(R.id.card_lib_live_card_body_label_live_status_label);
            liveStatusDesc = (TextView) liveCardView.findViewById(R.id.card_lib_live_card_body_label_live_status_desc);
            liveImage = (AHPictureView) liveCardView.findViewById(R.id.card_lib_live_card_body_img);
            labelListAndFeedBackFootView = (LabelListAndFeedBackFootView) liveCardView.findViewById(R.id.live_card_footer_view);
            // Runs once per holder, since the same text view is reused on every bind.
            liveStatusDesc.setTypeface(FontsUtil.getAvenirHeavyFont());
            // Saved here, before any bind can clear it with setBackgroundResource(0).
            liveStatusLabelBackground = liveStatusLabel.getBackground();
        }
    }

    @Override
    public void setReadState(boolean read) {
        super.setReadState(read);
        if (liveTitle != null) {
            liveTitle.setRead(read);
        }
    }

    public void bindData(AHLiveCardView cardView, AHLiveCardModel liveCardModel, Object originData, boolean read) {
        // A null model leaves the views as an earlier bind left them.
        if (liveCardModel != null) {
            liveTitle.setTagView(liveCardModel.ahTitleTagInfoModel, liveCardModel.title, read);

            //主图
            if (mContext != null) {
                // Options come from CardPicRatio and are rebuilt on each bind; if it returns null
                // the picture keeps its current options, but the layout is still measured.
                AHDisplayOptions options = CardPicRatio.getPicDefaultOption(mContext);
                if (options != null) {
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadius(CardPicRatio.getPicCornersRadius(mContext));
                    options.setRoundingParams(roundingParams);
                    liveImage.setDisplayOptions(options);
                }
                setMeasureLayout();
            }

            if (!CollectionUtils.isEmpty(liveCardModel.img)) {
                liveImage.setPictureUrl(liveCardModel.img.get(0).url);
            }
            //for footer
            if (null != labelListAndFeedBackFootView) {
                boolean showNegativeFeedBackIconFlag = labelListAndFeedBackFootView.showNegativeFeedbackIcon(liveCardModel, originData, cardView);
                boolean showLabelListFlag = labelListAndFeedBackFootView.setNewCommonData(liveCardModel, originData, cardView, showNegativeFeedBackIconFlag);
                labelListAndFeedBackFootView.showFooter(showNegativeFeedBackIconFlag || showLabelListFlag);
            }
            if (null != liveCardModel.liveInfoModel) {
                setLiveStatusLabel(liveCardModel.liveInfoModel.liveType, liveCardModel.liveInfoModel.watchNum);
            }
        }
    }

    /**
     * 按卡片图片比例设置主图和根布局的尺寸
     */
    private void setMeasureLayout() {
        // The picture gets the one-picture width and video height, with DP_8 top and DP_16 side
        // margins, and the root is sized to fit it and those margins. Example: width 984, height
        // 553, DP_16 = 48 and DP_8 = 24 give a root of 984 + 96 = 1080 by 553 + 24 = 577.
        int onePicWidth = CardPicRatio.getOnePicWidth(mContext);
        int videoHeight = CardPicRatio.getVideoHeight(mContext);
        if (liveImage != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(onePicWidth, videoHeight);
            params.topMargin = DP_8;
            params.leftMargin = DP_16;
            params.rightMargin = DP_16;
            liveImage.setLayoutParams(params);
        }
        if (rootLayout != null) {
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            // The root's existing params are edited in place rather than replaced, so their type
            // and other fields are kept; if the root has no params, its size is left alone.
            if (null != layoutParams) {
                layoutParams.width = onePicWidth + DP_16 * 2;
                layoutParams.height = videoHeight + DP_8;
            }
        }

    }

    /**
     * 设置直播的状态
     */
    private void setLiveStatusLabel(int pLiveType, String watchNum) {
        // Types 0, 2 and 3 show a static icon on a blue container and clear the icon background.
        // Type 1 uses a yellow container, clears the icon image, restores the saved background,
        // loads a GIF and starts the background animation. Any other value leaves the badge as the
        // previous bind set it. Each type's text is a fixed string.
        switch (pLiveType) {
            case 0:
                liveStatusContainer.setBackgroundResource(R.drawable.cardlib_live_card_top_blue_label);
                liveStatusLabel.setBackgroundResource(0);
                liveStatusLabel.setImageResource(R.drawable.icon_live_pre_label);
                liveStatusDesc.setText("\u9884\u544a");
                break;
            case 1:
                liveStatusContainer.setBackgroundResource(R.drawable.cardlib_live_card_top_yellow_label);
                liveStatusLabel.setImageResource(0);
                // Restoring the saved drawable matters when this holder last showed type 0, 2 or
                // 3, which cleared the background.
                liveStatusLabel.setBackgroundDrawable(liveStatusLabelBackground);
                liveStatusLabel.setPictureGifUrl("https://static.example/live/live_status.gif", true);
                if (null != liveStatusLabel) {
                    // The background is cast to AnimationDrawable; a null background starts
                    // nothing, and one already running is not restarted.
                    AnimationDrawable animationDrawable = (AnimationDrawable) liveStatusLabel.getBackground();
                    if (null != animationDrawable && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }
                liveStatusDesc.setText("LIVE");
                break;
            case 2:
                liveStatusContainer.setBackgroundResource(R.drawable.cardlib_live_card_top_blue_label);
                liveStatusLabel.setBackgroundResource(0);
                liveStatusLabel.setImageResource(R.drawable.icon_live_re_label);
                liveStatusDesc.setText("\u91cd\u64ad");
                break;
            case 3:
                liveStatusContainer.setBackgroundResource(R.drawable.cardlib_live_card_top_blue_label);
                liveStatusLabel.setBackgroundResource(0);
                liveStatusLabel.setImageResource(R.drawable.icon_live_re_label);
                liveStatusDesc.setText("\u6682\u505c");
                break;
        }
    }

}

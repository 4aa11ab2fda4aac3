/*
 * Holds the views of the large activity card: the constructor finds the title, main picture and
 * footer in the card view, and bindData fills them from an AHActiveBigCardModel. The picture spans
 * the screen width less DP_16 on each side at a 16:9 ratio. It has rounded corners and a default
 * logo as both placeholder and failure image. The footer is shown when either the
 * negative-feedback icon or the label list is shown, and the icon decision is made first and
 * passed into setNewCommonData.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.club.model.AHActiveBigCardModel;
import com.calbedor.main.club.view.AHActiveBigCardView;
import com.calbedor.main.club.view.body.TagTextBodyView;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CardCommonCallback;

public class AHActiveBigCardViewHolder extends BaseClubCardViewHolder {
    /**
     * These fields are found once in the constructor and stay null when the card view passed in is
     * null.
     */
    public TagTextBodyView tagTextBodyView;
    public AHPictureView img;
    public LabelListAndFeedBackFootView labelListAndFeedBackFootView;

    public AHActiveBigCardViewHolder(Context context, AHActiveBigCardView activeBigCardView, CardCommonCallback cardCommonCallback) {
        super(activeBigCardView);
        if (null != activeBigCardView) {
            tagTextBodyView = activeBigCardView.findViewById(R.id.card_lib_simple_card_body_title);
            img = activeBigCardView.findViewById(R.id.card_lib_activity_card_body_img);
            labelListAndFeedBackFootView = activeBigCardView.findViewById(R.id.active_card_view_footer);
        }
    }

    @Override
    public void setReadState(boolean read) {
        // The base class handles read state first, and then it is passed on to the title body
        // view.
        super.setReadState(read);
        if (tagTextBodyView != null) {
            tagTextBodyView.setRead(read);
        }
    }

    public void bindData(AHActiveBigCardView cardView, AHActiveBigCardModel activeBigCardModel, Object originData, boolean read) {
        // A null model leaves the views holding whatever an earlier bind put there.
        if (null != activeBigCardModel) {

            //主标题
            tagTextBodyView.setTagView(activeBigCardModel.ahTitleTagInfoModel, activeBigCardModel.title, read);
            //主图
            AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources());
            options.setFailureImageScaleType(ImageView.ScaleType.CENTER_CROP);
            options.setFailureImage(R.drawable.cardlib_logo_round_default_big);
            options.setPlaceholderImageScaleType(ImageView.ScaleType.CENTER_CROP);
            options.setPlaceholderImage(R.drawable.cardlib_logo_round_default_big);
            options.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP);
            // Display options are rebuilt on every bind; the 6dp corner radius is converted to
            // pixels for the current screen.
            AHRoundingParams roundingParams = new AHRoundingParams();
            roundingParams.setCornersRadius(ScreenUtils.dpToPx(mContext, 6.0F));
            options.setRoundingParams(roundingParams);
            img.setDisplayOptions(options);
            // Example: on a 1080px-wide screen where DP_16 is 48px, the width is 1080 - 96 =
            // 984px, and the height is 984 * 9 / 16 = 553.5, cut to 553px by the int cast.
            int img_widht = (ScreenUtils.getScreenWidth(mContext) - DP_16 * 2);
            double img_lang = (double) (img_widht) * (double) 9 / (double) 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_widht, (int) img_lang);
            layoutParams.topMargin = DP_8;
            layoutParams.leftMargin = DP_16;
            layoutParams.rightMargin = DP_16;
            img.setLayoutParams(layoutParams);

            // Only the first image's URL is used; with a null or empty list no URL is set on the
            // picture during this bind.
            if (!CollectionUtils.isEmpty(activeBigCardModel.img)) {
                img.setPictureUrl(activeBigCardModel.img.get(0).url);
            }

            //for footer
            if (null != labelListAndFeedBackFootView) {
                // The icon flag is computed first because setNewCommonData takes it as input; the
                // footer is hidden only when both calls return false.
                boolean showNegativeFeedBackIconFlag = labelListAndFeedBackFootView.showNegativeFeedbackIcon(activeBigCardModel, originData, cardView);
                boolean showLabelListFlag = labelListAndFeedBackFootView.setNewCommonData(activeBigCardModel, originData, cardView, showNegativeFeedBackIconFlag);
                labelListAndFeedBackFootView.showFooter(showNegativeFeedBackIconFlag || showLabelListFlag);
            }

        }
    }
}

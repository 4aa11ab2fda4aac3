/*
 * Holds the views of the album card: the constructor finds a title, a three-picture row and a
 * footer in the card view, and bindData fills them from an AHAlbumCardModel. The whole image list
 * goes to ThreePicAutoFillView. The footer is shown when the negative-feedback icon or the label
 * list is shown.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.model.AHAlbumCardModel;
import com.calbedor.main.club.view.AHAlbumCardView;
import com.calbedor.main.club.view.body.TagTextBodyView;
import com.calbedor.main.club.view.child.ThreePicAutoFillView;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;

public class AHAlbumCardViewHolder extends BaseClubCardViewHolder {

    public TagTextBodyView title;
    public ThreePicAutoFillView threePicAutoFillView;
    LabelListAndFeedBackFootView labelListAndFeedBackFootView;

    public AHAlbumCardViewHolder(Context context, AHAlbumCardView albumCardView) {
        super(albumCardView);
        if (null != albumCardView) {
            title = (TagTextBodyView) albumCardView.findViewById(R.id.card_lib_simple_card_body_title);
            threePicAutoFillView = (ThreePicAutoFillView) albumCardView.findViewById(R.id.album_card_body_view);
            labelListAndFeedBackFootView = (LabelListAndFeedBackFootView) albumCardView.findViewById(R.id.album_card_footer_view);
        }
    }

    @Override
    public void setReadState(boolean read) {
        // After the base class handles read state, it is passed on to the title.
        super.setReadState(read);
        if (title != null) {
            title.setRead(read);
        }
    }

    public void bindData(AHAlbumCardView cardView, AHAlbumCardModel albumCardModel, Object originData, boolean read) {
        // A null model skips binding entirely and leaves earlier content in place.
        if (null != albumCardModel) {
            title.setTagView(albumCardModel.ahTitleTagInfoModel, albumCardModel.title, read);
            threePicAutoFillView.setData(albumCardModel.img);
            //for footer
            if (null != labelListAndFeedBackFootView) {
                // The icon flag feeds setNewCommonData, and either flag being true keeps the
                // footer visible.
                boolean showNegativeFeedBackIconFlag = labelListAndFeedBackFootView.showNegativeFeedbackIcon(albumCardModel, originData, cardView);
                boolean showLabelListFlag = labelListAndFeedBackFootView.setNewCommonData(albumCardModel, originData, cardView, showNegativeFeedBackIconFlag);
                labelListAndFeedBackFootView.showFooter(showNegativeFeedBackIconFlag || showLabelListFlag);
            }
        }
    }

}

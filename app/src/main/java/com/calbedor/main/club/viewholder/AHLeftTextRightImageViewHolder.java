/*
 * Holds the views of a card with text on the left and an image on the right, which can carry a
 * live-status badge. bindData passes labels, tagged title and the first image URL to
 * LeftTextRightImageBodyView. It then builds a badge for a live model with a non-zero live id, or
 * removes the status view. setLiveStatusLabel inflates a new badge layout on each call, styles it
 * by live type and hands it to the body view through setStatusView.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.club.model.AHLeftTextRightImageModel;
import com.calbedor.main.club.view.AHLeftTextRightImageCardView;
import com.calbedor.main.club.view.body.LeftTextRightImageBodyView;
import com.calbedor.mainlib.common.util.FontsUtil;

public class AHLeftTextRightImageViewHolder extends BaseClubCardViewHolder {
    /**
     * The only child view this holder keeps; binding and read-state changes beyond the base class
     * all go through it.
     */
    private LeftTextRightImageBodyView leftTextRightImageBodyView;

    public AHLeftTextRightImageViewHolder(Context context, AHLeftTextRightImageCardView leftTextRightImageCardView) {
        super(leftTextRightImageCardView);
        leftTextRightImageBodyView = leftTextRightImageCardView.findViewById(R.id.live_top_card_body_view);
    }

    public void bindData(AHLeftTextRightImageCardView leftTextRightImageCardView, AHLeftTextRightImageModel leftTextRightImageModel, Object originData, boolean read) {
        if(null != leftTextRightImageModel){
            if(null != leftTextRightImageBodyView){
                leftTextRightImageBodyView.setLabels(leftTextRightImageCardView,originData,leftTextRightImageModel);
                leftTextRightImageBodyView.setLeftView(leftTextRightImageModel.ahTitleTagInfoModel,leftTextRightImageModel.title, read);
                // Only the first image is shown; with a null or empty list setRightView is not
                // called during this bind.
                if(!CollectionUtils.isEmpty(leftTextRightImageModel.img)){
                    leftTextRightImageBodyView.setRightView(leftTextRightImageModel.img.get(0).url);
                }
            }

            // A live id of 0 means no badge, so any badge left from a reused view is removed. A
            // null live model also removes any such badge.
            if(null  != leftTextRightImageModel.liveInfoModel){
                if(leftTextRightImageModel.liveInfoModel.liveId != 0){
                    setLiveStatusLabel(leftTextRightImageModel.liveInfoModel.liveType);
                }else{
                    if(null != leftTextRightImageBodyView){
                        leftTextRightImageBodyView.removeStatusView();
                    }
                }

            }else if(null != leftTextRightImageBodyView){
                leftTextRightImageBodyView.removeStatusView();
            }

        }
    }

    @Override
    public void setReadState(boolean read) {
        super.setReadState(read);
        // Read state is passed to the body view after the base class handles it.
        if(null != leftTextRightImageBodyView){
            leftTextRightImageBodyView.setRead(read);
        }
    }

    /**
     * Inflates with a null parent, so the badge root's layout attributes take effect only through
     * the container setStatusView puts it in. Types 0, 2 and 3 give a static icon on a blue
     * background and clear the icon background. Type 1 gives a yellow background, clears the icon
     * image, loads a GIF and starts the icon's background animation if it is idle. Any other type
     * leaves the inflated defaults. Each type's text is a fixed string.
     */
    private void setLiveStatusLabel(int pLiveType) {

        View liveStatusView = LayoutInflater.from(mContext).inflate(R.layout.cardlib_live_top_status, null);
        LinearLayout liveStatusContainer = (LinearLayout) liveStatusView.findViewById(R.id.card_lib_live_card_body_label_live_status_container);
        AHPictureView liveStatusLabel = (AHPictureView) liveStatusView.findViewById(R.id.card_lib_live_card_body_label_live_status_label);
        TextView liveStatusDesc = (TextView) liveStatusView.findViewById(R.id.card_lib_live_card_body_label_live_status_desc);
        // The font is set on each call because each call inflates a new text view.
        liveStatusDesc.setTypeface(FontsUtil.getAvenirHeavyFont());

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
                liveStatusLabel.setPictureGifUrl("https://static.example/live/live_status.gif", true);
                if (null != liveStatusLabel) {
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

        // The badge is always built, but it is attached only when the body view was found.
        if (null != leftTextRightImageBodyView) {
            leftTextRightImageBodyView.setStatusView(liveStatusView);
        }
    }

}

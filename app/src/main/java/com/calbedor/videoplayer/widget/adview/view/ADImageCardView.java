/*
 * Shows an image ad card over the video player, and the card type passed to bindLogicData decides
 * how it behaves. The base class sets the type and the remaining seconds. This class then shows
 * the side text views only for CENTER_PIC_IMAGE and paints a black background for FULL_IMAGE. It
 * loads the shared ad bitmap from VideoADUtil and switches the current player UI into its
 * middle-ad state. For FULL_IMAGE cards, each countdown tick is recorded through VideoADUtil, and
 * reaching zero resumes the player.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.videoplayer.R;
import com.calbedor.videoplayer.widget.adview.ADCardViewFactory;
import com.calbedor.videoplayer.widget.adview.model.ADInfoModel;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

public class ADImageCardView extends AbstractADCardView implements View.OnClickListener {

    private View mImageCardLayout;
    private ImageView mImageView;
    private TextView mLeftView;
    private TextView mRightView;
    private View mADMark;

    public ADImageCardView(Context context) {
        this(context, null);
    }

    public ADImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setCustomView() {
        // Child views are found first and only then given click listeners, since setListeners
        // skips any view that is still null.
        mImageCardLayout = findView(R.id.video_ad_image_card_layout);
        mImageView = (ImageView) findView(R.id.video_ad_image_card_image);
        mLeftView = (TextView) findView(R.id.video_ad_image_card_left_view);
        mRightView = (TextView) findView(R.id.video_ad_image_card_right_view);
        mADMark = findView(R.id.video_ad_mark);
        setListeners();
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.video_ad_image_card_layout;
    }

    @Override
    public void bindLogicData(Object... args) {
        super.bindLogicData(args);
        if (ADCardViewFactory.ADCardType.CENTER_PIC_IMAGE == mADType) {
                mLeftView.setVisibility(View.VISIBLE);
                mRightView.setVisibility(View.VISIBLE);
        }else {
                mLeftView.setVisibility(View.GONE);
                mRightView.setVisibility(View.GONE);
        }
        if (ADCardViewFactory.ADCardType.FULL_IMAGE == mADType) {
            mImageCardLayout.setBackgroundColor(Color.BLACK);
        }
        // Continues only when the ad model for key 2 exists and has a bitmap; otherwise the image,
        // layout and mark keep whatever state they had.
        ADInfoModel model = VideoADUtil.getADInfoModel(2);
        if (model != null && model.bitmap != null) {
            // The bitmap is set only while no drawable is present, so a repeated bind keeps the
            // first image.
            if (mImageView.getDrawable() == null) {
                mImageView.setImageBitmap(model.bitmap);
            }
            if (mImageCardLayout.getVisibility() != View.VISIBLE) {
                mImageCardLayout.setVisibility(View.VISIBLE);
            }
            if (mADMark.getVisibility() != View.VISIBLE) {
                mADMark.setVisibility(View.VISIBLE);
            }
            AHVideoView mAdAHVideoView = VideoADUtil.getCurrentAHVideoView();
            if (mAdAHVideoView != null) {
                mAdAHVideoView.changeUiToMiddleAD();
            }
        }
    }

    private void setListeners() {
        if (mImageCardLayout != null) {
            mImageCardLayout.setOnClickListener(this);
        }
        if (mImageView != null) {
            mImageView.setOnClickListener(this);
        }
    }

    @Override
    public void finishAD() {
        super.finishAD();
    }

    @Override
    public void onClick(View v) {
        int clickViewID = v.getId();
        // A click on the surrounding layout counts as an ad click only for FULL_IMAGE cards, while
        // a click on the image itself counts for every card type.
        if (R.id.video_ad_image_card_layout == clickViewID) {
            if (mADCardViewListener != null && ADCardViewFactory.ADCardType.FULL_IMAGE == mADType) {
                mADCardViewListener.onADClick();
            }
        }
        if (R.id.video_ad_image_card_image == clickViewID) {
            if (mADCardViewListener != null) {
                mADCardViewListener.onADClick();
            }
        }
    }

    @Override
    public void onUpdateLeftTime(int leftTime) {
        if (ADCardViewFactory.ADCardType.FULL_IMAGE == mADType) {
            // At zero, the record is stored as false, true, 0 and playback resumes; any other
            // value, such as 3, is stored as true, false, 3.
            if (leftTime == 0) {
                VideoADUtil.setMiddleADStateRecord(false, true, leftTime);
                finishMiddleAD();
            }else {
                VideoADUtil.setMiddleADStateRecord(true, false, leftTime);
            }
        }
    }

    private void finishMiddleAD() {
        VideoADUtil.resumePlayer();
    }

}

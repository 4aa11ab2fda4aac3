/*
 * Lays out a text block on the left and a fixed-ratio rounded picture on the right, with a
 * label/feedback footer and a container for a status view. `initView` resolves the child views
 * from the layout resource, and each public setter checks its child for null before using it.
 * `setRightView` applies rounding and a size to the picture before loading the URL. `setLabels`
 * decides whether the footer shows at all from the feedback-icon and label results. Only one
 * status view is held at a time.
 */
package com.calbedor.main.club.view.body;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.club.consant.CardPicRatio;
import com.calbedor.main.club.model.AHLeftTextRightImageModel;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.main.club.view.child.BaseChildView;
import com.calbedor.main.club.view.foot.LabelListAndFeedBackFootView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public class LeftTextRightImageBodyView extends BaseChildView {
    private AHPictureView mRightView;
    private TagTextBodyView mLeftView;
    private LabelListAndFeedBackFootView mLabelListAndFeedBackFootView;
    private LinearLayout mLLStatus;

    public LeftTextRightImageBodyView(Context context) {
        super(context);
    }

    public LeftTextRightImageBodyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftTextRightImageBodyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LeftTextRightImageBodyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        mRightView = (AHPictureView) view.findViewById(R.id.card_lib_right_card_body_img);
        mLeftView = (TagTextBodyView) view.findViewById(R.id.card_lib_left_text);
        mLabelListAndFeedBackFootView = (LabelListAndFeedBackFootView) view.findViewById(R.id.label_foot_view);
        mLLStatus = (LinearLayout) view.findViewById(R.id.ll_status);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_left_text_right_image;
    }

    /**
     * Passes the tag model, title and read flag straight to the left text view.
     */
    public void setLeftView(AHTitleTagInfoModel titleInfo, String title, boolean isRead) {
        if (mLeftView != null) {
            mLeftView.setTagView(titleInfo, title, isRead);
        }
    }

    public void setRead(boolean isRead) {
        if (mLeftView != null) {

            mLeftView.setRead(isRead);
        }
    }

    /**
     * A missing picture view makes this a no-op. Otherwise the picture is styled and sized before
     * its URL is set, so it loads into its final shape.
     */
    public void setRightView(String pic) {
        if (mRightView == null) {
            return;
        }
        int radius = CardPicRatio.getPicCornersRadius(getContext());
        AHDisplayOptions picDefaultOption = CardPicRatio.getPicDefaultOption(getContext());
        // If no default options are returned, the picture keeps its current display options and is
        // still resized and loaded.
        if (picDefaultOption != null) {
            // The same radius is used on all four corners.
            picDefaultOption.setRoundingParams(AHRoundingParams.fromCornersRadii(radius, radius, radius, radius));
            mRightView.setDisplayOptions(picDefaultOption);
        }
        setMeasureWidth();
        mRightView.setPictureUrl(pic);
    }

    private void setMeasureWidth() {
        // Width comes from `getOneAreaWidth`, and height is that width times `ONE_PIC_RATIO`. The
        // int cast drops the fraction, so a product of 224.9 becomes 224 px.
        int width = CardPicRatio.getOneAreaWidth(getContext());
        int height = (int) (width * CardPicRatio.ONE_PIC_RATIO);
        setWidthAndHeight(mRightView, width, height);
    }

    private void setWidthAndHeight(View view, int width, int height) {
        // Changes the view's existing layout params in place. This relies on the view already
        // having params, which the inflated layout provides.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    public void setLabels(BaseCardView cardView, Object cardModel, AHLeftTextRightImageModel
            rightImageModel) {
        if (mLabelListAndFeedBackFootView != null) {
            // The feedback-icon decision comes first and is passed into the label setup, which
            // reports whether labels are shown.
            boolean isShow = mLabelListAndFeedBackFootView.showNegativeFeedbackIcon(rightImageModel, cardModel, cardView);
            boolean isShowLabels = mLabelListAndFeedBackFootView.setNewCommonData(rightImageModel, cardModel, cardView,isShow);
            // The footer is hidden only when there is neither a feedback icon nor any labels.
            mLabelListAndFeedBackFootView.showFooter(isShow || isShowLabels);
        }
    }

    public void setStatusView(View view) {
        if (mLLStatus != null) {
            // Clearing first keeps at most one status view in the container, even when this is
            // called again with a different view.
            mLLStatus.removeAllViews();
            mLLStatus.addView(view);
        }
    }

    public void removeStatusView() {
        if (mLLStatus != null) {
            mLLStatus.removeAllViews();
        }
    }
}

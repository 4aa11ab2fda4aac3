/*
 * Deprecated card with the shared header, a body row of three equal-ratio images and the
 * first-generation footer. getViewHolder caches one holder per view in its tag. The holder finds
 * the three images and the body row, sets each image's load width to a third of the screen, and
 * fills the images from a list of URLs. setImageRatio on the card forwards to the holder, which
 * hands the same ratio to all three images. resetAllViewState clears the images as well as the
 * base state, while resetViewStateExcludeImage keeps them.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 多图卡片view
 */
@Deprecated
public class MultiImageCardView extends BaseCardView implements ICardViewHolder<MultiImageCardView.MultiImageCardViewHolder> {



    public MultiImageCardView(Context context) {
        super(context);
    }

    public MultiImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        inflate(getContext(), R.layout.ahlib_common_header, headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        inflate(getContext(), R.layout.ahlib_multi_image_body, bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.ahlib_common_footer, footerView);
    }

    /**
     * The holder is created without a setupViewHolder call and stored in the tag. The tag must be
     * empty or hold this holder type for the cast to succeed.
     */
    @Override
    public MultiImageCardViewHolder getViewHolder() {
        MultiImageCardViewHolder viewHolder = (MultiImageCardViewHolder) getTag();
        if (viewHolder != null) {
            return viewHolder;
        }
        viewHolder = new MultiImageCardViewHolder(this);
        setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Forwards to the holder, which is created first if the tag is empty.
     */
    public void setImageRatio(float ratio) {
        getViewHolder().setImageRatio(ratio);
    }


    /**
     * 多图部分控件集合
     */
    public static class MultiImageCardViewHolder extends BaseCardViewHolder {
        private EqualRatioImageView imageFirst;
        private EqualRatioImageView imageSecond;
        private EqualRatioImageView imageThird;
        LinearLayout body;

        public MultiImageCardViewHolder(View itemView) {
            super(itemView);
            imageFirst = itemView.findViewById(R.id.iv_cardbox_multi_image_first);
            imageSecond = itemView.findViewById(R.id.iv_cardbox_multi_image_second);
            imageThird = itemView.findViewById(R.id.iv_cardbox_multi_image_third);
            body = itemView.findViewById(R.id.ll_cardbox_multi_body);

            // Each image loads at a third of the screen width, for example 1080 / 3 = 360 px.
            // Integer division drops any remainder, so 1081 also gives 360.
            imageFirst.setLoadImageWidth(ScreenUtils.getScreenWidth(imageFirst.getContext()) / 3);
            imageSecond.setLoadImageWidth(ScreenUtils.getScreenWidth(imageSecond.getContext()) / 3);
            imageThird.setLoadImageWidth(ScreenUtils.getScreenWidth(imageThird.getContext()) / 3);
        }

        public LinearLayout getBodyLayout() {
            return body;
        }

        public EqualRatioImageView getImageFirst() {
            return imageFirst;
        }

        public EqualRatioImageView getImageSecond() {
            return imageSecond;
        }

        public EqualRatioImageView getImageThird() {
            return imageThird;
        }

        /**
         * Loads the URLs without any image parameter info.
         */
        public void setImageUrls(String... urls) {
            setImageUrls(null, urls);
        }

        /**
         * 设置图片链接
         *
         * @param imageList 图片列表
         * @param imageInfo 图片参数信息
         */
        public void setImageUrls(ImageInfo imageInfo, String... imageList) {
            // A null array returns without touching the images. Null or empty entries, and
            // positions past the end of the array, leave that image as it was, so a previous
            // card's picture stays unless resetAllViewState ran first.
            if (null == imageList) {
                return;
            } else {
                DisplayImageOptions options;
                if (imageList.length > 0 && !TextUtils.isEmpty(imageList[0])) {
                    Context context = imageFirst.getContext();
                    // Corner radius of 6dp converted to pixels, for example 18 px at 3 px per dp.
                    int imageRadio = ScreenUtils.dpToPxInt(context, 6);
                    // 左侧圆角
                    options = ImageUtils.getFlexibleRoundedImageOptions(imageRadio, 5);
                    imageFirst.setImageUrl(imageList[0], options, imageInfo);

                }
                if (imageList.length > 1 && !TextUtils.isEmpty(imageList[1])) {
                    // The middle image gets no rounded-corner options; only the outer two are
                    // built with them.
                    imageSecond.setImageUrl(imageList[1], null, imageInfo);
                }
                if (imageList.length > 2 && !TextUtils.isEmpty(imageList[2])) {
                    Context context = imageFirst.getContext();
                    int imageRadio = ScreenUtils.dpToPxInt(context, 6);
                    // 右侧圆角
                    options = ImageUtils.getFlexibleRoundedImageOptions(imageRadio, 10);
                    imageThird.setImageUrl(imageList[2], options, imageInfo);
                }
            }
        }

        /**
         * Does the base reset and also clears all three drawables. resetViewStateExcludeImage does
         * only the base reset, for callers that keep the loaded images.
         */
        @Override
        public void resetAllViewState() {
            resetViewStateExcludeImage();
            imageFirst.setImageDrawable(null);
            imageSecond.setImageDrawable(null);
            imageThird.setImageDrawable(null);
        }

        public void resetViewStateExcludeImage() {
            super.resetAllViewState();
        }

        /**
         * Last ratio passed to setImageRatio, 9/16 by default. The same value goes unchanged to
         * each image's setRatio.
         */
        float imageProportions = 9 / 16f;

        /**
         * Applies one ratio to all three images so the row stays even. Unlike the v2 card, the
         * ratio is not inverted here.
         */
        public void setImageRatio(float ratio) {
            this.imageProportions = ratio;
            getImageFirst().setRatio(ratio);
            getImageSecond().setRatio(ratio);
            getImageThird().setRatio(ratio);
        }
    }


}

/*
 * Builds a feed card whose body holds three picture views, using the same Samsung-or-common header
 * and common footer as the other v4 cards. getViewHolder keeps a single holder in the view's tag.
 * setImageRatio goes through getViewHolder, so calling it before any holder exists creates one.
 * The holder starts every image at 16:9, can switch all three to another ratio and loads up to
 * three URLs. Each picture view gets its own copy of the caller's ImageInfo.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;

/**
 * V2
 * 内容 - 多图 模板
 *
 */


public class MultiImageCardView_v4 extends BaseCardView implements ICardViewHolder_V2<MultiImageCardView_v4.MultiImageCardViewHolder_V2> {

    /**
     * getViewHolder builds the holder on first use, and its constructor calls findViewById and
     * setAspectRatio on the results, so the body layout must already be inflated before this is
     * called.
     */
    public void setImageRatio(float imageRatio) {
        getViewHolder().setImageRatio(imageRatio);
    }

    public MultiImageCardView_v4(Context context) {
        super(context);

    }

    public MultiImageCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup parent) {
        if(MIUIUtils.isSamsung()){
            inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, parent);
        }else{
            inflate(getContext(), R.layout.cardlib_common_header_v2, parent);
        }
    }

    @Override
    public void initBodyView(ViewGroup parent) {
        inflate(getContext(), R.layout.cardlib_multi_image_body, parent);
    }

    @Override
    public void initFooterView(ViewGroup parent) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, parent);
    }

    @Override
    public MultiImageCardViewHolder_V2 getViewHolder() {
        // Same tag cache as the other v4 cards: one holder per view is created on the first call
        // and returned unchanged afterwards.
        MultiImageCardViewHolder_V2 holder = (MultiImageCardViewHolder_V2) getTag();
        if (holder != null) {
            return holder;
        }
        holder = new MultiImageCardViewHolder_V2(this);
        setTag(holder);
        return holder;
    }

    /**
     * V2
     * 内容 - 多图 模板 容器
     *
     */
    public static class MultiImageCardViewHolder_V2 extends BaseCardViewHolder_v4 {

        LinearLayout body;
        private AHPictureView imageFirst, imageSecond, imageThird;
        /**
         * Height over width for each image; the default 9/16 matches the 16:9 aspect ratio the
         * constructor sets.
         */
        float imageProportions = 9f / 16f;

        /**
         * Takes height over width and hands its reciprocal to all three views, so 9/16 becomes
         * 16/9 (about 1.78) and 3/4 becomes about 1.33. A value of 0 gives float Infinity rather
         * than an exception.
         */
        public void setImageRatio(float imageProportions) {
            this.imageProportions = imageProportions;
            float v = 1 / imageProportions;
            getImageFirst().setAspectRatio(v);
            getImageSecond().setAspectRatio(v);
            getImageThird().setAspectRatio(v);
        }

        public MultiImageCardViewHolder_V2(View itemView) {
            super(itemView);
            imageFirst = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_first);
            // Every image starts at 16:9 until setImageRatio changes it.
            imageFirst.setAspectRatio(16f / 9f);
            imageSecond = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_second);
            imageSecond.setAspectRatio(16f / 9f);
            imageThird = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_third);
            imageThird.setAspectRatio(16f / 9f);
            body = (LinearLayout) itemView.findViewById(R.id.ll_cardbox_multi_body);
            // Each image width is a third of the screen width with integer division, so 1080 and
            // 1081 both give 360.
            imageFirst.setImageWidth(ScreenUtils.getScreenWidth(imageFirst.getContext()) / 3);
            imageSecond.setImageWidth(ScreenUtils.getScreenWidth(imageSecond.getContext()) / 3);
            imageThird.setImageWidth(ScreenUtils.getScreenWidth(imageThird.getContext()) / 3);
        }

        public LinearLayout getBodyLayout() {
            return body;
        }

        public AHPictureView getImageFirst() {
            return imageFirst;
        }

        public AHPictureView getImageSecond() {
            return imageSecond;
        }

        public AHPictureView getImageThird() {
            return imageThird;
        }

        public void setImageUrls(String... imgUrls) {
            setImageUrls(null, imgUrls);
        }

        /**
         * Loads up to three URLs. A null array does nothing, a null or empty entry leaves its view
         * as it was, and entries past the third are ignored. The first and third views get
         * center-crop options with a 6dp radius on different corners. The second view is given no
         * display options here and keeps whatever it already had.
         */
        public void setImageUrls(ImageInfo imageInfo, String... imgUrls) {
            if (imgUrls != null) {
                if (imgUrls.length > 0 && !TextUtils.isEmpty(imgUrls[0])) {
                    int radius = ScreenUtils.dpToPxInt(imageFirst.getContext(), 6);
                    AHDisplayOptions options = AHDisplayOptions.newInstance(imageFirst.getResources(), ImageView.ScaleType.CENTER_CROP);
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadii(radius, 0, 0, radius);
                    options.setRoundingParams(roundingParams);
                    imageFirst.setDisplayOptions(options);
                    // Each view gets a fresh ImageInfo holding only extrainfo and sourceurl, so
                    // the three views never share one instance. When no imageInfo is passed, the
                    // view receives null.
                    ImageInfo imageInfo1 = null;
                    if (imageInfo != null) {
                        imageInfo1 = new ImageInfo();
                        imageInfo1.extrainfo = imageInfo.extrainfo;
                        imageInfo1.sourceurl = imageInfo.sourceurl;
                    }
                    imageFirst.setPictureUrl(imgUrls[0], imageInfo1);
                }
                if (imgUrls.length > 1 && !TextUtils.isEmpty(imgUrls[1])) {
                    ImageInfo imageInfo1 = null;
                    if (imageInfo != null) {
                        imageInfo1 = new ImageInfo();
                        imageInfo1.extrainfo = imageInfo.extrainfo;
                        imageInfo1.sourceurl = imageInfo.sourceurl;
                    }
                    imageSecond.setPictureUrl(imgUrls[1], imageInfo1);
                }
                if (imgUrls.length > 2 && !TextUtils.isEmpty(imgUrls[2])) {
                    int radius = ScreenUtils.dpToPxInt(imageThird.getContext(), 6);
                    AHDisplayOptions options = AHDisplayOptions.newInstance(imageThird.getResources(), ImageView.ScaleType.CENTER_CROP);
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadii(0, radius, radius, 0);
                    options.setRoundingParams(roundingParams);
                    imageThird.setDisplayOptions(options);
                    ImageInfo imageInfo1 = null;
                    if (imageInfo != null) {
                        imageInfo1 = new ImageInfo();
                        imageInfo1.extrainfo = imageInfo.extrainfo;
                        imageInfo1.sourceurl = imageInfo.sourceurl;
                    }
                    imageThird.setPictureUrl(imgUrls[2], imageInfo1);
                }
            }
        }

        @Override
        public void resetAllViewState() {
            // Base card state is reset first, then the drawables are cleared so earlier images do
            // not show on reuse.
            resetViewStateExcludeImage();
            imageFirst.setImageDrawable(null);
            imageSecond.setImageDrawable(null);
            imageThird.setImageDrawable(null);
        }

        /**
         * Resets only the shared card state and leaves the loaded images in place.
         */
        public void resetViewStateExcludeImage() {
            super.resetAllViewState();
        }
    }
}

/*
 * Card with the shared header, a body row of three picture views and the v2 footer, built on the
 * v2 holder base. getViewHolder caches one holder per view in its tag. The holder finds the
 * pictures, gives each a 16:9 aspect ratio and a third of the screen width, and loads them from a
 * list of URLs, giving the first and last pictures 6dp rounded corners. setImageRatio takes height
 * over width and turns its inverse into each picture's aspect ratio. resetAllViewState also
 * empties the pictures, while resetViewStateExcludeImage leaves them.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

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

public class MultiImageCardView_V2 extends BaseCardView implements ICardViewHolder_V2<MultiImageCardView_V2.MultiImageCardViewHolder_V2> {

    public MultiImageCardView_V2(Context context) {
        super(context);
    }

    public MultiImageCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiImageCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        inflate(getContext(), R.layout.ahlib_common_header, headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        inflate(getContext(), R.layout.ahlib_multi_image_body_v2, bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.ahlib_common_footer_v2, footerView);
    }

    /**
     * Builds the holder on the first call and keeps it in the view tag for reuse. The tag must be
     * empty or hold this holder type.
     */
    @Override
    public MultiImageCardViewHolder_V2 getViewHolder() {
        MultiImageCardViewHolder_V2 viewHolder = (MultiImageCardViewHolder_V2) getTag();
        if (viewHolder != null) {
            return viewHolder;
        }
        viewHolder = new MultiImageCardViewHolder_V2(this);
        setTag(viewHolder);
        return viewHolder;
    }

    public void setImageRatio(float ratio) {
        getViewHolder().setImageRatio(ratio);
    }


    /**
     * 多图部分控件集合
     */
    public static class MultiImageCardViewHolder_V2 extends BaseCardViewHolder_V2 {
        LinearLayout body;
        private AHPictureView imageFirst;
        private AHPictureView imageSecond;
        private AHPictureView imageThird;
        /**
         * Last ratio from setImageRatio as height over width, 9/16 by default; the pictures get
         * its inverse.
         */
        float imageProportions = 9 / 16f;

        public MultiImageCardViewHolder_V2(View itemView) {
            super(itemView);
            imageFirst = itemView.findViewById(R.id.iv_cardbox_multi_image_first);
            // 1.7777778 is 16/9 as width over height, the inverse of the default 9/16 proportion.
            imageFirst.setAspectRatio(1.7777778f);

            imageSecond = itemView.findViewById(R.id.iv_cardbox_multi_image_second);
            imageSecond.setAspectRatio(1.7777778f);

            imageThird = itemView.findViewById(R.id.iv_cardbox_multi_image_third);
            imageThird.setAspectRatio(1.7777778f);

            body = itemView.findViewById(R.id.ll_cardbox_multi_body);

            // Each picture's width is set to a third of the screen, for example 1080 / 3 = 360 px,
            // with integer division dropping any remainder.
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

        /**
         * Loads the URLs without image parameter info, so every picture gets a null ImageInfo.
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
            // A null array returns at once. Null or empty entries and missing positions leave that
            // picture showing whatever it had before.
            if (null == imageList) {
                return;
            } else {
                if (imageList.length > 0 && !TextUtils.isEmpty(imageList[0])) {
                    int imageRadio = ScreenUtils.dpToPxInt(imageFirst.getContext(), 6);
                    // The first picture is centre-cropped with a 6dp radius, for example 18 px at
                    // 3 px per dp, on the first and fourth of its corner radii. The third picture
                    // below gets the radius on the second and third.
                    AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(imageFirst.getResources(), ImageView.ScaleType.CENTER_CROP);
                    displayOptions.setRoundingParams(new AHRoundingParams().setCornersRadii(imageRadio, 0, 0, imageRadio));
                    imageFirst.setDisplayOptions(displayOptions);
                    // Each picture gets its own ImageInfo holding only extrainfo and sourceurl, so
                    // no two views share the caller's object. A null imageInfo is passed on as
                    // null.
                    ImageInfo newImageInfo = null;
                    if (imageInfo != null) {
                        newImageInfo = new ImageInfo();
                        newImageInfo.extrainfo = imageInfo.extrainfo;
                        newImageInfo.sourceurl = imageInfo.sourceurl;
                    }
                    imageFirst.setPictureUrl(imageList[0], newImageInfo);
                }
                // The middle picture's display options are not set here, so it keeps whatever
                // options it already has.
                if (imageList.length > 1 && !TextUtils.isEmpty(imageList[1])) {
                    ImageInfo newImageInfo = null;
                    if (imageInfo != null) {
                        newImageInfo = new ImageInfo();
                        newImageInfo.extrainfo = imageInfo.extrainfo;
                        newImageInfo.sourceurl = imageInfo.sourceurl;
                    }
                    imageSecond.setPictureUrl(imageList[1], newImageInfo);
                }
                if (imageList.length > 2 && !TextUtils.isEmpty(imageList[2])) {
                    Context context = imageFirst.getContext();
                    int imageRadio = ScreenUtils.dpToPxInt(context, 6);
                    AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(imageFirst.getResources(), ImageView.ScaleType.CENTER_CROP);
                    displayOptions.setRoundingParams(new AHRoundingParams().setCornersRadii(0, imageRadio, imageRadio, 0));
                    imageThird.setDisplayOptions(displayOptions);

                    ImageInfo newImageInfo = null;
                    if (imageInfo != null) {
                        newImageInfo = new ImageInfo();
                        newImageInfo.extrainfo = imageInfo.extrainfo;
                        newImageInfo.sourceurl = imageInfo.sourceurl;
                    }
                    imageThird.setPictureUrl(imageList[2], newImageInfo);
                }
            }
        }

        /**
         * Does the base reset and also clears all three pictures. resetViewStateExcludeImage does
         * only the base reset.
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
         * Inverts height over width into aspect ratio: 9/16 gives 1.7777778, the constructor
         * default, and 0.75 gives 1.333. A ratio of 0 yields an infinite float.
         */
        public void setImageRatio(float ratio) {
            this.imageProportions = ratio;
            float ratio1 = 1 / ratio;
            getImageFirst().setAspectRatio(ratio1);
            getImageSecond().setAspectRatio(ratio1);
            getImageThird().setAspectRatio(ratio1);
        }
    }
}

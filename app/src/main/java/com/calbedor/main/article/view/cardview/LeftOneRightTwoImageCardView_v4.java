/*
 * Builds a feed card from a header, a body with three picture views and a footer, each inflated
 * into the parent passed to its init method. getViewHolder creates the holder once and keeps it in
 * the view's tag, so later calls reuse the same view lookups. When the holder is built it sets the
 * body height from the screen width. It then loads up to three image URLs with per-image corner
 * rounding and clears the images again on reset.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;

/**
 * V2
 * 内容 - ：左1又两 图片
 */

public class LeftOneRightTwoImageCardView_v4 extends BaseCardView implements ICardViewHolder_V2<LeftOneRightTwoImageCardView_v4.LeftOneRightTwoImageCardViewHolder_V4> {

    public LeftOneRightTwoImageCardView_v4(Context context) {
        super(context);
    }

    public LeftOneRightTwoImageCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftOneRightTwoImageCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup parent) {
        // Samsung devices get their own header layout and every other device gets the common v2
        // header; both inflate straight into parent.
        if(MIUIUtils.isSamsung()){
            inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, parent);
        }else{
            inflate(getContext(), R.layout.cardlib_common_header_v2, parent);
        }
    }

    @Override
    public void initBodyView(ViewGroup parent) {
        inflate(getContext(), R.layout.cardlib_left_one_right_two_image_body, parent);
    }

    @Override
    public void initFooterView(ViewGroup parent) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, parent);
    }

    @Override
    public LeftOneRightTwoImageCardViewHolder_V4 getViewHolder() {
        // The holder is cached in the view tag: the first call finds no tag, builds a holder from
        // this view and stores it, and later calls return that same instance. If some other object
        // were stored as this view's tag, the cast would throw ClassCastException.
        LeftOneRightTwoImageCardViewHolder_V4 holder = (LeftOneRightTwoImageCardViewHolder_V4) getTag();
        if (holder != null) {
            return holder;
        }
        holder = new LeftOneRightTwoImageCardViewHolder_V4(this);
        setTag(holder);
        return holder;
    }

    /**
     * V2
     * 内容 - 多图 L模板 容器
     *
     */
    public static class LeftOneRightTwoImageCardViewHolder_V4 extends BaseCardViewHolder_v4 {

        LinearLayout body;
        private AHPictureView imageFirst, imageSecond, imageThird;
        private TextView tvMoreSize;
        private RelativeLayout reRightBlack;
        private final float ratio = 0.7488789f;//宽高比
        private int lastWidth;

        public LeftOneRightTwoImageCardViewHolder_V4(View itemView) {
            // The view lookups have to come before changeHeight, because changeHeight reads
            // imageFirst's context and resizes body.
            super(itemView);
            imageFirst = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_first);
            imageSecond = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_second);
            imageThird = (AHPictureView) itemView.findViewById(R.id.iv_cardbox_multi_image_third);
            body = (LinearLayout) itemView.findViewById(R.id.ll_cardbox_multi_body);
            reRightBlack =(RelativeLayout) itemView.findViewById(R.id.re_right_black);
            tvMoreSize =(TextView) itemView.findViewById(R.id.tv_more_size);
            LogUtil.d("card_debug","LeftOneRightTwoImageCardViewHolder_V4");
            changeHeight();
        }

        /**
         * A column width is one third of the screen width minus 34 (16 + 16 + 2, subtracted as
         * plain numbers with no dp conversion). The height is that width times 1.3353293, which is
         * the same as dividing by 0.7488789, plus a 4dp bottom margin. For a 1080 wide screen
         * where 4dp converts to 12: (1080 - 34) / 3 = 348 after integer division, 348 * 1.3353293
         * = 464.69 truncated to 464, and 464 + 12 = 476.
         */
        public void changeHeight(){
            int MarginBottom =ScreenUtils.dpToPxInt(imageFirst.getContext(), 4);
            int width =   (ScreenUtils.getScreenWidth(imageFirst.getContext()) - 16 - 16 - 2) / 3;
            // 高 = 宽 / 宽高比
            int height = (int) (width * 1.3353293f) + MarginBottom;

            // The new params replace any size given in the layout XML, keeping full width and
            // fixing the computed height.
            LinearLayout.LayoutParams LayoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            body.setLayoutParams(LayoutParams);
            body.requestLayout();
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

        public RelativeLayout getReRightBlack() {
            return reRightBlack;
        }

        public TextView getTvMoreSize() {
            return tvMoreSize;
        }

        /**
         * Convenience form that passes no ImageInfo.
         */
        public void setImageUrls(String... imgUrls) {
            setImageUrls(null, imgUrls);
        }

        /**
         * Loads the URLs in order into the three picture views. A null array does nothing. A
         * missing or empty entry leaves its view untouched, so it keeps its last image until
         * resetAllViewState clears it. Entries past the third are ignored.
         */
        public void setImageUrls(ImageInfo imageInfo, String... imgUrls) {
            int radius = ScreenUtils.dpToPxInt(imageSecond.getContext(), 6);
            if (imgUrls != null) {
                if (imgUrls.length > 0 && !TextUtils.isEmpty(imgUrls[0])) {
                    // Each loaded view gets its own center-crop options with a 6dp radius applied
                    // to a different set of corners for each of the three positions.
                    AHDisplayOptions options = AHDisplayOptions.newInstance(imageFirst.getResources(), ImageView.ScaleType.CENTER_CROP);
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadii(radius, 0, 0, radius);
                    options.setRoundingParams(roundingParams);
                    imageFirst.setDisplayOptions(options);
                    imageFirst.setPictureUrl(imgUrls[0]);
                }
                if (imgUrls.length > 1 && !TextUtils.isEmpty(imgUrls[1])) {
                    AHDisplayOptions options = AHDisplayOptions.newInstance(imageFirst.getResources(), ImageView.ScaleType.CENTER_CROP);
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadii(0, radius, 0, 0);
                    options.setRoundingParams(roundingParams);
                    imageSecond.setDisplayOptions(options);
                    imageSecond.setPictureUrl(imgUrls[1]);
                }
                if (imgUrls.length > 2 && !TextUtils.isEmpty(imgUrls[2])) {
                    AHDisplayOptions options = AHDisplayOptions.newInstance(imageThird.getResources(), ImageView.ScaleType.CENTER_CROP);
                    AHRoundingParams roundingParams = new AHRoundingParams();
                    roundingParams.setCornersRadii(0, 0, radius, 0);
                    options.setRoundingParams(roundingParams);
                    imageThird.setDisplayOptions(options);
                    imageThird.setPictureUrl(imgUrls[2]);
                }
            }
        }

        @Override
        public void resetAllViewState() {
            // Base card state is reset first, then the three drawables are cleared so a reused
            // holder shows no images from earlier data.
            resetViewStateExcludeImage();
            imageFirst.setImageDrawable(null);
            imageSecond.setImageDrawable(null);
            imageThird.setImageDrawable(null);
        }

        /**
         * Lets callers reset the shared card state while keeping the images that are already
         * loaded.
         */
        public void resetViewStateExcludeImage() {
            super.resetAllViewState();
        }
    }
}

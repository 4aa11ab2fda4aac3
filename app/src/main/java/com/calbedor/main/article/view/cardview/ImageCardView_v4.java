/*
 * Shows a picture card whose main image keeps a height-to-width ratio and whose GIF view is sized
 * by hand after layout. The card view inflates a header, body and footer, with the header variant
 * chosen by a device check, and caches one ImageCardViewHolder_V2 as its plain tag. setImageRatio
 * stores the ratio on the holder, clears the card's recorded width and requests layout. onLayout
 * then sees a new width and, in a posted step, sets the GIF view to the width minus 30dp by that
 * width times the ratio. videoStyle and setStyle toggle a centre play mark, its blurred circle and
 * a label together, and resetAllViewState hides them and clears the images.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 图片的cardView
 */
public class ImageCardView_v4 extends BaseCardView implements ICardViewHolder_V2<ImageCardView_v4.ImageCardViewHolder_V2> {
    /**
     * Style codes read by videoStyle and setStyle; IMAGE_STYLE and any other value fall to the
     * default branch, which hides the play marks and the label.
     */
    public static final int VIDEO_STYLE_CENTER = 0;
    public static final int VIDEO_STYLE_RIGHTBOTTOM = 1;
    public static final int IMAGE_STYLE = 2;
    /**
     * mInitializeWidth is the width last used to size the GIF view, with 0 meaning not yet sized.
     * mInitializeHeight is only read here, so while it stays at its default 0 a layout of zero
     * height is skipped.
     */
    int mInitializeHeight;
    private int mInitializeWidth;

    public ImageCardView_v4(Context context) {
        super(context);
    }

    public ImageCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int parentWidth = getWidth();
        int parentHeight = getHeight();
        // Resizing is skipped when the height equals the recorded height or when this width has
        // already been handled.
        if(mInitializeHeight == parentHeight){
            return;
        }
        if (parentWidth == mInitializeWidth) {
            return;
        }
        // Posted so the layout params change after the current layout pass; width and height are
        // checked again when it runs, and the captured parentWidth is used. At 1080px and density
        // 3 the GIF view becomes 1080 - 90 = 990px wide and 990 * 9/16 = 556.875, cast to 556,
        // tall.
        post(new Runnable() {
            @Override
            public void run() {

                if (mInitializeWidth != getWidth() && mInitializeHeight != getHeight()) {
                    final int innerWidthPadding = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30);
                    int parentLayoutWidth = parentWidth - innerWidthPadding;
                    final int height = (int) (parentLayoutWidth * getViewHolder().ratio);
                    final View sdvGif = getViewHolder().gifImage;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sdvGif.getLayoutParams();
                    layoutParams.width = parentLayoutWidth;
                    layoutParams.height = height;
                    sdvGif.setLayoutParams(layoutParams);

                    // Recording the width stops the next layout at the same width from resizing
                    // again.
                    mInitializeWidth = parentWidth;
                }
            }
        });
    }

    @Override
    public void initHeaderView(ViewGroup parentView) {
        // A separate header layout is inflated when MIUIUtils.isSamsung() returns true.
        if (MIUIUtils.isSamsung()) {
            inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, parentView);
        } else {
            inflate(getContext(), R.layout.cardlib_common_header_v2, parentView);
        }
    }

    @Override
    public void initBodyView(ViewGroup parentView) {
        inflate(getContext(), R.layout.cardlib_imagecardview, parentView);
    }

    @Override
    public void initFooterView(ViewGroup parentView) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, parentView);
    }

    @Override
    public ImageCardViewHolder_V2 getViewHolder() {
        // Cached as the view's plain tag; setupViewHolder runs only once, when the holder is first
        // built.
        ImageCardViewHolder_V2 viewHolder = (ImageCardViewHolder_V2) getTag();
        if (viewHolder == null) {
            viewHolder = new ImageCardViewHolder_V2(this);
            viewHolder.setupViewHolder();
            setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Passing 0 clears the recorded width, so the next layout that passes onLayout's checks
     * resizes the GIF view.
     */
    public void setInitializeWidth(int initializeWidth) {
        this.mInitializeWidth = initializeWidth;
    }

    public static class ImageCardViewHolder_V2 extends BaseCardViewHolder_v4 {
        private AHPictureView image;
        private AHPictureView gifImage;
        private FrameLayout imageLayer;
        /**
         * Defaults to 9/16; the main image's aspect is set to its inverse, 16/9.
         */
        public float ratio = (float) 9 / (float) 16;//图片的高宽比
        private AHLabelView controllView;
        private ImageView centerMarkIcon;
        private AHPictureView centerMarkBlurBg;

        public ImageCardViewHolder_V2(View view) {
            super(view);
            image = (AHPictureView) view.findViewById(R.id.iv_cardbox_image);
            image.setAspectRatio(16f / 9f);
            controllView = (AHLabelView) view.findViewById(R.id.iv_cardbox_controllView);
            controllView.setStyle(19);
            centerMarkIcon = (ImageView) view.findViewById(R.id.ahlib_iv_cardbox_center_play);
            centerMarkBlurBg = (AHPictureView) view.findViewById(R.id.start_blur_view);
            // The layout may lack the blurred circle; when present it is cropped to a circle.
            if (centerMarkBlurBg != null) {
                AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(centerMarkBlurBg.getResources(), ImageView.ScaleType.CENTER_CROP);
                displayOptions.setRoundingParams(AHRoundingParams.asCircle());
                centerMarkBlurBg.setDisplayOptions(displayOptions);
            }
            imageLayer = (FrameLayout) view.findViewById(R.id.fl_cardbox_image_layer);
            gifImage = (AHPictureView) view.findViewById(R.id.sdv_gif);
            gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The GIF view starts with a default logo fitted inside its bounds.
            gifImage.setPictureResource(R.drawable.cardlib_ahlib_logo_default_big);
        }

        public AHPictureView getImage() {
            return image;
        }

        public AHPictureView getGifImage() {
            return gifImage;
        }

        public FrameLayout getImageLayer() {
            return imageLayer;
        }

        public AHLabelView getDurationView() {
            return controllView;
        }

        public ImageView getCenterMarkIcon() {
            return centerMarkIcon;
        }

        public AHPictureView getCenterBlurBgIcon() {
            return centerMarkBlurBg;
        }

        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            clearStyle();
        }

        /**
         * Hides everything that videoStyle and setStyle can show, clears both pictures, makes the
         * more view unclickable and transparent, and empties the image layer.
         */
        private void clearStyle() {
            controllView.setVisibility(View.GONE);
            centerMarkIcon.setVisibility(View.GONE);
            centerMarkBlurBg.setVisibility(View.GONE);
            image.setImageDrawable(null);
            gifImage.setImageDrawable(null);
            more.setClickable(false);
            more.setBackgroundColor(Color.TRANSPARENT);
            imageLayer.removeAllViews();
        }

        /**
         * A ratio of 0.75 gives an image aspect of 1 / 0.75 ≈ 1.333; clearing the card's recorded
         * width and requesting layout lets onLayout size the GIF view to the new ratio.
         */
        public void setImageRatio(final float ratio) {
            this.ratio = ratio;
            image.setAspectRatio((float) 1 / ratio);
            if (holderView instanceof ImageCardView_v4) {
                ((ImageCardView_v4) holderView).setInitializeWidth(0);
            }
            holderView.requestLayout();
        }

        /**
         * The centre case shows the mark, its blurred circle and the label; the right-bottom case
         * shows only the label.
         */
        public void videoStyle(int style) {
            switch (style) {
                case VIDEO_STYLE_CENTER: {
                    centerMarkIcon.setVisibility(View.VISIBLE);
                    centerMarkBlurBg.setVisibility(View.VISIBLE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(19);
                }
                break;
                case VIDEO_STYLE_RIGHTBOTTOM: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(17);
                }
                break;
                default: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Same visibility rules as videoStyle, but it gives the label styles 16 and 18 where
         * videoStyle uses 19 and 17.
         */
        public void setStyle(int style) {
            switch (style) {
                case VIDEO_STYLE_CENTER: {
                    centerMarkIcon.setVisibility(View.VISIBLE);
                    centerMarkBlurBg.setVisibility(View.VISIBLE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(16);
                }
                break;
                case VIDEO_STYLE_RIGHTBOTTOM: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(18);
                }
                break;
                default: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.GONE);
                }
            }

        }
    }


}

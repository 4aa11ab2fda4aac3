/*
 * Builds a card from a shared header, an image body and a v2 footer, and keeps the body's gif
 * picture sized to the card's width at a stored height-to-width ratio. The nested holder finds the
 * body views once and is cached in the view tag by getViewHolder, which hands the same holder to
 * callers and to the resize step. After a layout, onLayout posts a resize of the gif picture.
 * setImageRatio changes the ratio, clears the recorded width so the next layout resizes again, and
 * requests that layout. resetAllViewState hides the video overlays and empties the pictures and
 * the image layer so a reused card starts blank; videoStyle or setStyle then turn the overlays
 * back on.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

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
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ImageCardView_V2 extends BaseCardView implements ICardViewHolder_V2<ImageCardView_V2.ImageCardViewHolder_V2> {

    /**
     * Style codes read by videoStyle and setStyle. The centre style shows the play icon, its round
     * blurred backdrop and the label, and the right-bottom style shows the label alone. Any other
     * value, IMAGE_STYLE included, hides all three.
     */
    public static final int VIDEO_STYLE_CENTER = 0;
    public static final int VIDEO_STYLE_RIGHTBOTTOM = 1;
    //new style image
    public static final int IMAGE_STYLE = 2;


    public ImageCardView_V2(Context context) {
        super(context);
    }

    public ImageCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height compared against the card's height in onLayout; a resize is only scheduled when the
     * current height differs from it.
     */
    int mInitializeHeight;

    /**
     * Card width the gif picture was last sized for. It is 0 before the first resize and again
     * after setImageRatio, which lets the next layout resize.
     */
    private int mInitializeWidth;

    /**
     * A resize is scheduled only when both the width and the height differ from the recorded
     * values; a layout that keeps either one unchanged does nothing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();

        if (mInitializeHeight != parentHeight && parentWidth != mInitializeWidth) {
            // The resize runs after this layout pass because setLayoutParams asks for a new
            // layout. Recording the width inside the runnable stops that follow-up pass from
            // posting again.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the runnable runs, since the card may have been laid out
                    // at other sizes in between. If either size now matches a recorded one, the
                    // resize is dropped.
                    if (mInitializeWidth == getWidth() || mInitializeHeight == getHeight()) {
                        return;
                    }
                    // The picture is 30dp narrower than the card and as tall as that width times
                    // the holder ratio. For example, a 1080 px card at 3 px per dp gives 1080 - 90
                    // = 990 px wide and 990 * 0.5625 = 556 px high after the int cast. The width
                    // captured at layout time is used, not the current one.
                    int screenWidth = parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30);
                    int height = (int) (screenWidth * getViewHolder().ratio);
                    View gifImage = getViewHolder().gifImage;
                    // The cast needs the gif picture to sit in a FrameLayout; any other parent
                    // makes it throw ClassCastException.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gifImage.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = height;
                    gifImage.setLayoutParams(layoutParams);
                    mInitializeWidth = parentWidth;
                }
            });
        }
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        inflate(getContext(), R.layout.ahlib_common_header, headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        inflate(getContext(), R.layout.ahlib_imagecardview_v2, bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.ahlib_common_footer_v2, footerView);
    }

    /**
     * Creates the holder on the first call, runs setupViewHolder once and keeps the holder in the
     * view tag, so later calls, the resize runnable included, get the same holder. A tag of
     * another type set elsewhere would make the cast throw.
     */
    @Override
    public ImageCardViewHolder_V2 getViewHolder() {
        ImageCardViewHolder_V2 viewHolder = (ImageCardViewHolder_V2) getTag();
        if (viewHolder == null) {
            viewHolder = new ImageCardViewHolder_V2(this);
            viewHolder.setupViewHolder();
            setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Passing 0 lets the next onLayout resize whenever the card's width and height both differ
     * from the recorded values.
     */
    public void setInitializeWidth(int mInitializeWidth) {
        this.mInitializeWidth = mInitializeWidth;
    }

    public static class ImageCardViewHolder_V2 extends BaseCardViewHolder_V2 {
        private AHPictureView image;
        private FrameLayout imageLayer;
        private AHLabelView controllView;
        private AHPictureView gifImage;
        private ImageView centerMarkIcon;
        private AHPictureView centerMarkBlurBg;

        /**
         * Height over width used by the gif picture resize. The default 0.5625 is 9/16, the
         * inverse of the 1.7777778 width-over-height given to the main image below.
         */
        public float ratio = 0.5625f;

        public ImageCardViewHolder_V2(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_cardbox_image);
            image.setAspectRatio(1.7777778f);


            controllView = itemView.findViewById(R.id.iv_cardbox_controllView);
            controllView.setStyle(19);

            centerMarkIcon = itemView.findViewById(R.id.ahlib_iv_cardbox_center_play);

            centerMarkBlurBg = itemView.findViewById(R.id.start_blur_view);
            //圆形背景
            if (null != centerMarkBlurBg) {
                // Gives the blurred backdrop behind the centre play icon a centre-cropped circular
                // shape. This only happens when the layout contains that view.
                AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(centerMarkBlurBg.getResources(), ImageView.ScaleType.CENTER_CROP);
                displayOptions.setRoundingParams(AHRoundingParams.asCircle());
                centerMarkBlurBg.setDisplayOptions(displayOptions);
            }
            imageLayer = itemView.findViewById(R.id.fl_cardbox_image_layer);
            gifImage = itemView.findViewById(R.id.sdv_gif);
            // The gif picture starts fit-centred on the default logo drawable until a caller loads
            // other content.
            gifImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
         * Leaves a reused card with no video overlays and no pictures, a non-clickable transparent
         * more button and an empty image layer. Callers turn the overlays back on through
         * videoStyle or setStyle.
         */
        private void clearStyle() {
            //多样区、时长
            controllView.setVisibility(View.GONE);
            centerMarkIcon.setVisibility(View.GONE);
            centerMarkBlurBg.setVisibility(View.GONE);
            image.setImageDrawable(null);
            gifImage.setImageDrawable(null);
            //点击事件
            more.setClickable(false);
            more.setBackgroundColor(Color.TRANSPARENT);
            //黑色层级
            imageLayer.removeAllViews();

        }

        /**
         * Takes height over width and gives the main image the inverse as its aspect ratio, so
         * 0.75 becomes 1.333. Clearing the recorded width and requesting layout makes onLayout
         * resize the gif picture with the new ratio. A ratio of 0 gives an infinite float aspect
         * ratio rather than an exception.
         */
        public void setImageRatio(float ratio) {
            this.ratio = ratio;
            float ratio1 = 1 / this.ratio;
            image.setAspectRatio(ratio1);
            // The recorded width is cleared only when the holder's view is an ImageCardView_V2;
            // requestLayout runs either way.
            if (holderView instanceof ImageCardView_V2) {
                ((ImageCardView_V2) holderView).setInitializeWidth(0);
            }
            holderView.requestLayout();

        }

        /**
         * Shows or hides the play icon, the backdrop and the label by style code. It differs from
         * setStyle only in the label style values it passes: 19 and 17 here, 16 and 18 there.
         */
        public void videoStyle(int videoStyle) {
            switch (videoStyle) {
                case VIDEO_STYLE_CENTER: {
                    centerMarkIcon.setVisibility(View.VISIBLE);
                    centerMarkBlurBg.setVisibility(View.VISIBLE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(19);
                    break;
                }
                case VIDEO_STYLE_RIGHTBOTTOM: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(17);
                    break;
                }
                // IMAGE_STYLE and any unknown code land here and hide every overlay.
                default: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        /**
         * Follows the same visibility rules as videoStyle, but passes label style 16 for the
         * centre style and 18 for the right-bottom style.
         */
        public void setStyle(int videoStyle) {
            switch (videoStyle) {
                case VIDEO_STYLE_CENTER: {
                    centerMarkIcon.setVisibility(View.VISIBLE);
                    centerMarkBlurBg.setVisibility(View.VISIBLE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(16);
                    break;
                }
                case VIDEO_STYLE_RIGHTBOTTOM: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(18);
                    break;
                }
                default: {
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }
}

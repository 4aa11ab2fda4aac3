/*
 * A card view that inflates the common header, an image body and the common footer, and keeps one
 * ImageCardViewHolder in its view tag. The holder exposes the image, GIF view, overlay layer and
 * video marks. It switches the marks between a centered play icon with a label, a label alone, or
 * none. After layout, the view sizes the GIF view to the card width less 30dp, with a height taken
 * from the holder's ratio. setImageRatio resets the stored width so the next layout recomputes
 * that size.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;
import com.calbedor.mainlib.common.view.AHLabelView;
import com.calbedor.mainlib.common.view.AHSimpleDraweeView;
import com.calbedor.mainlib.core.AHBaseApplication;

@Deprecated
public class ImageCardView extends BaseCardView implements ICardViewHolder<ImageCardView.ImageCardViewHolder> {

    /**
     * Style codes accepted by videoStyle and setStyle; any other value hides all video marks, as
     * IMAGE_STYLE does.
     */
    public static final int IMAGE_STYLE = 2;
    public static final int VIDEO_STYLE_CENTER = 0;
    public static final int VIDEO_STYLE_RIGHTBOTTOM = 1;
    int mInitializeHeight;
    /**
     * Width at which the GIF size was last computed; setting it to zero lets the next layout
     * recompute the size.
     */
    private int mInitializeWidth;

    public ImageCardView(Context context) {
        super(context);
    };

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initHeaderView(ViewGroup parent) {
        inflate(getContext(), R.layout.ahlib_common_header, parent);
    }

    @Override
    public void initBodyView(ViewGroup parent) {
        inflate(getContext(), R.layout.ahlib_imagecardview, parent);
    }

    @Override
    public void initFooterView(ViewGroup parent) {
        inflate(getContext(), R.layout.ahlib_common_footer, parent);
    }

    /**
     * The resize is posted so it runs after this layout pass, and the check is repeated inside the
     * task because the size may have changed by then. Example: a width of 1080px on a density-3
     * screen gives 1080 − 90 = 990 wide, and with ratio 0.5625, 990 × 0.5625 = 556.875, truncated
     * to 556 high.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int parentWidth = getWidth();
        int height = getHeight();
        if(mInitializeHeight!=height && parentWidth!=mInitializeWidth){
            post(new Runnable() {
                @Override
                public void run() {
                    if(mInitializeWidth!=getWidth() && mInitializeHeight!=getHeight()){
                        int newWidth = parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 30f);
                        int newHeight = (int) (newWidth * getViewHolder().ratio);
                        View gifImage = getViewHolder().gifImage;
                        FrameLayout.LayoutParams gifImageLayoutParams = (FrameLayout.LayoutParams)gifImage.getLayoutParams();
                        gifImageLayoutParams.width = newWidth;
                        gifImageLayoutParams.height = newHeight;
                        gifImage.setLayoutParams(gifImageLayoutParams);
                        mInitializeWidth = parentWidth;
                    }
                }
            });
        }
    };
    /**
     * Creates the holder once, runs its setup hook and caches it in the view tag; later calls
     * return the cached holder. Any other object in the tag makes the cast throw.
     */
    @Override
    public ImageCardViewHolder getViewHolder() {
        ImageCardViewHolder viewHolder = (ImageCardViewHolder) getTag();
        if (viewHolder == null) {
            viewHolder = new ImageCardViewHolder(this);
            viewHolder.setupViewHolder();
            setTag(viewHolder);
        }
        return viewHolder;
    }

    public void setInitializeWidth(int initializeWidth) {
        this.mInitializeWidth = initializeWidth;
    }

    /**
     * The lookups below are used without null checks, so the body layout must contain all of these
     * ids.
     */
    public static class ImageCardViewHolder extends BaseCardViewHolder {
        private EqualRatioImageView image;
		private AHLabelView controllView;
        /**
         * Height-to-width ratio of the image; 0.5625 is 9 by 16, so a width of 1000 gives 562.5,
         * truncated to 562 where the size is computed.
         */
        public float ratio = 0.5625f;
        private AHSimpleDraweeView gifImage;
        private AHCircularImageView centerMarkBlurBg;
        private ImageView centerMarkIcon;
        private FrameLayout imageLayer;

        public ImageCardViewHolder(View holderView) {
            super(holderView);
            image = (EqualRatioImageView) holderView.findViewById(R.id.iv_cardbox_image);
            controllView = (AHLabelView) holderView.findViewById(R.id.iv_cardbox_controllView);
            // The label starts with style 19, the same style videoStyle uses for the centered
            // case.
            controllView.setStyle(19);
            centerMarkIcon = (ImageView) holderView.findViewById(R.id.ahlib_iv_cardbox_center_play);
            centerMarkBlurBg = (AHCircularImageView) holderView.findViewById(R.id.start_blur_view);
            imageLayer = (FrameLayout) holderView.findViewById(R.id.fl_cardbox_image_layer);
            gifImage = (AHSimpleDraweeView) holderView.findViewById(R.id.sdv_gif);
        }

        public EqualRatioImageView getImage() {
            return image;
        }

        public AHSimpleDraweeView getGifImage() {
            return gifImage;
        }

        public FrameLayout getImageLayer() {
            return imageLayer;
        }

        public AHLabelView getDurationView(){
            return controllView;
        }

        public ImageView getCenterMarkIcon(){
            return centerMarkIcon;
        }
        public AHCircularImageView getCenterBlurBgIcon(){
            return centerMarkBlurBg;
        }

        /**
         * Runs the base reset first, then clears the image-specific state.
         */
        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            clearStyle();
        }

        /**
         * Hides the video marks and drops the image drawable and the GIF controller. It also makes
         * more non-clickable with a transparent background and removes every child added to the
         * image layer.
         */
        private void clearStyle() {
            controllView.setVisibility(View.GONE);
            centerMarkIcon.setVisibility(View.GONE);
            centerMarkBlurBg.setVisibility(View.GONE);
            image.setImageDrawable(null);
            gifImage.setController(null);
            more.setClickable(false);
            more.setBackgroundColor(0);
            imageLayer.removeAllViews();
        }

        /**
         * The stored width is reset through holderView only when the holder was built on an
         * ImageCardView, as getViewHolder does. requestLayout then leads to onLayout, which
         * resizes the GIF view with the new ratio.
         */
        public void setImageRatio(float ratio) {
            this.ratio = ratio;
            image.setRatio(ratio);
            if (holderView instanceof ImageCardView) {
              ((ImageCardView) holderView).setInitializeWidth(0);
            }
            //通知绘制
            holderView.requestLayout();
        }

        /**
         *   VIDEO_STYLE_CENTER      //居中显示播放图标和时长
         *   VIDEO_STYLE_RIGHTBOTTOM //右下角显示时长
         *   其它                     //全部隐藏
         * @param style
         */
		public void videoStyle(int style) {
			// Sets the same visibility as setStyle case by case, but uses different label styles:
			// 19 for centered and 17 for bottom-right.
			switch (style){
				case VIDEO_STYLE_CENTER:
					centerMarkIcon.setVisibility(View.VISIBLE);
					centerMarkBlurBg.setVisibility(View.VISIBLE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(19);
					break;
				case VIDEO_STYLE_RIGHTBOTTOM:
					centerMarkIcon.setVisibility(View.GONE);
					centerMarkBlurBg.setVisibility(View.GONE);
					controllView.setVisibility(View.VISIBLE);
					controllView.setStyle(17);
					break;
				case IMAGE_STYLE:
				default:
					centerMarkIcon.setVisibility(View.GONE);
					centerMarkBlurBg.setVisibility(View.GONE);
					controllView.setVisibility(View.GONE);
					break;
			}
		}

        /**
         * Uses label styles 16 for centered and 18 for bottom-right. The play icon, its blurred
         * background and the label are shown or hidden exactly as in videoStyle.
         */
        public void setStyle(int style) {
            switch (style) {
                case VIDEO_STYLE_CENTER:
                    centerMarkIcon.setVisibility(View.VISIBLE);
                    centerMarkBlurBg.setVisibility(View.VISIBLE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(16);
                    break;
                case VIDEO_STYLE_RIGHTBOTTOM:
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.VISIBLE);
                    controllView.setStyle(18);
                    break;
                case IMAGE_STYLE:
                default:
                    centerMarkIcon.setVisibility(View.GONE);
                    centerMarkBlurBg.setVisibility(View.GONE);
                    controllView.setVisibility(View.GONE);
                    break;
            }
        }
    }

}

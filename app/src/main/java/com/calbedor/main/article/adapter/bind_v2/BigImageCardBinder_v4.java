/*
 * Binds a big-image card: it loads the first image with 6dp rounded corners, sizes the image from
 * the bean's "w:h" size string, sets a two-line ellipsized title and then fills the shared footer.
 * The image height is fixed once more after layout, in a posted runnable that multiplies the
 * measured width by the holder's ratio. The static helpers are public and do not depend on binder
 * state.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardLabelUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.model.BigImageCardModel;
import com.calbedor.main.article.view.cardview.ImageCardView_v4;

public class BigImageCardBinder_v4 extends BaseCardViewBinder_v4<ImageCardView_v4, BigImageCardModel> {
    private Context context;

    public BigImageCardBinder_v4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(final ImageCardView_v4 cardView, BigImageCardModel bean, Object uniqueId, boolean isRead) {
        // Called before the null checks so that the unique id and card type are recorded even when
        // binding is abandoned.
        super.bind(cardView, bean, uniqueId, isRead);
        if (cardView == null || bean == null) return;
        final ImageCardView_v4.ImageCardViewHolder_V2 holder = cardView.getViewHolder();
        holder.setReadedState(isRead);
        AHDisplayOptions imageOptions = AHDisplayOptions.newInstance(mContext.getResources());
        AHRoundingParams rundingParams = AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext, 6.0f));
        imageOptions.setRoundingParams(rundingParams);

        holder.setStyle(2);
        setImageRatio(holder, bean.size);
        if (!CollectionUtils.isEmpty(bean.img)) {
            String picUrl = bean.img.get(0).url;
            // Clears whatever bitmap the reused view showed before the new URL starts loading.
            holder.getImage().setImageBitmap(null);
            ImageInfo imageInfo = generateImageInfo("");
            holder.getImage().setDisplayOptions(imageOptions);
            holder.getImage().setPictureUrl(picUrl, imageInfo);
        }

        // 特定媒体类型在中部显示 VR 直播标记
        if (bean.mediatype == 35 ||
                bean.mediatype == 59) {
            holder.getCenterMarkIcon().setImageResource(R.drawable.cardlib_icon_vr_live);
            holder.getCenterMarkIcon().setVisibility(View.VISIBLE);
        }
        // Sizing is applied after layout in case the ratio set above did not take effect on the
        // view.
        fixImageCardViewRatioFailed(holder);
        holder.getTitle().setText(CardLabelUtil.getInstance().getTitle(context, bean.title, bean.titletag));
        holder.getTitle().setMaxLines(2);
        holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);

        // The feedback entry is resolved before setNewCommonData so that both can run against the
        // same "more" view; the footer is shown if either returns true.
        boolean negative = showNegativeFeedbackIcon(holder, bean, uniqueId, cardView);
        boolean cardBox = setNewCommonData(holder, bean, uniqueId, cardView);
        holder.showFooter(negative ? negative : cardBox, true);
    }

    /**
     * Height-to-width ratio comes from the "w:h" size string: "16:9" gives 9 / 16 = 0.5625. An
     * empty string, a string without ":" or a non-numeric part falls back to 0.5625.
     */
    public static void setImageRatio(ImageCardView_v4.ImageCardViewHolder_V2 holder, String size) {
        try {
            String[] temp = TextUtils.isEmpty(size) ? null : size.split(":");
            if (temp != null && temp.length > 1) {
                float ratio = Float.valueOf(temp[0]);
                holder.setImageRatio(Float.valueOf(temp[1]) / ratio);
            } else {
                holder.setImageRatio(0.5625f);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            holder.setImageRatio(0.5625f);
        }
    }

    /**
     * An empty sourceurl leaves the ImageInfo field unset.
     */
    public static ImageInfo generateImageInfo(String sourceurl) {
        ImageInfo imageinfo = new ImageInfo();
        if (!TextUtils.isEmpty(sourceurl)) {
            imageinfo.sourceurl = sourceurl;
        }
        return imageinfo;
    }

    /**
     * Runs after the view's next layout pass so that getWidth is measured: a width of 1080 with
     * ratio 0.5625 gives a height of 607. Any failure, for example layout params that are not
     * FrameLayout params, is printed and the height is left as it was.
     */
    public static void fixImageCardViewRatioFailed(final ImageCardView_v4.ImageCardViewHolder_V2 holder) {
        final AHPictureView imageView = holder.getImage();
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int width = imageView.getWidth();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height = (int) ((float) width * holder.ratio);
                    imageView.setLayoutParams(layoutParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

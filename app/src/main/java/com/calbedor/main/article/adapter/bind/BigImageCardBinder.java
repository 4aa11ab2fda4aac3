/*
 * Fills an ImageCardView_V2 big-image card from an ArticleCardEntity and stops early if the view
 * or its cardinfo is missing. Only card type 10500 switches the holder to style 2, sizes the image
 * from a "w:h" string, loads the first image with 6dp rounded corners and posts a height fix.
 * Every card then gets a two-line ellipsized title and a play or live mark chosen by media type.
 * It also gets common data and its extend container. The footer is shown if either the
 * feedback-icon step or the common-data step returned true.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView_V2.ImageCardViewHolder_V2;

/**
 * 大图卡片
 */
public class BigImageCardBinder extends
        BaseCardViewBinder<ImageCardView_V2, ArticleCardEntity> {

	public BigImageCardBinder(Context context) {
		super(context);
	}

	@Override
	public void bind(ImageCardView_V2 cardview, ArticleCardEntity entity, int position) {
		super.bind(cardview, entity);
		if (cardview == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
			return;
		}
		ImageCardViewHolder_V2 viewHolder = cardview.getViewHolder();
		// The display options are rebuilt on each bind, with the 6dp corner radius converted to
		// whole pixels for this context.
		AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources());
		AHRoundingParams params = AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(mContext,6));
		options.setRoundingParams(params);
		// Only this card type changes style, ratio and image. Other types leave the holder's style
		// and image as they were and get only the steps after this block.
		boolean isSpecial = entity.cardtype == 10500;
		if (isSpecial) {
			viewHolder.setStyle(2);
			// Parses cardinfo.size into a height/width ratio before the image loads; see
			// setImageRatio for defaults.
			setImageRatio(viewHolder, entity.data.cardinfo.size);
			if (entity.data != null && entity.data.cardinfo != null && !CollectionUtils.isEmpty(entity.data.cardinfo.img)) {
				String imageUrl = entity.data.cardinfo.img.get(0).url;
				// Clears any bitmap left from an earlier bind of this reused view before the new
				// URL loads.
				viewHolder.getImage().setImageBitmap(null);
				ImageInfo info = generateImageInfo(entity);
				viewHolder.getImage().setDisplayOptions(options);
				viewHolder.getImage().setPictureUrl(imageUrl, info);
			}
			// Media types 35 and 59 get the VR live icon, made visible, but only inside the
			// type-10500 branch.
			if (entity.data.mediatype == 35 || entity.data.mediatype == 59) {
				viewHolder.getCenterMarkIcon().setImageResource(R.drawable.cardlib_icon_vr_live);
				viewHolder.getCenterMarkIcon().setVisibility(View.VISIBLE);
			}
			fixImageCardViewRatioFailed(viewHolder);
		}
		viewHolder.getTitle().setText(entity.data.cardinfo.title);
		viewHolder.getTitle().setMaxLines(2);
		viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
		boolean nagative = showNegativeFeedbackIcon(viewHolder, entity);
		// 按媒体类型设置播放标志和时长
		if (entity.data.mediatype == 14 || entity.data.mediatype == 82) {
			// Types 14, 82 and 3 set the play icon and the playtime text. Types 20 and 21 set the
			// live icon and hide the duration. Any other type leaves both views as they were.
			viewHolder.getDurationView().setText(entity.data.cardinfo.playtime);
			viewHolder.getCenterMarkIcon().setImageResource(R.drawable.cardlib_icon_video_play_selector);
		} else if (entity.data.mediatype == 3) {
			viewHolder.getCenterMarkIcon().setImageResource(R.drawable.cardlib_icon_video_play_selector);
			viewHolder.getDurationView().setText(entity.data.cardinfo.playtime);
		} else if (entity.data.mediatype == 20
				|| entity.data.mediatype == 21) {
			viewHolder.getCenterMarkIcon().setImageResource(R.drawable.cardlib_icon_video_live_selector);
			viewHolder.getDurationView().setVisibility(View.GONE);
		}
		// setNewCommonData always runs; its result only matters when the feedback-icon step
		// returned false, giving nagative OR commonFlag.
		boolean commonFlag = setNewCommonData(viewHolder, entity);
		if (!nagative) {
			nagative = commonFlag;
		}
		//扩展容器
		setExtendContainer(viewHolder,entity,position);
		viewHolder.showFooter(nagative, true);
	}

	/**
	 * Turns "width:height" into height/width: "16:9" gives 9/16 = 0.5625, and "4:3:1" gives 0.75
	 * because extra parts are ignored. A null or empty string, or one with no colon, falls back to
	 * 9/16. A non-numeric part throws NumberFormatException, which is caught and also falls back
	 * to 9/16.
	 */
	public static void setImageRatio(ImageCardViewHolder_V2 viewHolder, String size) {
		try {
            String[] sizes = null;
            if (!TextUtils.isEmpty(size)) {
                sizes = size.split(":");
            }
            if (sizes != null && sizes.length > 1) {
                float xw = Float.valueOf(sizes[0]);
                float yh = Float.valueOf(sizes[1]);
                float ratio = yh / xw;
                viewHolder.setImageRatio(ratio);
            } else {
                viewHolder.setImageRatio(9f / 16f);
            }
        } catch (NumberFormatException exp) {
            exp.printStackTrace();
            viewHolder.setImageRatio(9f / 16f);
        }
    }

    /**
     * Returns a fresh ImageInfo whose sourceurl is copied from the entity only when non-empty;
     * otherwise that field keeps its default.
     */
    public static ImageInfo generateImageInfo(AbsCardEntity cardEntity) {
        ImageInfo info = new ImageInfo();
        if (!TextUtils.isEmpty(cardEntity.sourceUrl)) {
            info.sourceurl = cardEntity.sourceUrl;
        }
        return info;
    }

    //防止视频大图不显示、高度变为0
	public static void fixImageCardViewRatioFailed(final ImageCardViewHolder_V2 cardViewHolder) {
		// The work is posted so that it runs later on the view's UI queue, when getWidth reflects
		// a layout. Height is width times the holder's ratio, truncated: 1080 × 0.5625 gives 607.
		// Any exception, such as the params not being FrameLayout.LayoutParams, is printed and the
		// height is left unchanged.
		final AHPictureView imageView = cardViewHolder.getImage();
		imageView.post(new Runnable() {
			@Override
			public void run() {
				try {
					int width = imageView.getWidth();
					int height = (int) (width * cardViewHolder.ratio);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
					params.height = height;
					imageView.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}

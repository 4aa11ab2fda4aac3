/*
 * Fills a PK card that pits the first two cardinfo points against each other as favor and disfavor
 * sides. Each side gets its own title text and image. The holder is reset first. Title, side texts
 * and images are set only when at least two points exist. After a short delay the VS view is
 * shifted to center vertically against the favor image. The binding then ends with line limits,
 * common data, a tag-driven feedback icon and the extend container.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolderAH;
import com.calbedor.main.article.view.cardview.CarPkCardView;
import com.calbedor.main.article.view.cardview.CarPkCardView.CarPKCardViewHolder;

/**
 * Pk卡片
 */
public class CarPkCardBinder extends
        BaseCardViewBinder<CarPkCardView, ArticleCardEntity> {

	public CarPkCardBinder(Context context) {
		super(context);
	}

	@Override
	public void bind(final CarPkCardView pkCardView, final ArticleCardEntity entity, int position) {
		if (pkCardView == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
			return;
		}
		final CarPKCardViewHolder viewHolder = pkCardView.getViewHolder();
		// Each side gets its own options instance, so the two image views never share one object.
		AHDisplayOptions optionsLeft = ImageDisplayUtilsAH.getPKImageOptions(mContext);
		AHDisplayOptions optionsRight = ImageDisplayUtilsAH.getPKImageOptions(mContext);
		// Both resets run before any data is set, so a reused holder starts from its cleared
		// state.
		viewHolder.resetAllViewState();
		viewHolder.resetShowState();

		// A null or empty title is shown as "".
		String title = TextUtils.isEmpty(entity.data.cardinfo.title) ? "" : entity.data.cardinfo.title;
		viewHolder.getTitle().setText(title);
		// With fewer than two points, the side texts, images and VS margin are not touched beyond
		// the resets above.
		if (entity.data.cardinfo.points != null
				&& entity.data.cardinfo.points.size() >= 2){
			// 两侧都没有图片地址时隐藏图片
			String favorUrl = entity.data.cardinfo.points.get(0).img != null ? entity.data.cardinfo.points.get(0).img.url : null;
			String disfavorUrl = entity.data.cardinfo.points.get(1).img != null ? entity.data.cardinfo.points.get(1).img.url : null;
			// True only when neither side has a non-empty URL. With a left URL and a null right
			// img this is false, so both views become visible, but only the left one loads a
			// picture.
			boolean hiidenImage = !(entity.data.cardinfo.points != null
					&& (entity.data.cardinfo.points.get(0).img != null || entity.data.cardinfo.points.get(1).img != null)
					&& (!TextUtils.isEmpty(favorUrl) || !TextUtils.isEmpty(disfavorUrl)));
			viewHolder.vFavorText.setVisibility(View.VISIBLE);
			viewHolder.vDisfavorText.setVisibility(View.VISIBLE);
			viewHolder.vFavorText.setText(entity.data.cardinfo.points.get(0).title);
			viewHolder.vDisfavorText.setText(entity.data.cardinfo.points.get(1).title);
			ImageInfo imageInfo = NewsEntityFactoryAH.generateAhImageInfo(entity);

			showContractImg(viewHolder.vFavorImg, favorUrl, hiidenImage, optionsLeft, imageInfo);
			showContractImg(viewHolder.vDisfavorImg, disfavorUrl, hiidenImage, optionsRight, imageInfo);

			// Heights are read 10 ms later, not during this call. With a favor image of 200px and
			// a VS view of 40px, margin is (200 − 40) / 2 = 80. A hidden image of height 0 gives a
			// negative margin. The value is also stored in topMarginVS.
			viewHolder.vVS.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (viewHolder.vFavorImg == null
							|| viewHolder.vVS == null) {
						return;
					}
					int favorImgHeight = viewHolder.vFavorImg.getHeight();
					int vVsHeight = viewHolder.vVS.getHeight();
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.vVS
							.getLayoutParams();
					int margin = (favorImgHeight - vVsHeight) / 2;
					layoutParams.topMargin = margin;
					viewHolder.vVS.setLayoutParams(layoutParams);
					viewHolder.topMarginVS = margin;
				}
			}, 10);
		}

		viewHolder.setTextMaxLines();
		setCommonData(pkCardView.getViewHolder(), entity);
		showCarPkNegativeFeedBackIcon(viewHolder, entity);
		setExtendContainer(viewHolder,entity,position);
	}

	/**
	 * When hidden, the view is set to GONE whatever the URL. Otherwise it is made visible, and
	 * options and URL are applied only for a non-empty URL.
	 */
	private static void showContractImg(AHPictureView frescoImageView, String url, boolean hidden, AHDisplayOptions options, ImageInfo imageInfo) {
		if (hidden) {
			frescoImageView.setVisibility(View.GONE);
		} else {
			frescoImageView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(url)) {
				frescoImageView.setDisplayOptions(options);
				frescoImageView.setPictureUrl(url, imageInfo);
			}
		}
	}

    /**
     * Scans every tag at position 2000. Text "x", in any case, marks the card extendible and
     * attaches a click that opens the negative-feedback window through mListener, ignoring fast
     * double clicks. Any other text there sets the more-label and marks the card non-extendible.
     * If both kinds appear, "x" wins because it is applied after the loop. Empty or null taginfo
     * changes nothing.
     */
    private void showCarPkNegativeFeedBackIcon(final CarPKCardViewHolder holder, final ArticleCardEntity entity) {
		if (CollectionUtilsAH.isEmpty(entity.data.cardinfo.taginfo)){
			return;
		}
        boolean x = false;
        int cardLabelSize = entity.data.cardinfo.taginfo.size();
        for (int i = 0; i < cardLabelSize; i++) {
			if (entity.data.cardinfo.taginfo.get(i).position == 2000) {
				if ("x".equalsIgnoreCase(entity.data.cardinfo.taginfo.get(i).text)) {
					x = true;
				} else {
					holder.setExtendible(false);
					holder.getMore().setText(entity.data.cardinfo.taginfo.get(i).text);
				}
			}
		}
        if (x) {
			holder.setExtendible(true);
			holder.setOnExtendClickListener(new ArticleBaseCardViewHolderAH.OnExtendClickListener() {
				@Override
				public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
					// 显示负反馈
					if (mListener != null) mListener.showNegativeFeedbackWindow(holder, entity);
				}
			});
		}
    }

}

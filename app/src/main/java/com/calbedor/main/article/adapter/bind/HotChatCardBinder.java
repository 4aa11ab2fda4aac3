/*
 * Fills a hot-chat card and hides the card when the entity or its cardinfo is missing. A rebind
 * with the same entity instance only calls adapterScreen(false) and returns. Otherwise it sets the
 * title, a rounded first image over a default logo and the "more" text. It also builds chat lines
 * from the points that have both content and an image URL. The footer and tag-driven feedback icon
 * appear only when taginfo is non-empty.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.CardViewInfo;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolderAH;
import com.calbedor.main.article.view.cardview.HotChatCardView;

import java.util.LinkedList;
import java.util.List;

/**
 * 热聊卡片
 */
public class HotChatCardBinder extends
        BaseCardViewBinder<HotChatCardView, ArticleCardEntity> {

	public HotChatCardBinder(Context context) {
		super(context);
	}

	@Override
	public void bind(final HotChatCardView cardview, final ArticleCardEntity entity, int position) {
		if (cardview == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
			if (cardview != null) {
				cardview.setVisibility(View.GONE);
			}
			return;
		}

		cardview.setVisibility(View.VISIBLE);
		HotChatCardView.HotChatViewHolderAH viewHolder = cardview.getViewHolder();
		// ListView滑动过程中，不需要重复刷新
		if (viewHolder.getData() == entity) {
			viewHolder.adapterScreen(false);
			return;
		}
		// The entity is stored after adapterScreen(true), so the next bind with this same instance
		// takes the short path above.
		viewHolder.adapterScreen(true);
		viewHolder.setData(entity);

		CardViewInfo info = entity.data.cardinfo;
		viewHolder.hotChatTitle.setText(info.title);
		// The default logo background is set on every full bind; a picture is loaded over it only
		// when the first image has a non-empty URL.
		viewHolder.hotChatImg.setBackgroundResource(R.drawable.cardlib_logo_round_default_big);
		if (info.img != null && info.img.size() > 0 && info.img.get(0) != null) {
			final String url = info.img.get(0).url;
			if (!TextUtils.isEmpty(url)) {
				ImageInfo imageinfo = NewsEntityFactoryAH.generateAhImageInfo(entity);
				viewHolder.hotChatImg.setDisplayOptions(AHDisplayOptions.newInstance(mContext.getResources())
						.setPlaceholderImage(R.drawable.cardlib_logo_round_default_big)
						.setRoundingParams(AHRoundingParams.fromCornersRadius((int) ScreenUtils.dpToPx(mContext,6))));
				viewHolder.hotChatImg.setPictureUrl(url, imageinfo);
			}
		}
		if (info.more != null) {
			viewHolder.hotChatMoreTip.setText(info.more.text);
		} else {
			// An empty string replaces text left from an earlier bind when the card has no "more"
			// object.
			viewHolder.hotChatMoreTip.setText("");
		}
		// Points keep their order but are filtered. For three points where one has empty content
		// and one a null img, only one ChatEntity is built. An empty list is still passed when
		// none qualify.
		List<HotChatCardView.ChatEntity> entitys = new LinkedList<>();
		if (!CollectionUtilsAH.isEmpty(info.points)) {
			for (PointElement afterReadRecommendPointElement : info.points) {
				if (afterReadRecommendPointElement != null && !TextUtils.isEmpty(afterReadRecommendPointElement.content)
						&& afterReadRecommendPointElement.img != null && !TextUtils.isEmpty(afterReadRecommendPointElement.img.url)) {
					entitys.add(new HotChatCardView.ChatEntity(afterReadRecommendPointElement.img.url
							, afterReadRecommendPointElement.content));
				}
			}
		}
		viewHolder.setChatContent(entitys);

		// With no tags the footer, the more-label and the footer adaptation are all turned off.
		if (CollectionUtilsAH.isEmpty(entity.data.cardinfo.taginfo)){
			viewHolder.showFooter(false);
			viewHolder.getMore().setVisibility(View.GONE);
			viewHolder.adapterFooter(false);
		}else {
			viewHolder.showFooter(true);
			viewHolder.adapterFooter(true);
			// The tags, category, comment count, source and icon are hidden before setCommonData
			// runs.
			resetAllView(viewHolder);
			setCommonData(viewHolder, entity);
			showNegativeFeedbackIcon(viewHolder, entity);
		}
		setExtendContainer(viewHolder,entity,position);
	}

	private void resetAllView(HotChatCardView.HotChatViewHolderAH vh) {
		if (vh == null) {
			return;
		}
		vh.getTag1().setVisibility(View.GONE);
		vh.getTag2().setVisibility(View.GONE);
		vh.getCategory().setVisibility(View.GONE);
		vh.getCommentCount().setVisibility(View.GONE);
		vh.getSource().setVisibility(View.GONE);
		vh.getIconImageView().setVisibility(View.GONE);
	}

	/**
	 * Called only from the non-empty-taginfo branch, so taginfo is never null or empty here. Rules
	 * match the PK binder: "x" at position 2000 enables the feedback click, and other text at 2000
	 * sets the more-label.
	 */
	private void showNegativeFeedbackIcon(final HotChatCardView.HotChatViewHolderAH holder, final ArticleCardEntity entity) {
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

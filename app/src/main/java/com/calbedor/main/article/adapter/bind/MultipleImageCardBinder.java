/*
 * Fills a multi-image card from an ArticleCardEntity. The holder is reset, then gets a two-line
 * ellipsized title, a 3:4 image ratio and up to three image URLs. Its read state comes from the
 * platform DB type and the object id. Common data and the extend container follow. Each image
 * whose scheme is non-empty is handed to the listener for click handling. The card ends with an
 * invalidate and a footer whose flag comes from either the feedback icon or the common data.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView_V2.MultiImageCardViewHolder_V2;

/**
 * 多图卡片
 */
public class MultipleImageCardBinder extends
        BaseCardViewBinder<MultiImageCardView_V2, ArticleCardEntity> {

	public MultipleImageCardBinder(Context context) {
		super(context);
	}

	@Override
	public void bind(final MultiImageCardView_V2 cardview, final ArticleCardEntity entity) {
	}

	@Override
	public void bind(final MultiImageCardView_V2 cardview, final ArticleCardEntity entity, int position) {
		super.bind(cardview, entity);
		if (cardview == null || entity == null || entity.data == null || entity.data.cardinfo == null) {
			return;
		}
		MultiImageCardViewHolder_V2 viewHolder = cardview.getViewHolder();
		// The reset runs before any data is set, so a reused holder starts cleared.
		viewHolder.resetAllViewState();
		viewHolder.getTitle().setText(entity.data.cardinfo.title);
		viewHolder.getTitle().setMaxLines(2);
		viewHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
		cardview.setImageRatio(3f / 4f);
		//设置卡片的不喜欢标签
		boolean nagative = showNegativeFeedbackIcon(viewHolder, entity);
		// A fixed slot for each of three images. Missing images leave their slots null, so with
		// two images urls[2] is passed to setImageUrls as null.
		String[] urls = new String[3];
		if (entity.data.cardinfo.img != null){
			if (entity.data.cardinfo.img.size() > 0) {
				urls[0] = entity.data.cardinfo.img.get(0).url;
			}
			if (entity.data.cardinfo.img.size() > 1) {
				urls[1] = entity.data.cardinfo.img.get(1).url;
			}
			if (entity.data.cardinfo.img.size() > 2) {
				urls[2] = entity.data.cardinfo.img.get(2).url;
			}
		}
		if(urls.length >= 3){
			ImageInfo imageinfo = NewsEntityFactoryAH.generateAhImageInfo(entity);
			viewHolder.setImageUrls(imageinfo,urls[0], urls[1], urls[2]);
		}
		// The object id is turned into an int through StringUtil.getInt before the read-state
		// lookup.
		viewHolder.setReadedState(isRead(
				DBTypeEnum.PlatForm.value(),
				StringUtil.getInt(entity.data.objinfo.id)));
		// The common data always runs; the footer flag is the feedback-icon result OR this one.
		boolean commonFlag = setNewCommonData(viewHolder, entity);
		if (!nagative) {
			nagative = commonFlag;
		}
		//扩展容器
		setExtendContainer(viewHolder,entity,position);
		// Each image with a non-empty scheme is passed to the listener. invalidate and showFooter
		// run for any number of images.
		if(entity.data.cardinfo.img != null &&  entity.data.cardinfo.img.size() != 0){
			// The listener receives the image view, that image's own scheme and the whole entity.
			// A one-image list registers only the first view.
			if(viewHolder.getImageFirst() != null  && !TextUtils.isEmpty(entity.data.cardinfo.img.get(0).scheme)&& mListener != null){
				mListener.multipleImageCardClick(mContext, viewHolder.getImageFirst(), entity.data.cardinfo.img.get(0).scheme,entity);
			}
			if(entity.data.cardinfo.img.size() > 1 && viewHolder.getImageSecond() != null && !TextUtils.isEmpty(entity.data.cardinfo.img.get(1).scheme)&& mListener != null){
				mListener.multipleImageCardClick(mContext, viewHolder.getImageSecond(), entity.data.cardinfo.img.get(1).scheme,entity);
			}
			if(entity.data.cardinfo.img.size() > 2 && viewHolder.getImageThird() != null  && !TextUtils.isEmpty(entity.data.cardinfo.img.get(2).scheme)&& mListener != null){
				mListener.multipleImageCardClick(mContext, viewHolder.getImageThird(), entity.data.cardinfo.img.get(2).scheme,entity);
			}
		}
		cardview.invalidate();
		viewHolder.showFooter(nagative, true);
	}

}

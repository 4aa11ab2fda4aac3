/*
 * Renders one item cell of a Card16View, made of a picture, a title of at most five characters and
 * a badge. bindLogicData takes a CardItemData, or the first item of a BaseCardEntity, and skips
 * the work when it equals the item bound last. Otherwise initContentLayout sizes the picture by
 * the attached card's content type, sets the title and drives the badge through a
 * FlexCardViewHotDotListener, using the CardFactory listener when the item has a cardtag. The
 * click handler notifies the hot-dot listener and the item listener, opens the link, then notifies
 * the card click listener. setAttachView and setIndex should be called before binding, since the
 * layout and click code read them.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexIndex;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class Card16ItemView extends ItemCardViewHolder {
	/**
	 * Passed to the superclass as both width and height.
	 */
	private static final int DEFAULT_WIDTH = 40;

	private FGLinearLayout content;
	private TextView mTitle;
	private AHBadgeView mark;



	private AHPictureView image;

	/**
	 * Also stored as the view's tag; its getCIndex() is the position reported to the item
	 * listener.
	 */
	private FlexIndex mIndex;

	private CardItemViewListener mCardItemViewListener;
	private FlexCardViewHotDotListener mFlexCardViewHotDotListener;
	private Card16View attachView;
	private Context mContext;

	private FrameLayout mImagecontainer;
	private CardItemData itemData = null;
	private CardItemData mLastData;

	public Card16ItemView(Context context) {
		super(context,true, DEFAULT_WIDTH, DEFAULT_WIDTH);
		mContext = context;
	}

	public void setAttachView(Card16View attachView) {
		this.attachView = attachView;
	}

	public void setIndex(FlexIndex index) {
		mIndex = index;
		setTag(mIndex);
	}

	public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
		this.mCardItemViewListener = cardItemViewListener;
	}

	/**
	 * A null argument is ignored, so this setter cannot clear a listener once one is set.
	 */
	public void setFlexCardViewHotDotListener(FlexCardViewHotDotListener hotDotListener) {
		if (null != hotDotListener) {
			mFlexCardViewHotDotListener = hotDotListener;
		}
	}

	@Override
	protected void setCustomView() {
		image = (AHPictureView) findViewById(R.id.newcard_iv_image);
		mTitle = findView(R.id.newcard_tv_title);
		mark = (AHBadgeView) findViewById(R.id.newcard_iv_mark);
		content = (FGLinearLayout) findViewById(R.id.newcard_item);
		mImagecontainer = findViewById(R.id.fl_imagecontainer);
	}


	public void showBubble(boolean show) {
		if (null == mark) {
			return;
		}
		if (show) {
			mark.setVisibility(View.VISIBLE);
		} else {
			mark.setVisibility(View.GONE);
		}
	}

	private void initContentLayout(CardItemData itemData) {
		if (itemData != null) {

			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("imgurl", itemData.imageurl);
				jsObj.put("plugin", "ahcardview");
				String operationType = "";
				if (itemData.statistics != null) {
					operationType = itemData.statistics.cardtype;
					jsObj.put("extjson", itemData.statistics.toString());
				} else {
					jsObj.put("extjson", "");
				}
				jsObj.put("operation", operationType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ImageInfo imageinfo = new ImageInfo(jsObj.toString(),itemData.imageurl);
			Uri iconUri = itemData.imageurl != null ? Uri.parse(itemData.imageurl) : null;
			image.setPictureGifUrl(itemData.imageurl,true);

		}

		// Content type 2 sizes the picture from the attached card: width is the item size and
		// height is width / image ratio, so 160 with ratio 2.0 gives 80. Any other type uses a
		// fixed 40dp square with a 4dp top margin and a 3.5dp container margin.
		if (attachView != null) {
			LinearLayout.LayoutParams flParms = (LinearLayout.LayoutParams) mImagecontainer.getLayoutParams();
			if (attachView.getContentType() == 2) {
				FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
				int width = attachView.getItemSize();
				int height = (int) (width / attachView.getImageRatio());
				imageParams.width = width;
				imageParams.height = height;
				imageParams.bottomMargin = 0;
				imageParams.topMargin = 0;
				image.setLayoutParams(imageParams);
				// 图片宽 > 40dp,图片靠下，但包含图片的容器靠上
				flParms.topMargin = 0;
				mImagecontainer.setLayoutParams(flParms);

			} else {
				FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
				imageParams.width = imageParams.height = (int) ScreenUtils.dpToPx(mContext, 40F);
				imageParams.bottomMargin = 0;
				imageParams.topMargin = ScreenUtils.dpToPxInt(mContext, 4F);
				image.setLayoutParams(imageParams);
				// 图片宽 < 40dp，图片靠上，但包含图片的容器靠下
				flParms.topMargin = ScreenUtils.dpToPxInt(mContext, 3.5F);
				mImagecontainer.setLayoutParams(flParms);
			}
		}

		// Content type 2 hides the title; otherwise a title longer than five characters is cut to
		// its first five, so "ABCDEFG" shows "ABCDE".
		if (!TextUtils.isEmpty(itemData.title)) {
			if (attachView.getContentType() == 2) {
				mTitle.setVisibility(View.GONE);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(itemData.title) && itemData.title.length() > 5) {
					mTitle.setText(itemData.title.substring(0, 5));
				} else {
					mTitle.setText(itemData.title);
				}
			}
		} else {
			mTitle.setVisibility(View.GONE);
		}

		// The factory's dot listener is borrowed only when the item carries a cardtag.
		if (mFlexCardViewHotDotListener == null && itemData.cardtag != null) {
			setFlexCardViewHotDotListener(CardFactory.getInstance().getDotListener());
		}

		if (mFlexCardViewHotDotListener != null) {
			mFlexCardViewHotDotListener.itemHotDotLogic(mark, itemData);

			// The badge's measured width is only known after layout, so the margin is set in a
			// pre-draw callback that removes itself, running once per registration.
			if (mark.isBadgeVisible() && attachView != null) {
				mark.setAlpha(1.0f);
				mark.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// base = (item width - 30dp) / 2. Label "1" uses |base - badge width|, any
						// other label uses base + 4 - badge width, clamped at 0; with base 40 and
						// a 30px badge these give 10 and 14.
						int base = (int) ((attachView.getItemWidth() - ScreenUtils.dpToPx(mContext, 30F)) / 2.0);
						// 左侧
						int margin = Math.abs(base - mark.getMeasuredWidth());
						if (!itemData.cardtag.cardlabel.equals("1")) {
							// 右侧
							margin = (base + 4) - mark.getMeasuredWidth();
							if (margin < 0) {
								margin = 0;
							}
						}

						final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mark.getLayoutParams();
						params.rightMargin = margin;
						mark.setLayoutParams(params);
						mark.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
			}
		} else {
			// Without any hot-dot listener the badge is hidden.
			mark.hideBadge();
		}
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_cardsixteen_itemview;
	}

	@Override
	public void bindLogicData(Object... view) {
		// Exactly one non-null argument is required.
		if (view == null || view.length != 1 || view[0] == null) {
			return;
		}
		if (view[0] instanceof BaseCardEntity) {
			BaseCardEntity cardEntity = (BaseCardEntity) view[0];
			// An entity with empty data leaves itemData as it was, so the equality check below
			// then returns early.
			if (cardEntity.data != null && cardEntity.data.size() >= 1) {
				itemData = cardEntity.data.get(0);
			}
		} else {
			itemData = (CardItemData) view[0];
		}

		// 数据未变化时不重复初始化
		if (null != mLastData && mLastData.equals(itemData)) {
			return;
		}
		// Recorded before layout, so a later bind of an equal item is skipped.
		mLastData = itemData;

		initContentLayout(itemData);


		if (null != itemData) {
			// The handler reads the itemData field when clicked, so it always acts on the item
			// bound most recently.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mFlexCardViewHotDotListener == null && itemData.cardtag != null) {
						setFlexCardViewHotDotListener(CardFactory.getInstance().getDotListener());
					}

					if (mFlexCardViewHotDotListener != null) {
						mFlexCardViewHotDotListener.onItemHotDotViewClicked(mark, itemData);
					}

					if (mCardItemViewListener != null) {
						mCardItemViewListener.onCardItemClick(mIndex.getCIndex(), view, itemData);
					}
					// The scheme is started only for a non-empty link.
					if (!TextUtils.isEmpty(itemData.link)) {
						CardBoxUtil.startScheme(getContext(), itemData.link,itemData.statistics);
					}
					// 通知父view该item被点击
					if (getCardViewClickListener() != null) {
						getCardViewClickListener().onClick(getPosition());
					}
				}
			});
		}
	}
}

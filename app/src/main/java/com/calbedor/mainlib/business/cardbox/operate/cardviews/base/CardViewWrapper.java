/*
 * Wraps one card. During construction it maps the card type string to a CardViewHolder
 * implementation and attaches that holder's view to itself. Later, setCardData forwards entity
 * data to the same holder. Types "2" and "3", the pager holders, get wrap-content width, and all
 * others fill the parent. An unlisted type gives no holder, so the wrapper stays empty and
 * setCardData does nothing.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.AdvertBannerView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card16View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card18View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.GridLayoutCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.VerticalFlipperView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.MoreGridCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.SimpleGridCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.SingleItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll.HorizontalScrollCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager.AutoPagerCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager.SimplePagerCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

public class CardViewWrapper extends BaseCardView{
	/**
	 * Assigned inside the super constructor through initCardView. It has no field initializer, and
	 * that matters: an initializer would run after super() returns and overwrite the holder with
	 * null.
	 */
	public CardViewHolder mCardViewHolder;
	
	
	public CardViewWrapper(Context context, String type, int size) {
		super(context, type, size);
	}


	@Override
	public void initCardView(ViewGroup container) {

		String cardtype=getCardType();
		mCardViewHolder=getCardViewHolder(cardtype);
		
		if (mCardViewHolder==null){
			return;
		}
		
		View view = mCardViewHolder.getCardView();
		if (view!=null){
			
			int w=FrameLayout.LayoutParams.MATCH_PARENT;
			if ("2".equals(cardtype)||"3".equals(cardtype)){
				w=FrameLayout.LayoutParams.WRAP_CONTENT;
			}
			
			FrameLayout.LayoutParams flp= new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
			
			view.setLayoutParams(flp);
			
			container.addView(view);
		}
	}

	@Override
	public void updateUI() {
		
	}

	@Override
	public void setCardData(BaseCardEntity entity) {
		if (mCardViewHolder!=null) {

			// -1 marks an unset page. Card type "3" (the auto pager) starts at page 1 and every
			// other type at 0. The value is written back into the entity, so later binds of the
			// same entity keep whatever page it already holds.
			if (-1 == entity.currentPage) {
				entity.currentPage = "3".equals(entity.cardtype) ? 1: 0;
			}
			
			mCardViewHolder.bindData(entity);
			
		}
	}
	
	public CardViewHolder getCardViewHolder(String cardtype) {
		// A null cardtype makes this String switch throw NullPointerException. Types with no case,
		// such as "14", fall through to return null.
		switch (cardtype) {

		case "1":
			return new HorizontalScrollCardView(mContext, cardtype, mChildSize);

		case "2":
			// 一屏最多展示10个item
			int p = CardBoxUtil.getPageCount(mChildSize, 10);
			return new SimplePagerCardView(mContext, cardtype, p);

		case "3":
			return new AutoPagerCardView(mContext, cardtype, mChildSize);

		case "4":
			return new VerticalFlipperView(mContext, cardtype, mChildSize);

		case "5":
			return new HorizontalScrollCardView(mContext, cardtype, mChildSize);

		// 一行最多显示3个
		case "6":
			// Clamps the field itself, not a local, so mChildSize stays at 3 afterward: 5 becomes
			// 3, while 2 stays 2.
			if (mChildSize > 3) {
				mChildSize = 3;
			}
			return new SimpleGridCardView(mContext, cardtype, mChildSize);

		case "7":
			return new HorizontalScrollCardView(mContext, cardtype, mChildSize);

		case "8":
			return new SingleItemCardView(mContext);

		case "9":
			return new SimpleGridCardView(mContext, cardtype, mChildSize);

		case "10":
			return new SingleItemCardView(mContext);

		case "11":
			return new SimpleGridCardView(mContext, cardtype, mChildSize);

		case "12":
			return  new MoreGridCardView(mContext, cardtype, mChildSize);

		case "13":
			return new HorizontalScrollCardView(mContext, cardtype, mChildSize);

		case "15":
			return new GridLayoutCardView(mContext);

		case "16":
			return new Card16View(mContext);

		case "17":
			// Types "17" and "19" share Card17View and differ only in the int passed, 5 versus 4.
			return new Card17View(mContext,5);

		case "18":
			return new AdvertBannerView(mContext);

		case "19":
			return new Card17View(mContext,4);

		case "20":
			return new Card18View(mContext,5);
		}
		return null;
	}
}

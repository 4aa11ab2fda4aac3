/*
 * A holder for a card that shows only the first item of a BaseCardEntity. CardChildViewFactory
 * creates a child holder for the card type and binds it, and the child is placed in the content
 * LinearLayout with a 20 dp left margin. The top and bottom separator lines then take their types
 * from the entity's blank types.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

/**
 * 二、单独拉出一个Item栏目。
 * 在上下各插入横级后的整体View
 * 
 */
public class SingleItemCardView extends CardViewHolder {
	/**
	 * Kept for the factory calls and the dp-to-pixel conversion.
	 */
	private Context mContext;
	private CardItemViewListener mCardItemViewListener;

	public SingleItemCardView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_single_item_card_layout;
	}

	@Override
	public void bindLogicData(Object... data) {
		// Exactly one non-null argument is expected, and it must be a BaseCardEntity, or the cast
		// throws.
		if (data == null || data.length != 1 || data[0] == null){
			return;
		}
		BaseCardEntity baseCardEntity = (BaseCardEntity) data[0];

		//第一步：先插入child View
		if (baseCardEntity.data != null && baseCardEntity.data.size() >= 1) {
			// Only the first item is used. Any further items in the list are ignored.
			CardItemData cardItemData = baseCardEntity.data.get(0);
			addContent(cardItemData, baseCardEntity.cardtype);
		}

		// 第二步：在上下分别插入线
		initTopBottomLines(baseCardEntity);
	}

	private void addContent(CardItemData datam, String cardType) {
		if (datam == null || TextUtils.isEmpty(cardType)){
			return;
		}
		LinearLayout contentView = (LinearLayout) findView(R.id.single_item_card_content);
		CardChildViewFactory.getInstance();
		CardViewHolder holder = CardChildViewFactory.getItemCardView(mContext, cardType);
		// For an unknown card type no holder is returned, and the content from any earlier bind is
		// left in place.
		if (holder == null){
			return;
		}
		// The card's click listener and position are copied to the child, so clicks on the item
		// report this card's position.
		holder.setCardViewClickListener(getCardViewClickListener());
		holder.setPosition(getPosition());

		CardChildViewFactory.getInstance();
		// mCardItemViewListener is read at this point, so setCardItemViewListener must be called
		// before bindLogicData for the child to receive it.
		CardChildViewFactory.bindData(mContext, cardType, holder, datam, 0, mCardItemViewListener, getCardViewClickListener(),
				getPosition());
		// Clearing first keeps repeated binds from stacking several item views in the container.
		contentView.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenUtils.dpToPxInt(mContext, 20.0F);
		contentView.addView(holder.getCardView(),params);
	}

	//在Item的上下分别插入线
	private void initTopBottomLines(BaseCardEntity baseCardEntity) {
		LineCardView cardTopLine = (LineCardView) findView(R.id.card_top_line);
		LineCardView cardBottomLine = (LineCardView) findView(R.id.card_bottom_line);
		// The lines are configured even when the entity has no items, so the separators still
		// appear around an empty card.
		if (baseCardEntity != null) {
			cardTopLine.setLineType(baseCardEntity.topblanktype);
			cardBottomLine.setLineType(baseCardEntity.bottomblanktype);
		}
	}

	/**
	 * Takes effect only on the next bindLogicData, because the listener is handed to the child
	 * during binding.
	 */
	public void setCardItemViewListener(CardItemViewListener focusListener) {
		mCardItemViewListener = focusListener;
	}
}

/*
 * Shows one pager item of a card: an image loaded from the item's icon URL and a title, both taken
 * from a CellData passed to bindLogicData. Binding data equal to the last bound item does nothing.
 * A click goes to the Card18ItemListener with the child index, starts the item's scheme with the
 * card statistics when one is set, and reports the parent index to the card click listener.
 * setStatics must be called before binding, and setIndex before a click when an item listener is
 * set.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.bean.Card18Statics;
import com.calbedor.mainlib.business.cardbox.operate.bean.CellData;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card18ItemListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card18PagerAdapter;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerCard18ItemView extends ItemCardViewHolder{
	private AHPictureView image;
	private TextView mTitle;
	private CellData itemData=null;
	private Card18Statics statics;
	private Card18PagerAdapter attachAdapter;
	private FlexIndex mIndex;
	private Card18ItemListener mCardItemViewListener;
	private FGLinearLayout content;
	private static final int DEFAULT_WIDTH =40;
	private boolean mShowIndicator=false;
	public PagerCard18ItemView(Context context) {
		super(context, true,DEFAULT_WIDTH,DEFAULT_WIDTH);
	}

	public void setStatics(Card18Statics statics) {
		this.statics = statics;	
	}
	
	public void setAttachPagerAdapter(Card18PagerAdapter adapter){
		attachAdapter=adapter;	
	}
	
	/**
	 * On click, the child index goes to the item listener and the parent index to the card click
	 * listener.
	 */
	public void setIndex(FlexIndex index){
		mIndex=index;
		setTag(mIndex);
	}
	
	public void setCardItemViewListener(
			Card18ItemListener listener) {
		mCardItemViewListener = listener;
	}
	public void setShowIndicator(boolean show){
		mShowIndicator=show;
	}
	
	private CardViewHolder.OnCardViewClickListener mCardViewClickListener;
	@Override
	public void setCardViewClickListener(CardViewHolder.OnCardViewClickListener listener){
		mCardViewClickListener=listener;
	}
	
	@Override
	protected void setCustomView() {
		image = (AHPictureView) findViewById(R.id.pagercard_iv_image);
		mTitle = (TextView) findView(R.id.pagercard_tv_title);
		content= (FGLinearLayout) findViewById(R.id.pagercard_item);
	}
	
	public AHPictureView getImageView(){
		return image;
	}
	private void initContentLayout(CellData itemData) {
		if (itemData != null) {
			// Builds a JSON record with the icon URL, a fixed plugin name, the card tag as
			// operation type and the statics text as extjson; without a tag, both of those are
			// empty strings. statics must be set first, because it is read here.
			JSONObject obj=new JSONObject();
			try {
				obj.put("sourceurl", itemData.icon);
				obj.put("pluginname", "ahcardview");
				String tag = statics.getCardtag();
				if (tag != null) {
					tag = statics.getCardtag();
					obj.put("extjson", statics.toString());
				} else {
					tag = "";
					obj.put("extjson", "");
				}
				obj.put("operationtype", tag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
				ImageInfo info=new ImageInfo(obj.toString(),itemData.icon);
				Uri uri = itemData.icon != null ? Uri.parse(itemData.icon) : null;
				image.setPictureGifUrl(itemData.icon, true);
				
		}

		// 设置卡片文字
		if (!TextUtils.isEmpty(itemData.title)) {
			mTitle.setText(itemData.title);
		}

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
		mTitle.setLayoutParams(lp);
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_pagercard18itemview;
	}

	@Override
	public void bindLogicData(Object... obj) {
		// Accepts exactly one non-null CellData; any other arguments are ignored.
		if (obj != null && obj.length == 1 && obj[0] != null
				&& obj[0] instanceof CellData) {
			itemData=(CellData) obj[0];
			// mLastData is set before the layout is built, so a later equal item skips both the
			// layout and the listener setup.
			if (mLastData!=null&&mLastData.equals(itemData)){
				return;
			}
			initContentLayout(mLastData=itemData);
			if (itemData != null) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each step runs on its own: the item listener, the scheme start when the item
					// has one, and the card click listener when both it and mIndex are set.
					if (mCardItemViewListener != null) {
						mCardItemViewListener.onCardItemClick(mIndex.getCIndex(), v, itemData);
					}
					if (!TextUtils.isEmpty(itemData.getScheam())) {
						CardBoxUtil.startCard18Scheme(getContext(),itemData.getScheam(),statics);
					}
					if (mCardViewClickListener!=null&&mIndex!=null){
						mCardViewClickListener.onClick(mIndex.getPIndex());
					}
				}
			});	}
		}
	}
	
	private CellData mLastData;
}

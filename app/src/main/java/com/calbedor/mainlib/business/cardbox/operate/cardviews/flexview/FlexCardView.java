/*
 * Lays out one operation card as a header, a grid of items and top and bottom separator lines, all
 * driven by a BaseCardEntity. bindLogicData reads the column and row counts and an aspect ratio
 * from the entity, keeping earlier values when a field is empty. It then sets up the header,
 * builds a FlexCardAdapter for the grid and, for card content "2", sizes the grid itself. The
 * index set through setIndex becomes the adapter's parent index and is matched against FlexIndex
 * keys when updateItemRedDot applies the red-dot map. Header timer dismissals are passed on to an
 * outer TimeListener.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityFooterListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityFooterView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityHeaderView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.LineCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.TimeListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlexCardView extends CardViewHolder implements TimeListener,
		ActivityFooterListener {
	/**
	 * Margins are in dp; bindLogicData turns them into pixels for the current screen density.
	 */
	private static final int TOPMARGIN = 5;
	private static final int BOTTOMMARGIN = 5;
	private Context context;
	/**
	 * Position of this card; it is also used as the view tag and handed to the adapter as the
	 * parent index.
	 */
	private Integer index = 0;
	protected BaseCardEntity mBaseCardEntity;
	protected NestGridView mContentView;
	protected ActivityFooterView mFooterView;
	private BaseCardEntity mData = null;
	private int columnCount;
	private int rowCount;
	private float ratio;
	private int gridviewTopMargin, gridviewBottomMargin;
	private List<CardItemData> cardItemDataList;// 所有GridViewItem的数据
	/**flex item 或商户的业务item类型*/
	public final static String TYPE_FLEXITEM = "2";
	/**flex item 或商户的业务item类型*/
	public final static String TYPE_BUSINESSITEM = "1";
	/**头布局*/
	private ActivityHeaderView mHeaderView;
	private View mHeaderLine;
	/**各子项红点是否显示，以 FlexIndex 为键*/
	private HashMap<FlexIndex, Boolean> mItemRedDotData;

	/**
	 * Held apart from mBaseCardEntity: it changes only through setmData, never through
	 * bindLogicData.
	 */
	public BaseCardEntity getmData() {
		return mData;
	}

	public void setmData(BaseCardEntity mData) {
		this.mData = mData;
	}

	public FlexCardView(Context context, int rowConut, int columnCount,
			float radio) {
		super(context, "14", 0);
		this.context = context;
		this.columnCount = columnCount;
		this.rowCount = rowConut;
		this.ratio = radio;
		mItemRedDotData = new HashMap<>();
	}

	public FlexCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mItemRedDotData=new HashMap<>();
	}

	/**
	 * Call before bindLogicData, because initHeaderView and initItemViews copy the index into the
	 * header tag and the adapter.
	 */
	public void setIndex(Integer index) {
		this.index = index;
		this.setTag(index);
	}

	public Integer getIndex() {
		return index;
	}

	/**
	 * Returns the live map, not a copy; callers fill it and then call updateItemRedDot to apply
	 * it.
	 */
	public HashMap<FlexIndex, Boolean> getItemRedDotData() {
		return mItemRedDotData;
	}
	private CardItemViewListener mCardItemViewListener;
	private FlexCardViewHotDotListener mFlexHotDotListener;

	public void setCardItemViewListener(CardItemViewListener listener) {
		mCardItemViewListener = listener;
	}

	private ActivityHeaderListener mActivityHeaderListener;

	public void setActivityHeaderListener(
			ActivityHeaderListener activityHeaderListener) {
		this.mActivityHeaderListener = activityHeaderListener;
	}

	public void setFlexHotDotListener(FlexCardViewHotDotListener hotDotListener) {
		this.mFlexHotDotListener = hotDotListener;
	}

	@Override
	protected void setCustomView() {
		mContentView = (NestGridView) findView(R.id.grid_card_content);
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_grid_card_layout1;
	}

	@Override
	public void bindLogicData(Object... obj) {
		// Nothing is bound unless the first argument is present; it must be a BaseCardEntity or
		// the cast fails.
		if (obj == null || obj.length == 0 || obj[0] == null) {
			return;
		}
		mBaseCardEntity = (BaseCardEntity) obj[0];
		mHeaderView = (ActivityHeaderView) findView(R.id.grid_card_header);
		mHeaderView.setAttachView(this);
		mFooterView = (ActivityFooterView) findView(R.id.grid_card_footer);
		// Values from the entity override the constructor's; a non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(mBaseCardEntity.columncount)) {
			columnCount = Integer.parseInt(mBaseCardEntity.columncount);
		}

		if (!TextUtils.isEmpty(mBaseCardEntity.rowcount)) {
			rowCount = Integer.parseInt(mBaseCardEntity.rowcount);
		}

		// The ratio is width over height, e.g. widthweight "3" and heightweight "2" give 1.5;
		// initItemViews may still replace it from scaling.
		if (!TextUtils.isEmpty(mBaseCardEntity.widthweight)
				&& !TextUtils.isEmpty(mBaseCardEntity.heightweight)) {
			ratio = 1.0f * Integer.parseInt(mBaseCardEntity.widthweight)
					/ Integer.parseInt(mBaseCardEntity.heightweight);
		}
		gridviewTopMargin = ScreenUtils.dpToPxInt(getContext(), TOPMARGIN);
		gridviewBottomMargin = ScreenUtils.dpToPxInt(getContext(),
				BOTTOMMARGIN);

		mChildSize = mContentView.getChildCount();
		LinearLayout.LayoutParams childViewLayoutParams = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		mContentView.setLayoutParams(childViewLayoutParams);
		// Order matters: the counts and ratio above must be set before the header checks
		// columnCount and initItemViews builds the adapter and sizes the grid.
		initHeaderView();
		initItemViews();
		initFooterView();
		initTopBottomLines();
	}

	/**
	 * update item red dot hot
	 */
	public void updateItemRedDot() {
		// Runs only for card content "1" and needs bindLogicData to have set mBaseCardEntity. For
		// each key whose parent index equals this card's index, the child at the key's child index
		// gets showBubble with the stored flag; with index 2, key (2,3) mapped to true shows the
		// bubble on child 3, while key (1,3) is skipped.
		if (!TextUtils.isEmpty(mBaseCardEntity.cardcontent)&&mBaseCardEntity.cardcontent.equals("1")){
			for (FlexIndex tmpItemRedDotIndex:mItemRedDotData.keySet()){
				// index is an Integer, so this compares by unboxing, not by reference.
				if (index==tmpItemRedDotIndex.getPIndex()){
						for (int i = 0; i < mContentView.getChildCount(); i++) {
							if (i == tmpItemRedDotIndex.getCIndex()) {
								BusinessCardItemView cardItemView = (BusinessCardItemView) mContentView.getChildAt(i);
								if (cardItemView != null) {
									cardItemView.showBubble(mItemRedDotData.get(tmpItemRedDotIndex));
								}
							}
						}

				}
			}


		}

	}

	private void initTopBottomLines() {
		LineCardView mTopLine = (LineCardView) findView(R.id.card_top_line);
		LineCardView mBottomLine = (LineCardView) findView(R.id.card_bottom_line);
		if (mBaseCardEntity != null) {
			mTopLine.setLineType(mBaseCardEntity.topblanktype);
			mBottomLine.setLineType(mBaseCardEntity.bottomblanktype);
		}
	}

	private void initHeaderView() {
		mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
		mHeaderView.setTag(index);
		mHeaderView.setHeaderHotDotListener(mFlexHotDotListener);
		mHeaderView.setTimeListener(this);
		mHeaderView.bindData(mBaseCardEntity);
		// The header shows only for a non-empty title on a grid with other than one column.
		if (!TextUtils.isEmpty(mBaseCardEntity.title) && columnCount != 1) {
			mHeaderView.setVisibility(View.VISIBLE);
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	private void initItemViews() {
		if (mBaseCardEntity == null) {
			return;
		}

		// With no item list, the grid gets no adapter and keeps its height.
		cardItemDataList = mBaseCardEntity.data;
		if (cardItemDataList == null) {
			return;
		}
		mHeaderLine=findView(R.id.card_header_line);
		mContentView.setNumColumns(columnCount);

		// Four or more columns show the line under the header; the grid divider is turned on in
		// both cases.
		if (columnCount >= 4) {
			mContentView.setShowDivide(true);
			mHeaderLine.setVisibility(View.VISIBLE);
		}else{
			mContentView.setShowDivide(true);
			mHeaderLine.setVisibility(View.GONE);
		}
		// 不可展开时最多显示12个
		if (!mBaseCardEntity.iscanextend&&cardItemDataList.size() > 12) {
			// subList returns a view backed by the entity's list rather than a copy.
			cardItemDataList = cardItemDataList.subList(0,
					12);
		}
		// 卡片类型
		int cardStyle = 0;
		// The numeric card content becomes the adapter's style, which defaults to 0 when the field
		// is absent.
		if (!TextUtils.isEmpty(mBaseCardEntity.cardcontent)) {
			cardStyle = Integer.parseInt(mBaseCardEntity.cardcontent);
		}
		// A scaling of "w:h" with two digit-only parts overrides the ratio, e.g. "16:9" gives
		// about 1.78.
		if (!TextUtils.isEmpty(mBaseCardEntity.scaling)) {
			String wh[] = mBaseCardEntity.scaling.split(":");
			if (wh.length == 2 && !TextUtils.isEmpty(wh[0]) && isNumeric(wh[0]) && isNumeric(wh[1])) {
				ratio = Integer.parseInt(wh[0]) * 1.0f
						/ Integer.parseInt(wh[1]);
			}
		}
		FlexCardAdapter cardAdapter = new FlexCardAdapter(mContext,
				cardItemDataList, columnCount, ratio, this, cardStyle);
		cardAdapter.setPIndex(index);
		if (mCardItemViewListener != null) {
			cardAdapter.setCardItemViewListener(mCardItemViewListener);
		}
		cardAdapter.setFlexHotDotListener(mFlexHotDotListener);
		mContentView.setAdapter(cardAdapter);
		// 设置GRIDVIEW高度
		setGridViewHeight(mContentView);
	}

	/**
	 * 设置GridView高度
	 * 
	 */
	public void setGridViewHeight(GridView gridView) {
		// Returns without change when bindLogicData found no item list.
		if(cardItemDataList == null){
			return ;
		}
		// 列数
		int numColumns = columnCount;
		int itemHeight = 0;
		int totalHeight = 0;
		int itemCount = cardItemDataList.size();
		// Rows round up: 7 items in 4 columns leave remainder 3, so 2 rows. columnCount must be
		// above zero, as this remainder is taken before any zero check.
		int remainder = itemCount % numColumns;
		// 行数
		int numLines = remainder > 0 ? itemCount / numColumns + 1 : itemCount
				/ numColumns;
		// Only content "2" gets an explicit height of rows × (screen width / columns / ratio): a
		// 1080 px screen with 4 columns and ratio 1.5 gives 270 px items, 180 px rows and 360 px
		// for 2 rows. Other types keep the layout's height.
		if (!TextUtils.isEmpty(mBaseCardEntity.cardcontent)
				&& mBaseCardEntity.cardcontent.equals("2")) {
			int screenWidth = ScreenUtils.getScreenWidth(context);
			int itemWidth = 0;
			if (numColumns != 0) {
				itemWidth = screenWidth / numColumns;
			}
			// A zero ratio leaves the item height, and so the grid height, at 0.
			if (ratio != 0) {
				itemHeight = (int) (itemWidth / ratio);
			}
			for (int i = 0; i < numLines; i++) {
				totalHeight += itemHeight;
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight;
			gridView.setLayoutParams(params);
		}

	}

	/**
	 * 定时消失后触发
	 */
	@Override
	public void onTimeDismiss(BaseCardEntity baseCardEntity) {
		// The outer listener hears first. The header is then shown again under the
		// title-and-columns rule, but it is hidden when its leftShow is false, since that check
		// runs last.
		if (mTimeListener != null) {
			mTimeListener.onTimeDismiss(baseCardEntity);
		}
		if (null != mHeaderView && !TextUtils.isEmpty(mBaseCardEntity.title) && columnCount != 1) {
			mHeaderView.setVisibility(View.VISIBLE);
		}
		if (null != mHeaderView && !mHeaderView.leftShow) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	private boolean isNumeric(String str) {
		// Accepts only ASCII digits, so signs, spaces and decimal points make the value
		// non-numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	private void initFooterView() {

	}

	/**
	 * Outer listener that onTimeDismiss forwards to.
	 */
	private TimeListener mTimeListener;

	public void setTimeListener(TimeListener timeListener) {
		mTimeListener = timeListener;
	}

	@Override
	public void onFooterMoreClick() {
	}

	@Override
	public void onFooterOtherClick() {
	}
}

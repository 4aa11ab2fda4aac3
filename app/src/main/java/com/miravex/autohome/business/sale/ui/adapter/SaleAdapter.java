/*
 * Binds a list of SaleSpecEntity price-drop records to list rows. Each row shows the dealer price,
 * the suggested price and the drop between them, plus dealer details and three action buttons. The
 * constructor reads the stored location once and caches skin colors through resetDrawable. getView
 * then picks one of two layouts from mSaleRankFrom alone and fills it through setInitPublicData
 * and setPublicView. The adapter is the click listener for every button; each button carries its
 * row's entity as a tag, which onClick reads to place a call, open OwnerSubDetailActivity or open
 * SaleSubActivity. Each action also logs counts and events whose labels depend on from and, when
 * mSaleRankFrom is 3, on mSaleDetailFrom.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.business.sale.bean.SaleSpecEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 降价车源列表
 */
public class SaleAdapter extends ArrayListAdapter<SaleSpecEntity> implements
		View.OnClickListener {

	/**
	 * Compared against "SaleDetailFragment", "SeriesOverViewFragment" and "SpecMainActivity". Any
	 * other value, including the empty default, takes the plain sale-list branch in every choice
	 * below.
	 */
	private String from = "";
	/**2：使用经销商布局 3：来自降价详情*/
	private int mSaleRankFrom = 0;
	/**
	 * Skin colors cached by resetDrawable and read on every bind. They change only when
	 * resetDrawable runs again, so rows drawn after a skin change keep old colors until it does.
	 */
	private int mColor01, mColor02, mColor11, mColor06, mColor07;
	private int mBgcolor32, mBgColor04;
	/**
	 * Set on the image view before each setImageUrl call, replacing whatever a recycled row was
	 * showing.
	 */
	private Drawable mImageDrawable;
	/**
	 * Stored as passed to setDistanceGone: true keeps the distance label eligible to show, and
	 * false hides it on every row.
	 */
	private boolean isShowDistance = true;
	/**
	 * When true, getCount caps the list at one row. getView still indexes mList by position, so
	 * only row 0 is ever bound.
	 */
	private boolean isSingleCount;
	/**0：降价详情 1：车系降价详情 2：车型降价详情*/
	private int mSaleDetailFrom = 0;

	/**
	 * Calls notifyDataSetChanged so the list shrinks to one row or grows back right away.
	 */
	public void setSingleCount(boolean isSingleCount) {
		this.isSingleCount = isSingleCount;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged. mSaleDetailFrom is read only in onClick, so no row needs
	 * redrawing when it changes.
	 */
	public void setDetailFrom(int from) {
		this.mSaleDetailFrom = from;
	}

	/**
	 * Redraws all rows so setPublicView re-evaluates the distance label under the new flag.
	 */
	public void setDistanceGone(boolean isShow) {
		this.isShowDistance = isShow;
		notifyDataSetChanged();
	}
	/**
	 * Device location read once in the constructor. A value of 0 in either field makes
	 * setPublicView treat the location as unknown and hide every distance.
	 */
	private double mLatitude;
	private double mLongitude;

	/**
	 * theFrom and saleRankFrom are fixed for the adapter's life; nothing else assigns them.
	 * Double.valueOf throws if the stored location string is null or not numeric, so the
	 * constructor depends on SpHelper holding parseable values.
	 */
	public SaleAdapter(Activity context, String theFrom, int saleRankFrom) {
		super(context);
		from = theFrom;
		mSaleRankFrom = saleRankFrom;
		// Must run before the first getView, because binding reads the cached colors and drawable
		// without checking them.
		resetDrawable();
		mLatitude = Double.valueOf(SpHelper.getLocalLa());
		mLongitude = Double.valueOf(SpHelper.getLocalLo());
	}

	@Override
	public int getCount() {
		// When isSingleCount is set, the list shows at most the first row of mList.
		return isSingleCount ? Math.min(1, mList.size()) : mList.size();
	}

	/**
	 * Re-reads the placeholder drawable and seven colors from the skin. It does not redraw rows; a
	 * caller changing skins must also refresh the list for the new values to appear.
	 */
	public void resetDrawable() {
		mImageDrawable = SkinsUtil.getDrawable(mContext, "logo_180_136");
		mColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mColor06 = SkinsUtil.getColor(mContext, "textcolor06");
		mColor07 = SkinsUtil.getColor(mContext, "textcolor07");
		mColor11 = SkinsUtil.getColor(mContext, "textcolor11");
		mBgcolor32 = SkinsUtil.getColor(mContext, "bgcolor32");
		mBgColor04 = SkinsUtil.getColor(mContext, "bgcolor04");
	}

	/**
	 * Two types, matching the two values getItemViewType can return. This lets the list recycle
	 * spec-layout and dealer-layout views separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Depends only on mSaleRankFrom, so every row in one adapter has the same type. A value of 2
	 * selects the dealer layout (type 1); any other value selects the spec layout (type 0).
	 */
	@Override
	public int getItemViewType(int position) {
		return mSaleRankFrom == 2 ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SpecViewHolder holder = null;
		DealerViewHolder dealerHolder = null;
		// Storing the row index on the entity lets onClick report it later as a one-based rowid.
		// For example, the third row is position 2 and is reported as "3".
		final SaleSpecEntity saleSeriesEntity = mList.get(position);
		saleSeriesEntity.setPosition(position);
		// Inflates with a null parent, so the row's root layout params from XML are not applied
		// against the list.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.sale_ranking_item_layout, null);
				holder = new SpecViewHolder();
				holder.item_top = (RelativeLayout) view
						.findViewById(R.id.sale_ranking_item_top);
				holder.img = (RemoteImageView) view
						.findViewById(R.id.sale_ranking_item_img);
				holder.tvCarName = (TextView) view
						.findViewById(R.id.sale_ranking_item_carName);
				holder.tvCurrentPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_now_price);
				holder.tvDropPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_drop_price);
				holder.tvOriginalPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_original_price);
				holder.rlDealerContent = (RelativeLayout) view
						.findViewById(R.id.sale_ranking_item_content_rl);
				holder.tvDealerCity = (TextView) view
						.findViewById(R.id.sale_ranking_item_city_txt);
				holder.tvDealerName = (TextView) view
						.findViewById(R.id.sale_ranking_item_dealer_name_txt);
				holder.tvDistance = (TextView) view
						.findViewById(R.id.sale_ranking_item_distance_txt);
				holder.tvRange = (TextView) view
						.findViewById(R.id.sale_ranking_item_range_txt);
				holder.tvInventoryState = (TextView) view
						.findViewById(R.id.sale_ranking_item_inventory_txt);
				holder.btnPhone = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_phone);
				// Saves the button's label from the layout. setPublicView restores it when a
				// recycled row that showed the 24h span is rebound to a dealer without it.
				holder.phoneText = holder.btnPhone.getText();
				// One listener serves every button in both layouts; onClick tells them apart by
				// view id.
				holder.btnPhone.setOnClickListener(SaleAdapter.this);
				holder.btnBuyCar = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_buy_car);
				holder.btnBuyCar.setOnClickListener(SaleAdapter.this);
				holder.btnInquiry = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_inquiry);
				holder.btnInquiry.setOnClickListener(SaleAdapter.this);
				holder.sale_ranking_item_seg = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg);
				holder.sale_ranking_item_seg_1 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg_1);
				holder.sale_ranking_item_seg_2 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg_2);
				holder.sale_ranking_item_seg1 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg1);
				// The holder rides on the view as its tag so the reuse path below can skip the
				// findViewById lookups.
				view.setTag(holder);
				break;
			case 1:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.sale_ranking_dealer_item_layout, null);
				dealerHolder = new DealerViewHolder();
				dealerHolder.item_top = (RelativeLayout) view
						.findViewById(R.id.sale_ranking_item_top);
				dealerHolder.tvDealerShortName = (TextView) view
						.findViewById(R.id.sale_ranking_item_dealer_name);
				dealerHolder.tvDealerAddress = (TextView) view
						.findViewById(R.id.sale_ranking_item_dealer_address);
				dealerHolder.tvCurrentPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_now_price);
				dealerHolder.tvDropPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_drop_price);
				dealerHolder.tvOriginalPrice = (TextView) view
						.findViewById(R.id.sale_ranking_item_original_price);
				dealerHolder.rlDealerContent = (RelativeLayout) view
						.findViewById(R.id.sale_ranking_item_content_rl);
				dealerHolder.tvDealerCity = (TextView) view
						.findViewById(R.id.sale_ranking_item_city_txt);
				dealerHolder.tvDealerName = (TextView) view
						.findViewById(R.id.sale_ranking_item_dealer_name_txt);
				dealerHolder.tvDistance = (TextView) view
						.findViewById(R.id.sale_ranking_item_distance_txt);
				dealerHolder.tvRange = (TextView) view
						.findViewById(R.id.sale_ranking_item_range_txt);
				dealerHolder.tvInventoryState = (TextView) view
						.findViewById(R.id.sale_ranking_item_inventory_txt);
				dealerHolder.btnPhone = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_phone);
				dealerHolder.phoneText = dealerHolder.btnPhone.getText();
				dealerHolder.btnPhone.setOnClickListener(SaleAdapter.this);
				dealerHolder.btnBuyCar = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_buy_car);
				dealerHolder.btnBuyCar.setOnClickListener(SaleAdapter.this);
				dealerHolder.btnInquiry = (TextView) view
						.findViewById(R.id.sale_ranking_item_btn_inquiry);
				dealerHolder.btnInquiry.setOnClickListener(SaleAdapter.this);
				dealerHolder.sale_ranking_item_seg = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg);
				dealerHolder.sale_ranking_item_seg_1 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg_1);
				dealerHolder.sale_ranking_item_seg_2 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg_2);
				dealerHolder.sale_ranking_item_seg1 = (TextView) view
						.findViewById(R.id.sale_ranking_item_seg1);
				view.setTag(dealerHolder);
				break;
			}
		} else {
			// Reuse path: the cast is correct because the list only hands back a convertView
			// inflated for the same view type.
			switch (getItemViewType(position)) {
			case 0:
				holder = (SpecViewHolder) view.getTag();
				break;
			case 1:
				dealerHolder = (DealerViewHolder) view.getTag();
				break;
			}
		}
		// Reapplied on every bind, not only at inflation, so recycled rows pick up the current
		// skin's selector.
		view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"main_selector"));
		switch (getItemViewType(position)) {
		case 0:
			holder.tvCarName.setTextColor(mColor06);
			holder.img.setImageDrawable(mImageDrawable);
			holder.img.setImageUrl(saleSeriesEntity.getPicUrl());
			// Inside the sale detail screen only the spec name is shown. Elsewhere the series name
			// is prefixed with a space, so series "Series A" and spec "1.5T Deluxe" read "Series A
			// 1.5T Deluxe".
			if ("SaleDetailFragment".equals(from)) {
				holder.tvCarName.setText(saleSeriesEntity.getName());
			}else {
				holder.tvCarName.setText(saleSeriesEntity.getSeriesName()+" "+
					saleSeriesEntity.getName());
			}
			setInitPublicData(saleSeriesEntity, holder.item_top,
					holder.tvCurrentPrice, holder.tvOriginalPrice,
					holder.tvDropPrice);
			setPublicView(saleSeriesEntity, holder);
			break;
		case 1:
			// Dealer layout: the dealer's short name and address take the place of the picture and
			// car name used by the spec layout.
			dealerHolder.tvDealerShortName.setTextColor(mColor06);
			dealerHolder.tvDealerAddress.setTextColor(mColor01);
			// Without a dealer, the name and address are cleared; setPublicView hides the distance.
			final SaleDealerEntity dealerEntity = saleSeriesEntity.getDealer();
			if (dealerEntity != null) {
				dealerHolder.tvDealerShortName
						.setText(dealerEntity.getShortName());
				dealerHolder.tvDealerAddress.setText(dealerEntity.getAddress());
			} else {
				dealerHolder.tvDealerShortName.setText("");
				dealerHolder.tvDealerAddress.setText("");
			}
			setInitPublicData(saleSeriesEntity, dealerHolder.item_top,
					dealerHolder.tvCurrentPrice, dealerHolder.tvOriginalPrice,
					dealerHolder.tvDropPrice);
			setPublicView(saleSeriesEntity, dealerHolder);

			break;
		}
		return view;
	}

	/**
	 * 设定item的左上公共样式：原价、现价、降价
	 *
	 * @param saleSeriesEntity
	 * @param item_top
	 * @param tvCurrentPrice
	 * @param tvOriginalPrice
	 * @param tvDropPrice
	 */
	private void setInitPublicData(SaleSpecEntity saleSeriesEntity,
			RelativeLayout item_top, TextView tvCurrentPrice,
			TextView tvOriginalPrice, TextView tvDropPrice) {
		// A null price makes Double.parseDouble throw NullPointerException, not
		// NumberFormatException. The outer catch takes it and clears the three price texts.
		try {
			// The outer try covers only NullPointerException. A NumberFormatException from parsing
			// is caught by the inner try, so the texts are still set.
			item_top.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
					"bg_list_item"));
			tvCurrentPrice.setTextColor(mColor07);
			tvDropPrice.setTextColor(mColor11);
			tvOriginalPrice.setTextColor(mColor01);
			// setFlags replaces every flag on the paint, including anti-aliasing.
			// setAntiAlias(true) must follow it, or the struck-through original price would render
			// jagged.
			Paint paint = tvOriginalPrice.getPaint();
			paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			paint.setAntiAlias(true);
			String dealerPrice = saleSeriesEntity.getDealerPrice();
			String suggestPrice = saleSeriesEntity.getSuggestPrice();
			// Stays 0 when either price fails to parse, so the row then reads 降0.00万. With suggest
			// "15.98" and dealer "13.5" the drop is 2.48 and the label reads 降2.48万.
			double dropPrice = 0;
			try {
				dropPrice = Double.parseDouble(suggestPrice)
						- Double.parseDouble(dealerPrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String dropPriceFormat = String.format("%.2f", dropPrice);
			tvDropPrice.setText("降" + dropPriceFormat + "万");
			// The dealer price is shown as received, with only 万 appended; it is not reformatted
			// to two decimals like the drop.
			tvCurrentPrice.setText(dealerPrice + "万");
			tvOriginalPrice.setText(String.format("%s万", suggestPrice));
		} catch (NullPointerException e) {
			e.printStackTrace();
			tvDropPrice.setText("");
			tvCurrentPrice.setText("");
			tvOriginalPrice.setText("");
		}
	}

	/**
	 * item其它抽出的公共样式
	 *
	 * @param saleSeriesEntity
	 * @param holder
	 */
	private void setPublicView(SaleSpecEntity saleSeriesEntity,
			PublicViewHolder holder) {
		// The three buttons get fresh backgrounds on each bind, so a skin change also reaches
		// recycled rows.
		holder.btnPhone.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.btnBuyCar.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.btnInquiry.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		// On the sale detail screen the whole dealer block is hidden. The dealer fields are still
		// filled below, but they stay invisible.
		if ("SaleDetailFragment".equals(from)) {
			holder.rlDealerContent.setVisibility(View.GONE);
		} else {
			holder.rlDealerContent.setVisibility(View.VISIBLE);
			holder.tvDealerCity.setBackgroundColor(mBgcolor32);
			holder.tvDealerName.setBackgroundColor(mBgcolor32);
			holder.tvRange.setBackgroundColor(mBgcolor32);
			holder.tvInventoryState.setBackgroundColor(mBgcolor32);
			holder.tvDealerCity.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor03"));
			holder.tvDealerName.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor03"));
			holder.tvRange.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor03"));
			holder.tvInventoryState.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor03"));
		}
		holder.btnPhone.setTextColor(mColor02);
		holder.btnBuyCar.setTextColor(mColor02);
		holder.btnInquiry.setTextColor(mColor02);
		holder.sale_ranking_item_seg.setBackgroundColor(mBgColor04);
		holder.sale_ranking_item_seg_1.setBackgroundColor(mBgColor04);
		holder.sale_ranking_item_seg_2.setBackgroundColor(mBgColor04);
		holder.sale_ranking_item_seg1.setBackgroundColor(mBgColor04);
		// Each button carries the row's entity. onClick depends on this tag being set on every
		// bind, since a recycled button would otherwise act on a previous row.
		holder.btnPhone.setTag(saleSeriesEntity);
		holder.btnBuyCar.setTag(saleSeriesEntity);
		holder.btnInquiry.setTag(saleSeriesEntity);
		// The buy-car button is enabled only when a dealer price exists, which matches the
		// emptiness check onClick repeats before parsing.
		String dealerPrice = saleSeriesEntity.getDealerPrice();
		if (!TextUtils.isEmpty(dealerPrice)) {
			holder.btnBuyCar.setEnabled(true);
			holder.btnBuyCar.setTextColor(mContext.getResources().getColor(
					R.color.journalism_light_blue));
			holder.btnBuyCar.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(R.drawable.ic_car), null, null,
					null);
		} else {
			holder.btnBuyCar.setEnabled(false);
			holder.btnBuyCar.setTextColor(SkinsUtil.getColor(mContext,
					"textcolor01"));
			holder.btnBuyCar
					.setCompoundDrawablesWithIntrinsicBounds(mContext
							.getResources().getDrawable(
									R.drawable.ic_car_disable), null, null,
							null);
		}
		final SaleDealerEntity dealerEntity = saleSeriesEntity.getDealer();
		if (dealerEntity != null) {
			String strCity = dealerEntity.getCity();
			// Visibility is set to GONE here but never back to VISIBLE. This stays consistent only
			// because mSaleRankFrom does not change after construction. Value 3 and any other
			// value fall to default and leave the texts as they were.
			switch (mSaleRankFrom) {
			case 0:
				holder.tvDealerCity.setText(strCity);				
				holder.tvDealerName.setText(dealerEntity.getShortName());
				break;
			case 1:
				holder.tvDealerName.setText(dealerEntity.getShortName());
				holder.tvDealerCity.setVisibility(View.GONE);
				break;
			case 2:
				holder.tvDealerCity.setVisibility(View.GONE);
				holder.tvDealerName.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			String lat = dealerEntity.getLat();
			String lon = dealerEntity.getLon();
			// Distance shows only if the flag allows it, the device location is non-zero and the
			// dealer has both coordinates. Each failed check hides the label, so a recycled row
			// never keeps an old distance.
			if (isShowDistance) {
				if (mLatitude != 0 && mLongitude != 0
						&& !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
					// A result of -1 hides the label. Otherwise the value is divided by 1000 and
					// cast to int, truncating, so 15800 becomes 15 and the text reads 距离15km.
					double distance = AHMapLocationFactory.GetLatDistance(
							Double.parseDouble(lat), Double.parseDouble(lon),
							mLatitude, mLongitude);
					if (distance != -1) {
						int dis = (int) (distance / 1000);
						holder.tvDistance.setVisibility(View.VISIBLE);
						holder.tvDistance
								.setText(String.format("距离%skm", dis));
						holder.tvDistance.setTextColor(SkinsUtil.getColor(
								mContext, "textcolor03"));
						holder.tvDistance.setBackgroundColor(mBgcolor32);
					} else {
						holder.tvDistance.setVisibility(View.GONE);
					}
				} else {
					holder.tvDistance.setVisibility(View.GONE);
				}
			} else {
				holder.tvDistance.setVisibility(View.GONE);
			}
			// Dealers flagged 24h get a spanned label. Others get the saved layout text back,
			// which undoes the span on a recycled button.
			if (dealerEntity.isIs24hr()) {
				SpannableString msp = new SpannableString("立即拨打24h");
				// Shrinks characters 4 to 6, the "24h" part, to 8 dp; the true argument makes the
				// size dip rather than pixels. Other dealers get the layout's own text back.
				msp.setSpan(new AbsoluteSizeSpan(8, true), 4, 7,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.btnPhone.setText(msp);
			} else {
				holder.btnPhone.setText(holder.phoneText);
			}
		} else {
			// Without a dealer, the texts are cleared and distance is hidden. The phone button
			// keeps whatever label it had, and onClick ignores presses on it.
			holder.tvDealerCity.setText("");
			holder.tvDealerName.setText("");
			holder.tvDistance.setVisibility(View.GONE);
		}
		// The order range label shows only when the entity has a non-empty value and is hidden
		// otherwise.
		if (!TextUtils.isEmpty(saleSeriesEntity.getOrderrange())) {
			holder.tvRange.setText(saleSeriesEntity.getOrderrange());
			holder.tvRange.setVisibility(View.VISIBLE);
		} else {
			holder.tvRange.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every view registered with this listener is a button tagged with its row's entity in
		// setPublicView, so the cast holds for the three handled ids.
		final SaleSpecEntity saleSeriesEntity = (SaleSpecEntity) v.getTag();
		switch (v.getId()) {
		case R.id.sale_ranking_item_btn_phone:
			// With no dealer there is no number to call, so no dialog opens and no event is
			// logged.
			if (saleSeriesEntity.getDealer() == null) {
				break;
			}
			// The source label is chosen the same four ways as elsewhere. Detail screens split
			// further by mSaleDetailFrom; otherwise the series list, the spec list, or the general
			// list branch applies. An mSaleDetailFrom outside 0 to 2 logs nothing here.
			if (mSaleRankFrom == 3) {
				switch (mSaleDetailFrom) {
				case 0:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"电话来源-降价详情");
					UmsAnalytics.postEventWithParams(
							"market_clue_phone_root_sale_detail",
							generatePVEventForCall(saleSeriesEntity.getDealer()
									.getPhone(), saleSeriesEntity.getDealer()
									.getDealerId(), saleSeriesEntity
									.getSeriesId(), saleSeriesEntity
									.getSpecId(), (saleSeriesEntity
									.getPosition() + 1) + ""));
					break;
				case 1:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"电话来源-车系降价详情");
					UmsAnalytics
							.postEventWithParams(
									"market_clue_phone_root_series_sale_detail",
									generatePVEventForCall(saleSeriesEntity
											.getDealer().getPhone(),
											saleSeriesEntity.getDealer()
													.getDealerId(),
											saleSeriesEntity.getSeriesId(),
											saleSeriesEntity.getSpecId(),
											(saleSeriesEntity.getPosition() + 1)
													+ ""));
					break;
				case 2:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"电话来源-车型降价详情");
					UmsAnalytics
							.postEventWithParams(
									"market_clue_phone_root_spec_sale_detail",
									generatePVEventForCall(saleSeriesEntity
											.getDealer().getPhone(),
											saleSeriesEntity.getDealer()
													.getDealerId(),
											saleSeriesEntity.getSeriesId(),
											saleSeriesEntity.getSpecId(),
											(saleSeriesEntity.getPosition() + 1)
													+ ""));
					break;
				}
			} else if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v400_other_saleKey",
						"电话来源-车系降价列表");
				UmsAnalytics.postEventWithParams(
						"market_clue_phone_root_series_sale_list",
						generatePVEventForCall(saleSeriesEntity.getDealer()
								.getPhone(), saleSeriesEntity.getDealer()
								.getDealerId(), saleSeriesEntity.getSeriesId(),
								saleSeriesEntity.getSpecId(), (saleSeriesEntity
										.getPosition() + 1) + ""));
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v400_other_saleKey",
						"电话来源-车型降价列表");
				UmsAnalytics.postEventWithParams(
						"market_clue_phone_root_spec_sale_list",
						generatePVEventForCall(saleSeriesEntity.getDealer()
								.getPhone(), saleSeriesEntity.getDealer()
								.getDealerId(), saleSeriesEntity.getSeriesId(),
								saleSeriesEntity.getSpecId(), (saleSeriesEntity
										.getPosition() + 1) + ""));
			} else {
				UMengConstants
						.addUMengCount("v400_other_saleKey", "电话来源-降价列表");
				UmsAnalytics.postEventWithParams(
						"market_clue_phone_root_sale_list",
						generatePVEventForCall(saleSeriesEntity.getDealer()
								.getPhone(), saleSeriesEntity.getDealer()
								.getDealerId(), saleSeriesEntity.getSeriesId(),
								saleSeriesEntity.getSpecId(), (saleSeriesEntity
										.getPosition() + 1) + ""));
			}
			// Built before the dialog so the positive button's listener can capture it as a final
			// local.
			final String phoneNumber = "tel://"
					+ saleSeriesEntity.getDealer().getPhone();
			AlertDialog.Builder builder;
			// From SDK 11 the builder is given a theme resource id; older versions use the
			// context's default dialog theme.
			if (Build.VERSION.SDK_INT >= 11) {
				builder = new AlertDialog.Builder(mContext,
						2131296294);
			} else {
				builder = new AlertDialog.Builder(mContext);
			}
			builder.setMessage(saleSeriesEntity.getDealer().getPhone())
					.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// ACTION_CALL dials directly. If the call permission is
									// missing, the SecurityException branch falls back to
									// ACTION_DIAL, which only opens the dialer with the number
									// filled in. Any other failure is logged and starts nothing.
									try {
										Intent dial = new Intent(
												Intent.ACTION_CALL);
										dial.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										dial.setData(Uri.parse(phoneNumber));
										mContext.startActivity(dial);
									} catch (SecurityException e) {
										mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Confirmation events are posted after either intent path,
									// mirroring the branches taken when the dialog opened but with
									// "twice" event names and labels.
									if (mSaleRankFrom == 3) {
										switch (mSaleDetailFrom) {
										case 0:
											UMengConstants
													.addUMengCount(
															"v400_other_saleKey",
															"电话二次确认来源-降价详情");
											UmsAnalytics
													.postEventWithParams(
															"market_clue_phone_twice_root_sale_detail",
															generatePVEventForCall(
																	saleSeriesEntity
																			.getDealer()
																			.getPhone(),
																	saleSeriesEntity
																			.getDealer()
																			.getDealerId(),
																	saleSeriesEntity
																			.getSeriesId(),
																	saleSeriesEntity
																			.getSpecId(),
																	(saleSeriesEntity
																			.getPosition() + 1)
																			+ ""));
											break;
										case 1:
											UMengConstants
													.addUMengCount(
															"v400_other_saleKey",
															"电话二次确认来源-车系降价详情");
											UmsAnalytics
													.postEventWithParams(
															"market_clue_phone_twice_root_series_sale_detail",
															generatePVEventForCall(
																	saleSeriesEntity
																			.getDealer()
																			.getPhone(),
																	saleSeriesEntity
																			.getDealer()
																			.getDealerId(),
																	saleSeriesEntity
																			.getSeriesId(),
																	saleSeriesEntity
																			.getSpecId(),
																	(saleSeriesEntity
																			.getPosition() + 1)
																			+ ""));
											break;
										case 2:
											UMengConstants
													.addUMengCount(
															"v400_other_saleKey",
															"电话二次确认来源-车型降价详情");
											UmsAnalytics
													.postEventWithParams(
															"market_clue_phone_twice_root_spec_sale_detail",
															generatePVEventForCall(
																	saleSeriesEntity
																			.getDealer()
																			.getPhone(),
																	saleSeriesEntity
																			.getDealer()
																			.getDealerId(),
																	saleSeriesEntity
																			.getSeriesId(),
																	saleSeriesEntity
																			.getSpecId(),
																	(saleSeriesEntity
																			.getPosition() + 1)
																			+ ""));
											break;
										}
									} else if ("SeriesOverViewFragment"
											.equals(from)) {
										UMengConstants
												.addUMengCount(
														"v400_other_saleKey",
														"电话二次确认来源-车系降价列表");
										UmsAnalytics
												.postEventWithParams(
														"market_clue_phone_twice_root_series_sale_list",
														generatePVEventForCall(
																saleSeriesEntity
																		.getDealer()
																		.getPhone(),
																saleSeriesEntity
																		.getDealer()
																		.getDealerId(),
																saleSeriesEntity
																		.getSeriesId(),
																saleSeriesEntity
																		.getSpecId(),
																(saleSeriesEntity
																		.getPosition() + 1)
																		+ ""));
									} else if ("SpecMainActivity"
											.equals(from)) {
										UMengConstants
												.addUMengCount(
														"v400_other_saleKey",
														"电话二次确认来源-车型降价列表");
										UmsAnalytics
												.postEventWithParams(
														"market_clue_phone_twice_root_spec_sale_list",
														generatePVEventForCall(
																saleSeriesEntity
																		.getDealer()
																		.getPhone(),
																saleSeriesEntity
																		.getDealer()
																		.getDealerId(),
																saleSeriesEntity
																		.getSeriesId(),
																saleSeriesEntity
																		.getSpecId(),
																(saleSeriesEntity
																		.getPosition() + 1)
																		+ ""));
									} else {
										UMengConstants
												.addUMengCount(
														"v400_other_saleKey",
														"电话二次确认来源-降价列表");
										UmsAnalytics
												.postEventWithParams(
														"market_clue_phone_twice_root_sale_list",
														generatePVEventForCall(
																saleSeriesEntity
																		.getDealer()
																		.getPhone(),
																saleSeriesEntity
																		.getDealer()
																		.getDealerId(),
																saleSeriesEntity
																		.getSeriesId(),
																saleSeriesEntity
																		.getSpecId(),
																(saleSeriesEntity
																		.getPosition() + 1)
																		+ ""));
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		// Pressing this button does nothing when the dealer price is empty, matching the disabled
		// state set in setPublicView.
		case R.id.sale_ranking_item_btn_buy_car:
			if (!TextUtils.isEmpty(saleSeriesEntity.getDealerPrice())) {
				// Converts the dealer price from 万 to whole units, truncating. For example, "13.5"
				// becomes 135000. A price that rounds to 0 or is not numeric opens nothing and logs
				// nothing.
				long price = 0;
				try {
					price = (long) (Double.parseDouble(saleSeriesEntity
							.getDealerPrice()) * 10000L);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (price != 0) {
					Intent buyCarIntent = new Intent(mContext,
							OwnerSubDetailActivity.class);
					// The spec name is built as series name, space, spec name, regardless of from,
					// unlike the row title in getView.
					buyCarIntent.putExtra("pageTo", 7);
					buyCarIntent.putExtra("specName",
							saleSeriesEntity.getSeriesName() + " "
									+ saleSeriesEntity.getName());
					buyCarIntent.putExtra("specId",
							saleSeriesEntity.getSpecId());
					buyCarIntent.putExtra("seriesId",
							saleSeriesEntity.getSeriesId());
					buyCarIntent.putExtra("inputPrice", price);
					mContext.startActivity(buyCarIntent);
					// Calculator-source counts are logged only after the activity has been
					// started, and only when the price parsed to a non-zero value.
					if (mSaleRankFrom == 3) {// from 降价详情
						switch (mSaleDetailFrom) {
						case 0:
							UMengConstants.addUMengCount(
									"v405_calculator_source", "购车计算器来源-降价详情页");
							break;
						case 1:
							UMengConstants
									.addUMengCount("v405_calculator_source",
											"购车计算器来源-车系降价详情");
							break;
						case 2:
							UMengConstants
									.addUMengCount("v405_calculator_source",
											"购车计算器来源-车型降价详情");
							break;
						}

					} else if ("SeriesOverViewFragment".equals(from)) {
						UMengConstants.addUMengCount("v405_calculator_source",
								"购车计算器来源-车系降价列表");
					} else if ("SpecMainActivity".equals(from)) {
						UMengConstants.addUMengCount("v405_calculator_source",
								"购车计算器来源-车型降价列表");
					} else {
						UMengConstants.addUMengCount("v405_calculator_source",
								"购车计算器来源-降价列表页");
					}
				}
			}
			break;
		case R.id.sale_ranking_item_btn_inquiry:
			Intent inquiryIntent = new Intent(mContext, SaleSubActivity.class);
			// Extras common to every source are added here. Those that vary are chosen below from
			// mSaleRankFrom and mSaleDetailFrom.
			inquiryIntent.putExtra("pageTo", 3);
			// From a detail screen the inquiry is tagged 5, and bundle_arg_from names the screen
			// the detail came from. Values 0 to 2 map to fixed names; any other value keeps from.
			// Every other source uses from itself and tag 4.
			if (mSaleRankFrom == 3) {// from 降价详情
				inquiryIntent.putExtra(
						"inquiry_from", 5);
				String inquiryFrom = from;
				switch (mSaleDetailFrom) {
				case 0:
					inquiryFrom = "CarActivity";
					break;
				case 1:
					inquiryFrom = "SeriesOverViewFragment";
					break;
				case 2:
					inquiryFrom = "SpecMainActivity";
					break;
				}
				inquiryIntent.putExtra("bundle_arg_from", inquiryFrom);
			} else {
				inquiryIntent.putExtra("bundle_arg_from", from);
				inquiryIntent
						.putExtra("inquiry_from", 4);
			}
			inquiryIntent.putExtra(
					"inquiry_type", 3);
			inquiryIntent.putExtra("series_id",
					saleSeriesEntity.getSeriesId());
			inquiryIntent.putExtra("spec_id",
					saleSeriesEntity.getSpecId());
			inquiryIntent.putExtra("spec_name", 
			   saleSeriesEntity.getName());
			// dealer_id is added only when the entity has a dealer. Without one, the inquiry
			// screen gets no dealer extra at all.
			if (saleSeriesEntity.getDealer() != null) {
				inquiryIntent.putExtra("dealer_id",
						saleSeriesEntity.getDealer().getDealerId());
			}
			// The EID string is picked from mSaleRankFrom and, for 3, from mSaleDetailFrom, with
			// its own default there. An mSaleRankFrom outside 0 to 3 adds no EID.
			switch (mSaleRankFrom) {
			case 0:
				inquiryIntent.putExtra("EID",
						"3|1412033|349|0|200003|300000");
				break;
			case 1:
				inquiryIntent.putExtra("EID",
						"3|1412033|349|2811|200003|300000");
				break;
			case 2:
				inquiryIntent.putExtra("EID",
						"3|1412033|349|2813|200003|300000");
				break;
			case 3:
				switch (mSaleDetailFrom) {
				case 0:
					inquiryIntent.putExtra("EID",
							"3|1412033|350|0|200004|300000");
					break;
				case 1:
					inquiryIntent.putExtra("EID",
							"3|1412033|350|0|203001|300000");
					break;
				case 2:
					inquiryIntent.putExtra("EID",
							"3|1412033|350|0|203002|300000");
					break;
				default:
					inquiryIntent.putExtra("EID",
							"3|1412009|58|0|200075|300000");
					break;
				}
				break;
			}
			mContext.startActivity(inquiryIntent);
			// Inquiry events go through postEventWithUserIdParams with only an event name, unlike
			// the phone events, which carry dealer and row parameters.
			if (mSaleRankFrom == 3) {// from 降价详情
				switch (mSaleDetailFrom) {
				case 0:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"询价来源-降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_sale_detail");
					break;
				case 1:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"询价来源-车系降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_sale_detail");
					break;
				case 2:
					UMengConstants.addUMengCount("v400_other_saleKey",
							"询价来源-车型降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_sale_detail");
					break;
				}
			} else if ("SeriesOverViewFragment".equals(from)) {
				UMengConstants.addUMengCount("v400_other_saleKey",
						"询价来源-车系降价列表");
				UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_sale_list");
			} else if ("SpecMainActivity".equals(from)) {
				UMengConstants.addUMengCount("v400_other_saleKey",
						"询价来源-车型降价列表");
				UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_sale_list");
			} else {
				UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-降价列表");
				UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_sale_list");
			}
			break;
		}
	}


	/**
	 * Packs the five call-event values into one UmsParams, each with the fixed integer
	 * UmsParams.put takes as its third argument. Every caller passes rowid as the one-based row
	 * index, position + 1, turned into a string.
	 */
	private UmsParams generatePVEventForCall(String phone400, String dealerid,
			String seriesid, String specid, String rowid) {
		UmsParams umsParams = new UmsParams();
		umsParams.put("phone400", phone400,
				1);
		umsParams.put("dealerid", dealerid,
				2);
		umsParams.put("seriesid", seriesid,
				4);
		umsParams.put("specid", specid,
				5);
		umsParams.put("rowid", rowid,
				6);
		return umsParams;
	}

	/**
	 * Views shared by both layouts, so setPublicView can bind either holder type through this base
	 * class.
	 */
	class PublicViewHolder {
		RelativeLayout rlDealerContent;
		TextView tvDealerCity, tvDealerName, tvDistance, tvInventoryState,
				tvRange;
		TextView sale_ranking_item_seg, sale_ranking_item_seg_1,
				sale_ranking_item_seg_2, sale_ranking_item_seg1;
		TextView btnPhone, btnInquiry, btnBuyCar;
		CharSequence phoneText;

	}

	/**
	 * Holds the spec layout's picture, car name, and the four views passed separately to
	 * setInitPublicData.
	 */
	class SpecViewHolder extends PublicViewHolder {
		RelativeLayout item_top;
		RemoteImageView img;
		TextView tvCarName, tvCurrentPrice, tvOriginalPrice, tvDropPrice;

	}

	/**
	 * Repeats item_top and the three price views instead of inheriting them, so getView must pass
	 * them to setInitPublicData explicitly for each layout.
	 */
	class DealerViewHolder extends PublicViewHolder {
		RelativeLayout item_top;
		TextView tvDealerShortName, tvDealerAddress, tvCurrentPrice,
				tvDropPrice, tvOriginalPrice;

	}
}

/*
 * ListView adapter for coupon cells that renders each cell's CouponEntity with one of three card
 * views, chosen by the entity's style. Every tap on a card goes through clickLogic, whichever part
 * was tapped. clickLogic first posts a "yldf_entry_common" analytics event, built by pvBeidouClick
 * when the cell carries a pvdata string and by pvClick otherwise. Then, unless the tap counts as a
 * fast double click, it opens the entity's link from the top activity and calls finish on
 * mContext. Page-level ids for both events come from mOutEntity, with "0" for any missing value.
 */
package com.calbedor.mainlib.business.ui.couponpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.AHTimeLimitSaleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.onerate.CouponCardView;
import com.calbedor.mainlib.business.reactnative.module.LogUtil;
import com.calbedor.mainlib.business.ui.couponpage.bean.Cell;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvData;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvFromOutEntity;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHFloatCouponAdapter extends ArrayListAdapter<Cell> {

	/**
	 * View type indices. getItemViewType maps entity style 1, 2 and 3 to 0, 1 and 2, and getView
	 * uses them to pick one of the three layouts.
	 */
	private static final int FIRST_STYLE = 0;
	private static final int SECOND_STYLE = 1;
	private static final int THIRD_STYLE = 2;
	private static final String TAG = AHFloatCouponAdapter.class.getSimpleName();
	/**
	 * Sent in the analytics payloads for any id that is missing or empty.
	 */
	public static final String PV_DEFAULT_VALUE = "0";
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Page-level ids (series, spec, object, article type, club) copied into every analytics event;
	 * the entity may be empty.
	 */
	PvFromOutEntity mOutEntity;

	public AHFloatCouponAdapter(Activity context, PvFromOutEntity outEntity) {
		super(context);
		this.context = context;
		layoutInflater = context.getLayoutInflater();
		mOutEntity = outEntity;
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover every value getItemViewType returns, so that ListView keeps a
		// separate recycle pool for each card layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null for an empty list, a null cell or a cell without resourcedata; no view is
		// built in those cases.
		if (!CheckUtil.isEmpty(mList) && mList.get(position) != null) {
			final CouponEntity item = mList.get(position).getResourcedata();
			final PvData pvData = mList.get(position).getPvdata();
			final String pvdata = mList.get(position).getPvdataString();
			if (item == null) {
				return null;
			}
			int style = item.getStyle();
			if (LogUtils.isDebug) {
				LogUtil.d(TAG, ",,,,style:" + style);
			}
			// Switches on the view type, not the raw style, so ListView only passes back a
			// convertView of the same type and the holder cast in each branch matches. Example:
			// style 2 gives SECOND_STYLE, which inflates coupon_cardview2_layout with a
			// SecondStyleViewHolder.
			switch (getItemViewType(position)) {
				case FIRST_STYLE: {
					final OneStyleViewHolder holder;
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.coupon_cardview1_layout, null);
						holder = new OneStyleViewHolder();
						holder.one_v = convertView.findViewById(R.id.one_v);
						convertView.setTag(holder);
					} else {
						holder = (OneStyleViewHolder) convertView.getTag();
					}
					// A new listener is bound on every call, so a recycled card always reports the
					// cell now at this position.
					holder.one_v.setData(item, new CouponCardView.ClickListener() {

						@Override
						public void clickCoupon() {
							clickLogic(pvData, item, pvdata);
						}
					});
				}
				break;
				case SECOND_STYLE: {
					final SecondStyleViewHolder holder;
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.coupon_cardview2_layout, null);
						holder = new SecondStyleViewHolder();
						holder.second_v = (CouponCardView) convertView.findViewById(R.id.second_v);
						convertView.setTag(holder);
					} else {
						holder = (SecondStyleViewHolder) convertView.getTag();
					}
					holder.second_v.setData(item, new CouponCardView.ClickListener() {

						@Override
						public void clickCoupon() {
							clickLogic(pvData, item, pvdata);

						}
					});
				}
				break;
				case THIRD_STYLE: {
					final ThirdStyleViewHolder holder;
					if (convertView == null) {
						convertView = layoutInflater.inflate(R.layout.coupon_cardview3_layout, null);
						holder = new ThirdStyleViewHolder();
						holder.third_v = (AHTimeLimitSaleCardView) convertView.findViewById(R.id.third_v);
						convertView.setTag(holder);
					} else {
						holder = (ThirdStyleViewHolder) convertView.getTag();
					}
					LogUtil.d(TAG, "，，，，third_v:" + holder.third_v);
					holder.third_v.setData(item);
					// The time-limit card has three tap targets (the button, the free area and the
					// card itself), and all three run the same clickLogic.
					holder.third_v.setButtonClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickLogic(pvData, item, pvdata);
						}
					});
					holder.third_v.setFreeClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickLogic(pvData, item, pvdata);
						}
					});
					holder.third_v.setCardClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clickLogic(pvData, item, pvdata);
						}
					});
				}
				break;
				// Styles outside 1 to 3 land here. Nothing is bound, and convertView is returned
				// as it was given.
				default:
					if (LogUtils.isDebug) {
						LogUtil.d(TAG, ",,,,style#default:" + style);
					}
			}
			return convertView;
		}
		return null;
	}

	private void clickLogic(PvData pvData, CouponEntity item, String pvdata) {
		// A non-empty pvdata string selects pvBeidouClick and is sent as stra; otherwise pvClick
		// sends the structured PvData fields. Example: with pvdata "" the sku payload built from
		// pvData is posted.
		if (TextUtils.isEmpty(pvdata)) {
			pvClick(pvData);
		} else {
			pvBeidouClick(item, pvdata);
		}
		// The event is posted before this check, so a fast second tap is still tracked but does
		// not open the link again.
		if (ClickUtil.isFastDoubleClick()) {
			return;
		}
		// The link is opened from ActivityStack's top activity, and then mContext is finished.
		AdvertAHSchemaParser.clickAction(ActivityStack.getStackTop(), item.getLinkurl());
		if (mContext != null) {
			mContext.finish();
		}
	}

	static class OneStyleViewHolder {
		CouponCardView one_v;
	}

	static class SecondStyleViewHolder {
		CouponCardView second_v;
	}

	static class ThirdStyleViewHolder {
		AHTimeLimitSaleCardView third_v;
		RelativeLayout mbackgroud;
	}

	//加入北斗埋点
	private void pvBeidouClick(CouponEntity couponBean, String mInfo) {
		// Builds argv from the page ids plus itemlist, a one-element array holding the coupon's p,
		// object_id and stra. Each child field sits in its own try, so a failing getter writes "0"
		// for that field only. Any other exception is printed and no event is sent.
		UmsParams umsParams = new UmsParams();
		try {
			JSONObject jsonObject = new JSONObject();
			boolean isOutEntityEmpty = CheckUtil.isEmpty(mOutEntity);
			// isOutEntityEmpty short-circuits, so a missing mOutEntity yields "0" for all five ids
			// without calling its getters.
			jsonObject.put("series_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? PV_DEFAULT_VALUE : mOutEntity.getSeries_id());
			jsonObject.put("spec_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? PV_DEFAULT_VALUE : mOutEntity.getSpec_id());
			jsonObject.put("object_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? PV_DEFAULT_VALUE : mOutEntity.getObject_id());
			jsonObject.put("articletype_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? PV_DEFAULT_VALUE : mOutEntity.getArticletype_id());
			jsonObject.put("club_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? PV_DEFAULT_VALUE : mOutEntity.getClub_id());
			JSONArray jsonArray = new JSONArray();
			JSONObject childObject = new JSONObject();
			try {
				childObject.put("p", CheckUtil.isEmpty(couponBean.getPosition()) ? PV_DEFAULT_VALUE : couponBean.getPosition());
			} catch (Exception e) {
				childObject.put("p", PV_DEFAULT_VALUE);
			}
			try {
				childObject.put("object_id", CheckUtil.isEmpty(couponBean.getObjectid()) ? PV_DEFAULT_VALUE : couponBean.getObjectid());
			} catch (Exception e) {
				childObject.put("object_id", PV_DEFAULT_VALUE);
			}
			try {
				childObject.put("stra", TextUtils.isEmpty(mInfo) ? PV_DEFAULT_VALUE : mInfo);
			} catch (Exception e) {
				childObject.put("stra", PV_DEFAULT_VALUE);
			}
			jsonArray.put(childObject);
			jsonObject.put("itemlist", jsonArray);
			umsParams.put("argv", jsonObject.toString());
			UmsAnalytics.postEventWithParams(
					"yldf_entry_common",
					umsParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pvClick(PvData pvData) {
		UmsParams umsParams = new UmsParams();
		try {
			// With no PvData the method returns without posting any event.
			if (CheckUtil.isEmpty(pvData)) {
				return;
			}
			JSONObject jsonObject = new JSONObject();
			// yldf_locationid appears only in this payload, at the top level next to the page ids.
			jsonObject.put("yldf_locationid", CheckUtil.isEmpty(pvData.getYldf_locationid()) ? PV_DEFAULT_VALUE : pvData.getYldf_locationid());
			boolean isOutEntityEmpty = CheckUtil.isEmpty(mOutEntity);
			jsonObject.put("series_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? PV_DEFAULT_VALUE : mOutEntity.getSeries_id());
			jsonObject.put("spec_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? PV_DEFAULT_VALUE : mOutEntity.getSpec_id());
			jsonObject.put("object_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? PV_DEFAULT_VALUE : mOutEntity.getObject_id());
			jsonObject.put("articletype_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? PV_DEFAULT_VALUE : mOutEntity.getArticletype_id());
			jsonObject.put("club_id", isOutEntityEmpty || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? PV_DEFAULT_VALUE : mOutEntity.getClub_id());
			// sku holds one element with item_type, product_type, item_id and position taken from
			// pvData, each falling back to "0".
			JSONArray jsonArray = new JSONArray();
			JSONObject childObject = new JSONObject();
			childObject.put("item_type", CheckUtil.isEmpty(pvData.getItem_type()) ? PV_DEFAULT_VALUE : pvData.getItem_type());
			childObject.put("product_type", CheckUtil.isEmpty(pvData.getProduct_type()) ? PV_DEFAULT_VALUE : pvData.getProduct_type());
			childObject.put("item_id", CheckUtil.isEmpty(pvData.getItem_id()) ? PV_DEFAULT_VALUE : pvData.getItem_id());
			childObject.put("position", CheckUtil.isEmpty(pvData.getPosition()) ? PV_DEFAULT_VALUE : pvData.getPosition());
			jsonArray.put(childObject);
			jsonObject.put("sku", jsonArray);
			umsParams.put("argv", jsonObject.toString());
			UmsAnalytics.postEventWithParams(
					"yldf_entry_common",
					umsParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// position is range-checked here, so an out-of-range index or a cell without resourcedata
		// falls back to the base type.
		if (!CheckUtil.isEmpty(mList) && position < mList.size() && !CheckUtil.isEmpty(mList.get(position).getResourcedata())) {
			if (mList.get(position).getResourcedata().getStyle() == 1) {
				return FIRST_STYLE;
			} else if (mList.get(position).getResourcedata().getStyle() == 2) {
				return SECOND_STYLE;
			} else if (mList.get(position).getResourcedata().getStyle() == 3) {
				return THIRD_STYLE;
			}
		}
		return super.getItemViewType(position);
	}
}

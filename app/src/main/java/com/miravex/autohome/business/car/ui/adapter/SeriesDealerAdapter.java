/*
 * Binds a list of SaleDealerEntity rows into dealer cards and handles taps on each card's phone,
 * booking and calculator buttons. getView reuses rows through a ViewHolder, reapplies skin colours
 * and drawables, and fills in text and badges. It also tags each clickable view with its dealer so
 * the shared onClick can read that dealer back. The mode passed to the constructor (1 or 2)
 * decides whether the calculator button shows and which analytics event names are sent. A phone
 * tap logs an event and opens a confirmation dialog; on confirm the call is placed and a second
 * event is logged, while a booking tap hands the dealer id to the IReturnDealerId callback.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 车系(车型)经销商
 * 
 */
public class SeriesDealerAdapter extends ArrayListAdapter<SaleDealerEntity> implements View.OnClickListener {
	private boolean isFromSpec;
	private String specName;
	private String specId;
	private String seriesId;

	/**
	 * Mode flag from the constructor: 1 hides the calculator button and sends series-dealer
	 * events, 2 shows it and sends spec events, and any other value changes neither visibility and
	 * logs no phone event, though the call dialog still opens.
	 */
	private int seriesDealerOrSpecDealer;
	private String uMengEvent = "";
	/**
	 * Receives the dealer id when a row's booking button is tapped.
	 */
	private IReturnDealerId iReturnDealerId;

	/**
	 * The activity is kept as mContext, which getView uses for the layout inflater and onClick
	 * uses for dialogs and activity launches.
	 */
	public SeriesDealerAdapter(Activity context,
			IReturnDealerId _iReturnDealerId, int seriesDealerOrSpecDealer,
			String specName, String specId, String seriesId) {
		super(context);
		mContext = context;
		this.iReturnDealerId = _iReturnDealerId;
		this.seriesDealerOrSpecDealer = seriesDealerOrSpecDealer;
		this.specName = specName;
		this.specId = specId;
		this.seriesId = seriesId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		SaleDealerEntity dealer = mList.get(position);
		// The stored index is read back in onClick as position + 1, so the first row is logged
		// with rowid "1".
		dealer.setPosition(position); // 此处用于埋点记录行号

		ViewHolder holder;

		if (view == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.series_dealer_item, null);

			holder = new ViewHolder();

			holder.item_top = (RelativeLayout) view
					.findViewById(R.id.series_dealer_item_top);
			holder.scope = (TextView) view
					.findViewById(R.id.series_dealer_item_scope);
			holder.title = (TextView) view
					.findViewById(R.id.series_dealer_item_name);
			holder.price = (TextView) view
					.findViewById(R.id.series_dealer_item_price);
			holder.distance = (TextView) view
					.findViewById(R.id.series_dealer_item_distance);
			holder.sale = (TextView) view
					.findViewById(R.id.series_dealer_item_cheap);
			holder.state = (TextView) view
					.findViewById(R.id.series_dealer_item_state);
			holder.address = (TextView) view
					.findViewById(R.id.series_dealer_item_address);
			holder.phone = (TextView) view
					.findViewById(R.id.series_dealer_item_phone);
			holder.buycar = (TextView) view
					.findViewById(R.id.series_dealer_item_buy);

			holder.inquiry = (TextView) view
					.findViewById(R.id.series_dealer_item_order);

			holder.series_dealer_item_seg = (TextView) view
					.findViewById(R.id.series_dealer_item_seg);
			holder.series_dealer_item_segg_1 = (TextView) view
					.findViewById(R.id.series_dealer_item_segg_1);
			holder.series_dealer_item_segg_2 = (TextView) view
					.findViewById(R.id.series_dealer_item_segg_2);
			// Captures the layout's default phone label once per inflated view, so a recycled row
			// that last showed the 24h span can be reset to it in the non-24h branch below.
			holder.phoneText = holder.phone.getText();

			// The adapter itself is the listener for all three buttons; onClick tells them apart
			// by view id.
			holder.phone.setOnClickListener(this);
			holder.buycar.setOnClickListener(this);
			holder.inquiry.setOnClickListener(this);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Skin drawables and colours are applied on every bind, not only at inflation, so each row
		// shows the values SkinsUtil returns at bind time.
		holder.item_top.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.phone.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.buycar.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.inquiry.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		holder.scope.setTextColor(SkinsUtil.getColor(mContext, "textcolor09"));
		holder.scope.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor16"));
		holder.title.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
		holder.price.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
		holder.address
				.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		holder.address.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(mContext, "arrow_right"), null);
		holder.distance
				.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		holder.distance
				.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		holder.sale.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		holder.sale.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));
		holder.state.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
		holder.state.setBackgroundColor(SkinsUtil.getColor(mContext,
						"bgcolor03"));

		holder.phone.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
		holder.buycar
				.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
		holder.inquiry
				.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));

		holder.series_dealer_item_seg.setBackgroundColor(SkinsUtil.getColor(
				mContext, "bgcolor04"));
		holder.series_dealer_item_segg_1.setBackgroundColor(SkinsUtil.getColor(
				mContext, "bgcolor04"));
		holder.series_dealer_item_segg_2.setBackgroundColor(SkinsUtil.getColor(
				mContext, "bgcolor04"));

		String scope = "";
		
		// Maps scopeStatus to a label; any value other than "0", "1" or "2" leaves an empty
		// string, which also clears text left by a recycled row.
		if("0".equals(dealer.getScopeStatus())){
			scope = "全部";
		}else if("1".equals(dealer.getScopeStatus())){
			scope = "4S";
		}else if("2".equals(dealer.getScopeStatus())){
			scope = "综合";
		}
		
		holder.scope.setText(scope);

		holder.title.setText(dealer.getShortName());

		// A non-empty price gets the 万 suffix, so "12.58" shows as "12.58万"; an empty price clears
		// the field.
		if (!("".equals(dealer.getDealerPrice()))) {
			holder.price.setText(new StringBuilder(String.valueOf(dealer
					.getDealerPrice())).append("万").toString());
		} else {
			holder.price.setText("");
		}

		holder.address.setText(dealer.getAddress());
		// Each tag holds this row's dealer so onClick can recover it from the tapped view; the
		// address view is tagged but has no listener in this adapter.
		holder.address.setTag(dealer);
		holder.phone.setTag(dealer);
		holder.buycar.setTag(dealer);
		holder.inquiry.setTag(dealer);
		dealer.getTeltext();

		// Visibility is set in both branches because views are recycled; a mode other than 1 or 2
		// leaves whatever the reused view had.
		if (1 == seriesDealerOrSpecDealer) { // 车系经销商
			holder.buycar.setVisibility(View.GONE);
			holder.series_dealer_item_segg_1.setVisibility(View.GONE);
		} else if (2 == seriesDealerOrSpecDealer) { // 车型经销商
			holder.buycar.setVisibility(View.VISIBLE);
			holder.series_dealer_item_segg_1.setVisibility(View.VISIBLE);
		}

		if (dealer.isIs24hr()) {
			// 文案字体大小做成8dp即可
			SpannableString msp = new SpannableString("立即拨打24h");
			// Indices 4 to 7, end exclusive, cover the "24h" part of the seven-character text, so
			// only that part is shrunk.
			int startIndex = 4;
			int endIndex = 7;
			msp.setSpan(new AbsoluteSizeSpan(8, true), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.phone.setText(msp);
		} else {
			holder.phone.setText(holder.phoneText);
		}

		// Coordinates both equal to "0.0000000" hide the distance, and the distance check further
		// down can still hide it when its text is empty, so it shows only with non-zero
		// coordinates and a non-empty distance.
		if (dealer.getLat().equals("0.0000000")
				&& dealer.getLon().equals("0.0000000")) {
			holder.distance.setVisibility(View.GONE);
		}

		else {
			holder.distance.setVisibility(View.VISIBLE);
		}

		// 订车热度
		String orderrange = dealer.getOrderrange();

		if (!TextUtils.isEmpty(orderrange)) {
			holder.state.setText(orderrange);
			holder.state.setVisibility(View.VISIBLE);
		} else {
			holder.state.setVisibility(View.GONE);
		}

		if (dealer.isPromote()) {
			holder.sale.setVisibility(View.VISIBLE);
		} else {
			holder.sale.setVisibility(View.GONE);
		}

		// 距离
		String mDistance = dealer.getDistance();
		if (!TextUtils.isEmpty(mDistance)) {
			holder.distance.setText(mDistance);
		} else {
			holder.distance.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; phoneText keeps the
	 * layout's original phone label.
	 */
	class ViewHolder {
		RelativeLayout item_top;
		TextView title; // 经销商名称
		TextView price; // 经销商价格
		TextView phone; // 电话
		CharSequence phoneText;
		TextView inquiry;

		TextView scope;

		TextView address; // 地址
		TextView distance; // 距离
		TextView sale; // 是否有特惠
		TextView state;

		TextView buycar; // 计算购车

		TextView series_dealer_item_seg;
		TextView series_dealer_item_segg_1;
		TextView series_dealer_item_segg_2;
	}

	/**
	 * Handles taps on the phone, booking and calculator buttons, each of which getView tagged with
	 * its dealer, so the cast below yields that row's dealer.
	 */
	public void onClick(View view) {

		int viewId = view.getId();
		final SaleDealerEntity dealer = (SaleDealerEntity) view.getTag();

		switch (viewId) {
		case R.id.series_dealer_item_phone: // 电话
			if (seriesDealerOrSpecDealer == 1) {//车系经销商
				UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车系经销商");
				UmsAnalytics.postEventWithParams("market_clue_phone_root_series_dealer", 
						generatePVEventForCall(dealer.getPhone(), dealer.getDealerId(),
								seriesId, null, String.valueOf(dealer.getPosition() + 1)));
			}
			else if (seriesDealerOrSpecDealer == 2) {//车型经销商
				UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车型综述");
				UmsAnalytics.postEventWithParams("market_clue_phone_root_spec_overview", 
						generatePVEventForCall(dealer.getPhone(), dealer.getDealerId(),
								seriesId, specId, String.valueOf(dealer.getPosition() + 1)));
			}
			// The number is placed in a tel URI that serves both ACTION_CALL and the ACTION_DIAL
			// fallback.
			final String tel = "tel://" + dealer.getPhone();

			// The dialog only shows the number; nothing is dialled until the positive button is
			// pressed, and the negative button just dismisses it.
			AlertDialog.Builder d = new AlertDialog.Builder(mContext)
					.setMessage(dealer.getPhone())
					.setPositiveButton("呼叫",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL fails if the app lacks call permission; the
									// dialer then opens with the number. Any other exception is
									// printed, and the confirmation analytics below still run.
									try {
										Intent intent = new Intent(
												Intent.ACTION_CALL);
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.setData(Uri.parse(tel));
										mContext.startActivity(intent);
									} catch (SecurityException e) {
										mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									//电话二次确认
									if (seriesDealerOrSpecDealer == 1) {//车系经销商
										UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车系经销商");
										UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_series_dealer", 
												generatePVEventForCall(dealer.getPhone(), dealer.getDealerId(),
														seriesId, null, String.valueOf(dealer.getPosition() + 1)));
									}
									else if (seriesDealerOrSpecDealer == 2) {//车型报价
										UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车型报价");
										UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_spec_price", 
												generatePVEventForCall(dealer.getPhone(), dealer.getDealerId(),
														seriesId, specId, String.valueOf(dealer.getPosition() + 1)));
									}

								}
							}).setNegativeButton("取消", null);
			d.show();
			break;

		case R.id.series_dealer_item_order: // 意向预订
			// Booking is delegated: the host receives the dealer id through the callback and
			// decides what to do with it.
			iReturnDealerId.returnDealerId(dealer.getDealerId());
			break;
		case R.id.series_dealer_item_buy: // 购车计算器
			if (!TextUtils.isEmpty(dealer.getDealerPrice())) {
				// The price is in units of 万 (10,000), so it is scaled up: "12.58" gives 125800.0,
				// and the cast to long gives 125800, dropping any fraction below one unit.
				double price = (Double.parseDouble(dealer
						.getDealerPrice())) * 10000;
				long input = (long) price;
				// A price that scales to 0, such as "0", opens nothing; otherwise the calculator
				// activity gets the spec name and id, the series id and the scaled price.
				if (input != 0) {
					Intent intent = new Intent(mContext,
							OwnerSubDetailActivity.class);
					intent.putExtra("pageTo", 7);
					intent.putExtra("specName", specName);
					intent.putExtra("specId", specId);
					intent.putExtra("seriesId", seriesId);
					intent.putExtra("inputPrice", input);
					mContext.startActivity(intent);
					UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-车型综述页");
				}

			}
			break;
		}

	}

	public void setFromSpec(boolean isFromSpec) {
		this.isFromSpec = isFromSpec;
	}

	/**
	 * Implemented by the host to receive the dealer id from a booking tap.
	 */
	public interface IReturnDealerId {
		public void returnDealerId(String dealerId);
	}

	/**
	 * Builds the analytics parameters for phone events; specid is added only when non-empty, so
	 * series-dealer events, which pass null, carry no specid.
	 */
	private UmsParams generatePVEventForCall(String phone400, String dealerid, String seriesid, String specid, String rowid) {
		UmsParams params = new UmsParams();
		params.put("phone400", phone400, 1);
		params.put("dealerid", dealerid, 2);
		params.put("seriesid", seriesid, 4);
		if (!TextUtils.isEmpty(specid))
			params.put("specid", specid, 5);
		params.put("rowid", rowid, 6);
		return params;
		
	}
}

/*
 * Feeds a single car's violation list to a ListView, drawing two kinds of row from one list of
 * VioViolationEntity: a violation row when getVioType() is 0 and a city title row for any other
 * value. Skin colors and drawables are looked up once in the constructor and applied only when a
 * row view is first inflated, so getView afterwards just rebinds text and a click listener.
 * setList only swaps the list reference and does not call notifyDataSetChanged. Both row kinds
 * open VioTransitActivity through a NoDoubleClickListener subclass: one passes the whole entity,
 * the other only a URL.
 */
package com.miravex.autohome.business.platform.violation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.business.platform.common.view.NoDoubleClickListener;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.ui.activity.VioTransitActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VioSingleCarListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Backing list, null until setList is called; while null, getCount reports 0 and getItem
	 * returns null.
	 */
	private List<VioViolationEntity> mList;

	/**
	 * Skin text colors, resolved once by name and applied to row views only at inflate time.
	 */
	private int txtColor01;
	
	private int txtColor02;
	private int txtColor04;
	private int txtColor07;

	/**
	 * bgcolor31 fills each row's root and bgcolor33 fills the divider view of both row kinds.
	 */
	private int bgcolor31;
	private int bgcolor33;

	/**
	 * The same drawable instances are set on every inflated row.
	 */
	private Drawable dot;
	private Drawable bgMoney;
	private Drawable bgScore;
	private Drawable arrowRight;

	/**
	 * Keeps the caller's list by reference without copying it.
	 */
	public void setList(List<VioViolationEntity> list) {
		this.mList = list;
	}

	/**
	 * Every skin lookup through SkinsUtil happens here, so getView itself does no name lookups.
	 */
	public VioSingleCarListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);

		this.txtColor02 = SkinsUtil.getColor(context, "textcolor02");
		this.txtColor04 = SkinsUtil.getColor(context, "textcolor04");
		this.txtColor07 = SkinsUtil.getColor(context, "textcolor07");
		this.txtColor01 = SkinsUtil.getColor(context, "textcolor01");

		this.bgcolor31 = SkinsUtil.getColor(context, "bgcolor31");
		this.bgcolor33 = SkinsUtil.getColor(context, "bgcolor33");

		this.dot = SkinsUtil.getDrawable(context, "vio_dot");
		this.bgMoney = SkinsUtil.getDrawable(context, "vio_money");
		this.bgScore = SkinsUtil.getDrawable(context, "vio_score");
		this.arrowRight = SkinsUtil.getDrawable(context, "arrow_right");
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Violation rows and city title rows use different layouts
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * vioType 0 gives view type 0 and any other value gives 1, so a vioType of 2 also gets a title
	 * row; both results stay below getViewTypeCount().
	 */
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getVioType() == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {

		ViewHolder viewHolder = null;
		TitleViewHolder titleViewHolder = null;

		VioViolationEntity entity = mList.get(position);
		// A row is inflated, its holder built and its fixed styling applied only when there is no
		// view to recycle, because none of those values depend on the item.
		if (convertView == null) {

			if (entity.getVioType() == 0) {
				// Inflated with a null parent, so the inflater does not apply layout params from
				// the row layout's root.
				convertView = mInflater.inflate(2130903655, null);
				viewHolder = new ViewHolder();
				viewHolder.root = (RelativeLayout) convertView.findViewById(2131365376);
				viewHolder.dotPic = (ImageView) convertView.findViewById(2131365378);
				viewHolder.arrow = (TextView) convertView.findViewById(2131365380);

				viewHolder.time = (TextView) convertView.findViewById(2131365379);
				viewHolder.score = (TextView) convertView.findViewById(2131365383);
				viewHolder.scorePic = (ImageView) convertView.findViewById(2131365382);
				viewHolder.reason = (TextView) convertView.findViewById(2131365384);
				viewHolder.pay = (TextView) convertView.findViewById(2131365387);
				viewHolder.payPic = (ImageView) convertView.findViewById(2131365386);
				viewHolder.loc = (TextView) convertView.findViewById(2131365388);
				viewHolder.line = (TextView) convertView.findViewById(2131365389);

				viewHolder.root.setBackgroundColor(bgcolor31);
				viewHolder.dotPic.setImageDrawable(dot);
				viewHolder.arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null);

				viewHolder.time.setTextColor(txtColor01);
				viewHolder.score.setTextColor(txtColor07);
				viewHolder.scorePic.setImageDrawable(bgScore);
				viewHolder.reason.setTextColor(txtColor04);
				viewHolder.pay.setTextColor(txtColor07);
				viewHolder.payPic.setImageDrawable(bgMoney);
				viewHolder.loc.setTextColor(txtColor04);
				viewHolder.line.setBackgroundColor(bgcolor33);

				// The holder is kept as the view tag so a recycled row skips findViewById.
				convertView.setTag(viewHolder);
			} else {
				convertView = mInflater.inflate(2130903656, null);
				titleViewHolder = new TitleViewHolder();
				titleViewHolder.root = (LinearLayout) convertView.findViewById(2131365390);
				titleViewHolder.dot = (ImageView) convertView.findViewById(2131365391);
				titleViewHolder.title = (TextView) convertView.findViewById(2131365392);
				titleViewHolder.line = (TextView) convertView.findViewById(2131365393);

				titleViewHolder.root.setBackgroundColor(bgcolor31);
				titleViewHolder.dot.setImageDrawable(dot);
				titleViewHolder.title.setTextColor(txtColor02);
				titleViewHolder.line.setBackgroundColor(bgcolor33);

				convertView.setTag(titleViewHolder);
			}
		} else {
			// The cast follows the entity's kind; ListView only recycles a view of the type
			// getItemViewType returned for this position.
			if (entity.getVioType() == 0) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				titleViewHolder = (TitleViewHolder) convertView.getTag();
			}
		}

		// Per-item binding runs for both new and recycled rows; score and pay are shown through
		// String.valueOf.
		if (entity.getVioType() == 0) {
			
			viewHolder.time.setText(formatDate(entity.getTime()));
			viewHolder.score.setText(String.valueOf(entity.getScore()));
			viewHolder.reason.setText(entity.getDesc());
			viewHolder.pay.setText(String.valueOf(entity.getPay()));
			viewHolder.loc.setText(entity.getLoc());

			// A new listener is made on every bind so a recycled row opens the entity now at this
			// position, not the one it first showed.
			viewHolder.root.setOnClickListener(new ClickToDetail(entity));
		} else {
			// Shows "click to view <city> violation details" in Chinese; a null city name appears
			// as the text "null".
			titleViewHolder.title.setText("点击查看" + entity.getCityname() + "违章详情");
			titleViewHolder.root.setOnClickListener(new ClickToPicDetail(entity.getViolationurl()));
		}
		return convertView;
	}

	/**
	 * Rewrites a "yyyy-MM-dd HH:mm" value into year年month月day日 form, with the short weekday name
	 * in the default locale placed before the time. If parsing throws ParseException, the input
	 * string is returned unchanged.
	 */
	private String formatDate(String originalDate) {
		String time = originalDate;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date da = sdf.parse(originalDate);
			// A second formatter is used because the output pattern differs from the input
			// pattern; the parsed Date carries the value across.
			sdf = new SimpleDateFormat("yyyy年MM月dd日 E HH:mm");
			time = sdf.format(da);
		} catch (ParseException e) {

		}
		return time;
	}

	/**
	 * Click handler for violation rows; it keeps the entity it was built with.
	 */
	private class ClickToDetail extends NoDoubleClickListener {

		private VioViolationEntity entity;
		public ClickToDetail(VioViolationEntity vioentity) {
			this.entity = vioentity;
		}

		@Override
		protected void onNoDoubleClick(View v) {
			// Both listeners record the same event key and label, so taps on either row kind are
			// counted together.
			UMengConstants.addUMengCount("v490_illegal_list", "违章列表-单辆车-点击进单条违章详情");
			VioTransitActivity.invoke(mContext, entity);
		}
	}
	
	/**
	 * Click handler for city title rows; it passes only the URL to the String overload of
	 * VioTransitActivity.invoke.
	 */
	private class ClickToPicDetail extends NoDoubleClickListener {

		private String url;
		public ClickToPicDetail(String url) {
			this.url = url;
		}

		@Override
		protected void onNoDoubleClick(View v) {
			UMengConstants.addUMengCount("v490_illegal_list", "违章列表-单辆车-点击进单条违章详情");
			VioTransitActivity.invoke(mContext, url);
		}
	}

	/**
	 * Caches the views of a violation row; arrow is a TextView whose right compound drawable is
	 * set to the arrow image.
	 */
	static class ViewHolder {
		public RelativeLayout root;
		public ImageView dotPic;
		public TextView arrow;

		public TextView time;
		public TextView score;
		public ImageView scorePic;
		public TextView reason;
		public TextView pay;
		public ImageView payPic;
		public TextView loc;
		public TextView line;
	}

	/**
	 * Caches the four views of a city title row.
	 */
	static class TitleViewHolder {
		public LinearLayout root;
		public ImageView dot;
		public TextView title;
		public TextView line;
	}
}

/*
 * Feeds a sectioned list of sale activities and group-buy offers from one GrouponListEntity.
 * displayList gives the rows, labelPositionList gives the ascending row index where each section
 * starts, and labelTextList gives that section's title at the same index. getView binds either
 * item type, shows a label only on a section's first row, and writes a countdown to the day after
 * the item's end date, measured from the server sale timestamp or the device clock. Every bind
 * schedules a one-shot Timer task that posts to the Handler, whose notifyDataSetChanged triggers
 * new binds, so the countdown refreshes about once a second. The indexer and pinned-header methods
 * binary-search labelPositionList.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.bean.ActivityEntity;
import com.miravex.autohome.business.sale.bean.GrouponEntity;
import com.miravex.autohome.business.sale.bean.GrouponListEntity;
import com.miravex.autohome.business.sale.ui.fragment.SaleActivitiesFragment;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityAdapter extends BaseAdapter implements SectionIndexer, CombinePinnedHeaderListView.CombinePinnedHeaderAdapter {
	private Activity mContext;
	private GrouponListEntity grouponList;
	/**
	 * Smaller of the display's two sides, so the banner keeps its portrait width in either
	 * orientation; set once in the constructor.
	 */
	private int WIDTH_SCREEN;
	private Drawable mImageDrawable;
	private SaleActivitiesFragment mFragment;
	/**
	 * Shared by all rows; every getView call adds one task to it, and its tasks run on the Timer's
	 * own background thread.
	 */
	Timer timer = new Timer();
	/**
	 * Created without a Looper argument, so it delivers on the thread that builds the adapter;
	 * this moves the refresh off the Timer thread, which means the adapter must be built on the UI
	 * thread, since notifyDataSetChanged updates views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public ActivityAdapter(Activity context, SaleActivitiesFragment fragment,
			GrouponListEntity consultations) {
		super();
		this.mContext = context;
		this.mFragment = fragment;
		grouponList = consultations;
		resetDrawable();
		// 获取屏幕宽度
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		// Example: a 1920x1080 landscape display gives 1080, the same as its 1080x1920 portrait
		// form.
		if (metric.widthPixels > metric.heightPixels) {
			this.WIDTH_SCREEN = metric.heightPixels;
		} else {
			this.WIDTH_SCREEN = metric.widthPixels;
		}
	}

	/**
	 * Reloads the placeholder from the current skin; rows bound afterwards use the new drawable,
	 * and already bound rows keep the old one until rebound.
	 */
	public void resetDrawable() {
		mImageDrawable = SkinsUtil.getDrawable(this.mContext, "logo_640_320");
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder;
		// Rows are held as Objects; only ActivityEntity and GrouponEntity are bound below.
		final Object item = grouponList.displayList.get(position);
		if (convertView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.layout_activity_item, null);
			holder = new ActivityViewHolder();
			holder.img_activity = (RemoteImageView) convertView.findViewById(R.id.img_activity);
			holder.txt_activity_title = (TextView) convertView.findViewById(R.id.txt_activity_title);
			holder.txt_activity_location = (TextView) convertView.findViewById(R.id.txt_activity_location);
			holder.txt_activity_datespan = (TextView) convertView.findViewById(R.id.txt_activity_datespan);
			holder.txt_activity_date = (TextView) convertView.findViewById(R.id.txt_activity_date);
			holder.txt_activity_attend = (TextView) convertView.findViewById(R.id.txt_activity_attend);
			holder.labelView = convertView.findViewById(R.id.label_view);
			holder.labelTextView = (TextView) convertView.findViewById(R.id.label_text);
			convertView.setTag(holder);
		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}
		// 换肤背景色
		convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
		holder.txt_activity_title.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		holder.txt_activity_location.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		holder.txt_activity_date.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
		holder.txt_activity_attend.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));

		if (item instanceof ActivityEntity) {
			ActivityEntity activityEntity = (ActivityEntity) item;
			holder.img_activity.setDefaultImage(mImageDrawable);
			holder.img_activity.setImageUrl(activityEntity.getImageUrl());
			// Fresh params on each bind make the image the full shorter-side width and half that
			// tall, placed under the section label; e.g. 1080 gives 1080x540.
			RelativeLayout.LayoutParams params = new LayoutParams(WIDTH_SCREEN, WIDTH_SCREEN / 2);
			params.addRule(RelativeLayout.BELOW, R.id.label_view);
			holder.img_activity.setLayoutParams(params);
			holder.txt_activity_title.setText(activityEntity.getTitle());
			holder.txt_activity_location.setText(activityEntity.getLocation());
			holder.txt_activity_attend.setText(new StringBuilder().append(activityEntity.getUserAttend()).append("人关注").toString());

			LayoutParams lpTitle = (RelativeLayout.LayoutParams) holder.txt_activity_title.getLayoutParams();
			// Margins are set in every branch because a recycled row may come from the other item
			// type: 5dp here, 10dp for group-buys.
			lpTitle.leftMargin = dip2px(mContext, 5);
			holder.txt_activity_title.setLayoutParams(lpTitle);

			try {
				// The date span sits before the location in this case, so the location margin
				// drops to 0.
				holder.txt_activity_datespan.setVisibility(View.VISIBLE);
				LayoutParams lpLocation = (RelativeLayout.LayoutParams) holder.txt_activity_location.getLayoutParams();
				lpLocation.leftMargin = 0;
				holder.txt_activity_location.setLayoutParams(lpLocation);
				// Parsing then formatting normalises each date to yyyy-MM-dd, so a single-digit
				// month or day gets a leading zero; the span reads start, 至, end, then " · ".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				holder.txt_activity_datespan.setText(new StringBuilder().append(sdf.format(sdf.parse(activityEntity.getStartDate()))).append("至").append(sdf.format(sdf.parse(activityEntity.getEndDate()))).append(" · ").toString());
			} catch (Exception e) {
				// If either date fails to parse, the date span is hidden and the location gets a
				// 10dp left margin instead of starting at 0.
				holder.txt_activity_datespan.setVisibility(View.GONE);
				LayoutParams lpLocation = (RelativeLayout.LayoutParams) holder.txt_activity_location.getLayoutParams();
				lpLocation.leftMargin = dip2px(mContext, 10);
				holder.txt_activity_location.setLayoutParams(lpLocation);
				e.printStackTrace();
			}

			// The sale timestamp is in seconds, hence the ×1000 below; an ApiException leaves it
			// null and the device clock is used. It must be decimal digits, since parseLong throws
			// on anything else and nothing here catches that.
			String currentTimeStr = null;
			try {
				currentTimeStr = CommRequestManager.getInstance().getTimeStampSale();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			long currentTime = 0;
			if(currentTimeStr == null){//取不到服务器时间取当前时间
				currentTime = System.currentTimeMillis();
			} else{
				currentTime = Long.parseLong(currentTimeStr) * 1000;
			}
			try {
				// The countdown uses getFinishDate, not the getEndDate shown in the date span. The
				// date parses to local midnight, and one day is added so the item counts as
				// running through the whole finish day; dayLeftTime is the milliseconds until that
				// next midnight.
				Date finishDate = new SimpleDateFormat("yyyy-MM-dd").parse(activityEntity.getFinishDate());
				Calendar cal = Calendar.getInstance();
				cal.setTime(finishDate);
				// 时间加1天
				cal.add(Calendar.DAY_OF_MONTH, 1);
				long dayLeftTime = cal.getTime().getTime() - currentTime;
				// Zero or less shows 已结束; e.g. 90,061,000 ms left renders as 1天1小时1分钟1秒.
				if (dayLeftTime > 0) {
					holder.txt_activity_date.setText(convertSurplusTime(dayLeftTime));
				} else {
					holder.txt_activity_date.setText("已结束");
				}
			} catch (ParseException e1) {
				// An unparseable finish date clears the countdown text rather than leaving a
				// recycled row's value.
				holder.txt_activity_date.setText("");
				e1.printStackTrace();
			}
		} else if (item instanceof GrouponEntity) {
			GrouponEntity grouponEntity = (GrouponEntity) item;
			holder.img_activity.setDefaultImage(mImageDrawable);
			holder.img_activity.setImageUrl(grouponEntity.getImageUrl());
			RelativeLayout.LayoutParams params = new LayoutParams(WIDTH_SCREEN, WIDTH_SCREEN / 2);
			params.addRule(RelativeLayout.BELOW, R.id.label_view);
			holder.img_activity.setLayoutParams(params);
			holder.txt_activity_title.setText(grouponEntity.getTitle());
			holder.txt_activity_location.setText(grouponEntity.getLocation());

			// Group-buys never show the date span, so the location takes its own 10dp margin.
			holder.txt_activity_datespan.setVisibility(View.GONE);
			holder.txt_activity_attend.setText(new StringBuilder().append(grouponEntity.getOrderCount()).append("人报名").toString());
			LayoutParams lpLocation = (RelativeLayout.LayoutParams) holder.txt_activity_location.getLayoutParams();
			lpLocation.leftMargin = dip2px(mContext, 10);
			holder.txt_activity_location.setLayoutParams(lpLocation);
			LayoutParams lpTitle = (RelativeLayout.LayoutParams) holder.txt_activity_title.getLayoutParams();
			lpTitle.leftMargin = dip2px(mContext, 10);
			holder.txt_activity_title.setLayoutParams(lpTitle);

			String currentTimeStr = null;
			try {
				currentTimeStr = CommRequestManager.getInstance().getTimeStampSale();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			long currentTime = 0;
			if(currentTimeStr == null){//取不到服务器时间取当前时间
				currentTime = System.currentTimeMillis();
			} else{
				currentTime = Long.parseLong(currentTimeStr) * 1000;
			}
			try {
				// Same countdown as for activities, but measured to the day after getEndDate.
				Date finishDate = new SimpleDateFormat("yyyy-MM-dd").parse(grouponEntity.getEndDate());
				Calendar cal = Calendar.getInstance();
				cal.setTime(finishDate);
				// 时间加1天
				cal.add(Calendar.DAY_OF_MONTH, 1);
				long dayLeftTime = cal.getTime().getTime() - currentTime;
				if (dayLeftTime > 0) {
					holder.txt_activity_date.setText(convertSurplusTime(dayLeftTime));
				} else {
					holder.txt_activity_date.setText("已结束");
				}
			} catch (ParseException e1) {
				holder.txt_activity_date.setText("");
				e1.printStackTrace();
			}
		}

		// Only an exact match in labelPositionList gives a section ≥ 0, so the label appears only
		// on each section's first row. With starts [0, 3, 7], row 3 gets section 1, while row 5
		// gets a negative result and no label.
		int section = getSectionForPosition(position);
		if (section >= 0) {
			holder.labelView.setEnabled(false);
			holder.labelView.setVisibility(View.VISIBLE);

			// labelTextList needs an entry for every index in labelPositionList.
			String labelText = grouponList.labelTextList.get(section);
			holder.labelTextView.setEnabled(false);
			holder.labelTextView.setText(labelText);
		} else {
			holder.labelView.setVisibility(View.GONE);
		}
		// Schedules the next refresh through the shared Timer; see startTimer.
		startTimer();
		return convertView;
	}

	class ActivityViewHolder {
		RemoteImageView img_activity;
		TextView txt_activity_title;
		TextView txt_activity_location;
		TextView txt_activity_datespan;
		TextView txt_activity_date;
		TextView txt_activity_attend;
		View labelView;
		TextView labelTextView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * 根据分辨率将dp转成px *
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to nearest: 5dp at density 1.5 is 7.5 + 0.5 = 8px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return grouponList.displayList.size();
	}

	@Override
	public Object getItem(int position) {
		return grouponList.displayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		// Section index i maps to labelTextList entry i; configurePinnedHeader casts these back to
		// String.
		return grouponList.labelTextList.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section gives -1, which getPinnedHeaderState reads as "no next section".
		return (section >= 0 && section < grouponList.labelTextList.size()) ? grouponList.labelPositionList.get(section) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// labelPositionList must be sorted ascending for the binary search. The result is the
		// section index on an exact hit and -(insertion point) - 1 otherwise, and rows outside the
		// list also give -1.
		return (position >= 0 && position < this.getCount()) ? Arrays.binarySearch(grouponList.labelPositionList.toArray(), position) : -1;
	}

	@Override
	public void configureFirstVisibleItem(int firstVisibleItem) {
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		} else {
			int section = getSectionForPosition(position);
			// A value below -1 means the position lies inside a section after its start; the
			// insertion point minus one gives that section (-2 to 0, -3 to 1).
			if (section < -1) {
				section = -section - 2;
			}
			// With starts [0, 3, 7], row 6 maps to section 1 and the next section starts at 7. Row
			// 6 is the last row before that, so state 2 lets the next header push this one up.
			int nextSectionPosition = getPositionForSection(section + 1);
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			}
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		if (section < -1) {
			section = -section - 2;
		}
		// A result of -1 leaves the header text unchanged.
		if (section >= 0) {
			String title = (String) getSections()[section];
			TextView text = (TextView) header.findViewById(R.id.label_text);
			text.setText(title);
		}
	}

	/**
	 * Takes the new entity as is; later calls read its lists directly, so changing them from
	 * outside needs another notify.
	 */
	public void setList(GrouponListEntity grouponList) {
		this.grouponList = grouponList;
		notifyDataSetChanged();
	}

	/**
	 * Splits milliseconds into days, hours, minutes and whole seconds, dropping leftover
	 * milliseconds. Hours appear only when there is at least a day or an hour, while minutes
	 * always appear: 86,405,000 ms gives 1天0小时0分钟5秒, and 59,000 gives 0分钟59秒.
	 */
	private String convertSurplusTime(long time) {
		boolean hasDayTime = false;
		StringBuilder sb = new StringBuilder();
		if (time >= 24 * 60 * 60 * 1000) {
			hasDayTime = true;
			sb.append(time / (24 * 60 * 60 * 1000)).append("天");
			time = time % (24 * 60 * 60 * 1000);
		}
		if (time >= 60 * 60 * 1000) {
			sb.append(time / (60 * 60 * 1000)).append("小时");
			time = time % (60 * 60 * 1000);
		} else {
			if (hasDayTime) {
				sb.append(0).append("小时");
			}
		}
		if (time >= 60 * 1000) {
			sb.append(time / (60 * 1000)).append("分钟");
			time = time % (60 * 1000);
		}else {
			sb.append(0).append("分钟");
		}
		sb.append(time / 1000).append("秒");
		return sb.toString();
	}

	private void startTimer() {
		// One-shot with a 1000 ms delay; the task only posts message 0, and the Handler refreshes
		// on its own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000);
	}
}

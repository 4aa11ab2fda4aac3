/*
 * Builds a bottom popup with year, month and optional day wheels, and reports the confirmed choice
 * to Listener as label strings. The constructor reads today's date, fills the years, months and
 * mDays arrays and binds each one to a wheel. It also adds change listeners that rebuild the month
 * and day arrays whenever an upper wheel moves, so the lists never run past today. The confirm
 * button reads from whichever arrays the listeners last installed. Callers construct the object
 * once, then call show, which positions the wheels and opens the popup.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DateSelecter {
	private Context mContext;
	/**
	 * Today's year, day of month and 1-based month; they cap the last month of the current year
	 * and the last day of the current month.
	 */
	private int currentY;
	private int currentD;
	private int currentM;
	private View rootView;
	private ImageView mPageListLine;
	private ImageView mPageListBeforeLine;
	private View pageSelectLayout;
	private TextView buttoncancel;
	private TextView buttonsure;
	private WheelView wvyear;
	private WheelView wvmonth;
	private WheelView wvday;
	/**
	 * Wheel labels: each entry is the number followed by a suffix character, so Listener and show
	 * deal in these strings, not integers.
	 */
	private String[] years;
	private String[] months;
	private String[] mDays;

	private PopupWindow mPopupWindow;
	private ArrayWheelAdapter monthAdapter;
	private ArrayWheelAdapter dayAdapter;
	private View whelllayout;
	private View pageSelectContainer;
	/**
	 * Only the value 12 shows the day wheel and recomputes days; any other value shows year and
	 * month only.
	 */
	private int showType;
	// 可选年份的数值，与 years 一一对应
	private int[] mYears;

	/**
	 * Set by getYears when the year count would be negative; every builder then returns an empty
	 * array and confirm skips the callback.
	 */
	private boolean isErr = false;

	public interface Listener {
		void onSelect(String year, String month, String day);
	}

	public DateSelecter(Context context, int showType, final Listener listener) {
		mContext = context;
		this.showType = showType;

		Calendar ca = Calendar.getInstance();
		currentY = ca.get(Calendar.YEAR);
		// Calendar months are 0-based, hence the +1 to match the 1..12 labels.
		currentM = Calendar.getInstance().get(Calendar.MONTH) + 1;
		currentD = Calendar.getInstance().get(Calendar.DATE);
		rootView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.caricon_pop_window, null);
		pageSelectContainer = (RelativeLayout) rootView
				.findViewById(R.id.page_policy_inform_select_layout_container);

		pageSelectLayout = (LinearLayout) rootView
				.findViewById(R.id.page_policy_inform_select_layout);

		mPageListLine = (ImageView) rootView
				.findViewById(R.id.page_list_line_big);
		mPageListBeforeLine = (ImageView) rootView
				.findViewById(R.id.page_list_line_small);
		buttoncancel = (TextView) rootView.findViewById(R.id.button_0);
		buttonsure = (TextView) rootView.findViewById(R.id.button_1);
		whelllayout = rootView.findViewById(R.id.whell_layout);
		wvyear = (WheelView) rootView.findViewById(R.id.wv_year);
		wvmonth = (WheelView) rootView.findViewById(R.id.wv_month);
		wvday = (WheelView) rootView.findViewById(R.id.wv_day);
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		// rootView itself must hold focus for its key listener below to receive the back key.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);

		// 年加载
		years = getYears();
		// 月加载
		months = getMonth(currentY);
		// 日加载
		mDays = getdays(currentY, currentM);

		// getYears ran first above because it sets isErr and mYears, which getMonth, getdays and
		// the wheel listeners all read.
		ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter<String>(context,
				years);
		yearAdapter.setTextSize(16);
		yearAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
		wvyear.setViewAdapter(yearAdapter);
		// setting this to true make the wheel become cycle
		wvyear.setCyclic(true);
		wvyear.setLineColor(SkinsUtil.getColor(context, "bgcolor04"));
		wvyear.setWheelBackground(null);
		monthAdapter = new ArrayWheelAdapter<String>(context, months);
		monthAdapter.setTextSize(16);
		monthAdapter.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
		wvmonth.setViewAdapter(monthAdapter);
		wvmonth.setCyclic(true);
		wvmonth.setLineColor(SkinsUtil.getColor(context, "bgcolor04"));
		wvmonth.setWheelBackground(null);

		dayAdapter = new ArrayWheelAdapter<String>(mContext, mDays);
		dayAdapter.setTextSize(16);
		dayAdapter.setTextColor(SkinsUtil.getColor(mContext, "textcolor06"));
		wvday.setViewAdapter(dayAdapter);
		wvday.setCyclic(true);
		wvday.setLineColor(SkinsUtil.getColor(mContext, "bgcolor04"));
		wvday.setWheelBackground(null);
		// Only the current year is cut at currentM, so a year change rebuilds the month list, and
		// for showType 12 the day list too.
		wvyear.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// mYears maps the wheel index back to the numeric year, since years holds only
				// labels.
				months = getMonth(mYears[wvyear.getCurrentItem()]);
				monthAdapter = new ArrayWheelAdapter<String>(mContext, months);
				monthAdapter.setTextSize(16);
				monthAdapter.setTextColor(SkinsUtil.getColor(mContext,
						"textcolor06"));
				wvmonth.setViewAdapter(monthAdapter);
				// Clamps the month index when the new list is shorter: with index 10 selected in
				// an older year, moving to the current year with currentM 5 sets index 4.
				if (wvmonth.getCurrentItem() >= months.length) {
					wvmonth.setCurrentItem(months.length - 1);
				}
				// Days depend on the year too: February varies with leap years, and the current
				// year and month stop at currentD.
				if (DateSelecter.this.showType == 12) {
					mDays = getdays(mYears[wvyear.getCurrentItem()],
							wvmonth.getCurrentItem() + 1);
					dayAdapter = new ArrayWheelAdapter<String>(mContext, mDays);
					dayAdapter.setTextSize(16);
					dayAdapter.setTextColor(SkinsUtil.getColor(mContext,
							"textcolor06"));
					wvday.setViewAdapter(dayAdapter);
					if (wvday.getCurrentItem() >= mDays.length) {
						wvday.setCurrentItem(mDays.length - 1);
					}
				}

			}
		});

		// 12：显示年月日
		if (showType == 12) {
			wvday.setVisibility(View.VISIBLE);
			// Registered only for showType 12; with the day wheel hidden, mDays keeps the list
			// built in the constructor.
			wvmonth.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {

					// newValue is the 0-based wheel index, so +1 gives the month number getdays
					// expects.
					mDays = getdays(mYears[wvyear.getCurrentItem()],
							newValue + 1);
					dayAdapter = new ArrayWheelAdapter<String>(mContext, mDays);
					dayAdapter.setTextSize(16);
					dayAdapter.setTextColor(SkinsUtil.getColor(mContext,
							"textcolor06"));
					wvday.setViewAdapter(dayAdapter);
					if (wvday.getCurrentItem() >= mDays.length) {
						wvday.setCurrentItem(mDays.length - 1);
					}
				}
			});
		} else {
			wvday.setVisibility(View.GONE);
		}

		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				// Returning false lets the back key keep propagating after the dismiss.
				return false;
			}
		});
		rootView.findViewById(R.id.button_0).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		rootView.findViewById(R.id.button_1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With isErr the arrays are empty, so indexing is skipped and the popup
						// just closes; with the day wheel hidden, the day still comes from mDays
						// at its current index.
						if (!isErr) {
							String year = years[wvyear.getCurrentItem()];
							String month = months[wvmonth.getCurrentItem()];
							String day = mDays[wvday.getCurrentItem()];
							listener.onSelect(year, month, day);
						}
						mPopupWindow.dismiss();

					}
				});
		onSkinChanged();
	}

	/**
	 * Reapplies skin colors to the frame, lines and buttons; the constructor calls it once, and it
	 * can be called again after a skin switch.
	 */
	public void onSkinChanged() {
		mPageListBeforeLine.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor02"));
		pageSelectContainer.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor05"));
		buttoncancel.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
		buttonsure.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
		mPageListLine
				.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor02"));
		whelllayout
				.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
	}

	/**
	 * Linear search by label; if nothing matches, the loop runs to the end and returns
	 * years.length. getMonthIndex and getDayIndex work the same way on months and mDays.
	 */
	private int getYearIndex(String year) {

		int indexSelect = 0;
		for (String yearA : years) {
			if (yearA.equals(year)) {
				break;
			}
			indexSelect++;
		}
		return indexSelect;
	}

	private int getMonthIndex(String month) {
		int indexSelect = 0;
		for (String monthA : months) {
			if (monthA.equals(month)) {
				break;
			}
			indexSelect++;
		}
		return indexSelect;
	}

	private int getDayIndex(String day) {
		int indexSelect = 0;
		for (String dayA : mDays) {
			if (dayA.equals(day)) {
				break;
			}
			indexSelect++;
		}
		return indexSelect;
	}

	/**
	 * Years run oldest first up to currentY, starting at 2004 for showType 12 and otherwise ten
	 * years back (11 entries), with mYears filled in parallel.
	 */
	private String[] getYears() {

		int minYear;
		if (showType == 12) {
			minYear = 2004;
		} else {
			minYear = currentY - 10;
		}

		String[] date;
		List<String> dataList = new ArrayList<String>();
		// The count goes negative only for showType 12 when currentY is 2002 or earlier, which
		// marks isErr.
		if (currentY - minYear + 1 >= 0) {
			mYears = new int[currentY - minYear + 1];
			for (int i = minYear, j = 0; i <= currentY; i++, j++) {
				dataList.add(i + "年");
				mYears[j] = i;
			}
			date = new String[dataList.size()];
			dataList.toArray(date);
		} else {
			isErr = true;
			return new String[0];
		}

		return date;
	}

	/**
	 * Returns labels for months 1 through calculateM(year): 12 for past years, currentM for the
	 * current year.
	 */
	private String[] getMonth(int year) {
		String[] date;

		if (!isErr) {
			List<String> dataList = new ArrayList<String>();
			int monthstart = 1;
			int monthend = calculateM(year);
			for (int i = monthstart; i <= monthend; i++) {
				dataList.add(i + "月");
			}
			date = new String[dataList.size()];
			dataList.toArray(date);
		} else {
			return new String[0];
		}
		return date;
	}

	private int calculateM(int year) {
		return year == currentY ? currentM : 12;
	}

	/**
	 * Returns day labels 1 through calculateD(year, month); month is 1-based.
	 */
	private String[] getdays(int year, int month) {
		String[] date;
		if (!isErr) {
			List<String> dataList = new ArrayList<String>();
			int daystart = 1;
			int dayend = calculateD(year, month);
			for (int i = daystart; i <= dayend; i++) {
				dataList.add(i + "日");
			}
			date = new String[dataList.size()];
			dataList.toArray(date);
		} else {
			return new String[0];
		}
		return date;
	}

	private boolean judge(int year) {

		return (year % 400 == 0) || (year % 4 == 0 && year % 100 != 0);

	}

	/**
	 * Returns today's day for the current year and month, otherwise the month length: 2004 is
	 * leap, so month 2 gives 29; months 4, 6, 9 and 11 give 30; the rest give 31.
	 */
	private int calculateD(int year, int month) {
		boolean yearleap = judge(year);
		return year == currentY && month == currentM ? currentD : yearleap
				&& month == 2 ? 29 : !yearleap && month == 2 ? 28 : month == 4
				|| month == 6 || month == 9 || month == 11 ? 30 : 31;
	}

	/**
	 * Each non-null default must match a label exactly, suffix included; a null default selects
	 * the last entry. The popup then opens at the bottom of root's window.
	 */
	public void show(View root, String defaultYear, String defaultMonth,
			String defaultDay) {
		int yearIndex = getYearIndex(defaultYear);
		int monthIndex = getMonthIndex(defaultMonth);
		int dayIndex = getMonthIndex(defaultMonth);
		yearIndex = defaultYear == null ? years.length - 1
				: getYearIndex(defaultYear);
		monthIndex = defaultMonth == null ? months.length - 1
				: getMonthIndex(defaultMonth);
		dayIndex = defaultDay == null ? mDays.length - 1
				: getDayIndex(defaultDay);
		LogUtil.i(getClass().getSimpleName(), "yearIndex:" + yearIndex
				+ "  monthIndex:" + monthIndex);
		wvyear.setCurrentItem(yearIndex);
		wvmonth.setCurrentItem(monthIndex);
		// The day wheel is positioned only when it is shown.
		if (showType == 12) {
			wvday.setCurrentItem(dayIndex);
		}
		mPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}
}

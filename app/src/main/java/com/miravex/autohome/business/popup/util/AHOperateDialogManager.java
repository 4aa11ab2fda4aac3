/*
 * Picks which server-supplied promotional item to show on the current tab: a full-screen ad
 * dialog, a deal-price dialog, a React Native popup, a bottom banner, a bottom bubble or a
 * floating badge. executeShowOperateLogic walks the entry list once. Dialog-type entries are not
 * drawn directly: the entry and tab are saved in pending fields, PopHelper.requestShow is called,
 * and the PopHelper callback draws the entry only if the tab has not changed since. Static maps
 * keyed by tab index record which dialogs are open, and lesser views check them and stay hidden
 * while one is. Show counts and dates are saved through AHSpOperateHelper under the msgid and its
 * buildTimeTag key. Float entries are collected during the walk and handled only when no dialog
 * request ended it. init or setmContext must supply a context first, and nothing runs unless
 * isMainResume is true.
 */
package com.miravex.autohome.business.popup.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.SharedPrefUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.panel.PopParams;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.OperateBusinessModule;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.bean.PageOperateData;
import com.miravex.autohome.business.popup.view.AHOperateCarPriceDialog;
import com.miravex.autohome.business.popup.view.AHOperateDialog;
import com.miravex.autohome.business.popup.view.OperateBannerImageView;
import com.miravex.autohome.business.popup.view.OperateBottomBubble;
import com.miravex.autohome.business.popup.view.OperatePropaFloatLayout;
import com.miravex.autohome.business.popup.view.OperateRNPopViewWrapper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AHOperateDialogManager {
	/***是否是首次请求数据*/
	public static boolean isFloatViewFirstRequest = true;
	public static boolean isFloatViewFirstShow = true;
	/**
	 * Set back to true by cleanOperatorForHotBoot.
	 */
	public static boolean shouldShowBubble = true; // 标记是否需要显示导航气泡

	/**
	 * Set true when the operation list arrives empty or after a showType 4 float is clicked; set
	 * false again whenever a float is shown.
	 */
	public static boolean isFloatViewNoLongerDisplay = false;
	private final String TAG = "AHOperateDialogManager";
	private Context mContext;
	private OperateBannerImageView operateBannerView;
	private OperatePropaFloatLayout floatView;
	private OperateBottomBubble mOperateBottomBubble;
	private AHOperateDialog operateDialog;
	private AHOperateCarPriceDialog operateCarPriceDialog;
	private OperateRNPopViewWrapper mOperateRNPopView;
	private final int OPERATE_DEFAULT = -1;
	public boolean isShowFullAd = false;
	private WeakReference<OperateBottomBubble> mWeakOperateBottomBubble;
	/**
	 * mContext is set from this reference's referent right away, so the strong field keeps the
	 * context alive until releaseOperateDialogManagerData sets it to null.
	 */
	private WeakReference<Context> mWeakContext;
	private WeakReference<OperateBannerImageView> mWeakOperateBannerImageView;
	private WeakReference<OperatePropaFloatLayout> mWeakfloatView;
	private OperatePopListener mImgClickListenner;
	//各位置运营弹窗是否展示
	private static HashMap<Integer, Boolean> opearteDialogIsShowMap = new HashMap<Integer, Boolean>();
	//成交价
	private static HashMap<Integer, Boolean> dealPriceDialogIsShowMap = new HashMap<Integer, Boolean>();
	private static HashMap<Integer, Boolean> rnPopIsShowMap = new HashMap<Integer, Boolean>();
	/**
	 * Has no getter; only existADAndH5View reads it, together with the ad dialog map.
	 */
	private static HashMap<Integer, Boolean> operateH5IsShowMap = new HashMap<Integer, Boolean>();
	private boolean isExistSecondFloat = false;
	/**
	 * The pending entry and tab are saved before PopHelper.requestShow; the callback draws only if
	 * mCurrentIndex still equals the pending index, so switching tabs between request and grant
	 * drops the popup.
	 */
	private int pendingIndex = -1;
	private int pendingCarPriceIndex = -1;
	private int pendingRNPopIndex = -1;
	private OperatePropaBean pendingData;
	private OperatePropaBean pendingCarPriceData;
	private OperatePropaBean pendingRNPopData;
	/**
	 * Tab most recently passed to executeShowOperateLogic; the PopHelper callbacks compare the
	 * pending indexes against it.
	 */
	private int mCurrentIndex;
	/**
	 * Replaced each time checkShowFloatView finds more than one float entry; removeHandler stops
	 * its messages but keeps the instance.
	 */
	private ScrollFloatHandler mFloatHandler;
	private static final int HANDLE_SCROLL = 99999;
	private Runnable runnable;
	private ArrayList<OperatePropaBean> secondFloatBeans; //支持 二级浮标 ：筛选符合条件的bean

	/**
	 * Set true when a call is dropped because the main screen is not resumed, and cleared when a
	 * call is processed.
	 */
	public static boolean isBlockData = false;
	// 运营相关
	public static final String PLUGINKEY = "autohome://jumpplugin?pluginkey=";
	public static String PluginKey_article = "article";
	public static String PluginKey_club = "club";
	public static String PluginKey_car = "car";
	public static String PluginKey_discovery = "discovery";
	public static String PluginKey_user = "user";
	//广告
	public static final int OPEARTE_AD = 6;
	public static final int OPEARTE_H5 = 7;

	//mainResume
	public static boolean isMainResume = false;
	private OperateBusinessModule opModule;
	/**
	 * The module is told via operateShow when a deal-price or RN request is granted but nothing is
	 * drawn, or when the request is rejected.
	 */
	public void setBussinessModule(OperateBusinessModule module){
		opModule = module;
	}

	//以下二级浮标

	private ArrayList<OperatePropaBean> mFloatOperateBeans = new ArrayList<>();

	/**
	 * Secondary-float tag; it is matched as a substring of each entry's existlist.
	 */
	private String mFloatViewTag = "";

	/**
	 * Set true once a float is shown; it gates the date save and the isFloatViewNoLongerDisplay
	 * reset at the end of showFloatView.
	 */
	boolean flagShow = false;

	private AHOperateDialogManager() {
	}


	/**
	 * Holder idiom: INSTACNE is created when SingletonHolder is first loaded, which the JVM runs
	 * once under its class-init lock.
	 */
	public static final AHOperateDialogManager getInstance() {
		return SingletonHolder.INSTACNE;
	}

	/**
	 * Clears static state in the view classes and all four show maps, so call it before the first
	 * executeShowOperateLogic; with no context that method returns early.
	 */
	public final void init(Context mContext) {
		this.mWeakContext = new WeakReference<Context>(mContext);
		this.mContext = mWeakContext.get();
		AHOperateDialog.init();
		AHOperateCarPriceDialog.init();
		OperateBannerImageView.init();
		OperatePropaFloatLayout.init();
		opearteDialogIsShowMap.clear();
		dealPriceDialogIsShowMap.clear();
		rnPopIsShowMap.clear();
		operateH5IsShowMap.clear();
		OperateRNPopViewWrapper.init();

	}
	public void onConfigurationChanged() {
		if(floatView != null)
			floatView.onSizeChange();
		if(operateDialog != null)
			operateDialog.onSizeChange();
	}

	public static void setOperateDialogIsShow(int modeId, boolean setIsShow) {
		opearteDialogIsShowMap.put(modeId, setIsShow);
	}

	/**
	 * Both a missing key and a stored false give false; for example, after
	 * setOperateDialogIsShow(2, true) only tab 2 reads true.
	 */
	public static boolean getOperateDialogIsShow(int modeId) {
		if (opearteDialogIsShowMap.containsKey(modeId)) {
			return opearteDialogIsShowMap.get(modeId);
		} else {
			return false;
		}
	}

	public static void setOperateDealPriceDialogIsShow(int modeId,
													   boolean setIsShow) {
		dealPriceDialogIsShowMap.put(modeId, setIsShow);
	}

	public static boolean getOperateDealPriceDialogIsShow(int modeId) {
		if (dealPriceDialogIsShowMap.containsKey(modeId)) {
			return dealPriceDialogIsShowMap.get(modeId);
		} else {
			return false;
		}
	}

	public static void setOperateH5IsShow(int modeId, boolean setIsShow) {
		operateH5IsShowMap.put(modeId, setIsShow);
	}

	public static void setRnPopIsShowMap(int modeId, boolean setIsShow) {
		rnPopIsShowMap.put(modeId, setIsShow);
	}

	public static boolean getRnPopIsShowMap(int modeId) {
		if (rnPopIsShowMap.containsKey(modeId)) {
			return rnPopIsShowMap.get(modeId);
		} else {
			return false;
		}
	}

	/**
	 * Only clears the record, so every tab reads as having no ad dialog; a dialog already on
	 * screen stays open.
	 */
	public static final void resetOperateDialogShowState() {
		if (opearteDialogIsShowMap != null) {
			opearteDialogIsShowMap.clear();
		}
	}

	public static final void resetOperateCarPriceDialogShowState() {
		if (dealPriceDialogIsShowMap != null) {
			dealPriceDialogIsShowMap.clear();
		}
	}


	public static final void resetRnPopIsShowMapState() {
		if (rnPopIsShowMap != null) {
			rnPopIsShowMap.clear();
		}
	}


	/**
	 * Needs both the weak reference and the strong field set; after the show animation starts, the
	 * float rotation is scheduled again.
	 */
	public void floatViewShow(Animator.AnimatorListener animatorListener) {

		if (mWeakfloatView == null || floatView == null) {
			return;
		}
		floatView.showAnimate(animatorListener);
		resetFloatLoopHandler();

	}

	/**
	 * Reads the view from the weak reference again. If it was collected, get gives null and the
	 * isShowing call throws, which the catch absorbs.
	 */
	public void floatViewHide(Animator.AnimatorListener animatorListener) {

		try {
			if (mWeakfloatView == null) {
				return;
			}
			floatView = mWeakfloatView.get();
			if (floatView.isShowing()) {
				floatView.hideAnimate(animatorListener);
				removeHandler();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFloatView(OperatePropaFloatLayout floatView) {
		this.mWeakfloatView = new WeakReference<OperatePropaFloatLayout>(
				floatView);
		this.floatView = mWeakfloatView.get();
	}

	public void setOperateBannerView(OperateBannerImageView operateBannerView) {
		this.mWeakOperateBannerImageView = new WeakReference<OperateBannerImageView>(
				operateBannerView);
		this.operateBannerView = mWeakOperateBannerImageView.get();
	}

	public void setOperateBottomBubble(OperateBottomBubble operateBottomBubble) {
		this.mOperateBottomBubble = operateBottomBubble;
	}

	/**
	 * Adds a 160 by 100 px red label to the activity content frame, only when the stored "operate"
	 * int equals 1 and the context is an Activity. A tap flips the card state with 1 minus the
	 * value (0 becomes 1, 1 becomes 0); a long press hides the label.
	 */
	public void showChangeModelView() {
		int operate = SharedPrefUtils.getInt(
				AHBaseApplication.getInstance(), "autohome_imgocr", "operate",
				0);
		if (operate == 1 && mContext != null) {
			if (!(mContext instanceof Activity)) {
				return;
			}
			Activity activity = (Activity) mContext;
			final FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			final TextView textView = new TextView(activity);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(160, 100);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.leftMargin = 20;
			textView.setLayoutParams(layoutParams);
			textView.setBackgroundColor(Color.RED);
			textView.setText("运营model:" + SpHelper.getOperatorCardState());
			textView.setTextSize(12);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SpHelper.setOperatorCardState(1 - SpHelper.getOperatorCardState());
					textView.setText("运营model:" + SpHelper.getOperatorCardState());
				}
			});
			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setVisibility(View.GONE);
					return false;
				}
			});
			frameLayout.addView(textView);
		}
	}

	/**
	 * A popup-type entry (types 0, 5, 6) that qualifies calls PopHelper.requestShow and breaks the
	 * loop. Banner (2) and bubble (4) entries are shown inline, and float entries (1) are
	 * collected for checkShowFloatView, which runs only when the loop ended without a break. The
	 * entries' order therefore decides which popup wins and whether a banner blocks a later
	 * bubble.
	 */
	public void executeShowOperateLogic(PageOperateData pageOperateData,
			ArrayList<OperatePropaBean> secondFloatBeans, final int currentIndex) {
		LogUtil.d("executeShowOperateLogic","executeShowOperateLogic"+isMainResume);
		// The caller's data is dropped here and only flagged, so nothing shows until another call
		// arrives after resume.
		if(!isMainResume) {
			isBlockData = true;
			return;
		}
		ArrayList<OperatePropaBean> dataList = pageOperateData.getDatas();
		isBlockData = false;
		// Clearing the pending ad makes a late callback from an earlier request see null and draw
		// nothing. The deal-price and RN pending fields are not cleared here.
		pendingData = null;
		pendingIndex = -1;
		mCurrentIndex = currentIndex;
		// Records that this tab was processed; cleanOperatorForHotBoot clears the record.
		switchTabRecordMap.put(currentIndex, true);

		isExistSecondFloat = false;
		mFloatOperateBeans.clear();
		// The previous tab's float rotation, banner and bubble are stopped or hidden before the
		// new list is checked, so none of them carry over.
		removeHandler();
		if (floatView != null) {
			floatView.hide();
		}
		if (operateBannerView != null && operateBannerView.isShowing()) {
			operateBannerView.hide();
		}
		if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
			mOperateBottomBubble.hide();
		}


		//隐藏RnPop
		checkRNPopView(currentIndex);
		// A null list or missing context only returns. A list with zero entries also hides the
		// float and sets the no-longer-display flag.
		if (dataList == null || dataList.size() <= 0 || mContext == null) {
			// 当运营数据为空时隐藏浮标
			if (dataList != null && dataList.size() == 0) {
				if (floatView != null && floatView.isShown()) {
					floatView.hide();
				}
				isFloatViewNoLongerDisplay = true;

			}

			return;
		}

		OperatePropaBean data = null;
		// A yyyy-MM-dd string, compared with saved dates for the once-a-day showType 2.
		final String todayTime = getTodayTime(System.currentTimeMillis());
		// Declared outside the loop so that afterwards i equal to the list size means no popup
		// request broke the loop.
		int i;
		for (i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			// Entries with a non-zero returncode, and null entries, are skipped.
			if (data == null || data.returncode != 0 || mContext == null) {
				continue;
			}
			final int showType = data.getShowType();
			if (1 != showType && 2 != showType && 3 != showType && 4 != showType) {
				continue;
			}

			String msgid = String.valueOf(data.getMsgid());

			// Full-screen ad. showType 1 shows while the stored int for the msgid is -1. showType
			// 2 shows when the saved date differs from today. showType 3 shows once per session
			// through AHOperateDialog's already-shown record. showType 4 shows until the user has
			// clicked it.
			if (data.getType() == 0) {
				int modeId = AHSpOperateHelper.getInt(msgid);
				String time = AHSpOperateHelper.getString(buildTimeTag(msgid));
				boolean alreadCustomQuit = AHSpOperateHelper
						.getClick_AD(msgid);
				boolean alreadShow = AHOperateDialog.getAlreadyShowAd(msgid);

				if (-1 == showType) {
					continue;
				}

				int flag = 0;
				//根据showType判断运营弹窗是否满足展示的次数和条件
				if (showType == 1 && modeId == -1) {
					flag = 1;
				} else if (showType == 3 && !alreadShow) { //判断本次会话是否展示过这个运营弹窗，showType=3
					flag = 1;
				} else if (2 == showType && !todayTime.equals(time)) {
					flag = 1;
				} else if (4 == showType && !alreadCustomQuit) {
					flag = 1;
				}
				if (-1 != showType && (flag == 1)) {
					LogUtil.i(TAG, "canShow");
					pendingData = data;
					pendingIndex = currentIndex;

					// Entries for another tab, or for a page that already had a popup, are
					// skipped.
					if (data.getLocation() == currentIndex && !pageOperateData.isPopDialog()) {
						if (getOperateDialogIsShow(currentIndex)) {
							// An ad is already open on this tab, so the entry is removed. i is
							// decremented because removal shifts the next entry down: removing
							// index 2 of 5 moves entry 3 to index 2, and i-- then i++ visits it.
							dataList.remove(i);
							i--;
							continue;
						} else {
							// Releases slot 6 from any earlier holder before asking for it again.
							PopHelper.requestDismiss(OPEARTE_AD);
							OperateDialogLogReporter.postOperateDialogLog(186010,false,"PopHelper requestShow ");

							// The callback may run later, so it reads the pending fields and
							// mCurrentIndex rather than loop locals; it returns whether the dialog
							// was actually drawn.
							int retVal = PopHelper.requestShow(OPEARTE_AD, new Callback() {
								@Override
								public Activity getContext() {
									if (mContext != null && mContext instanceof Activity) {
										return (Activity) mContext;
									}
									return null;
								}

								@Override
								public boolean onShowSuccess() {
									if (pendingData != null && pendingIndex != -1 && mCurrentIndex == pendingIndex) {
										final int location = pendingData.getLocation();
										final String msgid = String.valueOf(pendingData.getMsgid());
										String todayTime = getTodayTime(System.currentTimeMillis());

										LogUtil.d(TAG, "showAD  onShowSuccess");
										boolean ret = false;
										if (pendingIndex == mCurrentIndex) {
											ret = showOperateDialog(pendingData, pendingIndex, msgid, todayTime, pageOperateData);

											OperateDialogLogReporter.postOperateDialogLog(186011,ret,"PopHelper onShowSuccess is invoked, flag "+ret);
											//广告展示后，关闭cp弹窗、RN弹框和banner
											if (location == pendingIndex) {

												// After the ad is drawn, the deal-price dialog, RN
												// popup, banner and bubble are all closed so the ad
												// appears alone.
												checkCarPriceDialog(currentIndex);
												checkRNPopView(currentIndex);
												checkBanner();
											}
										}
										return ret;
									} else {
										OperateDialogLogReporter.postOperateDialogLog(186012,false,String.format("PopHelper onShowSuccess is invoked, pendingIndex %d mCurrentIndex %d ",pendingIndex,mCurrentIndex));
									}
									return false;
								}

								@Override
								public void onShowRejected(int code, String msg) {
									OperateDialogLogReporter.postOperateDialogLog(186012,false,String.format("PopHelper onShowRejected is invoked, code : %s , msg : %s", code + "", msg));
								}
							});

							LogUtil.d(TAG, "AD requestShow retVal >>> " + retVal);
							// The first qualifying ad ends the walk, which also skips the float
							// handling below.
							break;
						}
					} else {
						continue;
					}


				}

			} else if (data.getType() == 1) {
				LogUtil.d("floatView", "data.getType()====" + data.getType());
				mFloatOperateBeans.add(data);
			} else if (data.getType() == 2) {
				LogUtil.d(TAG, "data.getType() = 2");

				//获取底栏banner数据
				int modeId = AHSpOperateHelper.getInt_Banner(msgid);
				String time = AHSpOperateHelper.getString_Banner(buildTimeTag(msgid));
				boolean alreadCustomQuit = AHSpOperateHelper
						.getClick_Banner(msgid);
				boolean alreadShow = OperateBannerImageView
						.getAlreadyShowBanner(msgid);
				boolean alreadShowByClose = OperateBannerImageView.getcloseBannerClicked(msgid);

				if (-1 == showType) {
					continue;
				}

				//有全屏广告/h5页面展示的时候 不弹K币banner/bubble/成交价汽泡
				if (existADAndH5View(currentIndex) || getOperateDealPriceDialogIsShow(currentIndex)) {
					continue;
				}
				if (getRnPopIsShowMap(currentIndex)) {
					continue;
				}

				if ((showType == 1 && modeId == -1) || (showType == 3 && !alreadShow) ||
						(showType == 2 && !todayTime.equals(time)) || (showType == 4 && !alreadCustomQuit && !alreadShowByClose)) {
					if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing() &&
							mOperateBottomBubble.getCurrentIndex() == currentIndex) {
						mOperateBottomBubble.hide();
					}
					showOperateBanner(data, currentIndex, msgid, todayTime);

				} else if (data.getLocation() != currentIndex) { //如果当前正在展示的与传来的data不匹配
					if (operateBannerView != null && operateBannerView.isShowing()) {
						operateBannerView.hide();
					}
				}

			} else if (data.getType() == 4) {
				//获取底栏bubble数据
				boolean alreadCustomQuitBubble = AHSpOperateHelper
						.getClick_Bubble(msgid + "_" + getTodayTime(System.currentTimeMillis()));

				if (-1 == showType) {
					continue;
				}
				if (existADAndH5View(currentIndex)) {
					continue;
				}

				//有K币banner/bubble/成交价汽泡的时候不弹bubble
				if ((operateBannerView != null && operateBannerView.isShowing()) || getOperateDealPriceDialogIsShow(currentIndex)) {
					continue;
				}

				if (getRnPopIsShowMap(currentIndex)) {
					continue;
				}

				// showType is already limited to 1 to 4 above, so only the day's click record
				// decides.
				if ((showType == 1 || showType == 2 || showType == 3 || showType == 4) && !alreadCustomQuitBubble) {
					showOperateBottomBubble(data, currentIndex, msgid, todayTime);
				} else {
					if (null != mOperateBottomBubble) {
						mOperateBottomBubble.hide();
					}

				}


			} else if (data.getType() == 5) {  //成交价
				//获取成交价数据
				LogUtil.d(TAG, "data.getType() = 5");

				if (-1 == showType) {
					continue;
				}
				// Deal-price entries must target this tab and show only if the page has not had a
				// popup yet.
				if (existADAndH5View(currentIndex) || data.getLocation() != currentIndex) {
					continue;
				}
				if (pageOperateData.isPopDialog()) {
					continue;
				}
				int modeId = AHSpOperateHelper.getInt(msgid);
				String time = AHSpOperateHelper.getString(buildTimeTag(msgid));
				boolean alreadCustomQuit = AHSpOperateHelper
						.getClick_AD(msgid);
				boolean alreadShow = AHOperateCarPriceDialog.getAlreadyShowAd(msgid);

				if ((showType == 1 && modeId == -1) || (showType == 3 && !alreadShow) ||
						(showType == 2 && !todayTime.equals(time)) || (4 == showType && !alreadCustomQuit)) {

					//运营数据缓存
					pendingCarPriceData = data;
					pendingCarPriceIndex = currentIndex;
					// An open deal-price dialog is closed and slot 7 released before the new
					// request.
					if (operateCarPriceDialog != null && operateCarPriceDialog.isShowing()) {
						operateCarPriceDialog.dismiss();
						PopHelper.requestDismiss(OPEARTE_H5);
					}
					PopHelper.requestShow(OPEARTE_H5, new Callback() {
						@Override
						public Activity getContext() {
							if (mContext != null && mContext instanceof Activity) {
								return (Activity) mContext;
							}
							return null;
						}

						@Override
						public boolean onShowSuccess() {
							if (pendingCarPriceData != null && pendingCarPriceIndex != -1 && mCurrentIndex == pendingCarPriceIndex) {
								final int location = pendingCarPriceData.getLocation();
								final String msgid = String.valueOf(pendingCarPriceData.getMsgid());
								String todayTime = getTodayTime(System.currentTimeMillis());
								LogUtil.d(TAG, "showCarPriceDialog  onShowSuccess");
								boolean ret = showOperateCarPriseDialog(pendingCarPriceData, pendingCarPriceIndex, msgid, todayTime, pageOperateData);
								if (location == pendingCarPriceIndex) {
									if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
										floatView.hide();
									}
									if (operateBannerView != null && operateBannerView.isShowing()) {
										operateBannerView.hide();
									}
									if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
										mOperateBottomBubble.hide();
									}
								}
								return ret;
							}
							// Reached when the grant arrives after the tab changed or the pending
							// entry was replaced.
							if (opModule != null) {
								opModule.operateShow("onShowSuccess成交价弹框");
							}
							return false;
						}

						@Override
						public void onShowRejected(int code, String msg) {
							String.format("PopHelper onShowRejected is invoked, code : %s , msg : %s", code + "", msg);
							if (opModule != null) {
								opModule.operateShow("onShowRejected");
							}
						}
					});
					// Like the ad branch, a qualifying deal-price entry ends the walk.
					break;

				}
			} else if (data.getType() == 6) {
				//rn 展示处理
				if (-1 == showType) {
					continue;
				}
				//有广告展示的位置不展示
				if (existADAndH5View(currentIndex)) {
					continue;
				}

				if (data.getLocation() != currentIndex) {
					continue;
				}

				int modeId = AHSpOperateHelper.getInt(msgid);
				String time = AHSpOperateHelper.getString(buildTimeTag(msgid));
				boolean alreadCustomQuit = AHSpOperateHelper
						.getClick_AD(msgid);
				boolean alreadShow = OperateRNPopViewWrapper.getAlreadyShowAd(msgid);

				// An RN popup whose wrapper reports an error for this msgid is not retried, and a
				// page that already had a popup gets no RN popup.
				if ((mOperateRNPopView != null && mOperateRNPopView.isOccurError(msgid)) || pageOperateData.isPopDialog()) { //当显示出现问题时候，不再显示RN弹框
					LogUtil.d("RNPopWindow", "  msgid " + msgid + "" + " OccurError jumpout and continue");
				} else {


					//比对时间判断
					if ((showType == 1 && modeId == -1) || (showType == 3 && !alreadShow) ||
							(showType == 2 && !todayTime.equals(time)) || (4 == showType && !alreadCustomQuit)) {


						//运营数据缓存  关闭弹窗
						if (mOperateRNPopView != null) {
							// The current RN view for this tab is closed before slot 7 is
							// requested again.
							mOperateRNPopView.dismiss(currentIndex);
						}
						LogUtil.d("RNPopWindow", "  msgid " + msgid + "" + " alreadShow " + alreadShow);
						pendingRNPopData = data;
						pendingRNPopIndex = currentIndex;

						PopHelper.requestDismiss(OPEARTE_H5);
						PopHelper.requestShow(OPEARTE_H5, new Callback() {
							@Override
							public Activity getContext() {
								if (mContext != null && mContext instanceof Activity) {
									return (Activity) mContext;
								}
								return null;
							}

							@Override
							public boolean onShowSuccess() {
								if (pendingRNPopData != null && pendingRNPopIndex != -1 && mCurrentIndex == pendingRNPopIndex) {
									final int location = pendingRNPopData.getLocation();
									final String msgid = String.valueOf(pendingRNPopData.getMsgid());
									String todayTime = getTodayTime(System.currentTimeMillis());

									LogUtil.d(TAG, "showRNPopWindow  onShowSuccess");
									boolean ret = showOperateRNPopView(pendingRNPopData, pendingRNPopIndex, msgid, todayTime, pageOperateData);
									if (location == pendingRNPopIndex) {

										if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
											floatView.hide();
										}
										if (operateBannerView != null && operateBannerView.isShowing()) {
											operateBannerView.hide();
										}
										if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
											mOperateBottomBubble.hide();
										}
									}
									return ret;
								}
								if (opModule != null){
									opModule.operateShow("onShowSuccessRn");
								}
								return false;
							}

							@Override
							public void onShowRejected(int code, String msg) {
								if (opModule != null){
									opModule.operateShow("onShowRejected+Rn");
								}
							}
						});
						break;
					}
				}
			}
		}
		//未触发弹窗请求时处理浮标
		if (i == dataList.size()) {
			// Only reached when the loop ran through every entry, that is, no popup request was
			// made.
			checkShowFloatView(currentIndex, secondFloatBeans);
		}

		// Page-view report for the global float, sent on every call where that float is showing.
		if (floatView != null && floatView.isShowGlobalFloat()) {
			floatView.postShowPV(currentIndex, floatView.getOprateEntity().getTitle(), mFloatViewTag);
		}

	}

	/**
	 * If any collected float entry's existlist contains the current tag, those entries replace the
	 * caller's global list. One entry is shown directly. Several entries rotate through
	 * ScrollFloatHandler every 6000 ms, with a load failure or the close button changing the
	 * rotation.
	 */
	private void checkShowFloatView(int currentIndex, ArrayList<OperatePropaBean> secondFloatBeans) {

		//支持 二级浮标
		this.secondFloatBeans = new ArrayList<>();
		this.secondFloatBeans.clear();
		ArrayList<OperatePropaBean> catchList = secondFloatBeans;
		if (checkCurrentPageFloat() && mFloatOperateBeans != null && mFloatOperateBeans.size() > 0) {
			LogUtil.d("====floatView", "显示二级浮标 " + mFloatViewTag);
			catchList = this.secondFloatBeans;
		} else {
			LogUtil.d("====floatView", "显示全局浮标 " + isExistSecondFloat);
		}

		if (catchList != null && catchList.size() > 0) {
			removeHandler();
			//数据请求成功时，浮标开始显示的时机由该条件来控制
			if (!checkFloatShow(catchList.get(0))) {
				return;
			}
			notifyFloatShow(catchList.get(0));
			if (catchList.size() == 1) {

				showFloatView(catchList.get(0), currentIndex);
			} else {
				// The runnable runs at once and then every 6000 ms; each run sends HANDLE_SCROLL,
				// which shows entries 0, 1, 2 and so on in turn.
				mFloatHandler = new ScrollFloatHandler(this, currentIndex, catchList);
				runnable = new Runnable() {
					@Override
					public void run() {
						if (mFloatHandler == null) {
							return;
						}
						mFloatHandler.postDelayed(this, 6000);
						mFloatHandler.sendEmptyMessage(HANDLE_SCROLL);
					}
				};
				mFloatHandler.post(runnable);
				if (floatView != null) {

					floatView.setOnImageLoadListener(new OperatePropaFloatLayout.OnLoadImageListener() {
						@Override
						public void onFail() {
							// When an image fails to load, the rotation moves to the next entry at
							// once instead of waiting out the interval.
							if (mFloatHandler != null) {
								mFloatHandler.sendEmptyMessage(HANDLE_SCROLL);
							}

						}
					});
				}

				if (floatView != null) {
					final ArrayList<OperatePropaBean> dataList = catchList;
					floatView.setOnFloatCLoseListener(new OperatePropaFloatLayout.OnFloatCLoseListener() {
						@Override
						public void onClose() {
							// Closing stops the rotation and saves close flag 1 for every msgid in
							// the rotating list, keyed by tab with an empty tag.
							removeHandler();
							for (OperatePropaBean data : dataList) {
								AHSpOperateHelper.commitClose_FloatView(OperateUtil.buildPageFloatCloseMsgId(currentIndex, "", String.valueOf(data.getMsgid())), 1);
							}
						}
					});

				}
			}
		} else {
			removeHandler();
		}
	}

	/**
	 * 判断当前tag （二级浮标）是否 存在服务器下发的浮标数据
	 */
	private boolean checkCurrentPageFloat() {
		// An entry matches when the tag is non-empty, isallexist is not 1, and existlist contains
		// the tag; for example, tag "b" matches existlist "a,b".
		boolean result = false;
		if (mFloatOperateBeans != null && mFloatOperateBeans.size() > 0) {
			for (OperatePropaBean bean : mFloatOperateBeans) {

				//isallexist != 1 时才按二级浮标tag匹配
				if (!TextUtils.isEmpty(mFloatViewTag)
						&& bean.getIsallexist() != 1
						&& !TextUtils.isEmpty(bean.getExistlist())
						&& bean.getExistlist().contains(mFloatViewTag)) {
					secondFloatBeans.add(bean);
					result = true;
				}

			}
		}
		return result;
	}


	/**
	 * Removes the queued scroll messages and the current runnable; a later post on the same
	 * handler restarts the rotation.
	 */
	public void removeHandler() {
		if (mFloatHandler != null) {
			mFloatHandler.removeMessages(HANDLE_SCROLL);
			mFloatHandler.removeCallbacks(runnable);
		}
	}

	/**
	 * Restarts the rotation 5000 ms after a float is shown again, then repeats every 6000 ms; it
	 * does nothing while the float is hidden.
	 */
	public void resetFloatLoopHandler() {
		if (floatView != null && floatView.isShowing()) {
			runnable = new Runnable() {
				@Override
				public void run() {
					mFloatHandler.postDelayed(this, 6000);
					mFloatHandler.sendEmptyMessage(HANDLE_SCROLL);
				}
			};

			if (mFloatHandler != null) {
				mFloatHandler.postDelayed(runnable, 5000);
			}
		}

	}

	/**
	 * The click action is bound to this entry before showing. The entry shows when the saved date
	 * differs from today or the close flag is 0. Example: closed today (flag 1, date today) stays
	 * hidden; on the next day the dates differ and it shows again.
	 */
	private void showFloatView(OperatePropaBean data, int currentIndex) {
		String msgId = String.valueOf(data.getMsgid());
		final String timeKey = buildTimeTag(msgId);
		String time = AHSpOperateHelper.getString_FloatView(timeKey);
		String closeKey = OperateUtil.buildPageFloatCloseMsgId(currentIndex, mFloatViewTag, msgId);

		int close = AHSpOperateHelper.getClose_FloatView(closeKey);
		final String todayTime = getTodayTime(System.currentTimeMillis());
		final int showType = data.getShowType();
		if (-1 == showType) {
			return;
		}

		setImageViewClickListener(floatView, data);

		if (floatView != null) {
			// Hidden first, so each rotation step replaces the previous float.
			floatView.hide();
		}

		if (!todayTime.equals(time) || close == 0) {
			showFloatView(floatView, data, currentIndex,
					msgId, todayTime, data);
		}

	}

	private void checkCarPriceDialog(int currentIndex) {
		if (operateCarPriceDialog != null) {
			operateCarPriceDialog.dismiss();
			PopHelper.requestDismiss(OPEARTE_H5);
		}
	}

	private void checkRNPopView(int currentIndex) {
		if (mOperateRNPopView != null) {

			mOperateRNPopView.dismiss(currentIndex);
			PopHelper.requestDismiss(OPEARTE_H5);

		}
	}

	/**
	 * Boolean.TRUE.equals treats a missing H5 key (null) as false.
	 */
	private boolean existADAndH5View(int currentIndex) {
		return getOperateDialogIsShow(currentIndex)
				|| Boolean.TRUE.equals(operateH5IsShowMap.get(currentIndex));
	}



	private void checkBanner() {
		if (operateBannerView != null && operateBannerView.isShowing()) {
			operateBannerView.hide();
		}
		if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
			mOperateBottomBubble.hide();
		}
	}

	/**
	 * Shows only on the entry's own tab. All saved banner records are cleared before this msgid's
	 * count is stored, so only the latest banner's record is kept; the date is also saved for
	 * showType 2.
	 */
	public void showOperateBanner(OperatePropaBean data, int currentIndex,
								  String msgid, String todayTime) {
		if (data == null) {
			return;
		}
		int location = data.getLocation();
		if (-1 == location || mContext == null) {
			return;
		}
		if (location == currentIndex) {
			if (operateBannerView != null) {
				if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
					mOperateBottomBubble.hide();
				}
				operateBannerView.show(data, currentIndex);
				AHSpOperateHelper.clearData_Banner();
				AHSpOperateHelper.commitInt_Banner(msgid, data.getShowcount());
				if (data.getShowType() == 2) {
					AHSpOperateHelper.commitString_Banner(
							buildTimeTag(msgid), todayTime);
				}
			}
		}
	}

	/**
	 * An open banner always wins over the bubble, and the bubble is hidden instead. Unlike the
	 * banner, the bubble checks only that the location is not -1, not that it matches the tab.
	 */
	public void showOperateBottomBubble(OperatePropaBean data, int currentIndex,
										String msgid, String todayTime) {

		if (data == null) {
			return;
		}

		if (operateBannerView != null && operateBannerView.isShowing()) { // banner展示时隐藏bubble

			if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
				mOperateBottomBubble.hide();
			}
			return;
		}

		int location = data.getLocation();
		if (-1 == location || mContext == null) {
			return;
		}

		if (mOperateBottomBubble != null) {
			mOperateBottomBubble.show(data, currentIndex);
			AHSpOperateHelper.clearData_Bubble();
			AHSpOperateHelper.commitInt_Bubble(msgid, data.getShowcount());
			if (data.getShowType() == 2) {
				AHSpOperateHelper.commitString_Bubble(
						buildTimeTag(msgid), todayTime);
			}
		}

	}

	/**
	 * Returns true only when the dialog is drawn on its own tab. It then marks the tab's ad map,
	 * sends a page-view report with a 1-based position (tab 0 becomes 1), clears old ad records
	 * and saves the count, today's date and the session flag for this msgid.
	 */
	private boolean showOperateDialog(OperatePropaBean data,
									  final int currentIndex, final String msgid, String todayTime, PageOperateData pageOperateData) {
		if (floatView != null) {
			floatView.hide();
		}
		int location = data.getLocation();
		if (-1 == location || mContext == null) {
			return false;
		}
		if (location == currentIndex) {
			if (floatView != null && floatView.isShown()) {
				floatView.hide();
			}
			if (mOperateBottomBubble != null && mOperateBottomBubble.isShowing()) {
				mOperateBottomBubble.hide();
			}
			operateDialog = null;
			// A new dialog is built for each show; the previous reference is simply dropped.
			operateDialog = new AHOperateDialog(mContext, R.style.operate_dialog);
			LogUtil.d(TAG, "showAD  >>>");
			operateDialog.setupView(data);
			operateDialog.renderingDialog(data, currentIndex, pageOperateData);
			operateDialog.setImgClickListener(mImgClickListenner);

			// On dismiss the tab's ad flag clears and slot 6 is released, so a later request can
			// be granted.
			operateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setOperateDialogIsShow(currentIndex, false);
					PopHelper.requestDismiss(OPEARTE_AD);//全屏广告弹框关闭
					operateDialog = null;

				}
			});
			setOperateDialogIsShow(currentIndex, true);
			UmsParams map = generatePvForOperateDialog(currentIndex + 1, data.getTargeturl(), data.getTitle());
			UmsAnalytics.postEventWithShowParams("operate_window", map);

			// 运营
			AHSpOperateHelper.clearData();
			AHSpOperateHelper.commitInt(msgid, data.getShowcount());
			AHSpOperateHelper.commitString(buildTimeTag(msgid),
					todayTime);
			AHOperateDialog.setAlreadyShowAd(msgid, true);
			return true;
		}
		return false;
	}

	/**
	 * Marks the page as popped, so later walks on the same page skip ad, deal-price and RN
	 * entries. Unlike the ad dialog it saves records without clearing earlier ones first.
	 */
	private boolean showOperateCarPriseDialog(OperatePropaBean data,
											  final int currentIndex, final String msgid, String todayTime,
											  PageOperateData pageOperateData) {

		int location = data.getLocation();
		if (-1 == location || mContext == null) {
			return false;
		}

		if (location == currentIndex) {
			if (operateCarPriceDialog != null) {
				operateCarPriceDialog.dismiss();
			}
			operateCarPriceDialog = null;
			operateCarPriceDialog = new AHOperateCarPriceDialog(mContext, R.style.operate_dialog);
			operateCarPriceDialog.getWindow();
			LogUtil.d(TAG, "showCarPriceAD  >>>");
			operateCarPriceDialog.setupView(data);
			operateCarPriceDialog.renderingDialog(data, currentIndex);
			pageOperateData.setPopDialog(true);
			operateCarPriceDialog.setImgClickListener(mImgClickListenner);
			setOperateDealPriceDialogIsShow(currentIndex, true);

			operateCarPriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					setOperateDealPriceDialogIsShow(currentIndex, false);
					PopHelper.requestDismiss(OPEARTE_H5);
					operateCarPriceDialog = null;

				}
			});

			// 运营
			AHSpOperateHelper.commitInt(msgid, data.getShowcount());
			AHSpOperateHelper
					.commitString(buildTimeTag(msgid), todayTime);
			AHOperateCarPriceDialog.setAlreadyShowAd(msgid, true);
			return true;

		}
		return false;
	}

	/**
	 * If a wrapper already sits on this tab with another msgid, it is dismissed and a new one
	 * built. With the same msgid, a wrapper that is showing or exists is only passed to realShow
	 * and reused, and true is returned.
	 */
	private boolean showOperateRNPopView(OperatePropaBean data,
										 final int currentIndex, final String msgid, String todayTime,
										 PageOperateData pageOperateData) {
		int location = data.getLocation();
		if (-1 == location || mContext == null) {
			return false;
		}

		if (location == currentIndex) {
			LogUtil.d("RNPopWindow", "showOperateRNPopView position   >>>" + location);
			OperateRNPopViewWrapper tmpPopView = mOperateRNPopView;
			if (tmpPopView != null && tmpPopView.getPosition() == currentIndex) {
				if (!mOperateRNPopView.getMsgId().equals("" + data.getMsgid())) { //msgid不一样，则移除弹框,重新展示
					LogUtil.d("RNPopWindow", "showOperateRNPopView position   >>>" + location);
					tmpPopView.dismiss(currentIndex);
				} else {//msgid一样且弹框已存在时，不重新创建，只走完展示流程
					if (tmpPopView.isShowing(msgid) || tmpPopView.checkExistByMsgId(msgid)) {
						tmpPopView.realShow(msgid);
						LogUtil.d("RNPopWindow", "当前展示的弹框与需要弹出的弹框是一个不需要再重复弹出 待弹出 msgid " + msgid + " ，正在弹出的msgid " + mOperateRNPopView.getMsgId());
						return true;
					}
				}
			}
			Activity activity = (Activity) mContext;
			mOperateRNPopView = new OperateRNPopViewWrapper(activity);
			mOperateRNPopView.renderingDialog(data, currentIndex, todayTime,pageOperateData);
			mOperateRNPopView.setPopListener(mImgClickListenner);

			return true;

		}
		return false;
	}

	/**
	 * 设置二级浮标页面的 Tag
	 */
	public void setFloatViewTag(String mFloatViewTag) {
		this.mFloatViewTag = mFloatViewTag;
	}

	private void notifyFloatShow(OperatePropaBean data) {
		if (data != null) {
			// Reports the float image to PopHelper slot 41, matching the check in checkFloatShow.
			PopHelper.notifyShow(41, new PopParams(data.getPicurl()));
		}
	}

	private boolean checkFloatShow(OperatePropaBean data) {
		if (data != null && !TextUtils.isEmpty(data.getPicurl())) {
			int ret = PopHelper.requestCheck(41, new PopParams(data.getPicurl()));

			return ret == 0;
		}
		return false;
	}


	/**
	 * Returns without showing when the entry belongs to another tab or an ad dialog is open there.
	 * A tag found in existlist shows the entry as a secondary float; otherwise globleBean is shown
	 * as the global float. The caller passes the same entry for both, so a tag mismatch still
	 * shows it as global.
	 */
	private void showFloatView(OperatePropaFloatLayout floatView,
							   OperatePropaBean data, int currentIndex, String msgid,
							   String todayTime, OperatePropaBean globleBean) {
		if (floatView == null) {
			return;
		}

		String mExisitlist = data.getExistlist();
		int location = data.getLocation();
		boolean isShowADView = getOperateDialogIsShow(currentIndex);
		if (-1 == location || mContext == null || (location != currentIndex)
				|| isShowADView) {
			return;
		}
		try {
			if (!TextUtils.isEmpty(mFloatViewTag) && !TextUtils.isEmpty(mExisitlist)
					&& mExisitlist.indexOf(mFloatViewTag) != -1) {
				floatView.setShowGlobalFloat(false);
				floatView.show(data, currentIndex, mFloatViewTag);
				flagShow = true;
			} else if (globleBean != null) {
				floatView.setShowGlobalFloat(true);
				floatView.show(globleBean, currentIndex, mFloatViewTag);
				flagShow = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		if (flagShow) {
			// showType 4 saves its date on click instead, in setImageViewClickListener.
			if (data.getShowType() != 4) { //如果是只曝光一次的类型，不需要更新数据
				AHSpOperateHelper.clearData_FloatView();
				AHSpOperateHelper.commitString_FloatView(
						buildTimeTag(msgid), todayTime);
			}
			isFloatViewNoLongerDisplay = false;
		}


	}

	//为浮标设置响应点击返回逻辑
	private void setImageViewClickListener(final OperatePropaFloatLayout floatView, final OperatePropaBean data) {
		if (floatView == null) {
			return;
		}

		// A plugin-key URL switches the main tab. An http URL is encoded and opened in the in-app
		// browser, and for a logged-in user on the app's own host the user token is added as auth.
		// Any other URL is opened as a URI as it stands.
		floatView.setOnOnIntentListener(new OperatePropaFloatLayout.OnIntentListener() {
			@Override
			public void onIntentLogic() {
				if (data == null) {
					return;
				}
				try {
					Intent intent = new Intent();
					String targeturl = data.getTargeturl();
					LogUtil.d("dyf", targeturl);

					if (!TextUtils.isEmpty(targeturl) && targeturl.contains(PLUGINKEY)) {
						String pluginkey = targeturl.replace(PLUGINKEY, "");
						int index = -1;

						// 按pluginkey切换主tab
						if (PluginKey_article.equals(pluginkey)) {
							index = 0;
						} else if (PluginKey_club.equals(pluginkey)) {
							index = 1;
						} else if (PluginKey_car.equals(pluginkey)) {
							index = 2;
						} else if (PluginKey_discovery.equals(pluginkey)) {
							index = 3;
						} else if (PluginKey_user.equals(pluginkey)) {
							index = 4;
						}
						// Unknown plugin keys leave index at -1, so no tab switch happens.
						if (index >= 0 && index <= 4) {
							if (mImgClickListenner != null) {
								mImgClickListenner.switchTabActivity(index);
							}
						}

					} else if (targeturl.startsWith("http")) {
						String urlValue = URLEncoder.encode(data.getTargeturl(), "UTF-8");
						if (UserHelper.isLogin() && OperateUtil.isOwnHost(targeturl)) {
							// When the target already has a query, %26 is an encoded ampersand, so
							// after decoding auth joins the inner URL's query.
							urlValue += (targeturl.contains("?") ? "%26" : "?") + "auth=" + UserHelper.getUser().getUserToken();
						}
						intent.setData(Uri.parse("autohome://insidebrowser?url=" + urlValue));
						IntentHelper.startActivity(mContext, intent);
					} else {
						intent.setData(Uri.parse(targeturl));
						IntentHelper.startActivity(mContext,
								intent);
					}
					String secondtab = floatView.getSecondtab();
					// The analytics tag is "all" for the global float and the float's own second
					// tab otherwise.
					secondtab = floatView.isShowGlobalFloat() ? "all" : secondtab;
					UmsParams map = generatePvForOperateFloatVIew(data.getLocation() + 1, data.getTitle(), secondtab);
					UmsAnalytics.postEventWithParams("generalize_buoy", map);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even if opening the target failed. A showType 4 float is retired after one
				// click and its count and date are saved.
				if (data.getShowType() == 4) {
					isFloatViewNoLongerDisplay = true; //只点击一次，不再出现浮标
					// 跳转后，判断 shouType==4 则隐藏浮标
					//clear Tag Values
					AHSpOperateHelper.clearData_FloatView();
					AHSpOperateHelper.commitInt_FloatView("" + data.getMsgid(), data.getShowcount());
					AHSpOperateHelper.commitString_FloatView(buildTimeTag("" + data.getMsgid()),
							getTodayTime(System.currentTimeMillis()));
				}

			}
		});
	}

	public void setmContext(Context mContext) {
		this.mWeakContext = new WeakReference<Context>(mContext);
		this.mContext = mWeakContext.get();
	}

	/**
	 * Key for a msgid's saved date; msgid "123" gives "123time".
	 */
	public static String buildTimeTag(String msgid) {
		return msgid + "time";
	}

	/**
	 * Drops view and context references and unregisters the float's receiver before dropping it;
	 * the dialog fields are left as they are.
	 */
	public void releaseOperateDialogManagerData() {
		if (mContext != null) {
			mContext = null;
		}
		if (floatView != null) {
			floatView.unregisterReceiver();
			floatView = null;
		}
		mOperateBottomBubble = null;
		operateBannerView = null;
		mOperateRNPopView = null;
	}

	/**
	 * Holds the manager weakly so queued messages do not keep it alive. postion wraps around: with
	 * 3 entries it shows 0, 1, 2, 0.
	 */
	private static class ScrollFloatHandler extends Handler {
		private ArrayList<OperatePropaBean> catchList;
		private final WeakReference<AHOperateDialogManager> manager;
		private int currentIndex;
		private int postion = 0;

		public ScrollFloatHandler(AHOperateDialogManager manager, int currentIndex, ArrayList<OperatePropaBean> catchList) {
			this.currentIndex = currentIndex;
			this.catchList = catchList;
			this.manager = new WeakReference<>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final AHOperateDialogManager dialogManager = manager.get();
			if (dialogManager == null) {
				return;
			}
			if (msg.what == HANDLE_SCROLL) {
				// A list of one or zero entries is never rotated.
				if (catchList != null && catchList.size() > 1) {
					if (postion >= catchList.size()) {
						postion = 0;
					}
					OperatePropaBean data = catchList.get(postion);
					postion++;
					dialogManager.showFloatView(data, currentIndex);
				}

			}
		}
	}

	private static class SingletonHolder { //单例模式
		private static final AHOperateDialogManager INSTACNE = new AHOperateDialogManager();
	}

	/**
	 * 弹窗关闭的监听
	 *
	 */
	public interface OnOperatorDialogDismissListener {
		void onDialogDismiss();
	}

	/**
	 * Formats in the default time zone; if formatting throws, an empty string is returned.
	 */
	public static String getTodayTime(long currentTimeMillis) {
		String dateStr = "";
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = formatDate.format(new Date(
					currentTimeMillis));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}


	/**
	 * The third argument to put is each field's order, 1 to 7; position is the tab index plus one.
	 */
	public UmsParams generatePvForOperateDialog(final int position, final String url, final String title) {
		UmsParams map = new UmsParams();
		map.put("lat",LocationHelper.getInstance().getCurrentLatitude(),1);//纬度
		map.put("lot",LocationHelper.getInstance().getCurrentLongitude(),2);//经度
		map.put("cityid",DataCache.getMycityid()+"",3);//城市ID
		map.put("position",position+"",4);//广告位点击位置,从1开始
		map.put("userid", UmsAnalytics.getUserId()+"",5);//用户ID
		map.put("url",url,6);//广告点击 跳转URL
		map.put("title",title,7);
		return map;
	}

	/**
	 * typeid is the entry location plus one; title and secondtab follow in order 3 and 4.
	 */
	public UmsParams generatePvForOperateFloatVIew(final int position, final String title, final String target) {
		UmsParams map = new UmsParams();
		map.put("userid", UmsAnalytics.getUserId()+"",1);//用户ID
		map.put("typeid",position+"",2);//数据位置，从1开始
		map.put("title",title,3);//浮层标题
		map.put("secondtab",target,4);//手机端tag
		return map;
	}

	public void setImgClickListenner(OperatePopListener imgClickListenner) {
		mImgClickListenner = imgClickListenner;
	}

	/**
	 * Uses isShown, which also requires every parent view to be visible, not the views' own
	 * isShowing.
	 */
	public void cleanOperateStatus() {
		if (mOperateBottomBubble != null && mOperateBottomBubble.isShown()) {
			mOperateBottomBubble.hide();
		}
		if (operateBannerView != null && operateBannerView.isShown()) {
			operateBannerView.hide();
		}
	}

	//热启动时重置运营状态
	public void cleanOperatorForHotBoot() {
		// Clearing the session records lets showType 3 entries show again after a warm start; the
		// RN view is destroyed and the view classes' static state reset.
		AHOperateDialog.isAlreadyShowAdMap.clear(); //重置运营数据
		AHOperateCarPriceDialog.isAlreadyShowCpMap.clear(); //重置运营数据
		OperateRNPopViewWrapper.isAlreadyShowMap.clear(); //重置运营数据
		if (mOperateRNPopView != null) {
			mOperateRNPopView.destory();
			mOperateRNPopView = null;
		}
		OperatePropaFloatLayout.init();
		OperateBannerImageView.init();
		OperateBottomBubble.init();
		switchTabRecordMap.clear();
		AHOperateDialogManager.shouldShowBubble = true;
	}

	private static HashMap<Integer, Boolean> switchTabRecordMap = new HashMap<>();
}

/*
 * Shows a paged list of car reviews for one series or, when a spec id is set, for a single spec of
 * that series, together with a statistics header, category tabs, a spec-switching popup and an
 * inquiry button. The launch intent supplies the series and, for from-key 2, the spec; these
 * fields, mCategoryId and pageIndex go into every list request. loadData fetches page 1, rebuilds
 * the category list and records a page view; fillUI then builds the tabs, header, first on-sale
 * spec id and adapter rows from that result. Pull-to-refresh and drag-to-load-more go through
 * onRefreshListData and onDragLoadMoreData and their Complete callbacks, which reset or advance
 * pageIndex. Choosing a tab, a drawer entry or a popup row changes mCategoryId or specId and calls
 * autoRefresh, so the next request carries the new filter.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecListEntity;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecGroupAdapterEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecGroupEntity;
import com.miravex.autohome.business.car.bean.KoubeiStructuredEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.car.ui.activity.KoubeiPublishMainActivity;
import com.miravex.autohome.business.car.ui.adapter.KoubeiPopupListAdapter;
import com.miravex.autohome.business.car.ui.adapter.KoubeiSeriesSpecAdapter;
import com.miravex.autohome.business.car.ui.view.AHShadePopup;
import com.miravex.autohome.business.car.ui.view.KoubeiFilterDrawer;
import com.miravex.autohome.business.club.ui.view.ObservableHorizontalScrollView;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑-车系-车型
 */
public class KoubeiSeriesSpecFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		KoubeiFilterDrawer.onItemSelectListener,
		AHCustomListView.IDragLoadMoreListener<KoubeiSeriesSpecResultEntity>,
		AHCustomListView.IPullRefreshListener<KoubeiSeriesSpecResultEntity>,
		AHMainDrawer.IMainDrawerListener {

	/**
	 * Root view inflated in onCreateView; every top-level findViewById in initView goes through
	 * it.
	 */
	private View mainView;
	private RelativeLayout mFragmentContainer;
	private RelativeLayout mInquiryContainer;
	private TextView mReturn;
	private TextView mPulishkoubei;
	private TextView mSeriesSpecTitle;
	private ImageView mLine1, mLine2, mLine3;
	private LinearLayout mFilterBarContainer;
	private ObservableHorizontalScrollView mScrollView;
	private RadioGroup mRadioGroup;
	private Button mInquiryCommit;
	private ImageView mAlbum;
	/**
	 * List header with the score and rank statistics; setHeadViewData removes it when all
	 * statistics are zero and adds it back when they are not, which shifts item positions in
	 * onItemClick.
	 */
	private View mHeadView = null;

	private RelativeLayout mListHeadContainer;
	private ImageView mIimgscore;
	private TextView mTxtnumber;
	private TextView mTxtscore;
	private TextView mTxtscoresuffix;
	private ImageView mListHeadLine_b;
	private ImageView mListHeadLine_a;
	private ImageView mImgrank;
	private TextView mTxtseriesnumber;
	private TextView mTxtrank;
	private TextView mTxtranksuffix;
	private RelativeLayout mPopupHeadContainere;
	private ImageView mPopupHeadLine1;
	private TextView mPopupHeadSeriesName;
	// 弹出层
	private AHShadePopup mAhPopup = null;
	private ListView mAhPopupList;
	private KoubeiPopupListAdapter mPopupAdapter;
	private KoubeiFilterDrawer mCategoryDrawer;

	private AHCustomListView<KoubeiSeriesSpecResultEntity> mListviewKoubei;
	private KoubeiSeriesSpecAdapter mAdapter;

	/**
	 * Category filter sent with every request; starts at 0 and is replaced by the parsed sid of
	 * the chosen tab.
	 */
	private int mCategoryId = 0;
	/**
	 * True only while initRadioButtons checks the first tab, so that programmatic check does not
	 * trigger a refresh in onCheckedChanged.
	 */
	private boolean isInit = false;
	/**
	 * Rows of the first page from loadData; cleared before each loadData request and handed to the
	 * adapter in fillUI.
	 */
	private ArrayList<KoubeiSeriesSpecListEntity> mKoubeiList = new ArrayList<KoubeiSeriesSpecListEntity>();
	/**
	 * Stays null until the first loadData, so the filter button does nothing before data arrives.
	 */
	private List<ChooseEntity> mCategoryList;

	/**
	 * specId 0 means the series-level list; any positive value restricts the list, header and
	 * inquiry to that spec.
	 */
	private int seriesId = 0, specId = 0;
	private String seriesName = "", specName = "";
	/**
	 * One-based page number; reset to 1 on refresh, incremented before a load-more request and
	 * decremented again when that request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Spec id sent by the series-level inquiry; it keeps its previous value, initially 0, when no
	 * on-sale group has a spec.
	 */
	private int firstOnsellSpecId;
	// 声明网络判断是否可用
	private boolean isNoNet = false;
	protected boolean menuVisible = false;// 记录页面是否可见
	/**
	 * Entry mode from the launch intent; only value 2 makes onCreate read the spec extras.
	 */
	private int mFrom;
	private int userId = 0;
	/**
	 * Latest page-1 response; replaced by loadData and onRefreshListData but not by load-more, and
	 * read by the header, popup and publish button.
	 */
	private KoubeiSeriesSpecResultEntity mainResult;
	/**
	 * Set when a popup row switches series or spec, read and cleared by onRefreshListDataComplete
	 * to count a successful switch.
	 */
	private Boolean IsSeriesSpecChange = false;
	// 在onCreate方法中获得上个页面传递来的值
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId=UmsAnalytics.getUserId();
		mFrom = getActivity().getIntent().getIntExtra(
				"koubei_from_key", 0);
		seriesId = getActivity().getIntent().getIntExtra("seriesId", 0);
		seriesName = getActivity().getIntent().getStringExtra("seriesName");
		// Only from-key 2 carries a preselected spec; otherwise specId stays 0 and the page opens
		// at series level.
		if (mFrom == 2) {
			specId = getActivity().getIntent().getIntExtra("specid", 0);
			specName = getActivity().getIntent().getStringExtra("specname");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater
				.inflate(2130903292, null);
		openThread = true;
		initView();
		return mainView;
	}
	@Override
	public void onSkinChangedFragment() {
		changeUIMode();
	}


	@Override
	public void fillStaticUIData() {

	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Tapping the error layout runs autoRefresh, which goes through onRefreshListData and
		// onRefreshListDataComplete.
		mErrorLayout = (AHErrorLayout) mainView
				.findViewById(R.id.errorLayout_koubeiseries);
		mErrorLayout.setNoDataContent(getResources().getText(
				2131231009).toString());
		mErrorLayout.setErrorType(2);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListviewKoubei.autoRefresh();
			}
		});

		mFragmentContainer = (RelativeLayout) mainView
				.findViewById(R.id.layout_koubeiseries_cantainer);
		mInquiryContainer = (RelativeLayout) mainView
				.findViewById(R.id.layout_Inquiry_container);
		mlayout_title = (LinearLayout) mainView
				.findViewById(R.id.layout_title);
		mLine1 = (ImageView) mainView.findViewById(R.id.img_title_line_2);
		mLine2 = (ImageView) mainView.findViewById(R.id.img_title_line_3);
		mLine3 = (ImageView) mainView
				.findViewById(R.id.view_newcar_titleMiddleLine);
		mFilterBarContainer = (LinearLayout) mainView
				.findViewById(R.id.layout_koubeiseries_filter_bar);
		mListviewKoubei = (AHCustomListView<KoubeiSeriesSpecResultEntity>) mainView
				.findViewById(R.id.list_koubeiseries);
		
		LayoutInflater inflater;
		// 获取LayoutInflater实例
		inflater = LayoutInflater.from(getActivity());
		// Inflated against the list so it gets list layout params, but not attached; addHeaderView
		// attaches it as a non-selectable header counted by getHeaderViewsCount.
		mHeadView = inflater.inflate(
				2130903293, mListviewKoubei,
				false);
		mListviewKoubei.addHeaderView(mHeadView, null, false);
		mAdapter = new KoubeiSeriesSpecAdapter(getActivity(),userId);
		mListviewKoubei.setAdapter(mAdapter);
		mListviewKoubei.setmIPullRefreshListener(this);
		mListviewKoubei.setmIDragLoadMoreListener(this);
		// Load-more runs automatically, while the footer stays hidden until a response reports
		// isloadmore == 1.
		mListviewKoubei.setAllowAutoLoadMore(true);
		mListviewKoubei.setIsShowFooterView(false);
		mListviewKoubei.setOnItemClickListener(this);
		mReturn = (TextView) mainView.findViewById(R.id.txt_koubeiseries_back);
		mReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mPulishkoubei = (TextView) mainView
				.findViewById(R.id.txt_koubeiseries_create);
		mPulishkoubei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The analytics label distinguishes publishing from the series list and from the
				// spec list.
				if(specId==0){
				UMengConstants
						.addUMengCount("V481_KOUBEI_POSTEVALUATE",
								"口碑-" + "车系列表" + "-发口碑");
				}else{
					UMengConstants
					.addUMengCount("V481_KOUBEI_POSTEVALUATE",
							"口碑-" + "车型列表" + "-发口碑");	
				}
				// A user who is not logged in is sent to OwnerSubActivity with pageTo 1 instead of
				// the publish screen.
				if (!MyApplication.getInstance().getIsLogin()) {
					Intent mIntent = new Intent(getActivity(),
							OwnerSubActivity.class);
					mIntent.putExtra("pageTo",
							1);
					startActivity(mIntent);
				} else {
					// Publishing needs mainResult for the electric flag, so taps before the first
					// successful load do nothing.
					if (mainResult != null) {
						Intent intent = new Intent(getActivity(),
								KoubeiPublishMainActivity.class);
						intent.putExtra("seriesid", seriesId);
						intent.putExtra("seriesname", seriesName);
						intent.putExtra("specid", specId);
						intent.putExtra("specname", specName);
						intent.putExtra("ELECTRIC",
								mainResult.isElectric());
						startActivity(intent);
					}
				}
			}
		});
		mSeriesSpecTitle = (TextView) mainView
				.findViewById(R.id.txt_koubeiseries_title);
		// Tapping the title toggles the spec popup anchored under the title bar.
		mSeriesSpecTitle.setOnClickListener(new ShowSpecPopup());
		mScrollView = (ObservableHorizontalScrollView) mainView
				.findViewById(R.id.sv_tabbar);
		mRadioGroup = (RadioGroup) mainView.findViewById(R.id.rg_koubei);
		mAlbum = (ImageView) mainView.findViewById(R.id.img_album_koubeiseries);
		mAlbum.setOnClickListener(this);
		mInquiryCommit = (Button) mainView
				.findViewById(R.id.button_koubeiseries_koubeipage_inquiry);
		mInquiryCommit.setOnClickListener(new InquiryCommitClick());
		// The title shows the spec name when a spec was passed in, otherwise the series name;
		// onRefreshListDataComplete repeats this after each refresh.
		if (specId == 0) {
			setSeriesSpecTitle(seriesName);
		} else {
			setSeriesSpecTitle(specName);
		}
		mListHeadContainer = (RelativeLayout) mHeadView
				.findViewById(R.id.layout_koubeiseries_list_head_container);
		mIimgscore = (ImageView) mHeadView
				.findViewById(R.id.img_koubeiseries_listhead_state_1);
		mTxtnumber = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_number);
		mTxtscore = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_score);
		mTxtscoresuffix = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_score_suffix);
		mListHeadLine_b = (ImageView) mHeadView.findViewById(R.id.img_title_line_3);
		mListHeadLine_a = (ImageView) mHeadView.findViewById(R.id.img_title_line_2);
		mImgrank = (ImageView) mHeadView
				.findViewById(R.id.img_koubeiseries_listhead_state_2);
		mTxtseriesnumber = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_level_number);
		mTxtrank = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_rank);
		mTxtranksuffix = (TextView) mHeadView
				.findViewById(R.id.txt_koubeiseries_listhead_rank_suffix);
		// The drawer's item listener checks the radio button at the same position, so drawer and
		// tabs share one selection.
		mCategoryDrawer = new KoubeiFilterDrawer(getActivity());
		mCategoryDrawer.setOnDrawerListener(new KDrawerListener());
		mCategoryDrawer.setOnItemClickListener(new KDrawerItemClickListener());
		// Applies the current skin now; onSkinChangedFragment calls the same method after a skin
		// switch.
		changeUIMode();
	}

	/**
	 * 设置界面的皮肤模式
	 */
	private void changeUIMode() {
		// Colors are looked up by skin key on every call, so rerunning this method recolors
		// everything for the active skin.
		mFragmentContainer.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		mInquiryContainer.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		mReturn.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
		mPulishkoubei.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
		mSeriesSpecTitle.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor03"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mFilterBarContainer.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor35"));
		mInquiryCommit.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor09"));
		mListHeadContainer.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		mTxtnumber.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		mTxtscore.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		mTxtscoresuffix.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		mListHeadLine_b.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mTxtseriesnumber.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		mTxtrank.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		mTxtranksuffix.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor06"));
		mListHeadLine_a.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor28"));
		// Arrow drawables are reloaded for the active skin and the title is reset to the down
		// arrow.
		but_pulldown = SkinsUtil.getDrawable(getActivity(),
				"arrow_gray_down");
		but_pullup = SkinsUtil.getDrawable(getActivity(),
				"arrow_gray_up");
		setmSeriesSpecTitleDrawableRight(but_pulldown);
		// The popup list and both adapters may not exist yet, so each is updated only if present.
		if (mAhPopupList != null) {
			mAhPopupList.setDivider(new ColorDrawable(SkinsUtil.getColor(
					getActivity(), "bgcolor04")));
		}
		if (mAdapter != null) {
			mAdapter.resetDrawableAndColor();
			mAdapter.notifyDataSetChanged();
		}
		if (mPopupAdapter != null) {
			mPopupAdapter.resetDrawableAndColor();
			mPopupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置口碑统计信息内容
	 * 
	 * @param mResult
	 */
	private void setHeadViewData(KoubeiSeriesSpecResultEntity mResult) {
		// Average and consumption are strings parsed with Float.valueOf; a null or non-numeric
		// value throws, the catch below only prints it, and the remaining header views keep their
		// previous contents.
		try {
			if (Float.valueOf(mResult.getAverage()) == 0
					&& mResult.getAveragenum() == 0
					&& Float.valueOf(mResult.getConsumption()) == 0
					&& mResult.getConsumptionnum() == 0
					&& mResult.getLevelrank() == 0
					&& mResult.getLevelseriescount() == 0)
				mListviewKoubei.removeHeaderView(mHeadView);
			else {
				// Re-adds the header only when it is missing, so repeated calls never add it
				// twice.
				if (mListviewKoubei.getHeaderViewsCount() == 0)
					mListviewKoubei.addHeaderView(mHeadView, null, false);
			}
			mTxtscoresuffix.setVisibility(View.VISIBLE);
			mIimgscore.setImageResource(2130837906);
			mTxtnumber.setText(new StringBuilder().append(mResult.getAveragenum()).append(
					getResources().getText(2131231006).toString()).toString());
			// Example: average "4.5" is shown with its suffix; "0" shows a fixed text resource and
			// hides the suffix.
			if (Float.valueOf(mResult.getAverage()) > 0) {
				mTxtscore.setText(mResult.getAverage());
			} else {
				mTxtscore.setText(2131231007);
				mTxtscoresuffix.setVisibility(View.GONE);
			}

			// A series-level result, with series id above 0 and spec id 0, shows the level count
			// and rank; any other result shows consumption data instead.
			if (mResult.getSeriesId() > 0 && mResult.getSpecId() == 0) {
				mImgrank.setImageResource(2130837922);
				mTxtseriesnumber.setText(new StringBuilder().append(mResult.getLevelseriescount()).append(
						getResources().getText(2131231013).toString()).append(mResult.getlevelname()).toString());
				// Example: levelrank 3 shows "3" with a suffix resource; levelrank 0 shows a fixed
				// text and an empty suffix.
				if (mResult.getLevelrank() > 0) {
					mTxtrank.setText(new StringBuilder().append(mResult.getLevelrank()).toString());
					mTxtranksuffix.setText(2131231015);
				} else {
					mTxtrank.setText(2131231008);
					mTxtranksuffix.setText("");
				}
			} else {
				// getIsbattery selects between two icon and suffix resources; a consumption of 0
				// or less shows a fixed text with no suffix instead of the number.
				if (Float.valueOf(mResult.getConsumption()) > 0) {
					mTxtrank.setText(mResult.getConsumption());
					if (mResult.getIsbattery() == 0) {
						mImgrank.setImageResource(2130837898);
						mTxtranksuffix.setText(2131231016);
					} else {
						mImgrank.setImageResource(2130837897);
						mTxtranksuffix.setText(2131231017);
					}
				} else {
					if (mResult.getIsbattery() == 0) {
						mTxtrank.setText(2131231010);
						mImgrank.setImageResource(2130837898);
						mTxtranksuffix.setText("");
					} else {
						mTxtrank.setText(2131231011);
						mImgrank.setImageResource(2130837897);
						mTxtranksuffix.setText("");
					}
				}
				mTxtseriesnumber.setText(new StringBuilder().append(mResult.getConsumptionnum()).append(
						getResources().getText(2131231012).toString()).toString());
			}

			// The inquiry bar appears only when isinquiry is 1, with different button text for
			// series and spec views.
			if (mResult.getIsinquiry() == 1) {
				mInquiryContainer.setVisibility(View.VISIBLE);
				if (specId == 0) {
					mInquiryCommit.setText(2131231050);
				} else {
					mInquiryCommit.setText(2131231047);
				}
			} else {
				mInquiryContainer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 标题栏，车型弹出框的锚点
	private LinearLayout mlayout_title;
	// 标题右侧箭头图片
	private Drawable but_pulldown , but_pullup;
	/**
	 * Runs its body only once, when no popup exists and mainResult is set, so the popup's spec
	 * list reflects the result present at the first tap.
	 */
	private void initPupWindow(View anchorView) {
		if (mAhPopup == null && mainResult != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View layout = inflater.inflate(2130903287, null);
			mAhPopup = new AHShadePopup(getActivity(), layout, anchorView);
			// Gives the popup a background drawable, which PopupWindow uses for its outside-touch
			// and back-key handling.
			mAhPopup.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// Full display height in pixels is passed as the popup's host frame height.
			int screenHeigh = dm.heightPixels;
			mAhPopup.setHostFrameHeight(screenHeigh);
			mPopupAdapter = new KoubeiPopupListAdapter(getActivity());
			// Also fills mPopupSpecList, which PopupListItemClick indexes into.
			mPopupAdapter.setList(getGroupAdapterEntity(mainResult));
			mAhPopupList = (ListView) layout
					.findViewById(R.id.ah_koubei_popup_list_dtail);
			mAhPopupList.setDivider(new ColorDrawable(SkinsUtil.getColor(
					getActivity(), "bgcolor04")));
			mAhPopupList.setDividerHeight(1);
			View popupHeadView = inflater.inflate(
					2130903284, mAhPopupList, false);
			// 初始化头部数据
			initPopupHead(popupHeadView);

			if (Build.VERSION.SDK_INT >= 11) {
				mAhPopupList.removeHeaderView(popupHeadView);
			}
			// The header is selectable so that tapping it, position 0, switches back to the whole
			// series in PopupListItemClick.
			mAhPopupList.addHeaderView(popupHeadView, null, true);
			// Taps on the popup layout outside the list dismiss it and restore the down arrow.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAhPopup.isShowing()) {
						mAhPopup.dismiss();
						setmSeriesSpecTitleDrawableRight(but_pulldown);
					}
				}
			});
			// Any dismissal, including ones not started here, resets the title arrow.
			mAhPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setmSeriesSpecTitleDrawableRight(but_pulldown);
				}
			});
			mAhPopupList.setOnItemClickListener(new PopupListItemClick());
			mAhPopupList.setAdapter(mPopupAdapter);
		}
	}

	/**
	 * 初始化弹出框头部
	 */
	private void initPopupHead(View popupHeadView) {
		mPopupHeadSeriesName = (TextView) popupHeadView
				.findViewById(R.id.txt_koubei_popup_seriesname);
		// The series-name color differs between series view and spec view; ShowSpecPopup reapplies
		// it on each show because specId can change.
		if (specId == 0) {
			mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(
					getActivity(), "textcolor02"));
		} else {
			mPopupHeadSeriesName.setTextColor(SkinsUtil.getColor(
					getActivity(), "textcolor06"));
		}
		mPopupHeadContainere = (RelativeLayout) popupHeadView
				.findViewById(R.id.layout_koubei_popup_head_container);
		mPopupHeadContainere.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor35"));
		mPopupHeadSeriesName.setText(mainResult.getSeriesName());
		mPopupHeadLine1 = (ImageView) popupHeadView
				.findViewById(R.id.img_title_line_2);
		mPopupHeadLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
	}

	/**
	 * 设置标题右边箭头图片
	 */
	private void setmSeriesSpecTitleDrawableRight(Drawable nav_up) {
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first; a null drawable from the skin lookup ends in the caught NullPointerException and
		// leaves the title unchanged.
		try {
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			mSeriesSpecTitle.setCompoundDrawables(null, null, nav_up, null);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置标题显示文字，车系名称或车型名称
	 * 
	 * @param titleText
	 */
	private void setSeriesSpecTitle(String titleText) {
		mSeriesSpecTitle.setText(titleText);
	}
	private ArrayList<KoubeiSpecGroupAdapterEntity> mPopupSpecList;
	/**
	 * 把KoubeiSpecGroupEntity合并为KoubeiSpecGroupAdapterEntity
	 * 
	 * @param mResult
	 * @return
	 */
	private ArrayList<KoubeiSpecGroupAdapterEntity> getGroupAdapterEntity(
			KoubeiSeriesSpecResultEntity mResult) {
		// Flattens groups into one list of title rows followed by their spec rows, keeping only
		// specs with reviews and dropping groups left empty.
		mPopupSpecList = new ArrayList<KoubeiSpecGroupAdapterEntity>();
		ArrayList<KoubeiSpecGroupAdapterEntity> popupHaveKoubeiSpecList = new ArrayList<KoubeiSpecGroupAdapterEntity>();
		if (mResult != null) {
			for (int i = 0; i < mResult.getSpecgroup().size(); i++) {
				int koubeiCount = 0;
				// The scratch list is reused per group; addAll copies its references into
				// mPopupSpecList, so clearing it for the next group leaves earlier rows intact.
				popupHaveKoubeiSpecList.clear();
				KoubeiSpecGroupAdapterEntity entityGroup = new KoubeiSpecGroupAdapterEntity();
				entityGroup.setIsTitle(1);
				KoubeiSpecGroupEntity ge = mResult.getSpecgroup().get(i);
				entityGroup.setTitleName(ge.getGroupname());
				for (int j = 0; j < ge.getSpeclist().size(); j++) {
					KoubeiSpecGroupAdapterEntity entitySpec = new KoubeiSpecGroupAdapterEntity();
					KoubeiSpecEntity kse = ge.getSpeclist().get(j);
					if (kse.getKoubeicount() > 0) {
						koubeiCount = koubeiCount + 1;
						entitySpec.setIsTitle(0);
						entitySpec.setSpecid(kse.getSpecid());
						entitySpec.setSpecname(kse.getSpecname());
						entitySpec.setKoubeicount(kse.getKoubeicount());
						popupHaveKoubeiSpecList.add(entitySpec);
					}
				}
				// Example: a group whose specs have counts 2, 0 and 5 yields its title row plus
				// two spec rows; a group whose counts are all 0 yields nothing.
				if (koubeiCount > 0) {
					mPopupSpecList.add(entityGroup);
					mPopupSpecList.addAll(popupHaveKoubeiSpecList);
				}
			}
		}
		return mPopupSpecList;
	}

	/**
	 * 找到第一个在售车型ID，用于口碑页询价按钮参数传递
	 */
	private void setOnsellSpecList(KoubeiSeriesSpecResultEntity mResult) {
		// Picks the first spec of the first group with onsell == 1; the inner loop returns on its
		// first pass, so a group with an empty spec list is skipped and the search moves on.
		if (mResult != null) {
			for (int i = 0; i < mResult.getSpecgroup().size(); i++) {
				KoubeiSpecGroupEntity ge = mResult.getSpecgroup().get(i);
				if (ge.getOnsell() == 1) {
					for (int j = 0; j < ge.getSpeclist().size(); j++) {
						KoubeiSpecEntity kse = ge.getSpeclist().get(j);
						firstOnsellSpecId = kse.getSpecid();
						return;
					}
				}
			}
		}
	}

	@Override
	public void loadData() throws ApiException {
		try {
			// Cleared first so a reload replaces rather than appends to the previous rows.
			mKoubeiList.clear();
			// Requests page pageIndex with 20 rows for the current series, spec and category;
			// refresh and load-more use the same call with a different tenth argument.
			mainResult = CarRequestManager.getInstance()
					.getSeriesSpecKoubeiList(getActivity(), seriesId,
							seriesName, specId, specName, mCategoryId,
							pageIndex, 20, null, false,false);
			if (mainResult != null) {
				int dataCount = mainResult.getList().size();
				// Sends message 3 when the page is empty and 4 when it has rows; any exception
				// sends 1 instead.
				if (dataCount == 0) {
					_handler.sendEmptyMessage(3);
				} else {
					_handler.sendEmptyMessage(4);
					mKoubeiList.addAll(mainResult.getList());
				}
				initCategoryList();
				// PV统计
				addPv();
			}
		} catch (Exception e) {
			e.printStackTrace();
			_handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 初始化分类列表
	 */
	private void initCategoryList() {
		// A new list is built on every call; each entry's sid is the structured entity's id as a
		// string, parsed back to an int in onCheckedChanged.
		mCategoryList = new ArrayList<ChooseEntity>();
		if (mainResult != null) {
			for (int i = 0; i < mainResult.getStructuredlist().size(); i++) {
				KoubeiStructuredEntity kst = new KoubeiStructuredEntity();
				kst = mainResult.getStructuredlist().get(i);
				ChooseEntity ce = new ChooseEntity();
				ce.setSid(String.valueOf(kst.getId()));
				ce.setName(kst.getName());
				mCategoryList.add(ce);
			}
			// The drawer gets the same list, so drawer positions match radio button indices.
			if (mCategoryDrawer != null) {
				mCategoryDrawer.setList(mCategoryList);
				mCategoryDrawer.initDrawer();
			}
		}
	}

	@Override
	public void fillUI() {
		super.fillUI();
		if (mainResult != null) {
			// Tabs are built from mCategoryList, which loadData filled beforehand.
			initRadioButtons();
			setHeadViewData(mainResult);
			setOnsellSpecList(mainResult);
			mAdapter.initData(mKoubeiList);
			// The footer for loading more shows only when the response's isloadmore is 1.
			mListviewKoubei
					.setIsShowFooterView(mainResult.getIsloadmore() == 1 ? true
							: false);
		}
		// The network warning is shown regardless of whether a result arrived.
		if (!NetUtil.CheckNetState()) {
			ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置",
					false);
		}
	}

	/**
	 * 口碑列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Positions include header rows. Example: with the header present, position 1 maps to
			// row 0 and position 0 maps to -1, which returns without opening anything.
			int mPostion = position - mListviewKoubei.getHeaderViewsCount();
			if (mPostion == -1 || mPostion >= mAdapter.getList().size()) {
				return;
			}
			KoubeiSeriesSpecListEntity entity = mAdapter.getList().get(mPostion);
			Intent intent = new Intent(getActivity(),
					KoubeiDetailMainActivity.class);
			intent.putExtra("koubeiId", entity.getKoubeiid());
			intent.putExtra("seriesId", seriesId);
			intent.putExtra("seriesName", seriesName);
			intent.putExtra("specid", entity.getSpecId());
			intent.putExtra("specname", entity.getSpecname());
			intent.putExtra("userName", entity.getUsername());
			intent.putExtra("reportDate", entity.getPosttime());
			getActivity().startActivity(intent);
			if (specId > 0) {
				UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-车型口碑列表");
			} else {
				UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-车系口碑列表");
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Reached after a row was opened or after one of the caught exceptions; the early return
		// above skips it.
		UMengConstants.addUMengCount("v480_koubei", "口碑-查看完整口碑");
	}

	@Override
	public void onClick(View v) {
		// The filter drawer opens only once categories have been loaded.
		if (v.getId() == R.id.img_album_koubeiseries) {
			if (mCategoryList != null) {
				mCategoryDrawer.openDrawer();
			}
		}
	}

	/**
	 * 
	 * 初始化RadioButton
	 */
	private void initRadioButtons() {
		if (mCategoryList != null && mCategoryList.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			for (int i = 0; i < mCategoryList.size(); i++) {
				RadioButton rbtn = (RadioButton) inflater.inflate(
						2130903269, null);
				rbtn.setTextColor(SkinsUtil.getColorStateList(getActivity(),
						"dir_primarybar_txt"));
				// The tag stores the index into mCategoryList that onCheckedChanged reads back.
				rbtn.setTag(i);
				rbtn.setText(mCategoryList.get(i).getName());
				rbtn.setOnCheckedChangeListener(this);
				mRadioGroup.addView(rbtn);
			}
			// isInit brackets the check of the first tab so this programmatic selection does not
			// start a refresh.
			isInit = true;
			((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
			isInit = false;
		}
	}

	@Override
	public void choose(ChooseEntity entity, int position) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && !isInit) {
			RadioButton rbtn = (RadioButton) buttonView;
			// Syncs the drawer selection, switches the category filter, scrolls the tab into view
			// and refreshes; a non-numeric sid makes parseInt throw.
			mCategoryDrawer.setListIndexSelector(mCategoryList.get((Integer) rbtn.getTag()));
			mCategoryId = Integer.parseInt(mCategoryList.get((Integer) rbtn.getTag()).getSid());
			mScrollView.requestChildFocus(rbtn, rbtn);
			mListviewKoubei.autoRefresh();
			setUMengCount(mCategoryId);
		}
	}

	private void setUMengCount(int categoryId) {
		// Category ids 0 to 10 each have an analytics label; any other id is not counted.
		switch (categoryId) {
		case 0:
			UMengConstants.addUMengCount("v480_koubei", "口碑-全部口碑");
			break;
		case 1:
			UMengConstants.addUMengCount("v480_koubei", "口碑-最满意");
			break;
		case 2:
			UMengConstants.addUMengCount("v480_koubei", "口碑-最不满意");
			break;
		case 3:
			UMengConstants.addUMengCount("v480_koubei", "口碑-空间");
			break;
		case 4:
			UMengConstants.addUMengCount("v480_koubei", "口碑-动力");
			break;
		case 5:
			UMengConstants.addUMengCount("v480_koubei", "口碑-操控");
			break;
		case 6:
			UMengConstants.addUMengCount("v480_koubei", "口碑-油耗");
			break;
		case 7:
			UMengConstants.addUMengCount("v480_koubei", "口碑-舒适性");
			break;
		case 8:
			UMengConstants.addUMengCount("v480_koubei", "口碑-外观");
			break;
		case 9:
			UMengConstants.addUMengCount("v480_koubei", "口碑-内饰");
			break;
		case 10:
			UMengConstants.addUMengCount("v480_koubei", "口碑-性价比");
			break;
		default:
			break;
		}
	}

	@Override
	public void beginPvInDrawer() {
	}

	@Override
	public void endPvInDrawer() {
	}

	/**
	 * PV统计
	 */
	public void addPv() {
		// Series view sends a type flag and the series id, spec view sends series and spec ids;
		// both add the user id as the third parameter.
		UmsParams params = new UmsParams();
		if (specId == 0) {
			params.put("specid_Type", "1",1);
			params.put("seriesid", String.valueOf(seriesId),2);
			setPvLabel("reputation_series_reputation_list");
		} else {
			params.put("seriesid", String.valueOf(seriesId),1);
			params.put("specid", String.valueOf(specId),2);
			setPvLabel("reputation_spec_reputation_list");
		}
		params.put("userid", String.valueOf(userId),3);
		// Stored in the base-class field before the page view is recorded, so onDestroy can clear
		// it.
		mPvParams = params;
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public void onDestroy() {
		mPvParams = null;
		// Destroying the fragment also finishes its host activity.
		if (getActivity() != null) {
			getActivity().finish();
		}
		super.onDestroy();

	}

	@Override
	public KoubeiSeriesSpecResultEntity onRefreshListData() {
		// Refresh always restarts from page 1 so later load-more pages follow the new first page.
		pageIndex = 1;
		KoubeiSeriesSpecResultEntity ret = null;
		try {
			ret = CarRequestManager.getInstance()
					.getSeriesSpecKoubeiList(getActivity(), seriesId,
							seriesName, specId, specName, mCategoryId,
							pageIndex, 20, null, true,false);
			// The refreshed result becomes mainResult, which the header and publish button read;
			// an exception leaves mainResult unchanged and returns null.
			mainResult=ret;
			addPv();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onRefreshListDataComplete(KoubeiSeriesSpecResultEntity t,
			boolean isNetConnect) {
		if (t!=null) {
			// Reads mainResult, which onRefreshListData just set to this same result.
			setHeadViewData(mainResult);
			mAdapter.initData(t.getList());
			mListviewKoubei.setIsShowFooterView(mainResult.getIsloadmore() == 1 ? true
					: false);
			if (t.getList()==null||t.getList().size() == 0) {
				_handler.sendEmptyMessage(3);
			} else {
				_handler.sendEmptyMessage(4);
			}
		} else if (t==null || t.getList() == null) {
				_handler.sendEmptyMessage(1);
		}
		// The title is reset after every refresh because a popup selection may have changed
		// specId.
		if (specId == 0) {
			setSeriesSpecTitle(seriesName);
		} else {
			setSeriesSpecTitle(specName);
		}
		if (IsSeriesSpecChange) {
			if (specId == 0) {
				UMengConstants.addUMengCount("v480_koubei", "口碑-车系切换成功");
			} else {
				UMengConstants.addUMengCount("v480_koubei", "口碑-车型切换成功");
			}
		}
		IsSeriesSpecChange = false;
	}

	@Override
	public KoubeiSeriesSpecResultEntity onDragLoadMoreData() {
		// Incremented before the request; the Complete callback undoes it on failure. Example: a
		// failed request for page 2 leaves pageIndex at 1, so the next drag asks for page 2 again.
		pageIndex = pageIndex + 1;
		KoubeiSeriesSpecResultEntity ret = null;
		try {
			ret = CarRequestManager.getInstance()
					.getSeriesSpecKoubeiList(getActivity(), seriesId,
							seriesName, specId, specName, mCategoryId,
							pageIndex, 20, null, true,false);
			addPv();
			UMengConstants.addUMengCount("v480_koubei",
					"找车-车型页-口碑-上拉加载更多");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onDragLoadMoreDataComplete(KoubeiSeriesSpecResultEntity t,
			boolean isNetConnect) {
		if (isNetConnect) {
			if (t == null) {
				pageIndex--;
				ToastUtils.showMessage(getActivity(), "网络正忙，请稍后再试", false);
			} else if (t.getReturnCode() != 0) {
				pageIndex--;
			} else {
				mAdapter.loadMoreData(t.getList());
				// The footer follows the newest page's isloadmore, so it hides once the last page
				// arrives.
				mListviewKoubei
						.setIsShowFooterView(t.getIsloadmore() == 1 ? true
								: false);
			}
		} else {
			pageIndex--;
			ToastUtils.showMessage(getActivity(), "当前无网络", false);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	class ShowSpecPopup implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Builds the popup on first use; before any result exists nothing is created and the
			// tap does nothing.
			initPupWindow(mlayout_title);
			// The popup is not shown when no spec has reviews.
			if (mAhPopup != null && mPopupSpecList.size() > 0) {
				if (mAhPopup.isShowing()) {
					mAhPopup.dismiss();
					setmSeriesSpecTitleDrawableRight(but_pulldown);
				} else {
					if (specId == 0) {
						mPopupHeadSeriesName
								.setTextColor(SkinsUtil
										.getColor(getActivity(),
												"textcolor02"));
					} else {
						mPopupHeadSeriesName
								.setTextColor(SkinsUtil
										.getColor(getActivity(),
												"textcolor06"));
					}
					// Marks the current spec so the adapter can highlight it; specId 0 marks no
					// spec row.
					mPopupAdapter.setCheckedSepecId(specId);
					mPopupAdapter.notifyDataSetChanged();
					mAhPopup.show();
					setmSeriesSpecTitleDrawableRight(but_pullup);
				}
			}
		}

	}

	class PopupListItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the popup header, which switches back to the whole series and clears
			// the spec name.
			if (position == -1 || position == 0) {
				specId = 0;
				specName = "";
				mListviewKoubei.autoRefresh();
				mAhPopup.dismiss();
				UMengConstants.addUMengCount("v480_koubei", "口碑-车系切换");
				IsSeriesSpecChange = true;
			} else {
				// Positions are offset by the header row, hence position - 1; title rows have
				// getIsTitle 1 and are ignored.
				KoubeiSpecGroupAdapterEntity ksga = mPopupSpecList.get(position - 1);
				if (ksga.getIsTitle() == 0) {
					specId = ksga.getSpecid();
					specName = ksga.getSpecname();
					mListviewKoubei.autoRefresh();
					mAhPopup.dismiss();
					UMengConstants.addUMengCount("v480_koubei", "口碑-车型切换");
					IsSeriesSpecChange = true;
				}

			}
		}
	}

	class InquiryCommitClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ids are passed as strings; spec view sends the current spec, series view sends
			// firstOnsellSpecId with an empty spec name and a different inquiry type and source
			// value.
			Intent intent = new Intent(getActivity(), SaleSubActivity.class);
			intent.putExtra("pageTo", 3);
			intent.putExtra("series_id", new StringBuilder().append(seriesId).toString());
			intent.putExtra("series_name", seriesName);
			intent.putExtra("dealer_id", "");
			if (specId > 0) {
				intent.putExtra("EID", "3|1412030|368|0|200073|300000");
				intent.putExtra("inquiry_type", 2);
				intent.putExtra("inquiry_from", 10);
				intent.putExtra("spec_id", new StringBuilder().append(specId).toString());
				intent.putExtra("spec_name", specName);
			} else {
				intent.putExtra("EID", "3|1412030|366|0|200073|300000");
				intent.putExtra("inquiry_type", 1);
				intent.putExtra("spec_id", new StringBuilder().append(firstOnsellSpecId).toString());
				intent.putExtra("spec_name", "");
				intent.putExtra("inquiry_from", 9);
			}
			// 跳转到询底价页面
			getActivity().startActivity(intent);
			if (specId > 0) {
				UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型口碑列表");
				UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_evaluate");
			} else {
				UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车系口碑列表");
				UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_evaluate");
			}
		}

	}

	/**
	 * Registered on the filter drawer in initView; both callbacks do nothing.
	 */
	class KDrawerListener implements AHMainDrawer.IMainDrawerListener {

		@Override
		public void beginPvInDrawer() {
		}

		@Override
		public void endPvInDrawer() {
		}
	}

	class KDrawerItemClickListener implements KoubeiFilterDrawer.onItemSelectListener {

		/**
		 * Checking the radio button at the chosen position runs onCheckedChanged with isInit
		 * false, which switches the category and refreshes the list.
		 */
		@Override
		public void choose(ChooseEntity entity, int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
		}
	}
}

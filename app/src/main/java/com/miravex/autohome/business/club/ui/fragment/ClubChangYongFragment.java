/*
 * Shows the user's frequently used forums as a pinned-header list with a favourites section and a
 * recent-history section, both read from the local FavoritesDb, plus entry points that open
 * series, area and theme drawers, a search bar and a promotional banner at the top and in the list
 * footer. Each onResume starts a LoadDataAsyncTask. Its background step fetches the banner until
 * one request succeeds and, for a logged-in user, syncs club favourites from the server; its
 * UI-thread step then rebuilds dataMap and chooses between the default layer and the list layer.
 * The login receiver and the task share syncTimestamp, and opening or closing a drawer swaps the
 * page-view parameters held by the base class.
 */
package com.miravex.autohome.business.club.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.ui.adapter.ClubChangYongAdapter;
import com.miravex.autohome.business.club.ui.view.AreaClubDrawer;
import com.miravex.autohome.business.club.ui.view.SeriesClubDrawer;
import com.miravex.autohome.business.club.ui.view.ThemeClubDrawer;
import com.miravex.autohome.business.sale.bean.DiscoveryBanner;
import com.miravex.autohome.business.sale.dataService.request.ChangyongClubRequest;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the search bar and both sets of forum entries, and as the drawer
 * listener whose begin/end callbacks switch page-view tracking.
 */
public class ClubChangYongFragment extends BaseFragment implements View.OnClickListener,AHMainDrawer.IMainDrawerListener{
	
	View mainView;	
	private SeriesClubDrawer seriesDrawer;
	private AreaClubDrawer areaDrawer;
	private ThemeClubDrawer themeDrawer;
	/**
	 * Map key for the history section; it is inserted after FAV_LIST, so history always follows
	 * favourites in the list.
	 */
	private static final String HIS_FAV_LIST = "经常浏览,清空浏览历史";
	private static final String FAV_LIST = "收藏论坛;";
	// 区域布局
	private View seriesLayout,areaLayout, themeLayout, layout1, layout2,searchBar,areaHeader,seriesHeader,themeHeader;
	private TextView tvSeriesClub,tvSubSeriesClub, tvAreaClub,tvSubAreaClub, tvThemeClub,tvSubThemeClub;
	private TextView tvHeaderArea,tvHeaderSeries,tvHeaderTheme;
	private View headerLine1,headerLine2;

	private RemoteImageView banner_img_1,banner_img_2,banner_icon_1, banner_icon_2;
	private QuickIndexListView clubQuickIndex;
	private ClubChangYongAdapter adapter;
	private AHErrorLayout errorLayout;
	View club_changyong_banner_1,club_changyong_banner_2, banner_close_1,banner_close_2;
	/**
	 * Zero means no sync has happened, so the five-minute check in doInBackground passes at once.
	 */
	private long syncTimestamp; // 上次同步时间

	/**
	 * LinkedHashMap keeps insertion order, so section 0 is favourites whenever favourites are
	 * present; it is cleared and refilled on every onPostExecute.
	 */
	private Map<String, List<QuickIndexBaseEntity>> dataMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
	private List<QuickIndexBaseEntity> newfavlist = new ArrayList<QuickIndexBaseEntity>();
	private List<QuickIndexBaseEntity> newhislist = new ArrayList<QuickIndexBaseEntity>();
	private DiscoveryBanner mDiscoveryBanner;
	/**
	 * Set only around the server call in doInBackground, so a second task started during a sync
	 * skips syncing.
	 */
	private boolean isSynchronizing;
	/**
	 * True from onCreateView until the first load finishes; later reloads then refresh without
	 * showing the error layout.
	 */
	private boolean isShowErrorLayout;
	/**
	 * Shorter side of the display in pixels, used to size both banner images.
	 */
	private int WIDTH_SCREEN;
	/**
	 * Once a banner request succeeds, later tasks skip the request and reuse mDiscoveryBanner; a
	 * failed request is retried on the next task.
	 */
	private boolean isBannerReqSucc = false;
	private int userId = 0;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.miravex.autohome.ACTION_LOGIN_STATE".equals(action)) {
					// After a login-state broadcast with no user logged in, the timestamp is reset
					// so the next login syncs on its first resume instead of waiting out the
					// five-minute window.
					if (syncTimestamp != 0L
							&& !MyApplication.getInstance().getIsLogin()) {
						syncTimestamp = 0L;
					}
				}
			}
		}
	};
	View bannerFooter;
	private View header;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two must stay paired.
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(
				"com.miravex.autohome.ACTION_LOGIN_STATE"));
		createPvParamsForclubHome(userId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isShowErrorLayout = true;
		// 如果屏幕发生横竖屏转换,横版宽的像素高度代替了为屏幕的宽度。
		DisplayMetrics metric = getResources().getDisplayMetrics();
		// For a 1920x1080 landscape display this picks 1080, the same value portrait gives.
		if (metric.widthPixels > metric.heightPixels) {
			WIDTH_SCREEN = metric.heightPixels;
		} else {
			WIDTH_SCREEN = metric.widthPixels;
		}
		
		mainView = inflater.inflate(R.layout.activity_club_changyong, null);
		openThread = true;	
		
		initView();
		onSkinChangedFragment();
		return mainView;
	}

	private void initView() {

		seriesLayout = mainView.findViewById(R.id.ll_club_type1);
		areaLayout = mainView.findViewById(R.id.ll_club_type2);
		themeLayout = mainView.findViewById(R.id.ll_club_type3);
		searchBar 	= mainView.findViewById(R.id.myheaderSub);
		club_changyong_banner_1 =  mainView.findViewById(R.id.club_changyong_banner_1);
		banner_img_1 	= (RemoteImageView) mainView.findViewById(R.id.banner_img_1);
		// Banner height is width / 6.4, truncated: a 1080-pixel width gives (int) 168.75 = 168
		// pixels.
		banner_img_1.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH_SCREEN, (int)(WIDTH_SCREEN / 6.4)));
		banner_icon_1 	= (RemoteImageView) mainView.findViewById(R.id.banner_icon_1);
		banner_close_1 	=	mainView.findViewById(R.id.banner_close_1);
		layout1 = mainView.findViewById(R.id.defaultLayer);
		layout2 = mainView.findViewById(R.id.clubLayerLayout);
		tvSeriesClub = (TextView) mainView.findViewById(R.id.tv_club_type1);
		tvSubSeriesClub = (TextView) mainView.findViewById(R.id.tv_club_type1_sub);
		tvAreaClub = (TextView) mainView.findViewById(R.id.tv_club_type2);
		tvSubAreaClub = (TextView) mainView.findViewById(R.id.tv_club_type2_sub);
		tvThemeClub = (TextView) mainView.findViewById(R.id.tv_club_type3);
		tvSubThemeClub = (TextView) mainView.findViewById(R.id.tv_club_type3_sub);
		errorLayout 	= (AHErrorLayout)mainView.findViewById(R.id.common_error_layout);
		adapter = new ClubChangYongAdapter(getActivity());
		clubQuickIndex 	= 	(QuickIndexListView) mainView.findViewById(R.id.quickindex_list);
		// Clearing history deletes every club-type history row, then reloads with false so no
		// favourites sync runs.
		adapter.setClearOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
					.setMessage("是否要删除所有浏览记录")
					.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							
								FavoritesDb db = FavoritesDb.getInstance();
								db.deletehistory(DBTypeEnum.Club.value());
								
								new LoadDataAsyncTask().execute(false);
								
								dialog.dismiss();
							}
						})
					.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
				
			}
		});
		searchBar.setOnClickListener(this);
		
		seriesLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);

		
		// The header repeats the three forum entries inside the list; its views share onClick with
		// the top-level entries by id.
		header =  View.inflate(getActivity(),R.layout.header_club_changyong, null);
		seriesHeader =  header.findViewById(R.id.headerClubType1);
		areaHeader =  header.findViewById(R.id.headerClubType2);
		themeHeader= header.findViewById(R.id.headerClubType3);
		headerLine1=header.findViewById(R.id.lineHBottom1);
		headerLine2=header.findViewById(R.id.lineHBottom2);
		
		tvHeaderSeries= (TextView) header.findViewById(R.id.tv_club_header_type1);
		tvHeaderArea = (TextView) header.findViewById(R.id.tv_club_header_type2);
		tvHeaderTheme = (TextView) header.findViewById(R.id.tv_club_header_type3);
		
		seriesHeader.setOnClickListener(this);
		areaHeader.setOnClickListener(this);
		themeHeader.setOnClickListener(this);
		
		// The error layout, with type 2, covers the screen until the first onPostExecute hides it.
		errorLayout.setVisibility(View.VISIBLE);
		errorLayout.setErrorType(2);
		// 添加Header
		clubQuickIndex.getPinnedHeaderListView().addHeaderView(header);

		// 添加footer
		bannerFooter =  View.inflate(getActivity(),R.layout.banner_footer, null);
		
		club_changyong_banner_2 =  bannerFooter.findViewById(R.id.club_changyong_banner_2);
		banner_img_2 	= (RemoteImageView) bannerFooter.findViewById(R.id.banner_img_2);
		banner_img_2.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH_SCREEN, (int)(WIDTH_SCREEN / 6.4)));
		banner_icon_2 	= (RemoteImageView) bannerFooter.findViewById(R.id.banner_icon_2);
		banner_close_2 	=	bannerFooter.findViewById(R.id.banner_close_2);
		// The footer is added only while it has no parent, so it is not attached to the list
		// twice.
		if(bannerFooter != null && bannerFooter.getParent() == null){
			clubQuickIndex.getPinnedHeaderListView().addFooterView(bannerFooter);
		}
		// 设置Item事件
		clubQuickIndex.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// The item is cast to ClubEntity, which matches what getFavouriteClubList and
				// getHistoryClubList put into dataMap.
				ClubEntity entity = (ClubEntity) clubQuickIndex.getItem(section, position);
			
				Intent mIntent = new Intent(getActivity(), CarTransitActivity.class);
				mIntent.putExtra("TRANSIT_FROM", 3);
				mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
				mIntent.putExtra("clubinfo", entity);
				startActivity(mIntent);
				// Two entries mean both sections are present. In that case the clicked section,
				// favourites first, chooses which event is counted.
				if(dataMap.size()==2){
					if(section>0){
						UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-记录浏览");
					}else{
						UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-收藏浏览");
					}
				}else if(dataMap.size()==1){
					if(dataMap.containsKey("收藏论坛")){
						
					}else{
						
					}
				}
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
			}
		});		
		// banner 关闭
		banner_close_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				club_changyong_banner_1.setVisibility(View.GONE);
			    // The close time is stored so isShowRecommentApp hides both banners for the next
			    // seven days.
			    SpHelper.setClubRecappCloset(System.currentTimeMillis());							
			}
		});
		
		banner_close_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The footer banner collapses to zero height instead of GONE; the footer itself
				 // stays attached to the list.
				 club_changyong_banner_2.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH_SCREEN, 0));
				 bannerFooter.invalidate();
				 SpHelper.setClubRecappCloset(System.currentTimeMillis());							
			}
		});
		// Banners start hidden when the seven-day window since the last close has not passed.
		if(!isShowRecommentApp()){
			club_changyong_banner_1.setVisibility(View.GONE);
			club_changyong_banner_2.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH_SCREEN, 0));
			bannerFooter.invalidate();
		}

		
	}

	@Override
	public void loadData() throws ApiException {
		
		
	}

	@Override
	public void onResume() {
		// The base resume runs with page views disabled; the home-page parameters are then rebuilt
		// and recorded here.
		setPvEnabled(false);
		super.onResume();
		setPvEnabled(true);
		createPvParamsForclubHome(userId);
		addPvForMenuVisible(mPvParams);
		// true lets this load sync favourites if the other sync conditions hold.
		new LoadDataAsyncTask().execute(true);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void fillUI() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSkinChangedFragment() {
		
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor03"));
		header.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor01"));
		
		
		headerLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor02"));
		headerLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor02"));
		
		tvHeaderSeries.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		tvHeaderArea.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		tvHeaderTheme.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		
		seriesLayout.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
		areaLayout.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
		themeLayout.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
		tvSeriesClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		tvSubSeriesClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
		
		tvAreaClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		tvSubAreaClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
		
		tvThemeClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor06"));
		tvSubThemeClub.setTextColor(SkinsUtil.getColor(getActivity(),"textcolor01"));
		
		seriesHeader.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
		areaHeader.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
		themeHeader.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),"bg_list_item"));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// Each drawer case stores pvType before opening, so endPvInDrawer can later record the
		// page view for that drawer; drawers are created lazily and reused.
		switch (v.getId()) {
			case R.id.myheaderSub:
				SearchActivity.invoke(3, getActivity(), false);
				break;
			case R.id.ll_club_type1:
				pvType = 1;
				if (seriesDrawer == null) {
					seriesDrawer = new SeriesClubDrawer(getActivity());		
					seriesDrawer.initOverlay(getActivity(), mainView);
				}
				seriesDrawer.setOnDrawerListener(this);
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-车系论坛");
				seriesDrawer.openDrawer();
				
				break;
			case R.id.ll_club_type2:
				pvType = 2;	
				if (areaDrawer == null) {
					areaDrawer = new AreaClubDrawer(getActivity());
				}
				areaDrawer.setOnDrawerListener(this);
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-地区论坛");
				areaDrawer.openDrawer();
				areaDrawer.initOverlay(getActivity(), mainView);
				break;
			case R.id.ll_club_type3:
				pvType = 3;	
				if (themeDrawer == null) {
					themeDrawer = new ThemeClubDrawer(getActivity());
				}
				themeDrawer.setOnDrawerListener(this);
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-主题论坛");
				themeDrawer.openDrawer();
				break;
			case R.id.headerClubType1:
				pvType = 1;
			
				if (seriesDrawer == null) {
					seriesDrawer = new SeriesClubDrawer(getActivity());		
					seriesDrawer.initOverlay(getActivity(), mainView);
				}
				
				seriesDrawer.setOnDrawerListener(this);
				seriesDrawer.openDrawer();
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-车系论坛");
				break;
			case R.id.headerClubType2:
				pvType = 2;	
			
				if (areaDrawer == null) {
					areaDrawer = new AreaClubDrawer(getActivity());
					areaDrawer.initOverlay(getActivity(), mainView);
				}
				areaDrawer.setOnDrawerListener(this);
				areaDrawer.openDrawer();
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-地区论坛");
				break;
			case R.id.headerClubType3:
				pvType = 3;	
				if (themeDrawer == null) {
					themeDrawer = new ThemeClubDrawer(getActivity());
				}
				themeDrawer.setOnDrawerListener(this);
				
				themeDrawer.openDrawer();
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-主题论坛");
				break;
		}
	}
	
	/**
	 * PV 车系论坛
	 */
	private void addpvForSeries(){
		endPv();
		createPvParamsForSeriesClub(userId);
		addPvForMenuVisible(mPvParams);
	}
	
	/**
	 * PV 地区论坛
	 */
	private void addpvForArea(){
		endPv();
		createPvParamsForAreaClub(userId);
		addPvForMenuVisible(mPvParams);
	}
	/**
	 * PV 主题论坛
	 */
	private void addpvForTopic(){
		endPv();
		createPvParamsForThemeClub(userId);
		addPvForMenuVisible(mPvParams);
	}
	/**
	 * 获取本地历史
	 */
	public  ArrayList<ClubEntity> getHistoryClubList() {
		// 经常浏览
		ArrayList<ClubEntity> clubList = new ArrayList<ClubEntity>();
		ArrayList<FavoritesDBEntity> history = FavoritesDb.getInstance().displayHistoryData(DBTypeEnum.Club.value());
		JsonReflectMapper objectMapper = new JsonReflectMapper();
		Gson gson = new Gson();
		// The cap counts added entries, so rows skipped for empty content or a failed parse do not
		// use up the 20 slots.
		for (int i = 0; i < history.size() && clubList.size() < 20; i++) {
			FavoritesDBEntity historyfadbEntity = history.get(i);
			String jsonClub = historyfadbEntity.getContent();
			if (!TextUtils.isEmpty(jsonClub)) {
				Club clubObj = null;
				// 旧数据
				if (historyfadbEntity.getIsNewData() == 0) {
					try {
						clubObj = (Club) objectMapper.readJson(jsonClub, Club.class);
						String newjson = gson.toJson(clubObj);
						FavoritesDb.getInstance().updateContent(newjson, historyfadbEntity.getTypeId(), historyfadbEntity.getContentId(), historyfadbEntity.getIsHistory());
					} catch (JsonReflectMapper.JsonSerializeException e) {
						e.printStackTrace();
					}
				} else {
					// 新数据
					try {
						// Any Gson parse failure leaves clubObj null and the row is skipped.
						clubObj = gson.fromJson(jsonClub, Club.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (clubObj != null) {
					String bbsName = clubObj.getName();
					// Names are normalised to end in 论坛: a name without that suffix gets it
					// appended, and a name that already has it is kept as is.
					if (!bbsName.endsWith("论坛")) {
						bbsName = bbsName + "论坛";
					}
					ClubEntity c = new ClubEntity();
					c.setBbsId(clubObj.getId());
					c.setBbsName(bbsName);
					c.setBbsType(clubObj.getBbstype());
					c.setFavorite(false);
					clubList.add(c);
				}
			}
		}
		return clubList;
	}
	
	/**
	 * 获取本地收藏
	 */
	public  ArrayList<ClubEntity> getFavouriteClubList() {
		ArrayList<ClubEntity> clubList = new ArrayList<ClubEntity>();
		FavoritesDb fadb = FavoritesDb.getInstance();
		ArrayList<FavoritesDBEntity> fadbEntities = fadb.displayFavoritesData(DBTypeEnum.Club.value());
		Gson gson = new Gson();
		JsonReflectMapper objectMapper = new JsonReflectMapper();
		for (int i = 0; i < fadbEntities.size(); i++) {
			FavoritesDBEntity fDbEntity = fadbEntities.get(i);
			String jsonClub = fDbEntity.getContent();
			Club clubObj = null;
			if (fDbEntity.getIsNewData() == 0) {
				try {
					clubObj = (Club) objectMapper.readJson(jsonClub, Club.class);
					String newjson = gson.toJson(clubObj);
					FavoritesDb.getInstance().updateContent(newjson, fDbEntity.getTypeId(), fDbEntity.getContentId(), fDbEntity.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}
			} else {
				try {
					clubObj = gson.fromJson(jsonClub, Club.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (clubObj != null) {
				String bbsName = clubObj.getName();
				if (!bbsName.endsWith("论坛")) {
					bbsName = bbsName + "论坛";
				}
				ClubEntity c = new ClubEntity();
				c.setBbsId(clubObj.getId());
				c.setBbsName(bbsName);
				c.setBbsType(clubObj.getBbstype());
				c.setFavorite(true);
				c.setTimeStamp(clubObj.getTimestamp());
				clubList.add(c);
			}
		}
		return clubList;
	}
	/**
	 * AsycnTask 加载数据
	 */
	class LoadDataAsyncTask extends AsyncTask<Boolean, String , String>{
		/**
		 * Created when the task is constructed, which happens on the main thread in onResume and
		 * the dialog click, so messages run on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 同步中
					adapter.setShowSyncViewState(true);
					adapter.setSyncStateText("同步中");
					adapter.notifyDataSetChanged();
					break;
				case 2:
					// 同步成功
					adapter.setShowSyncViewState(true);
					adapter.setSyncStateText("同步成功");
					adapter.notifyDataSetChanged();
					// Success and failure both schedule message 4 one second later, which hides
					// the sync state view again.
					sendEmptyMessageDelayed(4, 1000);
					break;
				case 3:
					// 同步失败
					adapter.setShowSyncViewState(true);
					adapter.setSyncStateText("同步失败");
					adapter.notifyDataSetChanged();
					sendEmptyMessageDelayed(4, 1000);
					break;
				case 4:
					adapter.setSyncStateText("同步中");
					adapter.setShowSyncViewState(false);
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};		
		@Override
		protected void onPreExecute() {
			// Only the first load shows the error layout in its type 2 state.
			if (isShowErrorLayout) {
				errorLayout.setVisibility(View.VISIBLE);
				errorLayout.setErrorType(2);
			}
			// Both banners are hidden at the start of every load and reappear only after their
			// images finish loading in onPostExecute.
			club_changyong_banner_1.setVisibility(View.GONE);
			club_changyong_banner_2.setLayoutParams(new RelativeLayout.LayoutParams(	WIDTH_SCREEN, 0));
			bannerFooter.invalidate();
		};


			@Override
		protected String doInBackground(Boolean... params) {
				// 判断banner是否展示
				if (!isBannerReqSucc && isShowRecommentApp()) {
					try {
						mDiscoveryBanner = new ChangyongClubRequest(getActivity(),
								3).getData(false, false);
						isBannerReqSucc = true;
					} catch (ApiException e) {
						e.printStackTrace();
					}
				}
				// 已登录且有网络时,五分钟内最多同步一次收藏
				if (MyApplication.getInstance().getIsLogin() && SysUtil.isNetworkAvailable(getActivity())) {
					// With syncTimestamp 0 the difference is the full current time, so the first
					// resume after login syncs; a resume 200000 ms after a sync skips it.
					if (System.currentTimeMillis() - syncTimestamp > 300000L
							&& !isSynchronizing && params[0]) {
						isSynchronizing = true;
						publishProgress("0");
						try {
							FavoritiesRequestManager.getInstance()
									.getClubFavoritesList(1, 50, true);
							publishProgress("1");
						} catch (ApiException e) {
							e.printStackTrace();
							publishProgress("2");
						} catch (SQLException e) {
							e.printStackTrace();
							publishProgress("2");
						} catch (IOException e) {
							e.printStackTrace();
							publishProgress("2");
						} catch (JsonReflectMapper.JsonSerializeException e) {
							 publishProgress("2");
							e.printStackTrace();
						}
						// The timestamp is updated after failures too, so a failed sync also waits
						// five minutes before the next try.
						syncTimestamp = System.currentTimeMillis();
						isSynchronizing = false;
					}
				}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Progress codes 0, 1 and 2 map to handler messages 1, 2 and 3: syncing, success and
			// failure.
			if ("0".equals(values[0])) {
				// 同步中
				handler.sendEmptyMessage(1);
			} else if ("1".equals(values[0])) {
				// 同步成功
				 handler.sendEmptyMessage(2);
			} else if ("2".equals(values[0])) {
				// 同步失败
				handler.sendEmptyMessage(3);
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Both lists are read from the database on the UI thread, after any sync in
			// doInBackground has finished.
			ArrayList<ClubEntity> favList = getFavouriteClubList();
			dataMap.clear();
			newfavlist.clear();
			newfavlist.addAll(favList);
			// An empty list adds no key, so dataMap holds 0, 1 or 2 sections.
			if (newfavlist.size()>0) {
				dataMap.put(FAV_LIST,newfavlist);
			}

			ArrayList<ClubEntity> hisList = getHistoryClubList();
			

			newhislist.clear();
			
			newhislist.addAll(hisList);


			if (newhislist.size()>0) {
				dataMap.put(HIS_FAV_LIST, newhislist);
			}
			// With no favourites and no history the default layer is shown and the adapter is left
			// as it was.
			if (newfavlist.size()<=0&&newhislist.size()<=0) {
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				
			}else{
				adapter.setData(dataMap);
				clubQuickIndex.setAdapter(adapter);
				clubQuickIndex.setLetterListViewShowed(false);
				adapter.notifyDataSetChanged();
				
				layout2.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
			}
			// 判断banner是否展示
			if (isShowRecommentApp()) {
				if (mDiscoveryBanner != null) {
					// App icons are set only for banner type 1; other types show only the image.
					if (mDiscoveryBanner.getType() == 1) {
						banner_icon_1.setImageUrl(mDiscoveryBanner.getAppicon());
						banner_icon_2.setImageUrl(mDiscoveryBanner.getAppicon());
					} 
					// The top banner becomes visible only once its image has loaded, so a failed
					// load leaves it hidden.
					banner_img_1.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
						@Override
						public void onLoadCompleted(Bitmap bm) {
							club_changyong_banner_1.setVisibility(View.VISIBLE);
						}

					});
					banner_img_1.setImageUrl(mDiscoveryBanner.getImg());
					banner_img_1.setOnClickListener(new View.OnClickListener() {
						// banner点击事件
						public void onClick(View v) {
							SysUtil.launchApp(
									getActivity(),mDiscoveryBanner
									);
							UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-推广位");
						}
					});
					
					// The footer banner is restored to wrap-content height and the image re-sized
					// to width / 6.4 only after the image loads.
					banner_img_2.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
						@Override
						public void onLoadCompleted(Bitmap bm) {
							club_changyong_banner_2.setLayoutParams(new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
							banner_img_2.setLayoutParams(new RelativeLayout.LayoutParams(	WIDTH_SCREEN, (int)(WIDTH_SCREEN / 6.4)));
							bannerFooter.invalidate();
						}

					});
					banner_img_2.setImageUrl(mDiscoveryBanner.getImg());
					banner_img_2.setOnClickListener(new View.OnClickListener() {
						// banner点击事件
						public void onClick(View v) {
							SysUtil.launchApp(
									getActivity(),mDiscoveryBanner
									);
							UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-推广位");
						}
					});
				
				}else {
					// 没有获取到banner
					club_changyong_banner_1.setVisibility(View.GONE);
					club_changyong_banner_2.setLayoutParams(new RelativeLayout.LayoutParams(WIDTH_SCREEN, 0));
					bannerFooter.invalidate();
				}
			} 
			// After the first completed load the flag is cleared, so later loads no longer touch
			// the error layout.
			if (isShowErrorLayout) {
				errorLayout.setVisibility(View.GONE);
				isShowErrorLayout = false;
			}
		}
	}
	// 判断banner是否展示
	private boolean isShowRecommentApp(){
		 long DAY_TIME = 86400000;
         long currentTime = System.currentTimeMillis();
         long dayLeftTime = currentTime - SpHelper.getClubRecappCloset();
		if (dayLeftTime >= DAY_TIME
				&& dayLeftTime / DAY_TIME >= 7) {
			return true;
		}
		return false;
	}
	/**
	 * 根据type 判读是那种PV
	 */
	private void endPvInDrawerForFragment(){
		endPv();
		switch (pvType) {
		case 1:
			addpvForSeries();
			break;
		case 2:
			addpvForArea();
			break;
		case 3:
			addpvForTopic();
			break;
		default:
			break;
		}
		
		
		
	}
	/**
	 * 1 series, 2 area, 3 theme; 0 until a drawer has been opened.
	 */
	private int pvType = 0;
		@Override
	public void endPvInDrawer() {
			endPvInDrawerForFragment();
		
	}
	
	@Override
	public void beginPvInDrawer() {
	    endPv();
	    createPvParamsForclubHome(userId);
		endCurrentDataBeginPv(mPvParams);	
	}

	/**
	 * PV常用论坛
	 * @param userId
	 */
	private void createPvParamsForclubHome(int userId){
		int userId1 = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId1), 1);
		super.mPvParams= params;
		setPvLabel("club_home_page_in_series_area_topic");
	}

	
	/**
	 * PV onMenuVisible 车系论坛
	 *  
	 * @param userId
	 */
	private void  createPvParamsForSeriesClub(int userId){
		int userId1 = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId1), 1);
		super.mPvParams= params;
		setPvLabel("club_series_club_list");
	}
	
	
	/**
	 * PV onMenuVisible 地区论坛
	 * @param userId
	 */
	private void  createPvParamsForAreaClub(int userId){
		int userId1 = UmsAnalytics.getUserId();
			UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId1), 1);
		super.mPvParams= params;
		setPvLabel("club_area_club_list");
	}
	
	
	/**
	 * PV 主题论坛
	 * @param userId
	 */
	private void  createPvParamsForThemeClub(int userId){
		int userId1 = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId1), 1);
		super.mPvParams= params;
		setPvLabel("club_topic_club_list");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		addUMengCount("v400_club", "论坛-常用论坛");
		addPvForMenuVisible(mPvParams);
	}

}

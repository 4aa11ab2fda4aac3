/*
 * Shows the car pictures of one series or spec in one of two layouts. With no category chosen,
 * each picture category is a row with its count and a "more" link. With a category chosen, the
 * pictures fill a paged grid. onCreate reads the mode (m_from) and the starting filters from the
 * launching intent. loadData fetches page 1 and refills the filter option lists, and fillUI
 * renders whichever layout applies. Filter drawer choices update specid, colorid or categoryid and
 * trigger reLoadData. Pull-to-refresh runs LoadDataTask, which accumulates pages in ImageDataList
 * and then copies them into imglist, the list the grid adapter shows.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.car.bean.CarPicsResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.car.ui.view.CarFilterOptsDrawer;
import com.miravex.autohome.business.car.ui.view.CarPicItemLayout;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.ImageTypeEntity;
import com.miravex.autohome.business.club.ui.adapter.ImageGridViewAdapter;
import com.miravex.autohome.business.club.ui.view.ImagesGridView;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.PullToRefreshView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class SeriesPicFragment extends BaseFragment implements
		View.OnClickListener, CarFilterOptsDrawer.OnCDrawerOpenListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private AHDrawableLeftCenterTextView mBackTextView;
	private TextView mTitleTextView;
	private ImagesGridView gridview;
	private LinearLayout container;
	private AHErrorLayout errorLayout;
	private ScrollView scrollView;
	/**
	 * Tab bar with three tabs: model (0), color (1) and type (2). The indices match the drawer
	 * list ids and the id passed to fliterView.setText in the drawer callback.
	 */
	private AHFilterView fliterView;
	private CarFilterOptsDrawer filterDrawer;
	private ImageGridViewAdapter imageGridViewAdapter;
	private View mainView; 
	private String picTitle="";
	/**
	 * Mode 0 reads series data from the intent, and modes 1 and 2 read spec data. Mode 2 is the
	 * mode moreClick launches for a single category, and in it the "from" extra picks series or
	 * spec behaviour.
	 */
	private int m_from=0;
	private int specid=0;
	private int categoryid=0;
	private int colorid=0;
	/**
	 * Holds the sid (not the row index) last chosen in each drawer list, indexed by list id.
	 * onDrawerOpen uses it to re-select that entry. It is reset on every onCreateView.
	 */
	private int [] positions=new int [3];
	private int mPageCount = 0;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The list behind the grid adapter. It is changed in place and then notifyDataSetChanged is
	 * called, never replaced.
	 */
	private ArrayList<ImageEntity> imglist=new ArrayList<ImageEntity>();
	/**
	 * Set from the server's page index after each load. Picture clicks overwrite it with position
	 * / PAGE_SIZE, so position 130 gives 2.
	 */
	private int pageIndex=1;
	private SeriesEntity mSeries;
	private CarPicsResultEntity resultEntity;
	/**
	 * Collects every page loaded so far. Total holds the server's row count and is reset only on a
	 * first-page load.
	 */
	private ListDataResult<ImageEntity> ImageDataList = new ListDataResult<ImageEntity>();
	/**
	 * Equals the page size literal 60 passed to every getCarPics call. It is also used to turn a
	 * grid position into a page.
	 */
	private int PAGE_SIZE=60;
	/**
	 * The color, spec and category option lists are cleared and refilled from each loadData
	 * result. The drawer shows them.
	 */
	private List<ChooseEntity> colorList=new ArrayList<ChooseEntity>();
	private List<ChooseEntity> specList=new ArrayList<ChooseEntity>();
	private List<ChooseEntity> categoryList=new ArrayList<ChooseEntity>();
	private RelativeLayout mTopBarLayout;
	private ImageView mLine1;
	private List<ImgCate> imgCates;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		specid=getActivity().getIntent().getIntExtra("specid", 0);
		categoryid=getActivity().getIntent().getIntExtra("categoryid", 0);
		picTitle=getActivity().getIntent().getStringExtra("M_FROM_TITLE_KEY");
		m_from = getActivity().getIntent().getIntExtra("M_FROM_KEY",0);
		cateIndex = getActivity().getIntent().getIntExtra("cateIndex", 0);
		// Any other m_from value leaves mSeries null. The loaders then use series id 0.
		switch (m_from) {
	    case 0: 		    	
	    	mSeries = (SeriesEntity)getActivity().getIntent().getSerializableExtra("M_FROM_OVERVIEW_DATA"); 
	    	break;
	    case 1:
	    case 2: 
	    	mSeries = (SeriesEntity)getActivity().getIntent().getSerializableExtra("M_FROM_SPEC_DATA");
	    	// When no spec entity was passed, one is built whose id is the specid extra.
	    	if(mSeries==null){
	    		mSeries=new  SeriesEntity();
	    		mSeries.setId(getActivity().getIntent().getIntExtra("specid", 0));
	    	}
	    	break;	
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903551,null);
		// Filter selections and option lists are cleared each time the view is created, so a
		// recreated view starts unfiltered.
		this.positions = new int[3];
		this.colorList.clear();
		this.specList.clear();
		this.categoryList.clear();
		openThread=true;
		initView();
		// Must run after initView, because it colours views that initView looks up.
		onSkinChangedFragment();
		return mainView;
	}

	@Override
	public void onStart() {
		// Page-view tracking is off only while the base onStart runs. onResume then records the
		// view through plusPv.
		setPvEnabled(false);
		super.onStart();
		setPvEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		plusPv();
	}

	private void initView() {
		mLine1=(ImageView)mainView.findViewById(R.id.line1);
		mTopBarLayout=(RelativeLayout)mainView.findViewById(R.id.title);
		
		mBackTextView = (AHDrawableLeftCenterTextView) mainView
				.findViewById(R.id.backTextView);
		mBackTextView.setOnClickListener(this);

		mTitleTextView = (TextView) mainView
				.findViewById(R.id.title_TextView);
		mTitleTextView.setText(picTitle);

		gridview=(ImagesGridView)mainView.findViewById(R.id.image_gridview);
		imageGridViewAdapter=new ImageGridViewAdapter(getActivity());
		imageGridViewAdapter.setList(imglist);
		mPullToRefreshView = (PullToRefreshView)mainView.findViewById(R.id.pull_refresh_view);

		gridview.setAdapter(imageGridViewAdapter);
		gridview.setOnItemClickListener(picClickListener);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		mPullToRefreshView.getHeaderView().setVisibility(View.VISIBLE);
		errorLayout=(AHErrorLayout)mainView.findViewById(R.id.error);
		container=(LinearLayout)mainView.findViewById(R.id.modellayout);
		scrollView=(ScrollView)mainView.findViewById(R.id.modelscroll); 
		// The fragment is the drawer's open listener, so onDrawerOpen fills the drawer's list once
		// it opens.
		filterDrawer = new CarFilterOptsDrawer(getActivity(), this); 
		fliterView=(AHFilterView)mainView.findViewById(R.id.fiter_view);
		// In mode 2 the whole filter bar is hidden, because the screen is fixed to one category.
		if(m_from==2){
			fliterView.setVisibility(View.GONE);
		}
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		// A LinkedHashMap keeps insertion order, which sets the tab order model, color, type. That
		// order must match list ids 0, 1 and 2 used by the drawer and by setVisable(0, ...).
		LinkedHashMap<String,View.OnClickListener> tabsStrListener = new LinkedHashMap<String,View.OnClickListener>();
		tabsStrListener.put("全部车型", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(m_from==0){
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-全部车型");
				}
				// The drawer opens only once a result has loaded, because its lists come from that
				// result.
				if(resultEntity!=null){
					filterDrawer.setTitleText("选择车型");
					filterDrawer.setListViewId(0);
					filterDrawer.openDrawer();
				}
			}
		});
		tabsStrListener.put("全部颜色",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(m_from==0){
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-全部颜色");
				}else{
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-全部颜色");
				}
				if(resultEntity!=null){
					filterDrawer.setTitleText("选择颜色");
					filterDrawer.setListViewId(1);
					filterDrawer.openDrawer();
				}
			}
		});
		tabsStrListener.put("全部类型",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(m_from==0){
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-全部类型");
				}else{
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-全部类型");
				}
				if(resultEntity!=null){
					filterDrawer.setTitleText("选择类型");
					filterDrawer.setListViewId(2);
					filterDrawer.openDrawer();
				}
			}
		});
		filterDrawer.setOnListItemClickListener(new CarFilterOptsDrawer.onItemSelectListener(){
			@Override
			public void choose(ChooseEntity entity, int id, int... position) {
				// The sid must parse as an int, or Integer.parseInt throws here.
				SeriesPicFragment.this.positions[id] = Integer.parseInt(entity.getSid());
				fliterView.setText(id, entity.getName());
				switch (id) {
				case 0:
					specid=Integer.parseInt(entity.getSid());
					break;
				case 1:
					colorid=Integer.parseInt(entity.getSid());
					neishiType=entity.getNeishiType();
					break;
				case 2:
					// position[0] is the chosen row in the drawer list. Row 0 leaves cateIndex
					// unchanged, and row 3 sets cateIndex to 2.
					if(position[0]!=0){
						cateIndex=position[0]-1;
					}
					categoryid=Integer.parseInt(entity.getSid());
					if(m_from==1){
						UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-" + entity.getName());
					}
					break;
				}
				// After any choice the drawer closes and the data reloads with the new filter. A
				// page view is then recorded.
				filterDrawer.closeDrawer();
				reLoadData();
				plusPv();
			}
		});
		
		fliterView.setTabsStrListener(tabsStrListener);
		if(m_from==1){
			// In mode 1 the model tab (index 0) is hidden.
			fliterView.setVisable(0, View.GONE);
		}	
	}
	@Override
	public void LoadDataBegin() {
		errorLayout.setErrorType(2);
	}
	/**
	 * Each of these four builders replaces mPvParams and the page-view label. The label names list
	 * or read-all and series or spec. Parameter positions start at 1.
	 */
	private void createPvParamsSeriesImageList(int series_Id,int userId,int categoryId,int colorId){
		UmsParams params = new UmsParams();
		params.put("seriesid", String.valueOf(series_Id), 1);
		params.put("userid", String.valueOf(userId), 2);
		params.put("cg_imgType", String.valueOf(categoryId), 3);
		params.put("cl_imgColor", String.valueOf(colorId), 4);
		mPvParams = params;
		setPvLabel("car_series_channel_pic_list");
	}
    private void createPvParamsSeriesImages(int series_Id,int userId) {
    	UmsParams params = new UmsParams();
    	params.put("seriesid", String.valueOf(series_Id), 1);
    	params.put("userid", String.valueOf(userId), 2);
    	mPvParams = params;
    	setPvLabel("car_series_channel_pic_list_read_all");
	}
    private void createPvParamsSpecImageList(int series_Id,int specId,int userId){
    	UmsParams params = new UmsParams();
    	params.put("seriesid", String.valueOf(series_Id), 1);
    	params.put("specid", String.valueOf(specId), 2);
    	params.put("userid", String.valueOf(userId), 3);
    	mPvParams = params;
    	setPvLabel("car_spec_channel_pic_list");
	}
    private void createPvParamsSpecImage(int series_Id,int specId,int userId) {
    	UmsParams params = new UmsParams();
    	params.put("seriesid", String.valueOf(series_Id), 1);
    	params.put("specid", String.valueOf(specId), 2);
    	params.put("userid", String.valueOf(userId), 3);
    	mPvParams = params;
    	setPvLabel("car_spec_channel_pic_list_read_all");
	}
	/**
	 * Always requests page 1 with 60 per page. The ninth argument is 1 for series and 2 for spec.
	 * In mode 2 the "from" extra decides, and if it is neither value, resultEntity keeps its
	 * previous content.
	 */
	@Override
	public void loadData() throws ApiException {
		if(getActivity() != null)
		{
			int id = 0;
			if(mSeries != null){
				id = mSeries.getSeriesId();
			}
			if(m_from==0){
				resultEntity = CarRequestManager.getInstance().getCarPics(getActivity(), null, id, specid, categoryid, colorid, 1, 60, 1, 0,neishiType);
			}else if(m_from == 1){
				resultEntity = CarRequestManager.getInstance().getCarPics(getActivity(), null, id, specid, categoryid, colorid, 1, 60, 2, 0, neishiType);
			}else if(m_from==2 &&  getActivity().getIntent() != null && getActivity().getIntent().hasExtra("from")){
				String from = getActivity().getIntent().getStringExtra("from");
				if("series".equals(from)){
					resultEntity = CarRequestManager.getInstance().getCarPics(getActivity(), null, id, specid, categoryid, colorid, 1, 60, 1, 0, neishiType);
				}
				else if("spec".equals(from)){
					resultEntity = CarRequestManager.getInstance().getCarPics(getActivity(), null, id, specid, categoryid, colorid, 1, 60, 2, 0,neishiType);
				}
			}
			// The drawer option lists are refreshed only when a result exists. Otherwise they keep
			// their previous entries.
			if(resultEntity != null)
			{
				colorList.clear();
				colorList.addAll(resultEntity.getColorList());
				categoryList.clear();
				categoryList.addAll(resultEntity.getCategoryList());
				specList.clear();
				specList.addAll(resultEntity.getSpecList());
			}
			
			if(getActivity() != null)
			{
				// Page-view parameters are chosen by the same mode and "from" rules as the
				// request. The spec list variant is given 0 as its series id.
				if(m_from==0){
					createPvParamsSeriesImageList(id, userId, categoryid, colorid);
				}else if(m_from==1){
					createPvParamsSpecImageList(0, specid, userId);
				}else if(m_from==2 && getActivity().getIntent() != null && getActivity().getIntent().hasExtra("from")){
					String from = getActivity().getIntent().getStringExtra("from");
					if("series".equals(from)){
						createPvParamsSeriesImages(id, userId);
					}
					else if("spec".equals(from)){
						createPvParamsSpecImage(id, specid, userId);
					}
				}
				plusPv();
			}
		}
	}

	/**
	 * Ends the current page view using whatever mPvParams the last builder set.
	 */
	public void plusPv() {
		endCurrentDataBeginPv(mPvParams);
	}

	// 延时加载的界面填充
	@Override
	public void fillUI() {
		if(getActivity() != null)
		{
			// Returns the grid to the top before either layout is refilled.
			gridview.smoothScrollToPosition(0);
			if(resultEntity!=null){
				// Category 0 builds the overview rows. For category totals 30 and 12, totalNum
				// becomes 42 and pages becomes [30, 12]. The scroll view is shown and the pull
				// grid hidden.
				if(categoryid==0){
					container.removeAllViews();
					List<ImageTypeEntity> typeList=resultEntity.getDefaultPicList();
					if(typeList.size()==0)
						errorLayout.setErrorType(3);
					else
						errorLayout.dismiss();
					// pages and totalNum are reset before summing, so a reload does not add to
					// counts from an earlier fill.
					if(pages!=null && pages.size() != 0){
						totalNum=0;
						pages.clear();
					}
					for (int i = 0; i < typeList.size(); i++) {
						ImageTypeEntity typeEntity=typeList.get(i);
						CarPicItemLayout cpil=new CarPicItemLayout(getActivity());
						cpil.setTitleText(typeEntity.getName());
						cpil.setNumberText(typeEntity.getTotal()+"张");
						// The row's tag is the type id. itemClick reads it back as the category
						// sent to the viewer.
						cpil.setTag(typeEntity.getTypeid());
						int t = typeEntity.getTotal();
						totalNum += t;
						pages.add(t);
						moreClick(typeEntity, cpil,i);
						List<ImageEntity> list=typeEntity.getImgList();
						cpil.addList(list);
						itemClick(cpil,i);
						container.addView(cpil);
					}
					scrollView.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);	
					return;
				}else{
					if(pages!=null && pages.size() != 0){
						pages.clear();
						totalNum=0;
					}

					List<ChooseEntity> typeList=resultEntity.getCategoryList();
					imgCates = resultEntity.getImgCates();
					if(typeList.size()==0)
						errorLayout.setErrorType(3);
					else
						errorLayout.dismiss();
					int t;
					// Entry 0 is skipped here and supplies totalNum instead (0 with no entries), so
					// pages holds only the per-category counts. param1 must parse as an int.
					for (int i = 1; i < typeList.size(); i++) {
						ChooseEntity typeEntity=typeList.get(i);
						t = Integer.valueOf(typeEntity.getParam1());
						pages.add(t);
	
					}
					
					totalNum = typeList.size() == 0 ? 0 : Integer.valueOf(typeList.get(0).getParam1());
					errorLayout.dismiss();
					scrollView.setVisibility(View.GONE);	
					mPullToRefreshView.setVisibility(View.VISIBLE);	
					// Page state is taken from the result, so a later footer refresh continues
					// from here.
					pageIndex=resultEntity.getPageindex();
					mPageCount = resultEntity.getPagecount();
					// The accumulator restarts from this first page, and Total is set from the
					// server's row count.
					ImageDataList.resourceList.clear();
					ImageDataList.Total=resultEntity.getRowcount();
					// imglist is replaced only when the page has pictures. An empty page shows
					// error type 3 and leaves the grid's current content.
					if(resultEntity.getPicList()!=null && resultEntity.getPicList().size()>0){
						imglist.clear();
						imglist.addAll(resultEntity.getPicList());
						ImageDataList.resourceList.addAll(resultEntity.getPicList());
						imageGridViewAdapter.notifyDataSetChanged();
					}else{
						errorLayout.setErrorType(3);
					}
					setCanPullUp();
					return;
				}			
			} else {
				// With no result at all, error type 1 is shown instead of either layout.
				errorLayout.setErrorType(1);
				return;
			}
		}
	}
	/**
	 * cateIndex here is the row's index in the overview, not the field of the same name.
	 */
	private void moreClick(final ImageTypeEntity typeEntity,CarPicItemLayout cpil, final int cateIndex){
		cpil.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local categoryid shadows the field. It is read as an Integer from the
				// clicked view's tag.
				int categoryid=(Integer) v.getTag();
				if(m_from == 0){
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-查看所有");
				}else{
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-查看所有");
				}
				Intent intent=new Intent();
				intent.setClass(getActivity(), CarTransitActivity.class);
				// Opens CarTransitActivity with M_FROM_KEY 2, so the new screen runs in
				// single-category mode. Its "from" extra follows this screen's mode: series for
				// mode 0, otherwise spec.
				intent.putExtra("TRANSIT_FROM", 8);
				intent.putExtra("M_FROM_KEY", 2);
				intent.putExtra("M_FROM_SPEC_DATA", mSeries);
				intent.putExtra("specid", specid);
				intent.putExtra("categoryid", categoryid);
				intent.putExtra("cateIndex", cateIndex);
				intent.putExtra("M_FROM_TITLE_KEY",typeEntity.getName());
				
				if(m_from==0){
					intent.putExtra("from", "series");
				}else{
					intent.putExtra("from", "spec");
				}
				startActivity(intent);
			}
		});
	}
	private void itemClick(final CarPicItemLayout cpil, final int categoryIndex){
		cpil.setOnItemClickListener(new CarPicItemLayout.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				// Offline, only a toast appears and no viewer opens.
				if(!NetUtil.CheckNetState()){
					ToastUtils.showMessage(getActivity(),2131230944,false);
				}else{
				Intent intent = new Intent();
				// For example, position 75 gives page 1.
				pageIndex = position/PAGE_SIZE;
				intent.putExtra("reload", false);
				intent.putExtra("index", position);
				intent.putExtra("pageindex", pageIndex);
				intent.putExtra("imgtotal", ImageDataList.Total);
				intent.putExtra("specid", specid);
				intent.putExtra("seriesid", mSeries.getSeriesId());
				int category = (Integer) cpil.getTag();
				intent.putExtra("categoryid", category);
				intent.putExtra("colorid", colorid);
				intent.putExtra("carFromSix", true);
				intent.putExtra("smallprefix", resultEntity.getSmallPicPre());
				intent.putExtra("bigprefix", resultEntity.getBigpicPre());
				intent.putExtra("pagecount", resultEntity.getPagecount());
				intent.putExtra("fromType", 4);
				// totalNum and pages come from the overview build in fillUI. They give the viewer
				// every category's count and this row's categoryIndex.
				intent.putExtra("allCategoryPicNum", totalNum);
				intent.putExtra("pages", (Serializable)pages);
				intent.putExtra("categoryIndex", categoryIndex);
				if(m_from == 0){
					intent.putExtra("carType", 1);
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式");
				}else if(m_from == 1){
					intent.putExtra("carType", 2);
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-看大图");
				}
				intent.putExtra("specid", specid);
				intent.putExtra("neishiType", neishiType);
				intent.setClass(getActivity(), PictureContentActivity.class);
				startActivity(intent);
			}
			}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads only while another page remains. With pageIndex 2 and mPageCount 3, pageIndex
		// becomes 3 and LoadDataPullView requests page 3. pageIndex must be incremented before the
		// task starts, because the request reads it.
		if(pageIndex+1<=mPageCount){
			pageIndex+=1; 
			new LoadDataTask(true, 1).execute();
			plusPv();
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
			// On the last page the footer is closed at once and a toast is shown.
			Toast.makeText(getActivity(), "已经加载为末页", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Tag 2 makes LoadDataPullView reset pageIndex to 1 and clear the accumulator.
		new LoadDataTask(true, 2).execute();
	}	
	
	@Override
	public void onSkinChangedFragment() {
		mainView.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
		mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
	}

	public class LoadDataTask extends AsyncTask<String, Void, String> {
		/**
		 * 1 appends the next page and 2 reloads from page 1. The same value picks which refresh
		 * indicator is completed.
		 */
		private int mAsyncTag;
		private String result;
		public LoadDataTask(boolean ispull, int asyncTag) {
			mAsyncTag = asyncTag;
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public String doInBackground(String... params) {
			try {
				switch (mAsyncTag) {
				case 1://加载下一页
					LoadDataPullView(1);
					break;
				case 2://从第一页重新加载
					LoadDataPullView(2);
					break;
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isMenuVisable()) {
				plusPv();
			}
			if (imageGridViewAdapter != null) {
				imageGridViewAdapter.showImgbyhander = false;
				imglist.clear();
				imglist.addAll(ImageDataList.resourceList);
				imageGridViewAdapter.notifyDataSetChanged();
			}
			switch (mAsyncTag) {
			case 1:
				if (mPullToRefreshView != null)
					mPullToRefreshView.onFooterRefreshComplete();
				break;
			case 2:
				String updateTime = "上次刷新：" + getCurDateTime();
				if (mPullToRefreshView != null)
					mPullToRefreshView.onHeaderRefreshComplete(updateTime);
				break;
			}
		}
	}
	// flag==1 追加下一页数据，flag==2 从第一页重新加载
	public void LoadDataPullView(int flag) throws ApiException {
		try{
			Activity activity = getActivity();
			if(activity != null)
			{
				try{
					Intent intent=activity.getIntent();
					// Reset before the request, so a header refresh always asks for page 1.
					if(flag==2){
						pageIndex=1;
					}
					int id = 0;
					if(mSeries != null){
						id = mSeries.getSeriesId();
					}
					if(m_from == 0){
						this.resultEntity = CarRequestManager.getInstance().getCarPics(activity, null, id, specid, categoryid, colorid, pageIndex, 60, 1, 0, neishiType);
					}else if(m_from==1){
						this.resultEntity = CarRequestManager.getInstance().getCarPics(activity, null, id, specid, categoryid, colorid, pageIndex, 60, 2, 0, neishiType);
					}else if(m_from==2 &&  intent != null && intent.hasExtra("from")){
						String from = intent.getStringExtra("from");
						// Here "from" is read without a null check, unlike the page-view branch
						// below.
						if(from.equals("series")){
							this.resultEntity = CarRequestManager.getInstance().getCarPics(activity, null, id, specid, categoryid, colorid, pageIndex, 60, 1, 0, neishiType);
						}
						else if(from.equals("spec")){
							this.resultEntity = CarRequestManager.getInstance().getCarPics(activity, null, id, specid, categoryid, colorid, pageIndex, 60, 2, 0, neishiType);
						}
					}
					if(m_from == 0){
						// In modes 0 and 1 a "categoryname" extra selects the read-all page-view
						// label instead of the list label.
						if(intent!=null && intent.hasExtra("categoryname")){
							createPvParamsSeriesImages(id, userId);
						}else{
							createPvParamsSeriesImageList(id, userId, categoryid, colorid);
						}
					}else if(m_from == 1){
						if(intent!=null && intent.hasExtra("categoryname")){
							createPvParamsSpecImage(id, specid, userId);
						}else{
							createPvParamsSpecImageList(0, specid, userId);
						}
					}else if(activity!=null && intent!=null && intent.hasExtra("from")){
						String from=intent.getStringExtra("from");
						if(from!=null && from.equals("series")){
							createPvParamsSeriesImages(id, userId);
						}else if(from!=null && from.equals("spec")){
							createPvParamsSpecImage(id, specid, userId);
						}
					}
				}catch(ApiException e){
					// On a request failure the exception is shown, and resultEntity keeps its
					// previous value for the block below.
					showException(e);
				}
				
				// Page state follows the server. New pictures are appended, so after pages 1 and 2
				// of 60 each, resourceList holds 120. A flag 2 load clears it first and updates
				// Total.
				if (resultEntity != null) {
					pageIndex = resultEntity.getPageindex();
					mPageCount = resultEntity.getPagecount();
					if (flag == 2) {
						ImageDataList.resourceList.clear();
						ImageDataList.Total = resultEntity.getRowcount();
					}
					ImageDataList.resourceList.addAll(resultEntity.getPicList());
				}
			}
		} catch (NullPointerException e) {
			
		}
	}
	//用于设置上拉加载是否可以执行
	private void setCanPullUp() {
		// Pull-up is disabled only on the last page when Total fits within mPageCount × 60. For
		// example, page 3 of 3 with Total 150 ≤ 180 disables it. In this class it is called only
		// from fillUI.
		if (pageIndex == mPageCount && ImageDataList != null
				&& ImageDataList.Total <= (mPageCount * PAGE_SIZE)) {
			mPullToRefreshView.setCanPullUp(false);
			mPullToRefreshView.getFooterView().setVisibility(View.GONE);
		} else {
			mPullToRefreshView.setCanPullUp(true);
			mPullToRefreshView.getFooterView().setVisibility(View.VISIBLE);
		}
	}

	private String getCurDateTime() {
		// Gives month-day and hour:minute, used in the header refresh label.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	
		@Override	
		public void onClick(View v) {
			int id=v.getId();
				switch (id) {
	             // Only the back view is handled, and it closes the host activity.
	             case R.id.backTextView:
	            	getActivity().finish();
					break; 
				}
			
		}
		@Override
		public void setMenuVisibility(boolean menuVisible) {
			super.setMenuVisibility(menuVisible);
			isMenuVisable();
		}
		
		@Override
		public void onDrawerOpen(int id) {
			// The list is filled 100 ms after the drawer opens. Each branch needs a loaded result
			// and fills the list matching the drawer's current id. It then re-selects by the
			// stored sid.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(resultEntity!=null && filterDrawer.getListViewId()==2){
						filterDrawer.addList(resetList(categoryList), true, 2);
						filterDrawer.addSelectionById(positions[2]);
					}else if(resultEntity!=null && filterDrawer.getListViewId()==1){
						filterDrawer.addList(colorList, true, 1);
						filterDrawer.addSelectionById(positions[1]);
					}else if(resultEntity!=null && filterDrawer.getListViewId()==0){
						filterDrawer.addList(specList, true, 0);
						filterDrawer.addSelectionById(positions[0]);
					}
				}
			}, 100);
		}
		/**
		 * Returns a new list without the categories whose param1 (their picture count) is empty or
		 * "0". For example, a category with param1 "0" is left out of the drawer.
		 */
		private List<ChooseEntity> resetList(List<ChooseEntity> list){
			List<ChooseEntity> templist=new ArrayList<ChooseEntity>();
			for (int x = 0; x < list.size(); x++) {
				ChooseEntity entity=list.get(x);
				if(!TextUtils.isEmpty(entity.getParam1())&&!entity.getParam1().equals("0")){
					templist.add(entity);
				}
			}
			return templist;
		}
		/**
		 * Opens the picture viewer for a tapped grid picture, with the current filters, paging
		 * data and category counts.
		 */
		public AdapterView.OnItemClickListener picClickListener=new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { 
	    		if(!NetUtil.CheckNetState()){
	    			ToastUtils.showMessage(getActivity(),2131230944,false);
	    		}else{
	    		pageIndex = position / PAGE_SIZE;
	    		Intent intent = new Intent();
	    		intent.putExtra("reload", false);
	    		intent.putExtra("index", position);
	    		intent.putExtra("pageindex", pageIndex);
	    		intent.putExtra("imgtotal", ImageDataList.Total);
	    		// seriesid is put as the string "0" when there is no series entity, otherwise as
	    		// the int series id.
	    		if(mSeries == null){
	    			intent.putExtra("seriesid", "0");
	    		}
	    		else{
	    		intent.putExtra("seriesid", mSeries.getSeriesId());	
	    		}
	    		intent.putExtra("specid", specid);
	    		intent.putExtra("categoryid", categoryid);
	    		intent.putExtra("colorid", colorid);
	    		intent.putExtra("carFromSix", true);
	    		intent.putExtra("fromType", 4);
	    		intent.putExtra("pagecount", resultEntity.getPagecount());
	    		intent.putExtra("categoryIndex", SeriesPicFragment.this.cateIndex);
	    		intent.putExtra("smallprefix", resultEntity.getSmallPicPre());
	    		intent.putExtra("bigprefix", resultEntity.getBigpicPre());
	    		intent.putExtra("allCategoryPicNum", SeriesPicFragment.this.totalNum);
	    		// imgCates is set only by the single-category branch of fillUI and is sent only
	    		// from this grid.
	    		intent.putExtra("imgCates",(Serializable) imgCates);
	    		intent.putExtra("pages",(Serializable)pages);
				if(m_from == 0){
					intent.putExtra("carType", 1);
					UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式");
				}else if(m_from == 1){
					intent.putExtra("carType", 2);
					UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-看大图");
				}else if(getActivity().getIntent().hasExtra("from")){
					String from = getActivity().getIntent().getStringExtra("from");
					if(from.equals("series")){
						intent.putExtra("carType", 1);
						UMengConstants.addUMengCount("v400_car_series", "找车-车系页-图片-读图模式");
					}
					else if(from.equals("spec")){
						intent.putExtra("carType", 2);
						UMengConstants.addUMengCount("v400_car_spec", "找车-车型页-图片-看大图");
					}
				}
	    		intent.putExtra("neishiType", neishiType);
	    		intent.setClass(getActivity(), PictureContentActivity.class);
	    		startActivity(intent);
	    	}
	    }
		};
		
		@Override
		public void onDestroy() {
			// mPvParams is cleared before the views are released, so no page view is recorded with
			// it later.
			mPvParams = null;
			destoryViews();
			super.onDestroy();
		}
		
		private void destoryViews() {
			container = null;
			filterDrawer = null;
			imageGridViewAdapter = null;
			
			if(container != null){
				container.removeAllViews();
				container = null;
			}
			mPullToRefreshView = null;
			resultEntity = null;
			scrollView = null;
		}
		/**
		 * Set in onCreate from UmsAnalytics and added to every page-view parameter set.
		 */
		private int userId = 0;
		/**
		 * The picture count over all categories. fillUI sets it and both viewers receive it.
		 */
		private int totalNum = 0;
		private int cateIndex = 0;
    	/**
    	 * Per-category picture counts from the latest fillUI. They are passed to the picture
    	 * viewer as a Serializable extra.
    	 */
    	List<Integer> pages = new ArrayList<Integer>();
    	/**
    	 * Set when a color is chosen. It is sent with every picture request and to the viewer, and
    	 * stays 0 until a color is chosen.
    	 */
    	private int neishiType;
}

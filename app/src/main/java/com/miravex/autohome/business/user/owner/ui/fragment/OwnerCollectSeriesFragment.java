/*
 * Shows the signed-in user's favorited car series in a paged pull-to-refresh list. Rows are first
 * read from the local favorites database, then replaced by a server page when the user is logged
 * in and online. The load callbacks (loadData, onRefreshListData, onLoadMoreListData) stage rows
 * and page totals in the list view's temp, totalNum and totalPage fields, and the matching UI
 * callbacks (fillUI, onRefreshListDataComplete, onLoadMoreListDataComplete) move temp into the
 * adapter. Sync progress and errors travel as numbered messages to mHandler, which toggles
 * isSyncing and shows toasts or dialogs. In edit mode rows can be selected, deleted or cleared;
 * each deletion is written to the database for sync and then pushed to the server.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaSeriesListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoriteAllTypeEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerSeriesAdapter;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OwnerCollectSeriesFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData {
	

	View mainView;
	private OwnerSeriesAdapter ownerSeriesAdapter;
	private AHPullView owner_collect_series_pullview;
	private AHListView owner_collect_series_list;
	/**
	 * Only handler message 110 sets this, and messages 111–114, 116, 117 and 10001 clear it, so
	 * the flag changes when mHandler processes the message, not at the moment it is sent.
	 */
	private boolean isSyncing = false; //避免多次同步
	private FavoriteAllTypeEntity faAllTypeEntity = null;
	/**
	 * Read once in onCreate; every later updateUIData builds its page-view parameters from this
	 * value.
	 */
	private int userId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}
	/**
	 * Replaces mPvParams on each call with a fresh set that holds only the user id.
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("favorite_series");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903338, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void changedSkin()
	{
		owner_collect_series_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}
	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}
	
	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData() {
		// All views are looked up here, so this must run before loadData, fillUI or changedSkin
		// touch the list or the pull view.
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent("暂无收藏车系");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reLoadData();
			}
		});
		owner_collect_series_pullview = (AHPullView) mainView.findViewById(R.id.owner_collect_series_pullview);
		owner_collect_series_list =   (AHListView) mainView.findViewById(R.id.owner_collect_series_list);
		ownerSeriesAdapter = new OwnerSeriesAdapter(getActivity());
		owner_collect_series_list.setAdapter(ownerSeriesAdapter);
		owner_collect_series_list.setNoDataWords("暂无收藏车系");
		owner_collect_series_list.showFooterView(true);
		// Registers this fragment for the refresh and load-more callbacks below, tied to the pull
		// view.
		owner_collect_series_list.setRefeshListListener(this, 0, owner_collect_series_pullview);
		owner_collect_series_list.setOnItemClickListener(this);
		// Kept hidden until fillUI makes it visible after the first load.
		owner_collect_series_list.setVisibility(View.GONE);
		// Used both as the server page size and as the divisor when totalPage is derived from a
		// local row count.
		owner_collect_series_list.PAGE_SIZE = 50;
		changedSkin();
	}
	@Override
	public void loadData() throws ApiException {
		initData(1, true);
	}
	@Override
	public void fillUI() {
		owner_collect_series_list.setVisibility(View.VISIBLE);
		updateUIData();
	}
	
	
	/**
	 * 初始化本地数据
	 * @param type: 1、初始化   2、下拉刷新
	 */
	private void initData(int type, boolean isSyncAll){
		// Local rows are loaded first, so the list still has content when offline or logged out. A
		// server result replaces temp only when it returns a non-null list.
		this.initDataFromDB();//加载本地数据
		// On a pull refresh without network, message 115 shows a toast and the local rows already
		// staged are kept.
		if(type==2 && !SysUtil.isNetworkAvailable(this.getActivity())){
			mHandler.sendEmptyMessage(115);
			return;
		}
		//登陆状态，并且有网络的情况下才初始化服务器数据
		if(MyApplication.getInstance().getIsLogin() && SysUtil.isNetworkAvailable(this.getActivity()))
			this.initDataFromServer(type, isSyncAll);
	}
	
	/**
	 * 更多时，更新UI界面
	 */
	@SuppressWarnings("unchecked")
	private void moreUIData(AHListView lv){
		// When temp is null or empty, nothing changes, and the end flag keeps its previous value.
		if (lv.temp != null && lv.temp.size() > 0) {
			ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
			adp.mList.addAll(lv.temp);
			
			// For example, page 2 with totalPage 2 marks the list as ended, so no further
			// load-more is offered.
			if(lv.page>=lv.totalPage) lv.setIsEnd(true);
			else lv.setIsEnd(false);
			
			// Cleared so the same rows are not appended again by a later call.
			lv.temp.clear();
			lv.adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 刷新数据UI界面
	 */
	@SuppressWarnings("unchecked")
	private void updateUIData(){
		// There are three outcomes. A non-empty temp replaces the adapter rows and sends 4. An
		// empty temp sends 5 and leaves the current rows as they are. A null temp clears the rows
		// and removes the divider.
		if(owner_collect_series_list.temp != null){
			if(owner_collect_series_list.temp.size()>0){
				ownerSeriesAdapter.mList.clear();
				ArrayList<Series> seriesListTemp = (ArrayList<Series>) owner_collect_series_list.temp;
				ownerSeriesAdapter.mList.addAll(seriesListTemp);
				if(owner_collect_series_list.page>=owner_collect_series_list.totalPage) owner_collect_series_list.setIsEnd(true);
				else owner_collect_series_list.setIsEnd(false);
				_handler.sendEmptyMessage(4);
				
			}else{
				_handler.sendEmptyMessage(5);
			}
		}else{
			ownerSeriesAdapter.mList.clear();
			owner_collect_series_list.setDivider(null);
		}
		ownerSeriesAdapter.notifyDataSetChanged();
		// The page-view parameters are rebuilt and reported after every UI refresh.
		createPvParams(userId);
		addPvForMenuVisible(mPvParams);
	}
	
	
	
	
	/**
	 * 加载本地数据
	 */
	private void initDataFromDB(){
		ArrayList<Series> seriesList = new ArrayList<Series>();
		FavoritesDb fadb = FavoritesDb.getInstance();
		// Rows with isNewData 0 are parsed with JsonReflectMapper and written back as Gson JSON.
		// Later loads can then take the Gson branch for them. Rows that fail to parse are skipped.
		ArrayList<FavoritesDBEntity> faArticle = fadb.displayFavoritesData(DBTypeEnum.CarSeries.value());
		JsonReflectMapper objectMapper = new JsonReflectMapper();
		Gson gson = new Gson();
		for (FavoritesDBEntity h : faArticle) { //转换
			String strJson = h.getContent();
			Series seriesObj = null;
			if(h.getIsNewData()==0){
				try {
					seriesObj =  (Series) objectMapper.readJson(strJson, Series.class);
					String newjson = gson.toJson(seriesObj);
					FavoritesDb.getInstance().updateContent(newjson, h.getTypeId(), h.getContentId(), h.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}
			}else{
				try {
					seriesObj = gson.fromJson(strJson,Series.class);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(seriesObj != null) seriesList.add(seriesObj);
		}
		
		// seriesList is never null here, so temp is always replaced, even by an empty list.
		// totalPage rounds up: 120 rows give 2 pages with a remainder of 20, so 3 pages; 100 rows
		// give 2; 0 rows give 0.
		if(seriesList != null){
			owner_collect_series_list.temp = seriesList;
			int rowCount = seriesList.size();
			owner_collect_series_list.totalNum = rowCount;
			owner_collect_series_list.totalPage = ((rowCount%owner_collect_series_list.PAGE_SIZE==0)?(rowCount/owner_collect_series_list.PAGE_SIZE):(rowCount/owner_collect_series_list.PAGE_SIZE+1));
		}
	}
	/**
	 * 加载服务器数据
	 * @param isSyncAll: true：同步状态值（返回全部收藏数据后台收藏夹中现有的数据状态值）   false：获取当前类型的收藏数据
	 * @param type: 1、初始化   2、下拉刷新
	 */
	private void initDataFromServer(int type, boolean isSyncAll){
		try {
			// Both branches post 110. When a sync is already marked as running, the method returns
			// without sending any request.
			if(isSyncing){//防止多次同步调用 
				mHandler.sendEmptyMessage(110);
				return;
			}else{
				mHandler.sendEmptyMessage(110);
			}
			faAllTypeEntity = null;
			
			if(isSyncAll){//同步
				// A full sync always fetches page 1, and the series part is taken from the
				// all-types response.
				owner_collect_series_list.page = 1;
				faAllTypeEntity = FavoritiesRequestManager.getInstance().syncFavorites(owner_collect_series_list.page,owner_collect_series_list.PAGE_SIZE);
				if(faAllTypeEntity!=null && faAllTypeEntity.getFaSeriesList() != null){
					ArrayList<Series> seriesListTemp = faAllTypeEntity.getFaSeriesList().getSeriesList();
					if(seriesListTemp != null){
						owner_collect_series_list.temp = seriesListTemp;
						owner_collect_series_list.totalNum = faAllTypeEntity.getFaSeriesList().getRowCount();
						owner_collect_series_list.totalPage = faAllTypeEntity.getFaSeriesList().getPageCount();
					}
				}
			}else{
				// Otherwise the list's current page is requested with the shared page size.
				FaSeriesListEntity faSeriesList = FavoritiesRequestManager.getInstance().getSeriesFavoritesList(owner_collect_series_list.page, owner_collect_series_list.PAGE_SIZE, true);//获取数据
				if(faSeriesList != null){
					ArrayList<Series> seriesListTemp = faSeriesList.getSeriesList();
					if(seriesListTemp != null){
						owner_collect_series_list.temp = seriesListTemp;
						owner_collect_series_list.totalNum = faSeriesList.getRowCount();
						owner_collect_series_list.totalPage = faSeriesList.getPageCount();
					}
				}
			}
			// 111 clears the syncing flag. A pull refresh also sends 113, which clears the flag as
			// well.
			mHandler.sendEmptyMessage(111);
			if(type==2){
				mHandler.sendEmptyMessage(113);
			}
		} catch (ApiException e) {
			// Code 10001 goes only to the re-login toast. Other codes mark the sync as failed
			// (112), or show the 114 toast instead on a pull refresh.
			if(e.getCode()==10001){
				sendMessage(e.getCode(),e.getMessage(),10001);
			}else{
				if(type==2){
					sendMessage(e.getCode(),e.getMessage(),114);
				}else{
					sendMessage(e.getCode(),e.getMessage(),112);
				}
			}
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure posts an empty 112. With arg1 0 and a null obj, that case only
			// clears the flag.
			mHandler.sendEmptyMessage(112);
			if(type==2){
				mHandler.sendEmptyMessage(114);
			}
			e.printStackTrace();
			
		}
		
	}
	/**
	 * Only code 122 carries the error code and text in the message. Any other code posts an empty
	 * message, so the handler sees arg1 0 and obj null. For example, a code-500 failure on a pull
	 * refresh posts an empty 114, which falls back to the "同步失败!" toast.
	 */
	private void sendMessage(int code, String message, int msgId){
		if(mHandler != null){
			if(code==Integer.parseInt("122")){
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendEmptyMessage(msgId);
			}
		}
	}
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs the fragment, and every case runs on that thread.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 110:{
					isSyncing = true;
					break;
				}
				case 111:{
					isSyncing = false;
					break;
				}
				case 112:{ 
					//===提示同步失败
					int errorCode = msg.arg1;
					String strError = (String)msg.obj;
					// Code 122 opens an authorization dialog through UserManager instead of a
					// toast.
					if(errorCode==Integer.parseInt("122")){
						UserManager.getInstance().alertAuth(getActivity(), "同步失败", strError,1);
					}else{
						if(!TextUtils.isEmpty(strError)){
						}
					}
					isSyncing = false;
					break;
				}
				case 113:{
					isSyncing = false;
					break;
				}
				case 114:{
					int errorCodeToast = msg.arg1;
					String strErrorToast = (String)msg.obj;
					// Same code-122 dialog as in case 112; any other code shows the server text or
					// a generic failure toast.
					if(errorCodeToast==Integer.parseInt("122")){
						UserManager.getInstance().alertAuth(getActivity(), "同步失败", strErrorToast,1);
					}else{
						if(!TextUtils.isEmpty(strErrorToast)){
							showToast(strErrorToast);
						}else{
							showToast("同步失败!");
						}
						
					}
					isSyncing = false;
					break;
				}
				case 115:{
					showToast("网络请求失败，请稍后重试。");
					break;
				}
				case 116:{
					if(msg.obj!=null && !TextUtils.isEmpty((String)msg.obj)){
						showToast((String)msg.obj);
					}else {
						showToast("加载失败!");
					}
					isSyncing = false;
					break;
				}
				case 117:{
					showToast("加载成功!");
					isSyncing = false;
					break;
				}
				// Rebuilds the list from temp on the handler's thread.
				case 118:{//刷新UI
					updateUIData();
					break;
				}
				case 10001:{
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
					isSyncing = false;
					break;
				}
			}
		}
	};
	
	
	@Override
	public void beginListData(AHListView lv) {		
	}
	
	@Override
	public void onRefreshListData(AHListView lv) {
		// The refresh is skipped until the list has an adapter.
		if (null == lv || null == lv.adapter) return;
		lv.page = 1;
		try {
			// The result of this all-types sync is discarded, and failures are only logged. The
			// refresh then continues with initData(2, false), which fetches the current series
			// page.
			FavoritiesRequestManager.getInstance().syncFavorites(lv.page,lv.PAGE_SIZE);//先同步全部类型的收藏状态
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.initData(2, false);
	}
	
	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		updateUIData();
	}
	
	@Override
	public void onLoadMoreListData(AHListView lv) { //加载更多数据
		try {
			// Requests the page after lv.page. A null response fails on getSeriesList, lands in
			// the generic catch, and shows "加载失败!" through 116.
			lv.temp = FavoritiesRequestManager.getInstance().getSeriesFavoritesList(lv.page+1, owner_collect_series_list.PAGE_SIZE, false).getSeriesList();
		} catch (ApiException e) {
			lv.temp = null;
			if(e.getCode()==10001){
				sendMessage(e.getCode(),e.getMessage(),10001);
			}else{
				// The exception text is passed as obj, so case 116 shows it as the toast instead
				// of the generic text.
				mHandler.obtainMessage(116,0,0,e.getMessage()).sendToTarget();
				e.printStackTrace();
			}
		} 
		catch (Exception e) {
			lv.temp = null;
			e.printStackTrace();
			mHandler.sendEmptyMessage(116);
		}
	}
	
	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		moreUIData(lv);
	}
	
	
	/**
	 * 点击跳转车系主页，编辑状态下选中记录
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Series s = (Series) ownerSeriesAdapter.getItem(position);
		// While the selection radios are shown, a tap records the selection instead of opening the
		// series page.
		if (ownerSeriesAdapter.isShowRadio()) {
			ownerSeriesAdapter.setSelectedRecord(s);
		} else {
			// Copies the favorite's fields into the entity that SeriesMainActivity receives as its
			// "seriesentity" extra.
			SeriesEntity series = new SeriesEntity();
			series.setSeriesId(s.getId());
			series.setSeriesImgNumber(s.getImgnum());
			series.setName(s.getName());
			series.setLevel(s.getLevel());
			series.setPricebetween(s.getPrice());
			series.setImgUrl(s.getImgurl());
			series.setBrandName(s.getBrandname());
			series.setFactoryName(s.getFactoryname());
			Intent intent = new Intent();
			intent.setClass(getActivity(), SeriesMainActivity.class);
			intent.putExtra("seriesentity", series);
			intent.putExtra("from","history");
			// Request code 1000 is matched in onActivityResult to reload the list on return.
			startActivityForResult(intent, 1000);
			UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车系-内容点击");
		}
	}
	
	/**
	 * Returns false when there are no rows, and edit mode is then not entered.
	 */
	public boolean collectEdit(){
		boolean result = true;
		if (ownerSeriesAdapter.mList.size()>0) {
			ownerSeriesAdapter.setShowRadio(true);
			ownerSeriesAdapter.notifyDataSetChanged();
		}else{
			result = false;
		}
		return result;
	}
	
	public boolean collectDelete(){
		boolean result = false;
		if(ownerSeriesAdapter.getSelectedCount()==0){
			showToast("请选择需要删除的车系");
			return result;
		}
		List<Series> isSelected = ownerSeriesAdapter.getIsSelected();
		// Each selected series is marked deleted in the database and removed from the adapter.
		// updateUINewsForDelData(false) must run before its own clearSelect, because it subtracts
		// the selected count. For example, totalNum 60 with 3 selected gives 57, which is 2 pages.
		for(Series temp : isSelected){
			this.deleteData(temp.getId(),0, DBTypeEnum.CarSeries.value());
			ownerSeriesAdapter.mList.remove(temp);
		}
		this.updateUINewsForDelData(false);
		FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);//同步状态到服务器
		showToast("删除成功");
		UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车系-内容删除");
		if(ownerSeriesAdapter.mList.size()==0){
			_handler.sendEmptyMessage(5);///显示没有数据
		}
		result = true;
		return result;
	}
	
	public void collectClear(){
		// Only rows already loaded into the adapter are marked deleted; rows on pages not yet
		// loaded are left in the database as they are.
		for(Series t : ownerSeriesAdapter.mList){
			this.deleteData(t.getId(),0, DBTypeEnum.CarSeries.value());
		}
		ownerSeriesAdapter.mList.clear();
		// The adapter is already empty here, so the isAll branch sets totalNum and totalPage to 0.
		this.updateUINewsForDelData(true);
		FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);//同步状态到服务器
		showToast("清空成功");
		UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车系-内容删除");
		if(ownerSeriesAdapter.mList.size()==0){
			_handler.sendEmptyMessage(5);///显示没有数据
		}
	}
	
	public void collectCancel(){
		if(ownerSeriesAdapter != null){
			ownerSeriesAdapter.clearSelect();
			ownerSeriesAdapter.setShowRadio(false);
			ownerSeriesAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 根据id删除数据，同时标记此次为需要同步
	 * @param id
	 * @param isHistory
	 * @param typeId
	 */
	private void deleteData(int id, int isHistory, int typeId){
		// Builds a record keyed by type, history flag and content id, with action 1 and isSync 0,
		// and passes it to updateSyncData.
		FavoritesDb db = FavoritesDb.getInstance();
		FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
		faDbEntity.setTypeId(typeId);
		faDbEntity.setIsHistory(isHistory);
		faDbEntity.setContentId(id);
		faDbEntity.setAction(1);
		faDbEntity.setIsSync(0);
		db.updateSyncData(faDbEntity);
	}
	
	/**
	 * 删除后，更新UI状态参数
	 */
	private void updateUINewsForDelData(boolean isAll){
		// isAll takes the remaining adapter size. Otherwise the selected count is subtracted from
		// the previous total, which also covers rows on pages not yet loaded.
		int rowCount = 0;
		if(isAll){//全部删除
			rowCount = ownerSeriesAdapter.mList.size();
		}else{
			rowCount = owner_collect_series_list.totalNum-ownerSeriesAdapter.getSelectedCount();
		}
		
		owner_collect_series_list.totalNum = rowCount;
		owner_collect_series_list.totalPage = ((rowCount%owner_collect_series_list.PAGE_SIZE==0)?(rowCount/owner_collect_series_list.PAGE_SIZE):(rowCount/owner_collect_series_list.PAGE_SIZE+1));
		// When rows remain, the end flag is recomputed. For example, page 2 with totalPage now 1
		// ends the list.
		if(ownerSeriesAdapter.mList.size()>0){
			if(owner_collect_series_list.page>=owner_collect_series_list.totalPage) owner_collect_series_list.setIsEnd(true);
			else owner_collect_series_list.setIsEnd(false);
		}else{
			owner_collect_series_list.setNoDataWords("暂无收藏");
		}
		
		ownerSeriesAdapter.clearSelect();
		ownerSeriesAdapter.setShowRadio(false);
		ownerSeriesAdapter.notifyDataSetChanged();
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// A page view is reported on every visibility change, using the parameters from the latest
		// updateUIData.
		addPvForMenuVisible(mPvParams);
		if(isMenuVisable()){
			UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车系");
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000){
			// Returning from the series page opened by onItemClick reloads the whole list.
			owner_collect_series_list.doReload();
		}
	}
}

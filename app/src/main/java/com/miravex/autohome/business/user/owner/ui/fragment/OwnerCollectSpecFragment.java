/*
 * Shows the user's favorited car specs in a paged pull-to-refresh list that merges the local
 * favorites store with server data. A load first reads local rows and rewrites old-format ones as
 * Gson JSON. If the user is logged in and online, it then fetches the current server page. Both
 * sources write into the list's temp, totalNum and totalPage, which updateUIData and moreUIData
 * copy into the adapter. Numeric messages to mHandler track the isSyncing flag and raise toasts.
 * Edit, delete and clear mark rows in the local store and then request a favorites sync.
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

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.ui.activity.SpecMainActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaSpecListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerSpecAdapter;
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

public class OwnerCollectSpecFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData{

	private AHPullView owner_collect_spec_pullview;
	private AHListView owner_collect_spec_list;
	private OwnerSpecAdapter ownerSpecAdapter;
	View mainView;
	
	/**
	 * Read once in onCreate and used only to fill the page-view parameters.
	 */
	private int userId = 0 ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId =  UmsAnalytics.getUserId();
	}

	/**
	 * Stores the parameters in the inherited mPvParams, which addPvForMenuVisible later reads;
	 * updateUIData calls this after every list update.
	 */
	private void createPvParams(int userId) {
		UmsParams umsParams = new UmsParams();
		umsParams.put("userid", String.valueOf(userId), 1);
		mPvParams = umsParams;
		setPvLabel("favorite_spec");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903339, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	
	/**
	 * Relies on owner_collect_spec_pullview, which is only assigned in fillStaticUIData, so it
	 * must not run before that.
	 */
	public void changedSkin() {
		owner_collect_spec_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}


	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}
	
	@Override
	protected AHErrorLayout getErrorLayout() {
		return this.mErrorLayout;
	}
	
	@Override
	public void fillStaticUIData() {
		mErrorLayout = (AHErrorLayout) mainView.findViewById(2131363453);
		mErrorLayout.setNoDataContent("暂无收藏车型");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});	
		owner_collect_spec_pullview = (AHPullView) mainView
				.findViewById(2131363451);
		owner_collect_spec_list = (AHListView) mainView
				.findViewById(2131363452);						
		ownerSpecAdapter = new OwnerSpecAdapter(getActivity());
		owner_collect_spec_list.setAdapter(ownerSpecAdapter);
		owner_collect_spec_list.setNoDataWords("暂无收藏车型");
		owner_collect_spec_list.showFooterView(true);
		// Registers this fragment for the list's refresh and load-more callbacks, with the pull
		// view driving them.
		owner_collect_spec_list.setRefeshListListener(this,0, owner_collect_spec_pullview);		
		owner_collect_spec_list.setOnItemClickListener(this);

		// Kept hidden until fillUI shows it after the first load.
		owner_collect_spec_list.setVisibility(View.GONE);
		// The page size feeds both the server requests and the totalPage arithmetic in
		// initDataFromDB and updateUINewsForDelData, so it must be set before loadData runs.
		owner_collect_spec_list.PAGE_SIZE = 50;

		changedSkin();
	};

	@Override
	public void loadData() throws ApiException {
		// Value 1 marks an initial load; refresh passes 2, which changes the offline handling and
		// which error codes are posted.
		initData(1);
	}

	@Override
	public void fillUI() {
		owner_collect_spec_list.setVisibility(View.VISIBLE);
		updateUIData();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// mPvParams is only filled by createPvParams, so before the first updateUIData it carries
		// no userid from this class.
		addPvForMenuVisible(mPvParams);
		if(this.isMenuVisable()){
			UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车型");
		}
	}

	
	/**
	 * Set by message 110 and cleared by messages 111 to 114, 116 and 117; initDataFromServer
	 * checks it before deciding whether to request.
	 */
	private boolean isSyncing = false;
	private boolean isSyncExceute = true;
	
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * fragment. Codes 110–118 report sync state, errors (error code in arg1, text in obj), offline
	 * state, load results and a UI refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 110:
				isSyncing = true;
				break;
			case 111:
				isSyncing = false;
				break;
			case 112:{
				String strmesg = null;
				int errorcode = msg.arg1;
				strmesg = (String) msg.obj;

				// Error code 122 opens an auth alert with the server text. Codes 10001 and 10002
				// toast a re-login prompt, and any other code raises nothing for message 112.
				if(errorcode ==  Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败", strmesg, 1);
				}else {

					if(!TextUtils.isEmpty(strmesg)) {
					}
				}
				
				if(errorcode == 10001) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
				}				
				else if(errorcode == 10002) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
				}				
				
				isSyncing = false;
			}break;				
			case 113:
				isSyncing = false;
				break;
			case 114:{
				String strmesg = null;
				int errorcode = msg.arg1;
				strmesg = (String) msg.obj;
				// Refresh errors show the 122 alert first. Otherwise they show the server text if
				// present, then the re-login prompt for 10001/10002, then a generic failure toast.
				if(errorcode ==  Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败", strmesg, 1);
				}else {

					if(!TextUtils.isEmpty(strmesg)) {
						showToast(strmesg);
					}else {
						if(errorcode == 10001) {
							ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
						}				
						else if(errorcode == 10002) {
							ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
						}else {
							showToast("同步失败!");
						}						
					}
				}			
				isSyncing = false;
			}break;

			case 115:
				showToast("网络请求失败，请稍后重试。");
				break;
			case 116:
				// Shows the text carried in obj when present, otherwise a generic load-failure
				// toast.
				if(msg.obj != null && !TextUtils.isEmpty((String)msg.obj)) {
					showToast((String)msg.obj);
				}else {
					showToast("加载失败!");
				}					
				isSyncing = false;
				break;
			case 117:
				showToast("加载成功!");
				isSyncing = false;
				break;
			case 118:
				updateUIData();
				break;
			default:
				break;
			}
		};

	};
	
	/**
	 * 更新ui
	 */
	private void moreUIData(AHListView divListView) {
		
		// Nothing is appended when temp is null or empty, which is what a failed load-more leaves
		// behind.
		if (divListView.temp != null && divListView.temp.size() > 0) {
			ArrayListAdapter tmpAdapter = (ArrayListAdapter) divListView.adapter;
			tmpAdapter.mList.addAll(divListView.temp);
			// The list is marked as ended once the current page reaches totalPage; for example,
			// page 2 with totalPage 2 ends it.
			if (divListView.page >= divListView.totalPage) {
				divListView.setIsEnd(true);
			} else {
				divListView.setIsEnd(false);
			}
			// Clearing temp after the append keeps a second completion call from adding the same
			// rows twice.
			divListView.temp.clear();		
			divListView.adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 更新ui
	 */
	private void updateUIData() {
		
		// Three cases are handled. A non-empty temp replaces the adapter contents and posts 4 to
		// _handler, an empty temp only posts 5, and a null temp clears the adapter and the
		// divider.
		if (owner_collect_spec_list.temp != null ) {
			if(owner_collect_spec_list.temp.size() > 0) {
				ownerSpecAdapter.mList.clear();
				
				// The cast requires temp to hold an ArrayList of Spec, which both initDataFromDB
				// and the server path supply.
				ArrayList<Spec> specListTemp = (ArrayList<Spec>) owner_collect_spec_list.temp;
				ownerSpecAdapter.mList.addAll(specListTemp);
				if (owner_collect_spec_list.page >= owner_collect_spec_list.totalPage) {
					owner_collect_spec_list.setIsEnd(true);
				} else {
					owner_collect_spec_list.setIsEnd(false);
				}
				_handler.sendEmptyMessage(4);
			}else {
				_handler.sendEmptyMessage(5);
			}
			
		}else {
			ownerSpecAdapter.mList.clear();	
			owner_collect_spec_list.setDivider(null);
		}
		ownerSpecAdapter.notifyDataSetChanged();
		createPvParams( userId);
		addPvForMenuVisible(mPvParams);
	}

	private void initData(int value) {
		// Local favorites are read first, so an offline initial load still shows them without a
		// toast. Server results, when fetched, then overwrite temp.
		initDataFromDB();
		// Only a refresh reports being offline (message 115); an initial load stays silent.
		if (2 == value && !SysUtil.isNetworkAvailable(getActivity())) {
			mHandler.sendEmptyMessage(115);
		}else {
			if(MyApplication.getInstance().getIsLogin() && SysUtil.isNetworkAvailable(getActivity())) {
				initDataFromServer(value);
			}
		}
	}
	
	/**
	 * 从本地收藏库读取车型，旧格式数据转存为新格式
	 */
	private void initDataFromDB() {
		
		ArrayList<Spec> specList = new ArrayList<Spec>();
		 FavoritesDb fadb = FavoritesDb.getInstance();
		 ArrayList<FavoritesDBEntity> faArticle = fadb
		 .displayFavoritesData(DBTypeEnum.CarSpec.value());

		JsonReflectMapper objectMapper = new JsonReflectMapper();
		Gson gson = new Gson();
		for(FavoritesDBEntity favorite:faArticle) {
			String strJson = favorite.getContent();
			Spec specObj = null;
			// Rows with isNewData 0 are parsed with JsonReflectMapper and written back as Gson
			// JSON, so their next read takes the Gson path. A row that fails either parse is
			// skipped.
			if(favorite.getIsNewData()==0)
			{
				try {
					specObj = (Spec) objectMapper.readJson(strJson, Spec.class);
					String newjson = gson.toJson(specObj);
					FavoritesDb.getInstance().updateContent(newjson,favorite.getTypeId(),favorite.getContentId(),favorite.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				try {
					specObj =gson.fromJson(strJson, Spec.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			if(specObj != null) {
				specList.add(specObj);
			}
			
		}
		
		if (specList != null) {
			owner_collect_spec_list.temp = specList;
			// 判断是否有下一页
			int rowCount = specList.size();
			owner_collect_spec_list.totalNum =  rowCount;
			// Ceiling division: 120 rows with PAGE_SIZE 50 gives 120/50 = 2 plus 1 = 3 pages, 100
			// rows gives 2 pages, and 0 rows gives 0 pages.
			owner_collect_spec_list.totalPage = (rowCount % owner_collect_spec_list.PAGE_SIZE == 0) ? 
					rowCount/owner_collect_spec_list.PAGE_SIZE : rowCount/owner_collect_spec_list.PAGE_SIZE + 1;
		}
		
	}
	
	/**
	 *从网络获取数据
	 */
	private void initDataFromServer(int value) {
		try {
			// When a sync is already flagged, only 110 is posted and no request is made.
			if(isSyncing) {
				mHandler.sendEmptyMessage(110);
			}else {
				mHandler.sendEmptyMessage(110);
				// Requests the list's current page; load-more passes false as the third argument.
				// The local data left in temp is replaced only when a non-null spec list comes
				// back.
				FaSpecListEntity faSpecList = FavoritiesRequestManager.getInstance()
						.getSpecFavoritesList(owner_collect_spec_list.page,owner_collect_spec_list.PAGE_SIZE, 
								true);
				if (null != faSpecList && faSpecList.getSpecList() != null) {
					owner_collect_spec_list.temp = faSpecList.getSpecList();
					owner_collect_spec_list.totalNum = faSpecList.getRowCount();
					owner_collect_spec_list.totalPage = faSpecList.getPageCount();
				}					
				mHandler.sendEmptyMessage(111);

				// A refresh also gets 113 in addition to 111.
				if(2 == value) {
					mHandler.sendEmptyMessage(113);
				}
			}
		} catch (ApiException e) {
			// An ApiException maps to 114 for a refresh and to 112 otherwise. sendMessage attaches
			// the code and text only for codes 122, 10001 and 10002.
			if(2 == value) {
				sendMessage(e.getCode(),e.getMessage(),114);
			}else {
				sendMessage(e.getCode(),e.getMessage(),112);
			}
			e.printStackTrace();
		} catch(Exception ex) {
			// Other exceptions post 112, and for a refresh also 114, without a code. The handler
			// then shows nothing for 112 and the generic failure toast for 114.
			mHandler.sendEmptyMessage(112);		
			if(2 == value) {
				mHandler.sendEmptyMessage(114);
			}
			ex.printStackTrace();	
		}
	}
	
	/**
	 * For any other code, such as 500 on a refresh, an empty message is sent, so the handler sees
	 * arg1 0 and a null obj. For refresh that yields the generic failure toast.
	 */
	private void sendMessage(int code,String message,int msgId) {
		if(mHandler !=null ) {
			if(code ==  Integer.parseInt("122")) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}else if(code == 10002) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}				
			else if(code == 10001) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			}else {
				mHandler.sendEmptyMessage(msgId);
			}		
		}
	}
	
	
	@Override
	public void beginListData(AHListView divListView) {
		
		
	}

	/*
	 * 刷新数据
	 */
	@Override
	public void onRefreshListData(AHListView divListView) {
		// A refresh resets to page 1 and syncs favorites before reloading. A sync ApiException is
		// toasted through 116, but the reload with value 2 still runs.
		if(divListView != null && divListView.adapter != null){  
			divListView.page = 1;
			try {
				FavoritiesRequestManager.getInstance().syncFavorites(divListView.page, divListView.PAGE_SIZE);
			} catch (ApiException e) {
				e.printStackTrace();
				mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			initData(2);
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView divListView) {
		// Re-applies whatever initData left in temp.
		updateUIData();
		
	}

	/**
	 *加载数据
	 */
	@Override
	public void onLoadMoreListData(AHListView divListView) {
		try {
			// Fetches the page after the list's current page and leaves the rows in temp for
			// moreUIData to append.
			divListView.temp = FavoritiesRequestManager.getInstance()
					.getSpecFavoritesList(divListView.page+1,
							owner_collect_spec_list.PAGE_SIZE, false).getSpecList();
		} catch (ApiException e) {
			e.printStackTrace();
			// A null temp on failure makes moreUIData append nothing.
			divListView.temp = null;
			mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			divListView.temp = null;
			mHandler.sendEmptyMessage(116);
		}
		
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView divListView) {
		moreUIData(divListView);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Spec spec = (Spec)ownerSpecAdapter.getItem(position);
				
		// In selection mode a tap records the spec as selected instead of opening its detail
		// screen.
		if(ownerSpecAdapter.isShowRadio()){
			ownerSpecAdapter.setSelectedRecord(spec);
		}else{						
			Intent specintent = new Intent();
			specintent.putExtra("M_SPEC_SPECID_KEY", spec.getId()); // 车型id
			specintent.putExtra("M_SPEC_SPECNAME_KEY", spec.getName());// 车型名称
			specintent.putExtra("M_SPEC_SERIESNAME_KEY", spec.getSeriesName());// 车系名称
			specintent.setClass(getActivity(), SpecMainActivity.class);
			// Request code 1001 makes onActivityResult reload the list when the detail screen
			// returns.
			startActivityForResult(specintent,1001);
			UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车型-内容点击");
		}
		
	}
	
	
	/**
	 * Enters selection mode only when there are items and returns whether it did.
	 */
	public boolean collectEdit() {
		boolean result = false;

		if(ownerSpecAdapter.mList.size()>0){
			result = true;
			ownerSpecAdapter.setShowRadio(true);		
			ownerSpecAdapter.notifyDataSetChanged();
		}
		
		return result;
	}
	

	/**
	 * 删除
	 */
	public boolean collectDelete() {
		
		boolean result = false;

		if (ownerSpecAdapter.getSelectedCount() != 0) {
			// Each selected spec is marked for deletion in the local store and removed from the
			// adapter list.
			for (Spec temp : ownerSpecAdapter.getIsSelected()) {
				deleteData(temp.getId(), 0, DBTypeEnum.CarSpec.value());
				ownerSpecAdapter.mList.remove(temp);
			}
			// Must run before any selection is cleared, because it subtracts getSelectedCount from
			// totalNum.
			updateUINewsForDelData(false);
			// The sync reports its progress to mHandler with the same message codes.
			FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
			showToast("删除成功");
			UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车型-内容删除");
			
			if(ownerSpecAdapter.mList.size() == 0) {
				_handler.sendEmptyMessage(5);
			}
			result = true;
		} else {
			showToast("请选择需要删除的车型");
		}
		
		return result;
	}
	
	/**
	 * 清空
	 */
	public void collectClear() {
		// Marks every shown spec, not only the selected ones.
		for(Spec spec:ownerSpecAdapter.mList){
			deleteData(spec.getId(), 0, DBTypeEnum.CarSpec.value());
		}
		ownerSpecAdapter.mList.clear();
		// With isAll true, the row count is read from the list just emptied, so totals become 0.
		updateUINewsForDelData(true);
		FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
		showToast("清空成功");
		UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏车型-内容删除");
		
		if(ownerSpecAdapter.mList.size() == 0) {
			_handler.sendEmptyMessage(5);
		}
	}
	/**
	 * 取消
	 */
	public void collectCancel() {
		if(ownerSpecAdapter != null) {
			ownerSpecAdapter.clearSelect();
			ownerSpecAdapter.setShowRadio(false);
			ownerSpecAdapter.notifyDataSetChanged();
		}
	}
	
	/**  
	 * 在本地库中标记为待同步删除
	 * @param contentId
	 * @param isHistory
	 */
	private void deleteData(int contentId,int isHistory,int typeId){
		FavoritesDb db = FavoritesDb.getInstance();
		FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
		faDbEntity.setTypeId(typeId);
		faDbEntity.setIsHistory(isHistory);
		faDbEntity.setContentId(contentId);
		faDbEntity.setAction(1);
		faDbEntity.setIsSync(0);
		db.updateSyncData(faDbEntity);
	}	
	
	/**
	 * 删除后更新列表状态
	 */
	private void updateUINewsForDelData(boolean isAll) {
		int rowCount = 0;
		if(isAll) {
			rowCount = ownerSpecAdapter.mList.size();
		}else {
			// Example: totalNum 120 with 3 selected gives 117 rows and ceil(117/50) = 3 pages, so
			// page 1 is not the end.
			rowCount = owner_collect_spec_list.totalNum - ownerSpecAdapter.getSelectedCount();
		}
		
		owner_collect_spec_list.totalNum = rowCount;
		owner_collect_spec_list.totalPage = (rowCount % owner_collect_spec_list.PAGE_SIZE == 0) ? 
				rowCount/owner_collect_spec_list.PAGE_SIZE : rowCount/owner_collect_spec_list.PAGE_SIZE + 1;
		
		if (ownerSpecAdapter.mList.size() > 0) {
			
			if (owner_collect_spec_list.page >= owner_collect_spec_list.totalPage) {
				owner_collect_spec_list.setIsEnd(true);
			} else {
				owner_collect_spec_list.setIsEnd(false);
			}
		}else {
			
			owner_collect_spec_list.setNoDataWords("暂无收藏");

		}
		
		// Selection is cleared only after the count above has used it.
		ownerSpecAdapter.clearSelect();				
		ownerSpecAdapter.setShowRadio(false);
		ownerSpecAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:			
			// Fires only for the detail screen opened from onItemClick.
			owner_collect_spec_list.doReload();
			break;
		}
	}	
}

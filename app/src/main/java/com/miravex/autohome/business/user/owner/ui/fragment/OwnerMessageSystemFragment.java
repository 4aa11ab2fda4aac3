/*
 * Shows the signed-in owner's system messages as a chat-style list with the newest page at the
 * bottom; pulling down fetches older pages and puts them in front. BaseFragment drives the flow:
 * fillStaticUIData wires the views, loadData fetches the list view's current page through
 * loadDateFromService, and fillUI shows that page and scrolls to its last row. Pulls go through
 * mIRefeshListData, which requests lv.page + 1 and inserts the result at the head of mList until
 * isLoaded is set. The list view's temp, page and totalPage fields carry each fetched page from
 * the loader to the UI callbacks. Long-pressing a row offers to copy its text.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.SystemMessage;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerSystemPageAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 为车主Tab下的 消息子Tab 系统消息页
 */
public class OwnerMessageSystemFragment extends BaseFragment {
	View mainView;
	private OwnerSystemPageAdapter ownerSystemPageAdapter;
	private AHPullView owner_message_pullview;
	private AHListView owner_message_list;
	/**
	 * Set once page reaches totalPage; after that a pull only shows a toast, and
	 * onRefreshListDataComplete leaves the rows alone.
	 */
	private boolean isLoaded;// 数据是否全部加载完成
	private boolean isOpenPv;

	/**
	 * Rows in display order, oldest first: fillUI replaces this with the first fetched page, and
	 * each older page is inserted at index 0.
	 */
	private List<SystemMessage> mList = new ArrayList<SystemMessage>();
	/**
	 * Analytics user id, used only for page-view parameters; requests authenticate with the key
	 * from MyApplication instead.
	 */
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.owner_message_system_list, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
        super.onResume();
        // Every resume records a page view labelled owner_letter_page, and addPv clears mPvParams
        // afterwards.
        addPv();
	}

	public void changedSkin() {
		owner_message_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
		// The bottom bar and its separator are looked up in the host activity, not in mainView, so
		// the activity layout must contain these ids.
		RelativeLayout ownersub_main_bottom =(RelativeLayout)getActivity().findViewById(R.id.ownersub_main_bottom);
		TextView ownersub_main_bottom_seg = (TextView)getActivity().findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);
		
		
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent("暂无系统消息");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});

		owner_message_pullview = (AHPullView) mainView.findViewById(R.id.owner_message_pullview);
		owner_message_list = (AHListView) mainView.findViewById(R.id.owner_message_list);

		// Kept hidden until fillUI runs, so the empty pull view is not shown before the first page
		// arrives.
		owner_message_pullview.setVisibility(View.GONE);

		owner_message_list.setDivider(null);
		ownerSystemPageAdapter = new OwnerSystemPageAdapter(getActivity());
		owner_message_list.setAdapter(ownerSystemPageAdapter);

		// With the footer off and the list marked as ended, nothing loads at the bottom; older
		// messages come only through pull-to-refresh.
		owner_message_list.setFootEnable(false);
		owner_message_list.setIsEnd(true);

		owner_message_list.setRefeshListListener(mIRefeshListData, 0, owner_message_pullview);

		owner_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList directly, so mList must stay in the same order as the
				// rows the adapter shows.
				SystemMessage item = mList.get(position);
				showMenuOption(item);
				return true;
			}
		});
		changedSkin();
	}

	private void showMenuOption(final SystemMessage item) {
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.setItems(new String[] { "拷贝" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 拷贝消息内容
							@SuppressWarnings("deprecation")
							ClipboardManager cbm = (ClipboardManager) getActivity().getSystemService(
									Context.CLIPBOARD_SERVICE);
							// Html.fromHtml turns the message's markup into styled text, so the
							// clipboard gets the readable content rather than raw tags.
							cbm.setText(Html.fromHtml(item.content));
							Toast.makeText(getActivity(), "拷贝成功", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				}).setCancelable(true).create();
		alertDialog.show();
	}

	private void createPvParams(int userId){
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId),1);
		mPvParams = params;
		setPvLabel("owner_letter_page");
	}
	private void addPv(){
		createPvParams(userId);
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	@Override
	public void LoadDataBegin() {

	}

	@Override
	public void loadData() throws ApiException {
		// Fetches whatever page the list view currently holds; the pull path asks for page + 1
		// instead.
		loadDateFromService(owner_message_list.page);
	}

	@Override
	public void fillUI() {
		owner_message_pullview.setVisibility(View.VISIBLE);
		if (owner_message_list.temp != null && owner_message_list.temp.size() > 0) {
			// Adopts the fetched page as the whole list; when the first page is also the last
			// (page 1 of totalPage 1), isLoaded is set here and later pulls only toast.
			mList = (ArrayList<SystemMessage>) owner_message_list.temp;
			if (owner_message_list.page >= owner_message_list.totalPage) {
				this.isLoaded = true;
			}
			ownerSystemPageAdapter.setList(mList);
			_handler.sendEmptyMessage(4);
		}
		
		// Scrolls to the newest message, which sits at the end of the list.
		owner_message_list.setSelection(mList.size()-1);
	}

	private void loadDateFromService(int page) throws ApiException {
		Result<Page<SystemMessage>> mResult = OwnerRequestManager.getInstance().getOwnerSystemMessageList(getActivity(),
				MyApplication.getInstance().getUser_2().getKey(), page, owner_message_list.PAGE_SIZE, true, false,null);
		// Only a success with a non-empty list updates temp and the paging counters. A success
		// with an empty list changes nothing and leaves temp as the caller set it. Any non-zero
		// returncode posts message 3.
		if (mResult.returncode == 0) {
			if (mResult.result.list != null && mResult.result.list.size() > 0) {
				owner_message_list.temp = mResult.result.list;
				owner_message_list.page = page;
				owner_message_list.totalNum = mResult.result.rowcount;
				owner_message_list.totalPage = mResult.result.pagecount;
				
				_handler.sendEmptyMessage(4);
				
			}
		} else {
			_handler.sendEmptyMessage(3);
		}
	}
	
	private AHListView.IRefeshListData mIRefeshListData = new AHListView.IRefeshListData() {

		@Override
		public void beginListData(AHListView lv) {
		}

		@Override
		public void onRefreshListData(AHListView lv) {
			try {
                // addPV, unlike addPv, leaves mPvParams set after sending.
                if(isOpenPv){
                    addPV();
                }
                if (!isLoaded) {
                    lv.temp = null;
                    // The counter advances only once a page arrives, so page 1 loaded by fillUI is
                    // followed by page 2, then 3.
                    loadDateFromService(lv.page + 1);
                } else {
                    ToastUtils.showMessage(getActivity(), "历史数据已加载完", true);
                }
			} catch (ApiException e) {
				// Clearing temp makes onRefreshListDataComplete treat the failed pull as empty and
				// post message 3.
				lv.temp = null;
				e.printStackTrace();
				showException(e);
			}
		}

		@Override
		public void onRefreshListDataComplete(AHListView lv) {
			if (!isLoaded) {
				if (lv.temp != null && lv.temp.size() > 0) {
					// Older pages go above the rows already shown. Example: page 1 of 3 is shown,
					// a pull fetches page 2 and puts it on top, and page 2 < 3 keeps isLoaded
					// false; the next pull fetches page 3, which equals totalPage, so isLoaded
					// becomes true.
					mList.addAll(0, lv.temp);
					if (lv.page >= lv.totalPage) {
						isLoaded = true;
					}
				} else {
					_handler.sendEmptyMessage(3);
				}
				ownerSystemPageAdapter.notifyDataSetChanged();
                if(isAutoRefreshPv){
                    isAutoRefreshPv = false;
                }
			}
		}

		@Override
		public void onLoadMoreListData(AHListView lv) {
			
		}

		@Override
		public void onLoadMoreListDataComplete(AHListView lv) {

		}
	};

	/**
	 * 系列参数加载
	 */
	private void addPV() {
		createPvParamsFromSeries(userId);
		endCurrentDataBeginPv(mPvParams);
	}
	private void createPvParamsFromSeries(int userId){
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId),1);
		mPvParams = params;
		setPvLabel("car_series_price_list");
	}
}

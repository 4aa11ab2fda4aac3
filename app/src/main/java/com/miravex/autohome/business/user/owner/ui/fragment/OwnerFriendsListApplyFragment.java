/*
 * Shows the current user's pending friend requests as a paged list. A request is accepted through
 * its row's accept action and deleted by a long press followed by a confirmation. Each page comes
 * from OwnerRequestManager. loadDateFromService does not return the page; it stores it in the list
 * view's temp, totalNum and totalPage fields, and the fill, refresh and load-more callbacks copy
 * temp into mList, which backs the adapter. Accepting, deleting, returning from a profile screen
 * or receiving "refresh_friends_apply_list" updates mList or reloads it. When the fragment becomes
 * visible, it subtracts the pending-request count from the stored total message count and
 * broadcasts the new counts.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerFriendsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OwnerFriendsListApplyFragment extends BaseFragment {
    private View mainView;
    private AHPullView owner_friends_pullview;
    private AHListView owner_friends_list;
    /**
     * Item and long-press handlers index into this list by position, and the refresh, load-more,
     * accept and delete paths change it before calling notifyDataSetChanged.
     */
    private List<UserInfo> mList = new ArrayList<UserInfo>();
    private OwnerFriendsAdapter ownerFriendsAdapter;
    // 统计
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; createPvParams reuses this value for every page-view record made
        // by this fragment instance.
        userId = UmsAnalytics.getUserId();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_friends_apply_list");
        refreshUi = new RefreshUI();
        // Paired with the unregister in onDestroy; both go through getActivity(), so the fragment
        // must be attached at each point.
        getActivity().registerReceiver(refreshUi, filter);
    }

    @Override
    public void onDestroy() {
        // refreshUi is null here only if onCreate never reached the registration.
        if (refreshUi != null) {
            getActivity().unregisterReceiver(refreshUi);
        }
        super.onDestroy();
    }

    // 统计参数 pvid: owner_fan_list
    private void createPvParams(int userId) {
        // Only the user id is tracked. The params are kept in mPvParams for addPvForMenuVisible,
        // and the label ties them to page id owner_fan_list.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("owner_fan_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(2130903359, null);
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs the views bound in fillStaticUIData, which calls this at its end. Both views use the
     * same skin color key so the list and its pull container match.
     */
    public void changedSkin() {
        owner_friends_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_friends_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
        // A click on the error layout retries the whole load through reLoadData; the no-data text
        // reads "no friend requests".
        mErrorLayout = (com.miravex.autohome.common.view.AHErrorLayout) mainView.findViewById(R.id.mErrorLayout);
        mErrorLayout.setNoDataContent("暂无好友申请");
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
        owner_friends_pullview = (AHPullView) mainView.findViewById(R.id.owner_fans_pullview);
        owner_friends_pullview.setVisibility(View.GONE);
        owner_friends_list = (AHListView) mainView.findViewById(R.id.owner_fans_list);
        // The adapter is given mIOnClickListener, which is how a row's accept action reaches
        // ApplpyFriendsTask.
        ownerFriendsAdapter = new OwnerFriendsAdapter(getActivity(), 2, mIOnClickListener);
        owner_friends_list.setAdapter(ownerFriendsAdapter);
        owner_friends_list.showFooterView(true);
        owner_friends_list.setDivider(null);
        // Hooks paging: the list calls mIRefeshListData for pull-to-refresh and load-more, with
        // the pull view passed alongside.
        owner_friends_list.setRefeshListListener(mIRefeshListData, 0, owner_friends_pullview);
        // loadDateFromService sends PAGE_SIZE as the request's page size, so each request asks for
        // up to 50 rows.
        owner_friends_list.PAGE_SIZE = 50;

        owner_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, with no header offset applied.
                UserInfo mUserInfo = mList.get(position);
                if (mUserInfo != null) {
                    Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
                    intent.putExtra("pageTo", 3);
                    // Tapping one's own entry sends "is_mine" and no userid; any other entry
                    // passes that user's id instead.
                    if (mUserInfo.userid == MyApplication.getInstance().getUser_2().getUserid()) {
                        intent.putExtra("is_mine", true);
                    }
                    else {
                        intent.putExtra("userid", mUserInfo.userid);
                    }
                    // Request code 1000 is matched in onActivityResult, which reloads when the
                    // opened screen returns a data Intent.
                    startActivityForResult(intent, 1000);
                }
            }
        });
        // 设置长按事件监听
        owner_friends_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                deleteItem(mList.get(position));
                return true;
            }
        });
        changedSkin();
    }

    @Override
    public void loadData() throws ApiException {
        loadDateFromService(owner_friends_list.page);
    }

    /**
     * A non-zero returncode leaves temp, totalNum and totalPage untouched, so they keep the
     * previous call's values. An ApiException propagates to the caller before the apply count is
     * cleared.
     */
    private void loadDateFromService(int page) throws com.miravex.autohome.common.Exception.ApiException {
        com.miravex.autohome.common.bean.Result<Page<UserInfo>> mResult = OwnerRequestManager.getInstance().getOwnerFriendsApplyList(getActivity(),
                MyApplication.getInstance().getUser_2().getKey(), page, owner_friends_list.PAGE_SIZE, false, false, null);
        if (mResult.returncode == 0) {
            if (mResult.result.list != null && mResult.result.list.size() > 0) {
                owner_friends_list.temp = mResult.result.list;
                owner_friends_list.totalNum = mResult.result.rowcount;
                owner_friends_list.totalPage = mResult.result.pagecount;
                // Message 4 follows a non-empty page and message 3 an empty one, with temp set to
                // null for the empty case.
                _handler.sendEmptyMessage(4);
            }
            else {
                owner_friends_list.temp = null;
                _handler.sendEmptyMessage(3);
            }
        }
        // Cleared after every call that does not throw, whatever the return code.
        MyApplication.getInstance().setCurrentApplyCount(0);
    }

    @Override
    public void fillUI() {
        // Shown even when the page was empty, so a zero-row result still reveals the pull view.
        owner_friends_pullview.setVisibility(View.VISIBLE);
        if (owner_friends_list.temp != null && owner_friends_list.temp.size() > 0) {
            // mList now refers to the same list object as temp, not a copy.
            mList = owner_friends_list.temp;
            // Example: page 2 with totalPage 2 marks the end and stops load-more, while page 1 of
            // 3 keeps load-more open.
            if (owner_friends_list.page >= owner_friends_list.totalPage) {
                owner_friends_list.setIsEnd(true);
            }
            else {
                owner_friends_list.setIsEnd(false);
            }
            ownerFriendsAdapter.setList(mList);
            _handler.sendEmptyMessage(4);
        }
        // 统计 pvid: owner_fan_list
        createPvParams(userId);
        // Records a page view with the userid params just built.
        addPvForMenuVisible(mPvParams);
    }

    /**
     * Reloads whenever any sender broadcasts the "refresh_friends_apply_list" action.
     */
    class RefreshUI extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_friends_apply_list")) {
                reLoadData();
            }

        }

    }

    private RefreshUI refreshUi = null;

    /** 拉取列表数据 */
    private AHListView.IRefeshListData mIRefeshListData = new AHListView.IRefeshListData() {
        @Override
        public void onRefreshListDataComplete(AHListView v) {

            // Refresh replaces rows rather than appending: mList is cleared, then refilled from
            // the first page.
            if (v.temp != null && v.temp.size() > 0) {
                mList.clear();
                mList.addAll(v.temp);
                owner_friends_list.showFooterView(true);
                if (v.page >= v.totalPage) {
                    v.setIsEnd(true);
                }
                else {
                    v.setIsEnd(false);
                }
                ownerFriendsAdapter.notifyDataSetChanged();
            }
            else {
                // An empty or failed refresh still clears the old rows before message 3 is sent.
                mList.clear();
                ownerFriendsAdapter.notifyDataSetChanged();
                _handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onRefreshListData(AHListView v) {
            try {
                // Pull-to-refresh always restarts at page 1, however far load-more had gone.
                v.page = 1;
                loadDateFromService(v.page);
            } catch (ApiException e) {
                // With temp cleared, the completion callback treats the failure like an empty
                // result.
                v.temp = null;
                e.printStackTrace();
                showException(e);
            }
        }

        @Override
        public void onLoadMoreListDataComplete(AHListView v) {
            if (v.temp != null && v.temp.size() > 0) {
                // Load-more appends to the existing rows; an empty page leaves mList and the end
                // flag unchanged.
                mList.addAll(v.temp);
                if (v.page >= v.totalPage) {
                    v.setIsEnd(true);
                }
                else {
                    v.setIsEnd(false);
                }
                ownerFriendsAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadMoreListData(AHListView v) {
            try {
                // Asks for the next page without changing v.page here.
                loadDateFromService(v.page + 1);
            }
            catch (ApiException e) {
                v.temp = null;
                e.printStackTrace();
                showException(e);
            }
        }

        @Override
        public void beginListData(AHListView v) {

        }
    };
    /**
     * 接受好友申请操作监听器
     */
    private OwnerFriendsAdapter.IOnClickListener mIOnClickListener = new OwnerFriendsAdapter.IOnClickListener() {

        @Override
        public void onClick(UserInfo userInfo) {
            // The analytics event is counted when the tap happens, before the accept request
            // finishes.
            new ApplpyFriendsTask(userInfo).execute();
            // 统计 v400_userCenter： （个人中心-我的好友- 好友申请-接受）
            UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-好友申请-接受");
        }
    };

    /**
     * Accepts the request from one user. doInBackground turns an ApiException into a null result,
     * which onPostExecute reports with the failure toast.
     */
    private class ApplpyFriendsTask extends AsyncTask<Void, String, CommonResultEntity> {
        private UserInfo userInfo;

        public ApplpyFriendsTask(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        protected CommonResultEntity doInBackground(Void... params) {
            CommonResultEntity entity = null;
            try {
                entity = OwnerRequestManager.getInstance().ApplyFollowFriends(getActivity(), userInfo.userid, null);
            }
            catch (ApiException e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(CommonResultEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.getReturnCode() == 0) {
                    ToastUtils.showMessage(getActivity(), "添加好友成功", true);
                    // The row stays in mList; only its friendFlag changes, and the adapter redraws
                    // it.
                    userInfo.friendFlag = 3;
                    ownerFriendsAdapter.notifyDataSetChanged();
                    if (mList.size() == 0) {
                        _handler.sendEmptyMessage(3);
                    }
                    // Tells listeners of "refresh_friends_list" to reload, skipped if the fragment
                    // is no longer attached.
                    if (getActivity() != null) {
                        Intent intent = new Intent("refresh_friends_list");
                        getActivity().sendBroadcast(intent);
                    }

                }
                else {
                    // On a non-zero code the server's own message is shown, through the
                    // application context.
                    ToastUtils.showMessage(MyApplication.getContext(), result.getMessage(), false);
                }

            }
            else {
                ToastUtils.showMessage(MyApplication.getContext(), "添加好友失败", false);
            }
        }

    }

    /**
     * 删除item
     */
    private void deleteItem(final UserInfo item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The negative button has a null listener, so it just closes the dialog and sends no
        // request.
        builder.setMessage("删除当前好友申请吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友-好友申请-删除");
                // The base class's doAsyncTask runs the DoInBackground body and hands its return
                // value, a CommonResultEntity or null, to the OnPostExecute callback.
                doAsyncTask(getActivity(), "正在删除", new DoInBackground() {
                    public Object doInBackground() {
                        CommonResultEntity entity = null;
                        try {
                            entity = OwnerRequestManager.getInstance().RemoveFansFriends(getActivity(), item.userid, null);
                        }
                        catch (ApiException e) {
                            e.printStackTrace();
                        }
                        return entity;
                    }
                }, null, new OnPostExecute() {
                    @Override
                    public void onPostExecute(Object data) {
                        if (data != null) {
                            CommonResultEntity entity = ((CommonResultEntity) data);
                            if (entity.getReturnCode() != 0) {
                                ToastUtils.showMessage(getActivity(), entity.getMessage(), false);
                            }
                            else {
                                ToastUtils.showMessage(getActivity(), "删除成功", true);
                                // The row is removed only after the server returns code 0; message
                                // 3 follows once the last request is gone.
                                mList.remove(item);
                                ownerFriendsAdapter.notifyDataSetChanged();
                                if (mList.size() == 0) {
                                    _handler.sendEmptyMessage(3);
                                }
                            }
                        }
                        else {
                            ToastUtils.showMessage(getActivity(), "删除失败", false);
                        }

                    }
                });
            }
        }).setNegativeButton("取消", null);
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs on both show and hide, so a page-view call is made with whatever mPvParams
        // currently holds.
        addPvForMenuVisible(mPvParams);
        // The stored counters are adjusted only when the fragment becomes visible.
        if (isMenuVisable()) {
            refreshMessageCount();
        }
    }

    /**
     * 刷新消息通知
     */
    private void refreshMessageCount() {
        // Example: a total of 10 with 3 requests writes 7, while a total of 2 with 5 requests
        // gives -3, clamped to 0. The request count is then reset, so later visits do nothing
        // until new requests are counted.
        if (GexinData.getApplyFriendsMsgCount() > 0) {
            // 全部减去申请好友数目
            int count = GexinData.getMsgAllCount() - GexinData.getApplyFriendsMsgCount();

            if (count < 0) {
                count = 0;
            }
            GexinData.writeMsgAllCount(count);
            // 申请好友数目重新置0
            GexinData.writeApplyFriendsMsgCount(0);
            // 广播未读信息数目
            Intent intent = new Intent("com.cublic.autohome.msgcount.action");
            intent.putExtra("type", "applyFriend");
            Intent intent11 = new Intent("refresh_friends_apply_count");
            // Both broadcasts are skipped if the fragment is detached, though the stored counts
            // have already been rewritten.
            if (getActivity() != null) {
                getActivity().sendBroadcast(intent);
                getActivity().sendBroadcast(intent11);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent means the opened screen set no result Intent, so no reload or
        // broadcast happens.
        if (requestCode == 1000) {
            if (data != null) {
                reLoadData();
                Intent intent = new Intent("refresh_friends_list");
                getActivity().sendBroadcast(intent);
            }
        }
    }
}

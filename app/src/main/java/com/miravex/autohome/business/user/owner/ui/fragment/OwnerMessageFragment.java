/*
 * Shows the owner's private-letter conversation list. A cached copy from local storage is shown
 * first, and then the network list replaces it through AHListView's refresh and load-more
 * callbacks. Page counts derived from the server row count drive the list footer and its end
 * state. A receiver registered in onCreateView and removed in onDestroyView reloads the list on
 * message-count broadcasts that carry no type. Tapping an entry opens a detail screen, and long
 * press or the host activity's edit, delete and cancel buttons delete a conversation on the server
 * and in the local table.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterListEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.PrivateLetterRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.PrivateLetterListAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.PrivateLetterListDB;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as both the click handler for list rows and the data callback of AHListView, so the list
 * view drives refresh and load-more by calling back into this fragment.
 */
public class OwnerMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AHListView.IRefeshListData {
    private AHPullView owner_message_pullview;
    private AHListView owner_message_list;

    View mainView;
    private TextView ownersub_main_edit, collect_edit_delete, collect_edit_cancel;

    private PrivateLetterListAdapter privateLetterListAdapter;

    /**
     * Holds the conversations read from local storage by loadData; updateUI hands its list to the
     * adapter, and deletions remove entries from it.
     */
    private PrivateLetterListEntity letterList = new PrivateLetterListEntity();
    /**
     * Set in onCreateView so that the first onResume after the view is built neither reloads the
     * list nor builds page-view parameters, because fillUI already triggers a reload.
     */
    boolean isFirst = false;

    /**
     * Becomes true only in fillUI, so later resumes send a page-view event only after the list has
     * been shown once.
     */
    private boolean isLoadedData = false;

    /**
     * Captured once in onCreate and reused for every page-view parameter set, so a user change
     * while the fragment lives is not picked up.
     */
    private int userId = 0;
    private RefreshUI refreshUi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared static letter counter here and again on every resume.
        userId = UmsAnalytics.getUserId();
        GexinData.iLetterCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root parameters are not applied
        // against the container.
        mainView = inflater.inflate(R.layout.c_fragment_owner_message, null);
        // 注册接受更新消息数量广播
        IntentFilter filter = new IntentFilter();
        // The same action string is sent by refreshMessageCount, so this receiver also hears the
        // fragment's own broadcasts and must tell them apart by their type extra.
        filter.addAction("com.cublic.autohome.msgcount.action");
        refreshUi = new RefreshUI();
        getActivity().registerReceiver(refreshUi, filter);
        // These flags are fields of the base class and are set on every view creation, so a
        // rebuilt view starts the loading flow again.
        openThread = true;
        isFirst = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解除注册 更新消息广播
        if (refreshUi != null) {
            // This pairs with the registration done in onCreateView.
            getActivity().unregisterReceiver(refreshUi);
        }
    }

    @Override
    public void onResume() {
        GexinData.iLetterCount = 0;
        // On later resumes the list is reloaded from the network only when NetUtil reports a
        // connection, and the cached rows stay as they are otherwise.
        if (!isFirst) {
            if (NetUtil.CheckNetState())
                owner_message_list.doReload();
        }
        if (!isFirst) {
            createPvParams(userId);
        }
        // Cleared after the checks above so that only the resume right after view creation is
        // skipped.
        isFirst = false;
        super.onResume();
        // A page-view event is sent only once the list has been shown; before that, fillUI sends
        // it itself.
        if (isLoadedData) {
            addPv();
        }
    }

    public void changedSkin() {
        // Reads the current skin's colour by key each time, so it is called both at setup and
        // whenever the skin changes.
        owner_message_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
    }

    /**
     * 皮肤更新接口
     */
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
        // Tapping the error layout calls reLoadData to retry loading after a failure or an empty
        // result.
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.owner_message_error_layout);
        mErrorLayout.setNoDataContent("暂无内容");
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
        // These buttons live in the host activity's layout, not in this fragment's view, so they
        // are looked up through getActivity and shared with whatever else that activity shows.
        ownersub_main_edit = (TextView) getActivity().findViewById(R.id.ownersub_main_edit);
        collect_edit_delete = (TextView) getActivity().findViewById(R.id.collect_edit_delete);
        collect_edit_cancel = (TextView) getActivity().findViewById(R.id.collect_edit_cancel);

        MListener mListener = new MListener();
        ownersub_main_edit.setOnClickListener(mListener);
        collect_edit_delete.setOnClickListener(mListener);
        collect_edit_cancel.setOnClickListener(mListener);

        ownersub_main_edit.setVisibility(View.VISIBLE);

        owner_message_pullview = (AHPullView) mainView.findViewById(R.id.owner_message_pullview);

        // 列表
        owner_message_list = (AHListView) mainView.findViewById(R.id.owner_message_list);
        // Both the pull view and the list stay hidden until fillUI has cached data to show,
        // leaving only the error layout visible while loading.
        owner_message_pullview.setVisibility(View.GONE);
        owner_message_list.setVisibility(View.GONE);
        owner_message_list.setDivider(null);
        // Page size 20 is used both in the server requests and in the page-count arithmetic of the
        // refresh and load-more methods.
        owner_message_list.PAGE_SIZE = 20;
        privateLetterListAdapter = new PrivateLetterListAdapter(
                getActivity());
        owner_message_list.setAdapter(privateLetterListAdapter);
        owner_message_list.setFooterText("正在加载");
        // The footer is disabled at first, and the refresh and load-more completion methods decide
        // later whether it shows.
        owner_message_list.setFootEnable(false);
        // Registers this fragment as the data callback, so the list view calls onRefreshListData
        // and onLoadMoreListData and then their Complete counterparts.
        owner_message_list.setRefeshListListener(this, 0,
                owner_message_pullview);
        owner_message_list.setOnItemClickListener(this);
        // 长按删除
        owner_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The item is taken from the adapter the list reports, so header or footer offsets
                // are handled by that adapter rather than by this code.
                PrivateLetterEntity mMessageEntity = (PrivateLetterEntity) parent.getAdapter()
                        .getItem(position);
                deleteItem(mMessageEntity);
                // Returning true consumes the long press, so the normal item click does not also
                // open the detail screen.
                return true;
            }

        });

        changedSkin();
    }

    /**
     * 删除单个私信会话
     */
    private void deleteItem(final PrivateLetterEntity item) {
        // Entries of type 1 are opened on tap with pageTo 8 and have no delete dialog, so a long
        // press or the delete button does nothing for them.
        if (item.getType() != 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("删除私信信息吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            UMengConstants.addUMengCount("v400_userCenter", "个人中心-私信-删除");
                            // The server call runs in doInBackground off the UI thread, and the UI
                            // changes happen in onPostExecute on the UI thread.
                            doAsyncTask(getActivity(), "正在删除", new DoInBackground() {
                                @Override
                                public Object doInBackground() {
                                    CommonResultEntity entity = null;
                                    // An ApiException is only printed, so the result stays null
                                    // and onPostExecute shows the failure toast.
                                    try {
                                        entity = PrivateLetterRequestManager.getInstance()
                                                .deleteSession(item.getFriendId());
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                    }
                                    return entity;
                                }
                            }, null, new OnPostExecute() {
                                @Override
                                public void onPostExecute(Object data) {
                                    if (data != null) {
                                        CommonResultEntity entity = (CommonResultEntity) data;
                                        // A nonzero return code shows the server's own message and
                                        // leaves the list and local table unchanged.
                                        if (entity.getReturnCode() != 0) {
                                            Toast.makeText(getActivity(), entity.getMessage(), Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                            // On success the conversation is removed from the
                                            // local table as well as from the in-memory list, so
                                            // the next cached load in loadData does not bring it
                                            // back.
                                            PrivateLetterListDB.getInstance().deleteData(
                                                    item.getFriendId());
                                            letterList.getPrivateletterList().remove(item);
                                            privateLetterListAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * 刷新主页面消息数量
     */
    private void refreshMessageCount() {
        // The letter and notice counts are subtracted from the overall count, which is clamped at
        // zero; for example all 7, letters 3 and notices 5 give -1, which becomes 0.
        int count = GexinData.getMsgAllCount() - GexinData.getLetterMsgCount()
                - GexinData.getNoticeMsgCount();
        if (count < 0) {
            count = 0;
        }
        GexinData.writeMsgAllCount(count);
        // Both partial counts are reset to zero because this screen has now shown them.
        GexinData.writeLetterMsgCount(0);
        GexinData.writeNoticeMsgCount(0);
        // 广播刷新界面
        Intent intent = new Intent("com.cublic.autohome.msgcount.action");
        // The "letter" type makes RefreshUI ignore this broadcast, so refreshing the count does
        // not start another list reload.
        intent.putExtra("type", "letter");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 接收消息数量广播，判断是否刷新
     */
    class RefreshUI extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose type extra is missing or empty reload the list; typed ones,
            // such as this fragment's own "letter" broadcast, are ignored.
            if (intent.getAction().equals("com.cublic.autohome.msgcount.action")) {
                String type = intent.getStringExtra("type");
                if (TextUtils.isEmpty(type)) {
                    owner_message_list.doReload();
                }
            }
        }
    }

    /**
     * Stores the parameters in the base class field mPvParams and sets the page label, and addPv
     * sends them.
     */
    private void createPvParams(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("owner_letter_list");
    }

    private void addPv() {
        createPvParams(userId);
        // mPvParams is cleared right after the event is sent, so each page-view event needs a
        // fresh createPvParams call before it.
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    @Override
    public void LoadDataBegin() {
    }

    @Override
    public void loadData() throws ApiException {
        // Reads only the local store, so the first display shows cached conversations before any
        // network request is made.
        loadPrivateLetterListFromDB(owner_message_list);
    }

    @Override
    public void fillUI() {
        owner_message_pullview.setVisibility(View.VISIBLE);
        owner_message_list.setVisibility(View.VISIBLE);
        // updateUI shortens names, binds the cached list and then resets the unread counters and
        // broadcasts the change.
        updateUI(2);

        isLoadedData = true;
        addPv();
        // This flag is cleared again once onRefreshListDataComplete finishes with a successful
        // result.
        isAutoRefreshPv = true;
        // Starts a network refresh right after showing cached rows, so the server list replaces
        // the local one when onRefreshListDataComplete runs.
        owner_message_list.doReload();
    }

    /**
     * 更新UI
     */
    private void updateUI(int whatFrom) {
        // Names are shortened in place and the same list object is bound to the adapter.
        letterList.setPrivateletterList(resetLetterList(letterList.getPrivateletterList()));
        privateLetterListAdapter.setList(letterList.getPrivateletterList());
        // totalPage comes from the local store's page count, so 0 shows the empty-list footer
        // text, 1 marks the list as ended, and more pages leave load-more enabled.
        if (owner_message_list.totalPage == 0) {
            owner_message_list.setFooterText("您还没有收到私信");
            owner_message_list.setFootEnable(false);
            owner_message_list.setDivider(null);
            owner_message_list.showFooterView(false);
        } else if (owner_message_list.totalPage == 1) {
            owner_message_list.setIsEnd(true);
            owner_message_list.showFooterView(false);
        } else {
            owner_message_list.setIsEnd(false);
        }
        refreshMessageCount();
    }

    /**
     * 缩短好友名称
     */
    private ArrayList<PrivateLetterEntity> resetLetterList(ArrayList<PrivateLetterEntity> arrlist) {
        // Each entity is changed in place, so the set call puts the same object back and the list
        // keeps its order and size.
        for (int i = 0; i < arrlist.size(); i++) {
            PrivateLetterEntity letterEntity = arrlist.get(i);
            String strName = getshortFriendName(letterEntity.getFriendName());
            letterEntity.setFriendName(strName);
            arrlist.set(i, letterEntity);
        }
        return arrlist;
    }

    /**
     * A null name gives an empty string, and a name of at most 20 GBK bytes is returned unchanged.
     */
    private String getshortFriendName(String friendNM) {
        String friendName = "";
        try {
            if (friendNM != null) {
                // The loop starts at 10 characters and grows the prefix until it reaches 20 GBK
                // bytes, then keeps one character less and adds "...". For example, 15 characters
                // of two bytes each make 30 bytes, so at i = 10 the prefix is 20 bytes and the
                // result is 9 characters plus "...".
                if (friendNM.getBytes("gbk").length > 20) {
                    if (friendNM.length() >= 10) {
                        for (int i = 10; i < friendNM.length(); i++) {
                            friendName = friendNM.substring(0, i);
                            if (friendName.getBytes("gbk").length >= 20) {
                                friendName = friendNM.substring(0, i - 1);
                                break;
                            }
                        }
                        friendName = friendName + "...";
                    }
                } else {
                    friendName = friendNM;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return friendName;
    }

    // ////////////////////////////////////////
    // / 点击列表事件
    // ////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions not less than the list size are ignored.
        if (position >= letterList.getPrivateletterList().size()) {
            return;
        }

        PrivateLetterEntity entity = (PrivateLetterEntity) privateLetterListAdapter.getItem(position);

        // In edit mode a tap only marks the entry as selected for the delete button and does not
        // open it.
        if (privateLetterListAdapter.isShowRadio()) {
            privateLetterListAdapter.setSelectedRecord(entity);
            return;
        }

        if (entity != null) {
            try {
                // The entity is marked read before the detail screen opens, so the unread state is
                // gone when the user returns.
                entity.setUnRead(0);
                privateLetterListAdapter.mList.set(position, entity);
                privateLetterListAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(getActivity(), OwnerSubDetailActivity.class);
        // Type 1 entries open the detail screen with pageTo 8, and all other entries use pageTo 1
        // with CLEAR_TOP so that an existing detail instance on the stack is reused.
        if (entity.getType() == 1) {
            // 1:汽车之家消息
            intent.putExtra("pageTo", 8);
            UMengConstants.addUMengCount("v400_userCenter", "个人中心-消息列表-汽车之家消息");
        } else {
            intent.putExtra("pageTo", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (entity.getIsbusinessauth() == 1) {
                UMengConstants.addUMengCount("v400_userCenter", "个人中心-消息列表-蓝v消息");
            } else {
                UMengConstants.addUMengCount("v400_userCenter", "个人中心-消息列表-私信消息");
            }
        }
        intent.putExtra("msgTo", entity.getFriendName());
        // The whole entity is passed in the intent, so PrivateLetterEntity must be serialisable or
        // parcelable.
        intent.putExtra("letterinfo", entity);
        getActivity().startActivity(intent);
    }

    // ////////////////////////////////////////
    // / 列表加载数据
    // ////////////////////////////////////////
    @Override
    public void beginListData(AHListView lv) {

    }

    @Override
    public void onRefreshListData(AHListView lv) {
        // Returns without a request if the list view or its adapter is missing, leaving the list's
        // previous results in place.
        if (lv == null || lv.adapter == null) {
            return;
        }

        PrivateLetterListEntity _list = new PrivateLetterListEntity();
        // A refresh always restarts from page 1 and asks the server for PAGE_SIZE rows.
        lv.page = 1;
        try {
            _list = PrivateLetterRequestManager.getInstance().getLetterList(lv.page,
                    owner_message_list.PAGE_SIZE, true, false, true);
            int rowCount = _list.getRowCount();
            lv.totalNum = rowCount;
            // The page count rounds up. For example, 45 rows with page size 20 give 45 / 20 + 1 =
            // 3 pages, 40 rows give 2, and 0 rows give 0.
            lv.totalPage = rowCount % owner_message_list.PAGE_SIZE == 0 ? rowCount
                    / owner_message_list.PAGE_SIZE : rowCount / owner_message_list.PAGE_SIZE + 1;
            _list.setPrivateletterList(resetLetterList(_list.getPrivateletterList()));
            // The page is staged in lv.temp, and onRefreshListDataComplete copies it into the
            // adapter.
            lv.temp = _list.getPrivateletterList();
            _handler.sendEmptyMessage(4);
        } catch (ApiException e) {
            // totalNum -1 marks the failure, so onRefreshListDataComplete skips its updates and
            // load-more is refused.
            lv.totalNum = -1;
            _handler.sendEmptyMessage(1);
            lv.temp = null;
            if (e.getCode() == 10002) {
                // Only code 10002 reaches mHandler, which then asks UserManager to show the
                // authentication prompt.
                sendMessage(e.getCode(), e.getMessage(), 3);
            } else if (e.getCode() == 10001) {
                ToastUtils.showMessage(getActivity(), e.getMessage(), false);
            } else {
                showException(e);
            }
        } catch (Exception e) {
            showException(e);
        }
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {
        // A failed refresh, marked by totalNum -1, leaves the adapter and footer untouched.
        if (lv.totalNum != -1) {
            if (lv.temp != null && lv.temp.size() >= 0) {
                ((OwnerMessageFragment.this.owner_message_list))
                        .showFooterView(true);

                ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                // Replaces the adapter's contents rather than appending, because a refresh always
                // brings page 1.
                adp.mList.clear();
                adp.mList.addAll(lv.temp);
                lv.adapter.notifyDataSetChanged();
                lv.setIsEnd(false);
                // When page 1 is already the last page, load-more is switched off and the footer
                // hidden.
                if (lv.page >= lv.totalPage) {
                    lv.setIsEnd(true);
                    lv.showFooterView(false);
                }
                lv.setSelectionFromTop(0, 0);
                // An empty server result shows the empty-list footer text and sends message 3 to
                // the base class handler.
                if (lv.temp.size() == 0) {
                    lv.setFooterText("您还没有收到私信");
                    lv.setDivider(null);
                    lv.setFootEnable(false);
                    _handler.sendEmptyMessage(3);
                } else {
                    addPv();
                }
            } else if (lv.temp == null) {
                // Without new rows, the cached list decides between the empty-list footer and
                // keeping the current rows.
                if (letterList.getPrivateletterList().size() == 0) {
                    lv.setFooterText("您还没有收到私信");
                    lv.setDivider(null);
                    lv.setFootEnable(false);
                    _handler.sendEmptyMessage(3);
                } else {
                    mHandler.sendEmptyMessage(5);
                    if (lv.page >= lv.totalPage) {
                        lv.setIsEnd(true);
                        lv.showFooterView(false);
                    }
                }
            }
            if (isAutoRefreshPv) {
                isAutoRefreshPv = false;
            }
        }
    }

    @Override
    public void onLoadMoreListData(AHListView lv) {
        // Delegates to loadMorePrivateLetterList, which stages the next page in lv.temp.
        loadMorePrivateLetterList(lv);
    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
        try {
            // New rows are appended to the adapter and lv.temp is then cleared, so the same page
            // is not added again.
            if (lv.temp != null && lv.temp.size() > 0) {
                ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                adp.mList.addAll(lv.temp);
                lv.adapter.notifyDataSetChanged();
                lv.temp.clear();
                lv.setIsEnd(false);
                if (lv.page >= lv.totalPage) {
                    lv.setIsEnd(true);
                    lv.showFooterView(false);
                }
            } else {
                // An empty or missing page ends paging and hides the footer.
                lv.setIsEnd(true);
                lv.showFooterView(false);
            }
        } catch (Exception e) {
            showException(e);
            e.printStackTrace();
        }
    }

    // /////////////////////////////////////////
    // // 公共方法 涉及数据和显示
    // /////////////////////////////////////////

    private void sendMessage(int code, String message, int msgId) {
        if (mHandler != null) {
            // Posts only for code 10002, so callers can pass any error code without a dialog
            // appearing for the others.
            if (code == 10002) {
                Message msg = new Message();
                msg.what = msgId;
                msg.arg1 = code;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }
        }

    }

    private void loadPrivateLetterListFromDB(AHListView lv) {
        lv.page = 1;
        // Replaces letterList with the stored copy, and its row and page counts set up the list
        // view's paging for updateUI.
        letterList = PrivateLetterRequestManager.getInstance().getLocalData();
        lv.totalNum = letterList.getRowCount();
        lv.totalPage = letterList.getPageCount();

    }

    /**
     * 加载更多.
     */
    private void loadMorePrivateLetterList(AHListView lv) {

        if (lv == null || lv.adapter == null) {
            return;
        }

        // totalNum -1 is left by a failed request, so load-more stays off until a refresh succeeds
        // and resets it.
        if (lv.totalNum == -1) {
            return;
        }

        PrivateLetterListEntity _list = new PrivateLetterListEntity();
        try {
            // Asks for the page after lv.page, and the total page count is recomputed from the new
            // row count with the same rounding as the refresh.
            _list = PrivateLetterRequestManager.getInstance().getLetterList(lv.page + 1,
                    owner_message_list.PAGE_SIZE, false, false, false);
            lv.temp = _list.getPrivateletterList();
            int rowCount = _list.getRowCount();
            lv.totalNum = rowCount;
            lv.totalPage = rowCount % owner_message_list.PAGE_SIZE == 0 ? rowCount
                    / owner_message_list.PAGE_SIZE : rowCount / owner_message_list.PAGE_SIZE + 1;
            _handler.sendEmptyMessage(4);
        } catch (ApiException e) {

            lv.temp = null;
            lv.totalNum = -1;
            if (e.getCode() == 10002) {
                sendMessage(e.getCode(), e.getMessage(), 3);
            } else if (e.getCode() == 10001) {
                ToastUtils.showMessage(getActivity(), e.getMessage(), false);
            } else {
                showException(e);
            }
            _handler.sendEmptyMessage(1);
        } catch (Exception e) {
            showException(e);
        }
    }

    /**
     * 切换编辑状态下的按钮显示
     */
    private void showBottomView(boolean isShow) {
        // Edit mode hides the edit button and shows delete and cancel, and leaving edit mode does
        // the reverse.
        ownersub_main_edit.setVisibility(isShow == true ? View.GONE : View.VISIBLE);
        collect_edit_delete.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
        collect_edit_cancel.setVisibility(isShow == true ? View.VISIBLE : View.GONE);
    }

    private class MListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ownersub_main_edit:
                    // 编辑
                    if (privateLetterListAdapter.getList().size() > 0) {
                        privateLetterListAdapter.setShowRadio(true);
                        showBottomView(true);
                    }
                    break;
                case R.id.collect_edit_delete:
                    // 删除
                    if (privateLetterListAdapter.getSelected() != null) {
                        // Deletes only the single selected entry, through the same confirmation
                        // dialog as a long press.
                        deleteItem(privateLetterListAdapter.getSelected());
                    } else {
                        showToast("请选择需要删除的 消息");
                    }
                    break;
                case R.id.collect_edit_cancel:
                    // 取消
                    if (privateLetterListAdapter != null) {
                        // Cancel clears the selection before hiding the radio buttons, so no stale
                        // selection stays for the next edit.
                        privateLetterListAdapter.clearSelect();
                        privateLetterListAdapter.setShowRadio(false);
                        showBottomView(false);
                    }
                    break;
            }
        }
    }

    /**
     * This handler runs on the thread that creates the fragment, so messages posted from
     * background loading are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 3:
                    // 显示登录框
                    int errorCode = msg.arg1;
                    String strError = (String) msg.obj;
                    // Cases 1 and 3 share this path, but only messages whose arg1 is 10002, as
                    // sent by sendMessage, show the prompt.
                    if (errorCode == 10002) {
                        UserManager.getInstance().alertAuth(getActivity(), "获取失败", strError, 2);
                    }
                    break;
            }
        }
    };
}

/*
 * Shows the user's favorited forums in a paged list and lets the user delete them. loadData and
 * onRefreshListData call initData, which first fills the list's temp, totalNum and totalPage from
 * the local favorites database. When the user is logged in and online, it then overwrites those
 * fields with a page fetched from the server. fillUI and onRefreshListDataComplete copy temp into
 * the adapter through updateUIData, and load-more appends through moreUIData. mHandler turns
 * status codes 110 to 118 into the isSyncing flag and toasts. collectEdit, collectDelete,
 * collectClear and collectCancel drive edit mode, and the delete paths write pending changes to
 * the database before starting a sync.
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
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaClubListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerClubAdapter;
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

/**
 * 用户论坛收藏
 */
public class OwnerCollectClubFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AHListView.IRefeshListData {
    /**
     * Adapter whose mList holds the shown clubs; updateUIData replaces it, moreUIData appends to
     * it, and the delete methods remove from it.
     */
    private OwnerClubAdapter ownerClubAdapter;
    private AHPullView owner_collect_club_pullview;
    private AHListView owner_collect_club_list;
    /**
     * Set by message 110 and cleared by 111, 112, 113, 114, 116 and 117; initDataFromServer checks
     * it on each call.
     */
    private boolean isSyncing = false;
    View mainView;
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so every page-view record built later by createPvParams uses the id from
        // fragment creation.
        userId = UmsAnalytics.getUserId();
    }

    /**
     * Stores the page-view parameters in the inherited mPvParams; updateUIData and
     * setMenuVisibility both hand that field to addPvForMenuVisible.
     */
    private void createPvParams(int userId) {
        UmsParams params = new UmsParams();
        // 用户id（未登录是0）
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("favorite_club");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater
                .inflate(R.layout.owner_collect_club_listview, null);
        // Flags inherited from BaseFragment, set before the view is returned; what they trigger
        // lives in the base class.
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    /**
     * 执行于onCreate后
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void changedSkin() {
        owner_collect_club_pullview.setBackgroundColor(SkinsUtil
                .getColor(getActivity(), "bgcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    @Override
    protected AHErrorLayout getErrorLayout() {

        return mErrorLayout;
    }

    /**
     * Finds the views and wires the list; later methods dereference these fields, so this must run
     * before any load, click or skin change.
     */
    @Override
    public void fillStaticUIData() {
        mErrorLayout = (AHErrorLayout) mainView
                .findViewById(R.id.error_layout_owner);
        mErrorLayout.setNoDataContent("暂无收藏论坛");
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
        owner_collect_club_pullview = (AHPullView) mainView
                .findViewById(R.id.owner_collect_club_pullview);
        owner_collect_club_list = (AHListView) mainView
                .findViewById(R.id.owner_collect_club_list);
        ownerClubAdapter = new OwnerClubAdapter(getActivity());
        owner_collect_club_list.setAdapter(ownerClubAdapter);
        // 设置无数据text
        owner_collect_club_list.setNoDataWords("暂无收藏论坛");
        owner_collect_club_list.showFooterView(true);
        owner_collect_club_list.setRefeshListListener(this, 0,
                owner_collect_club_pullview);
        owner_collect_club_list.setOnItemClickListener(this);
        // Stays hidden until fillUI shows it after the first load.
        owner_collect_club_list.setVisibility(View.GONE);
        // Used both as the request page size and in the totalPage math of initDataFromDB and
        // updateUINewsForDelData.
        owner_collect_club_list.PAGE_SIZE = 50;
        // Runs last because changedSkin needs owner_collect_club_pullview assigned above.
        changedSkin();
    }

    /**
     * The first load uses type 1, so starting offline only shows database data and shows no
     * network toast.
     */
    @Override
    public void loadData() throws ApiException {
        initData(1);
    }

    @Override
    public void fillUI() {
        owner_collect_club_list.setVisibility(View.VISIBLE);
        updateUIData();
    }

    /**
     * 本地初始化列表数据
     */
    private void initData(int type) {
        // 先从本地加载数据
        initDataFromDB();
        // 网络不可用
        if (type == 2 && !SysUtil.isNetworkAvailable(getActivity())) {
            // Type 2 comes only from pull-to-refresh; an offline refresh sends 115 for a network
            // toast and skips the server. Offline type 1, or a logged-out user, leaves only the
            // database result in temp.
            mHandler.sendEmptyMessage(115);
        }
        // 如果已登录
        else if (MyApplication.getInstance().getIsLogin()) {
            // 如果网络正常去同步收藏列表数据
            if (SysUtil.isNetworkAvailable(getActivity())) {
                // The server result replaces the database data in temp only when it carries a club
                // list.
                initDataFromServer(type);
            }

        }
    }

    /**
     * Appends lv.temp to the adapter after a load-more; clearing temp afterwards stops a repeated
     * completion call from adding the same rows again. A null or empty temp, as left by a failed
     * load, changes nothing.
     */
    private void moreUIData(AHListView lv) {
        if (lv.temp != null && lv.temp.size() > 0) {
            ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
            adp.mList.addAll(lv.temp); // 添加数据
            // Example: page 2 of 2 marks the end; page 1 of 2 does not.
            if (lv.page >= lv.totalPage)
                lv.setIsEnd(true);
            else
                lv.setIsEnd(false);
            lv.temp.clear();
            lv.adapter.notifyDataSetChanged(); // 刷新

        }
    }

    /**
     * Null temp empties the adapter. An empty temp keeps the old rows and sends 5 to the inherited
     * _handler. A non-empty temp replaces the rows, updates the end flag and sends 4.
     */
    private void updateUIData() {
        if (owner_collect_club_list.temp != null) {
            if (owner_collect_club_list.temp.size() > 0) {
                // 先清后加
                ownerClubAdapter.mList.clear();
                @SuppressWarnings("unchecked")
                ArrayList<Club> clubListTemp = (ArrayList<Club>) owner_collect_club_list.temp;
                ownerClubAdapter.mList.addAll(clubListTemp);
                if (owner_collect_club_list.page >= owner_collect_club_list.totalPage)
                    owner_collect_club_list.setIsEnd(true);
                else
                    owner_collect_club_list.setIsEnd(false);
                _handler.sendEmptyMessage(4);
            } else {
                _handler.sendEmptyMessage(5);
            }
        } else {
            ownerClubAdapter.mList.clear();
            owner_collect_club_list.setDivider(null);

        }
        ownerClubAdapter.notifyDataSetChanged();
        // Page-view parameters are rebuilt and reported on every update, not only the first one.
        createPvParams(userId);
        addPvForMenuVisible(mPvParams);
    }

    /**
     * 从本地数据库加载收藏论坛列表
     */
    private void initDataFromDB() {
        // Parses each stored favorite club row into a Club and skips rows that fail to parse; the
        // resulting list, possibly empty, always replaces temp.
        ArrayList<Club> clubList = new ArrayList<Club>();
        FavoritesDb fadb = FavoritesDb.getInstance();
        // 获取论坛收藏列表
        ArrayList<FavoritesDBEntity> faArticle = fadb
                .displayFavoritesData(DBTypeEnum.Club.value());
        JsonReflectMapper objectMapper = new JsonReflectMapper();
        Gson gson = new Gson();
        for (FavoritesDBEntity h : faArticle) {
            String strJson = h.getContent();
            Club clubObj = null;

            // Rows with isNewData 0 are read with JsonReflectMapper, then written back in Gson
            // form through updateContent; other rows are parsed directly with Gson.
            if (h.getIsNewData() == 0) {
                try {
                    clubObj = (Club) objectMapper.readJson(strJson, Club.class);
                    String newjson = gson.toJson(clubObj);
                    FavoritesDb.getInstance().updateContent(newjson,
                            h.getTypeId(), h.getContentId(), h.getIsHistory());
                } catch (JsonReflectMapper.JsonSerializeException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    clubObj = gson.fromJson(strJson, Club.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (clubObj != null) {
                clubList.add(clubObj);
            }
        }
        if (clubList != null) {
            owner_collect_club_list.temp = clubList;
            int rowCount = clubList.size();
            owner_collect_club_list.totalNum = rowCount;
            // Ceiling division. With PAGE_SIZE 50, 120 rows give 2 remainder 20, so 3 pages; 100
            // rows give exactly 2; 0 rows give 0.
            owner_collect_club_list.totalPage = rowCount
                    % owner_collect_club_list.PAGE_SIZE == 0 ? rowCount
                    / owner_collect_club_list.PAGE_SIZE : ((rowCount
                    / owner_collect_club_list.PAGE_SIZE) + 1);
        }
    }

    /**
     * 初始化收藏论坛列表数据
     */
    private void initDataFromServer(int type) {
        // When isSyncing is already set, it only resends 110 and skips the request. Otherwise 110
        // marks syncing, 111 clears it after the request, and a refresh also sends 113.
        try {
            if (isSyncing) {
                mHandler.sendEmptyMessage(110);
            } else {
                mHandler.sendEmptyMessage(110);
                // Asks for owner_collect_club_list.page, which onRefreshListData sets to 1 before
                // a refresh.
                FaClubListEntity faClubList = FavoritiesRequestManager
                        .getInstance().getClubFavoritesList(
                                owner_collect_club_list.page,
                                owner_collect_club_list.PAGE_SIZE, true);
                if (faClubList != null && faClubList.getClubList() != null) {
                    owner_collect_club_list.temp = faClubList.getClubList();
                    owner_collect_club_list.totalNum = faClubList.getRowCount();
                    owner_collect_club_list.totalPage = faClubList.getPageCount();
                }
                mHandler.sendEmptyMessage(111);
                if (type == 2) {
                    mHandler.sendEmptyMessage(113);
                }
            }

        } catch (ApiException e) {
            // The code and text reach the handler through sendMessage: 112 for the first load, or
            // 114 for a refresh, which toasts the text.
            if (type == 2) {
                sendMessage(e.getCode(), e.getMessage(), 114);
            } else {
                sendMessage(e.getCode(), e.getMessage(), 112);
            }
            e.printStackTrace();
        } catch (Exception e) {
            // On a refresh, 114 arrives with no text, so the handler falls back to its generic
            // sync failure toast.
            mHandler.sendEmptyMessage(112);
            if (type == 2) {
                mHandler.sendEmptyMessage(114);
            }
            e.printStackTrace();
        }

    }

    /**
     * Forwards the code and text only for 122, 10001 and 10002; any other code becomes an empty
     * message with arg1 0 and obj null. Example: code 500 with msgId 114 makes the handler show
     * the generic sync failure toast.
     */
    private void sendMessage(int code, String message, int msgId) {
        if (mHandler != null) {
            if (code == Integer.parseInt("122")) {
                Message msg = new Message();
                msg.what = msgId;
                msg.arg1 = code;
                msg.obj = message;
                mHandler.sendMessage(msg);
            } else if (code == 10002) {
                Message msg = new Message();
                msg.what = msgId;
                msg.arg1 = code;
                msg.obj = message;
                mHandler.sendMessage(msg);
            } else if (code == 10001) {
                Message msg = new Message();
                msg.what = msgId;
                msg.arg1 = code;
                msg.obj = message;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(msgId);
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment.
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
                // Code 122 opens the auth alert with the server text, and 10001 or 10002 show the
                // re-login toast. Any other code shows nothing but still ends syncing.
                case 112: {
                    int errorCode = msg.arg1;
                    String strError = (String) msg.obj;
                    if (errorCode == Integer.parseInt("122")) {
                        UserManager.getInstance().alertAuth(getActivity(), "同步失败", strError,
                                1);
                    } else {
                        TextUtils.isEmpty(strError);
                    }

                    if (errorCode == 10001) {
                        ToastUtils.showMessage(getActivity(),
                                "用户信息校验失败，请重新登录", false);
                    } else if (errorCode == 10002) {
                        ToastUtils.showMessage(getActivity(),
                                "用户信息校验失败，请重新登录", false);
                    }
                    isSyncing = false;
                    break;
                }
                case 113:
                    isSyncing = false;
                    break;
                case 114: {
                    int errorCodeToast = msg.arg1;
                    String strErrorToast = (String) msg.obj;
                    if (errorCodeToast == Integer
                            .parseInt("122")) {
                        UserManager.getInstance().alertAuth(getActivity(), "同步失败", strErrorToast,
                                1);
                    } else if (!TextUtils.isEmpty(strErrorToast)) {
                        showToast(strErrorToast);
                    } else {
                        showToast("同步失败!");
                    }
                    isSyncing = false;
                    break;
                }

                // Sent when a refresh starts offline; it leaves isSyncing unchanged.
                case 115:
                    showToast("网络请求失败，请稍后重试。");
                    break;

                // Load failure from the refresh sync or from load-more; shows the exception text
                // when there is one, otherwise the default text.
                case 116:
                    if (msg.obj != null
                            && !TextUtils.isEmpty((String) msg.obj)) {
                        showToast((String) msg.obj);
                    } else {
                        showToast("加载失败!");
                    }
                    isSyncing = false;
                    break;
                case 117:
                    showToast("加载成功!");
                    isSyncing = false;
                    break;
                // Runs updateUIData on this handler's thread.
                case 118:
                    updateUIData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void beginListData(AHListView lv) {

    }

    /**
     * Pushes pending local favorite changes with syncFavorites before reloading with type 2, so
     * the reload reads data after the sync attempt.
     */
    @Override
    public void onRefreshListData(AHListView lv) {
        if (lv == null || lv.adapter == null)
            return;

        // Resetting to page 1 makes the following server fetch return the first page. A sync API
        // error shows the load-failure toast, and initData(2) still runs.
        lv.page = 1;

        try {
            FavoritiesRequestManager.getInstance().syncFavorites(lv.page,
                    lv.PAGE_SIZE);// 先同步数据
        }catch (ApiException e) {
            e.printStackTrace();
            mHandler.obtainMessage(
                    116, 0, 0, e.getMessage()).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();

        }
        initData(2);
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {
        // 下拉刷新完成后的UI更新
        updateUIData();
    }

    /**
     * Fetches page + 1 into lv.temp for moreUIData. On any failure temp becomes null, so the
     * completion step appends nothing, and 116 shows the exception text or the default
     * load-failure toast.
     */
    @Override
    public void onLoadMoreListData(AHListView lv) {
        try {
            lv.temp = FavoritiesRequestManager.getInstance()
                    .getClubFavoritesList((lv.page + 1),
                            owner_collect_club_list.PAGE_SIZE, false)
                    .getClubList();
        } catch (ApiException e) {
            lv.temp = null;
            mHandler.obtainMessage(
                    116, 0, 0, e.getMessage()).sendToTarget();
            e.printStackTrace();
        } catch (Exception e) {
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
     * In edit mode the tapped club goes to setSelectedRecord. Otherwise the forum opens in
     * CarTransitActivity with request code 1002, and onActivityResult answers that code with a
     * reload.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Club c = (Club) ownerClubAdapter.getItem(position);
        if (ownerClubAdapter.isShowRadio()) {
            ownerClubAdapter.setSelectedRecord(c);
        } else {
            ClubEntity clubEntity = new ClubEntity();
            clubEntity.setBbsId(c.getId());
            clubEntity.setBbsName(c.getName());
            clubEntity.setBbsType(c.getBbstype());
            clubEntity.setFirstLetter(c.getFirstletter());
            Intent mIntent = new Intent(getActivity(),
                    CarTransitActivity.class);
            mIntent.putExtra("TRANSIT_FROM",
                    3);
            mIntent.putExtra("M_FROM_TOPICLIST_KEY",
                    1);
            mIntent.putExtra("clubinfo", clubEntity);
            startActivityForResult(mIntent,
                    1002);
            UMengConstants
                    .addUMengCount(
                            "v400_userCenter_collected",
                            "个人中心-收藏-收藏论坛-内容点击");
        }

    }

    /**
     * 编辑
     *
     * @return
     */
    public boolean collectEdit() {
        // Shows selection radios and returns true only when at least one club is listed; an empty
        // list stays out of edit mode.
        boolean editing = false;
        if (ownerClubAdapter.mList.size() > 0) {
            ownerClubAdapter.setShowRadio(true);
            ownerClubAdapter.notifyDataSetChanged();
            editing = true;
        }
        return editing;
    }

    /**
     * Each selected club is marked deleted in the database and removed from the adapter, then
     * counts are recomputed and syncFavoritesRequest starts. With nothing selected it shows a
     * prompt and returns false.
     */
    public boolean collectDelete() {
        boolean deleted = false;
        if (ownerClubAdapter.getSelectedCount() != 0) {
            for (Club temp : ownerClubAdapter.getIsSelected()) {
                deleteData(temp.getId(), 0, DBTypeEnum.Club.value());
                ownerClubAdapter.mList.remove(temp);
            }
            // Must run while the selection is still set, because it subtracts getSelectedCount
            // from totalNum before clearing it.
            updateUINewsForDelData(false);
            FavoritiesRequestManager.getInstance().syncFavoritesRequest(
                    mHandler);
            deleted = true;
            showToast("删除成功");
            UMengConstants
                    .addUMengCount(
                            "v400_userCenter_collected",
                            "个人中心-收藏-收藏论坛-内容删除");
            if (ownerClubAdapter.mList.size() == 0) {
                _handler.sendEmptyMessage(5);
            }
        } else {
            showToast("请选择需要删除的论坛");
        }
        return deleted;
    }

    /**
     * 清空数据
     */
    public void collectClear() {
        // Walks only the clubs in mList, so favorites on pages not yet loaded are not marked here.
        for (Club t : ownerClubAdapter.mList) {
            deleteData(t.getId(), 0, DBTypeEnum.Club.value());
        }
        ownerClubAdapter.mList.clear();
        updateUINewsForDelData(true);
        FavoritiesRequestManager.getInstance().syncFavoritesRequest(
                mHandler);
        showToast("清空成功");
        UMengConstants.addUMengCount("v400_userCenter_collected",
                "个人中心-收藏-收藏论坛-内容删除");
        if (ownerClubAdapter.mList.size() == 0) {
            _handler.sendEmptyMessage(5);
        }
    }

    /**
     * 取消收藏编辑
     */
    public void collectCancel() {
        // The null check covers calls made before fillStaticUIData has created the adapter.
        if (ownerClubAdapter != null) {
            ownerClubAdapter.clearSelect();
            ownerClubAdapter.setShowRadio(false);
            ownerClubAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes no row itself. It writes an entry with action 1 and isSync 0 for the content id
     * through updateSyncData, and both callers start syncFavoritesRequest right after.
     */
    private void deleteData(int id, int isHistory, int typeId) {
        FavoritesDb db = FavoritesDb.getInstance();
        FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
        faDbEntity.setTypeId(typeId);
        faDbEntity.setIsHistory(isHistory);
        faDbEntity.setContentId(id);
        faDbEntity.setAction(1); // 删除
        faDbEntity.setIsSync(0); // 未同步
        // 更新数据
        db.updateSyncData(faDbEntity);
    }

    /**
     * Clear-all takes the remaining adapter size as the new total, while a partial delete
     * subtracts the selection. Example: totalNum 10 with 3 selected gives 7, which with PAGE_SIZE
     * 50 gives totalPage 1.
     */
    private void updateUINewsForDelData(boolean isAll) {
        int rowCount;
        if (isAll) {
            rowCount = ownerClubAdapter.mList.size();
        } else {
            rowCount = owner_collect_club_list.totalNum
                    - ownerClubAdapter.getSelectedCount();
        }
        owner_collect_club_list.totalNum = rowCount;
        owner_collect_club_list.totalPage = rowCount
                % owner_collect_club_list.PAGE_SIZE == 0 ? rowCount
                / owner_collect_club_list.PAGE_SIZE : ((rowCount
                / owner_collect_club_list.PAGE_SIZE) + 1);
        if (ownerClubAdapter.mList.size() > 0) {
            if (owner_collect_club_list.page >= owner_collect_club_list.totalPage)
                owner_collect_club_list.setIsEnd(true);
            else
                owner_collect_club_list.setIsEnd(false);
        } else
            owner_collect_club_list.setNoDataWords("暂无收藏");
        // The selection is cleared only after its count has been used above.
        ownerClubAdapter.clearSelect();
        ownerClubAdapter.setShowRadio(false);
        ownerClubAdapter.notifyDataSetChanged();
    }

    /**
     * Reports a page view with whatever mPvParams currently holds on every visibility change, and
     * counts the analytics event only while visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        addPvForMenuVisible(mPvParams);
        if (isMenuVisable()) {
            UMengConstants.addUMengCount("v400_userCenter_collected",
                    "个人中心-收藏-收藏论坛");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code onItemClick uses when it opens a forum.
        if (requestCode == 1002) {
            owner_collect_club_list.doReload();
        }
    }
}

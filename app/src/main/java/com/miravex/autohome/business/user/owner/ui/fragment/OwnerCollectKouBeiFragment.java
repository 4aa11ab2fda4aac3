/*
 * Shows the signed-in user's favorited koubei entries in a pull-to-refresh list, with edit, delete
 * and clear actions. Loading first reads the local favorites database, then, when logged in and
 * online, asks the server for the current page. Both sources write into the list view's shared
 * temp, totalNum and totalPage fields, which updateUIData and moreUIData then copy into the
 * adapter. Worker-side callbacks report progress through mHandler, which toggles isSyncing and
 * shows toasts. Deletes mark database rows and trigger a favorites sync, and on WiFi the keys of
 * newly shown entries go to a cache downloader.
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
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaKoubeiListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerCollectKoubeiAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.NewsUtils;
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

public class OwnerCollectKouBeiFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData {

    View mainView;
    /**
     * Set and cleared only inside mHandler, from messages 110 to 117, so it reflects the last
     * message handled rather than the request itself.
     */
    private boolean isSyncing = false;
    private OwnerCollectKoubeiAdapter ownerCollectKoubeiAdapter;
    private AHListView owner_collect_article_list;
    private AHPullView owner_collect_article_pullview;
    /**
     * 用户ID
     */
    private int userId = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages posted from load callbacks run their toasts and UI calls on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 110 and 111 bracket a server list request made by initDataFromServer.
                case 110:
                    isSyncing = true;
                    break;
                case 111:
                    isSyncing = false;
                    break;
                // 112 reports a failed initial load: code 122 opens the auth alert, codes 10001
                // and 10002 toast a re-login hint, and any other code only clears isSyncing. An
                // empty message from sendMessage carries arg1 0, so no toast is shown.
                case 112: {
                    int errorCode = msg.arg1;
                    String strError = (String) msg.obj;
                    if (errorCode == Integer.parseInt("122")) {
                        UserManager.getInstance().alertAuth(getActivity(), "同步失败", strError, 1);
                    } else {
                        TextUtils.isEmpty(strError);
                    }
                    if (errorCode == 10001) {
                        ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
                    } else if (errorCode == 10002) {
                        ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
                    }
                    isSyncing = false;
                    break;
                }
                case 113:
                    isSyncing = false;
                    break;
                // 114 reports a failed pull-refresh, and its checks run in priority order: 122
                // alert, then the server's message, then the 10001 or 10002 hint, then a generic
                // toast. An empty message (arg1 0, obj null) lands on the generic toast.
                case 114: {
                    int errorCodeToast = msg.arg1;
                    String strErrorToast = (String) msg.obj;
                    if (errorCodeToast == Integer.parseInt("122")) {
                        UserManager.getInstance().alertAuth(getActivity(), "同步失败", strErrorToast, 1);
                    } else if (!TextUtils.isEmpty(strErrorToast)) {
                        showToast(strErrorToast);
                    } else if (errorCodeToast == 10001) {
                        ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
                    } else if (errorCodeToast == 10002) {
                        ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
                    } else {
                        showToast("同步失败!");
                    }
                    isSyncing = false;
                    break;
                }
                // Sent by initData when a pull-refresh finds no network; the cached list is still
                // read first.
                case 115:
                    showToast("网络请求失败，请稍后重试。");
                    break;
                // Used by refresh and load-more failures; a non-empty exception message is shown
                // as is, otherwise the generic text.
                case 116:
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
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
                // 118 re-renders from whatever the list's temp field currently holds.
                case 118:
                    updateUIData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation and later used only to build the page-view parameters.
        userId = UmsAnalytics.getUserId();

    }

    /**
     * Rebuilt on every updateUIData call, so mPvParams is null until the first render.
     */
    private void createPvParams(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("favorite_koubei");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; fillStaticUIData looks up every child view from mainView, so
        // it must run after this.
        mainView = inflater.inflate(R.layout.fragment_owner_collect_koubei, null);
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void changedSkin() {
        owner_collect_article_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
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
        // fillStaticUIData must run before loadData or fillUI, since both dereference the list
        // view and adapter assigned here.
        mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.owner_collect_koubei_errorlayout);
        mErrorLayout.setNoDataContent("暂无收藏口碑");
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error layout (for example the empty state) retries the whole load.
                reLoadData();
            }
        });
        owner_collect_article_pullview = (AHPullView) mainView.findViewById(R.id.owner_collect_koubei_pullview);
        owner_collect_article_list = (AHListView) mainView
                .findViewById(R.id.owner_collect_koubei_list);
        ownerCollectKoubeiAdapter = new OwnerCollectKoubeiAdapter(getActivity());
        owner_collect_article_list.setAdapter(ownerCollectKoubeiAdapter);
        owner_collect_article_list.setNoDataWords("暂无收藏口碑");
        owner_collect_article_list.showFooterView(true);
        // Registers this fragment as the list's refresh callback, wiring the pull view to
        // onRefreshListData and onLoadMoreListData.
        owner_collect_article_list.setRefeshListListener(this, 0, owner_collect_article_pullview);
        owner_collect_article_list.setOnItemClickListener(this);
        // Kept hidden until fillUI makes it visible after the first load.
        owner_collect_article_list.setVisibility(View.GONE);
        // Used both as the server page size and as the divisor when counting pages from local
        // rows.
        owner_collect_article_list.PAGE_SIZE = 50;
        changedSkin();
    }

    @Override
    public void loadData() throws ApiException {
        // Type 1 is the initial load; pull-refresh passes type 2, which changes offline handling
        // and which error message is sent.
        initData(1);
    }

    @Override
    public void fillUI() {
        owner_collect_article_list.setVisibility(View.VISIBLE);
        updateUIData();
    }

    /**
     * 初始化数据
     */
    private void initData(int type) {
        // 读取本地缓存
        initDataFromDB();

        // Offline on refresh sends 115. On the initial load offline, nothing is sent and only the
        // cached rows stay in temp.
        if (type == 2 && !SysUtil.isNetworkAvailable(getActivity())) {
            mHandler.sendEmptyMessage(115);
        } else {
            // The server request replaces temp only when it returns a list, so logged-out or
            // offline users keep the database result.
            if (MyApplication.getInstance().getIsLogin() && SysUtil.isNetworkAvailable(getActivity()))
                initDataFromServer(type);
        }
    }

    /**
     * 加载更多后，更新HeadView、FootView
     */
    private void moreUIData(AHListView lv) {
        // A null or empty temp (for example after a failed load-more) leaves the adapter and end
        // flag untouched.
        if (lv.temp != null && lv.temp.size() > 0) {
            ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
            adp.mList.addAll(lv.temp);
            // 获取下一页，的文章的key，缓存下载
            newsLatestDownload((ArrayList<KoubeiResultEntity.KoubeiEntity>) lv.temp);
            // Example: page 2 with totalPage 3 keeps loading enabled; page 3 marks the list as
            // ended.
            if (lv.page >= lv.totalPage) {
                lv.setIsEnd(true);
            } else {
                lv.setIsEnd(false);
            }

            // Cleared so a later render does not append the same page twice.
            lv.temp.clear();
            // 通知Listview列表更新数据
            lv.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据数据源改变UI
     */
    private void updateUIData() {
        // Three outcomes: a non-empty temp replaces the adapter content, an empty temp sends 5 to
        // _handler, and a null temp clears the adapter and removes the divider.
        if (owner_collect_article_list.temp != null) {
            if (owner_collect_article_list.temp.size() > 0) {
                // Replaces rather than appends, because temp holds the first page from either the
                // database or the server.
                ownerCollectKoubeiAdapter.mList.clear();
                ArrayList<KoubeiResultEntity.KoubeiEntity> newsListTemp = (ArrayList<KoubeiResultEntity.KoubeiEntity>) owner_collect_article_list.temp;
                ownerCollectKoubeiAdapter.mList.addAll(newsListTemp);

                if (owner_collect_article_list.page >= owner_collect_article_list.totalPage) {
                    owner_collect_article_list.setIsEnd(true);
                } else {
                    owner_collect_article_list.setIsEnd(false);
                }

                _handler.sendEmptyMessage(4);
                newsLatestDownload(newsListTemp);

            } else {
                _handler.sendEmptyMessage(5);
            }

        } else {
            ownerCollectKoubeiAdapter.mList.clear();
            owner_collect_article_list.setDivider(null);
        }
        // Notified in all three branches so the adapter always reflects the new mList.
        ownerCollectKoubeiAdapter.notifyDataSetChanged();

        createPvParams(userId);
		// 当前fragment统计
		addPvForMenuVisible(mPvParams);
    }

    private void initDataFromDB() {
        ArrayList<KoubeiResultEntity.KoubeiEntity> newsList = new ArrayList<KoubeiResultEntity.KoubeiEntity>();
        FavoritesDb fadb = FavoritesDb.getInstance();
        // Reads every stored koubei favorite, not one page, so the cached list can exceed
        // PAGE_SIZE.
        ArrayList<FavoritesDBEntity> faArticle = fadb.displayFavoritesData(DBTypeEnum.KouBei.value());

        JsonReflectMapper objectMapper = new JsonReflectMapper();
        Gson gson = new Gson();
        KoubeiResultEntity.KoubeiEntity newsObj = null;
        String strJson = "";
        for (FavoritesDBEntity h : faArticle) {
            strJson = h.getContent();
            newsObj = null;
            // Rows flagged 0 hold the older JSON form: they are parsed with JsonReflectMapper and
            // written back as Gson JSON, so later reads take the Gson branch.
            if (h.getIsNewData() == 0) {

                try {
                    newsObj = (KoubeiResultEntity.KoubeiEntity) objectMapper.readJson(strJson, KoubeiResultEntity.KoubeiEntity.class);
                    // 升级当前内容
                    String newjson = gson.toJson(newsObj);
                    // Keyed by type, content id and history flag, so only this row's content is
                    // rewritten.
                    FavoritesDb.getInstance().updateContent(newjson, h.getTypeId(), h.getContentId(), h.getIsHistory());

                } catch (JsonReflectMapper.JsonSerializeException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    newsObj = gson.fromJson(strJson, KoubeiResultEntity.KoubeiEntity.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A row that fails to parse is skipped rather than aborting the whole list.
            if (newsObj != null) {
                newsList.add(newsObj);
            }
        }

        if (newsList != null) {
            owner_collect_article_list.temp = newsList;
            int rowCount = newsList.size();
            owner_collect_article_list.totalNum = rowCount;
            // Ceiling division, for example 120 rows at 50 per page gives 2 full pages plus 1, so
            // 3, while 100 rows gives 2 and 0 rows gives 0.
            owner_collect_article_list.totalPage = (rowCount % owner_collect_article_list.PAGE_SIZE == 0 ? rowCount / owner_collect_article_list.PAGE_SIZE : rowCount / owner_collect_article_list.PAGE_SIZE + 1);
        }
    }

    /**
     * 初始化数据（服务器）
     */
    private void initDataFromServer(int type) {
        try {
            if (isSyncing) {
                mHandler.sendEmptyMessage(110);
            } else {
                mHandler.sendEmptyMessage(110);
                // Requests the list's current page; the trailing true differs from the false used
                // by load-more.
                FaKoubeiListEntity faNewsList = FavoritiesRequestManager.getInstance().getKoubeiFavoritesList(owner_collect_article_list.page, owner_collect_article_list.PAGE_SIZE, true);
                // A null result, or one without a list, keeps the database data in temp while
                // still sending 111.
                if (faNewsList != null && faNewsList.getKoubeiList() != null) {
                    owner_collect_article_list.temp = faNewsList.getKoubeiList();
                    owner_collect_article_list.totalNum = faNewsList.getRowCount();
                    owner_collect_article_list.totalPage = faNewsList.getPageCount();
                }
                mHandler.sendEmptyMessage(111);
                // 113 is sent only for refresh, so the initial load ends with 111 alone.
                if (type == 2)
                    mHandler.sendEmptyMessage(113);
            }

        } catch (ApiException e) {
            // ApiException codes are routed through sendMessage, so only codes 122, 10001 and
            // 10002 keep their code and text in the message.
            if (type == 2)
                sendMessage(e.getCode(), e.getMessage(), 114);
            else
                sendMessage(e.getCode(), e.getMessage(), 112);
            e.printStackTrace();
        } catch (Exception e) {
            mHandler.sendEmptyMessage(112);
            if (type == 2)
                mHandler.sendEmptyMessage(114);
            e.printStackTrace();
        }

    }

    /**
     * 发送消息
     */
    private void sendMessage(int code, String message, int msgId) {
        // Only the three codes mapped in mHandler keep arg1 and obj; any other code becomes an
        // empty message with the same what.
        if (this.mHandler == null)
            return;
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
        } else
            mHandler.sendEmptyMessage(msgId);

    }

    @Override
    public void beginListData(AHListView lv) {

    }

    @Override
    public void onRefreshListData(AHListView lv) {

        // Skips refreshing before the adapter is attached.
        if (lv == null || lv.adapter == null) {
            return;
        }
        // Refresh always restarts at the first page, which initDataFromServer then requests.
        lv.page = 1;
        try {
            // 同步数据
            FavoritiesRequestManager.getInstance().syncFavorites(lv.page, lv.PAGE_SIZE);
        } catch (ApiException e) {
            e.printStackTrace();
            mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 同步后重新加载数据
        initData(2);
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {
        // Renders whatever temp holds after onRefreshListData finished.
        updateUIData();
    }

    @Override
    public void onLoadMoreListData(AHListView lv) {
        try {

            // Asks for the page after the current one without the third flag set. A null result
            // makes getKoubeiList throw, which the generic catch turns into a 116 message.
            lv.temp = FavoritiesRequestManager.getInstance()
                    .getKoubeiFavoritesList(lv.page + 1, owner_collect_article_list.PAGE_SIZE, false).getKoubeiList();

        } catch (ApiException e) {
            e.printStackTrace();
            // Resetting temp to null makes onLoadMoreListDataComplete append nothing.
            lv.temp = null;

            mHandler.obtainMessage(116, 0, 0, e.getMessage()).sendToTarget();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KoubeiResultEntity.KoubeiEntity entity = (KoubeiResultEntity.KoubeiEntity) ownerCollectKoubeiAdapter.getItem(position);
        // In edit mode a tap toggles selection instead of opening the detail screen.
        if (ownerCollectKoubeiAdapter.isShowRadio()) {
            ownerCollectKoubeiAdapter.setSelectedRecord(entity);
        } else {
            Intent intent = new Intent(getActivity(), KoubeiDetailMainActivity.class);
            intent.putExtra("koubeiId", entity.getId());
            intent.putExtra("seriesId", entity.getSeriesid());
            intent.putExtra("seriesName", entity.getSeriesname());
            intent.putExtra("specid", entity.getSpecId());
            intent.putExtra("specname", entity.getSpecname());
            intent.putExtra("userName", entity.getAuthor());
            intent.putExtra("reportDate", entity.getPosttime());
            // Request code 1005 is matched in onActivityResult to reload the list when the detail
            // screen closes.
            startActivityForResult(intent, 1005);
            UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-收藏口碑");
        }
    }

    /**
     * 编辑收藏的口碑
     */
    public boolean collectEdit() {
        // Returns false when there is nothing to edit, so the caller can stay out of edit mode.
        boolean editing = true;
        if (ownerCollectKoubeiAdapter.mList.size() > 0) {
            ownerCollectKoubeiAdapter.setShowRadio(true);
            ownerCollectKoubeiAdapter.notifyDataSetChanged();
        } else
            editing = false;

        return editing;

    }

    /**
     * 删除收藏的口碑
     */
    public boolean collectDelete() {
        boolean deleted = false;
        // With nothing selected, only a prompt is shown and false is returned.
        if (ownerCollectKoubeiAdapter.getSelectedCount() != 0) {
            for (KoubeiResultEntity.KoubeiEntity temp : ownerCollectKoubeiAdapter.getIsSelected()) {
                // Marks a pending delete in the database before removing the entry from the
                // adapter list.
                deleteData(temp.getId(), 0, DBTypeEnum.KouBei.value());
                ownerCollectKoubeiAdapter.mList.remove(temp);
            }
            // Must run while the selection is still set: it subtracts getSelectedCount from
            // totalNum before clearing the selection itself.
            updateUINewsForDelData(false);
            // Passing mHandler lets the sync report back through the same message codes.
            FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
            showToast("删除成功");
            UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏口碑-内容删除");
            deleted = true;
            if (ownerCollectKoubeiAdapter.mList.size() == 0) {
                _handler.sendEmptyMessage(5);
            }
        } else {
            showToast("请选择需要删除的口碑");
        }
        return deleted;

    }

    /**
     * 清空收藏的口碑
     */
    public void collectClear() {
        // Every shown entry is marked for deletion, not only selected ones.
        for (KoubeiResultEntity.KoubeiEntity t : ownerCollectKoubeiAdapter.mList) {
            deleteData(t.getId(), 0, DBTypeEnum.KouBei.value());
        }
        ownerCollectKoubeiAdapter.mList.clear();
        // After the clear, mList is empty, so the recount yields 0 rows and 0 pages.
        updateUINewsForDelData(true);
        FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
        showToast("清空成功");
        UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏文章-内容删除");
        if (ownerCollectKoubeiAdapter.mList.size() == 0) {
            _handler.sendEmptyMessage(5);
        }
    }

    /**
     * 取消编辑状态
     */
    public void collectCancel() {
        if (ownerCollectKoubeiAdapter != null) {
            ownerCollectKoubeiAdapter.clearSelect();
            ownerCollectKoubeiAdapter.setShowRadio(false);
            ownerCollectKoubeiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a delete entry with action 1 and isSync 0 and hands it to updateSyncData;
     * collectDelete and collectClear follow it with syncFavoritesRequest.
     */
    private void deleteData(int id, int isHistory, int typeId) {
        FavoritesDb db = FavoritesDb.getInstance();
        FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
        faDbEntity.setTypeId(typeId);
        faDbEntity.setIsHistory(isHistory);
        faDbEntity.setContentId(id);
        faDbEntity.setAction(1);// 0：添加 1：删除
        faDbEntity.setIsSync(0);
        db.updateSyncData(faDbEntity);
    }

    private void updateUINewsForDelData(boolean isAll) {
        int rowCount = 0;
        if (isAll) {
            // For a full clear, the recount comes from the now-empty adapter list.
            rowCount = ownerCollectKoubeiAdapter.mList.size();
        } else {
            // Example: 60 total with 3 selected gives 57, and at 50 per page that is 2 pages.
            rowCount = owner_collect_article_list.totalNum - ownerCollectKoubeiAdapter.getSelectedCount();
        }
        owner_collect_article_list.totalNum = rowCount;
        owner_collect_article_list.totalPage =
                (rowCount % owner_collect_article_list.PAGE_SIZE == 0 ? rowCount / owner_collect_article_list.PAGE_SIZE : rowCount / owner_collect_article_list.PAGE_SIZE + 1);
        // With items left, the end flag is recomputed against the reduced page count; with none
        // left, only the empty text changes.
        if (ownerCollectKoubeiAdapter.mList.size() > 0) {
            if (owner_collect_article_list.page >= owner_collect_article_list.totalPage) {
                owner_collect_article_list.setIsEnd(true);
            } else {
                owner_collect_article_list.setIsEnd(false);
            }
        } else {
            owner_collect_article_list.setNoDataWords("暂无收藏");
        }
        // Leaving edit mode here means the caller needs no separate collectCancel after a delete.
        ownerCollectKoubeiAdapter.clearSelect();
        ownerCollectKoubeiAdapter.setShowRadio(false);
        ownerCollectKoubeiAdapter.notifyDataSetChanged();

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Records a page view on every visibility change, using the parameters from the last
        // render.
        addPvForMenuVisible(mPvParams);
        // The UMeng counter counts only the visible transition.
        if (isMenuVisable())
            UMengConstants.addUMengCount("v400_userCenter_collected", "个人中心-收藏-收藏口碑");
    }

    /**
     * 开始缓存下载
     *
     */
    public void newsLatestDownload(ArrayList<KoubeiResultEntity.KoubeiEntity> newsList) {

        // 判断网络是否是wifi,true=wifi环境，则开始缓存情况，重新缓存；false=移动，则停止缓存
        boolean isWifi = NetUtil.isWifi();
        // Off WiFi, any running download is stopped and nothing new is queued.
        if (isWifi) {
            // 获取下一页文章的key，放入缓存
            ArrayList<String> keylist = getLatestCacheKeyList(newsList);
            // 判断是否加载,如果正在加载，执行重新加载代码
            if (NewsUtils.isDownloading()) {
                NewsUtils.stopDownload();
                NewsUtils.startDownload(keylist);
            } else {
                NewsUtils.startDownload(keylist);
            }
        } else {
            NewsUtils.stopDownload();

        }
    }

    /**
     * 获取需要缓存的key list
     *
     * @param newsList
     * @return
     */
    public static ArrayList<String> getLatestCacheKeyList(ArrayList<KoubeiResultEntity.KoubeiEntity> newsList) {
        ArrayList<String> cacheKey = new ArrayList<String>();
        // A null list yields an empty key list rather than failing.
        if (newsList != null) {
            for (int i = 0; i < newsList.size(); i++) {
                String key = createKey(1, newsList.get(i).getId(), "");
                cacheKey.add(key);
            }
        }
        return cacheKey;
    }

    /**
     * 拼接key
     *
     * @return
     */
    public static String createKey(int type, int newsId, String updateTime) {
        // Example: type 1 and id 345 with an empty time give "1:345:0:".
        return type + ":" + newsId + ":0:" + updateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after returning from a detail screen opened by onItemClick, in case the favorite
        // changed there.
        if (requestCode == 1005) {
            owner_collect_article_list.doReload();
        }
    }
}

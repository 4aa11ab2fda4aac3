/*
 * Shows the signed-in user's received forum replies as a paged pull-to-refresh list. loadData
 * fetches the first page, possibly from cache, and fillUI copies the list view's temp buffer into
 * the adapter. Pull-down refresh reloads page one through onRefreshListData and its completion
 * callback; pull-up fetches lv.page + 1 and its completion callback appends the rows. The list
 * view's temp, page, totalPage and totalNum fields carry each fetch's result to its completion
 * handler, and a totalNum of -1 marks a failed login so those handlers skip the update. After a
 * non-empty load the reply badge counters are cleared and a page view is recorded, while a tapped
 * row opens the topic at that reply.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.ClubReplyEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerForumAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;

/**
 * 我的论坛回复
 * 
 */
public class OwnerForumFragment extends BaseFragment implements AdapterView.OnItemClickListener, AHListView.IRefeshListData
{
    View mainView;
    private OwnerForumAdapter ownerForumAdapter;
    private AHPullView owner_forum_pullview;
    private AHListView owner_forum_list;

    /**
     * Latest first-page result; it stays null until a first-page fetch returns, and fillUI and the
     * refresh completion only touch the adapter when it is set.
     */
    private ListDataResult<ClubReplyEntity> listDataResult;
    /**
     * Taken from the analytics layer and used only for page-view parameters; the request methods
     * read a separate user id from the application's user object.
     */
    private int userId = 0;
    /**
     * Becomes true only after fillUI shows a non-empty first page, so onResume records page views
     * only once data has been shown.
     */
    private boolean isLoadData = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
        // Resets the received-reply counter whenever the fragment is created.
        GexinData.iReplyRevCount = 0;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(2130903355, null);
        openThread = true;
        isShowErrorLayout = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    public void changedSkin()
    {
        // Reads view fields assigned in fillStaticUIData, so a skin change must not run before
        // that method has found the views.
        mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_forum_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        if (ownerForumAdapter != null)
        {
            ownerForumAdapter.resetDrawableAndColor();
            ownerForumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSkinChangedFragment()
    {
        changedSkin();
    }

    @Override
    protected AHErrorLayout getErrorLayout()
    {
        return mErrorLayout;
    }

    @Override
    public void fillStaticUIData()
    {
        // The error layout's tap handler retries the whole load through reLoadData.
        mErrorLayout = (AHErrorLayout) mainView.findViewById(2131363522);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reLoadData();
            }
        });
        owner_forum_pullview = (AHPullView) mainView.findViewById(R.id.owner_forum_pullview);
        owner_forum_list = (AHListView) mainView.findViewById(R.id.owner_forum_list);
        // Both views stay hidden until fillUI makes them visible once the first load has finished.
        owner_forum_pullview.setVisibility(View.GONE);
        owner_forum_list.setVisibility(View.GONE);
        ownerForumAdapter = new OwnerForumAdapter(getActivity(), this);
        owner_forum_list.setAdapter(ownerForumAdapter);
        owner_forum_list.setNoDataWords("暂无收到的论坛回复");
        owner_forum_list.showFooterView(true);
        owner_forum_list.setRefeshListListener(this, 0, owner_forum_pullview);
        owner_forum_list.setOnItemClickListener(this);
        // These bottom-bar views belong to the host activity, not to this fragment's layout, so
        // they are looked up through getActivity().
        RelativeLayout ownersub_main_bottom = (RelativeLayout)getActivity().findViewById(R.id.ownersub_main_bottom);
        TextView ownersub_main_bottom_seg = (TextView)getActivity().findViewById(R.id.ownersub_main_bottom_seg);
        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);
        // Applies the current skin once the views have been found.
        changedSkin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // addPV always sets mPvParams back to null, so after the first shown load each resume
        // records a new page view.
        if (mPvParams == null && isLoadData) {
            addPV();
        }
    }
    private void refreshMessageCount() {
        // 标记刷新时，清理总消息数
        if (GexinData.getReplyMsgCount() > 0) {
            int count = GexinData.getMsgAllCount() - GexinData.getReplyMsgCount();
            if (count < 0)
                count = 0;
            GexinData.writeMsgAllCount(count);
            GexinData.writeReplyMsgCount(0);
            Intent intent = new Intent("com.cublic.autohome.msgcount.action");
            intent.putExtra("type", "reply");
            // A detached fragment has no activity, so the broadcast is skipped, though the stored
            // counts are still updated.
            if (getActivity() != null) {
                getActivity().sendBroadcast(intent);
            }
        }
    }
    @Override
    public void loadData() throws ApiException
    {
        // The first load may read the cache but does not write to it; pull-down refresh does the
        // reverse.
        loadOwnerForumList(owner_forum_list, true, false);
    }

    @Override
    public void fillUI()
    {
        owner_forum_pullview.setVisibility(View.VISIBLE);
        owner_forum_list.setVisibility(View.VISIBLE);
        if (listDataResult != null)
        {
            // Counters are cleared and a page view is recorded only when the first page has rows.
            if (owner_forum_list.temp.size() > 0)
            {
                OwnerForumAdapter adp = (OwnerForumAdapter) owner_forum_list.adapter;
                if (adp.mList == null)
                {
                    adp.setList((ArrayList) owner_forum_list.temp);
                }
                else
                {
                    adp.mList.clear();
                    adp.mList.addAll(owner_forum_list.temp);
                    owner_forum_list.adapter.notifyDataSetChanged();
                }
                // With page 1 and totalPage 1 the list is marked as ended; with totalPage 3 paging
                // stays open.
                if (owner_forum_list.page >= owner_forum_list.totalPage)
                {
                    owner_forum_list.setIsEnd(true);
                }
                else
                {
                    owner_forum_list.setIsEnd(false);
                }
                //清空消息角标
                refreshMessageCount();
                isLoadData = true;
                addPV();
            }
        }

        else
        {
            // A null result means no first-page fetch completed, so the footer is hidden.
            owner_forum_list.showFooterView(false);
        }
        isAutoRefreshPv = true;
        owner_forum_list.doReload();
    }

    @Override
    public void beginListData(AHListView lv)
    {

    }

    @Override
    public void onRefreshListData(AHListView lv)
    {
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-论坛回复-下拉刷新");
        try {
            loadOwnerForumList(lv, false, true);
        } catch (ApiException e) {
            showException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv)
    {
        // A totalNum of -1 comes from the login-failure branch of the loaders, so no list update
        // is made.
        if (lv.totalNum != -1)
        {
            if(listDataResult!=null){
                if (lv.temp != null && lv.temp.size() > 0)
                {
                    owner_forum_list.showFooterView(true);
                    OwnerForumAdapter adp = (OwnerForumAdapter) lv.adapter;
                    if (adp.mList == null)
                    {
                        adp.setList((ArrayList) lv.temp);
                    }
                    else if (adp.mList != lv.temp)
                    {
                        adp.mList.clear();
                        adp.mList.addAll(lv.temp);
                        lv.adapter.notifyDataSetChanged();
                    }
                    if (lv.page >= lv.totalPage)
                    {
                        lv.setIsEnd(true);
                    }
                    else
                    {
                        lv.setIsEnd(false);
                    }
                    refreshMessageCount();
                    addPV();
                }else{
                    // A refresh that returns no rows switches the error layout to a different
                    // state instead of clearing the list.
                    mErrorLayout.setErrorType(3);
                }
            }
            if(isAutoRefreshPv){
                isAutoRefreshPv = false;
            }
        }
    }

    @Override
    public void onLoadMoreListData(AHListView lv)
    {
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-论坛回复-上拉加载");
        loadMoreOwnerForumList(lv);
    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv)
    {
        if (lv.totalNum != -1)
        {
            if (lv.temp != null && lv.temp.size() > 0)
            {
                OwnerForumAdapter adp = (OwnerForumAdapter) lv.adapter;
                // Appends to the adapter's existing list, so a first page must already have been
                // set.
                adp.mList.addAll(lv.temp);
                lv.adapter.notifyDataSetChanged();
                if (lv.page >= lv.totalPage)
                {
                    lv.setIsEnd(true);
                }
                else
                {
                    lv.setIsEnd(false);
                }
                addPV();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ClubReplyEntity entity = (ClubReplyEntity) ownerForumAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TopicPageActivity.class);
        TopicEntity topic = new TopicEntity();
        topic.setTopicId(entity.getTopicId());
        topic.setTitle(entity.getTopicTitle());
        topic.setBbsId(entity.getBbsId());
        topic.setBbsType(entity.getBbsType());
        // The reply id is passed as a string, together with floor and page index, so the topic
        // screen can open at this reply.
        topic.setReplyid(entity.getReplyId() + "");
        topic.setFloor(entity.getFloor());
        intent.putExtra("topicinfo", topic);
        intent.putExtra("pageindex", entity.getPageIndex());
        intent.putExtra("isfromcar", false);
        intent.putExtra("fromClubReplyList", true);
        intent.putExtra("from", 5);
        getActivity().startActivity(intent);
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-论坛回复-进论坛回复列表");
    }

    /*
     * 加载我的论坛评论回复
     */
    private void loadOwnerForumList(AHListView lv, boolean readCache, boolean addCache) throws ApiException
    {
        int userId = MyApplication.getInstance().getUser_2().getUserid();
        String auth = MyApplication.getInstance().getUser_2().getKey();
        // Each first-page load starts again from page 1 and overwrites temp, totalNum and
        // totalPage for the completion handler.
        lv.page = 1;
        listDataResult = OwnerRequestManager.getInstance().getOwnerClubReplyList(getActivity(), userId, auth, lv.page, lv.PAGE_SIZE, readCache, addCache);
        lv.temp = listDataResult.resourceList;
        lv.totalNum = listDataResult.Total;
        lv.totalPage = listDataResult.pageCount;
        // Only status codes 0, 1 and 10001 trigger handler messages; any other code leaves just
        // the fields set above.
        if (listDataResult.success == 0)
        {
            _handler.sendEmptyMessage(4);
        }
        else if (listDataResult.success == 1 || listDataResult.success == 10001)
        {
            // 登入信息错误
            refreshMessageCount();
            // Makes the completion handlers skip this result.
            lv.totalNum = -1;
            ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
            _handler.sendEmptyMessage(1);
        }
    }

    /*
     * 加载更多我的论坛评论回复
     */
    private void loadMoreOwnerForumList(AHListView lv)
    {
        try
        {
            int userId = MyApplication.getInstance().getUser_2().getUserid();
            String auth = MyApplication.getInstance().getUser_2().getKey();
            // Requests the page after the current one without reading or writing the cache;
            // lv.page itself is not advanced here.
            ListDataResult<ClubReplyEntity> result = OwnerRequestManager.getInstance().getOwnerClubReplyList(getActivity(), userId, auth, lv.page + 1, lv.PAGE_SIZE, false, false);
            lv.temp = result.resourceList;
            if (result.success == 0)
            {
                _handler.sendEmptyMessage(4);
            }
            else if (result.success == 1 || result.success == 10001)
            {
                // 登入信息错误
                lv.totalNum = -1;
                ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
                _handler.sendEmptyMessage(1);
            }
        }
        catch (ApiException e)
        {
            // A null temp makes onLoadMoreListDataComplete add nothing after a failed request.
            lv.temp = null;
            e.printStackTrace();
            showException(e);
        }
    }



    /**
     * 回复
     */
    public void publish(ClubReplyEntity entity)
    {
        Intent intent = new Intent(getActivity(), PublishTopicActivity.class);
        TopicEntity topicEntity = new TopicEntity();
        topicEntity.setBbsId(entity.getBbsId());
        topicEntity.setTopicId(entity.getTopicId());
        topicEntity.setBbsType(entity.getBbsType());
        topicEntity.setTitle(entity.getTopicTitle());
        // Passes the target reply id as a string, along with the topic and the replier's name, to
        // the composer.
        intent.putExtra("targetReplyId", entity.getReplyId() +"");
        intent.putExtra("topic", topicEntity);
        intent.putExtra("replyName", entity.getReplyName());
        intent.putExtra("from", 104);
        intent.putExtra("type", 4);
        getActivity().startActivity(intent);
        UMengConstants.addUMengCount("v400_userCenter", "个人中心-论坛回复-回复");
    }

    /**
     * Builds the parameters, ends the current page view and starts a new one with them, then
     * clears mPvParams so the onResume check fires again later.
     */
    private void addPV() {
        createPvParams(userId);
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    private void createPvParams(int userIdPv) {
        UmsParams pvParams = new UmsParams();
        // Sends the user id as a string value.
        pvParams.put("userid", String.valueOf(userIdPv), 1);
        mPvParams = pvParams;
        setPvLabel("owner_club_reply_list");
    }
}

/*
 * Shows one forum club's topics as a paged list, with sort tabs, a favorite toggle, a publish
 * button and a progress line for topic uploads. onCreate reads the club from the hosting intent,
 * and onCreateView builds the views and triggers the list's first reload. Loading runs through the
 * IRefeshListData callbacks: onRefreshListData fetches page 1 into the list's temp field and
 * onRefreshListDataComplete replaces the adapter rows, while onLoadMoreListData and
 * onLoadMoreListDataComplete fetch and append the next page the same way. The orderBy and quality
 * fields, chosen through setFilter, go into every request and into the page-view parameters that
 * addPv builds. Upload callbacks update the progress line, and a failed upload turns it into a
 * tappable link to the drafts page.
 */
package com.miravex.autohome.business.club.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.UploadJobManager;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.club.ui.adapter.TopicListAdapter;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHListView.IRefeshListData;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 论坛帖子列表
 */
public class TopicListFragment extends BaseFragment implements OnClickListener, OnItemClickListener,
	UploadJobManager.UploadListener, IRefeshListData {

    /**
     * Pull-to-refresh container that initView hands to the list together with this fragment as the
     * refresh listener.
     */
    private AHPullView pulldown;
    private AHErrorLayout errorLayout;
    private AHDrawableLeftCenterTextView mBackTextView;// 后退
    private TextView mTitleTextView;// 标题
    private RelativeLayout mBottomLayout;// 底部布局
    private ImageView mPublishImageView;// 发布按钮
    private ImageView mCollectionImageView;// 收藏按钮
    private RelativeLayout mTopBarLayout;// 顶部导航栏
    private TextView mSearchTextView;// 搜索
    /**
     * Club read from the intent extra "clubinfo"; initView and setState read its type with no null
     * check, so the fragment needs this extra to be present.
     */
    private ClubEntity clubinfo;
    /**
     * Filter options that loadData reads from the "seriesclubfilter" config, with a
     * quality-feedback entry added at the end; setFilter uses a tab index to pick an entry, so
     * btn_quality's index 3 reaches that added entry only when the config supplies exactly three
     * options.
     */
    private ArrayList<ChooseEntity> list;
    private AHListView topicView;// 帖子列表
    /**
     * Source flag from the intent extra "M_FROM_TOPICLIST_KEY", -1 when absent; only the value 1
     * turns on the favorite icon state in fillUI and the back event in onDestroyView.
     */
    private int m_from = -1;
    private TopicListAdapter adapter;
    /**
     * Rows handed to the adapter; fillUI does not touch it, and onRefreshListDataComplete checks
     * its size to choose the load-error state when no page arrived.
     */
    private List<TopicEntity> topicList = new ArrayList<TopicEntity>();
    private View headerLayout, bottomFooter;
    private TextView mTotalCountTextView;
    private TextView mProgressTextView;
    private MyHandler myHandler;
    private TextView btnJinghua, btnNew, btnReply, btnQuality;
    /**
     * Sort key sent with every topic request; setFilter replaces it with the chosen entry's sid,
     * and createPvParams maps it to a rank label.
     */
    private String orderBy = "replyDate";
    /**
     * Zero means no club; fillUI, isClubExist, onClickAddStore and the history write in
     * onRefreshListDataComplete act only when it is positive.
     */
    private int mClubId = 0;
    private View mainView;
    /**
     * Request code used when the login page is opened from the publish button; an OK result then
     * opens the publish page under PUBLISH_RESULT.
     */
    private final static int PUBLISH_REQUEST = 1237;// 登陆与发帖标识
    private final static int PUBLISH_RESULT = 1238;
    /**
     * Read before each favorite sync request; while it is false, every toggle starts a sync.
     */
    private boolean isSyncing = false;
    /**
     * Last tab picked among reply (0), new (1) and essence (2); the quality tab leaves it
     * unchanged, and setMenuVisibility logs the last-reply event only while it is 0.
     */
    private int umengType = 0;
    private int userId = 0;
    /**
     * "1" only while the quality-feedback filter is active, otherwise "0"; it is sent with each
     * request and decides which page-view builder addPv uses.
     */
    private String quality = "0";
    private String mClubTitle = "";

    /**
     * Runs before any view exists, so the title is worked out here and initView just sets it;
     * without a club extra the id stays 0 and the club-only actions are disabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	userId = UmsAnalytics.getUserId();
	clubinfo = (ClubEntity) getActivity().getIntent().getSerializableExtra("clubinfo");
	m_from = getActivity().getIntent().getIntExtra("M_FROM_TOPICLIST_KEY", -1);
	if (clubinfo != null) {
	    mClubId = clubinfo.getBbsId();
	    String bbsName = clubinfo.getBbsName();
	    // Example: a club named "X" gets the title "X论坛", and a name that already ends in 论坛 is
	    // kept as it is.
	    mClubTitle = generateBbsName(bbsName);
	} else {
	    mClubId = 0;
	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Registers for upload callbacks; onDestroyView removes the registration, so the progress
	// views are not touched after the view is gone.
	UploadJobManager.getInstance().OnReceive(this);
	mainView = inflater.inflate(R.layout.activity_topic_list, null);
	// Resets the sort on each new view so it matches tab 0, which initView highlights through
	// setState(0).
	orderBy = "replyDate";
	// The views must exist before the next line, because onSkinChangedFragment colors
	// headerLayout, mBottomLayout and bottomFooter.
	initView();
	onSkinChangedFragment();
	openThread = true;
	return mainView;
    }

    /**
     * Looks up and wires the header, bottom bar, tabs, error layout and list, then starts the
     * first load with doReload as its last step, after the adapter and listener are in place.
     */
    private void initView() {
	mTopBarLayout = (RelativeLayout) mainView.findViewById(R.id.top_bar_layout);
	mBackTextView = (AHDrawableLeftCenterTextView) mainView.findViewById(R.id.left_layout);
	mBackTextView.setOnClickListener(this);
	mTitleTextView = (TextView) mainView.findViewById(R.id.title);
	mSearchTextView = (TextView) mainView.findViewById(R.id.right_search);
	mSearchTextView.setOnClickListener(this);
	mSearchTextView.setBackgroundResource(R.drawable.search_topic_selector);
	mBottomLayout = (RelativeLayout) mainView.findViewById(R.id.bottom_layout);
	mPublishImageView = (ImageView) mainView.findViewById(R.id.img_publish);
	mPublishImageView.setOnClickListener(this);
	mCollectionImageView = (ImageView) mainView.findViewById(R.id.img_add_to_store);
	mCollectionImageView.setOnClickListener(this);

	mTitleTextView.setText(mClubTitle);
	bottomFooter = LayoutInflater.from(getActivity()).inflate(R.layout.loading_footer, null);
	mTotalCountTextView = (TextView) mainView.findViewById(R.id.tv_localpost_title);
	mProgressTextView = (TextView) mainView.findViewById(R.id.tv_progress);
	myHandler = new MyHandler();
	btnJinghua = (TextView) mainView.findViewById(R.id.btn_jing);
	btnNew = (TextView) mainView.findViewById(R.id.btn_new);
	btnReply = (TextView) mainView.findViewById(R.id.btn_reply);
	btnQuality = (TextView) mainView.findViewById(R.id.btn_quality);
	// Only clubs of type "c" keep the fourth quality tab; setState uses the same test to choose
	// the three-tab or four-tab styles.
	if (!clubinfo.getBbsType().equals("c")) {
	    btnQuality.setVisibility(View.GONE);
	}
	errorLayout = (AHErrorLayout) mainView.findViewById(R.id.no_data_layout);
	errorLayout.setNoDataContent("暂无内容");
	errorLayout.setErrorType(2);
	headerLayout = mainView.findViewById(R.id.recomtag_layout);
	// A tap on the error layout (id no_data_layout) reaches onClick, which reloads the list.
	errorLayout.setOnLayoutClickListener(this);
	btnJinghua.setOnClickListener(this);
	btnNew.setOnClickListener(this);
	btnReply.setOnClickListener(this);
	btnQuality.setOnClickListener(this);
	setState(0);

	// 帖子列表
	topicView = (AHListView) mainView.findViewById(R.id.club_topics_list);
	topicView.setOnItemClickListener(this);
	adapter = new TopicListAdapter(getActivity());
	// The adapter gets topicList as its row list; refresh and load-more later change the rows
	// through the adapter's mList.
	adapter.setList((ArrayList) topicList);
	pulldown = (AHPullView) mainView.findViewById(R.id.pulldown_topic_view);
	// Makes this fragment the data callback for the list, so doReload and scrolling call back into
	// the four load methods below.
	topicView.setRefeshListListener(this, 0, pulldown);

	topicView.showFooterView(false);
	// temp carries each fetched page from a load callback to its complete callback; clearing it
	// here means no stale page is shown on the first completion.
	topicView.temp = null;
	topicView.showFooterView(false);
	topicView.setAdapter(this.adapter);
	topicView.doReload();
    }

    /**
     * The tab highlight changes even before loadData has filled list; the sort changes and the
     * reload happens only when index is a valid position in list. Example: an entry of type "3"
     * sets orderBy to its sid, quality to "0", and switches the adapter to publish-time display
     * before the reload.
     */
    public void setFilter(int index) {
	setState(index);
	if (list != null && index >= 0 && index < list.size()) {
	    ChooseEntity entity = list.get(index);
	    orderBy = entity.getSid();
	    String type = entity.getType();
	    if (("1").equals(type)) {// 最后回复
		quality = "0";
		adapter.setIsOrderByPubTime(false);
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-最后回复");
	    } else if (("2").equals(type)) {// 精华帖
		quality = "0";
		adapter.setIsOrderByPubTime(false);
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-精华帖");
	    } else if (("3").equals(type)) {// 最新发表
		quality = "0";
		adapter.setIsOrderByPubTime(true);
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-最新发表");
	    } else if (("4").equals(type)) {// 质量反馈
		adapter.setIsOrderByPubTime(false);
		quality = "1";
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-质量反馈");
	    }
	    topicView.doReload();
	}
    }

    /**
     * Gives the chosen tab the selected color and a pressed background and resets the others; for
     * non-"c" clubs an index outside 0 to 2 leaves the styles unchanged.
     */
    public void setState(int index) {
	if (clubinfo.getBbsType().equals("c")) {
	    setStateForBrand(index);
	} else {
	    switch (index) {
	    case 0:
		btnReply.setTextColor(getResources().getColor(R.color.header_tab_selected));
		btnNew.setTextColor(getResources().getColor(R.color.header_content));
		btnJinghua.setTextColor(getResources().getColor(R.color.header_content));

		btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_press);
		btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_nomal);
		btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_right_normal);
		break;
	    case 1:
		btnReply.setTextColor(getResources().getColor(R.color.header_content));
		btnNew.setTextColor(getResources().getColor(R.color.header_tab_selected));
		btnJinghua.setTextColor(getResources().getColor(R.color.header_content));

		btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_normal);
		btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_press);
		btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_right_normal);
		break;
	    case 2:
		btnReply.setTextColor(getResources().getColor(R.color.header_content));
		btnNew.setTextColor(getResources().getColor(R.color.header_content));
		btnJinghua.setTextColor(getResources().getColor(R.color.header_tab_selected));

		btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_normal);
		btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_nomal);
		btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_right_press);
		break;
	    }
	}
    }

    /**
     * Four-tab form used for type "c" clubs: one left, two middle and one right background, where
     * index 3 selects the quality tab.
     */
    public void setStateForBrand(int index) {
	switch (index) {
	case 0:
	    btnReply.setTextColor(getResources().getColor(R.color.header_tab_selected));
	    btnNew.setTextColor(getResources().getColor(R.color.header_content));
	    btnJinghua.setTextColor(getResources().getColor(R.color.header_content));
	    btnQuality.setTextColor(getResources().getColor(R.color.header_content));

	    btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_press);
	    btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_bright);
	    btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_mid_bright);
	    btnQuality.setBackgroundResource(R.drawable.btn_clubtab_right_normal);
	    break;
	case 1:
	    btnReply.setTextColor(getResources().getColor(R.color.header_content));
	    btnNew.setTextColor(getResources().getColor(R.color.header_tab_selected));
	    btnJinghua.setTextColor(getResources().getColor(R.color.header_content));
	    btnQuality.setTextColor(getResources().getColor(R.color.header_content));

	    btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_normal);
	    btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_press);
	    btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_mid_bright);
	    btnQuality.setBackgroundResource(R.drawable.btn_clubtab_right_normal);
	    break;
	case 2:
	    btnReply.setTextColor(getResources().getColor(R.color.header_content));
	    btnNew.setTextColor(getResources().getColor(R.color.header_content));
	    btnJinghua.setTextColor(getResources().getColor(R.color.header_tab_selected));
	    btnQuality.setTextColor(getResources().getColor(R.color.header_content));

	    btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_normal);
	    btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_nomal);
	    btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_mid_press);
	    btnQuality.setBackgroundResource(R.drawable.btn_clubtab_right_normal);
	    break;
	case 3:
	    btnReply.setTextColor(getResources().getColor(R.color.header_content));
	    btnNew.setTextColor(getResources().getColor(R.color.header_content));
	    btnJinghua.setTextColor(getResources().getColor(R.color.header_content));
	    btnQuality.setTextColor(getResources().getColor(R.color.header_tab_selected));

	    btnReply.setBackgroundResource(R.drawable.btn_clubtab_left_normal);
	    btnNew.setBackgroundResource(R.drawable.btn_clubtab_mid_nomal);
	    btnJinghua.setBackgroundResource(R.drawable.btn_clubtab_mid_bright);
	    btnQuality.setBackgroundResource(R.drawable.btn_clubtab_right_press);
	    break;
	}
    }

    /**
     * 论坛是否存在
     */
    private boolean isClubExist() {
	// setMenuVisibility uses this to hide the bottom bar when no club is loaded.
	return (clubinfo != null && mClubId > 0);
    }

    @Override
    public void loadData() throws ApiException {

	try {
	    // If getConfig throws, or returns null so that the add below throws, the catch shows the
	    // error and setFilter later only updates highlights.
	    list = AppConfigDb.getInstance().getConfig("seriesclubfilter", 1);
	    ChooseEntity zhiliang = new ChooseEntity();
	    zhiliang.setName("质量反馈");
	    zhiliang.setType("4");
	    zhiliang.setSid("quality");
	    list.add(zhiliang);
	} catch (Exception e) {
	    e.printStackTrace();
	    showException(e);
	}
    }

    /**
     * Dismisses the loading state; with a club and m_from 1, the favorite icon shows whether the
     * local favorites store already holds this club, and without a club the bottom publish and
     * favorite bar is hidden.
     */
    @Override
    public void fillUI() {
	if (errorLayout.isLoading()) {
	    errorLayout.dismiss();
	}
	if (clubinfo != null && mClubId > 0) {
	    FavoritesDb db = FavoritesDb.getInstance();
	    if (m_from == 1) {
		if (db.isExist(clubinfo.getBbsId(), DBTypeEnum.Club.value())) {
		    mCollectionImageView.setImageResource(R.drawable.icon_favor_selector);
		} else {
		    mCollectionImageView.setImageResource(R.drawable.icon_favor);
		}

	    }
	} else {
	    mBottomLayout.setVisibility(View.GONE);
	}
    }

    /**
     * Example: a total of 120 gives "共120帖".
     */
    private String generateTotalInfo(int total) {
	StringBuffer sBuffer = new StringBuffer();
	sBuffer.append("共").append(total).append("帖");
	return sBuffer.toString();
    }

    /**
     * Applies the current skin colors to the page parts; onCreateView calls it after initView
     * because it needs the views already looked up.
     */
    @Override
    public void onSkinChangedFragment() {
	mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	headerLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
	mBottomLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
	bottomFooter.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
	mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));
	mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
	mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
    }
    
    @Override
    public void onDestroyView() {
	super.onDestroyView();
	UploadJobManager.getInstance().removeReceive(this);
	if (m_from == 1)
	    UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-返回");
    }
    /**
     * An OK result from the login page opens the publish page; an OK publish result with
     * publishResult -1 shows the draft message; resultCode 100, whatever the request code, removes
     * the returned topic from the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (requestCode == PUBLISH_REQUEST && resultCode == Activity.RESULT_OK) {
	    Intent intent = new Intent();
	    // SINGLE_TOP reuses a publish page that is already on top of the stack instead of stacking
	    // a second one.
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.putExtra("club", clubinfo);
	    intent.setClass(getActivity(), PublishTopicActivity.class);
	    intent.putExtra("type", 1);
	    startActivityForResult(intent, PUBLISH_RESULT);
	} else if (requestCode == PUBLISH_RESULT && resultCode == Activity.RESULT_OK) {
	    if (data != null) {
		int ret = data.getIntExtra("publishResult", 0);
		if (ret == -1) { // 发帖出错，保存草稿
		    saveDraftMsg();
		}
	    }
	}  else if (resultCode == 100) {
	    // Example: a topicId of 42 removes every loaded row whose topic id is 42, then redraws the
	    // list.
	    int id = data.getIntExtra("topicId", -1);

	    ArrayListAdapter adp = (ArrayListAdapter) topicView.adapter;
	    ArrayList<TopicEntity> topicList = (ArrayList<TopicEntity>) adp.mList;
	    // Removing through the iterator avoids the ConcurrentModificationException that removing
	    // inside a for-each loop would cause.
	    Iterator<TopicEntity> iterator = topicList.iterator();
	    while (iterator.hasNext()) {
		TopicEntity entity = iterator.next();
		if (entity.getTopicId() == id) {
		    iterator.remove();
		}
	    }
	    adp.notifyDataSetChanged();

	    return;
	}
    }
 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Intent intent = new Intent();
	if (parent.getId() == R.id.club_topics_list) {
	    // Uses the row id rather than the position and acts only when that id is an index from 0
	    // to count-1 in the adapter.
	    if ((id < adapter.getCount()) && (adapter.getCount() > 0) && (id > -1)) {
		TopicEntity topic = (TopicEntity) adapter.getItem(Integer.parseInt(id + ""));
		// 是否已读
		topic.setHaveRead(true);
		// The row is marked read and redrawn before the page opens, so the read style is already
		// shown on return.
		this.adapter.notifyDataSetChanged();
		intent.setClass(getActivity(), TopicPageActivity.class);
		intent.putExtra("topicinfo", topic);
		intent.putExtra("isfromcar", false);
		intent.putExtra(TopicPageFragment.TOPIC_TYPE, topic.getIsask());
		intent.putExtra("from", 2);
		// A topic whose isopuptopic is 1 gets the IS_TOP_FOCUS and _TYPE extras as well.
		if (1 == topic.getIsopuptopic()) {
		    intent.putExtra("IS_TOP_FOCUS", true);
		    intent.putExtra("_TYPE", 3);
		}
		// Results from this page come back through onActivityResult, where resultCode 100 removes
		// the topic.
		startActivityForResult(intent, 1);
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-帖子标题点击");
	    }
	}
    }


    
    @Override
    public void onClick(View v){
        int id = v.getId();
        // Tab ids map to filter indexes reply 0, new 1, essence 2 and quality 3; only the first
        // three record umengType.
        switch (id) {
        case R.id.left_layout:
            getActivity().finish();
            break;
        case R.id.right_search:
            // Search is limited to this club, using the same suffixed name that the title shows.
            SearchActivity.invoke(3, getActivity(), false, generateBbsName(clubinfo.getBbsName()), clubinfo.getBbsId(), true);
            UMengConstants.addUMengCount("v400_club", "论坛-搜索");
            break;
        case R.id.img_publish:
            onClickPublish();
            break;
        case R.id.img_add_to_store:
            onClickAddStore();
            break;
        case R.id.no_data_layout:
            topicView.doReload();
            break;
        case R.id.btn_reply:
            setFilter(0);
            umengType = 0;
            break;
        case R.id.btn_new:
            setFilter(1);
            umengType = 1;
            break;
        case R.id.btn_jing:
            umengType = 2;
            setFilter(2);
            break;
        case R.id.btn_quality:
            setFilter(3);
            break;
        default:
            break;
        }
    }
    
    /**
     * text must not be null; the suffix is added only when it is missing, so calling this again
     * does not add it twice.
     */
    private String generateBbsName(String text) {
	if (!text.endsWith("论坛")) {
	    return text + "论坛";
	} else {
	    return text;
	}
    }
    @Override
    public void beginListData(AHListView lv) {


    }

    /**
     * Replaces the rows with the fetched page, sets the end state from page and totalPage, scrolls
     * to the top and shows the empty state when the page has no rows. Example: totalNum 120 gives
     * totalPage 3, and page 1 is less than 3, so the list is not marked as ended.
     */
    @Override
    public void onRefreshListDataComplete(AHListView lv) {
	if (lv.temp != null && lv.temp.size() >= 0) {

	    ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
	    adp.mList.clear();
	    adp.mList.addAll(lv.temp);
	    ((ArrayListAdapter) lv.adapter).notifyDataSetChanged();
	    if (lv.page >= lv.totalPage) {
		lv.setIsEnd(true);
		lv.showFooterView(true);
		if ((mProgressTextView == null) && bottomFooter != null
		    && bottomFooter.getParent() == null) {
		    lv.removeFooterView(bottomFooter);
		    lv.addFooterView(bottomFooter, null, false);
		}

	    } else {
		lv.setIsEnd(false);
		lv.showFooterView(true);
		if ((mProgressTextView == null) && bottomFooter != null) {
		    lv.removeFooterView(bottomFooter);
		}
	    }
	    lv.setSelectionFromTop(0, 0);
	    if (lv.temp.size() == 0) {
		errorLayout.setErrorType(3);
	    } else {
		errorLayout.dismiss();
	    }
	    // 50 is the page size sent with each request, so fewer than 50 rows means everything fits
	    // on one page and the load-more footer is hidden.
	    if (adp.mList.size() < 50){
		lv.showFooterView(false);
	    }
	    if (mTotalCountTextView != null) {
		mTotalCountTextView.setText(generateTotalInfo(lv.totalNum));
	    }
	} else if (lv.temp != null && lv.temp.size() == 0) {
	    lv.showFooterView(false);
	    errorLayout.setErrorType(3);
	} else if (lv.temp == null && topicList.size() == 0) {
	    lv.showFooterView(false);
	    errorLayout.setErrorType(1);
	}
	// Each completed refresh for a loaded club writes a favorites record with isHistory 1, action
	// 0 and the club as Gson JSON.
	if (mClubId > 0) {
	    FavoritesDb db = FavoritesDb.getInstance();
	    FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
	    fadbEntity.setTypeId(DBTypeEnum.Club.value());
	    fadbEntity.setAction(0);
	    fadbEntity.setContentId(clubinfo.getBbsId());
	    fadbEntity.setIsHistory(1);
	    fadbEntity.setIsSync(0);
	    Club club = new Club();
	    club.setId(clubinfo.getBbsId());
	    club.setName(clubinfo.getBbsName());
	    club.setBbstype(clubinfo.getBbsType());
	    Gson gson = new Gson();
	    fadbEntity.setContent(gson.toJson(club));
	    db.insert(fadbEntity);
	}

    }

    /**
     * Asks for the page after topicView.page, 50 rows at a time, with the current sort and
     * quality, and leaves the rows in lv.temp for onLoadMoreListDataComplete to append. On failure
     * temp is set to null, so the complete callback adds nothing.
     */
    @Override
    public void onLoadMoreListData(AHListView lv) {
	if (lv == null || lv.adapter == null) {
	    return;
	}
	ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();
	try {
	    ret = ClubRequestManager.getInstance().getTopicList(getActivity(), null,
		false, false, clubinfo.getBbsType(), String.valueOf(clubinfo.getBbsId()), "0",
		String.valueOf(topicView.page + 1), String.valueOf(50),
		orderBy, quality);

	    lv.temp = ret.resourceList;
	    lv.totalNum = ret.Total;
	    // Rounds up: a Total of 101 gives 101 / 50 + 1 = 3 pages, while a Total of 100 gives
	    // exactly 2.
	    lv.totalPage = ret.Total % 50 == 0 ? ret.Total / 50 : ret.Total / 50 + 1;
	    // 统计问答帖
	    if (ret.isHasAskTopic()) {
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-问答帖");
	    }

	    // The page-view is restarted after each successful fetch, so the reported sort matches the
	    // data just loaded.
	    addPv();
	} catch (Exception e) {
	    lv.temp = null;
	    showException(e);
	    e.printStackTrace();
	}
    }

    /**
     * Appends the fetched page and then clears temp, so a later call cannot add the same rows
     * twice; the end state follows the same page and totalPage test as a refresh.
     */
    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
	try {
	    if (lv.temp != null && lv.temp.size() > 0) {
		ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
		adp.mList.addAll(lv.temp);
		((ArrayListAdapter) lv.adapter).notifyDataSetChanged();
		lv.temp.clear();
		if (lv.page >= lv.totalPage) {
		    lv.setIsEnd(true);
		    lv.showFooterView(true);
		    if ((mProgressTextView == null)
			&& bottomFooter != null
			&& bottomFooter.getParent() == null) {
			lv.removeFooterView(bottomFooter);
			lv.addFooterView(bottomFooter, null, false);
		    }

		} else {
		    lv.setIsEnd(false);
		    lv.showFooterView(true);
		    if ((mProgressTextView == null) && bottomFooter != null) {
			lv.removeFooterView(bottomFooter);
		    }
		}
	    }

	} catch (Exception e) {
	    showException(e);
	    e.printStackTrace();
	}
    }

    @Override
    public void onNotifyList() {

    }

    @Override
    public void onRefreshListData(AHListView lv) {
	if (lv == null || lv.adapter == null) {
	    return;
	}

	ListDataResult<TopicEntity> ret = new ListDataResult<TopicEntity>();
	// Resets the page before the request; the request reads topicView.page, the only list this
	// fragment registers with, so it asks for page 1.
	lv.page = 1;
	try {
	    ret = ClubRequestManager.getInstance().getTopicList(getActivity(), null,
		false, false, clubinfo.getBbsType(), clubinfo.getBbsId() + "", "0",
		topicView.page + "", 50 + "", orderBy, quality);

	    lv.temp = ret.resourceList;
	    mClubId = ret.pageCount;
	    clubinfo.setBbsId(mClubId);
	    myHandler.sendEmptyMessage(6);
	    // 统计问答帖
	    if (ret.isHasAskTopic()) {
		UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-问答帖");
	    }
	    addPv();
	} catch (Exception e) {
	    ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
	    if (adp.mList != null && adp.mList.size() <= 0) {
		myHandler.sendEmptyMessage(5);
	    }
	    // A null temp makes onRefreshListDataComplete show the load-error state when no rows are
	    // loaded.
	    lv.temp = null;
	    showException(e);

	    e.printStackTrace();
	}
	// The totals are set after the try block, so they run on the success path and the failure path
	// alike.
	lv.totalNum = ret.Total;
	lv.totalPage = ret.Total % 50 == 0 ? ret.Total / 50 : ret.Total / 50 + 1;
    }

    public class MyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    default:
		break;
	    }
	}
    }

    /**
     * 统计信息
     */
    private void addPv() {
        endPv();

	if (clubinfo != null) {
	    if ("1".equals(quality)) {
		createPvParamsForQuality(userId, clubinfo.getBbsId(), clubinfo.getBbsType());
	    } else {
		createPvParams(userId, orderBy, clubinfo.getBbsId(), clubinfo.getBbsType());
	    }
	    endCurrentDataBeginPv(mPvParams);
	}

    }

    private void createPvParams(int userId, String orderBy, int clubId, String clubType) {
	// Lowercasing with a fixed locale lets "replyDate" match "replydate"; a key outside the three
	// known ones keeps its lowercased value and the label set earlier.
	String rankOrder = orderBy.toLowerCase(Locale.CHINA);
	if (rankOrder.equals("jing")) {
	    rankOrder = "jinglist";
	    setPvLabel("club_topic_list_quinteness_topic_list");
	} else if (rankOrder.equals("replydate")) {
	    rankOrder = "replydate";
	    setPvLabel("club_topic_list_lastest_reply");
	} else if (rankOrder.equals("postdate")) {
	    // Example: orderBy "postDate" is lowercased to "postdate", reported as "postDate" with the
	    // newest-publish label.
	    rankOrder = "postDate";
	    setPvLabel("club_topic_list_newest_publish");
	}
	UmsParams params = new UmsParams();
	params.put("userid", String.valueOf(userId), 1);
	params.put("o_rankOrder", rankOrder, 2);
	params.put("clubId", String.valueOf(clubId), 3);
	params.put("clubType", clubType, 4);
	mPvParams = params;
    }

    /**
     * Leaves out the rank order, so clubId and clubType take parameter positions 2 and 3 here
     * instead of 3 and 4.
     */
    private void createPvParamsForQuality(int userId, int clubId, String clubType) {
	UmsParams params = new UmsParams();
	setPvLabel("club_topic_list_feedback");
	params.put("userid", String.valueOf(userId), 1);
	params.put("clubId", String.valueOf(clubId), 2);
	params.put("clubType", clubType, 3);
	mPvParams = params;
    }

    /**
     * [发帖] 点击 "发帖" 按钮的相关处理， 依次处理登陆、绑定、发帖的流程
     * 
     */
    public void onClickPublish() {
	boolean isLogin = MyApplication.getInstance().getIsLogin();
	if (!isLogin) {
	    Intent intent = new Intent();
	    intent.putExtra("pageTo", 1);
	    intent.setClass(getActivity(), OwnerSubActivity.class);
	    startActivityForResult(intent, PUBLISH_REQUEST);
	    UMengConstants.addUMengCount("v400_other_login_register", "登陆注册来源-论坛列表页-发帖");
	} else {
	    boolean phoneAuth = MyApplication.getInstance().getPhoneAuth();
	    if (phoneAuth) {
		Intent intent = new Intent();
		intent.putExtra("club", clubinfo);
		intent.putExtra("type", 1);
		intent.putExtra("from", 105);
		if (getActivity() != null) {
		    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    intent.setClass(getActivity(), PublishTopicActivity.class);
		    startActivityForResult(intent, PUBLISH_RESULT);
		}
	    } else {
		Intent currentlIntent = new Intent();
		if (getActivity() != null) {
		    currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    currentlIntent.setClass(getActivity(), OwnerSubActivity.class);
		    currentlIntent.putExtra("pageTo", 7);
		    getActivity().startActivity(currentlIntent);
		}
	    }
	}
	UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-发帖");
    }

    /**
     * [收藏操作]
     */
    public boolean onClickAddStore() {
        if (clubinfo != null && mClubId > 0) {
            FavoritesDb db = FavoritesDb.getInstance();
            if (!db.isExist(clubinfo.getBbsId(), DBTypeEnum.Club.value())) {
                UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-收藏");
                FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
                fadbEntity.setTypeId(DBTypeEnum.Club.value());
                fadbEntity.setAction(0);
                fadbEntity.setContentId(clubinfo.getBbsId());
                fadbEntity.setIsHistory(0);
                fadbEntity.setIsSync(0);
                Club club = new Club();
                club.setId(clubinfo.getBbsId());
                club.setName(clubinfo.getBbsName());
                club.setBbstype(clubinfo.getBbsType());
                Gson gson = new Gson();
                fadbEntity.setContent(gson.toJson(club));
                db.insert(fadbEntity);
                if (!isSyncing) {
                    FavoritiesRequestManager syncRequestManager = FavoritiesRequestManager.getInstance();
                    syncRequestManager.syncFavoritesRequest(myHandler);
                }
                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                mCollectionImageView.setImageResource(R.drawable.icon_favor_selector);
                return true;

            } else {
                UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-取消收藏");
                FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
                fadbEntity.setAction(1);
                fadbEntity.setContentId(clubinfo.getBbsId());
                fadbEntity.setTypeId(DBTypeEnum.Club.value());
                db.updateSyncData(fadbEntity);
                if (!isSyncing) {
                    FavoritiesRequestManager syncRequestManager = FavoritiesRequestManager.getInstance();
                    syncRequestManager.syncFavoritesRequest(myHandler);
                }
                Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();
                mCollectionImageView.setImageResource(R.drawable.icon_favor);
                return false;
            }
        } else {
            Toast.makeText(getActivity(), "数据未加载完,操作失败。", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    /**
     * On becoming visible, logs an event that depends on the argument "from", which must be
     * present whenever arguments are set, then restarts the page-view; the bottom bar is hidden
     * whenever no club is loaded or the fragment is not visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
	super.setMenuVisibility(menuVisible);
	if (menuVisible) {
	    Bundle bundle = getArguments();
	    if (bundle != null && bundle.getString("from").equals("TopicListActivity")) {
		if (umengType == 0) {
		    UMengConstants.addUMengCount("v400_club_topicList", "论坛-帖子列表页-最后回复");
		}
	    } else {
		// 找车 - 车系页 - 论坛
		UMengConstants.addUMengCount("v400_car_series", "找车-车系页-论坛");
	    }
	    addPv();
	}
	if (!isClubExist() || !menuVisible) {
	    mBottomLayout.setVisibility(View.GONE);
	}
    }

    @Override
    public void onBackReplyJson(String json) {

    }

    /**
     * Swaps the total count for the progress line and disables the line, so only the failure state
     * that saveDraftMsg sets up can be tapped.
     */
    @Override
    public void onUploadStart(String draftId, int topicId) {
	if (mProgressTextView != null) {
	    if (mTotalCountTextView != null) {
		mTotalCountTextView.setVisibility(View.INVISIBLE);
	    }
	    mProgressTextView.setText("正在发送 0%");
	    mProgressTextView.setVisibility(View.VISIBLE);
	    mProgressTextView.setEnabled(false);
	}
    }

    @Override
    public void onUploading(String draftId, String percent) {
	if (mProgressTextView != null) {
	    mProgressTextView.setText("正在发送 " + percent);
	}
    }

    @Override
    public void onUploadFinish(String draftId, int topicid, boolean success) {
	if (mProgressTextView != null) {
	    if (success) {
		mProgressTextView.setText("发送成功");

		Handler progressTextView = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
			if (mTotalCountTextView != null) {
			    mTotalCountTextView.setVisibility(View.VISIBLE);
			}
			mProgressTextView.setVisibility(View.INVISIBLE);
		    }
		};

		progressTextView.sendEmptyMessageDelayed(1, 1500);

	    } else {
		saveDraftMsg();
	    }
	}
	if(DataCache.isAction == 0){
	    DataCache.isAction = -1;
	}

    }

    /**
     * Expects both mProgressTextView and mTotalCountTextView to be set; it shows the progress line
     * if it is hidden and underlines characters 9 to 12, 草稿箱, in the skin's textcolor02.
     */
    private void saveDraftMsg() {
	if (mProgressTextView.getVisibility() != (View.VISIBLE)) {
	    mProgressTextView.setVisibility(View.VISIBLE);
	    mTotalCountTextView.setVisibility(View.INVISIBLE);
	}

	SpannableStringBuilder ssb = new SpannableStringBuilder("发送失败，已保存至草稿箱");
	ssb.setSpan(new UnderlineSpan(), 9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// 加前景
	ssb.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(getActivity(), "textcolor02")),
	    9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	mProgressTextView.setText(ssb);
	// Enabled again here, after onUploadStart disabled it, so that a tap opens OwnerSubActivity
	// with pageTo 19 and brings back the total count.
	mProgressTextView.setEnabled(true);
	mProgressTextView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
		intent.putExtra("pageTo", 19);
		startActivity(intent);
		if (mTotalCountTextView != null) {
		    mTotalCountTextView.setVisibility(View.VISIBLE);
		}
		mProgressTextView.setVisibility(View.INVISIBLE);
	    }
	});
    }

    @Override
    public void onDestroy() {
	// Drops the page-view parameters that createPvParams and createPvParamsForQuality last stored.
	mPvParams = null;
	super.onDestroy();
    }
}

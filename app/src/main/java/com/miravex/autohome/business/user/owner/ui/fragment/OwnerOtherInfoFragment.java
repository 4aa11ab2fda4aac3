/*
 * Shows a user's home page: a header with avatar, points, region, car, medals and friend and
 * message buttons, above one list that switches between that user's posts and reviews. onCreate
 * takes the viewer's id and the viewed id (tId) from the logged-in user and the intent.
 * fillStaticUIData binds the views. loadData fetches the user info with the first page of posts
 * and reviews, and fillUI then applies it to the header and list and reports a page view. More
 * posts come in through the AHListView load-more callbacks. Friend changes run on worker threads
 * and return through the handler, which keeps friendFlag and the loaded entity in step.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.KoubeiAdapter;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerPostsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDownToast;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * @功能: TA的主页
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor"})
public class OwnerOtherInfoFragment extends BaseFragment implements android.view.View.OnClickListener,
        AdapterView.OnItemClickListener, AHListView.IRefeshListData {

    // Views below are bound in fillStaticUIData, most of them from the list header layout, so
    // every method that touches them needs that method to have run first.
    private AHPullView owner_otherinfo_pullview;
    private AHListView owner_otherinfo_list;
    private RemoteImageView user_pic;
    private TextView username;
    private ImageView auth;
    private TextView point;
    private TextView jiayoujuan;
    private TextView from;
    private TextView regtime;
    private TextView car;
    private RelativeLayout owner_other;
    private LinearLayout user_info_sendmsg_ll;
    private ImageView deal_fri_img;
    private TextView deal_fri_realation;
    private LinearLayout owner_other_info_ll;
    private TextView xunzhang_count;
    private HorizontalScrollView xunzhang;
    private AHErrorLayout loadingLayout;

    private RelativeLayout owner_otherinfo_top;
    private LinearLayout user_info_ll;
    private LinearLayout deal_fri_realation_ll;
    private TextView userinfo_sendmsg_tv;

    // Both lists start empty rather than null, so the size checks in the tab clicks and in
    // fillUIForTA work even when loadData returned no user info. Both are replaced by the lists
    // inside the loaded entity.
    private ListDataResult<TopicEntity> dataList = new ListDataResult<TopicEntity>();
    private ListDataResult<KoubeiResultEntity.KoubeiEntity> koubeiList = new ListDataResult<KoubeiResultEntity.KoubeiEntity>();
    private LinearLayout userinfo_list_lay;
    private OwnerPostsAdapter postsAdapter;
    private KoubeiAdapter koubeiAdapter;
    private LinearLayout topic_ll;
    private LinearLayout koubei_ll;
    private View topic_img;
    private View koubei_img;
    private View userinfo_line1, userinfo_line2;
    private TextView owner_otherinfo_topic, owner_otherinfo_koubei;

    // isMine selects the own-page variant, which shows the stamp count. isAuthor only chooses the
    // official avatar when no picture is loaded.
    private boolean isMine, isAuthor;
    private boolean isLogin;
    // userId is always the logged-in user's id, and tId is the user whose page is shown. Both go
    // to every getUserInfo call.
    private int userId;
    private int tId;
    private UserInfo otherInfoEntity;
    private View mainView;
    private View otherinfo_header;
    // Analytics user id read in onCreate. It is the viewer's id and is sent as the userid
    // page-view parameter.
    private int userIdPv = 0;
    // Set by fillUI once data has been applied. The friend and message clicks and the resume
    // page-view report do nothing until it is true.
    private boolean isLoadData = false;

    // True while the posts tab is shown. onItemClick uses it to pick the entity type it casts list
    // items to.
    private boolean isTopic = true;
    private RelativeLayout no_data_lay;
    private ImageView no_data_img;
    public boolean isRefresh;

    private String userAuth = "";
    // Mirrors otherInfoEntity.friendFlag. Values 0 and 2 show the add-friend button, and 1 and 3
    // show the remove-friend button. A successful add maps 0→1 and 2→3, and a successful remove
    // maps 1→0 and 3→2.
    public int friendFlag;
    // Handler message codes. Being final fields with constant initializers, they count as
    // constants and can serve as switch case labels.
    public final int USERINFO_ADDFRIEND = 0;
    public final int USERINFO_DELFRIEND = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once here, so the page-view parameter stays the same across resumes of this
        // fragment.
        userIdPv = UmsAnalytics.getUserId();

        isMine = getActivity().getIntent().getBooleanExtra("is_mine", false);
        isAuthor = getActivity().getIntent().getBooleanExtra("is_author", false);

        // On the own page both ids are the logged-in user's. Otherwise the viewed id comes from
        // the "userid" extra and falls back to 0 when absent.
        if (isMine) {
            // 直接根据当前登录用户进行查询
            userId = MyApplication.getInstance().getUser_2().getUserid();
            tId = userId;
        } else {
            isLogin = MyApplication.getInstance().getIsLogin();
            // 查看他人：目标用户id来自Intent
            tId = getActivity().getIntent().getIntExtra("userid", 0);
            userId = MyApplication.getInstance().getUser_2().getUserid();
        }
        userAuth = MyApplication.getInstance().getUser_2().getKey();
        // A missing key becomes an empty string, so the requests below always receive a non-null
        // auth value.
        if (userAuth == null) {
            userAuth = "";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 主View
        mainView = inflater.inflate(R.layout.owner_otherinfo_fragment, null);
        // openThread is a BaseFragment field, set here right after the main view is inflated.
        openThread = true;

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only re-reports once data has loaded and mPvParams has been cleared, which fillUI does
        // after its own report and onDestroyView does when the view goes away.
        if (mPvParams == null && isLoadData) {

            createPvParamsForOther(userIdPv);
            addPvForMenuVisible(mPvParams);


        }
    }

    // Reapplies skin colors and drawables to every bound view. It runs at the end of
    // fillStaticUIData, before any data is loaded, and again on each skin change.
    public void changedSkin() {
        userinfo_line2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        userinfo_line1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));

        username.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        car.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
        point.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        jiayoujuan.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        xunzhang_count.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        regtime.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        from.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        deal_fri_realation.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        userinfo_sendmsg_tv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
        owner_otherinfo_topic.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
        owner_otherinfo_koubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));

        user_info_ll.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

        userinfo_list_lay.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));

        user_info_sendmsg_ll.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "shape_userinfo_friend"));

        deal_fri_realation_ll.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "shape_userinfo_friend"));
        otherinfo_header.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

        owner_otherinfo_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_otherinfo_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        otherinfo_header.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_otherinfo_top.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        loadingLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        owner_other.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));

        username.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
        auth.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_vip"));
        // The default or official avatar is set only when no remote picture is known, so a reskin
        // after loading does not replace the user's loaded photo.
        if (otherInfoEntity == null || TextUtils.isEmpty(otherInfoEntity.minpic)) {
            if (isAuthor) {
                user_pic.setImageResource(R.drawable.user_cert_official);
            } else {
                user_pic.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "userpic_default"));
            }
        }
        // Business auth wins. With no entity, or a user who is not a car owner, the badge is
        // hidden. A car owner without business auth falls through both branches and keeps the vip
        // icon set just above.
        if (otherInfoEntity != null && otherInfoEntity.isbusinessauth == 1) {
            auth.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_business_vip"));
            auth.setVisibility(View.VISIBLE);
        } else if (otherInfoEntity == null || otherInfoEntity.iscarowner != 1) {
            if (otherInfoEntity != null && otherInfoEntity.iscarowner == 1) {
                auth.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_vip"));
                auth.setVisibility(View.VISIBLE);
            } else {
                auth.setVisibility(View.GONE);
            }
        }
        no_data_lay.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        no_data_img.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "page_icon_empty"));
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    @Override
    public void fillStaticUIData() {
        // Order matters here: the header must be inflated and added before the adapter is set, and
        // the header's own views come from otherinfo_header, not mainView.
        owner_otherinfo_pullview = (AHPullView) mainView.findViewById(R.id.owner_otherinfo_pullview);
        owner_other = (RelativeLayout) mainView.findViewById(R.id.owner_other);
        owner_otherinfo_list = (AHListView) mainView.findViewById(R.id.owner_otherinfo_list);
        loadingLayout = (AHErrorLayout) mainView.findViewById(R.id.loadingLayout);
        // Tapping the loading/error layout retries the whole load. The layout stays visible until
        // fillUIForTA hides it after a successful fetch.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoadData();
            }
        });
        loadingLayout.setVisibility(View.VISIBLE);

        otherinfo_header = View.inflate(getActivity(), R.layout.owner_otherinfo_fragment_head, null);
        // The header is added with isSelectable false, so it scrolls with the list but does not
        // act as a clickable row.
        owner_otherinfo_list.addHeaderView(otherinfo_header, null, false);
        no_data_lay = (RelativeLayout) otherinfo_header.findViewById(R.id.no_data_lay);
        no_data_img = (ImageView) otherinfo_header.findViewById(R.id.no_data_img);
        user_pic = (RemoteImageView) otherinfo_header.findViewById(R.id.user_pic);
        username = (TextView) otherinfo_header.findViewById(R.id.username);
        auth = (ImageView) otherinfo_header.findViewById(R.id.auth);
        point = (TextView) otherinfo_header.findViewById(R.id.point);
        jiayoujuan = (TextView) otherinfo_header.findViewById(R.id.jiayoujuan);
        from = (TextView) otherinfo_header.findViewById(R.id.from);
        regtime = (TextView) otherinfo_header.findViewById(R.id.regtime);
        car = (TextView) otherinfo_header.findViewById(R.id.car);
        xunzhang_count = (TextView) otherinfo_header.findViewById(R.id.xunzhang_count);
        xunzhang = (HorizontalScrollView) otherinfo_header.findViewById(R.id.xunzhang);
        owner_otherinfo_top = (RelativeLayout) otherinfo_header.findViewById(R.id.owner_otherinfo_top);
        user_info_ll = (LinearLayout) otherinfo_header.findViewById(R.id.user_info_ll);
        userinfo_list_lay = (LinearLayout) otherinfo_header.findViewById(R.id.userinfo_list_lay);
        owner_other_info_ll = (LinearLayout) otherinfo_header.findViewById(R.id.owner_other_info_ll);
        userinfo_line2 = otherinfo_header.findViewById(R.id.userinfo_line2);
        userinfo_line1 = otherinfo_header.findViewById(R.id.userinfo_line1);
        topic_ll = (LinearLayout) otherinfo_header.findViewById(R.id.topic_ll);
        koubei_ll = (LinearLayout) otherinfo_header.findViewById(R.id.koubei_ll);
        topic_img = otherinfo_header.findViewById(R.id.topic_img);
        koubei_img = otherinfo_header.findViewById(R.id.koubei_img);
        owner_otherinfo_koubei = (TextView) otherinfo_header.findViewById(R.id.owner_otherinfo_koubei);
        owner_otherinfo_topic = (TextView) otherinfo_header.findViewById(R.id.owner_otherinfo_topic);
        userinfo_sendmsg_tv = (TextView) otherinfo_header.findViewById(R.id.userinfo_sendmsg_tv);
        deal_fri_realation = (TextView) otherinfo_header.findViewById(R.id.deal_fri_realation);
        deal_fri_img = (ImageView) otherinfo_header.findViewById(R.id.deal_fri_img);
        user_info_sendmsg_ll = (LinearLayout) otherinfo_header.findViewById(R.id.user_info_sendmsg_ll);
        deal_fri_realation_ll = (LinearLayout) otherinfo_header.findViewById(R.id.deal_fri_realation_ll);
        deal_fri_img.setOnClickListener(this);
        deal_fri_realation.setOnClickListener(this);
        user_info_sendmsg_ll.setOnClickListener(this);
        topic_ll.setOnClickListener(this);
        koubei_ll.setOnClickListener(this);
        postsAdapter = new OwnerPostsAdapter(getActivity());
        owner_otherinfo_list.setAdapter(postsAdapter);
        owner_otherinfo_list.setAutoLoadData(true);
        owner_otherinfo_list.setNoDataWords("");
        owner_otherinfo_list.showFooterView(true);
        // Registers this fragment as the list's refresh and load-more callback and ties it to the
        // pull view. Pull-down is disabled just below, so only load-more is used.
        owner_otherinfo_list.setRefeshListListener(this, 0, owner_otherinfo_pullview);
        owner_otherinfo_pullview.setCanPullDown(false);
        owner_otherinfo_list.setOnItemClickListener(this);

        // These two views belong to the host activity, not this fragment, so the host layout must
        // contain them. They are hidden because this page has no bottom bar.
        RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom);

        TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_seg);

        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);

        changedSkin();
    }

    @Override
    public void onDestroyView() {
        // Clearing the page-view parameters means the next onResume after the view is recreated
        // can report again once data is loaded.
        mPvParams = null;
        super.onDestroyView();
    }

    @Override
    public void loadData() throws ApiException {
        // Fetches page 1 with 20 items. It only stores results and the list's total page count;
        // views are filled in fillUI. On a null result the fields keep their previous values.
        otherInfoEntity = OwnerRequestManager.getInstance().getUserInfo(getActivity(), userId, tId, userAuth, 1, 20,
                false, false, null);
        if (otherInfoEntity != null) {
            dataList = otherInfoEntity.topiclist;
            koubeiList = otherInfoEntity.koubeilist;
            // totalPage comes from the server's pageCount here. Later load-more calls recompute it
            // from Total instead.
            owner_otherinfo_list.totalPage = dataList.pageCount;
        }
    }

    @Override
    public void fillUI() {
        // 填充他人的数据
        fillUIForTA();
        // 头部姓名等数据填充
        if (otherInfoEntity != null) {
            initHeadInfo();
        }
        isLoadData = true;

        // Reports the page view right after the first fill, then clears mPvParams so onResume's
        // null check can trigger a later report.
        createPvParamsForOther(userIdPv);
        addPvForMenuVisible(mPvParams);

        mPvParams = null;
    }

    // Does nothing when loading failed, leaving the loading layout in place for a retry. Otherwise
    // it chooses which tab is visible and whether the empty-page block replaces the list.
    private void fillUIForTA() {
        if (otherInfoEntity != null) {

            loadingLayout.setVisibility(View.GONE);

            userinfo_list_lay.setVisibility(View.VISIBLE);

            // With posts present the list shows them and stops paging when the current page
            // already reaches totalPage. With no posts the posts tab is hidden along with the
            // footer.
            if (dataList.resourceList.size() > 0) {
                postsAdapter.setList(dataList.resourceList);
                owner_otherinfo_list.setIsEnd(owner_otherinfo_list.page >= owner_otherinfo_list.totalPage);
                if (owner_otherinfo_list.page >= owner_otherinfo_list.totalPage) {
                    owner_otherinfo_list.showFooterView(false);
                }
            } else {
                topic_ll.setVisibility(View.GONE);
                owner_otherinfo_list.showFooterView(false);

            }

            /**
             * 口碑数据填充
             */
            int size = koubeiList.resourceList.size();
            if (size == 0) {
                koubei_ll.setVisibility(View.GONE);
            } else {
                koubei_ll.setVisibility(View.VISIBLE);
                // When the posts tab was hidden, clicking the reviews tab in code switches the
                // list to reviews, so reviews show without a tap.
                if (topic_ll.getVisibility() == View.GONE) {
                    koubei_ll.performClick();
                }
            }
            // Viewing one's own page through this fragment hides the user_info_ll block.
            if (otherInfoEntity.userid == MyApplication.getInstance().getUser_2().getUserid()) {
                user_info_ll.setVisibility(View.GONE);
            }

            // Only when both posts and reviews are empty does the empty block replace the list
            // area. Its height fills the screen below its own top edge minus the info block. For
            // example, a 1920-pixel screen, a top at 700 and a 300-pixel info block give 1920 −
            // 700 − 300 = 920 pixels.
            if ((dataList.resourceList != null && dataList.resourceList.size() == 0)
                    && (koubeiList.resourceList != null && koubeiList.resourceList.size() == 0)) {
                int[] xy = new int[2];
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                xy[0] = dm.widthPixels;
                xy[1] = dm.heightPixels;
                int[] position = new int[2];
                no_data_lay.getLocationOnScreen(position);
                int temp = xy[1] - position[1] - owner_other_info_ll.getHeight();
                no_data_lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, temp));
                userinfo_line2.setVisibility(View.GONE);
                no_data_lay.setVisibility(View.VISIBLE);
                userinfo_list_lay.setVisibility(View.GONE);
                no_data_lay.invalidate();
            }
        }
    }

    // Fills the header from the loaded entity and sets up the friend button and avatar click.
    // fillUI calls it only when otherInfoEntity is non-null.
    private void initHeadInfo() {

        user_pic.setImageUrl(otherInfoEntity.minpic);
        username.setText(otherInfoEntity.name);
        point.setText("积分: " + otherInfoEntity.integral);
        jiayoujuan.setText("家油券: " + otherInfoEntity.stampcount + "张");
        // The stamp count is shown only on one's own page.
        jiayoujuan.setVisibility(isMine ? View.VISIBLE : View.GONE);
        from.setText(otherInfoEntity.areaname);
        regtime.setText("注册时间：" + otherInfoEntity.regtime);
        car.setText(otherInfoEntity.mycarname);

        if (otherInfoEntity.isbusinessauth == 1) {
            auth.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_business_vip"));
            auth.setVisibility(View.VISIBLE);
        } else if (otherInfoEntity.iscarowner == 1) {
            auth.setImageDrawable(SkinsUtil.getDrawable(getActivity(), "user_icon_vip"));
            auth.setVisibility(View.VISIBLE);
        } else {
            auth.setVisibility(View.GONE);
        }
        xunzhang_count.setText("勋章：" + otherInfoEntity.medalsnum + "个");
        // 好友状态判断
        friendFlag = otherInfoEntity.friendFlag;
        if (otherInfoEntity.friendFlag == 0) {
            deal_fri_img.setImageResource(R.drawable.my_btn_create_topic);
            deal_fri_realation.setText("加好友");
        } else if (otherInfoEntity.friendFlag == 1) {
            deal_fri_img.setImageResource(R.drawable.my_btn_create_topic_close);
            deal_fri_realation.setText("取消好友");
        } else if (otherInfoEntity.friendFlag == 2) {
            deal_fri_img.setImageResource(R.drawable.my_btn_create_topic);
            deal_fri_realation.setText("加好友");
        } else if (otherInfoEntity.friendFlag == 3) {
            deal_fri_img.setImageResource(R.drawable.my_btn_create_topic_close);
            deal_fri_realation.setText("取消好友");
        }

        // Medals go into a new horizontal row. Each icon is 40dp wide with 10dp margins on both
        // sides, so each medal takes 60dp of scroll width.
        LinearLayout ly = new LinearLayout(getActivity());
        for (int i = 0; i < otherInfoEntity.medalslist.size(); i++) {
            String url = otherInfoEntity.medalslist.get(i);

            RemoteImageView iv = new RemoteImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(getActivity(), 40f),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(ScreenUtils.dpToPxInt(getActivity(), 10f), 0, ScreenUtils.dpToPxInt(getActivity(), 10f), 0);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            iv.setImageUrl(url);
            ly.addView(iv);
        }
        // A HorizontalScrollView may hold only one direct child, so the old row is removed before
        // the new one is added. This also keeps repeated fills from stacking rows.
        xunzhang.removeAllViews();
        xunzhang.addView(ly, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        user_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the large picture only when a non-empty maxpic exists; otherwise the tap
                // is ignored.
                if (otherInfoEntity == null || otherInfoEntity.maxpic == null
                        || "".equals(otherInfoEntity.maxpic)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PictureContentActivity.class);
                intent.putExtra("imageUrl", otherInfoEntity.maxpic);
                intent.putExtra("fromType", 7);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent's adapter, so the position is resolved against what the
        // list actually shows, header included. isTopic decides whether it is read as a post or a
        // review.
        if (isTopic) {
            TopicEntity entity = (TopicEntity) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), TopicPageActivity.class);
            intent.putExtra("topicinfo", entity);
            intent.putExtra("refferTopicKey", "帖子列表");
            intent.putExtra("isfromcar", false);
            getActivity().startActivity(intent);
            addUMengCount("v400_club_topicPage", "帖子最终页来源-TA的主页");
        } else {
            KoubeiResultEntity.KoubeiEntity koubeiEntity = (KoubeiResultEntity.KoubeiEntity) parent.getAdapter().getItem(position);
            // A null review item is skipped, so no detail page opens for it.
            if (koubeiEntity != null) {
                Intent intent = new Intent(getActivity(), KoubeiDetailMainActivity.class);
                intent.putExtra("seriesId", koubeiEntity.getSeriesid());
                intent.putExtra("seriesName", koubeiEntity.getSeriesname());
                intent.putExtra("specid", koubeiEntity.getSpecId());
                intent.putExtra("specname", koubeiEntity.getSpecname());
                intent.putExtra("koubeiId", koubeiEntity.getId());
                intent.putExtra("userName", koubeiEntity.getAuthor());
                intent.putExtra("reportDate", koubeiEntity.getPosttime());
                startActivity(intent);
                UMengConstants.addUMengCount("v480_koubei", "口碑详情-来源-TA的主页");
            }
        }
    }

    @Override
    public void onRefreshListData(AHListView lv) {
    }

    @Override
    public void beginListData(AHListView lv) {
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {
    }

    /**
     * 异步加载UserInfo进行帖子更多加载
     */
    @Override
    public void onLoadMoreListData(AHListView lv) {
        // Fetches the next page of posts only, using the list's current page plus one. The result
        // is left in lv.temp for onLoadMoreListDataComplete to append.
        if (lv != null && lv.adapter != null) {
            ListDataResult<TopicEntity> result = new ListDataResult<TopicEntity>();

            try {
                int pageIndex = lv.page + 1;// 页数下标从1开始
                result = OwnerRequestManager.getInstance().getUserInfo(getActivity(), userId, tId, userAuth, pageIndex,
                        owner_otherinfo_list.PAGE_SIZE, false, false, null).topiclist;
                lv.temp = result.resourceList;
                lv.totalNum = result.Total;
                // Total pages is the ceiling of Total over the page size. With a size of 20, Total
                // 45 gives 45 / 20 + 1 = 3 pages, and Total 40 gives exactly 2.
                lv.totalPage = result.Total % lv.PAGE_SIZE == 0 ? result.Total / lv.PAGE_SIZE : result.Total / lv.PAGE_SIZE + 1;
            } catch (Exception e) {
                // On failure temp is nulled, so the completion callback appends nothing and the
                // list keeps its current rows.
                lv.temp = null;
                showException(e);
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
        try {
            // Appends only a non-empty batch. The cast needs the current adapter to be an
            // ArrayListAdapter. temp is cleared after the copy so the same rows are never appended
            // twice, and paging ends once page reaches totalPage.
            if (lv.temp != null && lv.temp.size() > 0) {
                ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                adp.mList.addAll(lv.temp);
                lv.adapter.notifyDataSetChanged();
                lv.temp.clear();
                lv.setIsEnd(lv.page >= lv.totalPage);
                if (lv.page >= lv.totalPage) {
                    lv.showFooterView(false);
                }
            }
        } catch (Exception e) {
            showException(e);
            e.printStackTrace();
        }
    }

    /**
     * 重写的PV
     *
     * @param userIdPv
     */
    private void createPvParamsForOther(int userIdPv) {
        // Builds the page-view parameters from the given id and labels the page. Callers then pass
        // mPvParams to addPvForMenuVisible.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userIdPv), 1);
        mPvParams = params;
        setPvLabel("owner_other_homepage");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deal_fri_img:
            case R.id.deal_fri_realation:
                // 处理好友关系
                if (!isLoadData) {
                    return;
                }
                // Login is read again at click time, so logging in on another screen takes effect
                // without reloading this page.
                isLogin = MyApplication.getInstance().getIsLogin();
                if (!isLogin) {// 未登录
                    Intent in = new Intent(getActivity(), OwnerSubActivity.class);
                    in.putExtra("pageTo", 1);
                    startActivity(in);
                } else {
                    // isRefresh is a public flag set whenever a friend request is started.
                    isRefresh = true;
                    // The request is chosen from the cached flag, not the button text. Flags
                    // outside 0–3 send nothing.
                    switch (friendFlag) {
                        case 0:
                            addFriend(tId);
                            break;
                        case 1:
                            delFriend(tId);
                            break;
                        case 2:
                            addFriend(tId);
                            break;
                        case 3:
                            delFriend(tId);
                            break;
                        default:
                            break;
                    }
                }

                break;
            case R.id.user_info_sendmsg_ll:
                // 发私信
                if (!isLoadData) {
                    return;
                }
                isLogin = MyApplication.getInstance().getIsLogin();
                if (!isLogin) {// 未登录
                    Intent in = new Intent(getActivity(), OwnerSubActivity.class);
                    in.putExtra("pageTo", 1);
                    startActivity(in);
                } else {
                    addUMengCount("v495_hisCenter_root", "TA的主页-发私信");
                    // The message screen gets a letter entity built from the loaded user's avatar,
                    // id, name, business auth and friend flag. Nothing opens when no user info was
                    // loaded.
                    if (otherInfoEntity != null) {
                        Intent intent = new Intent(getActivity(), OwnerSubDetailActivity.class);
                        intent.putExtra("pageTo", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PrivateLetterEntity entity = new PrivateLetterEntity();
                        entity.setFriendAvatar(otherInfoEntity.minpic);
                        entity.setFriendId(otherInfoEntity.userid);
                        entity.setFriendName(otherInfoEntity.name);
                        entity.setIsbusinessauth(otherInfoEntity.isbusinessauth);
                        entity.setFriendFlag(otherInfoEntity.friendFlag);
                        intent.putExtra("letterinfo", entity);
                        intent.putExtra("msgTo", otherInfoEntity.name);
                        getActivity().startActivity(intent);
                    }

                }
                break;
            case R.id.topic_ll:
                // 显示帖子列表
                addUMengCount("v495_hisCenter_root", "TA的主页-帖子");
                isTopic = true;
                topic_img.setVisibility(View.VISIBLE);
                koubei_img.setVisibility(View.INVISIBLE);
                owner_otherinfo_topic.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                owner_otherinfo_koubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
                // A fresh posts adapter is built from dataList, which holds the posts from the
                // initial load. When there are no posts the list is left as it was.
                if (dataList.resourceList.size() > 0) {
                    owner_otherinfo_list.adapter = null;
                    postsAdapter = new OwnerPostsAdapter(getActivity());
                    owner_otherinfo_list.setAdapter(postsAdapter);
                    owner_otherinfo_list.setAutoLoadData(true);
                    owner_otherinfo_list.setNoDataWords(" ");
                    owner_otherinfo_list.showFooterView(true);
                    postsAdapter.setList(dataList.resourceList);

                }
                break;
            case R.id.koubei_ll:
                // 显示口碑
                addUMengCount("v495_hisCenter_root", "TA的主页-口碑");
                isTopic = false;
                topic_img.setVisibility(View.INVISIBLE);
                koubei_img.setVisibility(View.VISIBLE);
                owner_otherinfo_topic.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
                owner_otherinfo_koubei.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
                // The review adapter is created on the first switch and reused after that. The
                // footer is hidden because load-more only ever fetches posts.
                if (koubeiList.resourceList.size() > 0) {
                    owner_otherinfo_list.adapter = null;
                    if (koubeiAdapter == null) {
                        koubeiAdapter = new KoubeiAdapter(getActivity());
                        koubeiAdapter.setList(koubeiList.resourceList);
                        owner_otherinfo_list.setAdapter(koubeiAdapter);
                    } else {
                        owner_otherinfo_list.setAdapter(koubeiAdapter);
                    }
                    owner_otherinfo_list.showFooterView(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 加好友
     */
    public void addFriend(final int tId) {
        addUMengCount("v495_hisCenter_root", "TA的主页-加好友");
        // The request runs on a new thread. A message reaches the handler only on success of the
        // call itself; an ApiException is printed and the button stays as it was.
        new Thread() {
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    CommonResultEntity entity = OwnerRequestManager.getInstance().ApplyFollowFriends(getActivity(),
                            tId, null);
                    msg.what = USERINFO_ADDFRIEND;
                    msg.obj = entity;
                    handler.sendMessage(msg);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 删除好友
     */
    public void delFriend(final int tId) {
        addUMengCount("v495_hisCenter_root", "TA的主页-取消好友");
        // Same pattern as addFriend, with the remove request and the remove message code.
        new Thread() {
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    CommonResultEntity entity = OwnerRequestManager.getInstance().unFollowFriends(getActivity(), tId,
                            null);
                    msg.what = USERINFO_DELFRIEND;
                    msg.obj = entity;
                    handler.sendMessage(msg);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    AHDownToast toast;

    // Runs on the thread whose Looper the handler was created with. It switches the button between
    // add and remove and steps friendFlag and the entity's flag together, so a later click sends
    // the opposite request.
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case USERINFO_ADDFRIEND:
                    CommonResultEntity entity1 = (CommonResultEntity) msg.obj;
                    // A return code of 0 counts as success. On success the flag moves 0→1 or 2→3,
                    // and any other starting value leaves it unchanged.
                    if (entity1.getReturnCode() == 0) {
                        deal_fri_img.setImageResource(R.drawable.my_btn_create_topic_close);
                        deal_fri_realation.setText("取消好友");
                        // 同步好友状态
                        if (friendFlag == 0) {
                            otherInfoEntity.friendFlag = 1;
                            friendFlag = 1;
                        } else if (friendFlag == 2) {
                            otherInfoEntity.friendFlag = 3;
                            friendFlag = 3;
                        }
                        // 弹出添加好友成功的Toast
                        if (isAdded()) {
                            toast = new AHDownToast(getActivity(), "添加好友成功");
                            toast.setBlue(true);
                            toast.show();
                        }
                    } else {
                        if (isAdded()) {
                            toast = new AHDownToast(getActivity(), "添加好友失败");
                            toast.show();
                        }
                    }

                    break;
                case USERINFO_DELFRIEND:
                    CommonResultEntity entity2 = (CommonResultEntity) msg.obj;
                    // A successful removal moves the flag 1→0 or 3→2, mirroring the add case. A
                    // failure leaves the button and flags as they were and shows a failure toast
                    // if still attached.
                    if (entity2.getReturnCode() == 0) {
                        deal_fri_img.setImageResource(R.drawable.my_btn_create_topic);
                        deal_fri_realation.setText("加好友");
                        if (isAdded()) {
                            toast = new AHDownToast(getActivity(), "取消好友成功");
                            toast.setBlue(true);
                            toast.show();
                        }
                        // 同步好友状态
                        if (friendFlag == 1) {
                            otherInfoEntity.friendFlag = 0;
                            friendFlag = 0;
                        } else if (friendFlag == 3) {
                            otherInfoEntity.friendFlag = 2;
                            friendFlag = 2;
                        }
                    } else {
                        if (isAdded()) {
                            toast = new AHDownToast(getActivity(), "取消好友失败");
                            toast.show();
                        }
                    }
                    break;
            }

        }
    };

}

/*
 * Shows the signed-in user's profile page: a list header with avatar, name, points, stamps,
 * medals, unread badges and rows that open sub-pages. fillStaticUIData binds every view and
 * applies the skin. The first loadData reads a cached profile, then fillUI renders it, clears
 * isCache and calls reLoadData, so a second pass fetches a fresh profile and the certification
 * status. Pull-to-refresh runs onRefreshListData and then onRefreshListDataComplete, which repeat
 * that fetch and render. The profile (myInfoEntity) and the static certification status
 * (mCertStatusBean) are shared by the render, click and resume paths, and a broadcast receiver
 * keeps the badges and the violations dot current while the view exists.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.platform.common.bean.CertStatusBean;
import com.miravex.autohome.business.platform.common.dataService.CommonRequestManager;
import com.miravex.autohome.business.platform.common.util.Ah2SPCache;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageActivity;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageTransitActivity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerAppAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.push.UnReadMsgEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BadgeView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Works as the refresh listener of its own header-only list, so a pull-down reloads the profile.
 * The lower rows (garage, order, friends, favorites and so on) send clicks to onClick here. The
 * avatar has its own listener, and the profile summary, reply and message areas and the
 * certification hint go through MListener.
 */
public class OwnerUserFragment extends BaseFragment implements View.OnClickListener,
		AHListView.IRefeshListData {
	private AHDrawableLeftCenterTextView user_name;
	private RemoteImageView user_pic;
	/**
	 * Holds the last fetched profile and is null until a load returns, so every reader checks it
	 * first. loadData and onRefreshListData replace it, and onActivityResult changes a few fields
	 * in place after the details page saves.
	 */
	public volatile UserInfo myInfoEntity;
	private TextView user_point;
	private TextView user_weiwang;
	private TextView user_medal;
	private View owner_user_review_container;
	private View owner_user_forum_container;
	private View owner_user_message_container;
	private RelativeLayout mTopLineLayout;
	private RelativeLayout mGarageLayout;
	private ImageView mTopLine;
	private ImageView mTopLine2;
	private ImageView mTopLine3;
	private ImageView mTopLine4;
	private ImageView mSettingTopLine;
	private ImageView mSettingBottomLine;
	private ImageView mGarageLine;
	private RelativeLayout mOrderLayout;
	private ImageView mOrderArrow;
	private ImageView mOrderBottomLine;
	private TextView mOrderTv;
	private RelativeLayout mFriendsLayout;
	private ImageView mFriendsArrow;
	private ImageView mFriendsBottomLine;
	private TextView mFriendsTv;
	private TextView mFriendsBadgeView;
	private RelativeLayout mFavoriteLayout;
	private ImageView mFavoriteLine;
	private TextView mFavoriteTv;
	private RelativeLayout mTopicLayout;
	private RelativeLayout mKoubeiLayout;
	private RelativeLayout mPriceLayout;
	private ImageView mTopicLine;
	private ImageView mKoubeiLine;
	private ImageView mPriceLine;
	private RelativeLayout mDraftBoxLayout;
	private ImageView mDraftBoxLine;
	private RelativeLayout mSettingLayout;
	private TextView mTopicTv;
	private TextView mKoubeiTv;
	private TextView mPriceTv;
	private TextView mDraftBoxTv;
	private TextView mDraftBadgeView;
	private TextView mSettingTv;
	private TextView mHitoryTv;
	private TextView mGarageTv;
	private TextView user_info_arrow;
	private TextView mGarageDescTv;
	private TextView mCommentBadgeView;
	private TextView mReplyBadgeView;
	private TextView mMessageBadgeView;

	private RelativeLayout mHistoryLayout;
	private ImageView mHistoryLine;

	private RelativeLayout mTopLayout;
	private View mContentSpace1;
	private View mContentSpace2;
	private AHPullView owner_user_all_pullview;
	private AHListView owner_user_all_list;
	private View mainView;
	private View owner_user_all_header;
	private View owner_user_info;
	/**
	 * Holds the skin colour key for the certification hint. userCertCarInfo sets it for each
	 * status so that changedSkin can apply the same key again after a skin switch, instead of
	 * falling back to a fixed colour.
	 */
	private String mVerifyColor = "textcolor02";
	private Activity mActivity;
	/**
	 * Is true only for the first load, when loadData reads the cached profile and skips the
	 * certification request. fillUI sets it to false before it starts the reload, so every later
	 * load goes to the network.
	 */
	private boolean isCache = true;
	/**
	 * Is static so that setCertCarStute can change it without a fragment instance. onDestroyView
	 * sets it back to null. Readers only act on it when returncode is 0.
	 */
	public static CertStatusBean mCertStatusBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the user id once here, and the page-view parameters built by savePV use this
		// value.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Business-authenticated users never get the certification hint. For everyone else the
		// hint is applied again on each resume, which picks up a status that setCertCarStute wrote
		// while another screen was in front.
		if (myInfoEntity != null && myInfoEntity.isbusinessauth != 1) {
			userCertCarInfo();
		}
		// Records the page view on resume only after a load has finished and while no parameters
		// exist yet, so a resume does not rebuild parameters that are already there.
		if (mPvParams == null && isLoadData) {
			savePV();
			addPvForMenuVisible(mPvParams);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These three actions match the branches in mBroadcastReceiver. The registration here is
		// paired with the unregister call in onDestroyView, so each created view registers the
		// receiver exactly once.
		IntentFilter filters = new IntentFilter();
		filters.addAction("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST");
		filters.addAction("com.cublic.autohome.msgcount.action");
		filters.addAction("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT");
		getActivity().registerReceiver(mBroadcastReceiver, filters);
		mainView = inflater.inflate(R.layout.fragment_owner_user, null);
		openThread = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Unregisters the receiver that onCreateView registered. Without this step the receiver
		// would keep calling into views that are already gone.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		// Clearing the static status means that the next view shows no certification hint until a
		// network load fetches the status again.
		mCertStatusBean = null;
		super.onDestroyView();
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * Colours every bound view again from the current skin. It needs the fields that
	 * fillStaticUIData assigns, so it must not run before that method.
	 */
	public void changedSkin() {
		owner_user_all_pullview.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
		owner_user_all_header.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor31"));
		owner_user_all_list.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor31"));
		user_name.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		user_certify_car.setTextColor(SkinsUtil.getColor(getActivity(),
				mVerifyColor));
		user_point.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		user_weiwang.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		user_medal
				.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mTopLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mContentSpace1.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mContentSpace2.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mFriendsLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mFriendsBottomLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mFriendsTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mOrderLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mOrderBottomLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mOrderTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mTopLineLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mTopLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mTopLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mTopLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mTopLine4.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mGarageLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mGarageLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mGarageTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mGarageDescTv.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor03"));
		mGarageArrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mFavoriteLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mFavoriteLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mFavoriteTv
				.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mFavoriteTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mHistoryLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mHistoryLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mHitoryTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mHitoryTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mTopicLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mKoubeiLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mPriceLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mTopicLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mKoubeiLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mPriceLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mTopicTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mTopicTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mKoubeiTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mKoubeiTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mPriceTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mPriceTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mDraftBoxLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mDraftBoxLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mDraftBoxTv
				.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mDraftBoxTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mSettingLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor29"));
		mSettingTv
				.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor06"));
		mSettingTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		mSettingTopLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		mSettingBottomLine.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor33"));
		user_info_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null,
				SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		// A loaded avatar is left as it is. The default picture that follows the skin is set only
		// when there is no profile or its picture URL is empty.
		if (null == myInfoEntity || TextUtils.isEmpty(myInfoEntity.maxpic)) {
			user_pic.setImageDrawable(SkinsUtil.getDrawable(getActivity(),
					"userpic_default"));
		}
		// Business auth takes priority: an isbusinessauth of 1 shows the business icon even when
		// iscarowner is also 1, and with neither flag set the name has no icon.
		if (null != myInfoEntity && myInfoEntity.isbusinessauth == 1) {
			user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					SkinsUtil
							.getDrawable(getActivity(), "user_icon_business_vip"),
					null);
		} else if (null != myInfoEntity && myInfoEntity.iscarowner == 1) {
			user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
					SkinsUtil.getDrawable(getActivity(), "user_icon_vip"), null);
		} else {
			user_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}
	}

	private Drawable mVipDrawable;
	private Drawable mBusinessVipDrawable;
	private TextView user_certify_car;
	private TextView mGarageArrow;

	private BadgeView mViolationsBadgeView;
	private TextView mGarageHotPoint;

	/**
	 * Does nothing until fillStaticUIData has created the badge, so a violations broadcast that
	 * arrives earlier is ignored.
	 */
	private void toggleNewViolationsBadgeView(boolean isShowBadge) {
		if (mViolationsBadgeView != null) {
			if (isShowBadge) {
				mViolationsBadgeView.show();
			} else {
				mViolationsBadgeView.hide();
			}
		}
	}

	@Override
	public void fillStaticUIData() {
		// Keeps both icons as fields so that fillData and userCertCarInfo can reuse them without
		// asking the skin again.
		mVipDrawable = SkinsUtil.getDrawable(getActivity(), "user_icon_vip");
		mBusinessVipDrawable = SkinsUtil.getDrawable(getActivity(),
				"user_icon_business_vip");
		owner_user_all_pullview = (AHPullView) mainView
				.findViewById(R.id.owner_user_all_pullview);
		// Pull-down stays off until fillUI turns it on, so no refresh can start before the first
		// load has been drawn.
		owner_user_all_pullview.setCanPullDown(false);
		owner_user_all_list = (AHListView) mainView
				.findViewById(R.id.owner_user_all_list);
		owner_user_all_header = View.inflate(getActivity(),
				R.layout.fragment_owner_user_header, null);
		// The header is added as a header that cannot be selected. The list then shows only this
		// header, because the footer is turned off just below.
		owner_user_all_list.addHeaderView(owner_user_all_header, null, false);
		OwnerAppAdapter mAdapter = new OwnerAppAdapter(getActivity());
		owner_user_all_list.setAdapter(mAdapter);
		owner_user_all_list.showFooterView(false);
		owner_user_all_list.setShowFooter(false);
		owner_user_all_list.setmIsOwner(true);
		// Registers this fragment as the refresh callback, which routes a pull-down to
		// onRefreshListData and onRefreshListDataComplete.
		owner_user_all_list.setRefeshListListener(this, 0,
				owner_user_all_pullview);
		mTopLayout = (RelativeLayout) owner_user_all_header
				.findViewById(R.id.top_layout);
		owner_user_info = (LinearLayout) owner_user_all_header
				.findViewById(R.id.owner_user_info);
		user_pic = (RemoteImageView) owner_user_all_header
				.findViewById(R.id.user_pic);
		user_info_arrow = (TextView) owner_user_all_header
				.findViewById(R.id.user_info_arrow);
		user_name = (AHDrawableLeftCenterTextView) owner_user_all_header
				.findViewById(R.id.user_name);
		// Shows the locally stored name at once so the header is not blank while the profile
		// loads. A null or empty name becomes an empty string, and fillData later replaces it.
		String user_name_ahplayer = MyApplication.getInstance().getUser_2()
				.getUserName();
		user_name
				.setText(TextUtils.isEmpty(user_name_ahplayer) ? ""
						: user_name_ahplayer);
		user_point = (TextView) owner_user_all_header
				.findViewById(R.id.user_point);
		user_weiwang = (TextView) owner_user_all_header
				.findViewById(R.id.user_weiwang);
		user_medal = (TextView) owner_user_all_header
				.findViewById(R.id.user_medal);
		owner_user_review_container = owner_user_all_header
				.findViewById(R.id.user_review_container);
		owner_user_forum_container = owner_user_all_header
				.findViewById(R.id.user_forum_container);
		owner_user_message_container = owner_user_all_header
				.findViewById(R.id.user_message_container);
		mCommentBadgeView = (TextView) owner_user_all_header.findViewById(R.id.user_center_item_review_comment_count);
		mReplyBadgeView = (TextView) owner_user_all_header.findViewById(R.id.user_center_item_forum_reply_count);
		mMessageBadgeView = (TextView) owner_user_all_header.findViewById(R.id.user_center_item_message_notice_count);
		mContentSpace1 = owner_user_all_header.findViewById(R.id.content_bottom_spce1);
		mContentSpace2 = owner_user_all_header.findViewById(R.id.content_bottom_spce2);
		MListener mListener = new MListener();
		owner_user_info.setOnClickListener(mListener);
		owner_user_review_container.setOnClickListener(mListener);
		owner_user_forum_container.setOnClickListener(mListener);
		owner_user_message_container.setOnClickListener(mListener);
		user_certify_car = (TextView) owner_user_all_header
				.findViewById(R.id.user_certify_car);
		// The certification hint starts empty and invisible, but it still keeps its space in the
		// layout, until userCertCarInfo chooses a status.
		user_certify_car.setText("");
		user_certify_car.setVisibility(View.INVISIBLE);
		user_certify_car.setOnClickListener(mListener);
		mTopLineLayout = (RelativeLayout) owner_user_all_header
				.findViewById(R.id.top_line_layout);
		mTopLine = (ImageView) owner_user_all_header
				.findViewById(R.id.top_line);
		mTopLine2 = (ImageView) owner_user_all_header
				.findViewById(R.id.top_line2);
		mTopLine3 = (ImageView) owner_user_all_header
				.findViewById(R.id.top_line3);
		mTopLine4 = (ImageView) owner_user_all_header
				.findViewById(R.id.top_line4);
		// The garage row is looked up in mainView rather than in the header, unlike the rows
		// around it.
		mGarageLayout = (RelativeLayout) mainView
				.findViewById(R.id.garage_layout);
		mGarageLayout.setOnClickListener(this);
		mGarageLine = (ImageView) mainView.findViewById(R.id.garage_line);
		mGarageTv = (TextView) mainView.findViewById(R.id.garage_tv);
		mGarageHotPoint = (TextView)mainView.findViewById(R.id.garage_hot_point);
		mGarageArrow = (TextView) mainView.findViewById(R.id.garage_tv_arrow);
		mGarageDescTv = (TextView) mainView.findViewById(R.id.garage_desc_tv);

		// Builds an 8 dp dot attached to the garage hot-point view. It starts hidden, and only
		// Ah2SPCache.hasNewViolations decides whether it shows.
		mViolationsBadgeView = new BadgeView(getActivity(), mGarageHotPoint);
		mViolationsBadgeView.setWidth(ScreenUtils.dpToPxInt(mActivity, 8.0F));
		mViolationsBadgeView.setHeight(ScreenUtils.dpToPxInt(mActivity, 8.0F));
		mViolationsBadgeView.setBadgePosition(5);
		mViolationsBadgeView
				.setBackgroundResource(R.drawable.shape_private_tip_bg);
		mViolationsBadgeView.hide();

		mOrderLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.order_layout);
		mOrderArrow = (ImageView) owner_user_all_header.findViewById(R.id.order_arrow);
		mOrderBottomLine = (ImageView) owner_user_all_header.findViewById(R.id.order_bottom_line);
		mOrderTv = (TextView) owner_user_all_header.findViewById(R.id.my_order_tv);
		mOrderTv.setOnClickListener(this);
		mFriendsLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.friends_layout);
		mFriendsArrow = (ImageView) owner_user_all_header.findViewById(R.id.friends_arrow);
		mFriendsBottomLine = (ImageView) owner_user_all_header.findViewById(R.id.friends_bottom_line);
		mFriendsTv = (TextView) owner_user_all_header.findViewById(R.id.my_friends_tv);
		mFriendsBadgeView = (TextView) owner_user_all_header.findViewById(R.id.friends_applies_badge_view);
		mFriendsTv.setOnClickListener(this);
		mFavoriteLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.favorite_layout);
		mFavoriteLine = (ImageView) owner_user_all_header.findViewById(R.id.favorite_line);
		mFavoriteTv = (TextView) owner_user_all_header.findViewById(R.id.my_favorite_tv);
		mFavoriteTv.setOnClickListener(this);
		mHistoryLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.history_layout);
		mHistoryLine = (ImageView) owner_user_all_header.findViewById(R.id.history_line);
		mHitoryTv = (TextView) owner_user_all_header.findViewById(R.id.my_history_tv);
		mHitoryTv.setOnClickListener(this);
		mTopicLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.topic_layout);
		mKoubeiLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.koubei_layout);
		mPriceLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.price_layout);
		mTopicLine = (ImageView) owner_user_all_header.findViewById(R.id.my_zhuti_line);
		mKoubeiLine = (ImageView) owner_user_all_header.findViewById(R.id.my_kouplace_line);
		mPriceLine = (ImageView) owner_user_all_header.findViewById(R.id.my_price_line);
		mTopicTv = (TextView) owner_user_all_header.findViewById(R.id.my_zhuti_tv);
		mTopicTv.setOnClickListener(this);
		mKoubeiTv = (TextView) owner_user_all_header.findViewById(R.id.my_koubei_tv);
		mKoubeiTv.setOnClickListener(this);
		mPriceTv = (TextView) owner_user_all_header.findViewById(R.id.my_price_tv);
		mPriceTv.setOnClickListener(this);
		mDraftBoxLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.draft_layout);
		mDraftBoxLine = (ImageView) owner_user_all_header.findViewById(R.id.draft_line);
		mDraftBoxTv = (TextView) owner_user_all_header.findViewById(R.id.my_draft_tv);
		mDraftBadgeView = (TextView) owner_user_all_header.findViewById(R.id.draft_unread);
		mDraftBoxTv.setOnClickListener(this);
		mSettingLayout = (RelativeLayout) owner_user_all_header.findViewById(R.id.setting_layout);
		mSettingTv = (TextView) owner_user_all_header.findViewById(R.id.my_setting_tv);
		mSettingTopLine = (ImageView) owner_user_all_header.findViewById(R.id.setting_top_line);
		mSettingBottomLine = (ImageView) owner_user_all_header.findViewById(R.id.setting_bottom_line);
		mSettingTv.setOnClickListener(this);
		// The analytics counter is always recorded. The full-size picture opens only when the
		// profile has a non-empty picture URL, and that URL is passed along with the marker for
		// this page.
		user_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-查看头像");
				if (myInfoEntity != null && myInfoEntity.maxpic != null
						&& !"".equals(myInfoEntity.maxpic)) {
					Intent intent = new Intent(getActivity(),
							PictureContentActivity.class);
					intent.putExtra("imageUrl", myInfoEntity.maxpic);
					intent.putExtra("fromType", 7);
					intent.putExtra("isFromOwnerUser", true);
					getActivity().startActivity(intent);
				}
			}
		});
		// The badges start from the stored counts and the stored violations flag, and only then
		// does changedSkin colour the views.
		updateToggleBadgeViews();
		toggleNewViolationsBadgeView(Ah2SPCache.hasNewViolations());
		changedSkin();
	}

	/**
	 * Reads every badge count from storage. Letters and notices share one badge, so 3 letters and
	 * 2 notices show "5".
	 */
	private void updateToggleBadgeViews() {
		toggleBadgeView(mCommentBadgeView, GexinData.getCommentMsgCount());
		toggleBadgeView(mReplyBadgeView, GexinData.getReplyMsgCount());
		toggleBadgeView(mMessageBadgeView, GexinData.getLetterMsgCount() + GexinData.getNoticeMsgCount());
		toggleBadgeView(mFriendsBadgeView, GexinData.getApplyFriendsMsgCount());
		toggleBadgeView(mDraftBadgeView, SpHelper.getDraftCount());
	}

	/**
	 * Clears the single badge named by the broadcast type. "letter" and "notice" both clear the
	 * message badge, and any type not listed here is ignored.
	 */
	private void toggleBadgeView(String type) {
		if (!TextUtils.isEmpty(type)) {
			if ("comment".equals(type)) {
				toggleBadgeView(mCommentBadgeView, 0);
			} else if ("reply".equals(type)) {
				toggleBadgeView(mReplyBadgeView, 0);
			} else if ("letter".equals(type) || "notice".equals(type)) {
				toggleBadgeView(mMessageBadgeView, 0);
			} else if ("applyFriend".equals(type)) {
				toggleBadgeView(mFriendsBadgeView, 0);
			} else if ("draft".equals(type)) {
				toggleBadgeView(mDraftBadgeView, 0);
			}
		}
	}

	/**
	 * A count above 99 is shown as "99+", so 150 shows "99+" and 42 shows "42". A count of zero or
	 * less hides the badge with GONE, which also frees its space.
	 */
	private void toggleBadgeView(TextView badgeView, int count) {
		if (badgeView != null) {
			if (count > 0) {
				badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}
		}
	}

	private int userId = 0;
	private boolean isLoadData = false;

	/**
	 * Runs the fetch for the initial load and for the reload that fillUI starts. The cache flag
	 * decides the source, and the certification status is fetched only on the network pass.
	 * isLoadData being set here is what allows onResume to record the page view later.
	 */
	@Override
	public void loadData() throws ApiException {
		// The two boolean arguments are always opposites: the first pass reads the cache and the
		// second does not.
		myInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
				getActivity(),
				MyApplication.getInstance().getUser_2().getUserid(), 0,
				MyApplication.getInstance().getUser_2().getKey(), 1, 4, isCache,
				!isCache, null);
		if (!isCache) {
			mCertStatusBean = CommonRequestManager.getInstance()
					.getUserCertStatus(
							getActivity(),
							MyApplication.getInstance().getUser_2().getKey(),
							MyApplication.getInstance().getUser_2().getUserid());
		}
		isLoadData = true;
		savePV();
		// When setPVEnabledForInit(false) has been called, the load still builds the parameters
		// but does not record the page view itself.
		if (pvEnabledForInit) {
			addPvForMenuVisible(mPvParams);
		}
	}

	/**
	 * Draws whatever loadData fetched. On the cached first pass it also clears isCache and starts
	 * the network reload, after raising isAutoRefreshPv. That flag is lowered again on the next
	 * fillUI or when a refresh completes.
	 */
	@Override
	public void fillUI() {
		owner_user_all_pullview.setCanPullDown(true);
		fillData();
		if (isAutoRefreshPv) {
			isAutoRefreshPv = false;
		}
		if (isCache) {
			// isCache must be false before reLoadData runs. Otherwise the reload would read the
			// cache again and fillUI would keep starting new reloads.
			isCache = false;
			isAutoRefreshPv = true;
			reLoadData();
		}
	}

	private UnReadMsgListEntity unreadEntity;

	public void fillData() {
		if (myInfoEntity != null) {
			// Stores the order URL on the view so that onClick can read it from the tag. Until a
			// profile arrives the tag is unset.
			mOrderTv.setTag(myInfoEntity.orderUrl);
			unreadEntity = myInfoEntity.unreadnum;
			user_pic.setImageUrl(myInfoEntity.maxpic);
			String userName = myInfoEntity.name;
			// Names longer than 8 characters are cut and end with "..."
			if (!TextUtils.isEmpty(userName)) {
				// The length test uses the trimmed name, but the cut is made on the untrimmed one.
				// For example, "abcdefghij" has 10 characters and shows as "abcdefgh...", while "
				// abcdefg " trims to 7 and is shown whole with its spaces.
				if (userName.trim().length() <= 8) {
					user_name.setText(userName);
				} else {
					user_name.setText(userName.subSequence(0, 8) + "...");
				}
			}
			user_point.setText("积分: " + myInfoEntity.integral);
			user_weiwang.setText("家油券: " + myInfoEntity.stampcount + "张");
			user_medal.setText("勋章: " + myInfoEntity.medalsnum);
			// Copies both auth flags to the application object, where other screens can read them.
			MyApplication.getInstance().isBusinessAuth = myInfoEntity.isbusinessauth;
			MyApplication.getInstance().IsCarAuth = myInfoEntity.iscarowner;
			if (myInfoEntity.isbusinessauth == 1) {
				// setCompoundDrawables draws only a drawable that has bounds, so the bounds are
				// set here from the drawable's own size. A null drawable just clears the
				// right-hand icon.
				if (null != mBusinessVipDrawable) {
					mBusinessVipDrawable.setBounds(1, 1, mBusinessVipDrawable
							.getIntrinsicWidth(), mBusinessVipDrawable
							.getIntrinsicHeight());
				}
				user_name.setCompoundDrawables(null, null, mBusinessVipDrawable,
						null);
			} else if (myInfoEntity.iscarowner == 1) {
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						SkinsUtil.getDrawable(getActivity(), "user_icon_vip"),
						null);
				// userCertCarInfo may replace the icon set just above. For example, a status of 0
				// removes the car-owner icon and shows the certification prompt.
				userCertCarInfo();
			} else {
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				userCertCarInfo();
			}
		}
		// Runs even when there is no profile. In that case it works from the unread data kept from
		// the previous fill, or does nothing if there is none.
		updateUnreadCount();
	}

	/**
	 * Acts only on a status that arrived with returncode 0. Statuses 0 and 3 show a clickable
	 * hint, 1 shows a hint that cannot be clicked, and 2 shows the car-owner icon and hides the
	 * hint. Any other status leaves the views as they are.
	 */
	private void userCertCarInfo() {
		if (mCertStatusBean != null && mCertStatusBean.returncode == 0) {
			switch (mCertStatusBean.getStatus()) {
			case 0:
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				user_certify_car.setVisibility(View.VISIBLE);
				user_certify_car.setText("点击认证车主");
				user_certify_car.setClickable(true);
				mVerifyColor = "textcolor02";
				user_certify_car.setTextColor(SkinsUtil.getColor(mActivity,
						mVerifyColor));
				break;
			case 1:
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				user_certify_car.setVisibility(View.VISIBLE);
				user_certify_car.setText("认证审核中");
				user_certify_car.setClickable(false);
				mVerifyColor = "textcolor03";
				user_certify_car.setTextColor(SkinsUtil.getColor(mActivity,
						mVerifyColor));
				break;
			case 2:
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						mVipDrawable, null);
				user_certify_car.setText("");
				user_certify_car.setVisibility(View.INVISIBLE);
				user_certify_car.setClickable(false);
				break;
			case 3:
				user_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				user_certify_car.setVisibility(View.VISIBLE);
				user_certify_car.setText("重新认证");
				user_certify_car.setClickable(true);
				mVerifyColor = "textcolor02";
				user_certify_car.setTextColor(SkinsUtil.getColor(mActivity,
						mVerifyColor));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Lets a certification screen push its result into the shared static status without a network
	 * call. The change only appears after userCertCarInfo runs again, for example on the next
	 * onResume.
	 */
	public static void setCertCarStute(int mStatus,
			List<VerifyCarEntity> mCarLists) {
		if (mCertStatusBean != null && mCertStatusBean.returncode == 0) {
			mCertStatusBean.setStatus(mStatus);
			mCertStatusBean.setmLists(mCarLists);
		}
	}

	/**
	 * Handles the three actions registered in onCreateView: a list reload, unread count changes,
	 * and the new-violations dot.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("OwnerUserFragment", "onReceive:" + intent.getAction());
			if (null == intent)
				return;
			if ("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST".equals(intent
					.getAction())) {
				String menuTag = intent.getStringExtra("bundle_tab_id");
				// Reloads only when the broadcast names the "me" tab and the list is visible, so
				// broadcasts aimed at other tabs cause no network calls here.
				if ("me".equals(menuTag)) {
					if (isMenuVisable() && owner_user_all_list != null&& owner_user_all_list.getVisibility() == View.VISIBLE) {
						owner_user_all_list.doReload();
					}
				}
			} else if ("com.cublic.autohome.msgcount.action".equals(intent
					.getAction())) {
				String type = intent.getStringExtra("type");
				LogUtil.d("OwnerUserFragment", "type = " + type);
				// A broadcast with no type means the counts in storage have changed, so all badges
				// are read again. A type means that one category was read, so only its badge is
				// cleared.
				if (TextUtils.isEmpty(type)) {
					updateToggleBadgeViews();
				} else {
					toggleBadgeView(type);
				}
			} else if ("com.miravex.autohome.ACTION_NEW_VIOLATIONS_HOTPOINT_PROMPT".equals(intent.getAction())) {
				toggleNewViolationsBadgeView(Ah2SPCache.hasNewViolations());
			}
		}
	};

	/**
	 * Stores the total count, then the count for each type found in the server list: 1 comment, 2
	 * reply, 5 letter, 6 notice, 7 friend requests. Other type ids are ignored, and if a type
	 * appears twice the last entry wins.
	 */
	private void updateUnreadCount() {
		if (unreadEntity != null) {
			int msgCount = unreadEntity.getTotal();
			GexinData.writeMsgAllCount(msgCount);
			int commentMsgCount = 0;
			int replyMsgCount = 0;
			int letterMsgCount = 0;
			int noticeMsgCount = 0;
			int applyFriendsMsgCount = 0;
			ArrayList<UnReadMsgEntity> arr = unreadEntity.getMsgList();
			// When the list is null only the total has been stored, so the counts for each type
			// and the broadcast below are skipped.
			if (arr == null) {
				return;
			}
			for (int i = 0; i < arr.size(); i++) {
				UnReadMsgEntity unRead = arr.get(i);
				switch (unRead.getTypeId()) {
				case 1:
					commentMsgCount = unRead.getCount();
					break;
				case 2:
					replyMsgCount = unRead.getCount();
					break;
				case 5:
					letterMsgCount = unRead.getCount();
					break;
				case 6:
					noticeMsgCount = unRead.getCount();
					break;
				case 7:
					applyFriendsMsgCount = unRead.getCount();
					break;
				default:
					break;
				}
			}
			// A type missing from the list is written as 0, so old stored counts for that type are
			// cleared rather than kept.
			GexinData.writeCommentMsgCount(commentMsgCount);
			GexinData.writeReplyMsgCount(replyMsgCount);
			GexinData.writeLetterMsgCount(letterMsgCount);
			GexinData.writeNoticeMsgCount(noticeMsgCount);
			GexinData.writeApplyFriendsMsgCount(applyFriendsMsgCount);
			MyApplication.getInstance().setCurrentApplyCount(
					applyFriendsMsgCount);
			// Sends the count broadcast with no type. This fragment's own receiver also gets it
			// and rebuilds every badge from the counts that were just written.
			Intent intentCount = new Intent("com.cublic.autohome.msgcount.action");
			mActivity.sendBroadcast(intentCount);
		}
	}

	/**
	 * Routes clicks in the profile summary area. The profile row opens the details page for a
	 * result with request code 18, which onActivityResult handles. The reply and message areas
	 * open OwnerSubActivity with their pageTo code, and the certification hint gets its intent
	 * from goTrans.
	 */
	private class MListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
			switch (v.getId()) {
			case R.id.owner_user_info:
				if (myInfoEntity != null) {
					intent.putExtra("pageTo", 2);
					intent.putExtra("userInfo", myInfoEntity);
					startActivityForResult(intent, 18);
					UMengConstants.addUMengCount("v400_userCenter", "个人中心-个人资料");
				}
				// Returns here so the details page is not started a second time by the shared
				// startActivity call at the end. When there is no profile yet, the click does
				// nothing.
				return;
			case R.id.user_review_container:
				intent.putExtra("pageTo", 4);
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-评论回复");
				break;
			case R.id.user_forum_container:
				intent.putExtra("pageTo", 5);
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-论坛回复");
				break;
			case R.id.user_message_container:
				intent.putExtra("pageTo", 6);
				UMengConstants.addUMengCount("v400_userCenter", "个人中心-消息");
				break;
			case R.id.user_certify_car:
				intent = goTrans();
				break;
			default:
				break;
			}
			// goTrans returns null on the path where it has already started the phone-binding page
			// itself. This check then prevents starting anything else.
			if (null != intent) {
				getActivity().startActivity(intent);
			}
		}
	}

	/**
	 * When the phone is authenticated, builds an intent for the garage transit screen. In the
	 * re-certify case (status 3) with at least one car, it also passes the first car. Otherwise it
	 * opens OwnerSubActivity with pageTo 7 right away and returns null.
	 */
	private Intent goTrans() {
		Intent mIntent = null;
		if (MyApplication.getInstance().getPhoneAuth()) {
			mIntent = new Intent();
			mIntent.setClass(getActivity(), OwnerGarageTransitActivity.class);
			mIntent.putExtra("TRANSIT_TO", 1);
			mIntent.putExtra("CARCERTIFY_FROM_KEY", 0);
			if (mCertStatusBean != null && mCertStatusBean.getStatus() == 3) {
				if (mCertStatusBean.getmLists().size() > 0) {
					mIntent.putExtra("CARCERTIFY_INFO_KEY",
							(Serializable) mCertStatusBean.getmLists().get(0));
				}
			}
		} else {
			Intent currentlIntent = new Intent();
			if (getActivity() != null) {
				currentlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				currentlIntent.setClass(getActivity(), OwnerSubActivity.class);
				currentlIntent.putExtra("pageTo", 7);
				startActivity(currentlIntent);
			}
		}
		return mIntent;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on the details page's result (request 18, result 22) that comes with data. It
		// shows the new avatar at once and updates the kept profile, so the next open of the
		// details page gets the edited picture, sex and area without a new fetch.
		if (18 == requestCode
				&& resultCode == 22
				&& null != data) {
			String imageUrl = data.getStringExtra("imageurl");
			String areaname = data.getStringExtra("areaname");
			String sex = data.getStringExtra("sex");
			user_pic.setImageUrl(imageUrl);
			if (myInfoEntity != null) {
				myInfoEntity.maxpic = imageUrl;
				myInfoEntity.sex = sex;
				myInfoEntity.areaname = areaname;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void beginListData(AHListView lv) {

	}

	/**
	 * Fetches a fresh profile and certification status for a pull-down. If the profile call
	 * throws, the old profile stays. If only the status call throws, the new profile is kept next
	 * to the old status, and the exception goes to showException.
	 */
	@Override
	public void onRefreshListData(AHListView lv) {
		try {
			myInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
					getActivity(),
					MyApplication.getInstance().getUser_2().getUserid(), 0,
					MyApplication.getInstance().getUser_2().getKey(), 1, 4,
					false, true, null);
			mCertStatusBean = CommonRequestManager.getInstance()
					.getUserCertStatus(
							getActivity(),
							MyApplication.getInstance().getUser_2().getKey(),
							MyApplication.getInstance().getUser_2().getUserid());
		} catch (ApiException e) {
			showException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Draws the refreshed data, then rebuilds the page-view parameters and records them, whatever
	 * the result of the fetch.
	 */
	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		fillData();
		savePV();
		addPvForMenuVisible(mPvParams);
		if (isAutoRefreshPv) {
			isAutoRefreshPv = false;
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {

	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {

	}

	/**
	 * Keeps the activity before super runs. The badge sizing, the certification colours, the
	 * unread broadcast and onClick all use this reference.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Records the page view with whatever parameters exist when visibility changes. Before the
		// first savePV these are null.
		addPvForMenuVisible(mPvParams);
	}

	/**
	 * Maps each lower row to its screen. Most rows open OwnerSubActivity with a pageTo code, the
	 * garage row opens its own activity, and the order row opens the built-in browser with the URL
	 * that fillData stored in the row's tag.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, OwnerSubActivity.class);
		switch (v.getId()) {
		case R.id.garage_layout:
			intent = new Intent(mActivity, OwnerGarageActivity.class);
			UMengConstants.addUMengCount("v490_garage", "车库-个人中心来源");
			startActivity(intent);
			break;
		case R.id.my_order_tv:
			String url = (String) v.getTag();
			BuiltinActivity.invoke(getActivity(), url, BuiltinActivity.M_FROM.MY_ORDER);
			UMengConstants.addUMengCount("v500_myorder", "我的订单-来源-个人中心");
			break;
		case R.id.my_friends_tv:
			intent.putExtra("pageTo", 8);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的好友");
			startActivity(intent);
			break;
		case R.id.my_favorite_tv:
			intent.putExtra("pageTo", 11);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的收藏");
			startActivity(intent);
			break;
		case R.id.my_zhuti_tv:
			intent.putExtra("pageTo", 12);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的主贴");
			startActivity(intent);
			break;
		case R.id.my_koubei_tv:
			intent.putExtra("pageTo", 26);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的口碑");
			startActivity(intent);
			break;
		case R.id.my_price_tv:
			intent.putExtra("pageTo", 27);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的车主价格");
			startActivity(intent);
			break;
		case R.id.my_history_tv:
			intent.putExtra("pageTo", 18);
			startActivity(intent);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-浏览历史");
			break;
		case R.id.my_draft_tv:
			intent.putExtra("pageTo", 19);
			startActivity(intent);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-草稿箱");
			break;
		case R.id.my_setting_tv:
			intent.putExtra("pageTo", 15);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches off recording the page view from loadData for the initial load. Resume, refresh and
	 * visibility changes still record it.
	 */
	public void setPVEnabledForInit(boolean enabled) {
		this.pvEnabledForInit = enabled;
	}

	private boolean pvEnabledForInit = true;

	private void savePV() {
		createPvParamsForOwner(userId);
	}

	/**
	 * Builds a new parameter set on every call with only the user id, so earlier parameters are
	 * replaced and not added to, then sets the page label.
	 */
	private void createPvParamsForOwner(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("owner_homepage");
	}
}

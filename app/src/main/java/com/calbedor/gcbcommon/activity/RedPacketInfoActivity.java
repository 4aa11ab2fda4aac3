/*
 * Shows the detail screen of one red packet: who sent it, what they wrote, the amount this user
 * received, everyone who received it, an optional ad and up to three quick-reply buttons. onCreate
 * reads the packet id and one of two config beans from the intent, then binds views, then starts
 * the detail request. A successful response is kept in mRedPacketInfoResponseBean, and refreshView
 * and setReplyMessage build the screen from it. Picking a quick reply posts it to the chat room
 * from getRoomID; on success it posts a RedPacketReplyEvent and closes the screen. The scroll
 * listener and refreshView share isShowWhiteNavigationBar so both style the title bar the same
 * way.
 */
package com.calbedor.gcbcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.adapter.RedPacketInfoAdapter;
import com.calbedor.gcbcommon.base.RedPacketUmsParam;
import com.calbedor.gcbcommon.bean.BaseResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketReplyEvent;
import com.calbedor.gcbcommon.servant.RedPacketInfoServant;
import com.calbedor.gcbcommon.servant.RedPacketReplyMessagePostServant;
import com.calbedor.gcbcommon.util.AHPictureUtils;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.SchemeUtils;
import com.calbedor.gcbcommon.widget.LinearLayoutManagerScrollable;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.AHBaseActivity;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONObject;

public class RedPacketInfoActivity extends AHBaseActivity {
    /**
     * Comes from the "redPacketId" extra, but initIntent replaces it with the chat bean's id when
     * that bean is present. It keys the detail request, every analytics call and the reply post.
     */
    private String mRedPacketId;
    /**
     * Set only when the screen was opened through invoke(Context, RedPacketConfigChatBean); when
     * present, its roomId and carOwner take priority over the request bean's JSON extra.
     */
    private RedPacketConfigChatBean mRedPacketConfigChatBean;
    /**
     * Set only when the intent carries the "RedPacketConfigRequestBean" extra; its getExtra() JSON
     * is a fallback source of roomId and carOwner.
     */
    private RedPacketConfigRequestBean mRedPacketConfigRequestBean;
    /**
     * 头像背景（大）
     */
    private AHPictureView mAHRedPacketInfoHeader;
    /**
     * 头像背景（小）
     */
    private AHPictureView mAHRedPacketInfoHeaderSmall;
    /**
     * 头像
     */
    private AHPictureView mAHRedPacketInfoSender;
    /**
     * 昵称
     */
    private TextView mTvRedPacketInfoSenderName;
    /**
     * 发送者语句
     */
    private TextView mTvRedPacketInfoSenderSpeaker;
    /**
     * 抢到的金额
     */
    private TextView mTvRedPacketInfoGetterAmount;
    /**
     * 我的钱包
     */
    private LinearLayout mLLRedPacketInfoMyWallet;
    /**
     * 广告
     */
    private AHPictureView mAHRedPacketInfoAd;
    /**
     * 抢过红包的人的列表
     */
    private RecyclerView mRvRedPacketInfoGetterList;

    /**
     * 抢到
     */
    private LinearLayout mLLRedPacketInfoAmount;
    /**
     * Null until the detail request succeeds; click listeners read it when they fire, not when
     * they are created.
     */
    private RedPacketInfoResponseBean mRedPacketInfoResponseBean;
    private RedPacketInfoServant mRedPacketInfoServant;
    private ImageView mNavigationBack;
    private RelativeLayout mTitleBg;
    private AHErrorLayout mAHErrorLayout;
    private NestedScrollView scrollableLayout;
    private RedPacketInfoAdapter mRedPacketInfoAdapter;
    /**
     * 是否显示白色的导航栏
     */
    private boolean isShowWhiteNavigationBar = false;

    /**
     * 回复消息
     */
    private LinearLayout mLLReply;
    private RelativeLayout mRlReplyOne;
    private RelativeLayout mRlReplyTwo;
    private RelativeLayout mRlReplyThr;
    private TextView mTvReplyOne;
    private TextView mTvReplyTwo;
    private TextView mTvReplyThr;
    /**
     * 回复
     */
    private RedPacketReplyMessagePostServant mRedPacketSendReplyMessagePostServant;
    /**
     * Created on the first reply tap and reused for every later one.
     */
    private AHCustomProgressDialog mProgressDialog;


    @Override
    public void onSkinChangedActivity() {

    }

    /**
     * initIntent must run before initData, because the request and beginRedPv both use
     * mRedPacketId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet_info_layout);
        initIntent();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page-view session starts on every resume and ends in onPause, so each visible stretch
        // is counted as a separate session tagged with the packet id.
        beginRedPv();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endRedPv();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initData() {
        // The error layout covers the page with type 4 until a response arrives; success hides it.
        mAHErrorLayout.setVisibility(View.VISIBLE);
        mAHErrorLayout.setErrorType(4);
        mRedPacketInfoServant = new RedPacketInfoServant();
        // Each call, including each retry, builds a new servant; onDestroy cancels whichever one
        // is held last.
        mRedPacketInfoServant.getRequestParams(mRedPacketId,20, new ResponseListener<RedPacketInfoResponseBean>() {
            @Override
            public void onReceiveData(RedPacketInfoResponseBean data, EDataFrom dataFrom, Object requestTag) {
                mAHErrorLayout.setVisibility(View.GONE);
                mRedPacketInfoResponseBean = data;
                refreshView();
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                // On failure the layout switches to type 1, and both of its actions reload by
                // calling initData again.
                mAHErrorLayout.setErrorType(1);
                mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
                    @Override
                    public void onFailStatusAction(View requestTag) {
                        initData();
                    }

                    @Override
                    public void onNoDataStatusAction(View requestTag) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * 刷新后台返回的布局
     */
    private void refreshView() {
        if (mRedPacketInfoResponseBean != null) {
            // receivestate 0 hides both the received-amount row and the wallet entry.
            if (mRedPacketInfoResponseBean.result.receivestate == 0) {
                mLLRedPacketInfoAmount.setVisibility(View.GONE);
                mLLRedPacketInfoMyWallet.setVisibility(View.GONE);
            }
            // When extendinfo is null, neither header view's visibility is changed here.
            if (mRedPacketInfoResponseBean.result.extendinfo != null) {

                // An empty detailimage shows the small default header; otherwise the large header
                // loads that URL and falls back to the large drawable on failure.
                if (TextUtils.isEmpty(mRedPacketInfoResponseBean.result.extendinfo.detailimage)) {
                    mAHRedPacketInfoHeaderSmall.setVisibility(View.VISIBLE);
                    mAHRedPacketInfoHeader.setVisibility(View.GONE);
                } else {
                    mAHRedPacketInfoHeaderSmall.setVisibility(View.GONE);
                    mAHRedPacketInfoHeader.setVisibility(View.VISIBLE);
                    AHPictureUtils.setFailureImage(this, mAHRedPacketInfoHeader, R.drawable.red_packet_info_back_big);
                    mAHRedPacketInfoHeader.setPictureUrl(mRedPacketInfoResponseBean.result.extendinfo.detailimage);
                }
            }
            // The failure image is set before any load, so a head image URL that fails to load
            // still ends on the default avatar.
            AHPictureUtils.setCircleViewFail(this, mAHRedPacketInfoSender, R.drawable.user_avatar_default);
            if (mRedPacketInfoResponseBean.result.extendinfo == null || TextUtils.isEmpty(mRedPacketInfoResponseBean.result.extendinfo.headimage)) {
                mAHRedPacketInfoSender.setImageResource(R.drawable.user_avatar_default);
            } else {
                mAHRedPacketInfoSender.setPictureUrl(mRedPacketInfoResponseBean.result.extendinfo.headimage);
            }
            // The ad stays as laid out when adinfo is null, and is hidden when adinfo has no image
            // URL.
            if (mRedPacketInfoResponseBean.result.adinfo != null) {
                if (TextUtils.isEmpty(mRedPacketInfoResponseBean.result.adinfo.detailimageurl)) {
                    mAHRedPacketInfoAd.setVisibility(View.GONE);
                } else {
                    // Pads and foldables get a 150 dp ad, phones 112 dp; setLayoutParams turns
                    // this into pixels.
                    if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext()) || AHPadAdaptUtil.isFoldable(AHBaseApplication.getContext())) {
                        setLayoutParams(150);
                    } else {
                        setLayoutParams(112);
                    }
                    AHPictureUtils.setCircleViewCornersRadius(this, mAHRedPacketInfoAd, 4);
                    // The bitmap is fetched through the helper and set by hand; a failed load
                    // leaves the view untouched.
                    AHPictureHelper.getInstance().loadBitmap(mRedPacketInfoResponseBean.result.adinfo.detailimageurl, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String imgUrl, Bitmap bitmap) {
                            mAHRedPacketInfoAd.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(String imgUrl, Throwable t) {

                        }
                    });
                    // An ad impression is logged on each refresh that shows the ad; the click
                    // handler logs a click and opens detailjumpurl through SchemeUtils.
                    ClickPvUtils.messageRedPackageInfoShowPublish(mRedPacketId);
                    mAHRedPacketInfoAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickPvUtils.messageRedPackageInfoClickPublish(mRedPacketId);
                            SchemeUtils.invoke(RedPacketInfoActivity.this, mRedPacketInfoResponseBean.result.adinfo.detailjumpurl);
                        }
                    });
                }
            }
            if (mRedPacketInfoResponseBean.result.extendinfo != null) {
                mTvRedPacketInfoSenderName.setText(mRedPacketInfoResponseBean.result.extendinfo.nickname);
                mTvRedPacketInfoSenderSpeaker.setText(mRedPacketInfoResponseBean.result.extendinfo.content);
            }
            mTvRedPacketInfoGetterAmount.setText(mRedPacketInfoResponseBean.result.bonusmoney);
            // Opens walletschema after logging the tap; the listener is attached even when the
            // wallet entry was hidden above.
            mLLRedPacketInfoMyWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickPvUtils.messageRedPackageInfoWalletPublish();
                    SchemeUtils.invoke(RedPacketInfoActivity.this, mRedPacketInfoResponseBean.result.walletschema);
                }
            });

            // A fresh adapter is built from receivelist on each refresh.
            mRedPacketInfoAdapter = new RedPacketInfoAdapter(this, mRedPacketInfoResponseBean.result.receivelist);
            LinearLayoutManagerScrollable layout = new LinearLayoutManagerScrollable(this);
            // Scrolling is turned off on the list's own layout manager, leaving the enclosing
            // NestedScrollView to do the scrolling.
            layout.setScrollEnabled(false);
            mRvRedPacketInfoGetterList.setLayoutManager(layout);
            mRvRedPacketInfoGetterList.setAdapter(mRedPacketInfoAdapter);

            // The flag holds the state the scroll listener last chose, so a response that arrives
            // after the user has scrolled past 150 px keeps the white bar and black back icon.
            if (isShowWhiteNavigationBar) {
                mNavigationBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_black));
                mTitleBg.setBackgroundColor(Color.WHITE);
            } else {
                mNavigationBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_white));
                mTitleBg.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // 设置 消息回复
        setReplyMessage();
    }

    /**
     * 设置快回复消息
     */
    private void setReplyMessage() {
        // With no response, no quick-message list or no room id there is nowhere to send a reply,
        // so the whole bar is hidden and no listeners are set.
        if (mRedPacketInfoResponseBean == null || mRedPacketInfoResponseBean.result == null
                || mRedPacketInfoResponseBean.result.quickmsglist == null
                || TextUtils.isEmpty(getRoomID())){
            mLLReply.setVisibility(View.GONE);
            return;
        }
        // An empty list hides the bar; none of the later size checks match 0, so nothing else
        // runs.
        if (mRedPacketInfoResponseBean.result.quickmsglist.size() == 0) {
            mLLReply.setVisibility(View.GONE);
        }
        // One message fills only the first slot and hides slots two and three.
        if (mRedPacketInfoResponseBean.result.quickmsglist.size() == 1) {
            mTvReplyOne.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(0).content);
            mRlReplyTwo.setVisibility(View.GONE);
            mRlReplyThr.setVisibility(View.GONE);
            mRlReplyOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(0));
                }
            });
        }
        // Two messages fill the first two slots and hide the third.
        if (mRedPacketInfoResponseBean.result.quickmsglist.size() == 2) {
            mTvReplyOne.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(0).content);
            mTvReplyTwo.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(1).content);
            mRlReplyThr.setVisibility(View.GONE);
            mRlReplyOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(0));
                }
            });
            mRlReplyTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(1));
                }
            });
        }
        // Only the first three messages are shown; later entries in the list are never used.
        if (mRedPacketInfoResponseBean.result.quickmsglist.size() > 2) {
            mTvReplyOne.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(0).content);
            mTvReplyTwo.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(1).content);
            mTvReplyThr.setText(mRedPacketInfoResponseBean.result.quickmsglist.get(2).content);
            mRlReplyOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(0));
                }
            });
            mRlReplyTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(1));
                }
            });
            mRlReplyThr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendReplyMessage(mRedPacketInfoResponseBean.result.quickmsglist.get(2));
                }
            });
        }
    }

    /**
     * 发送回复消息
     *
     * @param data 选中的快捷回复
     */
    private void sendReplyMessage(final RedPacketInfoResponseBean.Result.QuickMsgListItem data) {
        // The dialog can be cancelled by back or by an outside tap; that only dismisses it and the
        // post still completes.
        if (mProgressDialog == null) {
            mProgressDialog = new AHCustomProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setMessage("正在加载...");
        }

        mProgressDialog.show();

        // The reply tap is logged before the room check, so it is logged even when no message can
        // be sent.
        ClickPvUtils.topicRedDetailReplyPublish(mRedPacketId);
        if (mRedPacketSendReplyMessagePostServant == null) {
            mRedPacketSendReplyMessagePostServant = new RedPacketReplyMessagePostServant();
        }
        // The room id is checked again here. If it is empty, the dialog shown above is dismissed
        // and a failure toast replaces the request.
        if (TextUtils.isEmpty(getRoomID())) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            AHToastUtil.makeText(this, Toast.LENGTH_SHORT, "消息发送失败，请稍后重试").show();
        } else {
            // Sends the car-owner flag, room id, packet id and the chosen message's id as a
            // string, with a fixed trailing 0.
            mRedPacketSendReplyMessagePostServant.getRequestParams(getCarOwner(), getRoomID(), mRedPacketId, String.valueOf(data.id), 0, new ResponseListener<BaseResponseBean>() {
                @Override
                public void onReceiveData(final BaseResponseBean data1, EDataFrom dataFrom, Object requestTag) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // Only return code 0 counts as sent. The chosen item is posted as a sticky
                    // event with false, and the screen then closes; any other code keeps the
                    // screen open with a toast.
                    if (data1.getReturnCode() == 0) {
                        EventBus.getDefault().postSticky(new RedPacketReplyEvent(data, false));
                        RedPacketInfoActivity.this.finish();

                    } else {
                        AHToastUtil.makeText(RedPacketInfoActivity.this, Toast.LENGTH_SHORT, "消息发送失败，请稍后重试").show();
                    }
                }

                @Override
                public void onFailure(AHError error, Object requestTag) {
                    // A network failure handles the dialog and toast the same way as a non-zero
                    // return code.
                    super.onFailure(error, requestTag);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    AHToastUtil.makeText(RedPacketInfoActivity.this, Toast.LENGTH_SHORT, "消息发送失败，请稍后重试").show();
                }
            });
        }
    }


    /**
     * 设置广告位的高度和边距，平板上使用更大的高度
     *
     * @param height 高度（dp）
     */
    private void setLayoutParams(int height) {
        // The ad gets 20 dp side margins and a 30 dp top margin, with no
        // bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(this, height));
        // Margins are given in left, top, right, bottom order, each converted from dp.
        layoutParams.setMargins(ScreenUtils.dpToPxInt(this, 20), ScreenUtils.dpToPxInt(this, 30), ScreenUtils.dpToPxInt(this, 20), 0);
        mAHRedPacketInfoAd.setLayoutParams(layoutParams);
    }

    /**
     * 获取Intent
     */
    private void initIntent() {
        // The two invoke overloads set different extras, so either bean may be missing; the
        // request bean is cast from a Serializable extra and read only when that key exists.
        if (getIntent() != null) {
            mRedPacketId = getIntent().getStringExtra("redPacketId");
            mRedPacketConfigChatBean = getIntent().getParcelableExtra("RedPacketConfigChatBean");
            if (getIntent().hasExtra("RedPacketConfigRequestBean")) {
                mRedPacketConfigRequestBean = (RedPacketConfigRequestBean) getIntent().getSerializableExtra("RedPacketConfigRequestBean");
            }
            // The chat bean's id wins over the plain "redPacketId" extra.
            if (mRedPacketConfigChatBean != null) {
                mRedPacketId = mRedPacketConfigChatBean.redPacketId;
            }
        }
    }


    /**
     * 初始化布局
     */
    private void initView() {
        mAHRedPacketInfoHeader = (AHPictureView) findViewById(R.id.ah_red_package_info_header);
        mAHRedPacketInfoHeaderSmall = (AHPictureView) findViewById(R.id.ah_red_package_info_header_small);
        mAHRedPacketInfoSender = (AHPictureView) findViewById(R.id.ah_red_package_info_sender);
        mTvRedPacketInfoSenderName = (TextView) findViewById(R.id.tv_red_package_sender_name);
        mTvRedPacketInfoSenderSpeaker = (TextView) findViewById(R.id.tv_red_package_sender_speak);
        mTvRedPacketInfoGetterAmount = (TextView) findViewById(R.id.tv_red_package_getter_amount);
        mLLRedPacketInfoMyWallet = (LinearLayout) findViewById(R.id.ll_red_package_my_wallet);
        mAHRedPacketInfoAd = (AHPictureView) findViewById(R.id.ah_red_package_info_ad);
        mRvRedPacketInfoGetterList = (RecyclerView) findViewById(R.id.rv_red_package_getter_list);
        mLLRedPacketInfoAmount = (LinearLayout) findViewById(R.id.ll_red_package_amount);
        mAHErrorLayout = (AHErrorLayout) findViewById(R.id.ah_error_layout);
        mTitleBg = (RelativeLayout) findViewById(R.id.owner_user_info_navigation_bar);
        // This is the same view that scrollableLayout gets below;
        // requestDisallowInterceptTouchEvent(false) lets its parents intercept touches again.
        NestedScrollView nestedView = findViewById(R.id.net_scroll_view);
        nestedView.requestDisallowInterceptTouchEvent(false);

        // 回复消息
        mRlReplyOne = findViewById(R.id.rl_reply_one);
        mRlReplyTwo = findViewById(R.id.rl_reply_two);
        mRlReplyThr = findViewById(R.id.rl_reply_three);
        mTvReplyOne = findViewById(R.id.tv_reply_one);
        mTvReplyTwo = findViewById(R.id.tv_reply_two);
        mTvReplyThr = findViewById(R.id.tv_reply_three);
        mLLReply = findViewById(R.id.ll_reply);

        // The getter list is marked as fixed size, so changes to the adapter's contents do not
        // make the RecyclerView measure itself again.
        mRvRedPacketInfoGetterList.setHasFixedSize(true);
        mNavigationBack = (ImageView) findViewById(R.id.owner_user_info_back);
        mNavigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollableLayout = (NestedScrollView) findViewById(R.id.net_scroll_view);
        scrollableLayout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below 500 px the bar's alpha tracks the scroll linearly, e.g. scrollY 250 gives
                // 0.5; from 500 on it is opaque white.
                if (scrollY < 500) {
                    double mAlpha = (double) scrollY / 500;
                    mTitleBg.setAlpha((float) mAlpha);
                } else {
                    mTitleBg.setBackgroundColor(Color.WHITE);
                    mTitleBg.setAlpha(1);
                }
                // Up to 150 px showBack resets alpha to 1 with a transparent background,
                // overriding the fade above. For example, at scrollY 100 the computed 0.2 is
                // replaced, while at scrollY 300 the bar is white at alpha 0.6 with a black back
                // icon.
                if (scrollY <= 150) {
                    showBack();
                    isShowWhiteNavigationBar = false;

                } else {
                    mNavigationBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_black));
                    mTitleBg.setBackgroundColor(Color.WHITE);
                    isShowWhiteNavigationBar = true;
                }
            }
        });
        // Starts the bar transparent with the white back icon before any scroll event arrives.
        showBack();
    }

    /**
     * 获取roomID
     *
     * @return roomID，取不到时为空字符串
     */
    private String getRoomID() {
        // Returns an empty string when neither bean gives a room id, which makes setReplyMessage
        // hide the reply bar.
        String roomId = "";
        if (mRedPacketConfigRequestBean != null) {
            String json = mRedPacketConfigRequestBean.getExtra();
            if (TextUtils.isEmpty(json)) {
                roomId = "";
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString gives an empty string when "roomId" is missing; a parse error is
                    // logged and leaves roomId empty.
                    roomId = jsonObject.optString("roomId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The chat bean overrides the JSON value whatever it holds. For example, an extra of
        // {"roomId":"r1"} with a chat bean roomId of "r2" returns "r2".
        if (mRedPacketConfigChatBean != null) {
            roomId = mRedPacketConfigChatBean.roomId;
        }
        return roomId;
    }

    /**
     * 获取车主信息
     *
     * @return 车主标识，取不到时为 "0"
     */
    private String getCarOwner() {
        // "0" stays only when there is no request bean, or when its extra is empty and no chat
        // bean is present.
        String carOwner = "0";
        if (mRedPacketConfigRequestBean != null) {
            String json = mRedPacketConfigRequestBean.getExtra();
            if (TextUtils.isEmpty(json)) {

                carOwner = "0";
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A JSON extra without "carOwner" yields an empty string here rather than "0".
                    carOwner = jsonObject.optString("carOwner");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // As in getRoomID, the chat bean's value replaces whatever the JSON gave.
        if (mRedPacketConfigChatBean != null) {
            carOwner = mRedPacketConfigChatBean.carOwner;
        }
        return carOwner;
    }

    /**
     * 显示透明标题栏下的白色返回按钮
     */
    private void showBack() {
        // Alpha is forced back to 1 here, so the transparent background, not the alpha, is what
        // makes the bar clear.
        mNavigationBack.setImageDrawable(getResources().getDrawable(R.drawable.normal_circle_btn_back_white));
        mTitleBg.setAlpha(1);
        mTitleBg.setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRedPacketInfoServant != null) {
            // Only the detail request is cancelled here.
            mRedPacketInfoServant.cancel();
        }
    }

    public void endRedPv() {
        UmsAnalytics.pvEnd("red_envelope_detail");
    }

    public void beginRedPv() {
        RedPacketUmsParam param = new RedPacketUmsParam();
        // The packet id is attached to the page-view parameters with a flag of 1.
        param.put("packetid", mRedPacketId, 1);
        UmsAnalytics.pvBegin("red_envelope_detail", param);
    }


    /*
     * 打开红包详情 页面
     * @param context
     * @param bean
     * */
    public static void invoke(Context context, RedPacketConfigChatBean bean) {
        // Passes only the chat bean; initIntent takes the packet id, room id and car owner from
        // it.
        Intent intent = new Intent(context, RedPacketInfoActivity.class);
        intent.putExtra("RedPacketConfigChatBean", bean);
        context.startActivity(intent);
    }

    /*
     * 打开红包详情 页面
     * @param context
     * @param redPacketId
     * @param requestBean
     * */
    public static void invoke(Context context, String redPacketId, RedPacketConfigRequestBean requestBean) {
        // Passes the id directly plus a request bean, whose JSON extra supplies roomId and
        // carOwner.
        Intent intent = new Intent(context, RedPacketInfoActivity.class);
        intent.putExtra("redPacketId", redPacketId);
        intent.putExtra("RedPacketConfigRequestBean", requestBean);
        context.startActivity(intent);

    }
}

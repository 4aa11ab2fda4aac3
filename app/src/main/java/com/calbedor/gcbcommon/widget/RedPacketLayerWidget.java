/*
 * Shows a red packet overlay whose inner content area is swapped between four state views:
 * unopened, timed unopened, opened successfully and opened with failure. Each bindData overload
 * sets mRedPackType and the identifying data, then calls getRedPacketStatus. Its response does one
 * of three things: builds the unopened view directly (type 3), replays a rain result through
 * refreshViewFromRain, or goes through refreshView, which picks the state from receivestate and
 * status. Taps on the open button lead to openRedPackage, whose result codes feed the same state
 * views, the ad banner and the tag image; for chat packets they also feed the IM message extra.
 * onStop and onResume pause and restart the countdown of the timed view.
 */
package com.calbedor.gcbcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.activity.RedPacketInfoActivity;
import com.calbedor.gcbcommon.activity.RedPacketLayerActivity;
import com.calbedor.gcbcommon.bean.RedPacketBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.bean.RedPacketExtraBean;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.gcbcommon.listener.CommendRedPacketDataListener;
import com.calbedor.gcbcommon.servant.RedPacketInfoServant;
import com.calbedor.gcbcommon.servant.RedPacketServicePostServant;
import com.calbedor.gcbcommon.util.AHPictureUtils;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.SchemeUtils;
import com.calbedor.gcbcommon.widget.layer.OpenedFailRedPacketWidget;
import com.calbedor.gcbcommon.widget.layer.OpenedSuccessRedPacketWidget;
import com.calbedor.gcbcommon.widget.layer.UnOpenRedPacketWidget;
import com.calbedor.gcbcommon.widget.layer.UnOpenTimeRedPacketWidget;
import com.calbedor.imlib.IMClientHelper;
import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClient;
import com.calbedor.imlib.message.InfoNoticeMessage;
import com.calbedor.imlib.message.Message;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;

public class RedPacketLayerWidget extends BaseRedPacketOpenWidget {

    /**
     * Ad image under the packet; refreshRedPackageAD loads its bitmap and binds its click to the
     * ad jump URL.
     */
    private AHPictureView redPackageAD;
    /**
     * 红包内容
     */
    private FrameLayout mRedPacketContent;

    /**
     * Outer container that plays the entry animation; its empty click listener consumes taps so
     * they do not fall through.
     */
    private FrameLayout mRedPacketRoot;
    /**
     * Holds the most recent unopened view; a new instance replaces it each time
     * addUnOpenRedPacketWidget runs.
     */
    private UnOpenRedPacketWidget mUnOpenRedPacketWidget;
    private OpenedSuccessRedPacketWidget mOpenedSuccessRedPacketWidget;
    private OpenedFailRedPacketWidget mOpenedFailRedPacketWidget;
    /**
     * Timed unopened view; onStop, onResume, disMissLayer and showErrorRedPacketView cancel or
     * restart its countdown through this reference.
     */
    private UnOpenTimeRedPacketWidget mUnOpenTimeRedPacketWidget;
    /**
     * Handed to the timed view when it is built; only the config-response bindData sets it.
     */
    private CircleProgressBar.OnTimeFinishListener mOnTimeFinishListener;
    /**
     * Created lazily by openRedPackage on the first open and reused afterwards.
     */
    private RedPacketServicePostServant mRedPacketServicePostServant;
    /**
     * Created lazily by getRedPacketStatus and reused for later status requests.
     */
    private RedPacketInfoServant mRedPacketInfoServant;
    /**
     * Latest status response. The state views, notice, ad and tag all read from it, so they show
     * sender data only after the status request has answered.
     */
    private RedPacketInfoResponseBean mRedPacketInfoResponseBean;
    /**
     * Told when the packet reaches a final state, and given the remaining time before the timed
     * view is built; set only for types 2 and 4.
     */
    private OpenRedPacketCallBack mOpenRedPacketCallBack;
    private CommendRedPacketDataListener mCommendRedPacketDataListener;
    /**
     * Error from a rain open attempt; refreshViewFromRain shows it once the status response
     * arrives.
     */
    private AHError mAHError;
    /**
     * Id used for opening, statistics and the info page; overwritten with the id carried in each
     * status response.
     */
    private String mRedPacketId;
    /**
     * Remaining time copied from the status response, passed to the timed view and to syncTime.
     */
    private long mLeftTime;

    /**
     * Chooses the branch taken by the status response and the open result; bindData sets it to 1,
     * 2, 3, 4, 6 or 2000.
     */
    private int mRedPackType;

    /**
     * Last open result, set by the rain bindData or by openRedPackage; refreshRedPacketTag reads
     * its tag image.
     */
    private RedPacketBean mRedPacketBean;

    /**
     * True between onStop and the next onResume, so the countdown is recomputed only after a real
     * stop.
     */
    private boolean isStop = false;


    public RedPacketLayerWidget(Context context) {
        super(context);
    }

    public RedPacketLayerWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public RedPacketLayerWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPacketLayerWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.red_packet_layout;
    }

    /**
     * Types 2 and 4 keep the callback for success and time sync, while type 3 builds the unopened
     * view at once from the config data. Any other type value leaves mRedPackType as it was, but
     * the status is still requested. A null response does nothing at all.
     */
    public void bindData(RedPacketConfigResponseBean redPacketConfigResponseBean, RedPacketConfigRequestBean requestBean, OpenRedPacketCallBack openRedPacketCallBack, CircleProgressBar.OnTimeFinishListener onTimeFinishListener) {
        if (null != redPacketConfigResponseBean) {
            if (redPacketConfigResponseBean.redpackettype == 2) {
                mRedPackType = 2;  //单纯的定时红包
                mOpenRedPacketCallBack = openRedPacketCallBack;
            } else if (redPacketConfigResponseBean.redpackettype == 3) {
                mRedPackType = 3; //浮层红包（普通红包）
                setLayerRedPacketView(redPacketConfigResponseBean);
            } else if (redPacketConfigResponseBean.redpackettype == 4) {
                mRedPackType = 4; //浮层+定时红包
                mOpenRedPacketCallBack = openRedPacketCallBack;
            }
            mOnTimeFinishListener = onTimeFinishListener;
            mRedPacketConfigRequestBean = requestBean;
            getRedPacketStatus(String.valueOf(redPacketConfigResponseBean.redpacketid));
        }
    }

    /**
     * Sends the status response to refreshViewFromRain instead of refreshView; only the
     * rain-result bindData sets it.
     */
    private boolean isFromRainResult = false;

    /**
     * Binds an open attempt that has already finished in the rain flow. The result bean and the
     * error are only stored here; they are shown after the status request answers, so the sender
     * header has data.
     */
    public void bindData(RedPacketBean redPacketBean, AHError error, String id, RedPacketConfigRequestBean requestBean) {
        mRedPackType = 4; //红包雨浮层+定时红包
        isFromRainResult = true;
        mRedPacketId = id;
        mRedPacketConfigRequestBean = requestBean;
        this.mRedPacketBean = redPacketBean;
        mAHError = error;
        getRedPacketStatus(id);
    }

    /**
     * Rain packet, type 2000. Its status response must have returncode 0 and then goes through
     * refreshView, where status 0 or 3 falls to the plain unopened view.
     */
    public void bindData(final String redPacketId) {
        mRedPackType = 2000; //红包雨红包
        isFromRainResult = false;
        mRedPacketId = redPacketId;
        getRedPacketStatus(redPacketId);
    }

    /**
     * A bean with returncode 0 shows the opened view with the real amount and ad status "2". A
     * nonzero code goes through showErrorRedPacketView. If both a bean and an error were bound,
     * the error is handled last, so its view or toast wins.
     */
    private void refreshViewFromRain() {
        if (null != mRedPacketInfoResponseBean.result && null != mRedPacketInfoResponseBean.result.extendinfo) {
            mTvName.setText(mRedPacketInfoResponseBean.result.extendinfo.nickname);
            mHeaderImg.setPictureUrl(mRedPacketInfoResponseBean.result.extendinfo.headimage);
            AHPictureUtils.setCircleView(mContext, mHeaderImg);
        }
        if (null != mRedPacketBean) {
            if (mRedPacketBean.getReturncode() == 0) {
                if (null != mRedPacketBean.getResult()) {
                    addOpenSuccessRedPacketWidget(mRedPacketBean.getResult().getRealSendAmount());
                }
                refreshRedPackageAD("2");
            } else {
                showErrorRedPacketView(mRedPacketBean.getReturncode(), mRedPacketBean.getMessage());
            }
        }
        if (null != mAHError) {
            showErrorRedPacketView(mAHError.errorcode, mAHError.errorMsg);
        }
    }

    /**
     * Chat packet, type 1. Keeping the chat bean lets results write a status back to its IM
     * message and lets the info page open with the chat data.
     */
    public void bindData(RedPacketConfigChatBean redPacketConfigChatBean) {
        if (null != redPacketConfigChatBean) {
            mRedPacketConfigChatBean = redPacketConfigChatBean;
            mRedPackType = 1;
            getRedPacketStatus(String.valueOf(redPacketConfigChatBean.redPacketId));
        }
    }

    /**
     * Type 6 behaves like a chat packet, but the listener is also told to dismiss its entrance
     * after an open response or a final failure code.
     */
    public void bindData(RedPacketConfigChatBean redPacketConfigChatBean, CommendRedPacketDataListener commendRedPacketDataListener) {
        if (null != redPacketConfigChatBean) {
            mRedPacketConfigChatBean = redPacketConfigChatBean;
            mCommendRedPacketDataListener = commendRedPacketDataListener;
            mRedPackType = 6;
            getRedPacketStatus(String.valueOf(redPacketConfigChatBean.redPacketId));
        }
    }


    @SuppressLint("SetTextI18n")
    public void setLayerRedPacketView(RedPacketConfigResponseBean redPacketConfigResponseBean) {
        mRedPacketId = String.valueOf(redPacketConfigResponseBean.redpacketid);
        addUnOpenRedPacketWidget();
        if (null != redPacketConfigResponseBean.extendinfo) {
            mTvName.setText(redPacketConfigResponseBean.extendinfo.nickname);
            mHeaderImg.setPictureUrl(redPacketConfigResponseBean.extendinfo.headimage);
            AHPictureUtils.setCircleView(mContext, mHeaderImg);
        }

    }

    /**
     * Replaces whatever state view was shown. The notice is always hidden here, because showNotice
     * is false. The ad is refreshed with status "5", and the empty URL hides the tag.
     */
    public void addUnOpenRedPacketWidget() {
        mUnOpenRedPacketWidget = new UnOpenRedPacketWidget(mContext);
        mRedPacketContent.removeAllViews();
        mRedPacketContent.addView(mUnOpenRedPacketWidget);
        mUnOpenRedPacketWidget.setOnOpenClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                openRedPacketClick();
            }
        });
        refreshNotice(mRedPacketInfoResponseBean, false);
        refreshRedPackageAD("5");
        refreshRedPacketTag("");
    }

    /**
     * Unlike the unopened views, this view shows the notice text. The tag is refreshed only when
     * an amount is present. The ad is left to the caller, which passes "2" in every path here.
     */
    public void addOpenSuccessRedPacketWidget(String realAmount) {
        mOpenedSuccessRedPacketWidget = new OpenedSuccessRedPacketWidget(mContext);
        mRedPacketContent.removeAllViews();
        mRedPacketContent.addView(mOpenedSuccessRedPacketWidget);
        mOpenedSuccessRedPacketWidget.setViewContent(mRedPacketInfoResponseBean, realAmount);
        mOpenedSuccessRedPacketWidget.setGetUserOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                invokeRedPacketInfo();
            }
        });
        refreshNotice(mRedPacketInfoResponseBean, true);
        if (!TextUtils.isEmpty(realAmount)) {
            refreshRedPacketTag();
        }
    }


    /**
     * The status, 1 or 2, is forwarded to the fail view, which uses it together with the status
     * response to fill its content.
     */
    public void addOpenFailRedPacketWidget(final int status) {
        mOpenedFailRedPacketWidget = new OpenedFailRedPacketWidget(mContext);
        mRedPacketContent.removeAllViews();
        mRedPacketContent.addView(mOpenedFailRedPacketWidget);
        mOpenedFailRedPacketWidget.setViewContent(mRedPacketInfoResponseBean, status);
        mOpenedFailRedPacketWidget.setGetUserOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                invokeRedPacketInfo();
            }
        });
        refreshNotice(mRedPacketInfoResponseBean, true);
        refreshRedPacketTag("");
    }

    /**
     * Built with the current mLeftTime and the timer listener from bindData. Its open button works
     * only after the countdown reports it has finished.
     */
    public void addUnOpenTimeRedPacketWidget() {
        mUnOpenTimeRedPacketWidget = new UnOpenTimeRedPacketWidget(mContext);
        mRedPacketContent.removeAllViews();
        mRedPacketContent.addView(mUnOpenTimeRedPacketWidget);
        mUnOpenTimeRedPacketWidget.setViewContent(mRedPacketInfoResponseBean, mOnTimeFinishListener, mLeftTime);
        mUnOpenTimeRedPacketWidget.setOnOpenClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                openTimeRedPacketClick();
            }
        });
        refreshNotice(mRedPacketInfoResponseBean, false);
        refreshRedPacketTag("");
    }

    /*红包状态接口*/
    private void getRedPacketStatus(String redPacketId) {
        // The servant is created on first use and then kept, so repeated binds reuse one instance.
        if (null == mRedPacketInfoServant) {
            mRedPacketInfoServant = new RedPacketInfoServant();
        }
        // Only the plain timed type shows a progress dialog while the status loads; the other
        // types wait without one.
        if (mRedPackType == 2) {
            showLoading();
        }
        mRedPacketInfoServant.getRequestParams(redPacketId, 20, new ResponseListener<RedPacketInfoResponseBean>() {
            @Override
            public void onReceiveData(RedPacketInfoResponseBean redPacketInfoResponseBean, EDataFrom eDataFrom, Object requestTag) {
                // A null response is ignored, which leaves the layer as it was.
                if (null != redPacketInfoResponseBean) {
                    // Type 3 and the rain-result path store the response without checking
                    // returncode. Type 3 then rebuilds the unopened view, now with ad and data,
                    // and the rain path replays the stored result.
                    if (mRedPackType == 3 || isFromRainResult) {
                        mRedPacketInfoResponseBean = redPacketInfoResponseBean;
                        if (null != redPacketInfoResponseBean.result) {
                            mRedPacketId = String.valueOf(redPacketInfoResponseBean.result.redpacketid);
                        }
                        if (mRedPackType == 3) {
                            addUnOpenRedPacketWidget(); //浮层
                        }
                        if (isFromRainResult) {
                            refreshViewFromRain();
                        }
                    } else if (redPacketInfoResponseBean.returncode == 0) {
                        if (null != mProgressDialog) {
                            mProgressDialog.dismiss();
                        }
                        mRedPacketInfoResponseBean = redPacketInfoResponseBean;
                        if (null != redPacketInfoResponseBean.result) {
                            //更新礼包Id
                            mRedPacketId = String.valueOf(redPacketInfoResponseBean.result.redpacketid);
                            mLeftTime = redPacketInfoResponseBean.result.lefttime;
                            refreshView(redPacketInfoResponseBean);
                        }
                    } else {
                        showGetRedStatusError(redPacketInfoResponseBean.message);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                // A failed status request also toasts and closes the layer, so no state view is
                // left half-built.
                showGetRedStatusError(error.errorMsg);
            }
        });

    }

    /**
     * The notice becomes visible only when showNotice is true and the response carries non-empty
     * notice text. In every other case it is set to GONE, including opened views whose response
     * has no notice.
     */
    private void refreshNotice(RedPacketInfoResponseBean redPacketInfoResponseBean, boolean showNotice) {
        if (null != redPacketInfoResponseBean && null != redPacketInfoResponseBean.result
                && null != redPacketInfoResponseBean.result.extendinfo && !TextUtils.isEmpty(redPacketInfoResponseBean.result.extendinfo.notice) && showNotice) {
            mTvNotice.setVisibility(VISIBLE);
            mTvNotice.setText(redPacketInfoResponseBean.result.extendinfo.notice);
        } else {
            mTvNotice.setVisibility(GONE);
        }
    }

    private TextView mTvName;
    private TextView mTvNotice;
    private AHPictureView mHeaderImg;
    private AHPictureView mRedPacketSmall;
    private AHPictureView mRedPacketBig;
    private AHPictureView mRedPacketClose;
    private LinearLayout mReadRoot;
    private AHPictureView mAHRedPacketTag;

    @Override
    public void inflateView(View viewRoot) {
        mRedPacketRoot = (FrameLayout) viewRoot.findViewById(R.id.fl_red_pack);
        mTvName = (TextView) viewRoot.findViewById(R.id.tv_name);
        mRedPacketContent = (FrameLayout) viewRoot.findViewById(R.id.ll_red_packet_content);
        mHeaderImg = (AHPictureView) viewRoot.findViewById(R.id.header_img);
        redPackageAD = (AHPictureView) viewRoot.findViewById(R.id.ah_red_package_ad);
        mTvNotice = (TextView) viewRoot.findViewById(R.id.tv_notice);
        mRedPacketSmall = (AHPictureView) viewRoot.findViewById(R.id.ah_red_packet_small);
        mRedPacketBig = (AHPictureView) viewRoot.findViewById(R.id.ah_red_packet_big);
        mRedPacketClose = (AHPictureView) viewRoot.findViewById(R.id.close_layer);
        mReadRoot = (LinearLayout) viewRoot.findViewById(R.id.re_root);
        mAHRedPacketTag = (AHPictureView) viewRoot.findViewById(R.id.ah_red_packet_tag);
        setClickListener();
        startAnimation();
    }

    /**
     * Starts the login flow through a scheme URI. This method does not reopen the packet
     * afterwards, so the user has to tap again.
     */
    private void invokeLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        IntentHelper.invokeActivity(mContext, intent);
    }

    /**
     * Login is required before opening; the network check happens later, inside openRedPackage.
     */
    public void openRedPacketClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (UserHelper.isLogin()) {
            openRedPackage();
        } else {
            invokeLogin();
        }
    }

    /**
     * Taps are ignored until the countdown has finished. Nothing happens at all when no timed view
     * has been built.
     */
    public void openTimeRedPacketClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (null != mUnOpenTimeRedPacketWidget && mUnOpenTimeRedPacketWidget.isTimeFinish()) {
            if (UserHelper.isLogin()) {
                openRedPackage();
            } else {
                invokeLogin();
            }
        }
    }

    /**
     * The empty listeners on mReadRoot and mRedPacketRoot consume taps inside the card. The close
     * button hides the layer and also finishes the host when the host is the layer activity.
     */
    private void setClickListener() {
        if (null != mReadRoot) {
            mReadRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (null != mRedPacketClose) {
            mRedPacketClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    disMissLayer();
                    if (mContext instanceof RedPacketLayerActivity) {
                        ((RedPacketLayerActivity) mContext).finish();
                    }
                }
            });
        }
        if (null != mRedPacketRoot) {
            mRedPacketRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * The entry animation starts 200 ms after inflation. The root is set to VISIBLE when the
     * animation ends, and both callbacks check it for null again.
     */
    private void startAnimation() {
        if (null != mRedPacketRoot) {
            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.enter_from_center);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != mRedPacketRoot) {
                        mRedPacketRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mRedPacketRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mRedPacketRoot) {
                        mRedPacketRoot.startAnimation(animation);
                    }
                }
            }, 200);
        }
    }

    /**
     * Type 1 opens the info page with the chat bean; every other type passes the id and the
     * request bean. When the host is the layer activity it is finished after the page opens.
     */
    private void invokeRedPacketInfo() {
        if (1 == mRedPackType) {
            RedPacketInfoActivity.invoke(mContext, mRedPacketConfigChatBean);
        } else {
            RedPacketInfoActivity.invoke(mContext, mRedPacketId, mRedPacketConfigRequestBean);
        }
        if (mContext instanceof RedPacketLayerActivity) {
            ((RedPacketLayerActivity) mContext).finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshView(RedPacketInfoResponseBean redPacketState) {
        if (null != redPacketState.result && null != redPacketState.result.extendinfo) {
            if (null != mTvName) {
                mTvName.setText(redPacketState.result.extendinfo.nickname);
            }
            if (null != mHeaderImg) {
                mHeaderImg.setPictureUrl(redPacketState.result.extendinfo.headimage);
            }
            AHPictureUtils.setCircleView(mContext, mHeaderImg);
            if (redPacketState.result.receivestate == 1) {
                noticeDisMissRedPackageEntrance();
                addOpenSuccessRedPacketWidget(redPacketState.result.bonusmoney);
                refreshMessageStatus(3);
                refreshRedPackageAD("2");
            } else {
                if (redPacketState.result.status == 1) {
                    addOpenFailRedPacketWidget(1);
                    noticeDisMissRedPackageEntrance();
                    refreshMessageStatus(1);
                    refreshRedPackageAD("4");
                }
                if (redPacketState.result.status == 2) {
                    addOpenFailRedPacketWidget(2);
                    noticeDisMissRedPackageEntrance();
                    refreshMessageStatus(2);
                    refreshRedPackageAD("1");
                }
                if (redPacketState.result.status == 0 || redPacketState.result.status == 3) {
                    // Example: type 4, status 3 and lefttime 0 skip the ad refresh, call
                    // syncTime(0) and build a timed view that opens once its timer reports it has
                    // finished.
                    if (mRedPackType == 2 || mRedPackType == 4) {
                        if (redPacketState.result.lefttime != 0) {
                            refreshRedPackageAD("3");
                        }
                        setCircleView();
                    } else {
                        addUnOpenRedPacketWidget();
                        refreshRedPackageAD("5");
                    }
                }
            }
        }
    }

    /**
     * Serializes the status into a JSON extra. It only has an effect when a chat bean with a
     * message is bound, because setMessageExtra checks for both.
     */
    private void refreshMessageStatus(final int status) {
        RedPacketExtraBean redPacketExtraBean = new RedPacketExtraBean();
        redPacketExtraBean.setStatus(status);
        Gson gson = new Gson();
        setMessageExtra(gson.toJson(redPacketExtraBean));
    }

    /**
     * The host receives the remaining time before the timed view is built with that same
     * mLeftTime.
     */
    private void setCircleView() {
        if (2 == mRedPackType || mRedPackType == 4) {
            if (null != mOpenRedPacketCallBack) {
                mOpenRedPacketCallBack.syncTime(mLeftTime);
            }
        }
        addUnOpenTimeRedPacketWidget();
    }

    /**
     * Despite the callback name, this is called for final failure states as well as for success.
     */
    private void noticeDisMissRedPackageEntrance() {
        if (null != mOpenRedPacketCallBack) {
            mOpenRedPacketCallBack.openRedPacketSuccess();
        }
    }

    /**
     * Does nothing unless the status response has a non-empty layer image URL. The status string
     * tags both the click report and the show report. The show report is sent only after the
     * bitmap loads, so a load failure leaves the image empty and reports nothing.
     */
    public void refreshRedPackageAD(final String status) {
        if (mRedPacketInfoResponseBean != null && mRedPacketInfoResponseBean.result != null
                && mRedPacketInfoResponseBean.result.adinfo != null
                && !TextUtils.isEmpty(mRedPacketInfoResponseBean.result.adinfo.layerImageurl)) {
            if (redPackageAD != null) {
                redPackageAD.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        ClickPvUtils.messageRedPackageWindowPublish(mRedPacketId, status);
                        SchemeUtils.invoke(mContext, mRedPacketInfoResponseBean.result.adinfo.layerjumpurl);

                    }
                });
            }
            AHPictureUtils.setCircleViewCornersRadius(mContext, redPackageAD, 4);
            AHPictureHelper.getInstance().loadBitmap(mRedPacketInfoResponseBean.result.adinfo.layerImageurl, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (null != redPackageAD) {
                        redPackageAD.setImageBitmap(bitmap);
                        ClickPvUtils.redPackageWindowShowPv(mRedPacketId, status);
                    }
                }

                @Override
                public void onFailure(String url, Throwable error) {

                }
            });
        }

    }

    /**
     * The layer is hidden at once, and a layer-activity host is finished 200 ms later. String
     * concatenation renders a null message as the text "null".
     */
    private void showGetRedStatusError(String errMsg) {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "" + errMsg).show();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof RedPacketLayerActivity) {
                    ((RedPacketLayerActivity) mContext).finish();
                }
            }
        }, 200);
        disMissLayer();
    }

    /**
     * Writes the extra to the group message through the IM client. On success it updates the local
     * message and posts it as a sticky event for subscribers. Errors are ignored. The message id
     * is cast to int for the call.
     */
    private void setMessageExtra(final String extra) {
        if (mRedPacketConfigChatBean != null && mRedPacketConfigChatBean.message != null) {
            IMClientHelper.getInstance().setMessageExtra(ConversationType.GROUP, (int) mRedPacketConfigChatBean.message.getMessageId(), extra, new IMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (mRedPacketConfigChatBean != null && mRedPacketConfigChatBean.message != null) {
                        mRedPacketConfigChatBean.message.setExtra(extra);
                        mRedPacketConfigChatBean.message.setConversationType(ConversationType.GROUP);
                        EventBus.getDefault().postSticky(mRedPacketConfigChatBean.message);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * When offline, a toast is shown and the method returns before any dialog or request.
     */
    private void openRedPackage() {
        if (!NetUtil.CheckNetState()) {
            AHCustomToast.makeTextShow(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用,请检查网络设置");
            return;
        }
        showLoading();
        if (null == mRedPacketServicePostServant) {
            mRedPacketServicePostServant = new RedPacketServicePostServant();
        }
        // Either outcome first sends a reply to the chat room, with 1 for a received response and
        // 2 for a failure. On returncode 0 the ad gets status "2" before the success view is
        // built, and type 1 also writes message status 3 and inserts a local notice. The entrance
        // callback runs even when the result is null.
        mRedPacketServicePostServant.getRequestParams(mContext, mRedPacketId, new ResponseListener<RedPacketBean>() {
            @Override
            public void onReceiveData(RedPacketBean redPacketBean, EDataFrom eDataFrom, Object requestTag) {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                sendReplyMessageToChatRoom(mRedPacketId, 1);
                if (null != redPacketBean) {
                    mRedPacketBean = redPacketBean;
                    if (redPacketBean.getReturncode() == 0) {
                        if (null != redPacketBean.getResult()) {
                            refreshRedPackageAD("2");
                            addOpenSuccessRedPacketWidget(redPacketBean.getResult().getRealSendAmount());
                            if (mRedPackType == 1) {
                                refreshMessageStatus(3);
                                insertIncomingMessage();
                            }
                        }
                        noticeDisMissRedPackageEntrance();
                    } else {
                        showErrorRedPacketView(redPacketBean.getReturncode(), redPacketBean.getMessage());
                    }
                }
                // Runs after any received response, including a null bean or an error code, but
                // not after a failed request.
                dismissEntranceCommend();
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
                sendReplyMessageToChatRoom(mRedPacketId, 2);
                if (null != error) {
                    showErrorRedPacketView(error.errorcode, error.errorMsg);
                }
            }
        });
    }

    /**
     * Only type 6 has a commend listener to notify.
     */
    private void dismissEntranceCommend() {
        if (mRedPackType == 6) {
            if (null != mCommendRedPacketDataListener) {
                mCommendRedPacketDataListener.onDismissEntrance();
            }
        }
    }

    /**
     * The countdown is cancelled first, so a failed timed packet stops ticking. Code 7000805 maps
     * to fail view 1, message 1 and ad "1"; 7000804 maps to fail view 2, message 2 and ad "4". Any
     * other code toasts and closes the layer.
     */
    private void showErrorRedPacketView(int errCode, String errMsg) {
        if (null != mUnOpenTimeRedPacketWidget) {
            mUnOpenTimeRedPacketWidget.cancel();
        }
        if (errCode == 7000805) {
            addOpenFailRedPacketWidget(1);
            refreshMessageStatus(1);
            noticeDisMissRedPackageEntrance();
            refreshRedPackageAD("1");
            dismissEntranceCommend();
        } else if (errCode == 7000804) {
            addOpenFailRedPacketWidget(2);
            refreshMessageStatus(2);
            noticeDisMissRedPackageEntrance();
            refreshRedPackageAD("4");
            dismissEntranceCommend();
        } else {
            // The message is replaced with the offline text when there is no network or when the
            // message contains "Network Error".
            if (!NetUtil.CheckNetState() || (errMsg != null && errMsg.contains("Network Error"))) {
                errMsg = "当前网络不可用，请检查网络设置";
            }
            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, errMsg).show();
            disMissLayer();
            if (mContext instanceof RedPacketLayerActivity) {
                ((RedPacketLayerActivity) mContext).finish();
            }
        }

    }

    /**
     * Inserts a local incoming notice into the bound group chat saying the sender's packet was
     * received. The content stays unset when extendinfo is missing. The dialog is dismissed on
     * both outcomes, and only a successful insert posts the message as a sticky event.
     */
    private void insertIncomingMessage() {
        if (mRedPacketInfoResponseBean != null) {
            InfoNoticeMessage infoNoticeMessage = new InfoNoticeMessage();
            if (mRedPacketInfoResponseBean.result != null && mRedPacketInfoResponseBean.result.extendinfo != null) {
                infoNoticeMessage.setContent("你已经领取了" + mRedPacketInfoResponseBean.result.extendinfo.nickname + "的红包");
            }
            if (mRedPacketConfigChatBean != null) {
                Message.ReceivedStatus receivedStatus = Message.ReceivedStatus.setValue(1);
                IMClientHelper.getInstance().insertIncomingMessage(ConversationType.GROUP, mRedPacketConfigChatBean.targetId,
                        "", receivedStatus, infoNoticeMessage, "carfriend",
                        new IMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                EventBus.getDefault().postSticky(message);
                            }

                            @Override
                            public void onError(ErrorCode errorCode) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 红包标签
     */
    public void refreshRedPacketTag() {
        // The open result's tag is preferred when that result has a non-empty real amount.
        // Otherwise exctagimg from the status is used when receivestate is 1. When neither holds,
        // the tag view is left untouched.
        if (null != mRedPacketBean && null != mRedPacketBean.getResult() && !TextUtils.isEmpty(mRedPacketBean.getResult().getRealSendAmount())) {
            refreshRedPacketTag(mRedPacketBean.getResult().getResultTag());
        } else if (null != mRedPacketInfoResponseBean && null != mRedPacketInfoResponseBean.result && mRedPacketInfoResponseBean.result.receivestate == 1) {
            refreshRedPacketTag(mRedPacketInfoResponseBean.result.exctagimg);
        }
    }

    /**
     * An empty URL hides the tag. Any other URL makes it visible and loads it as a GIF.
     */
    public void refreshRedPacketTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (null != mAHRedPacketTag) {
                mAHRedPacketTag.setVisibility(VISIBLE);
            }
            AHPictureUtils.setGifImageView(mAHRedPacketTag, url);
        } else {
            if (null != mAHRedPacketTag) {
                mAHRedPacketTag.setVisibility(GONE);
            }
        }
    }

    /**
     * Hides this view, requests dismissal of pop ids 23 and 24, notifies the show-state listener
     * and stops the countdown. It does not finish the host; the callers that need that do it
     * themselves.
     */
    public void disMissLayer() {
        setVisibility(GONE);
        PopHelper.requestDismiss(23);
        PopHelper.requestDismiss(24);
        if (null != mRedPacketShowStatesListener) {
            mRedPacketShowStatesListener.onDisMissLayerRedPacket();
        }
        if (null != mUnOpenTimeRedPacketWidget) {
            mUnOpenTimeRedPacketWidget.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: getLeftTime returns 30 and the two stamps differ by 12000, so 12000 / 1000 = 12
        // and the timer restarts at 18. A difference of 45000 gives -15, which is clamped to 0.
        // Integer division means a 1999 difference subtracts only 1.
        if (isStop) {
            if (null != mUnOpenTimeRedPacketWidget && (2 == mRedPackType || mRedPackType == 4)) {
                long leftTime = 0;
                leftTime = mUnOpenTimeRedPacketWidget.getLeftTime() - ((onResumeTime - onStopTime) / 1000);
                if (leftTime < 0) {
                    leftTime = 0;
                }
                mUnOpenTimeRedPacketWidget.startTimer(leftTime);
            }
            isStop = false;
        }
    }

    @Override
    public void onStop() {
        // The countdown is cancelled here and recomputed in onResume from the widget's remaining
        // time and the time spent stopped.
        super.onStop();
        isStop = true;
        if (null != mUnOpenTimeRedPacketWidget) {
            mUnOpenTimeRedPacketWidget.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Type 3 releases only pop id 23 and type 4 only id 24, while disMissLayer requests both.
        if (mRedPackType == 3) {
            PopHelper.requestDismiss(23);
        }
        if (mRedPackType == 4) {
            PopHelper.requestDismiss(24);
        }

    }

    /**
     * Implemented by the host of timed packets. openRedPacketSuccess marks any final state, and
     * syncTime receives the remaining time before the timed view appears.
     */
    public interface OpenRedPacketCallBack {
        void openRedPacketSuccess();

        void syncTime(long leftTime);
    }

}

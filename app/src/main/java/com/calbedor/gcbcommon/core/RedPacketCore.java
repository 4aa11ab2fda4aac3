/*
 * Shows red-packet entrances and pop-up layers on one host activity and drives them through its
 * lifecycle callbacks. A show call stores the request parameters and asks the config servant for
 * the server config. The response callback first hides every entrance when the packet id is 0 and
 * gives configs with a jump URL type 1000. Then, only while the page is visible, it builds a
 * countdown, guide or rain-countdown entrance inside the content layout, or queues a draw layer
 * through PopHelper slot 23. Rain layers are queued in slot 24, and both kinds of layer are added
 * full-screen to the activity's content root. onCreate or show(String) must set the activity and
 * root before any layer can appear, and the visibility flag kept by onResume, onPause and onStop
 * gates every deferred display.
 */
package com.calbedor.gcbcommon.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.gcbcommon.bean.RedPacketBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.lifecycle.Lifecycle;
import com.calbedor.gcbcommon.listener.CommendRedPacketDataListener;
import com.calbedor.gcbcommon.servant.RedPacketConfigServant;
import com.calbedor.gcbcommon.servant.RedPacketInfoServant;
import com.calbedor.gcbcommon.util.ActivityUtils;
import com.calbedor.gcbcommon.util.GcbErrorManager;
import com.calbedor.gcbcommon.util.GcbNumberFormatUtil;
import com.calbedor.gcbcommon.util.GcbSpUtil;
import com.calbedor.gcbcommon.util.SchemeUtils;
import com.calbedor.gcbcommon.widget.BaseRedPacketTimeWidget;
import com.calbedor.gcbcommon.widget.CircleProgressBar;
import com.calbedor.gcbcommon.widget.RedPacketGuideEnterWidget;
import com.calbedor.gcbcommon.widget.RedPacketLayerWidget;
import com.calbedor.gcbcommon.widget.RedPacketRainWidget;
import com.calbedor.gcbcommon.widget.RedPacketTimeRainWidget;
import com.calbedor.gcbcommon.widget.RedPacketTimeWidget;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * 红包入口逻辑：进入页面请求一次服务器配置，按红包类型显示倒计时入口、引导入口、红包雨入口或抽奖弹窗。
 * 抽奖弹窗和红包雨通过PopHelper弹窗优先级调度显示。
 */
public class RedPacketCore implements Lifecycle {
    private static final String TAG = RedPacketCore.class.getSimpleName() + " GCRedPacket";
    /**
     * 当前页面是否可见，在resume等方法中重置
     * 默认值true：第一次进入时服务器数据可能先于resume返回，此时也直接走弹窗优先级调度
     */
    private boolean isCurrentVisiblePage = true;
    /**
     * 当前上下文activity
     */
    private Activity mContext;
    /**
     * 入口view的边距
     */
    private int mLeftMargin = 0;
    private int mTopMargin = 0;
    /**
     * Only the three entrance builders and refreshTimePacketPosition read these four values,
     * always with gravity BOTTOM|RIGHT, so by default an entrance sits 20 from the right edge and
     * 400 from the bottom of the content layout.
     */
    private int mBottomMargin = 400;
    private int mRightMargin = 20;
    /**
     * 布局Layout：activity布局的根
     */
    private FrameLayout mRootLayout;
    /**
     * 布局Layout：入口view所在的布局
     */
    private FrameLayout mContentLayout;
    /**
     * 红包显示状态监听
     */
    private RedPacketHelper.RedPacketShowStatesListener mRedPacketShowStatesListener;
    /**
     * 各红包控件
     */
    private RedPacketTimeRainWidget mRedPacketTimeRainWidget;
    /**
     * Replaced by a new instance on every addRedPacketLayer call, so it always refers to the most
     * recently added layer; back handling and lifecycle forwarding reach only that one.
     */
    private RedPacketLayerWidget mRedPacketLayerWidget;
    private RedPacketRainWidget mRedPacketRainWidget;
    /**
     * goneEntranceView detaches these views but leaves the fields set, so onResume and onStop
     * still forward to a removed entrance.
     */
    private RedPacketTimeWidget mRedPacketTimeWidget;
    private RedPacketGuideEnterWidget mRedPacketGuideEnterWidget;
    /**
     * servant请求红包的配置
     */
    private RedPacketConfigServant mRedPacketConfigServant;
    /**
     * 红包信息servant
     */
    private RedPacketInfoServant mRedPacketInfoServant;
    /**
     * 请求红包接口配置的请求数据
     */
    private RedPacketConfigRequestBean mRedPacketConfigRequestBean;
    /**
     * 记录当前请求的红包类型，如果是同一个类型不再重复刷新
     */
    private String mCurrentType;
    /**
     * 服务器返回的红包配置
     */
    private RedPacketConfigResponseBean mRedPacketConfigResponseBean;
    /**
     * 类型6红包配置的数据回调
     */
    private static CommendRedPacketDataListener sDataListener;
    /**
     * 监听登录状态
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * 记录登录状态改变
     */
    private boolean isLoginStateChange = false;

    /**
     * Caches android.R.id.content of the decor view as the root for full-screen layers; a null
     * activity leaves all state untouched.
     */
    @Override
    public void onCreate(Activity activity) {
        if (activity != null) {
            isCurrentVisiblePage = true;
            mContext = activity;
            if (mContext.getWindow() != null) {
                mRootLayout = (FrameLayout) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
    }

    /**
     * 请求红包配置并显示对应入口
     *
     * @param requestBean 请求参数
     * @param linearLayout 入口view所在的布局
     */
    public void show(RedPacketConfigRequestBean requestBean, FrameLayout linearLayout) {
        // The request bean is stored even when the type matches, so later refreshes from onResume
        // or the login receiver use the newest parameters.
        if (requestBean != null) {
            mRedPacketConfigRequestBean = requestBean;
            // Repeated calls with the same ttype are dropped without a request; mCurrentType is
            // cleared on failure, on a callback exception and in destroy, which lets the next call
            // for that type through. E.g. two calls with the same ttype send one request, but
            // after a network failure the second call sends again.
            if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(requestBean.getTtype())) {
                return;
            }
            // The layout is replaced only when a request is actually sent, so a dropped duplicate
            // call keeps the earlier layout.
            mContentLayout = linearLayout;
            mCurrentType = requestBean.getTtype();
            requestRedPacketConfig(requestBean, false);
        }
    }

    /**
     * 聊天室调用，直接显示抽奖弹层
     *
     * @param bean 服务器返回的抽奖数据
     * @param linearLayout 入口view所在的布局
     */
    public void show(RedPacketConfigChatBean bean, FrameLayout linearLayout) {
        if (bean == null) {
            return;
        }
        // This is an identity comparison; after destroy mContentLayout is null, so any non-null
        // layout passes.
        if (mContentLayout == linearLayout && !bean.isForceShow) {//同一布局且非强制显示时不重复显示抽奖弹窗
            return;
        }
        mContentLayout = linearLayout;
        // addRedPacketLayer builds a new widget only when the root layout from onCreate or
        // show(String) is known.
        addRedPacketLayer();
        if (mRedPacketLayerWidget != null) {
            // Only forced displays hand the static type-6 listener on to the widget.
            if (bean.isForceShow) {
                mRedPacketLayerWidget.bindData(bean, sDataListener);
            } else {
                mRedPacketLayerWidget.bindData(bean);
            }
        }
    }

    /**
     * 在栈顶activity上显示指定红包
     *
     * @param redPacketId 红包id
     */
    public void show(String redPacketId) {
        // Uses whatever activity ActivityStack reports as top instead of the one from onCreate,
        // replacing mContext and mRootLayout; any exception, such as a failed cast of the content
        // view, is logged and swallowed.
        try {
            Activity activity = ActivityStack.getStackTop();
            if (activity != null) {
                isCurrentVisiblePage = true;//栈顶页面当前可见
                LogUtil.d(TAG, "top activity is" + activity.getLocalClassName());
                if (activity.getParent() != null && "MainActivity".equals(activity.getParent().getLocalClassName())) {
                    activity = activity.getParent();//子页面使用MainActivity的根布局
                }
                mContext = activity;
                if (mContext.getWindow() != null) {
                    mRootLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                }
                // Goes through the slot-23 scheduler, whose onShowSuccess checks the visibility
                // flag set above.
                addRedPacketLayerForPriority(redPacketId);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "show redpacket e", e);
        }
    }

    /**
     * 请求红包配置，按返回的红包类型显示入口或弹窗
     *
     * @param requestBean 请求参数
     * @param isRefresh 是否为刷新请求，刷新时不走抽奖弹窗
     */
    private void requestRedPacketConfig(final RedPacketConfigRequestBean requestBean, final boolean isRefresh) {
        // Created lazily once and reused, so the cancel in destroy reaches the same instance that
        // sent the requests.
        if (mRedPacketConfigServant == null) {
            mRedPacketConfigServant = new RedPacketConfigServant();
        }
        // The callback runs later; fields it reads, such as isCurrentVisiblePage and
        // mContentLayout, hold their values at response time, not at request time.
        mRedPacketConfigServant.getRequestParams(requestBean, 20, new ResponseListener<RedPacketConfigResponseBean>() {
            @Override
            public void onReceiveData(RedPacketConfigResponseBean redPacketConfigResponseBean, EDataFrom EDataFrom, Object requestTag) {
                // A null response does nothing and leaves mCurrentType set, so show with the same
                // type sends no new request until destroy clears it.
                if (redPacketConfigResponseBean != null) {
                    try {
                        /**
                         * 预加载图片到缓存
                         */
                        preLoadPicToCache(redPacketConfigResponseBean);
                        // Images are preloaded before this check. An id of 0 hides all three
                        // entrance kinds and returns before the config is stored, so
                        // refreshTimeRainWidgetEntrance still sees the previous config.
                        if (redPacketConfigResponseBean.redpacketid == 0) {//隐藏入口红包，并且停止计时器
                            goneEntranceView(mRedPacketTimeWidget);
                            goneEntranceView(mRedPacketGuideEnterWidget);
                            goneEntranceView(mRedPacketTimeRainWidget);
                            return;
                        }
                        /**
                         * 带跳转地址的配置按引导入口类型(1000)处理
                         */
                        if (redPacketConfigResponseBean.extendinfo != null && redPacketConfigResponseBean.extendinfo.isjump == 1
                                && !TextUtils.isEmpty(redPacketConfigResponseBean.extendinfo.jumpurl)) {
                            // Because the type is overwritten, a jump config of any server type,
                            // for example type 2, takes the guide-entrance branch below instead of
                            // its own.
                            redPacketConfigResponseBean.redpackettype = 1000;
                        }
                        // Stored even when the page is hidden, so onResume can later re-check it
                        // in refreshTimeRainWidgetEntrance.
                        mRedPacketConfigResponseBean = redPacketConfigResponseBean;
                        //只有当前页面可见，显示红包
                        if (isCurrentVisiblePage) {
                            // Each entrance branch first removes the existing widget of that kind,
                            // so a refresh replaces an entrance rather than stacking a second one.
                            if (redPacketConfigResponseBean.redpackettype == 2) {
                                goneEntranceView(mRedPacketTimeWidget);
                                addRedPacketTime(redPacketConfigResponseBean);
                                // Countdown-style types register the login receiver; it is created
                                // once, and later calls do nothing.
                                registerLoginReceiver();
                            }
                            if (redPacketConfigResponseBean.redpackettype == 1000) {
                                goneEntranceView(mRedPacketGuideEnterWidget);
                                addRedPacketGuideEnter(redPacketConfigResponseBean);
                            }
                            if (redPacketConfigResponseBean.redpackettype == 4) {
                                goneEntranceView(mRedPacketTimeRainWidget);
                                addRedPacketRainTime(redPacketConfigResponseBean);
                                registerLoginReceiver();
                            }
                            /**
                             * 以上入口view直接显示，不走弹窗优先级调度
                             */
                            if (!isRefresh && redPacketConfigResponseBean.redpackettype == 3) {//如果是刷新不需要走优先级弹窗
                                // Type 3 alone goes through the slot-23 scheduler with the whole
                                // response bean.
                                addRedPacketLayerForPriority(redPacketConfigResponseBean);
                            }
                        }
                        // Type 6 reaches the static listener whether the page is visible or not,
                        // and builds no view here.
                        if (redPacketConfigResponseBean.redpackettype == 6) {
                            if (sDataListener != null) {
                                sDataListener.onData(redPacketConfigResponseBean);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.d(TAG, e.getLocalizedMessage());
                        // Any exception while building views dismisses both scheduler slots and
                        // clears mCurrentType, so the same type can be requested again.
                        PopHelper.requestDismiss(23);
                        PopHelper.requestDismiss(24);
                        mCurrentType = null;
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
                super.onFailure(error, requestTag);
                // Clearing the type after a failed request lets the next show with the same ttype
                // retry.
                mCurrentType = null;
            }
        });

    }

    /**
     * Warms the picture cache with null callbacks: ad images whenever adinfo exists, and for type
     * 4 with extendinfo two fixed backgrounds plus the rain start image and three rain icons.
     */
    private void preLoadPicToCache(RedPacketConfigResponseBean redPacket) {
        if (redPacket != null && redPacket.adinfo != null) {
            AHPictureHelper.getInstance().loadBitmap(redPacket.adinfo.layerImageurl, null);
            AHPictureHelper.getInstance().loadBitmap(redPacket.adinfo.detailimageurl, null);
        }
        if (redPacket != null && redPacket.extendinfo != null) {
            // Called before the type-1000 rewrite, so a jump config still has its server type
            // here.
            if (redPacket.redpackettype == 4) {
                AHPictureHelper.getInstance().loadBitmap("https://x.autoimg.cn/socialmedia/live/hby/rp_rain_bg.png", null);
                AHPictureHelper.getInstance().loadBitmap("https://x.autoimg.cn/socialmedia/live/hby/rp_verti_bg.png", null);
                AHPictureHelper.getInstance().loadBitmap(redPacket.extendinfo.rainstartimage, null);
                AHPictureHelper.getInstance().loadBitmap(redPacket.extendinfo.rainicon1, null);
                AHPictureHelper.getInstance().loadBitmap(redPacket.extendinfo.rainicon2, null);
                AHPictureHelper.getInstance().loadBitmap(redPacket.extendinfo.rainicon3, null);
            }
        }
    }

    /**
     * 隐藏入口view，关闭计时器
     *
     * @param widget
     */
    private void goneEntranceView(BaseRedPacketTimeWidget widget) {
        // Null-safe. Stops the widget's timer as well as hiding it, then detaches it when a
        // content layout is set; after destroy the layout is null, so the widget is only hidden
        // and stopped.
        if (widget != null) {
            widget.setVisibility(View.GONE);
            widget.stopTimer();
            if (null != mContentLayout) {
                mContentLayout.removeView(widget);
            }
        }
    }

    /**
     * 添加抽奖优先级调度
     *
     * @param redPacketConfigResponseBean
     */
    private void addRedPacketLayerForPriority(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        // Slot 23 is shared by every draw-layer request and by the dismissals in destroy and the
        // error paths. PopHelper decides when onShowSuccess runs, and its return code is only
        // logged.
        int code = PopHelper.requestShow(23, new Callback() {
            @Override
            public Activity getContext() {
                return mContext;
            }

            @Override
            public boolean onShowSuccess() {
                try {
                    // The page may have gone hidden between request and grant; in that case the
                    // slot is released at once instead of showing.
                    if (isCurrentVisiblePage) {
                        addRedPacketLayer();
                        if (mRedPacketLayerWidget != null) {
                            // Only a type-4 config gets callbacks that tie the layer to the
                            // rain-countdown entrance; other types bind with no callbacks.
                            if (null != redPacketConfigResponseBean && redPacketConfigResponseBean.redpackettype == 4) {
                                mRedPacketLayerWidget.bindData(redPacketConfigResponseBean, mRedPacketConfigRequestBean, new RedPacketLayerWidget.OpenRedPacketCallBack() {
                                    @Override
                                    public void syncTime(long curTime) {//同步计时器时间
                                        // Keeps the rain-countdown entrance's timer in step with
                                        // the time the layer reports.
                                        if (mRedPacketTimeRainWidget != null)
                                            mRedPacketTimeRainWidget.syncTime(curTime);
                                    }

                                    @Override
                                    public void openRedPacketSuccess() {//计时雨入口消失
                                        // After a successful open, the rain-countdown entrance is
                                        // hidden and detached, and the listener is told the timed
                                        // entrance is gone.
                                        if (mRedPacketTimeRainWidget != null && mContentLayout != null) {
                                            mRedPacketTimeRainWidget.setVisibility(View.GONE);
                                            mContentLayout.removeView(mRedPacketTimeRainWidget);
                                            if (mRedPacketShowStatesListener != null)
                                                mRedPacketShowStatesListener.onDisMissTimeRedPacket();
                                        }
                                    }
                                }, new CircleProgressBar.OnTimeFinishListener() {
                                    @Override
                                    public void onTimeFinish() {
                                    }
                                });
                            } else {
                                mRedPacketLayerWidget.bindData(redPacketConfigResponseBean, mRedPacketConfigRequestBean, null, null);
                            }
                        }
                    } else {
                        PopHelper.requestDismiss(23);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getLocalizedMessage());
                    PopHelper.requestDismiss(23);
                }
                // Returns true on every path, including after the slot has been dismissed.
                return true;
            }

            // Rejected requests are ignored, and nothing retries them.
            @Override
            public void onShowRejected(int i, String s) {
            }
        });
        LogUtil.d(TAG, "addRedPacketLayerForPriority code is" + code);
    }
    /**
     * 添加抽奖优先级调度
     *
     * @param redPacketId
     */
    private void addRedPacketLayerForPriority(final String redPacketId) {
        // Same scheduling and visibility check as the config-based overload, but the layer loads
        // the packet by id alone, with no callbacks.
        int code = PopHelper.requestShow(23, new Callback() {
            @Override
            public Activity getContext() {
                return mContext;
            }

            @Override
            public boolean onShowSuccess() {
                try {
                    if (isCurrentVisiblePage) {
                        addRedPacketLayer();
                        if (mRedPacketLayerWidget != null) {
                            mRedPacketLayerWidget.bindData(redPacketId);
                        }
                    } else {
                        PopHelper.requestDismiss(23);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getLocalizedMessage());
                    PopHelper.requestDismiss(23);
                }
                return true;
            }

            @Override
            public void onShowRejected(int i, String s) {
            }
        });
        LogUtil.d(TAG, "addRedPacketLayerForPriority code is" + code);
    }

    /**
     * 添加红包雨优先级调度
     *
     * @param redPacketConfigResponseBean
     */
    private void addRedPacketRainForPriority(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        LogUtil.d(TAG, "addRedPacketRainForPriority");
        // The rain layer uses slot 24, separate from the draw layer's slot 23, so destroy
        // dismisses both.
        int code = PopHelper.requestShow(24, new Callback() {
            @Override
            public Activity getContext() {
                return mContext;
            }

            @Override
            public boolean onShowSuccess() {
                try {
                    // A stored CLOSE_RED_PACKET_RAIN flag keyed by the packet id, e.g.
                    // CLOSE_RED_PACKET_RAIN123 for id 123, suppresses the rain even after the slot
                    // is granted; the slot is then released.
                    if (isCurrentVisiblePage && !GcbSpUtil.getBoolean("CLOSE_RED_PACKET_RAIN" + redPacketConfigResponseBean.redpacketid)) {
                        addRedPacketRain(redPacketConfigResponseBean);
                        return true;
                    } else {
                        PopHelper.requestDismiss(24);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getLocalizedMessage());
                    PopHelper.requestDismiss(24);
                }
                return true;
            }

            @Override
            public void onShowRejected(int i, String s) {
            }
        });
        LogUtil.d(TAG, "addRedPacketRainForPriority code is" + code);
    }

    /**
     * 显示弹层前隐藏软键盘
     */
    protected void hideInput() {
        // Hides the soft keyboard through the decor view's window token. peekDecorView returns
        // null while the decor view has not been created, and then nothing is done; errors are
        // logged and ignored.
        try {
            if (!ActivityUtils.isDestroyed(mContext) && mContext.getWindow() != null) {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocus = mContext.getWindow().peekDecorView();
                if (null != currentFocus) {
                    inputManager.hideSoftInputFromWindow(
                            currentFocus.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 添加抽奖弹层
     */
    private void addRedPacketLayer() {
        // Without a root layout nothing is created, and mRedPacketLayerWidget keeps its earlier
        // value.
        if (mRootLayout != null) {
            /**
             * 每次都新建实例，不复用
             */
            mRedPacketLayerWidget = new RedPacketLayerWidget(mContext);
            if (mRedPacketShowStatesListener != null)
                mRedPacketLayerWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            //显示前隐藏软键盘
            hideInput();
            // MATCH_PARENT in the content root, so the layer covers the activity's whole content
            // view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mRedPacketLayerWidget.setLayoutParams(layoutParams);
            mRootLayout.addView(mRedPacketLayerWidget);
            // Listeners are told after the view is attached but before callers bind data to it.
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowLayerRedPacket();
            }
        }
    }

    /**
     * 添加红包雨弹层
     *
     * @param redPacketConfigResponseBean
     */
    private void addRedPacketRain(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRootLayout != null) {
            // Each call creates a new rain widget and stacks it on the content root; earlier rain
            // widgets are not removed here.
            mRedPacketRainWidget = new RedPacketRainWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketRainWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            //显示前隐藏软键盘
            hideInput();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mRedPacketRainWidget.setLayoutParams(layoutParams);
            // Data is bound before the view is attached, unlike the draw layer, whose callers bind
            // after addRedPacketLayer returns.
            mRedPacketRainWidget.bindData(redPacketConfigResponseBean, mRedPacketConfigRequestBean);
            mRedPacketRainWidget.setOnOpenRedPacketListener(new RedPacketRainWidget.OnOpenRedPacketListener() {
                @Override
                public void onOpenSuccess(RedPacketBean response) {
                    // A successful open from the rain adds a new draw layer on top with the
                    // result, passing the packet id as a string.
                    addRedPacketLayer();
                    if (mRedPacketLayerWidget != null)
                        mRedPacketLayerWidget.bindData(response, null, String.valueOf(redPacketConfigResponseBean.redpacketid), mRedPacketConfigRequestBean);
                    if (mRedPacketTimeRainWidget != null)//打开成功之后计时雨入口消失
                        mRedPacketTimeRainWidget.setVisibility(View.GONE);
                }

                @Override
                public void onOpenFail(AHError error) {
                    // A failed open also adds a draw layer, with a null result and the error, so
                    // the failure is shown in the layer.
                    addRedPacketLayer();
                    if (mRedPacketLayerWidget != null)
                        mRedPacketLayerWidget.bindData(null, error, String.valueOf(redPacketConfigResponseBean.redpacketid), mRedPacketConfigRequestBean);
                }
            });
            mRootLayout.addView(mRedPacketRainWidget);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowLayerRedPacket();
            }
        }
    }

    /**
     * 添加Fixed倒计时红包
     *
     * @param bean
     */
    private void addRedPacketTime(RedPacketConfigResponseBean bean) {
        // Needs the content layout from a show call; without it no widget is created and the old
        // field stays as it was.
        if (mContentLayout != null) {
            mRedPacketTimeWidget = new RedPacketTimeWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketTimeWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Uses the current margins; later refreshTimePacketPosition calls move this widget in
            // place.
            layoutParams.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mRedPacketTimeWidget.setLayoutParams(layoutParams);
            mContentLayout.addView(mRedPacketTimeWidget);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowTimeRedPacket();
            }
            // The click listener is attached before bindData is called.
            setRedPacketTimeClick(bean);
            mRedPacketTimeWidget.bindData(bean);
        }
    }

    /**
     * 添加引导入口红包
     *
     * @param bean
     */
    private void addRedPacketGuideEnter(RedPacketConfigResponseBean bean) {
        // Built and placed like the countdown entrance, at the same bottom-right spot; listeners
        // also receive onShowTimeRedPacket.
        if (mContentLayout != null) {
            mRedPacketGuideEnterWidget = new RedPacketGuideEnterWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketGuideEnterWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mRedPacketGuideEnterWidget.setLayoutParams(layoutParams);
            mContentLayout.addView(mRedPacketGuideEnterWidget);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowTimeRedPacket();
            }
            setRedPacketGuideEnterClick(bean);
            mRedPacketGuideEnterWidget.bindData(bean);
        }
    }

    /**
     * 添加Fixed倒计时红包雨
     *
     * @param bean
     */
    private void addRedPacketRainTime(RedPacketConfigResponseBean bean) {
        // Skipped entirely when the rain for this id was closed, which GcbSpUtil records under
        // CLOSE_RED_PACKET_RAIN followed by the id.
        if (bean != null && !GcbSpUtil.getBoolean("CLOSE_RED_PACKET_RAIN" + bean.redpacketid) && mContentLayout != null) {
            mRedPacketTimeRainWidget = new RedPacketTimeRainWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketTimeRainWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mRedPacketTimeRainWidget.setLayoutParams(layoutParams);
            mContentLayout.addView(mRedPacketTimeRainWidget);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowTimeRedPacket();
            }
            // Both the timer-finish listener and the click listener are attached before bindData.
            setRedPacketTimeRain(bean);
            setRedPacketTimeRainClick(bean);
            mRedPacketTimeRainWidget.bindData(bean);
        }
    }

    private void setRedPacketGuideEnterClick(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRedPacketGuideEnterWidget != null) {
            mRedPacketGuideEnterWidget.setOnClickRedPacketListener(new BaseRedPacketTimeWidget.OnClickRedPacketListener() {
                @Override
                public void onClick(long startTime) {
                    if (null != redPacketConfigResponseBean) {
                        // The helper's timestamp is scaled by 1000 before it is compared with
                        // hidetimestamp. E.g. a helper value of 100 becomes 100000, so a
                        // hidetimestamp of 99999 counts as ended.
                        long timeStamp = GcbNumberFormatUtil.parseLong(redPacketConfigResponseBean.hidetimestamp);
                        long currentTime = GcbNumberFormatUtil.parseLong(TimeStampHelper.getTimeStamp()) * 1000L;
                        // Every branch removes the entrance: an expired packet or one without a
                        // jump URL shows the ended toast, and otherwise the URL is opened first.
                        if (currentTime >= timeStamp) {
                            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "红包已经结束,敬请期待下一场").show();
                            goneEntranceView(mRedPacketGuideEnterWidget);
                        } else if (redPacketConfigResponseBean.extendinfo != null && !TextUtils.isEmpty(redPacketConfigResponseBean.extendinfo.jumpurl)) {
                            //这里跳转之后，点一次就消失
                            SchemeUtils.invoke(mContext, redPacketConfigResponseBean.extendinfo.jumpurl);
                            goneEntranceView(mRedPacketGuideEnterWidget);
                        } else {
                            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "红包已经结束,敬请期待下一场").show();
                            goneEntranceView(mRedPacketGuideEnterWidget);
                        }
                    }
                }
            });
        }
    }

    private void setRedPacketTimeClick(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.setOnClickRedPacketListener(new BaseRedPacketTimeWidget.OnClickRedPacketListener() {
                @Override
                public void onClick(long startTime) {
                    // Each click adds a fresh draw layer over the content root and binds it with
                    // sync and open callbacks tied to the countdown entrance.
                    addRedPacketLayer();
                    if (mRedPacketLayerWidget != null) {
                        mRedPacketLayerWidget.bindData(redPacketConfigResponseBean, mRedPacketConfigRequestBean, new RedPacketLayerWidget.OpenRedPacketCallBack() {
                            @Override
                            public void syncTime(long curTime) {//同步开红包和计时器时间
                                if (mRedPacketTimeWidget != null)
                                    mRedPacketTimeWidget.syncTime(curTime);
                            }

                            @Override
                            public void openRedPacketSuccess() {//倒计时入口消失
                                if (mRedPacketTimeWidget != null && mContentLayout != null) {
                                    mRedPacketTimeWidget.setVisibility(View.GONE);
                                    mContentLayout.removeView(mRedPacketTimeWidget);
                                    if (mRedPacketShowStatesListener != null)
                                        mRedPacketShowStatesListener.onDisMissTimeRedPacket();
                                }
                            }
                        }, new CircleProgressBar.OnTimeFinishListener() {
                            @Override
                            public void onTimeFinish() {
                                // When the layer's circular countdown ends, the current layer is
                                // asked to refresh with the argument "5".
                                if (mRedPacketLayerWidget != null) {
                                    //调用刷新接口
                                    mRedPacketLayerWidget.refreshRedPackageAD("5");
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void setRedPacketTimeRainClick(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRedPacketTimeRainWidget != null) {
            mRedPacketTimeRainWidget.setOnClickRedPacketListener(new BaseRedPacketTimeWidget.OnClickRedPacketListener() {
                @Override
                public void onClick(long startTime) {
                    if (redPacketConfigResponseBean != null && isCurrentVisiblePage) {
                        // startTime picks the reaction: 1 to 5 only shows a toast, above 5 queues
                        // the draw layer, and exactly 0 queues the rain; negative values do
                        // nothing. E.g. 3 shows a toast and 6 opens the draw layer.
                        if (startTime <= 5 && startTime > 0) {//红包雨即将开始，只提示
                            AHToastUtil.makeText(mContext, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "红包雨马上开始").show();
                        } else if (startTime > 5) {//其他时刻都是展示红包按钮点击的抽奖弹窗
                            addRedPacketLayerForPriority(redPacketConfigResponseBean);
                        } else if (startTime == 0) {//倒计时为0的时候展示红包雨
                            LogUtil.d(TAG, "addRedPacketRainForPriority OnClickRedPacket");

                            addRedPacketRainForPriority(redPacketConfigResponseBean);
                        }
                    }
                }
            });
        }
    }

    private void setRedPacketTimeRain(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRedPacketTimeRainWidget != null) {
            mRedPacketTimeRainWidget.setOnTimerFinishListener(new BaseRedPacketTimeWidget.OnTimerFinishListener() {
                @Override
                public void onTimerFinish() {
                    //倒计时结束关闭抽奖弹层，显示红包雨
                    if (redPacketConfigResponseBean != null && isCurrentVisiblePage) {
                        LogUtil.d(TAG, "addRedPacketRainForPriority on Timer Finish");
                        // The most recently created draw layer is dismissed; the rain request
                        // still passes the close-flag and visibility checks in
                        // addRedPacketRainForPriority.
                        if (mRedPacketLayerWidget != null) {
                            mRedPacketLayerWidget.disMissLayer();
                        }
                        addRedPacketRainForPriority(redPacketConfigResponseBean);
                    }
                }
            });
        }
    }

    public void setRedPacketShowStatesListener(RedPacketHelper.RedPacketShowStatesListener redPacketShowStatesListener) {
        // A null listener is ignored, so a set listener can't be cleared here; widgets receive it
        // only when they are created, so it must be set before show to reach them.
        if (redPacketShowStatesListener != null) {
            mRedPacketShowStatesListener = redPacketShowStatesListener;
        }
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        // Marks the page hidden, so pending scheduler grants and server responses skip showing;
        // only the rain widget is paused here, while the other widgets are handled in onStop.
        isCurrentVisiblePage = false;
        if (mRedPacketRainWidget != null) {
            mRedPacketRainWidget.onPause();
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        // Refreshes here pass isRefresh true, so type 3 layers are not queued again. The two
        // conditions below are exclusive: an existing guide entrance with no login change, or a
        // login change alone, each send one request.
        isCurrentVisiblePage = true;
        /**
         * 引导入口存在且登录状态未改变时刷新配置
         */
        if (null != mRedPacketGuideEnterWidget && !isLoginStateChange) {
            requestRedPacketConfig(mRedPacketConfigRequestBean, true);
        }
        //如果登录状态改变刷新红包信息
        if (isLoginStateChange) {
            requestRedPacketConfig(mRedPacketConfigRequestBean, true);
            isLoginStateChange = false;
        }
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.onResume();
        }
        if (null != mRedPacketTimeRainWidget && mRedPacketTimeRainWidget.getLeftTime() > 0) {//仍有剩余时间时恢复计时
            LogUtil.d(TAG, "left time is" + mRedPacketTimeRainWidget.getLeftTime());
            mRedPacketTimeRainWidget.onResume();
        }
        // Re-checks the stored config and the close flag, removing the rain-countdown entrance if
        // either now rules it out.
        if (mRedPacketTimeRainWidget != null) {
            refreshTimeRainWidgetEntrance();
        }
        if (null != mRedPacketLayerWidget) {
            mRedPacketLayerWidget.onResume();
        }
        if (null != mRedPacketRainWidget) {
            mRedPacketRainWidget.onResume();
        }
        LogUtil.d(TAG, "onResume end");

    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        //记录当前页面不可见
        isCurrentVisiblePage = false;
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.onStop();
        }
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.onStop();
        }
        if (null != mRedPacketRainWidget) {
            mRedPacketRainWidget.onStop();
        }
        if (mRedPacketTimeRainWidget != null) {
            mRedPacketTimeRainWidget.onStop();
        }
        LogUtil.d(TAG, "onStop end");

    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // destroy runs before the flag is cleared; both scheduler slots are dismissed there.
        destroy();
        isCurrentVisiblePage = false;
    }

    /**
     * 资源释放，清理现场，防止再次显示出错。
     */
    private void destroy() {
        // Dismissing both slots means no pending grant shows a layer for this instance after the
        // page is gone.
        PopHelper.requestDismiss(23);
        PopHelper.requestDismiss(24);
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.stopTimer();
            mRedPacketTimeWidget.setVisibility(View.GONE);
        }
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.disMissLayer();
        }
        // Clearing the layout and type lets a later show on the same instance send a request and
        // add entrances again.
        mContentLayout = null;
        mCurrentType = null;
        if (mRedPacketConfigServant != null) {
            mRedPacketConfigServant.cancel();
        }
        // The receiver was registered on the application context, so it is unregistered there too;
        // failures are reported, not thrown.
        if (mBroadcastReceiver != null) {
            try {
                if (mContext != null) {
                    mContext.getApplicationContext().unregisterReceiver(mBroadcastReceiver);
                }
            } catch (Exception e) {
                GcbErrorManager.get().reportCatchError("unregisterReceiver exception", e);
            }
        }
        LogUtil.d(TAG, "destroy end");
    }

    /**
     * 设置倒计时入口的边距，默认在右下角摆放
     */
    public void refreshTimePacketPosition(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Stored margins apply to entrances created later, including the guide entrance, while
        // existing countdown and rain-countdown entrances are moved at once; an existing guide
        // entrance keeps its position. A failed cast is logged.
        try {
            mLeftMargin = leftMargin;
            mTopMargin = topMargin;
            mRightMargin = rightMargin;
            mBottomMargin = bottomMargin;
            if (mRedPacketTimeWidget != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRedPacketTimeWidget.getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mRedPacketTimeWidget.setLayoutParams(layoutParams);
            }
            if (mRedPacketTimeRainWidget != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRedPacketTimeRainWidget.getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mRedPacketTimeRainWidget.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 注册登录状态监听
     */
    private void registerLoginReceiver() {
        // Created and registered once and kept until destroy. onReceive reads bundle_login_state:
        // while the page is visible, true refreshes at once and resets the flag; while it is
        // hidden, the flag stays true so onResume refreshes. A false value clears a pending
        // change.
        if (null == mBroadcastReceiver) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null != intent) {
                        isLoginStateChange = intent.getBooleanExtra("bundle_login_state", false);
                        if (isCurrentVisiblePage && isLoginStateChange) {
                            requestRedPacketConfig(mRedPacketConfigRequestBean, true);
                            isLoginStateChange = false;
                        }
                    }
                }
            };
            if (mContext != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.miravex.autohome.ACTION_LOGIN_STATE");
                mContext.getApplicationContext().registerReceiver(mBroadcastReceiver, filter);
            }
        }
    }

    /**
     * 按红包配置隐藏红包雨倒计时入口
     */
    private void refreshTimeRainWidgetEntrance() {
        if (mRedPacketConfigResponseBean != null) {
            if (mRedPacketConfigResponseBean.redpacketid == 0) {//隐藏时间红包，并且停止计时器
                goneEntranceView(mRedPacketTimeRainWidget);
            }
            // A close flag recorded for the current id also removes the entrance when the page
            // resumes.
            if (GcbSpUtil.getBoolean("CLOSE_RED_PACKET_RAIN" + mRedPacketConfigResponseBean.redpacketid)) {
                goneEntranceView(mRedPacketTimeRainWidget);
            }
        }
    }

    /**
     * Checks the latest draw layer before the rain and consumes the back press when either is
     * visible; returns false so the host handles back otherwise. With a draw layer over a rain,
     * the first press dismisses only the layer.
     */
    public boolean onBackPressed() {
        if (null != mRedPacketLayerWidget && mRedPacketLayerWidget.getVisibility() == View.VISIBLE) {
            mRedPacketLayerWidget.disMissLayer();
            return true;
        }
        if (null != mRedPacketRainWidget && mRedPacketRainWidget.getVisibility() == View.VISIBLE) {
            mRedPacketRainWidget.disMissLayerOnBackPressed();
            return true;
        }
        return false;
    }

    /**
     * 设置类型6红包配置的数据回调
     *
     * @param dataListener 数据回调
     */
    public static void setCommendRedPacketDataListener(CommendRedPacketDataListener dataListener) {
        // Static, so one listener is shared by every instance and receives type-6 configs from any
        // of them; passing null stops delivery.
        sDataListener = dataListener;
    }
}

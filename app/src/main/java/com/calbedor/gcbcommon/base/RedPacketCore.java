/*
 * Fetches a red-packet config by type and shows the result either as a small time widget in a
 * caller-supplied layout (type 2) or as a full-screen layer over the window content (type 3), with
 * the layer shown through PopHelper's priority queue. Lifecycle callbacks set a visibility flag.
 * That flag is read when the response arrives and again when PopHelper grants the slot. The
 * callbacks also forward resume and stop to the widgets. Layers attach only to mRootLayout, so
 * onCreate or the single-argument show must run first. mCurrentType blocks repeat requests for the
 * same type until a failure, an exception or destroy clears it.
 */
package com.calbedor.gcbcommon.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.gcbcommon.bean.RedPacketConfigChatBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.lifecycle.Lifecycle;
import com.calbedor.gcbcommon.servant.RedPacketConfigServant;
import com.calbedor.gcbcommon.widget.RedPacketLayerWidget;
import com.calbedor.gcbcommon.widget.RedPacketTimeWidget;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class RedPacketCore implements Lifecycle {

    private static final String TAG = RedPacketCore.class.getSimpleName();

    /**
     * Key passed to PopHelper both to request the slot and to dismiss it, so every dismiss here
     * releases the slot this class asked for.
     */
    public static final int LAYER_PRIORITY = 23;
    /**
     * Set by onCreate and onResume and cleared by onPause, onStop and onDestroy; checked when the
     * response arrives and again when PopHelper grants the show, since the grant can come later.
     */
    private boolean isCurrentVisiblePage = true;//是否是当前可见页面

    private RedPacketConfigServant mRedPacketConfigServant;
    /**
     * Only ever replaced by a non-null listener; handed to each widget created after it is set.
     */
    private RedPacketHelper.RedPacketShowStatesListener mRedPacketShowStatesListener; //暴露给外部调用

    /**
     * Example: show with ttype "a" records "a" and requests; a second show with "a" returns early;
     * after onFailure clears it, "a" requests again; null or empty never blocks.
     */
    private String mCurrentType;//当前请求的配置类型

    private RedPacketTimeWidget mRedPacketTimeWidget;//时间型红包
    /**
     * Margins used when a time widget is created; with the defaults it sits 20 px from the right
     * and 400 px from the bottom of mContentLayout.
     */
    private int mLeftMargin = 0;
    private int mTopMargin = 0;
    private int mBottomMargin = 400;
    private int mRightMargin = 20;

    private RedPacketLayerWidget mRedPacketLayerWidget;//弹层红包

    /**
     * The window's android.R.id.content view; every layer widget is added here.
     */
    private FrameLayout mRootLayout; //activity的根布局
    /**
     * Time widgets are added only to this layout; destroy sets it to null.
     */
    private FrameLayout mContentLayout; //时间型红包显示需要依赖的布局

    /**
     * Activity used to build widgets and returned to PopHelper as the show context.
     */
    private Activity mContext;


    @Override
    public void onCreate(Activity context) {
        // A null activity leaves the previous context, root layout and flag unchanged.
        if (context != null) {
            isCurrentVisiblePage = true;
            mContext = context;
            if (context.getWindow() != null) {
                // The cast throws ClassCastException if the content view is not a FrameLayout.
                mRootLayout = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
    }

    /**
     * 根据参数请求红包配置
     */
    public void show(RedPacketConfigRequestBean redPacketConfigRequestBean, FrameLayout contentLayout) {
        if (redPacketConfigRequestBean != null) {
            if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(redPacketConfigRequestBean.getTtype())) {
                return;
            }
            // Stored before the async request so the response can attach a time widget to this
            // layout.
            mContentLayout = contentLayout;
            mCurrentType = redPacketConfigRequestBean.getTtype();
            requestRedPacketConfig(redPacketConfigRequestBean);
        }
    }

    /**
     * 直接传参，用于拿到红包图片和时间长度后显示浮层
     *
     * @param redPacketConfigChatBean
     */
    public void show(RedPacketConfigChatBean redPacketConfigChatBean, FrameLayout contentLayout) {
        // Compares references, so passing the same layout object again is skipped; passing a new
        // layout stores it and adds another layer.
        if (mContentLayout == contentLayout) {
            return;
        }

        mContentLayout = contentLayout;

        // Binds the bean directly, with no server request, PopHelper gating or visibility check.
        addRedPacketLayer();
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.bindData(redPacketConfigChatBean);
        }
    }


    /**
     * 只更新为栈顶Activity及其根布局
     */
    public void show(RedPacketConfigRequestBean redPacketConfigRequestBean) {
        // Only moves context and root layout to the top Activity so later layers attach there; no
        // request is made here.
        Activity curActivity = ActivityStack.getStackTop();
        if (curActivity != null) {
            mContext = curActivity;
            if (curActivity.getWindow() != null) {
                mRootLayout = (FrameLayout) curActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
    }


    /**
     * 请求红包配置接口
     *
     * @param redPacketConfigRequestBean
     */
    private void requestRedPacketConfig(RedPacketConfigRequestBean redPacketConfigRequestBean) {
        // Created lazily and reused, so destroy can cancel through the same instance.
        if (mRedPacketConfigServant == null) {
            mRedPacketConfigServant = new RedPacketConfigServant();
        }
        mRedPacketConfigServant.getRequestParams(redPacketConfigRequestBean, 20, new ResponseListener<RedPacketConfigResponseBean>() {
            @Override
            public void onReceiveData(final RedPacketConfigResponseBean redPacketConfigResponseBean, EDataFrom from, Object tag) {
                // A null response does nothing and leaves mCurrentType set, so that type is not
                // requested again until destroy.
                if (redPacketConfigResponseBean != null) {
                    try {
                        // Type 2 is added even while hidden; type 3 only while visible, otherwise
                        // it is dropped with mCurrentType still set; other types show nothing.
                        if (redPacketConfigResponseBean.redpackettype == 2) {
                            addRedPacketTime(redPacketConfigResponseBean);
                        }
                        if (isCurrentVisiblePage && redPacketConfigResponseBean.redpackettype == 3) {
                            addRedPacketLayerForPriority(redPacketConfigResponseBean);
                        }
                    } catch (Exception e) {
                        LogUtil.d(TAG, e.getLocalizedMessage());
                        PopHelper.requestDismiss(LAYER_PRIORITY);
                        mCurrentType = null;
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Clearing the type lets a later show with the same type send the request again.
                mCurrentType = null;
            }
        });
    }

    /**
     * 添加优先级按照层级，直接显示的
     *
     * @param redPacketConfigResponseBean
     */
    private void addRedPacketLayerForPriority(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        // PopHelper decides when this layer may appear relative to other prioritized pops, so
        // onShowSuccess can run well after the response.
        PopHelper.requestShow(LAYER_PRIORITY, new Callback() {
            @Override
            public Activity getContext() {
                return mContext;
            }

            @Override
            public boolean onShowSuccess() {
                try {
                    // Rechecked because the page may have been paused between the response and the
                    // grant; if hidden, the slot is released at once instead of showing.
                    if (isCurrentVisiblePage) {
                        addRedPacketLayer();
                        if (mRedPacketLayerWidget != null) {
                            mRedPacketLayerWidget.bindData(redPacketConfigResponseBean, null, null, null);
                        }
                    } else {
                        PopHelper.requestDismiss(LAYER_PRIORITY);
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getLocalizedMessage());
                    PopHelper.requestDismiss(LAYER_PRIORITY);
                }
                // Returns true on every path, including the ones that dismissed the slot.
                return true;
            }

            @Override
            public void onShowRejected(int reason, String message) {

            }
        });
    }


    /**
     * 添加直接显示弹层的红包
     */
    private void addRedPacketLayer() {
        // With no root layout nothing is created, and mRedPacketLayerWidget keeps whatever it held
        // before, which the callers then bind.
        if (mRootLayout != null) {
            // A new widget on each call; this method does not remove an earlier one from the root
            // layout.
            mRedPacketLayerWidget = new RedPacketLayerWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketLayerWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            // MATCH_PARENT in both directions makes the layer cover the whole content area.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mRedPacketLayerWidget.setLayoutParams(layoutParams);
            mRootLayout.addView(mRedPacketLayerWidget);
            //这边是 显示直接弹层的红包的回调
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowLayerRedPacket();
            }
        }
    }

    /**
     * 添加时间红包浮层
     *
     * @param redPacketConfigResponseBean
     */
    private void addRedPacketTime(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        // Only runs when show supplied a content layout; otherwise a type-2 response adds nothing.
        if (mContentLayout != null) {
            mRedPacketTimeWidget = new RedPacketTimeWidget(mContext);
            if (mRedPacketShowStatesListener != null) {
                mRedPacketTimeWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the stored margins, so a position set earlier by refreshTimePacketPosition
            // applies to new widgets.
            layoutParams.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mRedPacketTimeWidget.setLayoutParams(layoutParams);
            mContentLayout.addView(mRedPacketTimeWidget);
            //这边是 显示红包浮层的回调
            if (mRedPacketShowStatesListener != null) {
                mRedPacketShowStatesListener.onShowTimeRedPacket();
            }
            //红包控件增加点击打开红包监听
            setRedPacketTimeClick(redPacketConfigResponseBean);
            mRedPacketTimeWidget.bindData(redPacketConfigResponseBean);
        }
    }


    /**
     * 设置点击红包浮层的响应
     *
     * @param redPacketConfigResponseBean
     */
    private void setRedPacketTimeClick(final RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.setOnClickRedPacketListener(new RedPacketTimeWidget.OnClickRedPacketListener() {
                @Override
                public void onClick(long openRemainingTime) {
                    // Tapping the time widget opens a layer over the root layout directly, without
                    // going through PopHelper.
                    addRedPacketLayer();
                    if (mRedPacketLayerWidget != null) {
                        mRedPacketLayerWidget.bindData(redPacketConfigResponseBean, null, new RedPacketLayerWidget.OpenRedPacketCallBack() {
                            @Override
                            public void syncTime(long syncTime) {
                                if (mRedPacketTimeWidget != null) {
                                    // Forwards the time reported by the layer so the time widget's
                                    // countdown matches it.
                                    mRedPacketTimeWidget.syncTime(syncTime);
                                }
                            }

                            @Override
                            public void openRedPacketSuccess() {
                                // After a successful open, the time widget is hidden and detached,
                                // but the field still points to it, so onResume and onStop still
                                // reach it.
                                if (mRedPacketTimeWidget != null && mContentLayout != null) {
                                    mRedPacketTimeWidget.setVisibility(View.GONE);
                                    mContentLayout.removeView(mRedPacketTimeWidget);
                                    //这边是 红包浮层消失的显示回调
                                    if (mRedPacketShowStatesListener != null) {
                                        mRedPacketShowStatesListener.onDisMissTimeRedPacket();
                                    }
                                }
                            }
                        }, null);
                    }
                }
            });
        }
    }

    /**
     * 外部控制显示消失的监听
     */
    public void setRedPacketShowStatesListener(RedPacketHelper.RedPacketShowStatesListener redPacketShowStatesListener) {
        // Null is ignored, so an existing listener cannot be cleared through this method.
        if (redPacketShowStatesListener != null) {
            mRedPacketShowStatesListener = redPacketShowStatesListener;
        }
    }


    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        // Only clears the flag; unlike onStop, nothing is forwarded to the widgets.
        isCurrentVisiblePage = false;
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isCurrentVisiblePage = true;
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.onResume();
        }
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.onResume();
        }
    }

    @Override
    public void onStop() {
        isCurrentVisiblePage = false;
        if (mRedPacketTimeWidget != null) {
            mRedPacketTimeWidget.onStop();
        }
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Resources are released first, then the page is marked not visible.
        destroy();
        isCurrentVisiblePage = false;
    }


    /**
     * 销毁时做空指针判断 释放资源
     */
    private void destroy() {
        // Releases the priority slot so other prioritized pops may show.
        PopHelper.requestDismiss(LAYER_PRIORITY);
        if (mRedPacketTimeWidget != null) {
            // The time widget is stopped and hidden but not removed from its layout.
            mRedPacketTimeWidget.stopTimer();
            mRedPacketTimeWidget.setVisibility(View.GONE);
        }
        if (mRedPacketLayerWidget != null) {
            mRedPacketLayerWidget.disMissLayer();
        }
        // With the layout and type cleared, the next show of any type sends a new request.
        mContentLayout = null;
        mCurrentType = null;
        if (mRedPacketConfigServant != null) {
            // Cancels the servant's pending work, when a request was ever made.
            mRedPacketConfigServant.cancel();
        }
    }

    /**
     * 设置时间红包浮层的位置
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void refreshTimePacketPosition(int left, int top, int right, int bottom) {
        // The catch also covers a ClassCastException if the widget's params are not FrameLayout
        // params.
        try {
            mLeftMargin = left;
            mTopMargin = top;
            mRightMargin = right;
            mBottomMargin = bottom;
            // Margins are stored even with no widget, so the next created widget uses them.
            if (mRedPacketTimeWidget != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRedPacketTimeWidget.getLayoutParams();
                // Fresh wrap-content params are built when the widget has none.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.setMargins(left, top, right, bottom);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mRedPacketTimeWidget.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
    }
}

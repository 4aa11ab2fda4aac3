/*
 * Fetches a server config for a business overlay and, if it applies, lays a full-screen widget
 * over the activity's content. show() drops a request whose ttype equals mCurrentType, then
 * requestBusinessDialogConfig asks BusinessDialogServant for the config. A usable response goes to
 * PopHelper.requestShow with slot 25, and the widget is built only inside onShowSuccess. The
 * lifecycle callbacks flip isCurrentVisiblePage, which is checked both when the response arrives
 * and when the show is granted. onCreate must run first so that mContext and mRootLayout are set;
 * onDestroy releases slot 25 and cancels the pending request.
 */
package com.calbedor.gcbcommon.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.calbedor.gcbcommon.RedPacketHelper;
import com.calbedor.gcbcommon.bean.BusinessDialogBean;
import com.calbedor.gcbcommon.bean.RedPacketConfigRequestBean;
import com.calbedor.gcbcommon.lifecycle.Lifecycle;
import com.calbedor.gcbcommon.servant.BusinessDialogServant;
import com.calbedor.gcbcommon.util.ActivityUtils;
import com.calbedor.gcbcommon.util.GcbSpUtil;
import com.calbedor.gcbcommon.widget.BusinessWidget;
import com.calbedor.mainlib.common.panel.Callback;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class BusinessDialogCore implements Lifecycle {
    private static final String TAG = "BusinessDialogCore";
    private Activity mContext;
    /**
     * Stays null if onCreate got a null activity or window, and addBusinessLayer then adds
     * nothing.
     */
    private FrameLayout mRootLayout;//添加浮层的跟布局
    private BusinessWidget mBusinessWidget;
    /**
     * Set true by onCreate and onResume, false by onPause, onStop and onDestroy, so a late
     * response or grant for a hidden page shows nothing.
     */
    private boolean isCurrentVisiblePage = true;
    private BusinessDialogServant mBusinessDialogServant;
    /**
     * Holds the ttype of the last request. It is cleared only on failure, on an exception or in
     * destroy, so after a success the same type is not requested again.
     */
    private String mCurrentType;
    private RedPacketHelper.RedPacketShowStatesListener mRedPacketShowStatesListener;


    @Override
    public void onCreate(Activity context) {
        if (context == null) {
            return;
        }
        isCurrentVisiblePage = true;
        mContext = context;
        if (mContext.getWindow() != null) {
            // android.R.id.content is the FrameLayout that holds the activity's content view, so a
            // child added to it sits above that content.
            mRootLayout = (FrameLayout) mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    public void show(RedPacketConfigRequestBean redPacketConfigRequestBean) {
        if (redPacketConfigRequestBean == null) {
            return;
        }
        // Example: show with ttype "a" twice, and the second call returns here. If the first
        // request failed, mCurrentType is null again and the second call requests anew. An empty
        // stored type never blocks a request.
        if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(redPacketConfigRequestBean.getTtype())) {
            return;
        }
        mCurrentType = redPacketConfigRequestBean.getTtype();
        requestBusinessDialogConfig(redPacketConfigRequestBean);
    }


    private void requestBusinessDialogConfig(RedPacketConfigRequestBean redPacketConfigRequestBean) {
        // Created once and reused, so destroy can cancel the request in flight on the same
        // instance.
        if (mBusinessDialogServant == null) {
            mBusinessDialogServant = new BusinessDialogServant();
        }
        mBusinessDialogServant.getRequestParams(redPacketConfigRequestBean, new ResponseListener<BusinessDialogBean>() {
            @Override
            public void onReceiveData(BusinessDialogBean businessDialogBean, EDataFrom eDataFrom, Object requestTag) {
                try {
                    if (businessDialogBean == null) {
                        return;
                    }
                    if (!isCurrentVisiblePage) {
                        return;
                    }
                    if (businessDialogBean.result == null) {
                        return;
                    }
                    // A stored true under "BUSINESS_DIALOG_SHOW" plus the result id suppresses
                    // that id. This class only reads the flag.
                    if (GcbSpUtil.getBoolean("BUSINESS_DIALOG_SHOW" + businessDialogBean.result.id)) {
                        return;
                    }
                    addBusinessLayerForPriority(businessDialogBean);

                } catch (Exception e) {
                    LogUtil.e("GCRedPacket", "requestBusinessDialogConfig", e);
                    // Any exception releases slot 25 and clears mCurrentType, so a later show with
                    // the same type is tried again.
                    PopHelper.requestDismiss(25);
                    mCurrentType = null;
                }

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                // Cleared so the same type can be requested again on the next show.
                mCurrentType = null;
            }
        });
    }

    private void addBusinessLayerForPriority(BusinessDialogBean businessDialogBean) {
        // Nothing is drawn until PopHelper calls onShowSuccess for slot 25.
        PopHelper.requestShow(25, new Callback() {
            @Override
            public Activity getContext() {
                return mContext;
            }

            @Override
            public boolean onShowSuccess() {
                try {
                    // The page may have gone to the background between the request and the grant.
                    // In that case the slot is released instead of showing the layer.
                    if (isCurrentVisiblePage) {
                        addBusinessLayer();
                        if (mBusinessWidget != null) {
                            mBusinessWidget.bindData(businessDialogBean);
                        }
                    } else {
                        PopHelper.requestDismiss(25);
                    }
                } catch (Exception e) {
                    LogUtil.e("GCRedPacket", "addBusinessLayerForPriority", e);
                    PopHelper.requestDismiss(25);
                }
                // Returns true even when the layer was not added or an error occurred.
                return true;
            }

            // A rejection leaves mCurrentType set, so the same type is not requested again until
            // destroy clears it.
            @Override
            public void onShowRejected(int code, String msg) {

            }
        });
    }

    protected void hideInput() {
        try {
            if (ActivityUtils.isDestroyed(mContext)) {
                return;
            }
            if (mContext.getWindow() != null) {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // peekDecorView returns the decor view without creating it, or null. Its window
                // token is what hideSoftInputFromWindow needs.
                View currentFocus = mContext.getWindow().peekDecorView();
                if (null != currentFocus) {
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * 添加浮层
     */
    private void addBusinessLayer() {
        if (mRootLayout == null) {
            return;
        }
        // A new widget is made on each grant, and mBusinessWidget then points to the newest one.
        mBusinessWidget = new BusinessWidget(mContext);
        if (mRedPacketShowStatesListener != null) {
            mBusinessWidget.setRedPacketShowStatesListener(mRedPacketShowStatesListener);
        }
        // Closes the soft keyboard before the layer covers the screen.
        hideInput();
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        mBusinessWidget.setLayoutParams(lp);
        // Added last, so it draws above the existing content.
        mRootLayout.addView(mBusinessWidget);
        if (mRedPacketShowStatesListener != null) {
            mRedPacketShowStatesListener.onShowLayerRedPacket();
        }

    }

    public void setRedPacketShowStatesListener(RedPacketHelper.RedPacketShowStatesListener redPacketShowStatesListener) {
        // A null argument is ignored and any earlier listener is kept.
        if (redPacketShowStatesListener == null) {
            return;
        }
        mRedPacketShowStatesListener = redPacketShowStatesListener;
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        isCurrentVisiblePage = false;
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        isCurrentVisiblePage = true;
        if (mBusinessWidget != null) {
            mBusinessWidget.onResume();
        }
        // Once the widget reports isClick after resuming, slot 25 is released.
        if (mBusinessWidget != null && mBusinessWidget.isClick()) {
            PopHelper.requestDismiss(25);
        }
    }

    @Override
    public void onStop() {
        isCurrentVisiblePage = false;
        if (mBusinessWidget != null) {
            mBusinessWidget.onStop();
        }
    }

    @Override
    public void onDestroy() {
        destroy();
        // Cleared after destroy, so a callback that still arrives neither builds nor shows the
        // layer.
        isCurrentVisiblePage = false;
    }

    private void destroy() {
        PopHelper.requestDismiss(25);
        mCurrentType = null;
        if (mBusinessDialogServant != null) {
            mBusinessDialogServant.cancel();
        }
    }

    public boolean onBackPressed() {

        // Back is consumed only while the widget is visible; otherwise the caller handles it.
        if (mBusinessWidget != null && mBusinessWidget.getVisibility() == View.VISIBLE) {
            mBusinessWidget.disMissLayer();
            return true;
        }
        return false;
    }
}

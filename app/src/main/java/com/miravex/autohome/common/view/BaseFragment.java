/*
 * Base fragment that gives subclasses a load cycle, an error layout, page-view tracking, and skin
 * and connectivity hooks. When openThread is set, onActivityCreated starts a worker thread that
 * calls loadData off the main thread. _handler relays begin, finish, error-layout and error
 * messages back, so fillUI, LoadDataBegin, LoadDataErro and toasts run on the handler's thread in
 * the order the messages were sent. Page views pair UmsAnalytics.pvBegin with pvEnd through
 * isStartPv, driven by lifecycle callbacks and menu visibility; isExistViewPage marks fragments
 * hosted in a view pager. doAsyncTask offers a one-shot alternative built on BackgroundTask.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;

public abstract class BaseFragment extends Fragment implements ISkinUIObserver {
    protected boolean mIsFirst = true;
    protected String pv;
    /**
     * When true, onActivityCreated runs init and startLoadThread; otherwise loading waits for
     * reLoadData.
     */
    protected boolean openThread = false;

    /**
     * Built in onCreate, so showProgressDialog and hideProgressDialog must not be called before
     * it.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Holds the last value passed to setMenuVisibility. It starts false, so a fragment that never
     * gets that call counts as hidden for page views and counts.
     */
    private boolean baseMenuVisable = false;

    public boolean isMenuVisable() {
        return baseMenuVisable;
    }

    public void setPvLabel(String label) {
        this.pvLabel = label;
    }

    /**
     * True between a pvBegin and its matching pvEnd; endPv clears it, so a page view is ended at
     * most once.
     */
    private boolean isStartPv = false;
    private String pvLabel = null;
    /**
     * Params of the last page view started, reused by onResume and onStart to start the next one.
     */
    protected UmsParams mPvParams = null;
    /**
     * When true, endCurrentDataBeginPv and addPvForMenuVisible do nothing, leaving page views to
     * the subclass.
     */
    protected boolean isAutoRefreshPv = false;
    protected boolean isPvEnabled = true;
    /**
     * Page-view calls are ignored while this is false, which holds from onDestroyView until the
     * next onActivityCreated.
     */
    protected boolean isViewCreated = true;

    /**
     * 是否显示无网络无数据的 默认不显示false否 true是
     */
    protected boolean isShowErrorLayout = false;

    /**
     * When true, a failed load does not show error type 1, so cached content stays in view.
     */
    protected boolean isCache = false;

    /***
     * error layout
     */
    protected AHErrorLayout mErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinsUtil.initSkin();
        // The matching unregister happens in onDestroy.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        mProgressDialog = ProgressDialog.lazyShow(getActivity(), R.layout.view_progress_dialog, "正在发表......", false);
        mNetReceiver = null;
        initNetReceiver();
        LogUtil.d("jdoe", "activityManager::fragment" + getClass().getSimpleName());
    }

    private void initNetReceiver() {
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter admits only connectivity changes. An active network that reports
                // itself available counts as success; no active network, or an unavailable one,
                // counts as failure.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                        onNetSuccess();
                        LogUtil.d("oylog", "net success");
                    } else {
                        LogUtil.d("oylog", "net fail");
                        onNetFailed();
                    }
                }
            }
        };

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy, but only if the fragment is still attached at that point.
        getActivity().registerReceiver(mNetReceiver, mFilter);
    }

    public abstract void onSkinChangedFragment();

    @Override
    public void onSkinChanged() {
        onSkinChangedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // The static UI and the error layout are set before the load thread starts, because its
        // messages use mErrorLayout.
        fillStaticUIData();
        mErrorLayout = getErrorLayout();
        if (openThread) {
            init();
            startLoadThread();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPvEnabled) {
            if (isMenuVisable()) {
                // Only the visible page restarts its page view, reusing the params of the previous
                // one.
                endCurrentDataBeginPv(mPvParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPvEnabled) {
            // A visible page ends its page view. A hidden one ends it only when it is not in a
            // view pager, because pager pages end theirs in setMenuVisibility.
            if (isMenuVisable()) {
                endPv();
            } else {
                if (!isExistViewPage) {
                    endPv();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
        pv = null;
        mPvParams = null;
        // getActivity() is null once detached, and in that case unregistering is skipped.
        if (mNetReceiver != null && null != getActivity()) {
            getActivity().unregisterReceiver(mNetReceiver);
        }
        super.onDestroy();
    }

    private Thread mLoadThread;

    private void startLoadThread() {
        // Pending begin and finish messages from an earlier run are dropped, so a reload does not
        // replay them; an earlier thread keeps running.
        if (_handler != null && _handler.hasMessages(10)) {
            _handler.removeMessages(10);
        }

        if (_handler != null && _handler.hasMessages(20)) {
            _handler.removeMessages(20);
        }

        mLoadThread = new LoadThread();
        mLoadThread.start();
    }

    /**
     * Posts messages in order. On success the handler sees 10, then 20. On an ApiException it sees
     * 10, then 20, then 1 when the error layout is enabled and nothing is cached, then 30 with the
     * error text. Message 2 follows 10 whenever isShowErrorLayout is set. Only ApiException is
     * handled here.
     */
    private class LoadThread extends Thread {
        @Override
        public void run() {
            _handler.sendEmptyMessage(10);
            if (isShowErrorLayout) {
                _handler.sendEmptyMessage(2);
            }
            try {
                // Runs on this worker thread, so loadData must not touch views.
                loadData();
            } catch (ApiException e) {
                _handler.sendEmptyMessage(20);
                if (isShowErrorLayout) {
                    if (!isCache) {
                        _handler.sendEmptyMessage(1);
                    }
                }
                // Posts message 30, so LoadDataErro and the toast run on the handler's thread.
                showException(e);
                return;
            }

            try {
                _handler.sendEmptyMessage(20);
            } catch (Exception e) {
            }
        }
    }

    public void fillStaticUIData() {
    }

    /**
     * 耗时操作
     *
     * @throws ApiException
     */
    public void loadData() throws ApiException {
    }

    /**
     * 数据加载完成后在主线程填充界面
     */
    public void fillUI() {
    }

    /**
     * Subclasses override this to supply their error layout. onActivityCreated stores the result
     * in mErrorLayout, and every error-layout message is skipped while it is null.
     */
    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    // 1、2、3、5：显示对应类型的错误布局；4：隐藏错误布局；10：开始加载；20：加载完成；30：加载出错
    @SuppressLint("HandlerLeak")
    protected Handler _handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(1);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(2);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(3);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (mErrorLayout != null) {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (mErrorLayout != null) {
                        mErrorLayout.setErrorType(5);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    LoadDataBegin();
                    break;
                case 20:
                    LoadDataFinish();
                    break;
                // Reads the text stored under "err" by showException; the toast is skipped once
                // the fragment is detached.
                case 30:
                    LoadDataErro();
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    if (getActivity() != null) {
                        String err = msg.getData().getString("err");
                        ToastUtils.showMessage(getActivity().getApplicationContext(), err);

                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void init() {
        // The swipe detector is built only when the activity has no parent, or its parent's class
        // name differs from the one given here.
        if ((getActivity().getParent() == null)
                || (!getActivity().getParent().getClass().getName().equals("com.miravex.autohome.MainActivity"))) {
            final GestureDetector mDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

                private float firstX;
                private float secondX;
                private float firstY;
                private float secondY;

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    // Swipe-to-close is turned on or off by the stored slip switch.
                    if (!SpHelper.getSlipSwitch()) {
                        return false;
                    }
                    firstX = e1.getX();
                    firstY = e1.getY();
                    secondX = e2.getX();
                    secondY = e2.getY();
                    float distanceX = secondX - firstX;
                    // A right swipe closes the activity when it travels more than 150 px and stays
                    // flat enough. For example, (100, 200) to (300, 250) moves 200 px across with
                    // a ratio of 50 / 200 = 0.25, under 0.4, so finish is called. The nonzero
                    // check keeps the ratio's divisor from being zero.
                    if ((distanceX > 150) && ((firstX - secondX) != 0)
                            && ((Math.abs(firstY - secondY) / Math.abs(firstX - secondX)) < 0.4)) {
                        getActivity().finish();
                        return true;
                    } else if ((firstX - secondX > 150) && ((firstX - secondX) != 0)) {
                        if ((Math.abs(firstY - secondY) / Math.abs(firstX - secondX)) >= 0.4) {
                        } else {
                        }
                    } else {
                    }
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {

                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {

                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

            });
        }
    }

    // 数据加载开始
    public void LoadDataBegin() {
    }

    // 数据加载出错
    public void LoadDataErro() {
    }

    // 发送加载出错消息
    public void showException(Exception e) {
        // Only an ApiException's message reaches the user; any other exception, or a null message,
        // yields an empty string.
        e.printStackTrace();
        Message msg = new Message();
        msg.what = 30;
        Bundle bundle = new Bundle();
        bundle.putString("err", e instanceof ApiException && e.getMessage() != null ? e.getMessage() : "");
        msg.setData(bundle);

        _handler.sendMessage(msg);
    }

    public void showException() {
        Message msg = new Message();
        msg.what = 30;
        Bundle bundle = new Bundle();
        bundle.putString("err", "".toString());
        msg.setData(bundle);

        _handler.sendMessage(msg);
    }

    public void showException(String err) {
        Message msg = new Message();
        msg.what = 30;
        Bundle bundle = new Bundle();
        // err must not be null, because toString is called on it.
        bundle.putString("err", err.toString());
        msg.setData(bundle);

        _handler.sendMessage(msg);
    }

    // 数据加载成功
    public void LoadDataFinish() {
        // Runs on the handler's thread through message 20. An exception from fillUI becomes
        // message 30 while the fragment is attached, and is only printed once it is detached.
        try {
            fillUI();
        } catch (Exception e) {
            if (getActivity() != null) {
                showException(e);
            }
            e.printStackTrace();
        }
    }

    /***
     * 异步线程
     *
     * @param pre
     * @param context
     * @param notice
     * @param dob
     * @param post
     */
    public static void doAsyncTask(Context context, String notice, DoInBackground dob, OnPreExecute pre,
                                   OnPostExecute post) {
        // Same as the six-argument form with no cancel callback.
        doAsyncTask(context, notice, dob, pre, post, null);
    }

    /***
     * 异步线程加取消任务
     *
     * @param context
     * @param notice
     * @param dob
     * @param pre
     * @param post
     * @param cancel
     */
    public static void doAsyncTask(Context context, String notice, DoInBackground dob, OnPreExecute pre,
                                   OnPostExecute post, OnCancelled cancel) {
        // A non-null pre replaces BackgroundTask's own progress dialog; each call starts a new
        // task.
        new BackgroundTask(pre, context, notice, dob, post, cancel).execute();
    }

    /**
     * -----reLoad
     **/
    public void reLoadData() {
        // Starts the load thread the same way onActivityCreated does, but without calling init.
        startLoadThread();
    }

    // -----基础弹出提示框 警报窗
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog() {
        mProgressDialog.show();
    }

    /**
     * 隐藏进度对话框
     */
    public void hideProgressDialog() {
        mProgressDialog.dismiss();

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        baseMenuVisable = menuVisible;
        // Becoming hidden ends the current page view. Becoming visible starts nothing here;
        // addPvForMenuVisible or onResume does that.
        if (!menuVisible) {
            endPv();// 离开当前page时，结束上一次的记录
        }
    }

    public void addPvForMenuVisible(UmsParams pvParams) {
        // Starts a page view only for a created, visible fragment that has params, and only when
        // the subclass does not manage refreshes itself.
        if (isViewCreated && isMenuVisable() && pvParams != null) {
            if (!isAutoRefreshPv) {
                endCurrentDataBeginPv(pvParams);
            }
        }
    }

    private BroadcastReceiver mNetReceiver = null;

    protected void addUMengCount(String eventID, String eventParam) {
        // Counts are recorded only for the visible page, or always outside a view pager.
        if (isMenuVisable() || !isExistViewPage) {
            UMengConstants.addUMengCount(eventID, eventParam);
        }
    }

    protected void onNetSuccess() {

    }

    protected void onNetFailed() {

    }

    public interface DoInBackground extends com.calbedor.mainlib.common.view.BaseFragment.DoInBackground {
        Object doInBackground();
    }

    public interface OnPostExecute extends com.calbedor.mainlib.common.view.BaseFragment.OnPostExecute {
        void onPostExecute(Object result);
    }

    public interface OnCancelled extends com.calbedor.mainlib.common.view.BaseFragment.OnCancelled {
        void onCancelled(Object result);
    }

    public interface OnPreExecute extends com.calbedor.mainlib.common.view.BaseFragment.OnPreExecute {
        void onPreExecute();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPvEnabled) {
            // Ends the page view whatever the visibility; endPv does nothing if none is open.
            endPv();
        }
    }

    public void resetPvForEnd(String pvLabel) {
        // A null or empty label leaves the current one in place.
        if (!TextUtils.isEmpty(pvLabel)) {
            this.pvLabel = pvLabel;
        }
    }

    /**
     * Lets a subclass mark a page view as open or closed without calling UmsAnalytics.
     */
    public void setStartFlag(boolean isStartFlag) {
        this.isStartPv = isStartFlag;
    }

    public void endPv() {
        if (isViewCreated) {
            // Needs both an open page view and a label; otherwise only a log line is written.
            if (isStartPv && pvLabel != null) {
                UmsAnalytics.pvEnd(pvLabel);
                isStartPv = false;
            } else {
                LogUtil.d("BaseFragment", "endPv isStartPv = false or pvLabel is null");
            }
        }
    }

    private void beginPv(UmsParams params) {
        if (isViewCreated) {
            // A missing label or missing params starts nothing and leaves mPvParams unchanged.
            if (params == null || TextUtils.isEmpty(pvLabel)) {
                LogUtil.d("BaseFragment", "beginPv params is null");
            } else {
                mPvParams = params;
                UmsAnalytics.pvBegin(pvLabel, params);
                isStartPv = true;
            }
        }
    }

    public void endCurrentDataBeginPv(UmsParams params) {
        if (isViewCreated) {
            // Ending before beginning keeps at most one page view open; the whole step is skipped
            // when isAutoRefreshPv is set.
            if (!isAutoRefreshPv) {
                endPv();// 上一次数据结束
                beginPv(params);// 新一次数据开始
            }
        }
    }

    /**
     * Set by the host when the fragment lives in a view pager; pager pages start page views on
     * visibility changes instead of in onStart.
     */
    private boolean isExistViewPage = false;

    public void setIsExistViewPage(boolean pageParentIsViewPage) {
        this.isExistViewPage = pageParentIsViewPage;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isPvEnabled) {
            // In a view pager, visibility changes drive page views, so onStart restarts them only
            // for standalone fragments.
            if (!isExistViewPage) {
                endCurrentDataBeginPv(mPvParams);// 结束上一次记录，开始新的记录
            }
        }
    }

    public void setPvEnabled(boolean isNeedPv) {
        this.isPvEnabled = isNeedPv;
    }


}

/*
 * Lists the stored notice entries from SpUtil and turns taps and on-screen visibility into
 * analytics reports. Pull-to-refresh and load-more are turned off. A tap opens the entry's schema
 * through a VIEW intent, finishes the host activity and reports the entry's pv data. The scroll
 * listener stores the first visible position and the visible count in shared fields. Two paths
 * read those fields to report the entries shown: a one-second Timer task after scrolling stops,
 * and a half-second Handler post when the fragment becomes visible or backGroundToForeground is
 * called.
 */
package com.calbedor.floatingball.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.ui.adapter.FloatBrowserListAdapter;
import com.calbedor.floatingball.ui.adapter.FloatNoticeListAdapter;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.NoticeAnalyticsUtils;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AHFloatNoticeFragment extends AHFloatBaseFragment {

    private static final String TAG = AHFloatNoticeFragment.class.getSimpleName();
    private FloatNoticeListAdapter listAdapter;
    private AHRefreshableListView listView;
    private AHUILoadingView errorLayout;
    private ClickUtil clickUtil;
    private boolean shouldUpdated = false;
    /**
     * Bound to the looper of the thread that constructs the fragment, so both delayed visibility
     * reports run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_float_favorite, container, false);
        // initView must run first: it finds listView and assigns listAdapter, and both are used
        // just below.
        initView(inflate);

        List<FloatWindowInfo> windowInfoList = SpUtil.getNoticeWindowInfos();
        if (listAdapter == null) {
            listAdapter = new FloatNoticeListAdapter(getActivity(), new FloatBrowserListAdapter.RemoveListener() {
                @Override
                public void onRemove() {

                }
            });
        }
        // Each new view reloads the notice list from SpUtil, so the list shows what is stored at
        // that moment rather than any earlier copy.
        listAdapter.setList(windowInfoList);
        listView.setAdapter(listAdapter);

        return inflate;
    }

    /**
     * 前后台切换
     */
    public void backGroundToForeground() {
        L.d("前后台切换了");
        // After 500 ms the report uses whatever positions onScroll last stored; if none were
        // stored yet, reportResumeShow returns without reporting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportResumeShow();
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A cancelled Timer rejects new tasks, so the field is cleared and the scroll listener
        // builds a fresh Timer the next time scrolling stops.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible reports; becoming hidden reports nothing.
        if (isVisibleToUser) {
            L.e("--------------->setUserVisible");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportResumeShow();
                }
            }, 500);
        }
    }

    private void initView(View view) {
        clickUtil = new ClickUtil();
        listView = view.findViewById(R.id.list_view);
        errorLayout = view.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);

        listView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps within 400 ms of the previous one are dropped, so one entry is not launched
                // twice.
                if (clickUtil.isFastDoubleClick(400)) {
                    return;
                }
                startNoticeActivity(position);
                // The host activity is finished even when startNoticeActivity returned without
                // launching, for example on an empty schema or when no activity matches.
                getActivity().finish();
                // finish() only asks for the activity to close, so the adapter can still be read
                // here for the click report.
                String pvData = getPvData(position);
                NoticeAnalyticsUtils.getInstance().reportNoticeClick(pvData);
            }
        });
        // Remove callback: all four stored groups are read again from SpUtil. When every group is
        // empty the activity is finished; when only the notice group is empty, the error layout is
        // shown with loading type 3 and the other groups stay reachable.
        listAdapter = new FloatNoticeListAdapter(getActivity(),new FloatBrowserListAdapter.RemoveListener() {
            @Override
            public void onRemove() {
                List<FloatWindowInfo> noticeWindowInfos = SpUtil.getNoticeWindowInfos();
                List<FloatWindowInfo> carWindowInfos = SpUtil.getCarWindowInfos();
                List<FloatWindowInfo> chatWindowInfos = SpUtil.getChatWindowInfos();
                List<FloatWindowInfo> favoriteWindowInfos = SpUtil.getFavoriteWindowInfos();
                if (noticeWindowInfos.isEmpty() && carWindowInfos.isEmpty() && chatWindowInfos.isEmpty() && favoriteWindowInfos.isEmpty()) {
                    getActivity().finish();
                } else if (noticeWindowInfos.isEmpty()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.setLoadingType(3);
                }
            }
        });
        // The list is left empty here; onCreateView fills this adapter from SpUtil afterwards.
        listView.setAdapter(listAdapter);
        initListener();
    }

    private void reportResumeShow() {
        // mFirstVisibleItem stays -1 until onScroll has run, and removals can shrink the list
        // below it; in both cases no report is sent.
        try {
            //----------------------PV统计--------------
            if (mFirstVisibleItem < 0 || mFirstVisibleItem >= listAdapter.getCount()) {
                L.e("----------->onresume return");
                return;
            }
            // The end index is clamped to the adapter count: with first 3, visible 5 and 6 items,
            // subList(3, 8) would throw, so subList(3, 6) reports items 3 to 5.
            List<FloatWindowInfo> pvList = listAdapter.getList().subList(mFirstVisibleItem, mFirstVisibleItem + mVisibleItemCount > listAdapter.getCount() ? listAdapter.getCount() : mFirstVisibleItem + mVisibleItemCount);
            NoticeAnalyticsUtils.getInstance().reportNoticeOfShow(pvList);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("------------------->浏览崩溃" + e.toString());
        }
    }

    private void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                L.e("---------->onScrollStateChanged" + scrollState);
                if (LogUtil.isDebug) {
                    LogUtil.d(TAG, ",,,,,scrollState:" + scrollState);
                }
                // The stored state is only printed in the debug log of onScroll.
                mListViewScrollState = scrollState;
                // Only the idle state schedules a report; touch scrolling and flinging update
                // positions without reporting.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    L.d(TAG, ",,,,,onScrollStateChanged# " + "滚动停止");

                    // One Timer serves every idle event and each idle schedules its own one-shot
                    // task, so two stops within a second give two reports.
                    if (mTimer == null) {
                        mTimer = new Timer();
                    }
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the adapter is
                            // read and the report sent on the UI thread instead.
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Positions are read when the task runs, one second after
                                    // scrolling stopped, not when it was scheduled, so later
                                    // scrolling changes what is reported.
                                    if (CheckUtil.isEmpty(listAdapter.getList())) return;
                                    if (LogUtil.isDebug) {
                                        LogUtil.i(TAG, ",,,,,onScrollStateChanged:firstVisibleItem:" + mFirstVisibleItem + ",,,,visibleItemCount:"
                                                + mVisibleItemCount);
                                    }
                                    if (mFirstVisibleItem < 0 || mFirstVisibleItem >= listAdapter.getCount()) {
                                        return;
                                    }
                                    try {
                                        List<FloatWindowInfo> pvList = listAdapter.getList().subList(mFirstVisibleItem, mFirstVisibleItem + mVisibleItemCount > listAdapter.getCount() ? listAdapter.getCount() : mFirstVisibleItem + mVisibleItemCount);
                                        //滚动停止状态上报
                                        if (LogUtil.isDebug) {
                                            LogUtil.d(TAG, ",,,,,,滚动停止  状态 上报#   pvList:" + pvList);
                                            if (!CheckUtil.isEmpty(pvList)) {
                                                LogUtil.d(TAG, ",,,,,,滚动停止  状态 上报#   pvList.size():" + pvList.size());
                                            }
                                        }
                                        NoticeAnalyticsUtils.getInstance().reportNoticeOfShow(pvList);
                                    } catch (Exception e) {
                                        L.e("------------------->滑动崩溃" + e.toString());
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (LogUtil.isDebug) {
                    LogUtil.i(TAG, ",,,,,onScroll:firstVisibleItem:" + firstVisibleItem + ",,,,visibleItemCount:" + visibleItemCount + ",,,,totalItemCount:" + totalItemCount + ",,list:" + listAdapter.getList() + ",,,scrollState:" + mListViewScrollState);
                }
                // These two fields are the only input for both visibility reports.
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;

            }
        });
    }

    /**
     * -1 marks that no scroll callback has arrived yet; the fields are shared by the scroll
     * listener, its timer task and reportResumeShow.
     */
    int mFirstVisibleItem = -1;
    int mVisibleItemCount;
    int mListViewScrollState = -1;
    Timer mTimer;


    private String getPvData(int position) {
        if (listAdapter == null) {
            L.e("==> AHFloatNoticeFragment listAdapter is null, return");
            return "";
        }
        FloatWindowInfo windowInfo = (FloatWindowInfo) listAdapter.getItem(position);
        if (windowInfo == null) {
            return "";
        }
        // An empty string, not null, stands for a missing adapter or item; otherwise the entry's
        // own pv data is passed on unchanged.
        return windowInfo.getPvData();
    }

    private void startNoticeActivity(int position) {
        if (listAdapter == null) {
            L.e("==> startNoticeActivity listAdapter is null, return");
            return;
        }
        FloatWindowInfo noticeWindowInfos = (FloatWindowInfo) this.listAdapter.getItem(position);
        if (noticeWindowInfos == null) {
            L.e("==> startNoticeActivity windowInfo is null, return");
            return;
        }
        // extra is optional and only copied into the intent when non-empty; an empty schema stops
        // the launch.
        String schema = noticeWindowInfos.getSchema();
        String extra = noticeWindowInfos.getExtra();
        if (TextUtils.isEmpty(schema)) {
            L.e("==> startNoticeActivity schema is null, return");
            return;
        }

        if (schema.startsWith("http://") || schema.startsWith("https://")) {
            try {
                schema = URLEncoder.encode(schema, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The encoded URL becomes the url parameter of the insidebrowser path under the app's
            // own scheme prefix.
            schema = AHFloatingBall.sAppScheme + "insidebrowser?url=" + schema;
        }

        // The activity is read after the schema is built; without it there is no PackageManager to
        // resolve the intent, so nothing is launched.
        Activity activity = getActivity();
        if (activity == null) {
            L.e("==> startBrowserActivity activity is null, return");
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(schema));
        // FLAG_ACTIVITY_NEW_TASK is set because the host
        // activity is finished right after this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The total of stored window infos goes with every launch as "count", whether or not extra
        // is present.
        int count = SpUtil.getWindowInfosCount();
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("extra", extra);
        }
        intent.putExtra("count", count);

        // The launch only happens when at least one activity resolves the intent, so an unknown
        // scheme does nothing instead of failing to start.
        final List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfos.isEmpty()) {
            IntentHelper.invokeActivity(activity, intent);
        }

    }

}

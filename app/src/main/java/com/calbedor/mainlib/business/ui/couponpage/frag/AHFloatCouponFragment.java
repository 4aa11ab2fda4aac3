/*
 * Shows a list of Cell entries through AHFloatCouponAdapter and sends a show event for the cells
 * that are on screen once scrolling stops. Callers pass in the list with setData and the context
 * identifiers with setOutEntity; initData hands the list to the adapter on resume and when the
 * page becomes visible again. onScroll records the latest visible range; an idle scroll state
 * starts a one-second timer task, which moves to the UI thread, slices the visible cells out of
 * the list and posts one JSON report in one of two formats. The timer is created lazily and
 * cancelled when the view is destroyed.
 */
package com.calbedor.mainlib.business.ui.couponpage.frag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.ui.couponpage.AHFloatCouponActivity;
import com.calbedor.mainlib.business.ui.couponpage.adapter.AHFloatCouponAdapter;
import com.calbedor.mainlib.business.ui.couponpage.bean.Cell;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvFromOutEntity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseFragment;
import com.calbedor.mainlib.utils.CheckUtil;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHFloatCouponFragment extends AHBaseFragment {

    public static final String PV_SHOW_FIRST = "pv_show_first";
    private static final String TAG = AHFloatCouponFragment.class.getSimpleName();
    public ListView listView;
    private AHFloatCouponAdapter listAdapter;
    /**
     * Set by setData. The delayed report slices this field directly, not the adapter's copy of the
     * data.
     */
    List<Cell> mList;
    /**
     * Created on the first idle scroll and reused for later ones. onDestroyView cancels it and
     * sets it to null, because a cancelled Timer cannot take new tasks.
     */
    Timer mTimer;
    /**
     * Marks that the page should reload the next time it becomes visible; initData clears it
     * again.
     */
    private boolean shouldUpdated = false; //是否需要从新更新界面
    /**
     * Written by onScroll and read by the delayed task. The start value of -1 makes the task skip
     * reporting until onScroll has run at least once.
     */
    int mFirstVisibleItem = -1, mVisibleItemCount;
    /**
     * Last scroll state, kept only for debug logging.
     */
    int  mListViewScrollState=-1;
    PvFromOutEntity mOutEntity;
    boolean isVisibleToUser, mFlagUploadPv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public AHFloatCouponFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_float_coupon_layout, container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops pending report tasks from firing after the list view is gone.
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                LogUtils.e(TAG, ",,,,TIME_Cancel E:" + e.getMessage());
            }
            mTimer = null;
        }
    }

    /**
     * 设置是否为用户可见
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,,setUserVisibleHint:" + isVisibleToUser + ",,,,shouldUpdated:" + shouldUpdated);
        }
        // A visible call reloads only when the flag is already set; every other call sets the
        // flag. For example, a call with false followed by a call with true reloads once, but a
        // call with true while the flag is clear only sets the flag.
        if(isVisibleToUser && shouldUpdated) {
            initData();
        } else {
            this.shouldUpdated = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume pushes the current list into the adapter, whatever the visibility flag
        // says.
        initData();
    }

    private void initView(View view) {
        listView = view.findViewById(R.id.list_view);
        // Without an activity no adapter is created, so initData returns early until the view is
        // built again.
        if (getActivity() != null) {
            // The adapter receives mOutEntity only at this point, so setOutEntity must be called
            // before the view is created if the adapter is to see it.
            listAdapter = new AHFloatCouponAdapter(getActivity(), mOutEntity);
            listView.setAdapter(listAdapter);
        }
        initListner();

    }

    private void initListner() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(LogUtil.isDebug) {
                    LogUtil.d(TAG, ",,,,,scrollState:" + scrollState);
                }
                mListViewScrollState = scrollState;
                // Only the idle state schedules a report. Each stop adds its own task to the
                // shared timer, so two stops within a second produce two reports.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if(LogUtil.isDebug) {
                        LogUtil.d(TAG, ",,,,,onScrollStateChanged# 滚动停止");
                    }

                    if(mTimer == null) {
                        mTimer = new Timer();
                    }

                    // The task runs on the timer thread after 1000 ms. It moves to the UI thread
                    // before it reads the list and the stored scroll positions.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            UiThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(CheckUtil.isEmpty(mList)) {
                                        return;
                                    }
                                    if(LogUtil.isDebug)LogUtil.i(TAG, ",,,,,onScrollStateChanged:firstVisibleItem:" + mFirstVisibleItem + ",,,,visibleItemCount:" + mVisibleItemCount);
                                    // Bounds check before slicing. For example, with 10 cells, a
                                    // first visible item of 8 and 4 visible items, the slice is
                                    // from 8 to min(12, 10) = 10, which gives two cells; a visible
                                    // count larger than the list skips the report.
                                    if(mFirstVisibleItem >= 0 && mFirstVisibleItem < mList.size() && mVisibleItemCount <= mList.size()) {
                                        try {
                                            List<Cell> pvList = mList.subList(mFirstVisibleItem, Math.min(mFirstVisibleItem + mVisibleItemCount, mList.size()));
                                            if(LogUtil.isDebug) {
                                                LogUtil.d(TAG,",,,,,,滚动停止  状态 上报#   pvList:" + pvList);
                                                if(!CheckUtil.isEmpty(pvList)) {
                                                    LogUtil.d(TAG,",,,,,,滚动停止  状态 上报#   pvList.size():" + pvList.size());
                                                }
                                            }
                                            // The first visible cell alone decides the format for
                                            // the whole slice: an empty pvdataString uses pvShow,
                                            // and any other value uses pvBeidouShow.
                                            if(TextUtils.isEmpty(pvList.get(0).getPvdataString())) {
                                                pvShow(pvList);
                                            } else {
                                                pvBeidouShow(pvList);
                                            }
                                        }catch (Exception e){

                                        }
                                    }
                                }
                            });
                        }
                    }, 1000);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(LogUtil.isDebug) {
                    LogUtil.i(TAG, ",,,,,onScroll:firstVisibleItem:" + firstVisibleItem + ",,,,visibleItemCount:" + visibleItemCount + ",,,,totalItemCount:" + totalItemCount + ",,list:" + mList + ",,,scrollState:" + mListViewScrollState);
                }
                // onScroll fires many times during a scroll. Only the values stored last before
                // the delayed task runs are used.
                mFirstVisibleItem = firstVisibleItem;
                mVisibleItemCount = visibleItemCount;
            }
        });
    }

    /**
     * 北斗 --- pv 上报
     * @param pvList
     */
    private void pvBeidouShow(List<Cell> pvList) {
        // Builds a JSON object with the five context identifiers and an itemlist array, then posts
        // it as a string under argv with the same event name as pvShow. Each item gets p and
        // object_id from its resource data and stra from pvdataString. Each field falls back to
        // "0" when the value is empty or when reading it throws, for example when resource data is
        // missing.
        UmsParams params = new UmsParams();
        try {
            if(CheckUtil.isEmpty(pvList)) {
                return;
            }
            JSONObject paramsObj = new JSONObject();
            // A missing entity and an empty field both become "0"; the next four lines apply the
            // same rule.
            paramsObj.put("series_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? "0" : mOutEntity.getSeries_id());
            paramsObj.put("spec_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? "0" : mOutEntity.getSpec_id());
            paramsObj.put("object_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? "0" : mOutEntity.getObject_id());
            paramsObj.put("articletype_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? "0" : mOutEntity.getArticletype_id());
            paramsObj.put("club_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? "0" : mOutEntity.getClub_id());
            JSONArray itemlist = new JSONArray();
            for(Cell item : pvList) {
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("p", CheckUtil.isEmpty(item.getResourcedata().getPosition())? "0" : item.getResourcedata().getPosition());
                } catch (Exception e) {
                    itemObj.put("p", "0");
                }
                try {
                    itemObj.put("object_id", CheckUtil.isEmpty(item.getResourcedata().getObjectid())? "0" : item.getResourcedata().getObjectid());
                } catch (Exception e) {
                    itemObj.put("object_id", "0");
                }
                try {
                    itemObj.put("stra", !TextUtils.isEmpty(item.getPvdataString())? item.getPvdataString() : "0");
                } catch (Exception e) {
                    itemObj.put("stra", "0");
                }
                itemlist.put(itemObj);
                try {
                    // An empty JSON object is placed between consecutive items, but not after the
                    // last one. For three distinct cells, itemlist holds five entries: item, {},
                    // item, {}, item.
                    if (pvList.indexOf(item) < pvList.size() -1) {
                        JSONObject obj =  new JSONObject();
                        itemlist.put(obj);
                    }
                }catch (Exception e){}
            }
            paramsObj.put("itemlist", itemlist);
            // The whole object is sent as one serialized string, not as separate parameters.
            params.put("argv", paramsObj.toString());
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", params);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only stores the list. The adapter receives it at the next initData call, on resume or when
     * the page becomes visible again.
     */
    public void setData(List<Cell> list) {
        this.mList = list;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // While no adapter exists the list stays in mList, and the visibility flag is left as it
        // is.
        if(listAdapter == null) {
            return;
        }
        this.shouldUpdated = false;
        listAdapter.initData(mList);
    }

    public void setOutEntity(PvFromOutEntity outEntity) {
        if(LogUtils.isDebug) {
            LogUtils.d(TAG, "------> setOutEntity:"+outEntity.toString());
        }
        // Reports read this field when they are sent, so a later call here still reaches reports
        // sent afterwards.
        this.mOutEntity = outEntity;

    }

    /**
     * 上报pv
     * @param pvList
     */
    public void pvShow(List<Cell> pvList) {
        // Builds one JSON object and posts it as a string under argv. yldf_locationid is taken
        // from the first cell's pvdata only, the context identifiers come from mOutEntity, and a
        // sku array holds item_type, product_type, item_id and position for each cell. Each value
        // falls back to "0" when it is empty or when reading it throws, and unlike pvBeidouShow no
        // separator objects are inserted.
        UmsParams params = new UmsParams();
        try {
            if (CheckUtil.isEmpty(pvList)) {
                return;
            }

            JSONObject object = new JSONObject();
            try {
                object.put("yldf_locationid", CheckUtil.isEmpty(pvList.get(0).getPvdata().getYldf_locationid())?"0":pvList.get(0).getPvdata().getYldf_locationid());
            } catch (Exception e) {
                object.put("yldf_locationid", "0");
            }
            object.put("series_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getSeries_id()) ? "0" : mOutEntity.getSeries_id());
            object.put("spec_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getSpec_id()) ? "0" : mOutEntity.getSpec_id());
            object.put("object_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getObject_id()) ? "0" : mOutEntity.getObject_id());
            object.put("articletype_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getArticletype_id()) ? "0" : mOutEntity.getArticletype_id());
            object.put("club_id", CheckUtil.isEmpty(mOutEntity) || CheckUtil.isEmpty(mOutEntity.getClub_id()) ? "0" : mOutEntity.getClub_id());
            JSONArray sku = new JSONArray();
            for (Cell item : pvList) {
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("item_type", !CheckUtil.isEmpty(item.getPvdata().getItem_type())? item.getPvdata().getItem_type() : "0");
                } catch (Exception e) {
                    itemObj.put("item_type", "0");
                }
                try {
                    itemObj.put("product_type", !CheckUtil.isEmpty(item.getPvdata().getProduct_type()) ? item.getPvdata().getProduct_type() : "0");
                } catch (Exception e) {
                    itemObj.put("product_type", "0");
                }
                try {
                    itemObj.put("item_id", !CheckUtil.isEmpty(item.getPvdata().getItem_id()) ? item.getPvdata().getItem_id() : "0");
                } catch (Exception e) {
                    itemObj.put("item_id", "0");
                }
                try {
                    itemObj.put("position", !CheckUtil.isEmpty(item.getPvdata().getPosition())? item.getPvdata().getPosition() : "0");
                } catch (Exception e) {
                    itemObj.put("position", "0");
                }
                sku.put(itemObj);
            }
            object.put("sku", sku);
            params.put("argv", object.toString());
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", params);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private static String toUtf8(String init)  {
        String strUTF8 = null;
        try {
            strUTF8 = new String( init.getBytes("UTF-8"),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strUTF8;
    }

    private void startActivity(int position) {
        if (listAdapter == null) {
            LogUtils.e(AHFloatCouponActivity.TAG, "==> startBrowserActivity listAdapter is null, return");
            return;
        }
        CouponEntity entity = (CouponEntity) listAdapter.getItem(position);
        if (entity == null) {
            LogUtils.e("==> startActivity cardEntity is null, return");
            return;
        }
        String url = entity.getLinkurl();
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(AHFloatCouponActivity.TAG, "==> startBrowserActivity schema is null, return");
            return;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                url = URLEncoder.encode(url,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = "autohome://insidebrowser?url="+url;
        }
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.e(AHFloatCouponActivity.TAG, "==> startActivity activity is null, return");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            IntentHelper.invokeActivity(activity, intent);
        }

    }
}

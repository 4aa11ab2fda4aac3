/*
 * Shows the user's cars in a pull-to-refresh list. loadData parses a cached response from
 * HttpCacheDb, fillUI shows it when its return code is 0, and then onUpdate requests fresh data
 * that replaces it. needRefreshMyCarList is static, so it is shared by every instance and by
 * OwnerGarageSupplyMyCarSpecFragment. It is set on the first inflation here and after a successful
 * spec submit there, and it is cleared when a response arrives; insertData refetches only while it
 * is set. Skin colors are read into fields and applied by changeBgColorAndDrawable. Page-view
 * parameters built by createPVParam go to addPvForMenuVisible.
 */
package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.common.util.VioCarSync;
import com.miravex.autohome.business.platform.garage.adapter.OwnerMyCarListAdapter;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.bean.OwnerMyCarListResult;
import com.miravex.autohome.business.platform.garage.request.OwnerMyCarListServant;
import com.miravex.autohome.business.platform.garage.ui.activity.OwnerGarageActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的爱车列表页
 */
public class OwnerGarageMyCarListFragment extends BaseFragment implements
        View.OnClickListener, AHPullView.UpdateHandle {

    /**
     * Host activity stored in onAttach; it supplies colors, the inflater, toasts and new adapters.
     */
    private Activity mActivity;
    private View mRootView;
    private AHPullView mAHPullView;
    private ListView mCarListView;
    private OwnerMyCarListAdapter myCarListAdapter;

    /**
     * Parsed cached response from loadData; stays null when the cache has no usable entry.
     */
    private OwnerMyCarListResult mCatcheEntity;
    /**
     * The request in flight; onUpdate cancels it before creating the next one.
     */
    private OwnerMyCarListServant myCarListServant;

    private AHErrorLayout mInfoLayout;
    private ScrollView noDataLayout;
    private TextView imgTip01, imgTip02, addCarTip01, text01, text02, text03;
    private Button addCarBtn;
    /**
     * Skin colors looked up by name, in onActivityCreated and again on skin change.
     */
    private int txtColor03, txtColor04, txtColor09, bgColor01, bgColor31;

    /**
     * Static, so one value is shared by all instances of this class and by other classes that set
     * it.
     */
    public static boolean needRefreshMyCarList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        openThread = true;
        // The root view is inflated once and reused on later onCreateView calls; the refresh flag
        // is raised only on that first inflation.
        if (mRootView == null) {
            needRefreshMyCarList = true;
            mRootView = inflater.inflate(R.layout.frag_owner_my_car_list,
                    null);
        }
        // A view can have only one parent, and Android throws when a view that is still attached
        // is added again, so the reused root is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void loadData() throws ApiException {
        super.loadData();
        // The cached body is read from index 1 of the returned array. An array of length 0 or 1,
        // or an empty string at index 1, leaves mCatcheEntity unset.
        String[] carListCatchs = HttpCacheDb.getInstance().search(
                "OwnerMyCarListServant");
        if (carListCatchs != null && carListCatchs.length > 1) {
            String carListCatch = carListCatchs[1];
            if (!TextUtils.isEmpty(carListCatch)) {
                mCatcheEntity = OwnerMyCarListServant
                        .parseResult(carListCatch);
            }
        }
        createPVParam();
    }

    @Override
    public void fillUI() {
        super.fillUI();
        // Cached data is shown only when its returncode is 0; in that case the info layout is
        // hidden at once.
        if (mCatcheEntity != null && mCatcheEntity.returncode == 0) {
            mInfoLayout.setVisibility(View.GONE);
            onSuccessFul(mCatcheEntity);
        }
        createPVParam();
        addPvForMenuVisible(mPvParams);

        // The pull view's update state is shown, then the network request starts, so the fresh
        // response overwrites what the cache showed.
        mAHPullView.update();
        onUpdate();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        addPvForMenuVisible(mPvParams);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        txtColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
        txtColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
        txtColor09 = SkinsUtil.getColor(mActivity, "textcolor09");

        bgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
        bgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void fillStaticUIData() {

        // The empty-state widgets are looked up inside noDataLayout. noDataLayout later becomes
        // the list's empty view.
        noDataLayout = (ScrollView) mRootView
                .findViewById(R.id.no_data_layout);

        imgTip01 = (TextView) noDataLayout
                .findViewById(R.id.img_tip01_h3);
        imgTip02 = (TextView) noDataLayout
                .findViewById(R.id.img_tip02_h2);
        addCarTip01 = (TextView) noDataLayout
                .findViewById(R.id.addcar_tip_09);
        text01 = (TextView) noDataLayout
                .findViewById(R.id.add_text_01);
        text02 = (TextView) noDataLayout
                .findViewById(R.id.add_text_02);
        text03 = (TextView) noDataLayout
                .findViewById(R.id.add_text_03);

        addCarBtn = (Button) noDataLayout.findViewById(R.id.add_car_btn);
        addCarBtn.setOnClickListener(this);

        mCarListView = (ListView) mRootView.findViewById(R.id.my_car_list);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footView = inflater.inflate(
                R.layout.owner_my_car_list_footview, null,
                false);
        // The footer is added before setAdapter below; older Android versions reject addFooterView
        // once an adapter is set.
        mCarListView.addFooterView(footView);

        mAHPullView = (AHPullView) mRootView.findViewById(R.id.my_car_layout);
        mAHPullView.setUpdateHandle(this);

        mInfoLayout = (AHErrorLayout) mRootView.findViewById(R.id.info_layout);
        // The info layout stays visible until cached or fetched data hides it.
        mInfoLayout.setErrorType(2);
        mInfoLayout.setVisibility(View.VISIBLE);
        // Tapping the info layout retries the request.
        mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUpdate();
            }
        });

        myCarListAdapter = new OwnerMyCarListAdapter(mActivity);
        mCarListView.setAdapter(myCarListAdapter);

        changeBgColorAndDrawable();

        super.fillStaticUIData();
    }

    /**
     * Pushes the color fields onto the views, so it needs both the colors and the views found in
     * fillStaticUIData.
     */
    private void changeBgColorAndDrawable() {
        mRootView.setBackgroundColor(bgColor31);
        mAHPullView.setBackgroundColor(bgColor31);
        noDataLayout.setBackgroundColor(bgColor01);
        imgTip01.setTextColor(txtColor09);
        imgTip02.setTextColor(txtColor09);
        addCarTip01.setTextColor(txtColor04);
        mCarListView.setBackgroundColor(bgColor31);
        text01.setTextColor(txtColor03);
        text02.setTextColor(txtColor03);
        text03.setTextColor(txtColor03);
        addCarBtn.setTextColor(txtColor09);
    }

    @Override
    public void onSkinChangedFragment() {
        // All five colors are re-read before reapplying; otherwise the views would keep the
        // previous skin.
        txtColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
        txtColor03 = SkinsUtil.getColor(mActivity, "textcolor03");
        txtColor09 = SkinsUtil.getColor(mActivity, "textcolor09");
        bgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
        bgColor31 = SkinsUtil.getColor(mActivity, "bgcolor31");
        changeBgColorAndDrawable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_car_btn:// 立即添加车辆
                UMengConstants.addUMengCount("v490_garage_love_car_list",
                        "车库-爱车-无车辆-立即添加");
                // getActivity returns null when the fragment is detached, hence the check; the
                // cast assumes an OwnerGarageActivity host.
                OwnerGarageActivity mOwnerGarageActivity = (OwnerGarageActivity) getActivity();
                if (mOwnerGarageActivity != null) {
                    mOwnerGarageActivity.addCarEvent();
                }
                break;

        }
    }

    /**
     * A non-empty list goes into the existing adapter and the empty view is cleared. A null or
     * empty list swaps in a fresh adapter with no data and sets noDataLayout as the empty view, so
     * the placeholder appears. Null data changes nothing.
     */
    public void onSuccessFul(OwnerMyCarListResult data) {
        if (data != null) {
            List<MyCarEntity> adapterData = data.getmList();
            if (adapterData != null && !adapterData.isEmpty()) {
                myCarListAdapter.initData(adapterData);
                mCarListView.setEmptyView(null);
            } else {
                myCarListAdapter = new OwnerMyCarListAdapter(mActivity);
                mCarListView.setAdapter(myCarListAdapter);
                mCarListView.setEmptyView(noDataLayout);
            }
        }
    }

    private void onFailed(AHError error) {
        DebugServantDataChecker.commmonFailedTips(error, mActivity);
        LogUtil.e("platform", "Servant return error :" + error.errorcode
                + ",msg:" + error.errorMsg);
    }

    /**
     * After 100 ms on _handler, the pull view's refresh state is ended with the current time. For
     * example, 5 March 14:07 becomes "03-05 14:07" via endUpdate, or a full "yyyy-MM-dd HH:mm:ss"
     * date when the pull view uses the Chinese format. Exceptions are printed and swallowed.
     */
    private void refreshComplete() {
        _handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // 日期
                    SimpleDateFormat format = new SimpleDateFormat(
                            "MM-dd HH:mm");
                    Date currentDate = new Date();
                    String mLastRefreshTime = format.format(
                            currentDate).toString();
                    if (mAHPullView.getChineseDateFormat()) {
                        SimpleDateFormat formatForChinese = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        String mLastChineseRefreshTime = formatForChinese
                                .format(currentDate).toString();
                        mAHPullView
                                .setDateForChineseFormat(mLastChineseRefreshTime);
                    } else {
                        mAHPullView.endUpdate(mLastRefreshTime);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 100);
    }

    @Override
    public void onUpdate() {
        // A page view is reported only when this refresh is not the pending one flagged by the
        // static field.
        if (!needRefreshMyCarList) {
            addPvForMenuVisible(mPvParams);
        }
        // Scrolls back to the top of the list before reloading.
        mCarListView.setSelectionAfterHeaderView();

        if (myCarListServant != null) {
            myCarListServant.cancel();
        }

        myCarListServant = new OwnerMyCarListServant();
        myCarListServant.setRetryPolicyEnable(false);
        myCarListServant
                .getMyCarListData(new ResponseListener<OwnerMyCarListResult>() {

                    @Override
                    public void onReceiveData(OwnerMyCarListResult data,
                            EDataFrom dataFrom, Object tag) {
                        mInfoLayout.setVisibility(View.GONE);
                        onSuccessFul(data);
                        // Clearing the flag stops insertData from refetching until something
                        // raises it again.
                        needRefreshMyCarList = false;
                        refreshComplete();
                        VioCarSync.filterAndDumpVioCarsToDB(data.getmList());
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        // On failure, existing rows stay visible; the error layout switches to
                        // type 1 only when the adapter is empty.
                        if (myCarListAdapter.getCount() > 0) {
                            mInfoLayout.setVisibility(View.GONE);
                        } else {
                            mInfoLayout
                                    .setErrorType(1);
                        }
                        ToastUtils.showMessage(mActivity, "当前网络错误", false);
                        onFailed(error);
                        refreshComplete();
                    }

                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                    }
                });
    }

    /**
     * Triggers a refresh only once the adapter exists and a refresh is pending.
     */
    public void insertData(MyCarEntity mMyCarEntity) {

        if (myCarListAdapter != null && needRefreshMyCarList) {
            mAHPullView.update();
            onUpdate();
        }
    }

    /**
     * Builds the page-view parameters with the current user id and sets the page label. The result
     * replaces mPvParams each time.
     */
    private void createPVParam() {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()),
                1);
        mPvParams = params;
        setPvLabel("owner_love_car_page");
    }
}

/*
 * Shows the specs of one series in a sectioned list and returns the chosen spec to the caller. The
 * brand and series ids come from the "allData" bundle of the launching intent and drive the load
 * that starts in onCreate. fillStaticUIData finds the views that the load callbacks and the click
 * handler use. Picking a spec writes specId and specName into that same bundle and returns the
 * intent with RESULT_OK, and back returns a cancel.
 */
package com.miravex.autohome.business.platform.common.choosecar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.request.OwnerSpecListServant;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.List;
import java.util.Map;

/**
 * 选择车型的界面
 */
public class ChooseSpecActivity extends BaseActivity implements View.OnClickListener {

    // top bar
    private RelativeLayout mTopbarLayout;
    private AHDrawableLeftCenterTextView mBackTextView;
    private TextView mTitleTextView;

    // content
    private QuickIndexListView mSpecListView;
    private ChooseSpecAdapter mSpecAdapter;
    /**
     * Shows loading and error states; a tap on it reloads through refreshData.
     */
    private AHErrorLayout loadingOrError;

    // request
    private int mSeriesId;
    private int mBrandId;
    /**
     * The launching intent, reused as the result so the caller gets back its earlier values plus
     * the spec fields.
     */
    private Intent requestIntent;

    // servant
    private OwnerSpecListServant mSpecListServant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(2130903334);
        requestIntent = getIntent();
        // The "allData" bundle must be present. ChooseSeriesActivity supplies one carrying brandId
        // and seriesId, and a missing key reads as 0.
        Bundle bundle = requestIntent.getBundleExtra("allData");
        mSeriesId = bundle.getInt("seriesId");
        mBrandId = bundle.getInt("brandId");
        // The request starts before the views are wired, so fillStaticUIData must have set
        // loadingOrError and mSpecAdapter before any callback runs.
        refreshData();
        UMengConstants.addUMengCount("v490_garage_love_car_list",
                "车库-爱车-添加车辆-车型列表");
    }

    @Override
    public void fillStaticUIData() {
        // top bar
        mTopbarLayout = (RelativeLayout) findViewById(R.id.rl_topbar);
        mBackTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.tv_back);
        mBackTextView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(2131231140);

        // content
        mSpecListView = (QuickIndexListView) findViewById(R.id.lv_car);
        // The letter index is hidden, so the list is browsed by scrolling and its section headers
        // only.
        mSpecListView.setLetterListViewShowed(false);

        // loading
        loadingOrError = (AHErrorLayout) findViewById(R.id.view_error_loading);
        loadingOrError.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // content
        mSpecAdapter = new ChooseSpecAdapter(this);
        mSpecListView.setAdapter(mSpecAdapter);
        mSpecListView.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
                // Only SpecEntity objects are acted on; clicks on anything else the list returns
                // are ignored.
                Object obj = mSpecListView.getItem(sectionIndex, itemIndex);
                if (obj instanceof SpecEntity) {
                    UMengConstants.addUMengCount("v490_garage_love_car_list",
                            "车库-爱车-添加车辆-车型选中");
                    SpecEntity specEntity = (SpecEntity) obj;

                    // Adds the spec fields to the bundle. When started from ChooseSeriesActivity,
                    // that screen passes this intent on to its own caller.
                    requestIntent = dumpToBundle(requestIntent, specEntity);
                    setResult(Activity.RESULT_OK, requestIntent);
                    finish();
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int sectionIndex, long id) {
            }
        });

        changedSkin(); // 换肤或夜间模式
    }

    /**
     * Writes into the bundle already on the intent and re-attaches it under "allData", so brandId
     * and seriesId stay next to specId and specName.
     */
    private Intent dumpToBundle(Intent intent, SpecEntity entity) {
        Bundle bundle = intent.getBundleExtra("allData");
        bundle.putInt("specId", entity.getId());
        bundle.putString("specName", entity.getName());
        intent.putExtra("allData", bundle);
        return intent;
    }

    /**
     * Applies the current skin's colours to the top bar, both at setup and when the skin changes.
     */
    private void changedSkin() {
        mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mBackTextView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        mTitleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
    }

    public void refreshData() {
        // Each load, including a retry, uses a new servant, and the request is made with both
        // brand and series ids.
        mSpecListServant = new OwnerSpecListServant();
        mSpecListServant.getSpecListData(mBrandId, mSeriesId,
                new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

                    @Override
                    public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> map, EDataFrom eFrom, Object requestTag) {
                        // No specs is shown with the same error type as a non-network failure.
                        if (map.isEmpty()) {
                            loadingOrError.setErrorType(3);
                        } else {
                            loadingOrError.dismiss();
                            // The keys of the map act as section groups for the list.
                            mSpecAdapter.setData(map);
                            mSpecAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object requestTag) {
                        super.onFailure(error, requestTag);
                        DebugServantDataChecker.commmonFailedTips(error, ChooseSpecActivity.this);
                        LogUtil.e("Servant return error :" + error.errorcode + ",msg:"
                                + error.errorMsg);
                        // Network and timeout failures are told apart from other failures so the
                        // layout can show a different state for them.
                        if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0
                                || error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0) {
                            loadingOrError.setErrorType(1);
                        } else {
                            loadingOrError.setErrorType(3);
                        }
                    }

                    @Override
                    public void onStart(Object requestTag) {
                        super.onStart(requestTag);
                        // Puts the layout into its in-progress state before the data or failure
                        // callback fires.
                        loadingOrError.setErrorType(2);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSkinChangedActivity() {
        changedSkin();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_back:
                // A cancel from here leaves ChooseSeriesActivity open, since it passes only OK
                // results up.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}

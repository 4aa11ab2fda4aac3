/*
 * Shows one brand's car series in a sectioned list and hands the chosen series back to the caller,
 * or, when a deeper pick is asked for, moves on to the spec list and passes its result back.
 * onCreate reads the brand id and the depth from the launching intent and starts the load.
 * fillStaticUIData finds the views and wires the clicks that the load callbacks and the item click
 * rely on. One intent and its "allData" bundle is carried through each step, with seriesId and
 * seriesName written into it before it is returned or forwarded.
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
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.request.OwnerSeriesListServant;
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
 * 选择车系的界面
 */
public class ChooseSeriesActivity extends BaseActivity implements View.OnClickListener {

    // top bar
    private RelativeLayout mTopbarLayout;
    private AHDrawableLeftCenterTextView mBackTextView;
    private TextView mTitleTextView;

    // content
    private QuickIndexListView mSeriesListView;
    private ChooseSeriesAdapter mSeriesAdapter;
    /**
     * Shows the loading and error states. Tapping it calls refreshData again, so a failed or empty
     * load can be retried.
     */
    private AHErrorLayout loadingOrError;

    // request
    private int mBrandId;
    /**
     * The launching intent, kept and reused both as the result intent and as the intent that
     * starts ChooseSpecActivity, so values from earlier steps travel forward.
     */
    private Intent requestIntent;

    // servant
    private OwnerSeriesListServant mSeriesListServant;

    /**
     * A value of 2 ends the flow at series choice; any other value continues to spec choice. It
     * stays 2 when the caller sets no "chooseDeep" extra.
     */
    private int chooseDeep = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(2130903334);
        requestIntent = getIntent();
        // The caller must supply an "allData" bundle, since its brandId is read at once and the
        // same bundle is later written into. A missing brandId key reads as 0.
        chooseDeep = requestIntent.getIntExtra("chooseDeep", 2);
        Bundle bundle = requestIntent.getBundleExtra("allData");
        mBrandId = bundle.getInt("brandId");
        // The request starts here, but its callbacks use loadingOrError and mSeriesAdapter, so
        // those must already be assigned by fillStaticUIData when a callback runs.
        refreshData();
        UMengConstants.addUMengCount("v490_garage_love_car_list",
                "车库-爱车-添加车辆-车系列表");
    }

    @Override
    public void fillStaticUIData() {
        // top bar
        mTopbarLayout = (RelativeLayout) findViewById(R.id.rl_topbar);
        mBackTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.tv_back);
        mBackTextView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mTitleTextView.setText(2131231139);

        // loading
        loadingOrError = (AHErrorLayout) findViewById(R.id.view_error_loading);
        loadingOrError.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // content
        mSeriesListView = (QuickIndexListView) findViewById(R.id.lv_car);
        // The letter index is hidden, so the list is browsed only by scrolling and its section
        // headers.
        mSeriesListView.setLetterListViewShowed(false);
        mSeriesAdapter = new ChooseSeriesAdapter(this);
        mSeriesListView.setAdapter(mSeriesAdapter);
        mSeriesListView.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
                // The looked-up object may be something other than a series, for example a section
                // entry; only SeriesEntity objects start a selection.
                Object obj = mSeriesListView.getItem(sectionIndex, itemIndex);
                if (obj instanceof SeriesEntity) {
                    UMengConstants.addUMengCount("v490_garage_love_car_list",
                            "车库-爱车-添加车辆-车系选中");
                    SeriesEntity chooseSeries = (SeriesEntity) obj;

                    // Adds seriesId and seriesName to the shared bundle, which still holds brandId
                    // and anything else the caller put in.
                    requestIntent = dumpToBundle(requestIntent, chooseSeries);
                    // With chooseDeep 2 the bundle goes straight back with RESULT_OK. With 3, for
                    // example, the same intent is pointed at ChooseSpecActivity, which reads
                    // seriesId and brandId from it, and request code 512 ties its answer to
                    // onActivityResult.
                    if (chooseDeep == 2) {
                        setResult(Activity.RESULT_OK, requestIntent);
                        finish();
                    } else {
                        requestIntent.setClass(ChooseSeriesActivity.this, ChooseSpecActivity.class);
                        startActivityForResult(requestIntent, 512);
                    }
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int sectionIndex, long id) {
            }
        });

        changedSkin(); // 换肤或夜间模式
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the spec screen is passed up and closes this screen. A cancel leaves
        // this list open so another series can be picked.
        if (requestCode == 512 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-attaches the bundle under "allData" so the intent carries the new series fields. It
     * relies on the bundle read in onCreate being present.
     */
    private Intent dumpToBundle(Intent intent, SeriesEntity entity) {
        Bundle bundle = intent.getBundleExtra("allData");
        bundle.putInt("seriesId", entity.getSeriesId());
        bundle.putString("seriesName", entity.getName());
        intent.putExtra("allData", bundle);
        return intent;
    }

    /**
     * Uses the current skin's colours for the top bar. It is called once the views are found and
     * again whenever the skin changes.
     */
    private void changedSkin() {
        mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        mBackTextView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
        mTitleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
    }

    public void refreshData() {
        // A new servant is made on every call, including each retry from the error layout.
        mSeriesListServant = new OwnerSeriesListServant();
        mSeriesListServant.getSeriesListData(mBrandId,
                new ResponseListener<Map<String, List<QuickIndexBaseEntity>>>() {

                    @Override
                    public void onReceiveData(Map<String, List<QuickIndexBaseEntity>> map, EDataFrom eFrom, Object requestTag) {
                        // An empty response is shown with the same error type as a non-network
                        // failure, rather than as an empty list.
                        if (map.isEmpty()) {
                            loadingOrError.setErrorType(3);
                        } else {
                            loadingOrError.dismiss();
                            // The map's keys act as the section groups, and each list holds that
                            // section's entries.
                            mSeriesAdapter.setData(map);
                            mSeriesAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object requestTag) {
                        super.onFailure(error, requestTag);
                        DebugServantDataChecker.commmonFailedTips(error, ChooseSeriesActivity.this);
                        LogUtil.e("Servant return error :" + error.errorcode + ",msg:"
                                + error.errorMsg);
                        // Network and timeout failures get their own error type. Every other
                        // failure shares the type used for empty data.
                        if (error.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0 ||
                                error.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0) {
                            loadingOrError.setErrorType(1);
                        } else {
                            loadingOrError.setErrorType(3);
                        }
                    }

                    @Override
                    public void onStart(Object requestTag) {
                        super.onStart(requestTag);
                        // Switches the layout to the state it shows while the request is running,
                        // before any data or failure arrives.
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
                // Back reports a cancel with no data, so the caller gets nothing back from this
                // screen.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }
}

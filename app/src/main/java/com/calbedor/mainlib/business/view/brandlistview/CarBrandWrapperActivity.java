package com.calbedor.mainlib.business.view.brandlistview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.view.serieslistview.CarSeriesEntity;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesListView;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsEntity;
import com.calbedor.mainlib.business.view.specslistview.CarSpecsListView;
import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * The car picker page: hosts CarBrandWrapperFragment and returns the choice to the caller.
 * "mChooseDeep" sets where the choice ends: 1 at the brand, 2 at the series, 4 at the spec. The
 * result holds the "allData" bundle (brandId, brandName, seriesId, seriesName, specId, specName;
 * ids as int) and "customFlag" (the "currCustomFlag" extra handed back).
 */
public class CarBrandWrapperActivity extends BaseFragmentActivity {

    public static final int DEEP_BRAND = 1;
    public static final int DEEP_SERIES = 2;
    public static final int DEEP_SPEC = 4;

    private CarBrandWrapperFragment mFragment;
    private int mChooseDeep = DEEP_SPEC;
    private final Bundle mAllData = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        int containerId = savedInstanceState != null ? savedInstanceState.getInt("containerId", View.NO_ID) : View.NO_ID;
        container.setId(containerId != View.NO_ID ? containerId : View.generateViewId());
        setContentView(container);

        Intent intent = getIntent();
        mChooseDeep = intent.getIntExtra("mChooseDeep", DEEP_SPEC);
        CarBrandWrapperFragment restored = (CarBrandWrapperFragment) getSupportFragmentManager().findFragmentById(container.getId());
        mFragment = restored != null ? restored : new CarBrandWrapperFragment();
        mFragment.setChooseType(mChooseDeep);
        String brandId = intent.getStringExtra("brandId");
        String seriesId = intent.getStringExtra("seriesId");
        if (!TextUtils.isEmpty(brandId)) {
            mFragment.setInitBrandId(brandId);
            mAllData.putInt("brandId", toInt(brandId));
        }
        if (!TextUtils.isEmpty(seriesId)) {
            mFragment.setInitSeriesId(seriesId);
            mAllData.putInt("seriesId", toInt(seriesId));
        }
        if (intent.hasExtra("state")) {
            mFragment.setState(intent.getIntExtra("state", 0));
        }
        if (intent.hasExtra("seriesQueryType")) {
            mFragment.setSeriesQueryType(intent.getIntExtra("seriesQueryType", -1));
        }
        if (intent.hasExtra("specQueryType")) {
            mFragment.setSpecQueryType(intent.getIntExtra("specQueryType", -1));
        }
        mFragment.setShowBrandsAllHeader(intent.getBooleanExtra("showAllBrand", false));
        mFragment.showAllSeriesHeader(intent.getBooleanExtra("showAllSeries", false));
        mFragment.showAllSpecsHeader(intent.getBooleanExtra("showAllSpec", false));

        mFragment.setProxyOnBrandClickListener(new CarBrandListView.OnBrandClickListener() {
            @Override
            public <T extends BrandEntity> void onBrand(T brand) {
                mAllData.putInt("brandId", toInt(brand.getId()));
                mAllData.putString("brandName", brand.getName());
                if (mChooseDeep == DEEP_BRAND) {
                    finishWithResult();
                }
            }
        }, mChooseDeep == DEEP_BRAND);
        mFragment.setProxyOnSeriesClickListener(new CarSeriesListView.OnSeriesClickListener() {
            @Override
            public void onSeriesClick(CarSeriesEntity series) {
                if (series.getBrandId() != null && !mAllData.containsKey("brandId")) {
                    mAllData.putInt("brandId", toInt(series.getBrandId()));
                }
                mAllData.putInt("seriesId", series.getId());
                mAllData.putString("seriesName", series.getName());
                if (mChooseDeep == DEEP_SERIES) {
                    finishWithResult();
                }
            }
        }, mChooseDeep == DEEP_SERIES);
        mFragment.setProxyOnSpecsClickListener(new CarSpecsListView.OnSpecsClickListener() {
            @Override
            public void onSpecsClick(CarSpecsEntity specsEntity) {
                mAllData.putInt("specId", specsEntity.getId());
                mAllData.putString("specName", specsEntity.getName());
                finishWithResult();
            }
        }, true);
        mFragment.setOnCloseClickListener(new CarBrandWrapperFragment.OnCloseClickListener() {
            @Override
            public void onCloseClick(View v) {
                finish();
            }
        });
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFragment != null) {
            outState.putInt("containerId", mFragment.getId());
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("allData", mAllData);
        data.putExtra("customFlag", getIntent().getStringExtra("currCustomFlag"));
        setResult(RESULT_OK, data);
        finish();
    }

    private static int toInt(String id) {
        try {
            return Integer.parseInt(id);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null && mFragment.performKeyCodeBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }
}

/*
 * Drives the first step of a car review form: it collects the car spec, bare-car price, mileage,
 * purchase date, city, dealer, satisfaction stars, purchase purposes and fuel or electricity use,
 * then hands off to step two. Picks made in the drawers and the date selecter are written straight
 * into this fragment's fields and labels, while typed values stay in the EditTexts until
 * updateUiInputToEntity copies everything into the KoubeiPublishEntity held by
 * KoubeiPublishMainActivity, the state shared between steps. A form opened from drafts is filled
 * back from that entity instead of starting a location fix. The next-step button saves the form,
 * checks the entity in a fixed order showing one toast for the first failure, and calls
 * toStepTwoFragment only when all checks pass. Skin changes recolour every view through SkinsUtil
 * colour keys.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.KoubeiPublishEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;
import com.miravex.autohome.business.car.bean.KoubeiUserIsSendResultEntity;
import com.miravex.autohome.business.car.dataService.request.KoubeiPublishManager;
import com.miravex.autohome.business.car.ui.activity.KoubeiPublishMainActivity;
import com.miravex.autohome.business.car.ui.view.BuyCarPurposeDrawer;
import com.miravex.autohome.business.car.ui.view.CarSpecDrawer;
import com.miravex.autohome.business.car.ui.view.DateSelecter;
import com.miravex.autohome.business.car.ui.view.DealerDrawer;
import com.miravex.autohome.business.car.ui.view.KoubeiStarsLayout;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.map.AHLocation;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.map.IAHMapLocation;
import com.miravex.autohome.common.map.ILocationOKListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.BackgroundTaskHandler;
import com.miravex.autohome.common.util.CityHelper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.StringHelper;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.BaseFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the single click listener for the five picker rows and the next-step button, and onClick
 * tells them apart by view id.
 */
public class KoubeiPublishStepOneFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Inflated once and kept for the fragment's life; later onCreateView calls move this same view
     * into the new container, so typed input and labels survive.
     */
    private View mainView;
    /**
     * Owner activity; its entity carries the form to later steps and its fromDraftsPage flag
     * decides how initView fills the form.
     */
    private KoubeiPublishMainActivity mPublishMain;
    /**
     * Series and spec for the review. A spec id of 0 means none chosen yet, which blocks the
     * dealer drawer and fails the first next-step check.
     */
    private int mSeriesid;
    private String mSeriesname;
    private int mSpecid;
    private String mSpecname;
    /**
     * True shows the electricity row and hides the fuel row; false does the reverse, in
     * updateUISpecInfo.
     */
    private boolean mElectric;
    private CarSpecDrawer mSpecDrawer;
    /**
     * Strings handed back by BuyCarPurposeDrawer; the ids are passed back to it to preselect, and
     * ids that are null, empty or "0" fail the next-step check.
     */
    private String mPurposeIds;
    private String mPurposeNames;

    /**
     * Seeds the spec fields from the caller; a drafts entity or a spec drawer pick can overwrite
     * them later.
     */
    public KoubeiPublishStepOneFragment(
            KoubeiPublishMainActivity publishMain, int seriesId,
            String seriesName, int specid, String specname, boolean isElectric) {
        mPublishMain = publishMain;
        this.mSeriesid = seriesId;
        this.mSeriesname = seriesName;
        this.mSpecid = specid;
        this.mSpecname = specname;
        this.mElectric = isElectric;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initView needs mainView already assigned, because every lookup and both drawer overlays
        // go through it.
        if (mainView == null) {
            // Inflated with a null root and attached by hand, so the same view can be detached and
            // attached again on later calls.
            mainView = inflater.inflate(R.layout.koubei_publish_step_one,
                    null);
            container.addView(mainView);
            initView();
            UMengConstants
                    .addUMengCount("V481_KOUBEI_POSTEVALUATE", "口碑-口碑发表-第一步编辑页");
        }
        else {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
            container.addView(mainView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View svlayout;
    private View speclayout;
    private View  timelayout;
    private View  locationlayout;
    private View  dealerlayout;
    private View  purposelayout;
    
    private TextView tvchelianglab;
    private TextView tvspeclab;
    private TextView tvspecname;
    private TextView tvluochelab;
    private EditText etluocheprice;
    private TextView tvluochewan;
    
    private TextView tvxingshilab;
    private TextView tvxingshigongli;
    
    private TextView tvaddresslab;
    private TextView tvaddress;
    private TextView tvdealerlab;
    private TextView tvdealer;
    private TextView tvtimelab;
    private TextView tvtime;
    private TextView tvmanyilab;
    private TextView tvpurposelab;
    private TextView tvpurpose;
    
    private EditText etgongli;
    
    /**
     * Divider views, all coloured with one key by bgcolorLine.
     */
    private TextView line01;
    private TextView line02;
    private TextView line03;
    private TextView line04;
    private TextView line05;
    private TextView line06;
    private TextView line07;
    private TextView line08;
    private TextView line09;
    private TextView line10;

    /**
     * Fuel and electricity rows; updateUISpecInfo keeps exactly one of them visible.
     */
    private View oiluselayout;
    private View dianlayout;
    private TextView tvoillab;
    private TextView tvdianlab;
    private EditText etoil;
    private EditText etdian;
    private TextView tvoildanwei;
    private TextView tvdiandanwei;
    
    
    /**
     * Dealer satisfaction stars; a checked count of 0 means not rated and fails the next-step
     * check.
     */
    private KoubeiStarsLayout slmanyi;
    
    private Button btnextstep;
    
    @SuppressWarnings("deprecation")
    private void initView(){
        svlayout = v(R.id.koubeipublishstep01_sv);
        speclayout = v(R.id.koubeipublishstep01_speclayout);
        timelayout = v(R.id.koubeipublishstep01_timelayout);
        locationlayout = v(R.id.koubeipublishstep01_locationlayout);
        dealerlayout = v(R.id.koubeipublishstep01_dealerlayout);
        purposelayout = v(R.id.koubeipublishstep01_purposelayout);
        
        tvchelianglab = tv(R.id.koubeipublishstep01_chelianglab);
        tvspeclab = tv(R.id.koubeipublishstep01_speclab);
        tvspecname = tv(R.id.koubeipublishstep01_specname);
        tvluochelab = tv(R.id.koubeipublishstep01_luochelab);
        etluocheprice = (EditText)tv(R.id.koubeipublishstep01_luocheprice);
        tvluochewan = tv(R.id.koubeipublishstep01_luochewan);
        
        tvxingshilab = tv(R.id.koubeipublishstep01_xingshilab);
        tvxingshigongli = tv(R.id.koubeipublishstep01_xingshigongli);
        
        tvaddresslab = tv(R.id.koubeipublishstep01_locationlab);
        tvaddress = tv(R.id.koubeipublishstep01_location);
        tvdealerlab = tv(R.id.koubeipublishstep01_dealerlab);
        tvdealer = tv(R.id.koubeipublishstep01_dealer);
        tvtimelab = tv(R.id.koubeipublishstep01_timelab);
        tvtime = tv(R.id.koubeipublishstep01_time);
        tvmanyilab = tv(R.id.koubeipublishstep01_manyilab);
        tvpurposelab = tv(R.id.koubeipublishstep01_purposelab);
        tvpurpose = tv(R.id.koubeipublishstep01_purpose);
        
        line01 = tv(R.id.koubeipublish_line01);
        line02 = tv(R.id.koubeipublish_line02);
        line03 = tv(R.id.koubeipublish_line03);
        line04 = tv(R.id.koubeipublish_line04);
        line05 = tv(R.id.koubeipublish_line05);
        line06 = tv(R.id.koubeipublish_line06);
        line07 = tv(R.id.koubeipublish_line07);
        line08 = tv(R.id.koubeipublish_line08);
        line09 = tv(R.id.koubeipublish_line09);
        line10 = tv(R.id.koubeipublish_line10);
        
        oiluselayout = v(R.id.koubeipublishstep01_oiluselayout);
        dianlayout = v(R.id.koubeipublishstep01_dianlayout);
        
        // Found through the activity's view tree rather than through mainView like the other
        // views.
        slmanyi = (KoubeiStarsLayout)getActivity().findViewById(R.id.koubeipublishstep01_szhidongexhgeguoafsfdgamanyi);
        
        etgongli = (EditText)tv(R.id.koubeipublishstep01_gongli);
        etoil = (EditText)tv(R.id.koubeipublishstep01_safdstemfsdfsoil); 
        etdian = (EditText)tv(R.id.koubeipublishstep01_dldadsfgsfianl);
        tvoillab = tv(R.id.koubeipublishstep01_oillab);
        tvdianlab = tv(R.id.koubeipublishstep01_dianlab);
        tvoildanwei = tv(R.id.koubeipublishstep01_oildanwei);
        tvdiandanwei = tv(R.id.koubeipublishstep01_diandanwei);
        
        btnextstep = (Button) mainView.findViewById(R.id.koubeipublishstep01_btnextstep);
        btnextstep.setOnClickListener(this);
        
        speclayout.setOnClickListener(this);
        timelayout.setOnClickListener(this);
        locationlayout.setOnClickListener(this);
        dealerlayout.setOnClickListener(this);
        purposelayout.setOnClickListener(this);
        
        // Applied to the three inputs that are later parsed as floats; mileage is parsed as an int
        // instead.
        ViewUtils.setPricePoint(etluocheprice);
        ViewUtils.setPricePoint(etoil);
        ViewUtils.setPricePoint(etdian);
        
        initDateSelecter();
        initSpecDrawer();
        initLocationDrawer();
        initDealerDrawer();
        initBuyCarIntentDrawer();
        
        changeUIMode();
        // Asks, with the starting spec id, whether this user may review it; the answer only shows
        // as a toast.
        checkCanPublish();
        updateUISpecInfo();
        // A draft restores the saved input and skips the location fix; a fresh form tries to fill
        // the city from the device location.
        if(mPublishMain.fromDraftsPage){
            updateEntityToUiInput(mPublishMain.getKoubeiPublishEntity());
        }else{
            startLoaction();
        }
    }
    
    /**
     * Copies the entity back into the fields and inputs. Sentinels mark values never entered and
     * leave the matching input untouched: price 0, mileage -1, rating 0, consumption -1, and any
     * string that uninitialized() rejects. It ends with updateUISpecInfo so the spec label and the
     * visible consumption row follow the restored spec.
     */
    public void updateEntityToUiInput(KoubeiPublishEntity entity){
        mSeriesid = entity.getSeriesid();
        mSeriesname = entity.getSeriesname();
        mSpecid = entity.getSpecid();
        mSpecname = entity.getSpecname();
        mCityId = entity.getCityId();
        mProvinceId = entity.getProvinceId();
        mCityName = entity.getCityName();
        mDealerId = entity.getDealerid();
        mDealerName = entity.getDealername();
        mPurposeIds = entity.getPurposeIds();
        mPurposeNames = entity.getPurposeNames();
        mElectric = entity.isElectricity();
        
        if(entity.getLuochePrice()!=0){
            // Floats are shown through string concatenation, so 12.5 shows as "12.5" and 15 shows
            // as "15.0".
            etluocheprice.setText(entity.getLuochePrice()+"");
        }
        if(entity.getXingShiGongLi() != -1){
            etgongli.setText(entity.getXingShiGongLi()+"");
        }
        if(!uninitialized(entity.getBuyTime())){
            tvtime.setText(entity.getBuyTime());
        }
        if(!uninitialized(entity.getCityName())){
            tvaddress.setText(entity.getCityName());
        }
        if(!uninitialized(entity.getDealername())){
            tvdealer.setText(entity.getDealername());
        }
        if(entity.getManYiValue() != 0){
            slmanyi.setCounts(entity.getManYiValue());
        }
        if(!uninitialized(entity.getPurposeNames())){
            tvpurpose.setText(entity.getPurposeNames());
        }
        if(entity.getOilUse() != -1){
            etoil.setText(entity.getOilUse()+"");
        }
        if(entity.getElectricityUse() != -1){
            etdian.setText(entity.getElectricityUse()+"");
        }
        
        updateUISpecInfo();
    }
    
    private BuyCarPurposeDrawer buyCarPurposeDrawer;
    /**
     * Stores the chosen purpose ids and names and shows the names; onClick opens the drawer with
     * the previous ids preselected.
     */
    private void initBuyCarIntentDrawer() {
        buyCarPurposeDrawer = new BuyCarPurposeDrawer(getActivity());
        buyCarPurposeDrawer
                .setOnItemSelectListener(new BuyCarPurposeDrawer.onItemSelectListener() {

                    @Override
                    public void choose(String ids, String names) {
                        mPurposeIds = ids;
                        mPurposeNames = names;
                        tvpurpose.setText(mPurposeNames);
                    }
                });
    }
    
    private int mDealerId;
    private String mDealerName;
    private DealerDrawer mDealerDrawer;
    /**
     * A dealer pick stores its id and name, shows the name and closes the drawer; id 0 is the
     * empty value that clearDealer restores.
     */
    private void initDealerDrawer() {
        mDealerDrawer = new DealerDrawer(getActivity());
        mDealerDrawer.setOnItemClickListener(new DealerDrawer.OnItemClickListener() {

            @Override
            public void onItemClick(KoubeiSpecDealerEntity entity) {
                mDealerName = entity.getName();
                mDealerId = entity.getId();
                tvdealer.setText(mDealerName);
                mDealerDrawer.closeDrawer();
            }
        });
    }
    /**
     * Last picked year and month, passed back into show() so the selecter opens on them.
     */
    private DateSelecter dateSelecter;
    private String mBuyYear;
    private String mBuyMonth;
    
    private void initDateSelecter(){
        dateSelecter = new DateSelecter(getActivity(), 11,
                new DateSelecter.Listener() {
                    public void onSelect(String year, String month, String day) {
                        mBuyYear = year;
                        mBuyMonth = month;
                        // The label is year and month joined with nothing between; it becomes
                        // buyTime in updateUiInputToEntity and is parsed again by the date check
                        // in onClick.
                        tvtime.setText(year + month);
                    }
                });
    }
    
    /**
     * A spec pick replaces every spec field, repeats the eligibility check for the new spec id,
     * refreshes the spec label and consumption rows, and clears the dealer, because the dealer
     * drawer lists dealers by city and spec.
     */
    private void initSpecDrawer(){
        mSpecDrawer = new CarSpecDrawer(getActivity());
        mSpecDrawer.initOverlay(getActivity(), mainView);
        mSpecDrawer.setOnThirdItemClick(new CarSpecDrawer.ThirdItemClick() {
            @Override
            public void onItemClick(int brandid, int seriesid, String seriesname, int specid, 
                    String specname, String luochePrice, boolean electric) {
                mSeriesid = seriesid;
                mSpecid = specid;
                mSeriesname = seriesname;
                mSpecname = specname;
                mElectric = electric;
                
                StringHelper.getFloat(luochePrice.replace("万",""), 0);
                checkCanPublish();
                updateUISpecInfo();
                clearDealer();
            }
        });
    }
    
    private int mProvinceId;
    private int mCityId;
    private String mCityName;
    private boolean mCityPicked;
    private LocationDrawer mLocationDrawer;
    /**
     * Only a specific city is accepted; an all-city click is ignored and leaves the drawer open. A
     * manual pick sets mCityPicked so a later location fix keeps it, marks the entity's city as
     * selected, and clears the dealer because the dealer list depends on the city.
     */
    private void initLocationDrawer(){
        mLocationDrawer = new LocationDrawer(getActivity());
        mLocationDrawer.initOverlay(getActivity(), mainView);
        mLocationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
            @Override
            public void onItemClick(boolean isAllCity, int _provinceId,CityEntity result) {
                if (!isAllCity) {
                    mProvinceId = _provinceId;
                    mCityPicked = true;
                    // The id is parsed with Integer.parseInt here, while the location path uses
                    // StringHelper.getInt with a default of 0.
                    mCityId = Integer.parseInt(result.getId());
                    mCityName = result.getName();
                    tvaddress.setText(mCityName);
                    
                    mLocationDrawer.closeDrawer();
                    mPublishMain.getKoubeiPublishEntity().setSelectCity(true);
                    clearDealer();
                }
            }
        });
    }
    
    /**
     * Requests one location fix through an instance keyed by this fragment's hashCode; onDestroy
     * looks it up by the same key. Both callbacks release the instance on every path.
     */
    private void startLoaction(){
        IAHMapLocation iahMapLocation = AHMapLocationFactory
                .getLocationInstance(String.valueOf(hashCode()), true,
                        getActivity());
        iahMapLocation.initLocation(new ILocationOKListener() {

            @Override
            public void onComplete(AHLocation location) {
                // Maps the fix's city name to a known city; the null checks below handle a name
                // with no match.
                CityEntity cityEntity = CityHelper.getCityId(location.getCity());
                // A city picked in the drawer before the fix stays, with its dealer. The fix then
                // only names the drawer's GPS row, so that row can still be picked.
                if (mCityPicked) {
                    if (null != cityEntity) {
                        mLocationDrawer.setLocationCity(cityEntity.getName());
                    }
                    iahMapLocation.locationRelease();
                    return;
                }
                // Province and city ids arrive as strings; 0 is passed as the default to getInt,
                // and a city id of 0 is treated as unknown just below.
                if (null != cityEntity) {
                    mProvinceId = StringHelper.getInt(cityEntity.getProvinceId(), 0);
                    mCityId = StringHelper.getInt(cityEntity.getId(), 0);
                    mCityName = cityEntity.getName();
                    mPublishMain.getKoubeiPublishEntity().setSelectCity(true);
                }
                // With no match, mCityId keeps its starting 0, so neither the drawer's GPS row nor
                // the address label is set.
                if(mCityId!=0){
                    mLocationDrawer.setLocationCity(mCityName);
                    tvaddress.setText(mCityName);
                }
                iahMapLocation.locationRelease();
            }

            @Override
            public void onError(AHLocation location) {
                iahMapLocation.locationRelease();
            }
        });
        // The request goes out only after the listener is registered.
        iahMapLocation.locationRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same hashCode key as startLoaction, passed with false this time; the instance is
        // released only when one is returned.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
        if(iahMapLocation!=null){
            iahMapLocation.locationRelease();
        }
    }
    
    /**
     * Calls canPublishKoubei with the current mSpecid in doBackGround and handles the answer in
     * updateUi. Only returncode 0 is examined: message codes 10001 to 10004 each toast a refusal
     * (too many reviews, review limit reached, this spec already reviewed, user muted) and any
     * other code shows nothing. The result only informs the user and blocks nothing.
     */
    private void checkCanPublish()
    {
        new BackgroundTaskHandler()
                .doBackgroundTask(new BackgroundTaskHandler.BackgroundTask<String, KoubeiUserIsSendResultEntity>() {
                    @Override
                    public KoubeiUserIsSendResultEntity doBackGround(String param) throws Exception
                    {
                        KoubeiUserIsSendResultEntity entity = KoubeiPublishManager.canPublishKoubei(getActivity(), mSpecid);
                        return entity;
                    }
                    @Override
                    public void updateUi(KoubeiUserIsSendResultEntity result, String params)
                    {
                        if(result.getReturncode()==0){
                            if(result.getMessagecode()==10001){
                                toast("您发表的口碑过多，不能再次发表");
                            }else if(result.getMessagecode()==10002){
                                toast("您已达到发口碑上限，不能再次发表");
                            }else if(result.getMessagecode()==10003){
                                toast("您已发表过该车型口碑，不能再次发表");
                            }else if(result.getMessagecode()==10004){
                                toast("您已被禁言，不能发表口碑");
                            }
                        }
                        LogUtil.i("KoubeiPublishStepOneFragment", "checkCanPublish:" + result);
                    }
                    // A failed check is dropped without any message.
                    @Override
                    public void onError(String params)
                    {
                    }
                });
    }
    
    /**
     * The spec label changes only once a spec is set. Switching rows also empties the input in the
     * hidden row, so no stale consumption value is copied into the entity from a row the user
     * cannot see.
     */
    private void updateUISpecInfo(){
        if(mSpecid!=0){
            tvspecname.setText(mSeriesname+" "+ mSpecname);
        }
        if(mElectric){
            dianlayout.setVisibility(View.VISIBLE);
            oiluselayout.setVisibility(View.GONE);
            etoil.setText("");
        }else{
            dianlayout.setVisibility(View.GONE);
            oiluselayout.setVisibility(View.VISIBLE);
            etdian.setText("");
        }
    }
    
    @Override
    public void onSkinChangedFragment()
    {
        Log.i(KoubeiPublishStepOneFragment.class.getSimpleName(), "onSkinChangedFragment");
        // Re-applies every skin colour after the skin changes.
        changeUIMode();
    }

    /**
     * Each colour is a SkinsUtil key resolved against the activity at call time; dateSelecter must
     * exist already, since its own skin is refreshed at the end.
     */
    private void changeUIMode() {
        tvcolor(btnextstep, "textcolor09");
        
        //背景
        bgcolor(svlayout, "bgcolor01");
        bgcolor(etluocheprice, "bgcolor01");
        bgcolor(etgongli, "bgcolor01");
        bgcolor(etoil, "bgcolor01");
        bgcolor(etdian, "bgcolor01");
        
        //文字
        bgcolor(tvchelianglab, "bgcolor28");
        tvcolor(tvchelianglab, "textcolor03");
        tvcolor(tvspeclab, "textcolor06");
        tvcolor(tvspecname, "textcolor02");
        tvcolor(tvluochelab, "textcolor06");
        tvcolor(tvluochewan, "textcolor04");
        
        tvcolor(tvxingshilab, "textcolor06");
        tvcolor(tvxingshigongli, "textcolor04");
        
        tvcolor(tvaddresslab, "textcolor06");
        tvcolor(tvaddress, "textcolor02");
        tvcolor(tvdealerlab, "textcolor06");
        tvcolor(tvdealer, "textcolor02");
        tvcolor(tvtimelab, "textcolor06");
        tvcolor(tvtime, "textcolor02");
        tvcolor(tvmanyilab, "textcolor06");
        tvcolor(tvpurposelab, "textcolor06");
        tvcolor(tvpurpose, "textcolor02");
        tvcolor(etgongli, "textcolor02");
        tvcolor(etoil, "textcolor02");
        tvcolor(etdian, "textcolor02");
        tvcolor(tvoillab, "textcolor06");
        tvcolor(tvdianlab, "textcolor06");
        tvcolor(tvoildanwei, "textcolor04");
        tvcolor(tvdiandanwei, "textcolor04");
        
        //分割线
        bgcolorLine(line01, line02, line03, line04, line05, line06, line07, line08,line09,line10);
        
        //输入提示
        tvHitColor(tvspecname, etluocheprice, tvtime, tvaddress, tvdealer, tvpurpose, etoil, etdian, etgongli);
        
        dateSelecter.onSkinChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.koubeipublishstep01_speclayout:
            mSpecDrawer.openDrawer();
            break;
        case R.id.koubeipublishstep01_timelayout:
            // The keyboard is hidden before the selecter opens over mainView; the last year and
            // month preselect it, with no day.
            SysUtil.hideSoftKeybord(getActivity(), mainView);
            dateSelecter.show(mainView, mBuyYear, mBuyMonth, null);
            break;
        case R.id.koubeipublishstep01_locationlayout:
            mLocationDrawer.openDrawer();
            break;
        case R.id.koubeipublishstep01_dealerlayout:
            // The drawer loads dealers by city id and spec id, so both must be set, and the spec
            // is checked first. The current dealer id is passed so the drawer can mark it.
            if (mSpecid == 0) {
                toast("请先选择车型");
            }
            else if (mCityId == 0) {
                toast("请先选择购买地点");
            }
            else {
                mDealerDrawer.setSelectedId(mDealerId);
                mDealerDrawer.openDrawer(mCityId + "", mSpecid + "");
            }
            break;
        case R.id.koubeipublishstep01_purposelayout:
            buyCarPurposeDrawer.setSelected(mPurposeIds);
            buyCarPurposeDrawer.openDrawer();
            break;
        case R.id.koubeipublishstep01_btnextstep:
            UMengConstants
                    .addUMengCount("V481_KOUBEI_POSTEVALUATE", "口碑-口碑发表-第一步完成提交");
            
            // The form is copied into the shared entity before checking, so the checks read
            // exactly what step two will get; the copy is kept even if a check fails.
            updateUiInputToEntity();
            
            KoubeiPublishEntity e = mPublishMain.getKoubeiPublishEntity();
            // Checks run in this order and only the first failure is toasted. Price must lie in 1
            // to 2000 (0.5 fails, 15 passes); mileage, fuel and electricity use are optional with
            // -1 meaning blank, but once entered must lie in 1 to 600000 and 1 to 40. Strings
            // count as missing when null, empty or "0".
            if(e.getSpecid() == 0){
                toast("请选择购买车型");
            }else if(e.getLuochePrice() == 0){
                toast("请填写裸车价");
            }else if(e.getLuochePrice() > 2000 || e.getLuochePrice() < 1){
                toast("裸车价数字范围需在1-2000");
            }else if (e.getXingShiGongLi() != -1
                    && (e.getXingShiGongLi() < 1 || e.getXingShiGongLi() > 600000)) {
                toast("目前行驶公里数数字范围在1-600000");
            }else if(uninitialized(e.getBuyTime())){
                toast("请选择购买时间");
            }else if(uninitialized(e.getCityName())){
                toast("请选择购买地点");
            }else if(e.getDealerid() == 0){
                toast("请选择购买经销商");
            }else if(e.getManYiValue() == 0){
                toast("请对经销商评分");
            }else if(uninitialized(e.getPurposeIds())){
                toast("请选择购车目的");
            }else if(e.getOilUse() != -1 && (e.getOilUse() < 1 || e.getOilUse() > 40)){
                toast("使用油耗范围1～40");
            }else if(e.getElectricityUse() != -1 && (e.getElectricityUse() < 1 || e.getElectricityUse() > 40)){
                toast("使用电耗范围1～40");
            }else{
                // The label is parsed with the pattern yyyy年MM月, which gives the first day of that
                // month, and only a month after today is rejected; picking the current month
                // passes. If parsing throws, the exception is printed and the step goes ahead
                // without this check.
                try {
					Date nDate = new Date();
					DateFormat df = new SimpleDateFormat("yyyy年MM月");
					Date mDate = df.parse(tvtime.getText().toString());
					Boolean flag = nDate.before(mDate);
					if(flag){
						toast("购买时间请选择今日以前的时间");
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
                // Reached only when every check above passes.
                mPublishMain.toStepTwoFragment();
            }
            break;
        }
    }
    
    /**
     * Returns true at the first argument that is null, empty or "0", and false when none is,
     * including a call with no arguments. Example: uninitialized("12", "0") is true.
     */
    private boolean uninitialized(String ...params){
        for(String param : params){
            if(param == null || "".equals(param) || "0".equals(param)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Any exception thrown while showing the message is caught and printed, so it never reaches
     * the caller.
     */
    private void toast(String msg)
    {
        try
        {
            ToastUtils.showMessage(getActivity(), msg, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Colour keys are looked up in SkinsUtil against the current activity on each call.
     */
    private void tvcolor(TextView tv, String color) {
        tv.setTextColor(SkinsUtil.getColor(getActivity(), color));
    }

    private void bgcolor(View v, String color) {
        v.setBackgroundColor(SkinsUtil.getColor(getActivity(), color));
    }

    /**
     * Every divider gets the same background key.
     */
    private void bgcolorLine(View... vs) {
        for (View v : vs) {
            v.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
        }
    }

    /**
     * Sets the hint colour, the colour shown while a view has no text.
     */
    private void tvHitColor(TextView... tvs) {
        for (TextView tv : tvs) {
            tv.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
        }
    }

    /**
     * Lookups go through mainView, so they work only after inflation; the cast throws if the id
     * names a view of another type.
     */
    private TextView tv(int id) {
        return (TextView) mainView.findViewById(id);
    }
    
    private EditText et(int id) {
        return (EditText) mainView.findViewById(id);
    }

    private View v(int id) {
        return mainView.findViewById(id);
    }
    
    /**
     * Reads the inputs with defaults that mark blanks (0 for price, -1 for mileage and both
     * consumptions) and writes them, with every picked field, into the shared entity. Each setter
     * runs every time, so an empty pick overwrites the entity too, for example the empty dealer
     * name left by clearDealer. The method is synchronized on this fragment.
     */
    public synchronized void updateUiInputToEntity(){
        float luoChePrice = StringHelper.getFloat(etluocheprice.getText().toString(), 0);
        int xingShiGongLi = StringHelper.getInt(etgongli.getText().toString(), -1);
        // Raw label text, parsed again by the date check in onClick.
        String buyTime = tvtime.getText().toString();
        int manYiValue = slmanyi.getCheckedCount();
        float oilUse = StringHelper.getFloat(etoil.getText().toString(), -1);
        float electricityUse = StringHelper.getFloat(etdian.getText().toString(), -1);
        
        KoubeiPublishEntity e = mPublishMain.getKoubeiPublishEntity();
        e.setSeriesid(mSeriesid);
        e.setSpecid(mSpecid);
        e.setSeriesname(mSeriesname);
        e.setSpecname(mSpecname);
        e.setCityId(mCityId);
        e.setProvinceId(mProvinceId);
        e.setCityName(mCityName);
        e.setElectricity(mElectric);
        e.setLuochePrice(luoChePrice);
        e.setXingShiGongLi(xingShiGongLi);
        e.setBuyTime(buyTime);
        e.setDealerid(mDealerId);
        e.setManYiValue(manYiValue);
        e.setPurposeIds(mPurposeIds);
        e.setPurposeNames(mPurposeNames);
        e.setOilUse(oilUse);
        e.setElectricityUse(electricityUse);
        e.setDealername(mDealerName);
    }
    
    /**
     * Empties the dealer id, name and label; the next-step check treats id 0 as no dealer. Called
     * after a spec or city pick, since the dealer list depends on both.
     */
    public void clearDealer(){
        mDealerName = "";
        mDealerId = 0;
        tvdealer.setText(mDealerName);
    }
    
    
    @Override
    public void onResume()
    {
        // The page view is logged before super.onResume().
        addPv();
        super.onResume();
    }

    /**
     * Builds page-view params from series id, spec id and user id at positions 1 to 3, stores them
     * in mPvParams and passes them to endCurrentDataBeginPv under the reputation_post_new label.
     * It reads the current fields, so a resume after a spec change reports the new ids.
     */
    public void addPv()
    {
        UmsParams params = new UmsParams();
        params.put("seriesid", String.valueOf(mSeriesid), 1);
        params.put("specid", String.valueOf(mSpecid), 2);
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 3);
        setPvLabel("reputation_post_new");
        mPvParams = params;
        endCurrentDataBeginPv(mPvParams);
    }
}

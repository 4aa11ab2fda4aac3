/*
 * Wraps the Baidu location client as a one-shot locator that hands each fix to an
 * ILocationOKListener. A caller sets the listener with initLocation, then calls locationRequest,
 * which starts the client if it is not already running. onReceiveLocation may swap in a stored
 * mock position, and doOnReceiveLocation then stops the client, converts the fix, and either
 * reports an error or starts a ProcessLocationResultTask. That task matches the fix's city against
 * the province list, writes the matching ids into LocationHelper and DataCache, and reports
 * completion. locationRelease tears all of this down and removes the instance from
 * BaiduLocationFactory.
 */
package com.calbedor.mainlib.common.map;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.location.model.AHLatLng;
import com.calbedor.location.util.AHLocationUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.MockLocationPrefs;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.SaleRequestManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.List;

public class BaiduLocation implements IAHMapLocation,BDLocationListener{
    private static final String TAG = "BaiduLocation";
    private LocationClient mLocationClient=null;
    private ILocationOKListener mListener=null;
    private  ProcessLocationResultTask mProcessLocationResultTask;
    private String mKey=null;

    /**
     * Static, so the Baidu SDK initialization in registContext is shared by every instance in the
     * process.
     */
    private static boolean sHasRegistContext;

    /**
     * Shared with every task this instance starts; once a lookup sets it true, later tasks skip
     * the province lookup.
     */
    private ProcessStatusHolder mProcessStatusHolder=new ProcessStatusHolder(false);
    @Deprecated
    private Context mContext;

    /**
     * The context argument is not used; init builds the client on the application context.
     */
    BaiduLocation(Context context) {
        init();
    }

    @Override
    public void registContext(Context context) {
        LogUtil.i(TAG,"registContext");
        // The class lock plus the static flag make SDKInitializer.initialize run at most once,
        // even when several instances call this concurrently.
        synchronized (BaiduLocation.class){
            if(sHasRegistContext){
                return;
            }
            SDKInitializer.initialize(AHBaseApplication.getContext());
            sHasRegistContext=true;
            LogUtil.i(TAG,"baidu location has been initialized");
        }
    }

    private void init(){
        mLocationClient=new LocationClient(AHBaseApplication.getContext());
        // Instances start in battery-saving mode without GPS until a caller switches to high
        // accuracy.
        setHightAccuracyMode(false);
        mLocationClient.registerLocationListener(this);
    }

    @Override
    public synchronized void setHightAccuracyMode(boolean flag) {
        if(mLocationClient==null){
            LogUtil.w(TAG,"locationclient null");
            return;
        }
        // Each call builds a fresh option object, so every setting below is reapplied, not just
        // the mode.
        LocationClientOption mOption=new LocationClientOption();
        if(flag){
            mOption.setOpenGps(true);
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        }else {
            mOption.setOpenGps(false);
            mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        }
        // Coordinates come in Baidu's bd09ll system, so the latitude and longitude passed on later
        // are in that system too.
        mOption.setCoorType("bd09ll");
        mOption.setIsNeedAddress(true);
        // A 500 ms scan span would repeat fixes, but doOnReceiveLocation stops the client after
        // the first one, so each request yields one result.
        mOption.setScanSpan(500);
        mOption.setTimeOut(5000);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setNeedDeviceDirect(false);
        mOption.setLocationNotify(false);
        mOption.setIgnoreKillProcess(false);
        mOption.setIsNeedLocationPoiList(true);
        mOption.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(mOption);
    }

    @Override
    public synchronized void initLocation(ILocationOKListener callback) {
        // Replaces any earlier listener; once locationRelease clears it, incoming fixes are
        // dropped with a warning.
        this.mListener=callback;
    }

    @Override
    public synchronized void locationRequest() {
        LogUtil.i(TAG,"locationRequest");
        if(mLocationClient==null){
            LogUtil.w(TAG,"locationclient null");
            return;
        }
        // requestLocation alone is enough when the client is already running; otherwise the client
        // is started first so the request has an active client.
        if(mLocationClient.isStarted()){
            mLocationClient.requestLocation();
            LogUtil.i(TAG,"location request");
        }else {
            mLocationClient.start();
            mLocationClient.requestLocation();
            LogUtil.i(TAG,"location start and request");
        }
    }

    @Override
    public synchronized void locationStop() {
        LogUtil.i(TAG,"locationStop");
        if(mLocationClient==null){
            LogUtil.w(TAG,"locationclient null");
            return;
        }
        if(mLocationClient.isStarted()){
            mLocationClient.stop();
        }
    }

    @Override
    public synchronized void locationRelease() {
        LogUtil.i(TAG,"locationRelease");
        // Cancelling and releasing the pending task leaves it holding no listener or location, so
        // nothing is delivered after release.
        if(mProcessLocationResultTask!=null){
            mProcessLocationResultTask.cancel(true);
            mProcessLocationResultTask.release();
            mProcessLocationResultTask=null;
        }
        mListener=null;
        if(mLocationClient==null){
            LogUtil.w(TAG,"locationclient null");
            return;
        }
        if(mLocationClient.isStarted()){
            mLocationClient.stop();
        }
        mLocationClient.unRegisterLocationListener(this);
        // After this, every other method logs a warning and returns, so a released instance cannot
        // be restarted; a new one must come from the factory.
        mLocationClient=null;
        // Dropping the factory entry lets a later getLocationInstance with the same key create a
        // fresh instance.
        BaiduLocationFactory.releaseLocation(mKey);
    }

    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        // When a mock location is stored, it is reverse-geocoded and its BDLocation is used
        // instead; if geocoding fails, the real fix is used.
        AHLatLng fakeLatLng = MockLocationPrefs.getMockLocation(AHBaseApplication.getContext());
        if (null == fakeLatLng) {
            doOnReceiveLocation(bdLocation);
        } else {
            AHLocationUtil.reverseGeocode(fakeLatLng, new AHLocationUtil.ReverseGeocodeListener() {
                @Override
                public void onGetReverseGeocodeResult(com.calbedor.location.model.AHLocation ahLocation) {
                    doOnReceiveLocation(ahLocation.getBdLocation());
                }

                @Override
                public void onGetReverseGeocodeError(int errorCode, String errorMsg) {
                    doOnReceiveLocation(bdLocation);
                }
            });
        }
    }

    private void doOnReceiveLocation(BDLocation bdLocation) {
        LogUtil.i(TAG,"onReceiveLocation");
        // Stopping first keeps each request one-shot, even when no listener is set.
        locationStop();
        if(mListener==null){
            LogUtil.w(TAG,"listener null");
            return;
        }
        // A null fix is reported through onError with an empty AHLocation; the next check then
        // skips the rest for null.
        if(bdLocation==null){
            LogUtil.i(TAG,"location null");
            mListener.onError(new AHLocation());
        }
        if(bdLocation!=null){
            AHLocation location=convertLocation(bdLocation);
            // A fix without a city cannot be matched to a province-list entry, so it is reported
            // as an error with a placeholder city name.
            if(TextUtils.isEmpty(bdLocation.getCity())){
                LogUtil.i(TAG,"city empty");
                location.setCity("未知地理位置");
                mListener.onError(location);
                return;
            }
            printLocation(location);
            // The task is stored so locationRelease can cancel it; the city string becomes
            // params[0] in doInBackground.
            mProcessLocationResultTask=new ProcessLocationResultTask(mListener,location,mProcessStatusHolder);
            mProcessLocationResultTask.execute(bdLocation.getCity());
        }
    }

    void printLocation(com.calbedor.mainlib.common.map.AHLocation location){
        LogUtil.i(TAG,
                "定位信息如下："
                        +"\n"+"经度坐标：" + location.getLongitude()
                        +"\n"+"纬度坐标：" + location.getLatitude()
                        +"\n"+"定位精度：" + location.getAccuracy()
                        +"\n"+"运营商：" + location.getProvider()
                        +"\n"+"省份："+
                        location.getProvince()
                        +"\n"+"城市："+location.getCity()
                        +"\n"+"城市编码："+location.getCityCode()
                        +"\n"+"区(县)："+location.getDistrict()
                        +"\n"+"详细地址："+location.getAddrStr()
                        +"\n"+"街道号码："+location.getStreetNumber()+"\n"+
                mContext);
    }

    /**
     * 从百度的定位Bean到我们自己的bean
     * @param location
     * @return
     */
    private com.calbedor.mainlib.common.map.AHLocation convertLocation(BDLocation location){
        com.calbedor.mainlib.common.map.AHLocation mLocation=new com.calbedor.mainlib.common.map.AHLocation();
        mLocation.setAddrStr(location.getAddrStr());
        mLocation.setCity(location.getCity());
        mLocation.setCityCode(location.getCityCode());
        mLocation.setDirection(location.getDirection());
        mLocation.setDistrict(location.getDistrict());
        mLocation.setFloor(location.getFloor());
        mLocation.setLatitude(location.getLatitude());
        mLocation.setLongitude(location.getLongitude());
        mLocation.setNetworkLocationType(location.getNetworkLocationType());
        mLocation.setProvince(location.getProvince());
        mLocation.setSatelliteNumber(location.getSatelliteNumber());
        mLocation.setSpeed(location.getSpeed());
        mLocation.setStreet(location.getStreet());
        mLocation.setStreetNumber(location.getStreetNumber());
        mLocation.setAccuracy(location.getRadius());
        mLocation.setProvider(""+location.getOperators());
        mLocation.setLandMark(location.getLocationDescribe());
        mLocation.setAhPoiList(location.getPoiList());
        // Criteria and network exceptions map to NET_ERROR, a server error maps to NO_PERMISSION,
        // and every other type, including successful fixes, maps to NULL.
        if(location.getLocType()==BDLocation.TypeCriteriaException
                || location.getLocType()==BDLocation.TypeNetWorkException){
            mLocation.setLocType(com.calbedor.mainlib.common.map.AHLocation.LocType.NET_ERROR);
        }else if(location.getLocType()==BDLocation.TypeServerError){
            mLocation.setLocType(com.calbedor.mainlib.common.map.AHLocation.LocType.NO_PERMISSION);;
        }else{
            mLocation.setLocType(com.calbedor.mainlib.common.map.AHLocation.LocType.NULL);
        }
        // The raw Baidu code and description are kept as strings, so callers can see the exact
        // type behind the coarse mapping.
        mLocation.setRealLocTypeCode(String.valueOf(location.getLocType()));
        mLocation.setRealLocTypeDesc(String.valueOf(location.getLocTypeDescription()));
        return mLocation;
    }

    /**
     * 被Factory管理使用
     * @param key
     */
    void setKey(String key) {
        // Set by BaiduLocationFactory when it creates the instance; locationRelease passes it back
        // to remove this entry.
        this.mKey=key;
    }

    /**
     * A mutable flag holder, so tasks created with the same holder see each other's updates.
     */
    private class ProcessStatusHolder{
        private boolean mIsforeachCity;
        public ProcessStatusHolder(boolean flag) {
            this.mIsforeachCity=flag;
        }
        public void setIsforeachCity(boolean flag) {
            this.mIsforeachCity=flag;
        }
        public boolean getIsforeachCity() {
           return this.mIsforeachCity;
        }
    }

    /**
     * A static nested class, so it keeps no reference to the outer BaiduLocation; it holds only
     * what release() can clear.
     */
    private static class ProcessLocationResultTask extends AsyncTask<String,Integer,Integer>{
        private ILocationOKListener mListener;
        private AHLocation mAHLocation;
        private ProcessStatusHolder mStatusHolder;
        public ProcessLocationResultTask(ILocationOKListener callback,AHLocation ahLocation,
                                         ProcessStatusHolder statusHolder) {
            this.mListener=callback;
            this.mAHLocation=ahLocation;
            this.mStatusHolder=statusHolder;
        }
        @Override
        protected Integer doInBackground(String... params) {
            //如果处理结束
            if(mStatusHolder.getIsforeachCity()){
                return null;
            }

            // The province list arrives through this listener rather than as the return value, so
            // doInBackground does not wait for the match.
            SaleRequestManager.getInstance().getProvinceList(null, AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet,
                    false,  new ResponseListener<List<ProvinceEntity>>() {
                        @Override
                        public void onReceiveData(List<ProvinceEntity> objs,
                                                  EDataFrom from, Object userData) {
                            // A null list leaves the flag false, so the next fix tries the lookup
                            // again.
                            if(objs==null){
                                return;
                            }
                            LogUtil.v(SdkUtil.TAG_818,"AreaServant success");
                            String cityName=null;
                            provinceLoop:
                            for(ProvinceEntity entity : objs){
                                if(entity==null){
                                    continue;
                                }
                                List<CityEntity> list=entity.getCityList();
                                for(CityEntity cityEntity:list){
                                    if(cityEntity==null){
                                        continue;
                                    }
                                    // Prefix match, e.g. a located "北京市" matches a list entry
                                    // "北京". The break leaves both loops, so the first match
                                    // keeps these values.
                                    if(params!=null && params[0].startsWith(cityEntity.getName())){
                                        cityName=cityEntity.getName();
                                        //将自己得到的变量进行设置
                                        LocationHelper.getInstance().setCurrentCityName(cityName);
                                        LocationHelper.getInstance().setCurrentCityId(cityEntity.getId());
                                        LocationHelper.getInstance().setCurrentProvinceId(entity.getId());
                                        LocationHelper.getInstance().setCurrentProvinceName(entity.getName());
                                        // Both ids must parse as integers; a non-numeric id throws
                                        // NumberFormatException after the LocationHelper fields
                                        // have already been set.
                                        DataCache.setRealLocationCityId(Integer.parseInt(cityEntity.getId()));
                                        DataCache.setRealLocationProvinceId(Integer.parseInt(entity.getId()));
                                        break provinceLoop;
                                    }
                                }
                            }
                            // Set even when no entry matched, so this instance does not look up an
                            // unmatched city again.
                            mStatusHolder.setIsforeachCity(true);
                        }
                    });

            // The return value is unused; onPostExecute checks only the task's stored fields.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Coordinates are saved and onComplete fires only while both listener and location are
            // present; release() nulls both.
            if(mListener!=null){
                if(mAHLocation!=null){
                    // Stored as strings in LocationHelper and as numbers through SpHelper.
                    LocationHelper.getInstance().setCurrentLatitude(
                            String.valueOf(mAHLocation.getLatitude()));
                    LocationHelper.getInstance().setCurrentLongitude(
                            String.valueOf(mAHLocation.getLongitude()));
                    SpHelper.saveLocalLo(mAHLocation.getLongitude());
                    SpHelper.saveLocalLa(mAHLocation.getLatitude());
                    mListener.onComplete(mAHLocation);
                }
            }
        }

        public void release(){
            this.mListener=null;
            this.mAHLocation=null;
        }
    }

}

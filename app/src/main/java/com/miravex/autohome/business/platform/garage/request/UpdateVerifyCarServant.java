/*
 * Sends a POST that moves a certified car from an old brand, series and spec to new ones, can
 * upload a new license image, and parses the reply. sendData stores both entities and the tag in
 * fields, then picks the endpoint. getPostParams, getPostParts and parseData all read those
 * fields, so they rely on an earlier sendData call with two non-null entities. A non-empty
 * licenseurl on the new entity selects the change endpoint, a drivinglicense file part and a
 * filename parameter; otherwise the update endpoint is used and the old licenseurl is sent. On
 * success parseData passes the status and serieslist to OwnerUserFragment.setCertCarStute.
 */
package com.miravex.autohome.business.platform.garage.request;

import android.text.TextUtils;

import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.garage.bean.AddOrUpdateVerifyCarResult;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerUserFragment;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证的车辆信息修改
 * 
 * @ClassName: UpdateVerifyCarServant
 */
public class UpdateVerifyCarServant extends
        BaseServent<AddOrUpdateVerifyCarResult> {
    /**
     * Sent as the tag parameter; it starts at 2 and each accepted sendData call replaces it.
     */
    private int callTag = 2;
    private VerifyCarEntity mReqNewVerifyCarEntity;
    private VerifyCarEntity mReqOldVerifyCarEntity;
    /**
     * Recomputed on every accepted sendData call and false until then, so before any call
     * getPostParts returns null.
     */
    private boolean isUpdateLicenseurl = false;

    public void sendData(final int callTag, VerifyCarEntity mOldVerifyCarEntity
            ,VerifyCarEntity mNewVerifyCarEntity
            , ResponseListener<AddOrUpdateVerifyCarResult> mListener) {
        // If either entity is null, nothing is sent and all fields keep their previous values.
        if (null != mNewVerifyCarEntity && null != mOldVerifyCarEntity) {

            this.callTag = callTag;
            this.mReqOldVerifyCarEntity = mOldVerifyCarEntity;
            this.mReqNewVerifyCarEntity = mNewVerifyCarEntity;
            // Example: a new licenseurl of "" or null gives false and the update endpoint; any
            // other value gives true and the change endpoint.
            isUpdateLicenseurl = !TextUtils.isEmpty(mReqNewVerifyCarEntity.getLicenseurl());
            String mSubUrl ;
            if(isUpdateLicenseurl){
                mSubUrl = "certcar/car/change" ;
            }else{
                mSubUrl = "certcar/car/update" ;
            }
            String mUrl = "https://platform.app.example/api/" + mSubUrl;
            // Passes PlatformHttpQueue.getQueue() as the queue, an overload the other two servants
            // here do not use.
            getData(mUrl, mListener, PlatformHttpQueue.getQueue());
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("pm", "2");
        mMap.put("a", "1");
        mMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        mMap.put("auth", MyApplication.getInstance().getUser_2().getKey());
        mMap.put("userid", String.valueOf(Ah2User.getUserId()));
        mMap.put("deviceid", PhoneHelper.getIMEI());
        mMap.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        
        // The new brand, series, spec and autoprop (sent as cartype) come from the new entity.
        mMap.put("brandid", String.valueOf(mReqNewVerifyCarEntity.getBrandid()));
        mMap.put("seriesid", String.valueOf(mReqNewVerifyCarEntity.getSeriesid()));
        mMap.put("specid", String.valueOf(mReqNewVerifyCarEntity.getSpecid()));
        mMap.put("cartype", String.valueOf(mReqNewVerifyCarEntity.getAutoprop()));
        
        // Only the old entity's three ids are sent; its autoprop is not.
        mMap.put("oldbrandid", String.valueOf(mReqOldVerifyCarEntity.getBrandid()));
        mMap.put("oldseriesid", String.valueOf(mReqOldVerifyCarEntity.getSeriesid()));
        mMap.put("oldspecid", String.valueOf(mReqOldVerifyCarEntity.getSpecid()));
        mMap.put("tag", String.valueOf(callTag));
        
        // The signature covers every key put so far, including tag and _timestamp.
        String signature = AHCommonSignUtil.getInstance().getPostSignature(mMap,
                PlatformAPI.getPlatformAPIKey());
        mMap.put("_sign", signature);
        // added after signing, so not part of the signature
        if(isUpdateLicenseurl){
            // Keeps the text from the last slash on, so "a/b/lic.jpg" gives "/lic.jpg", and
            // replace then drops the slash to leave "lic.jpg"; with no slash lastIndexOf is -1 and
            // substring throws.
            String picName = mReqNewVerifyCarEntity.getLicenseurl().substring(mReqNewVerifyCarEntity.getLicenseurl().lastIndexOf("/"), mReqNewVerifyCarEntity.getLicenseurl().length()).replace("/", "");
            mMap.put("filename", picName);
        }else{
            // Without a new image, the old entity's licenseurl is sent as a plain parameter.
            mMap.put("licenseurl", mReqOldVerifyCarEntity.getLicenseurl());
        }
        return mMap;

        
    }

    @Override
    public Map<String, FilePart> getPostParts() {

        // Returned as null when isUpdateLicenseurl is false.
        Map<String, FilePart> mMap = null;
        if(isUpdateLicenseurl){

            // Uses the same name derivation as getPostParams, so the filename parameter matches
            // the part's name.
            String picName = mReqNewVerifyCarEntity.getLicenseurl().substring(mReqNewVerifyCarEntity.getLicenseurl().lastIndexOf("/"), mReqNewVerifyCarEntity.getLicenseurl().length()).replace("/", "");
            // Wraps the new licenseurl value under that name with the image/jpeg type, stored
            // under the drivinglicense key.
            FilePart mFilePart = new FilePart(picName,mReqNewVerifyCarEntity.getLicenseurl(),"image/jpeg");
            
            mMap = new HashMap<String,FilePart>();
            mMap.put("drivinglicense", mFilePart);
        }
        
        
    
        return mMap;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public AddOrUpdateVerifyCarResult parseData(String data) {

        LogUtil.d("AddVerifyCarServant", "修改认证车辆信息返回结果   :  " + data);

        AddOrUpdateVerifyCarResult mAddVerifyCarResult = new AddOrUpdateVerifyCarResult();
        try {

            JSONObject mJSONObject = new JSONObject(data);
            mAddVerifyCarResult.returncode = mJSONObject.getInt("returncode");
            mAddVerifyCarResult.message = mJSONObject.getString("message");

            // A nonzero returncode returns only returncode and message, with no entity attached
            // and no fragment update.
            if (mAddVerifyCarResult.returncode == 0) {

                mJSONObject = mJSONObject.getJSONObject("result");
                // Attaches the same new entity object that was passed to sendData, not one built
                // from the reply.
                mAddVerifyCarResult.setmVerifyCarEntity(mReqNewVerifyCarEntity);
                
                int status = mJSONObject.getInt("status");
                JSONArray mJSONArray = mJSONObject.getJSONArray("serieslist");
                int len = mJSONArray.length();
                JSONObject mJSONObject1;
                // model：认证车的信息
                    List<VerifyCarEntity> mLists = new ArrayList<VerifyCarEntity>();
                    for (int i = 0; i < len; i++) {
                        mJSONObject1 = mJSONArray.getJSONObject(i);
                        int mBrandid = mJSONObject1.getInt("brandid");
                        String mbrandname = mJSONObject1.getString("brandname");
                        int mSeriseid = mJSONObject1.getInt("seriesid");
                        String mSeriesname = mJSONObject1.getString("seriesname");
                        int mspecid = mJSONObject1.getInt("specid");
                        String mspecname = mJSONObject1.getString("specname");
                        int mautoprop = mJSONObject1.getInt("autoprop");
                        String mlicenseurl = mJSONObject1.getString("licenseurl");
                        
                        VerifyCarEntity mCarInfo = new VerifyCarEntity();
                        mCarInfo.setBrandid(mBrandid);
                        mCarInfo.setBrandname(mbrandname);
                        mCarInfo.setSeriesid(mSeriseid);
                        mCarInfo.setSeriesname(mSeriesname);
                        mCarInfo.setSpecid(mspecid);
                        mCarInfo.setSpecname(mspecname);
                        mCarInfo.setAutoprop(mautoprop);
                        mCarInfo.setLicenseurl(mlicenseurl);
                        
                        mLists.add(mCarInfo);
                    }
                // Reached only after every serieslist entry has parsed; a JSONException before
                // this point skips the fragment update.
                OwnerUserFragment.setCertCarStute(status, mLists);
            

            }

        } catch (JSONException e) {
            // JSON errors are printed and not rethrown; the result keeps whatever returncode and
            // message were already read.
            e.printStackTrace();
        }
        return mAddVerifyCarResult;
    }

    @Override
    public IDataChecker getDataChecker() {

        return new DebugServantDataChecker();

    }

}

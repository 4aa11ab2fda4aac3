/*
 * Sends a POST that fills in the brand, series, spec and car type of a certified car, and reads
 * back a status and a list of cars. sendData stores the entity in a field and starts the request
 * through BaseServent.getData. getPostParams reads that stored field, signs the parameters with
 * the platform API key and adds the signature under _sign. parseData builds a BaseResult from
 * returncode and message, turns each serieslist entry into a VerifyCarEntity, and hands the status
 * and list to OwnerUserFragment.setCertCarStute.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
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
import org.json.JSONObject;

/**
 * 补充车系，车型信息。
 */
public class OwnerSupplyVerifyCarSpecServant extends
        BaseServent<BaseResult> {
    /**
     * Set only by sendData and read by getPostParams; it stays null until sendData gets a non-null
     * entity, and each later accepted call replaces it.
     */
    private VerifyCarEntity verifyCarEntity;
    
    /**
     * 补充车系，车型信息。
     * @param verifyCarEntity 添加认证车的信息
     * @param mListener 请求监听器
     */
    public void sendData(VerifyCarEntity verifyCarEntity,
            ResponseListener<BaseResult> mListener) {
        // A null entity sends nothing and leaves the stored entity untouched, and the listener is
        // never passed on.
        if (verifyCarEntity != null) {
            this.verifyCarEntity = verifyCarEntity;
            String mUrl = "https://platform.app.example/api/certcar/car/fullfill";
            getData(mUrl, mListener);
        }
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pm", "2");
        params.put("a", "2");
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        // Unlike OwnerVerifyCarListServant, the user's key is read here without checking the login
        // state first.
        params.put("auth", MyApplication.getInstance().getUser_2().getKey());
        params.put("userid", String.valueOf(Ah2User.getUserId()));
        params.put("deviceid", PhoneHelper.getIMEI());//deviceId
        params.put("brandid", String.valueOf(verifyCarEntity.getBrandid()));
        params.put("seriesid", String.valueOf(verifyCarEntity.getSeriesid()));
        params.put("specid", String.valueOf(verifyCarEntity.getSpecid()));
        // The entity's autoprop value goes out under the cartype key; the list request reads
        // cartype back into autoprop.
        params.put("cartype", String.valueOf(verifyCarEntity.getAutoprop()));
        params.put("picpath", verifyCarEntity.getLicenseurl());
        // The timestamp is put before signing so _sign covers it; _sign itself is added last and
        // is not part of the signed map.
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        String signature = AHCommonSignUtil.getInstance().getPostSignature(params,
                PlatformAPI.getPlatformAPIKey());//apiKey
        params.put("_sign", signature);
        return params;
    }

    @Override
    public BaseResult parseData(String data) throws Exception {
        LogUtil.d("OwnerSupplyVerifyCarSpecServant", "完善认证的车资料返回结果:  " + data);
         BaseResult result = new BaseResult();
         // result and serieslist are read whatever returncode says; a missing key or wrong type
         // makes org.json throw JSONException, which leaves through the throws clause.
         JSONObject jroot = new JSONObject(data);
         result.returncode = jroot.getInt("returncode");
         result.message = jroot.getString("message");
         // jroot is reused, first for the root, then for the result object, then for each list
         // entry in turn.
         jroot = jroot.getJSONObject("result");
         int status = jroot.getInt("status");
         JSONArray mJSONArray = jroot.getJSONArray("serieslist");
         int len = mJSONArray.length();
         // model：认证车的信息
             List<VerifyCarEntity> mLists = new ArrayList<VerifyCarEntity>();
             for (int i = 0; i < len; i++) {
                 jroot = mJSONArray.getJSONObject(i);
                 int mBrandid = jroot.getInt("brandid");
                 String mbrandname = jroot.getString("brandname");
                 int mSeriseid = jroot.getInt("seriesid");
                 String mSeriesname = jroot.getString("seriesname");
                 int mspecid = jroot.getInt("specid");
                 String mspecname = jroot.getString("specname");
                 int mautoprop = jroot.getInt("autoprop");
                 String mlicenseurl = jroot.getString("licenseurl");
                 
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
         // The status and the parsed list go to the fragment's static setter, not into the
         // returned BaseResult; an empty serieslist passes an empty list.
         OwnerUserFragment.setCertCarStute(status, mLists);

        return result;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }

}

/*
 * Fetches the startup splash ad for this device. makeParams gathers carrier, device, app, screen,
 * city, brand and model values into the parameter list for the ad endpoint. It reads the screen
 * size through the Context kept by the constructor. parseData returns a StartUpAdEntity: on
 * returncode 0 it copies every ad field from result, and otherwise it copies only the code and
 * message. No app key, timestamp or sign flag is set.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取启动页广告
 */

public class StartUpAdRequest extends AHDispenseRequest<StartUpAdEntity> {

    /**
     * Kept for makeParams, which needs it to reach the window manager, so it must still be usable
     * when the parameters are built.
     */
    private Context context;

    public StartUpAdRequest(Context context, IApiDataListener mListener) {
        super(context, mListener);
        this.context = context;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rp = new RequestParams(1);

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("networkid", PhoneHelper.getNetProvider() + ""));// 运营商id
        params.add(new BasicNameValuePair("idfa", 0 + ""));// 用户广告定位标识
        params.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));// 设备id
        params.add(new BasicNameValuePair("appid", 2 + ""));// 产品id
        params.add(new BasicNameValuePair("platform", 2 + ""));// 操作系统，2:安卓
        params.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));// 客户端版本
        // A null or empty MAC is replaced with the text "unrecognized", so the mac field is always
        // sent.
        String mac = PhoneHelper.getMACAddress();
        if (!TextUtils.isEmpty(mac)) {
            params.add(new BasicNameValuePair("mac", mac));// 用户MAC值
        } else {
            params.add(new BasicNameValuePair("mac", "unrecognized"));// 用户MAC值
        }

        // Reads the default display's metrics into a fresh DisplayMetrics. For example, a width of
        // 1080 and a height of 1920 produce size=1080_1920.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaysMetrics);

        params.add(new BasicNameValuePair("size", displaysMetrics.widthPixels
                + "_" + displaysMetrics.heightPixels));// 屏幕尺寸，屏幕宽_屏幕高
        params.add(new BasicNameValuePair("cityid",
                DataCache.getRealLocationCityID() + ""));// 定位城市cityid

        // 设备品牌
        String brand = Build.BRAND != null ? Build.BRAND.replace(" ", "") : "";
        // Spaces are removed and a null value becomes an empty string, so a brand of "Foo Bar" is
        // sent as FooBar. The model below follows the same rule.
        params.add(new BasicNameValuePair("devicebrand", brand));
        // 设备型号
        String model = Build.MODEL != null ? Build.MODEL.replace(" ", "") : "";
        params.add(new BasicNameValuePair("devicemodel", model));

        rp.setParams(params);
        rp.setUrl(UrlConstant.API_AD_PREFIX + "/ad/startrunningad.ashx");
        return rp;
    }

    @Override
    public String getCachekey() {
        // Gives an empty string rather than the null or class-name keys used by the other requests
        // here.
        return "";
    }

    @Override
    public StartUpAdEntity parseData(String jsonTxt) throws ApiException {
        StartUpAdEntity resultEntity = new StartUpAdEntity();

        try {
            JSONObject root = new JSONObject(jsonTxt);
            // A returncode that is not an integer throws NumberFormatException, which the
            // JSONException catch below does not convert.
            int returncode = Integer.parseInt(root
                    .getString("returncode"));
            resultEntity.setReturnCode(returncode);

            // Error replies leave every ad field at null or 0 and set only the message.
            if (returncode != 0) {
                resultEntity.setMessage(root.getString("message"));
            } else {
                // On success, every listed key must exist in result. If any one is missing,
                // expiretime included, the parse throws ApiException -20002 and no partly filled
                // entity is returned.
                JSONObject result = root.getJSONObject("result");
                // 图片地址
                resultEntity.setImageUrl(result.getString("imgurl"));
                resultEntity.setGifUrl(result.getString("gifurl"));
                // 跳转地址
                resultEntity.setOpenUrl(result.getString("openurl"));
                resultEntity.setOpenGifUrl(result.getString("opengifurl"));
                // 展示时间
                resultEntity.setShowTime(result.getInt("showtime"));
                // 是否有跳过按钮
                resultEntity.setIsExistSkipBtn(result.getInt("skipbtn"));
                // 展示截止有效期
                resultEntity.setExpireTime(result.getString("expiretime"));
                resultEntity.setSplashId(result.getString("splashid"));
                resultEntity.setMaterialId(result.getString("materialid"));
                // pv流程编号
                resultEntity.setPvId(result.getString("pvid"));
                // (曝光监测地址)
                resultEntity.setImgexposure(result.getString("imgexposure"));
                resultEntity.setGifexposure(result.getString("gifexposure"));
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return resultEntity;
    }

}

/*
 * Gives synchronous entry points for the push account calls. Each method builds one register,
 * unregister or save-settings request with no listener and returns the getData(false, false)
 * result to the caller. Any ApiException from building or parsing the request reaches the caller.
 */
package com.miravex.autohome.business.push.request;

import android.content.Context;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.miravex.autohome.business.push.bean.SettingParamsEntity;

/**
 * 车主推送相关请求管理
 */
public class OwnerRequestManager {

    public OwnerRequestManager(){
    }
    
    /**
     * Created when the class loads and never set to null here, so getInstance returns this same
     * object.
     */
    private static OwnerRequestManager mOwnerRequestManager = new OwnerRequestManager();
    
    /**
     * <p/> 构造单例类
     */
    public synchronized static OwnerRequestManager getInstance() {
        if (mOwnerRequestManager == null) {
            mOwnerRequestManager = new OwnerRequestManager();
        }
        return mOwnerRequestManager;
    }


    /**
     * With a null listener the parsed result is available only as the return value, which is null
     * when the server sends no settings list.
     */
    public GenxinSettingEntity registDevice(Context context, int userId, String mPushType) throws ApiException {
        RegisterDeviceRequest request = new RegisterDeviceRequest(context, userId, mPushType, null);
        return request.getData(false, false);
    }

    public CommonResultEntity unregistDevice(Context context, int userId, String mPushType) throws ApiException {
        UnregisterDeviceRequest request = new UnregisterDeviceRequest(context, userId, mPushType, null);
        return request.getData(false, false);
    }

    public CommonResultEntity saveSetting(Context context, int userId, SettingParamsEntity saveParams) throws ApiException {
        SaveSettingRequest request = new SaveSettingRequest(context, userId, saveParams, null);
        return request.getData(false, false);
    }
}

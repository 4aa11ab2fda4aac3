/*
 * Implements IGexinRequest by creating a new servant for each call and passing the arguments
 * straight through. As a result, every network request has its own servant instance and any state
 * that instance holds.
 */
package com.miravex.autohome.business.push.service;

import android.content.Context;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.miravex.autohome.business.push.servant.NotificationServant;
import com.miravex.autohome.business.push.servant.RegisterDeviceServant;
import com.miravex.autohome.business.push.servant.SaveSettingServant;
import com.miravex.autohome.business.push.servant.UnRegisterDeviceServant;

public class GexinRequest implements IGexinRequest {
    private static final String TAG = "GexinRequest";

    @Override
    public void registDevice(int userId, String pushType, ResponseListener responseListener) {
        RegisterDeviceServant service = new RegisterDeviceServant();
        service.registerDevice(userId, pushType, responseListener);
    }

    @Override
    public void unregistDevice(int userId, String pushType, ResponseListener responseListener) {
        UnRegisterDeviceServant service = new UnRegisterDeviceServant();
        service.unRegisterDevice(userId, pushType, responseListener);
    }

    @Override
    public void reportNotice(Context context, String taskId, String actionId, ResponseListener responseListener) {
        NotificationServant servant = new NotificationServant();
        servant.report(context, taskId, actionId, responseListener);
    }

    @Override
    public void batchSave(int userId, GenxinSettingEntity settingEntity, ResponseListener responseListener) {
        // SaveSettingServant keeps the entity in an instance field, and creating a fresh servant
        // per call keeps that field from being shared between requests.
        SaveSettingServant servant = new SaveSettingServant();
        servant.saveSettings(userId, settingEntity, responseListener);
    }

}

/*
 * Gives the block detector this app's settings by overriding the parent context's hooks.
 * Qualifier, dump interval, path, ANR threshold and stack counts are fixed values. User id,
 * network type and channel are read from the app when asked. Reports are passed on to the app's
 * log system. The user and network lookups catch any failure and return a default string.
 */
package com.miravex.autohome.util;

import com.calbedor.ahblock.utils.LogUtil;
import com.calbedor.framework.data.PluginsInfo;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.logsystem.AHLogSystem;

import org.json.JSONObject;

/**
 * Supplies this app's user, network, channel and upload hooks to the block detector. An older
 * copy of com.miravex.autohome.block.AHBlockContext: the hooks it does not hold are that one's.
 */
public class AHBlockContext extends com.miravex.autohome.block.AHBlockContext {


    @Override
    public String provideQualifier() {
        return "ANR_BLOCK_QUA";
    }

    /**
     * Returns "0" if plugins are not yet initialised, if the user lookup throws, or if it finds no
     * user.
     */
    @Override
    public String provideUid() {
        User user = null;
        try {
            if (PluginsInfo.getInstance().isInited()) {
                user = UserHelper.getUser();
            }
        } catch (Throwable e) {

        }
        return user != null ? String.valueOf(user.getUserId()) : "0";
    }

    @Override
    public String provideNetworkType() {

        // Stays as this default if NetUtil throws.
        String NETWORK_TYPE = "NETWORK_TYPE_UNKNOWN";

        try {
            NETWORK_TYPE = NetUtil.getNetworkType(AHBaseApplication.getContext());
        } catch (Throwable e) {

        }

        return NETWORK_TYPE;
    }

    @Override
    public int provideDumpInterval() {
        return 500;
    }

    @Override
    public String providePath() {
        return "/ahblock/";
    }

    @Override
    public int provideANRThreshold() {
        return 5000;
    }

    @Override
    public boolean isDebug() {
        return AHClientConfig.getInstance().isDebug();
    }

    @Override
    public boolean isIgnoreDebugger() {
        return isDebug();
    }

    @Override
    public int provideThreadStackCount() {
        return 0;
    }

    @Override
    public int provideMainStackCount() {
        return 3;
    }

    @Override
    public String provideChannel() {

        return MyApplication.getInstance().getUMSChannelValue();

    }

    /**
     * The JSON is logged only in debug mode and when it is non-null, but reportANRLog runs even
     * for null input; pool is not read.
     */
    @Override
    public void upload(JSONObject jsonObject, int pool) {
        if (isDebug() && jsonObject != null) {
            LogUtil.d("ahblock", " start upload " + jsonObject.toString());
        }
        AHLogSystem.getInstance().reportANRLog(jsonObject);
    }
}

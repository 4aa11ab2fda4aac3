/*
 * Adapts the A/B test framework's base configuration to this app: it supplies a fixed app key,
 * takes the debug flag from the client config, forwards error reports to the log system, fetches
 * test items through ABTestServant, and derives connectivity from the network type name.
 */
package com.calbedor.mainlib.utils.abtest;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.abtest.AHBaseABTestConfig;
import com.calbedor.abtest.ApiListener;
import com.calbedor.abtest.entity.TestItem;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.logsystem.AHLogSystemGetter;

import java.util.ArrayList;

/**
 * Config 这个类用于框架规范对接
 */
public class AHABTestConfig extends AHBaseABTestConfig {

    @Override
    public String getAppKey() {
        return "auto_android";
    }

    @Override
    public boolean isDebug() {
        return AHClientConfig.getInstance().isDebug();
    }

    @Override
    public void reportAHSystemLog(int subErrorType, Throwable errMsg) {
        // All three overloads report under the same fixed error type with the sub-type passed
        // through; this Throwable form sends the full stack trace as the message.
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, 140120,
                subErrorType, Log.getStackTraceString(errMsg), "");
    }

    @Override
    public void reportAHSystemLog(int subErrorType, String errMsg) {
        LogUtil.v("ahabtest", "subErrorType = " + subErrorType + " errMsg = "+ errMsg);
        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, 140120,
                subErrorType, errMsg, "");
    }

    @Override
    public void reportAHSystemLog(int subErrorType) {
        LogUtil.v("ahabtest", "subErrorType = " +subErrorType);

        AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, 140120,
                subErrorType, "", "");
    }

    @Override
    public void getApi(final ApiListener listener) {
        LogUtil.v("ahabtest", "AHABTestConfig  getApi");
        ABTestServant servant = new ABTestServant();
        // The servant's result is relayed as it comes: a received list goes to success, any error
        // to failure, and a null listener drops the outcome.
        servant.requestPatch(new ResponseListener<ArrayList<TestItem>>() {
            @Override
            public void onReceiveData(ArrayList<TestItem> testItems, EDataFrom _eDataFrom, Object _tag) {
                if (listener != null) {
                    listener.success(testItems);
                }
            }
            @Override
            public void onFailure(AHError _e, Object _tag) {
                super.onFailure(_e, _tag);
                if (listener != null) {
                    listener.failure();
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Only the exact type name NETWORK_TYPE_UNCONNECTED counts as offline; an empty or
        // unrecognised type is treated as connected.
        String netWorkType = NetUtil.getNetworkType(AHBaseApplication.getContext());
        if (TextUtils.isEmpty(netWorkType)) {
            return true;
        } else if ("NETWORK_TYPE_UNCONNECTED".equals(netWorkType)) {
            return false;
        } else {
            return true;
        }
    }
}

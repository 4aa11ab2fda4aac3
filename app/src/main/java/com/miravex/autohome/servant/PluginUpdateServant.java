/*
 * Fetches plugin update data through a PluginUpdateServantNew delegate that is forced to use HTTP
 * DNS, and passes only the result's pluginDownloadEntityList to the caller's listener. A null
 * result becomes a failure. getPluginUpdateData must run before getPostParams, because
 * getPostParams reads its parameters from the delegate. Cancelling also cancels the delegate.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.bean.PluginUpdateResult;

import java.util.Map;

public class PluginUpdateServant extends BaseServant<PluginUpdateResult> {

    private BaseServant mServant;

    public void getPluginUpdateData(ResponseListener listener) {
        // Each call replaces the previous delegate with a new one.
        mServant = new PluginUpdateServantNew();
        ((PluginUpdateServantNew) mServant).setForceUseHttpDNS(true);
        // No download cache is reported from here.
        ((PluginUpdateServantNew) mServant).getPluginUpdateData("3", null, new ResponseListener<PluginUpdateResult>() {
            @Override
            public void onReceiveData(PluginUpdateResult result, EDataFrom eDataFrom, Object tag) {
                if (result != null) {
                    // The caller's listener gets the list field, not the whole result object.
                    listener.onReceiveData(result.pluginDownloadEntityList, eDataFrom, tag);
                } else {
                    AHError error = new AHError();
                    error.errorMsg = "no response plugin data";
                    // This failure carries an empty string as its tag, not the tag the request was
                    // sent with.
                    listener.onFailure(error, "");
                }

            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                listener.onFailure(error, tag);
            }
        });

    }

    @Override
    public int getMethod() {

        return 1;
    }

    private Map<String, String> mParamsMap;

    @Override
    public Map<String, String> getPostParams() {
        // The first call takes the delegate's map, and later calls return that stored map.
        if (mParamsMap != null) {
            return mParamsMap;
        } else {
            mParamsMap = mServant.getPostParams();
            return mParamsMap;
        }

    }

    @Override
    public void cancel() {
        super.cancel();
        // The delegate stays null until getPluginUpdateData has run, so cancel may come first.
        if (mServant != null) {
            mServant.cancel();
        }
    }

    // 是否启用反向代理
    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    // 是否允许防劫持
    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    // 是否允许合并请求
    @Override
    public boolean isCanCombineReq() {
        return false;
    }

    // 是否启用任务重试策略
    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }


}

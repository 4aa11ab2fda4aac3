/*
 * Requests the IM switch settings for one user and device with a GET call. getIMSwitchData builds
 * the signed parameter list, formats it into the endpoint URL and hands that URL to getData, and
 * parseData turns the JSON reply into a NetModel that carries an IMSwitchModel. No state is kept
 * between calls.
 */
package com.calbedor.imlib.servant;

import com.calbedor.imlib.modle.IMSwitchModel;
import com.calbedor.imlib.modle.NetModel;
import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 截屏，网络切换接口
 */
public class IMSwitchServant extends IMBaseServant<NetModel<IMSwitchModel>> {

    public void getIMSwitchData(int autoId, String deviceId, ResponseListener<NetModel<IMSwitchModel>> listener) {
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("userId", String.valueOf(autoId)));
        list.add(new BasicNameValuePair("deviceId", deviceId));
        // Called only after userId and deviceId are in the list, so whatever it appends sees both
        // pairs.
        addCommonParamsAndSign(list);
        // The pairs reach the server through this formatted URL, because this class overrides no
        // getPostParams.
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                list, UrlConstant.IMSWITCH).getFormatUrl();
        getData(url, listener);
    }

    @Override
    public NetModel<IMSwitchModel> parseData(String json) throws JSONException {
        // The anonymous TypeToken subclass keeps the full generic type NetModel<IMSwitchModel>, so
        // Gson can build the nested model instead of a raw map.
        return (NetModel<IMSwitchModel>) GsonUtil.parseJson(json, new TypeToken<NetModel<IMSwitchModel>>() {
        }.getType());
    }

    @Override
    public int getConnectionTimeOut() {
        return 60;
    }

    @Override
    public int getSocketTimeOut() {
        return 60;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }
}

/*
 * Sends a new forum topic as a POST: the topic is serialized to JSON with Gson and put beside the
 * user's token, user agent and app id, and SignHelper returns the map that is sent. Callers
 * construct it with the topic, then call getRequestParams, which sets the method and starts the
 * request; parseData passes the raw response string through unchanged.
 */
package com.calbedor.mainlib.business.club.servant;

import com.calbedor.mainlib.business.club.bean.NewPublishTopic;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PublisTopicServant extends BaseServant<String> {
    private NewPublishTopic newPublishTopic;

    public PublisTopicServant(NewPublishTopic newPublishTopic) {
        this.newPublishTopic = newPublishTopic;
    }
    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        String uc_ticket = "";
        // A logged-out user sends an empty uc_ticket rather than leaving the key out.
        if (UserHelper.getUser() != null) {
            uc_ticket = UserHelper.getUser().getUserToken();
        }
        params.put("uc_ticket", uc_ticket);
        params.put("autohomeua", NetConstant.USER_AGENT);
        params.put("_appid", "app.android");
        params.put("postjson", getJsonTopicContent(newPublishTopic));
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    public void getRequestParams(AHRequestQueue requestQueue, String url, ResponseListener<String> listener) {
        // 1 = POST
        setMethod(1);
        this.getData(url, listener, requestQueue);
    }

    private String getJsonTopicContent(NewPublishTopic request) {
        // Any serialization exception is printed, and an empty string is then sent as postjson
        // instead of failing the request.
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String parseData(String response) throws Exception {
        return response;
    }
}

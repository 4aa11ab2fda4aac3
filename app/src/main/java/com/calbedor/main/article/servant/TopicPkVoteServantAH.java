/*
 * Builds and sends the signed vote request for one topic PK and parses its reply. postData gathers
 * the fixed app fields, a timestamp, the user token or an empty string, the device id, the vote id
 * and the option. It signs them, encodes them into the URL and issues the request. It then stores
 * a map of the vote choice and id as the tag, which TopicPKVoteDataProcessorAH reads back as
 * extra. parseData turns the reply body into a BaseResultAH that holds only the return code and a
 * message.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.main.article.bean.result.BaseResultAH;
import com.calbedor.main.article.inteface.iterface.AbsBaseServantAH;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题PK 投票接口
 */
class TopicPkVoteServantAH extends AbsBaseServantAH<BaseResultAH> {

    public TopicPkVoteServantAH() {
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    public void postData(boolean isVoteFavor,String votePkId) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("_appid", "app"));
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp",timeStamp));
        // 加入 user token 内容
        User user = UserHelper.getUser();
        params.add(new BasicNameValuePair("source", "app"));
        params.add(new BasicNameValuePair("noLoginId", DeviceHelper.getIMEI()));
        // A user who is not logged in sends an empty auth value, while noLoginId still identifies
        // the device.
        params.add(new BasicNameValuePair("auth", user != null ? user.getUserToken() : ""));
        params.add(new BasicNameValuePair("votePkId",votePkId));
        // The favor side posts option "0"; any other choice posts "1".
        params.add(new BasicNameValuePair("optionIds",isVoteFavor ? "0" : "1"));
        params.add(new BasicNameValuePair("type","1"));

        // 签名
        String sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", sign));

        String url = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params, "https://vote-api.example/api/VotePk/SubmitVotePkSubject").getFormatUrl();


        requestData(url);
        // These keys must match the ones TopicPKVoteDataProcessorAH reads from extra, namely
        // isVoteFavor and votePkId.
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("isVoteFavor",isVoteFavor);
        extraInfo.put("votePkId",votePkId);
        setTag(extraInfo);
    }


    @Override
    public BaseResultAH parseData(String result) {
        BaseResultAH recomment = new BaseResultAH();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Missing keys leave the defaults of a new BaseResultAH; message becomes "ok" only
            // when a result field exists, whatever its value.
            if (jsonObject.has("returncode")) {
                recomment.setReturncode(jsonObject.optInt("returncode"));
            }
            if (jsonObject.has("result")) {
                recomment.setMessage("ok");
            }

        } catch (JSONException e) {
            Log.e("TopicPkVoteServant","topic_vote ----->JSONException: " + e.getMessage());
            e.printStackTrace();
        }
        return recomment;
    }
}

/*
 * Signed request asking the server to follow another user, identified by otheruserid. makeParams
 * sends the app id, the current user's key as authorization, the user agent and the target id to a
 * fixed HTTPS endpoint, with app key, timestamp and signing set; parseData copies returncode and
 * message into a CommonResultEntity.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *提交关注好友申请接口
 */
public class ApplyFollowFriendsRequest extends AHDispenseRequest<CommonResultEntity> {

    /**
     * Id of the user to follow; sent as text in the otheruserid parameter.
     */
    private int otheruserid;

    public ApplyFollowFriendsRequest(Context context, int otheruserid, IApiDataListener listener) {
        super(context, listener);
        this.otheruserid = otheruserid;
    }

    @Override
    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        CommonResultEntity entity = new CommonResultEntity();

        try {
            JSONObject root = new JSONObject(jsonTxt);
            // Both keys are required: a missing message throws and becomes ApiException -20002
            // even on success, while a non-numeric returncode raises NumberFormatException
            // instead.
            entity.setReturnCode(Integer.parseInt(root.getString("returncode")));
            entity.setMessage(root.getString("message"));
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return entity;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams();
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("_appid","app"));
        // Needs a signed-in user: if getUser_2() returns null, this line throws before any request
        // is sent.
        postParams.add(new BasicNameValuePair("authorization",MyApplication.getInstance().getUser_2().getKey()));
        postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        postParams.add(new BasicNameValuePair("otheruserid", String.valueOf(otheruserid)));
        rqParams.setParams(postParams);
        rqParams.setUrl("https://i.api.vendor.example/api/Relations/Follow");
        rqParams.setAppKey(DataCache.getAppKey());
        // The timestamp arrives from CommRequestManager as text and is parsed here, so a
        // non-numeric value throws NumberFormatException; it is set alongside the app key before
        // signing is enabled.
        rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app")));
        rqParams.setSign(true);
        return rqParams;
    }
    @Override
    public String getCachekey() {
        return null;
    }
}

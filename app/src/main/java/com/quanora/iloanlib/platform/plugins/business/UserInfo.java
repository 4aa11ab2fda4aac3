/*
 * Exposes the logged-in user's profile, the stored location and an encrypted pre-credit payload to
 * a web page through the hybrid plugin layer. Each public method reads values from LoginManager
 * (and, for pre-credit, LoginInfo), builds a JSONObject and hands its string to
 * mWebPage.getWebView().callJS under the callback name the page supplied. getUserInfo hands off to
 * PluginUtil.dealTimeOut instead of replying when nobody is logged in. sdkPreCreditInfo sends its
 * reply from a finally block, so the page is called back even when building the reply fails.
 */
package com.quanora.iloanlib.platform.plugins.business;

import android.text.TextUtils;

import com.quanora.iloanlib.api.LoginInfo;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.components.login.dto.UserDTO;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessBasePlugin;
import com.quanora.iloanlib.platform.utils.LoginManager;
import com.quanora.iloanlib.platform.utils.PluginUtil;
import com.quanora.iloanlib.platform.utils.SecurityUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class UserInfo extends BusinessBasePlugin {

    public UserInfo(BaseWebActivity activity) {
        super(activity);
    }

    @Override
    public String getPluginName() {
        return "UserInfo";
    }

    /**
     * 获取用户信息，未登录时按超时处理
     *
     * @param callback 回调，返回用户信息
     */
    public void getUserInfo(final String callback) {
        UserDTO user = LoginManager.getInstance().getLoginUser();
        // With no logged-in user the page callback is never invoked; PluginUtil.dealTimeOut
        // handles the session instead.
        if (user == null) {
            PluginUtil.dealTimeOut(activity, "");
            return;
        }
        String custname = user.getCustName();
        String account = user.getAccount();
        String messagecount = user.getMsgCnt();
        String token = user.getToken();

        String custId = user.getCustId();
        String mobile = user.getMobile();
        String city = user.getCity();
        String cityName = user.getCityName();
        String sysDate = user.getSysDate();
        String ad = user.getAd();
        String paPayToken = user.getPaPayToken();
        String platform = user.getPlatform();
        String accountId = user.getAccountId();
        String mark = user.getMark();
        String Id = user.getId();
        String pointsSwitchString = user.getPointsSwitch();
        String isOrangebankCust = user.getIsOrangebankCust();
        String InvitationCode = user.getInvitationCode();
        String isNew = user.getIsNew();
        String machineId = user.getMachineId();
        // Keys must keep their exact casing ("Id", "InvitationCode") for the page to read them; on
        // Android, putting a null value removes the key, so any getter returning null leaves that
        // field out of the JSON.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("custName", custname);
            jObject.put("account", account);
            jObject.put("msgCnt", messagecount);
            jObject.put("token", token);
            jObject.put("custId", custId);
            jObject.put("mobile", mobile);
            jObject.put("city", city);
            jObject.put("cityName", cityName);
            jObject.put("sysDate", sysDate);
            jObject.put("ad", ad);
            jObject.put("paPayToken", paPayToken);
            jObject.put("platform", platform);
            jObject.put("accountId", accountId);
            jObject.put("mark", mark);
            jObject.put("Id", Id);
            jObject.put("pointsSwitch", pointsSwitchString);
            jObject.put("isOrangebankCust", isOrangebankCust);
            jObject.put("InvitationCode", InvitationCode); // 邀请码
            jObject.put("isNew", isNew);
            jObject.put("machineId", machineId);

            mWebPage.getWebView().callJS(callback, jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前位置信息
     *
     * @param callBack 回调，返回 lat、lng、cityName、address
     */
    public void getCityName(final String callBack) {
        try {
            // No login check here: the cached location is sent whether or not a user is logged in.
            String lat = LoginManager.getInstance().getLat();
            String lng = LoginManager.getInstance().getLng();
            String city = LoginManager.getInstance().getCity();
            String address = LoginManager.getInstance().getAddress();

            JSONObject jObject = new JSONObject();
            jObject.put("lat", lat);
            jObject.put("lng", lng);
            jObject.put("cityName", city);
            jObject.put("address", address);
            mWebPage.getWebView().callJS(callBack, jObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sdkPreCreditInfo(final String callback) {
        UserDTO user = LoginManager.getInstance().getLoginUser();
        // A missing user gives null channelCode and accountId, which routes to the empty-result
        // branch below.
        String channelCode = user == null ? null : user.getChannel_code();
        String accountId = user == null ? null : user.getAccountId();
        LoginInfo presenter = LoginInfo.getInstance();
        String preCreditMsg = presenter.getPreCreditMsg();
        String secondMapping = presenter.getSecondMapping();

        JSONObject jsonInfo = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonPara = new JSONObject();
            // Any missing input, or text not starting with '{' or '[', or exactly "{}" yields
            // result {"jsonPara":"","accountId":""}; "{}" passes isValidityJson, so it is rejected
            // separately.
            if (TextUtils.isEmpty(channelCode) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(secondMapping)
                    || TextUtils.isEmpty(preCreditMsg) || !isValidityJson(preCreditMsg)
                    || "{}".equals(preCreditMsg)) {
                jsonPara.put("jsonPara", "");
                jsonPara.put("accountId", "");
            } else {
                // Text that passed the first-character check but is not a JSON object, such as
                // "[1]", throws here and jumps to the outer catch.
                JSONObject preCreditJson = new JSONObject(preCreditMsg);
                jsonObj.put("preCreditMsg", preCreditJson);
                jsonObj.put("secondMapping", secondMapping);
                jsonObj.put("channelCode", channelCode);
                String jsonStr = "";
                try {
                    // Any exception during encryption becomes an empty string, so the finally
                    // below treats it like a missing payload.
                    jsonStr = SecurityUtils.RSAEncodeSection(jsonObj.toString());
                } catch (Exception e) {
                    // 加密失败时返回空参数
                    jsonStr = "";
                } finally {
                    // accountId is sent only together with non-empty ciphertext, so the two fields
                    // are either both filled or both empty.
                    if (TextUtils.isEmpty(jsonStr)) {
                        jsonPara.put("jsonPara", "");
                        jsonPara.put("accountId", "");
                    } else {
                        jsonPara.put("jsonPara", jsonStr);
                        jsonPara.put("accountId", accountId);
                    }
                }

            }
            jsonInfo.put("result", jsonPara);
            // code "1" is set for empty and filled results alike; the page has to inspect jsonPara
            // to tell them apart.
            jsonInfo.put("code", "1");
            jsonInfo.put("msg", "获取数据成功");
        } catch (JSONException e) {
            return;
        } finally {
            mWebPage.getWebView().callJS(callback, jsonInfo.toString());
        }
    }

    /**
     * Checks only the first character: "[1" returns true, "abc" false, and null or empty input
     * false.
     */
    private boolean isValidityJson(String str) {
        boolean status = false;
        if (!TextUtils.isEmpty(str)) {
            char[] first = str.substring(0, 1).toCharArray();
            if ((first[0] == '{') || (first[0] == '['))
                status = true;
        }

        return status;
    }
}

/*
 * Sends the current push settings to the batch-save endpoint and turns its JSON reply into a
 * CommonResultEntity. saveSettings stores the entity, builds a signed parameter list from device
 * data, the logged-in user and the four setting values, samples a statistics report, and passes
 * the URL to BaseServant.getData. parseData converts a response body into the result.
 */
package com.miravex.autohome.business.push.servant;

import android.util.Log;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveSettingServant extends BaseServant<CommonResultEntity> {

    /**
     * Overwritten by each saveSettings call and read only within that call.
     */
    private GenxinSettingEntity settingEntity;

    /**
     * userId is not sent, because the user fields come from UserHelper instead. settingEntity must
     * not be null, since its getters are called below.
     */
    public void saveSettings(int userId, GenxinSettingEntity settingEntity, ResponseListener<CommonResultEntity> responseListener) {
        this.settingEntity = settingEntity;
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("appId", "100010"));
        list.add(new BasicNameValuePair("deviceType", PushUtil.getDeviceType()));
        list.add(new BasicNameValuePair("deviceToken", PushUtil.getDeviceToken()));
        list.add(new BasicNameValuePair("dnType", android.os.Build.MODEL));
        list.add(new BasicNameValuePair("sysVersion", android.os.Build.VERSION.RELEASE));
        list.add(new BasicNameValuePair("softName", "autohome"));
        list.add(new BasicNameValuePair("softVersion", AHClientConfig.getInstance().getAhClientVersion()));
        list.add(new BasicNameValuePair("DeviceId", PushUtil.getDeviceId()));
        User user = UserHelper.getUser();
        // Logged-out users still send euserId and auth as empty strings, so the same keys are
        // signed in both cases.
        if (user != null) {
            String uid = String.valueOf(user.getUserId());
            String upsw = user.getUserToken();
            list.add(new BasicNameValuePair("euserId", PlatformEncryption.encode(uid)));
            list.add(new BasicNameValuePair("auth", upsw));
        } else {
            list.add(new BasicNameValuePair("euserId", ""));
            list.add(new BasicNameValuePair("auth", ""));
        }
        list.add(new BasicNameValuePair("AllowSystem", String.valueOf(this.settingEntity.getAllowSystem())));
        list.add(new BasicNameValuePair("AllowPerson", String.valueOf(this.settingEntity.getAllowPerson())));
        list.add(new BasicNameValuePair("StartTime", String.valueOf(this.settingEntity.getStartTime())));
        list.add(new BasicNameValuePair("EndTime", String.valueOf(this.settingEntity.getEndTime())));

        list.add(new BasicNameValuePair("comefrom", "1"));
        list.add(new BasicNameValuePair("_appid", "push"));
        list.add(new BasicNameValuePair("_timestamp", TimeStampHelper.getTimeStamp()));
        // _sign must be added last, because the signature is computed over the list as it stands,
        // including _timestamp. Any parameter appended after this line would not be covered by it.
        list.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(list)));
        // The new Throwable captures this call stack for the report. The report is sent before the
        // request and does not depend on its result.
        reportData(new Throwable(), this.settingEntity.getAllowSystem(), this.settingEntity.getAllowPerson());
        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, list, "https://gateway.example/user/clientsetting/batchsave").getFormatUrl();
        getData(url, responseListener);
    }

    /**
     * 统计数据上传
     *
     * @param throwable
     * @param allowSystem
     * @param allowPerson
     */
    private void reportData(Throwable throwable, int allowSystem, int allowPerson) {
        try {
            // Outside debug builds roughly one call in ten is reported: nextInt(10) yields 0 to 9,
            // and only 1 gets past this check. In debug builds every call is reported.
            if (!LogUtil.isDebug && new Random().nextInt(10) != 1) {
                return;
            }
            LogUtil.d("SSSReport", "allowSys" + allowSystem + ",allowPer" + allowPerson);
            JSONObject jsonObject = new JSONObject();
            try {
                // For allowSystem 1 and allowPerson 0 the tag becomes
                // {"name":"allowSys1","common":"allowPer0"}.
                jsonObject.put("name", "allowSys" + allowSystem);
                jsonObject.put("common", "allowPer" + allowPerson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String tag = jsonObject.toString();
            TemplateReport.generalTempReportLog(150000, 150014, Log.getStackTraceString(throwable), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CommonResultEntity parseData(String data) throws ApiException {
        Log.i("setpush", "parseData" + data);
        CommonResultEntity commonResultEntity = new CommonResultEntity();
        try {
            JSONObject json = new JSONObject(data);
            // A returncode of 0 means success; for any other code, message must be present. A
            // non-numeric returncode throws NumberFormatException, which this catch does not
            // convert.
            int returnCode = Integer.parseInt(json.getString("returncode"));
            commonResultEntity.setReturnCode(returnCode);
            if (returnCode != 0) {
                commonResultEntity.setMessage(json.getString("message"));
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing key reaches the caller as ApiException -20002.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return commonResultEntity;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }
}

/*
 * Sends the app-launch request and spreads the server's startup configuration across app-wide
 * state. getRequestParams stores the city id, timestamp and channel in fields, which getPostParams
 * later reads to build the ordered POST map, so the fields must be set before the request body is
 * built. parseData reads the JSON reply and writes most results straight into singletons, shared
 * preferences and static fields. It returns a StartUpEntity holding only the flags the caller acts
 * on. setReverseProxys and des3Decode turn the Base64, 3DES-encrypted "urlmapping" setting into
 * the network layer's reverse proxy list.
 */
package com.miravex.autohome.servant;

import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.AppRecommandEntity;
import com.calbedor.mainlib.common.bean.ProxyItem;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.AHConstant;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.constant.PluginConstant;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.ServerConfigBean;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.common.bean.StartUpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchCountServant extends BaseServant<StartUpEntity> {

    /**
     * Request inputs kept between getRequestParams and getPostParams; cityId stays 0 and the
     * strings stay null if getRequestParams was never called.
     */
    private int cityId;
    private String timestamp;
    private String pvChannel;

    public void getRequestParams(int cityId, String timestamp, String channel, ResponseListener<StartUpEntity> responseListener){
        this.cityId = cityId;
        this.timestamp = timestamp;
        pvChannel = channel;
        // 清空https域名策略
        SpHelper.remove("launch_https_config");
        getData("https://comm.app.service.example/mobile_v7.6.0/mobile/newstartup.ashx", responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        // LinkedHashMap keeps insertion order, so the parameters are sent in the order they are
        // put below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app", "2");
        params.put("platform", "2");
        params.put("pf", "1");
        params.put("version", AHClientConfig.getInstance().getAhClientVersion());
        params.put("deviceid", UmsAnalytics.getDeviceID());
        // Carries the stored feed time, already URL-encoded by getlTime.
        params.put("ltime", getlTime());
        params.put("cityid", cityId + "");
        putTimestampForMap(timestamp, params);
        params.put("channel", pvChannel);
        User user = UserHelper.getUser();
        // A logged-out user is sent as an empty app_userid rather than omitted, so the key is
        // always present.
        params.put("app_userid", user != null ? String.valueOf(user.getUserId()) : "");
        params.put("app_cityid", LocationHelper.getInstance().getCurrentCityId());
        return params;
    }

    /**
     * Same conversion as putTimestampForMap, but it appends the "ttime" pair to a NameValuePair
     * list instead of a map.
     */
    private void putTimestamp(String timestamp, List<NameValuePair> params){
        String ttime = "0"; // 避免time取不到,传空字段
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
                ttime = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.add(new BasicNameValuePair("ttime", ttime));
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp into the 14-digit "yyyyMMddHHmmss" form. An
     * empty, null or unparsable input leaves ttime as "0", so the key is always sent.
     */
    private void putTimestampForMap(String timestamp, Map<String, String> params){
        String ttime = "0"; // 避免time取不到,传空字段
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                // New SimpleDateFormat instances are created on every call because that class is
                // not thread-safe and must not be shared.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
                ttime = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.put("ttime", ttime);
    }

    /**
     * URL-encodes the saved feed time as UTF-8; if encoding fails, an empty string is returned
     * instead.
     */
    private String getlTime() {
        String ltime = "";
        try {
            ltime =  URLEncoder.encode(SpHelper.getFeedTime(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ltime;
    }

    @Override
    public StartUpEntity parseData(String jsonStr) throws ApiException {
        LogUtil.d("JIMMY", "启动接口返回结果：" + jsonStr);
        int uploadapps = 0;
        try {
            JSONObject newJs = new JSONObject(jsonStr);
            int returnCode = newJs.getInt("returncode");
            JSONObject jo = newJs.getJSONObject("result");
            StartUpEntity entity = new StartUpEntity();

            if (returnCode == 0) {
                AHClientConfig.getInstance().setAhClientServerVersion(jo.getString("version"));
                boolean isShowShoot = jo.optBoolean("isshowshoot");
                AHClientConfig.getInstance().setShowVideo(isShowShoot);
                // A required key, written into a static field that other code reads for the
                // upgrade download.
                AHConstant.APK_DOWNLOAD_URL = jo.getString("upgradeaddress");

                String replycount = jo.getString("replycount");
                int isshowapp = jo.getInt("isshowapp");
                SpHelper.commitIsShowApp(isshowapp);

                String timespan = jo.getString("timespan");
                try {
                    // Only a 10-digit value (seconds since the epoch) is used; a 13-digit
                    // millisecond value is ignored. The offset is server seconds minus device
                    // seconds: if the server is 60 seconds ahead, 60 is stored both in preferences
                    // and on the application object.
                    if (timespan.length() == 10) {
                        long time = System.currentTimeMillis() / 1000l;
                        long timeOffset = Long.parseLong(timespan) - time;
                        SpHelper.commitClubSubTimeStamp(timeOffset);
                        AHBaseApplication.getInstance().mTimeOffset = timeOffset;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ArrayList<AppRecommandEntity> recommandList = new ArrayList<AppRecommandEntity>();
                // "applist" is required. Each item's "id" and "clienttype" strings go through
                // Integer.parseInt, and a non-numeric value throws NumberFormatException, which
                // the JSONException handler below does not catch.
                JSONArray jsonArray = jo.getJSONArray("applist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    AppRecommandEntity recommandEntity = new AppRecommandEntity();
                    JSONObject setObg = jsonArray.getJSONObject(i);
                    recommandEntity.setId(Integer.parseInt(setObg.getString("id")));
                    recommandEntity.setAppName(setObg.getString("name"));
                    // "desc" and "appurl" are optional and are left unset when absent; every other
                    // item key is required.
                    if (setObg.has("desc")) {
                        recommandEntity.setAppDesc(setObg.getString("desc"));
                    }
                    recommandEntity.setIconUrl(setObg.getString("iconurl"));
                    recommandEntity.setAppUrlScheme(setObg.getString("appurlscheme"));
                    if (setObg.has("appurl")) {
                        recommandEntity.setAppUrl(setObg.getString("appurl"));
                    }
                    recommandEntity.setDownUrl(setObg.getString("downurl"));
                    recommandEntity.setClientType(Integer.parseInt(setObg.getString("clienttype")));
                    recommandEntity.setUpdateDate(setObg.getString("updatedate"));
                    recommandEntity.setDeveloper(setObg.getString("developer"));
                    recommandList.add(recommandEntity);
                }
                // The list is saved even when it is empty, which replaces any earlier
                // recommendation list.
                SpHelper.saveAppRecommand(recommandList);

                // Caps the reply count at "9": "15" is stored as "9" and "3" as "3". A non-numeric
                // value throws NumberFormatException out of parseData.
                if (Integer.parseInt(replycount) > 9) {
                    DataCache.replyCount = "9";
                } else {
                    DataCache.replyCount = replycount;
                }
                if (jo.has("settings")) {
                    JSONObject settingObj = jo.getJSONObject("settings");
                    if (settingObj != null) {
                        ProxyItem item = new ProxyItem();
                        item.setDataoverdue(settingObj.optInt("dataoverdue"));
                        item.setErrorstatus(settingObj.optInt("errorstatus"));
                        item.setHashdismatch(settingObj.optInt("hashdismatche"));
                        item.setUrlmapping(settingObj.optString("urlmapping"));
                        item.setParsingerror(settingObj.optInt("parsingerror"));
                        item.setHttpErrHandle(settingObj.optInt("handlehttperror"));
                        item.setNetworkErroHandle(settingObj.optInt("handlenetworkerror"));
                        // Decodes and applies the encrypted proxy mapping before the remaining
                        // settings are read.
                        setReverseProxys(item);
                        // uploadapps stays 0 unless a "settings" object is present, and it is
                        // returned for every returncode.
                        uploadapps = settingObj.optInt("uploadapps");// 是否上传app列表
                        int decideNetCheck = settingObj.optInt("netcheckswitch");
                        entity.setNetCheck(decideNetCheck > 0);

                        // "reporturl" and the "timeout" object with "common", "content" and "post"
                        // are required. If any is missing, JSONException is thrown after the proxy
                        // and net-check values above have already been applied.
                        String reportUrl = settingObj.getString("reporturl"); // 跳转上报的URL
                        JSONObject jsonObject = settingObj.getJSONObject("timeout");
                        int commontimeout = jsonObject.getInt("common");
                        int contenttimeout = jsonObject.getInt("content");
                        int posttimeout = jsonObject.getInt("post");
                        ServerConfigBean.getInstance().setUploadUpgrapURL(reportUrl);
                        ServerConfigBean.getInstance().setCommontimeout(commontimeout);
                        ServerConfigBean.getInstance().setContenttimeout(contenttimeout);
                        ServerConfigBean.getInstance().setPosttimeout(posttimeout);

                        //控制httpdns的开关
                        if (settingObj.has("httpdnsswitch") && !PluginContext.getInstance().getContext().getSharedPreferences("autohome", android.content.Context.MODE_PRIVATE).contains("service_floating_httpdns")) {
                            int httpdnsswitch = settingObj.getInt("httpdnsswitch");
                            if (httpdnsswitch == 0) {
                                AHNetConfigs.getInstance().setHttpDNSEnable(false);
                            } else if (httpdnsswitch == 1) {
                                AHNetConfigs.getInstance().setHttpDNSEnable(true);
                            }
                        }

                    }
                }

                if (jo.has("configs")) {
                    JSONObject obj = jo.getJSONObject("configs");
                    if (obj != null) {
                        // A non-numeric "isscore" resets the score setting to 0. A missing key is
                        // silently ignored: if "isscore" was stored but "scoretitle" is missing,
                        // the new score is kept and the title is left as it was.
                        try {
                            SpHelper.setConfigSetScore(Integer.parseInt(obj.getString("isscore")));
                            SpHelper.setConfigGradeTitle(obj.getString("scoretitle"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            SpHelper.setConfigSetScore(0);
                        } catch (JSONException e) {
                        }
                    }
                }
                // optInt and optString fall back to 0 and "" when the keys are absent.
                AHBaseApplication.getInstance().setIsopenpvmonitor(jo.optInt("isopenpvmonitor"));
                AHBaseApplication.getInstance().setPvNames(jo.optString("pvnames"));

                //白名单
                if (jo.has("whitelist")) {
                    JSONArray jsonWhitArray = jo.getJSONArray("whitelist");
                    LogUtil.d("JIMMY", "黑白名单 ：" + jsonWhitArray.toString());
                    int length = jsonWhitArray.length();
                    List<String> whitList = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        // Each element is cast to String; a non-string element throws
                        // ClassCastException out of parseData.
                        whitList.add((String) jsonWhitArray.get(i));
                    }
                    AHBaseApplication.getInstance().setWhitleList(whitList);
                }

                //新增常用功能红点
                if (jo.has("redfunctionids")) {
                    JSONArray functionIdArray = jo.getJSONArray("redfunctionids");
                    LogUtil.d("HOT","启动接口新增常用功能结果集： "+ functionIdArray.toString());
                    int length = functionIdArray.length();
                    boolean hasNewFunction = false;
                    for (int i = 0; i < length; i++) {
                        JSONObject functionObject = functionIdArray.getJSONObject(i);
                        int functionId = functionObject.getInt("functionid");
                        int showbubble = functionObject.getInt("showbubble");
                        //功能14单独处理
                        if (14 == functionId) {
                            PluginConstant.hasNewTuan = true;
                            hasNewFunction = true;
                            break;
                        }
                        try {
                            // A joined value too large for an int throws NumberFormatException; it
                            // is caught, and that item is skipped.
                            if (isNewFunction(Integer.parseInt(functionId + "" + showbubble))) {
                                hasNewFunction = true;
                                break;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    entity.setHasNewFunction(hasNewFunction);
                }

                if (jo.has("pvswitch")) {
                    // Only 1 turns the switch on; any other value stores off.
                    boolean isSwitchOn = jo.optInt("pvswitch") == 1;
                    SpHelper.setIsPvSwitchOn(isSwitchOn);
                }
                if(jo.has("httpsconfig")){
                    JSONObject httpsJson = jo.getJSONObject("httpsconfig");
                    String domain = httpsJson.getString("suggestdomain");
                    // A "suggestdomain" other than "http" or "https" leaves the manager unchanged;
                    // a missing "suggestdomain" throws JSONException.
                    if("http".equals(domain)){
                        HttpHttpsManager.getInstance().setUseHttp();
                    } else if("https".equals(domain)) {
                        HttpHttpsManager.getInstance().setUseHttps();
                    }
                }
                SpHelper.commitInt("intelligent_recommendation_key", jo.optInt("isgetbinewsdata"));
                SpHelper.commitInt("jingxuan_intelligent_recommendation_key", jo.optInt("isgetbiclubdata"));
                SpHelper.commitInt("auto_isnewvideoplayer", jo.optInt("isnewvideoplayer"));
                SpHelper.commitInt("global_config_flag", jo.optInt("globalconfigflag", 0));
                // Only 1 marks the user; a missing key or any other value gives false.
                boolean iscarhelperuser = jo.optInt("iscarhelperuser") == 1 ? true : false;
                entity.setIscarhelperuser(iscarhelperuser);

                // Both keys write the same "abtest_car_switch" preference. When both are present,
                // the "showattentag" value is written last and remains.
                if (jo.has("showbugcartag")) {
                    SpHelper.commitInt("abtest_car_switch", jo.optInt("showbugcartag", 0));
                }

                if (jo.has("showattentag")) {
                    SpHelper.commitInt("abtest_car_switch", jo.optInt("showattentag", 0));
                }
            }

            // Set outside the returncode branch, so non-zero replies also carry uploadapps (always
            // 0 for them).
            entity.setUploadapps(uploadapps);

            return entity;

        } catch (JSONException e) {

            throw new ApiException(-20002, "解析Json异常", "解析Json异常", e);

        }
    }

    public String getCachekey() {
        return "";
    }

    /**
     * Returns true unless the id appears in the "#"-separated list stored under "new_func_key".
     * For example, with "31#52" stored, 31 gives false and 40 gives true. An empty or missing
     * preference makes every id new. Entries are trimmed, so " 31" also matches.
     */
    public static boolean isNewFunction(int functionId) {
        String redFuction = SpHelper.getString("new_func_key");
        if (TextUtils.isEmpty(redFuction)) {
            return true;
        }

        String[] funcs = redFuction.split("#");
        if (funcs == null || funcs.length == 0) {
            return true;
        }

        for (String func : funcs) {
            if (func.trim().equals(functionId + "")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Proceeds in stages: URL-safe Base64 decode, 3DES decrypt, convert to a string, then split on
     * commas. Any stage yielding nothing returns without touching AHNetConfigs. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    private void setReverseProxys(ProxyItem mProxyItem) {
        if (mProxyItem == null || TextUtils.isEmpty(mProxyItem.getUrlmapping())) {
            return;
        }
        byte[] decoded = Base64.decode(mProxyItem.getUrlmapping().getBytes(), Base64.URL_SAFE);
        if (decoded == null || decoded.length == 0) {
            return;
        }

        byte[] decode = des3Decode(decoded);
        if (decode == null || decode.length == 0) {
            return;
        }

        // new String uses the platform default charset, which is UTF-8 on Android.
        String url = new String(decode);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String temp[] = url.split(",");
        // For example, a decrypted "a,b" installs two proxies; empty pieces from doubled commas
        // are passed through as empty strings.
        AHNetConfigs.getInstance().setReverseProxys(temp);
    }

    /**
     * Decrypts the given bytes with DESede in ECB mode with PKCS5 padding, using
     * EncryptionUtil.CRYPT_KEY. Any failure, such as bad padding or a wrong key length, is logged
     * and returns null, which setReverseProxys treats as no mapping.
     */
    private byte[] des3Decode(byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(EncryptionUtil.CRYPT_KEY, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return cipher.doFinal(key);
        } catch (Exception e) {
            LogUtil.e("LaunchCountServant", null, e);
        }
        return null;
    }

}

/*
 * Fetches the app's startup settings and spreads the reply into global configuration.
 * requestStartupSettings builds a GET URL from fixed platform, app and extension values plus the
 * client version, and counts each call in a static counter. It also snapshots the calling thread's
 * stack, and sends the request through getData. If the request fails, the listener reports the
 * process type, that stack, the LogoActivity creation count and the call count through
 * TemplateReport. parseData returns null in every case, so the response has effect only through
 * what its private parsers write: DNSConfigs, AHNetConfigs, SpHelper, AHBaseApplication's time
 * offset, AHConstant's download URL and the CookieCleanManagement lists.
 */
package com.miravex.autohome.servant;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.CookieEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CookieCleanManagement;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.AHConstant;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.LogoActivity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicStartupServant extends BaseServant {

    private static final String TAG = "DynamicStartupServant";

    /**
     * Shared by every instance and never reset in this class, so it counts all
     * requestStartupSettings calls made since the class was loaded.
     */
    public static int DynamicStartupServantCount = 0;

    /**
     * Returns as soon as the request is handed to getData, so the reply arrives later through the
     * listener and parseData.
     */
    public void requestStartupSettings(final Context context) {
        List<NameValuePair> mNameValuePairs = new ArrayList<>();
        mNameValuePairs.add(new BasicNameValuePair("platform", "2"));
        mNameValuePairs.add(new BasicNameValuePair("app", "2"));
        String version = AHClientConfig.getInstance().getAhClientVersion();
        mNameValuePairs.add(new BasicNameValuePair("version", version));
        AHDeviceUtils.getDeviceId(context);
        mNameValuePairs.add(new BasicNameValuePair("extension", "0"));

        LocationHelper locationHelper = LocationHelper.getInstance();
        TextUtils.isEmpty(locationHelper.getCurrentCityId(false));

// HotfixURLFormatter joins the base path and the name/value pairs into the final request URL.
String url=HotfixURLFormatter.getEqualsListsReqURL2("https://comm.app.motorhub.example/mobile_v9.13.5/mobile/domainnewstartup",mNameValuePairs);
// Incremented before the request is sent, so the count in a failure report already includes the
// call that failed.
DynamicStartupServantCount++;
StringBuilder  builder=new StringBuilder();
    final StringBuilder stringBuilder=builder;
    // 记录调用栈，请求失败时随日志上报
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    // Each frame adds "class->method--", so frames for Foo.run and Bar.go give
    // "Foo->run--Bar->go--". The stack is taken here, at request time, so it shows who started the
    // request and not the network thread that reports the failure.
    for (int i = 0 ;i < stack.length; i++) {
        stringBuilder.append(stack[i].getClassName() + "->" + stack[i].getMethodName() + "--");
    }
// onReceiveData does nothing here, because the settings take effect as parseData reads the
// response.
getData(url, new ResponseListener() {
    @Override
    public void onFailure(AHError error, Object requestTag) {
        super.onFailure(error, requestTag);
        // Any exception while building or sending the report is printed and dropped, so a failure
        // report never throws out of the callback.
        try {
            JSONObject object=new JSONObject();
            object.put("processtype", AHBaseApplication.getInstance().getProcessType());
            object.put("stacktrace", stringBuilder.toString());
            object.put("LogoActivityCreateCount", LogoActivity.LogoActivityCreateCount);
            object.put("StartupCount", DynamicStartupServantCount);
            TemplateReport.generalTempReportLog(131000, 131002, "", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceiveData(Object data, EDataFrom from, Object rawData) {

    }
});
    }

    @Override
    public Object parseData(String json) throws Exception {
        LogUtil.d(TAG, "-----------parseData--->" + json);
        JSONObject response = new JSONObject(json);
        // A missing or non-zero returncode skips all parsing, and the method falls through to
        // return null.
        if (response.has("returncode") && response.getInt("returncode") == 0) {
            if (!response.has("result"))
                return null;
            if (LogUtil.isDebug)
                LogUtil.d("devuser", getClass().getName() + " json -> " + json);

            // getJSONObject throws if result is not an object, and parseData lets that escape
            // because it declares throws Exception.
            JSONObject result = response.getJSONObject("result");
            //解析Domain
            if (result.has("domain")) {
                JSONObject domain = result.getJSONObject("domain");
                parseDomain(domain);
            }
            //解析startup
            if (result.has("startup")) {
                JSONObject startup = result.getJSONObject("startup");
                parseStartup(startup);
            }
            //解析cookieControl节点【WebView模块】
            if (result.has("cookieControl")) {
                JSONObject cookieControl = result.getJSONObject("cookieControl");
                parseCookieControl(cookieControl);
            }
            //解析testdomain节点
            if (result.has("testdomain")) {
                JSONArray jsonArray = result.getJSONArray("testdomain");
                parseTestDomain(jsonArray);
            }

        }
        return null;
    }

    /**
     * The whitelist is set only after every element has been read. If any element cannot be read
     * as a string, the JSONException drops the whole list and the previous whitelist stays in
     * DNSConfigs.
     */
    private void parseIpv6WhiteListDomain(JSONArray jsonArray) {
        if (null == jsonArray)
            return;
        try {
            List<String> ipv6DomainList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                ipv6DomainList.add(jsonArray.getString(i));
            }
            LogUtil.i(TAG, "Ipv6 White List domain list:" + ipv6DomainList);
            DNSConfigs.setIpv6DomainWhiteList(ipv6DomainList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseDomain(JSONObject domain) {
        // One try covers every key, so an error on one key skips the keys after it, in the order
        // v6onoff, listv6, domainlist, outtime, intime.
        try {
            if (domain.has("v6onoff")) {
                // The flag is true only when v6onoff is 0, so v6onoff 1 passes false. When the key
                // is absent the setting is not touched.
                DNSConfigs.setIpv6DomainWhiteListEnable(domain.optInt("v6onoff", 0) == 0);
            }
            if (domain.has("listv6")) {
                JSONArray listv6 = domain.getJSONArray("listv6");
                parseIpv6WhiteListDomain(listv6);
            }
            if (domain.has("domainlist")) {
                List<String> mDomainList = new ArrayList<>();
                JSONArray domainList = domain.getJSONArray("domainlist");
                int length = domainList.length();
                for (int i = 0; i < length; i++) {
                    mDomainList.add(domainList.getString(i));
                }
                LogUtil.i(TAG, "domain list:" + mDomainList);
                //提供给AHNet以预加载
                DNSConfigs.setPreloadDomains(mDomainList.toArray(new String[mDomainList.size()]));
            }
            // outtime and intime are only read and logged. A non-numeric value throws and ends in
            // the catch below.
            if (domain.has("outtime")) {
                int outtime = domain.getInt("outtime");
                LogUtil.i(TAG, "out time:" + outtime);
            }
            if (domain.has("intime")) {
                int intime = domain.getInt("intime");
                LogUtil.i(TAG, "in time:" + intime);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Only a non-empty array replaces the test domains, so an empty or null array leaves the
     * earlier setting in place. An unreadable element throws before the setter runs, so the whole
     * list is dropped.
     */
    private void parseTestDomain(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<String> mTestDomain = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    mTestDomain.add(jsonArray.getString(i));
                }
                if (mTestDomain.size() > 0) {
                    AHNetConfigs.getInstance().setTestDomain(mTestDomain);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The configs key must be present and hold a JSON object. If it is absent the method returns
     * early, and if it has another type getJSONObject throws. Either way timespan, upgradeaddress
     * and version are not read.
     */
    private void parseStartup(JSONObject startup) {
        try {
            if (!startup.has("configs")) {
                return;
            }
            startup.getJSONObject("configs");
            if (startup.has("timespan")) {
                String serverTimeString = startup.getString("timespan");
                long serverTime = 0;
                try {
                    // The local time is cut to seconds, so timespan is compared as seconds. For
                    // example, a server value of 1000 against a local value of 990 stores an
                    // offset of 10, both in SharedPreferences through SpHelper and in mTimeOffset.
                    long localTime = System.currentTimeMillis() / 1000;
                    // A non-numeric timespan throws here. The inner catch logs it, no offset is
                    // stored, and upgradeaddress and version are still read.
                    serverTime = Long.parseLong(serverTimeString);
                    long clubSubTimeStamp = serverTime - localTime;
                    SpHelper.commitClubSubTimeStamp(clubSubTimeStamp);
                    AHBaseApplication.getInstance().mTimeOffset = clubSubTimeStamp;
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
            }

            if (startup.has("upgradeaddress")) {

                // This overwrites a static field, so every later reader of APK_DOWNLOAD_URL sees
                // the server's address.
                AHConstant.APK_DOWNLOAD_URL = startup.getString("upgradeaddress");
            }

            if (startup.has("version")) {
                String version = startup.getString("version");
                // The server's version string is stored apart from the local client version that
                // the request sends.
                AHClientConfig.getInstance().setAhClientServerVersion(version);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * 解析cookie清除管理相关服务端开关控制及黑白名单信息
     */
    private void parseCookieControl(JSONObject cookieObj) {
        // Only JSONException is caught below, so a missing required field such as maxSize, domain
        // or names ends the method and skips the sections after it: whiteList, then blackList,
        // then cookieFrom.
        if (null == cookieObj) {
            return;
        }
        try {
            if (cookieObj.has("whiteList")) {
                JSONObject whiteListObj = cookieObj.getJSONObject("whiteList");

                //白名单cookie尺寸及名称设置
                JSONArray namesArray = whiteListObj.has("names") ? whiteListObj.getJSONArray("names") : null;
                if (null != namesArray && namesArray.length() > 0) {
                    ArrayList<CookieEntity> cookieEntityArrayList = new ArrayList<CookieEntity>();
                    CookieEntity cookieEntity = new CookieEntity();
                    // The whole whitelist becomes one CookieEntity. maxSize is required whenever
                    // names is non-empty, because getInt throws when it is absent.
                    cookieEntity.maxSize = whiteListObj.getInt("maxSize");
                    ArrayList<String> names = new ArrayList<String>(namesArray.length());
                    int namesArrayLength = namesArray.length();
                    for (int i = 0; i < namesArrayLength; i++) {
                        names.add(namesArray.getString(i));
                    }
                    cookieEntity.names = names;
                    cookieEntityArrayList.add(cookieEntity);

                    //保存cookie
                    CookieCleanManagement.saveCookie("white_list", cookieEntityArrayList);
                } else {
                    //白名单为空时清除存储白名单的sp
                    CookieCleanManagement.clearCookiePrefs("white_list");
                }
            }

            if (cookieObj.has("blackList")) {
                JSONArray blackListArray = cookieObj.getJSONArray("blackList");
                // An empty blackList array calls neither saveCookie nor the cleaning thread,
                // unlike the whitelist branch, which clears its stored data when it is empty.
                if (null != blackListArray && blackListArray.length() > 0) {
                    int blackListArrayLength = blackListArray.length();
                    ArrayList<CookieEntity> cookieEntityList = new ArrayList<CookieEntity>(blackListArrayLength);
                    for (int i = 0; i < blackListArrayLength; i++) {
                        JSONObject blackListObj = blackListArray.getJSONObject(i);
                        CookieEntity cookieEntity = new CookieEntity();
                        // Each entry must have a domain string and a names array. An empty names
                        // array leaves the entity's names unset but still adds the entity.
                        cookieEntity.domain = blackListObj.getString("domain");

                        JSONArray namesArray = blackListObj.getJSONArray("names");
                        if (null != namesArray && namesArray.length() > 0) {
                            int namesArrayLength = namesArray.length();
                            ArrayList<String> nameList = new ArrayList<String>(namesArrayLength);
                            for (int j = 0; j < namesArrayLength; j++) {
                                nameList.add(namesArray.getString(j));
                            }
                            cookieEntity.names = nameList;
                        }

                        cookieEntityList.add(cookieEntity);
                    }

                    //保存黑名单基本信息
                    CookieCleanManagement.saveCookie("black_list", cookieEntityList);
                    //遍历黑名单，将webView中已存在的满足条件的cookie清除掉
                    new Thread(new CookieCleanManagement("black_list", null, true, null)).start();
                }
            }

            //网页cookie来源
            if (cookieObj.has("cookieFrom")) {
                // Entries take the same domain-plus-names shape as blackList, but they are only
                // saved, with no cleaning pass. An empty array saves nothing.
                JSONArray cookieFromArray = cookieObj.getJSONArray("cookieFrom");
                if (null != cookieFromArray && cookieFromArray.length() > 0) {
                    int cookieFromArrayLength = cookieFromArray.length();
                    ArrayList<CookieEntity> cookieEntityList = new ArrayList<CookieEntity>(cookieFromArrayLength);
                    for (int i = 0; i < cookieFromArrayLength; i++) {
                        JSONObject blackListObj = cookieFromArray.getJSONObject(i);
                        CookieEntity cookieEntity = new CookieEntity();
                        cookieEntity.domain = blackListObj.getString("domain");

                        JSONArray namesArray = blackListObj.getJSONArray("names");
                        if (null != namesArray && namesArray.length() > 0) {
                            int namesArrayLength = namesArray.length();
                            ArrayList<String> nameList = new ArrayList<String>(namesArrayLength);
                            for (int j = 0; j < namesArrayLength; j++) {
                                nameList.add(namesArray.getString(j));
                            }
                            cookieEntity.names = nameList;
                        }

                        cookieEntityList.add(cookieEntity);
                    }

                    //保存cookie来源信息
                    CookieCleanManagement.saveCookie("cookie_from", cookieEntityList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

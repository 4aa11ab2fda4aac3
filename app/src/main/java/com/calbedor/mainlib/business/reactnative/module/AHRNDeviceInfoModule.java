/*
 * Answers React Native requests for device, network and app-setting information under the JS name
 * AHRNAppContextModule. getDeviceInfo and getAppSettings gather values from Build, system
 * services, helper classes and content-provider queries into a HashMap. Each serializes that map
 * with JSONObject and hands the callback a string wrapped as {returncode, message, result}.
 * Private helpers supply single fields, and getImageState and getFontSize parse the setting
 * plugin's JSON replies. The activity and lifecycle listener methods have empty bodies.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.compliance.ComplianceStateManager;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.mainlib.common.helper.PluginDataHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.mainlib.utils.SimCardInfo;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.ums.UmsAgent;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 对于RN暴露提供的执行方法
 */
public class AHRNDeviceInfoModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {
    public static final String TAG = "AHRNDeviceInfoModule";
    /**
     * The ReactApplicationContext, kept to reach system services, the package manager and
     * preferences.
     */
    private Context mContext;

    public AHRNDeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        Log.d("hotfix", "2018-5-24 wangwu");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getName() {
        // The JS side looks this module up by this name, which differs from the class name.
        return "AHRNAppContextModule";
    }


    /**
     * 返回deviceInfo
     * return  udid deviceName deviceBrand networkType carrier systemVersion visitInfo
     */
    @ReactMethod
    public void getDeviceInfo(Callback callback) {
        // Created before the try so that the error callbacks can still send the fields collected
        // before an exception.
        HashMap<String, Object> devMap = new HashMap<>();
        try {
            String deviceInfo = DeviceHelper.getIMEI();
            devMap.put("getIMEI", deviceInfo);
            // Both keys carry the same value from DeviceHelper.getIMEI.
            devMap.put("getImmutableDeviceID", deviceInfo);//imei，和getIMEI一样
            devMap.put("deviceStandardName", Build.MODEL);  //设备的具体型号（Nexus 5X）

            devMap.put("udid", DeviceHelper.getUniqueId(PluginContext.getInstance().getContext()));
            devMap.put("deviceBrand", Build.BRAND);//设备品牌
            devMap.put("totalMemorySize", getTotalMemory(mContext));//总内存容量，单位byte
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Written height first, so a portrait 1080 by 1920 screen gives "1920x1080".
            devMap.put("screenSizeFormat", height + "x" + width);// 屏幕尺寸
            String servicesProviderStr = new SimCardInfo(mContext).getProvidersName();
            // SimCardInfo codes "0", "1" and "2" map to fixed carrier display names; any other
            // value, including null, gives an empty string.
            if ("0".equals(servicesProviderStr)) {  //服务提供商，中国移动
                devMap.put("serviceProvider", "中国移动");
            } else if ("1".equals(servicesProviderStr)) {
                devMap.put("serviceProvider", "中国联通");
            } else if ("2".equals(servicesProviderStr)) {
                devMap.put("serviceProvider", "中国电信");
            } else {
                devMap.put("serviceProvider", "");
            }
            // carrierCode is the SIM operator string from TelephonyManager, which is MCC plus MNC,
            // or an empty string.
            String imsi = getNetProvider();//mno
            devMap.put("carrierCode", imsi);  //随运营商而变的标识，国家代码+id
            devMap.put("getIPAddress", getIp(mContext));//ip地址

            devMap.put("systemVersion", Build.VERSION.RELEASE);  //当前系统版本
            devMap.put("visitInfo", UmsAgent.getVisitInfo());  //设置统计的visitinfo
            // type and networkCode share values for known networks: 0 for WIFI, 1 for 4G, 2 for 3G
            // and 3 for 2G. With no connection type stays 4, and for an unrecognized network type
            // becomes -1; networkCode is -1 in both cases.
            int type = 4;
            int networkCode = -1;//-1:未能获取，0：WIFI，1：4G,2:3G,3:2G
            if (NetUtil.CheckNetState()) {
                switch (NetUtil.getNetworkType(mContext)) {
                    // network code
                    case "NETWORK_TYPE_WIFI":
                        type = 0;
                        networkCode = 0;
                        break;
                    case "NETWORK_TYPE_2G":
                        type = 3;
                        networkCode = 3;
                        break;
                    case "NETWORK_TYPE_3G":
                        type = 2;
                        networkCode = 2;
                        break;
                    case "NETWORK_TYPE_4G":
                        type = 1;
                        networkCode = 1;
                        break;
                    default:
                        type = -1;
                        break;
                }
            }
            devMap.put("networkCode", networkCode);
            devMap.put("networkTypes", type);

            devMap.put("jailbreak", isRooted());  //是否root
            devMap.put("systemName", "android");

            // Reads the app's own package info; a NameNotFoundException goes to the first catch
            // and yields returncode 1.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String versionName = pi.versionName;
            devMap.put("clientVersion", versionName);//客户端版本号

            devMap.put("network", NetUtil.CheckNetState() ? 1 : 0);  // 是否已联网，1：联网，0：没有联网

            devMap.put("inReview", true);  //是否提交审核
            devMap.put("mac", AdvertDeviceHelper.getMAC());//mac地址
            devMap.put("androidId", AdvertDeviceHelper.getAndroid_ID());  //android_id

            devMap.put("getIDFA", "");  //苹果广告标识符
            devMap.put("isInReview", false);  //是否在提审
            JSONObject json = new JSONObject(devMap);
            // The envelope is built by string concatenation around the JSON result, so the
            // callback gets a string that JS must parse, not a map.
            String str = "{\"returncode\": 0,\"message\": \"ok\",\"result\":" + json.toString() + "}";
            Log.d(TAG, str);
            callback.invoke(str);
        } catch (PackageManager.NameNotFoundException e) {
            // Failures still report the partial devMap with returncode 1, so the caller can use
            // the fields gathered before the error.
            callback.invoke("{\"returncode\": 1,\"message\": \"package name not found\",\"result\":" + new JSONObject(devMap).toString() + "}");
        } catch (Exception e) {
            callback.invoke("{\"returncode\": 1,\"message\": \"unknow error\",\"result\":" + new JSONObject(devMap).toString() + "}");
        }
    }


    /**
     * 获取setting模块的设置
     * return "getIsDisplayAd":是否显示广告
     * "getApp_Switch": 客户端标识
     * "applicationCode":应用编号
     */
    @ReactMethod
    public void getAppSettings(Callback callback) {
        // Unlike getDeviceInfo there is no try here, so an exception from a helper propagates out
        // of the method and the callback is never invoked.
        HashMap<String, Object> setMap = new HashMap<>();
        setMap.put("getIsDisplayAd", true);//是否显示广告
        // getApp_Switch holds the application id that getAppId derives from the package name.
        setMap.put("getApp_Switch", getAppId());

        setMap.put("platformCode", 2);  //平台编号，app为2
        setMap.put("applicationCode", 2);  //应用编号，app为2
        setMap.put("isLowQualityImage", getImageState());  //图片模式
        setMap.put("fontSize", getFontSize());  //字体设置
        setMap.put("compliancestate", ComplianceStateManager.get().getComplianceState()); // 合规状态
        setMap.put("personalizedPush", AHSettingInfoUtil.getInstance().getPersonalizedPushState()); // 是否接收个性化推送消息
        setMap.put("partnerAd", AHSettingInfoUtil.getInstance().getPartnerAdState()); // 是否接收合作伙伴广告标识
        setMap.put("systemAd", AHSettingInfoUtil.getInstance().getSystemAdState()); // 是否个性化显示推广和广告
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,cardNetWorkState:" + SpHelper.getOperatorCardState());
        }
        setMap.put("cardNetWorkState", SpHelper.getOperatorCardState());
        if (LogUtils.isDebug && mContext != null) {
            LogUtils.d(TAG, ",,,autoPlayVideo:" + VideoDefinitionSPreferences.getVideoPlayType(mContext));
        }
        // autoPlayVideo is left out of the result when mContext is null.
        if (mContext != null) {
            setMap.put("autoPlayVideo", VideoDefinitionSPreferences.getVideoPlayType(mContext));
        }
        JSONObject json = new JSONObject(setMap);
        String str = "{\"returncode\": 0,\"message\": \"ok\",\"result\":" + json.toString() + "}";
        Log.d(TAG, str);
        callback.invoke(str);
    }


    /**
     * Queries the setting plugin's content URI through PluginDataHelper and expects JSON like
     * {"returncode":0,"result":{"picmode":N}}. An empty reply, a non-zero returncode, a missing
     * result or any parse error all leave the value at 0.
     */
    public int getImageState() {
        String backData = "";
        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/getpicmode");
        // Rebuilding through buildUpon adds nothing, so the query uses the same URI that was
        // parsed.
        Uri.Builder builder = uri.buildUpon();
        uri = builder.build();
        backData = PluginDataHelper.getData(uri);
        int picmode = 0;
        if (!TextUtils.isEmpty(backData)) {
            try {
                JSONObject backJson = new JSONObject(backData);
                if (backJson.getInt("returncode") == 0 && backJson.has("result")) {
                    JSONObject resultJson = backJson.getJSONObject("result");
                    picmode = resultJson.getInt("picmode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return picmode;
    }

    /**
     * Same query-and-parse pattern as getImageState but reads result.sizetype; every failure path
     * returns 0.
     */
    public int getFontSize() {
        String backData = "";
        Uri uri = Uri.parse("content://com.calbedor.plugin.setting.data.settings/getfontsize");
        Uri.Builder builder = uri.buildUpon();
        uri = builder.build();
        backData = PluginDataHelper.getData(uri);
        int fontSize = 0;
        if (!TextUtils.isEmpty(backData)) {
            try {
                JSONObject backJson = new JSONObject(backData);
                if (backJson.getInt("returncode") == 0 && backJson.has("result")) {
                    JSONObject resultJson = backJson.getJSONObject("result");
                    fontSize = resultJson.getInt("sizetype");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fontSize;
    }

    /**
     * Returns 1 or 3 for two specific package names and 2 for any other package, matching the
     * default applicationCode in getAppSettings.
     */
    private int getAppId() {
        int applicationId = 2;
        String pkgName = mContext.getPackageName();
        if ("com.miravex.autohome".equals(pkgName)) {
            applicationId = 1;
        } else if ("com.calbedor.motown".equals(pkgName)) {
            applicationId = 3;
        }
        return applicationId;
    }

    private String getIp(Context context) {
        Log.i("885test", "getIP--------:" + IpUtil.getLocalIPAddress());
        // The address comes from IpUtil; the context parameter is not used.
        return IpUtil.getLocalIPAddress();
    }

    /*
     *运营商
     */
    public static String getNetProvider() {
        // Uses the plugin context rather than mContext and returns the SIM operator string, or an
        // empty string when it is null.
        TelephonyManager tm = (TelephonyManager) PluginContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimOperator() != null)
            return tm.getSimOperator();
        else
            return "";
    }

    // 获取系统总内存
    private long getTotalMemory(Context context) {
        // Reads only the first line of /proc/meminfo, expected as "MemTotal: 3882456 kB", and
        // takes the second whitespace field as kB, so 3882456 becomes 3975634944 bytes. An
        // IOException returns 0, while other failures such as a missing line propagate to
        // getDeviceInfo, which then reports returncode 1.
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            initial_memory = Long.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            bufferedReader.close();

        } catch (IOException e) {

        }
        return initial_memory;
    }

    private String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    @ReactMethod
    public void getTimestamp(Callback callback) {
        // Passes the timestamp straight to the callback, without the JSON envelope the other
        // methods use.
        callback.invoke(TimeStampHelper.getTimeStamp());
    }


    public boolean isRooted() {
        return false;
    }

    /**
     * The listener callbacks are empty, so this module does nothing on new intents or on host
     * resume, pause or destroy.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}

/*
 * Collects a snapshot of app, OS, hardware, network and build properties, plus caller-supplied
 * fields, into the inherited mParamsMap, ready for post or save. The constructor runs the whole
 * pipeline: it stores the start time and custom map, copies the custom entries into a JSON object
 * and string, then runs cipherContent. That method seeds sdk_version through composeBaseObject,
 * adds each DeviceUtil reading under a snake_case key, and last copies the custom entries.
 * containerUploadContent separately joins mCipherContent, mCipherKey and an MD5 checksum into
 * mUploadContent.
 */
package com.calbedor.fingerprintagent.objects;

import android.content.Context;

import com.calbedor.fingerprintagent.utils.DeviceUtil;
import com.calbedor.fingerprintagent.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPrintInfo extends BaseInfo {
    private static final String TAG = "FingerPrint_FingerPrintInfo";
    /**
     * JSON text of the custom parameters; stays empty when custParam is null or empty.
     */
    private String mCustArgv = "";
    private String mCipherContent = "";
    private String mCipherKey = "";
    private JSONObject mCustArgsObject = new JSONObject();
    /**
     * Held by reference and read again in cipherContent to merge the custom entries into the
     * upload map.
     */
    private HashMap<String, String> mCustParam;

    /**
     * initMap and cipherContent both run here, so the map is complete when construction ends;
     * later changes to custParam do not reach mParamsMap.
     */
    public FingerPrintInfo(Context context, String startTime, HashMap<String, String> custParam) {
        super(context);
        this.mStratTime = startTime;
        this.mCustParam = custParam;
        initMap(custParam);
        cipherContent();
    }

    private void initMap(HashMap<String, String> custParam) {
        if (custParam != null && !custParam.isEmpty()) {
            for (Map.Entry<String, String> entry : custParam.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // A null key makes put throw JSONException, so that entry is skipped after its
                    // stack trace is printed.
                    mCustArgsObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Recomputed after each entry, so after the loop it holds all entries, e.g.
                // {"a":"1"} for the single pair a=1.
                mCustArgv = mCustArgsObject.toString();
            }
        }
    }

    @Override
    protected void containerUploadContent() {
        // Example: cipher text X and key K give content=X&key=K&checksum=md5(X); no value here is
        // URL-encoded.
        mUploadContent = "content=" + mCipherContent + "&key=" + mCipherKey + "&checksum=" + MD5Util.md5Content(mCipherContent);
    }

    @Override
    protected void cipherContent() {
        // One try covers every read, so the first DeviceUtil call that throws stops collection and
        // leaves only the keys added before it.
        try {
            composeBaseObject();
            mParamsMap.put("app_name", DeviceUtil.getAppName(mContext));
            mParamsMap.put("app_version_code", DeviceUtil.getVersionCode(mContext));
            mParamsMap.put("app_version_name", DeviceUtil.getVersionName(mContext));
            mParamsMap.put("app_package_name", DeviceUtil.getPackageName(mContext));
            mParamsMap.put("app_process_name", DeviceUtil.getProcessName(mContext));
            mParamsMap.put("uuid", DeviceUtil.getUUID());
            mParamsMap.put("dpi", DeviceUtil.getDPI(mContext));
            mParamsMap.put("boot_time", DeviceUtil.getBootTime());
            mParamsMap.put("os_name", DeviceUtil.getOSName());
            mParamsMap.put("os_version", DeviceUtil.getOSVersion());
            mParamsMap.put("system_time", DeviceUtil.getSystemTime());
            mParamsMap.put("screen_resolution", DeviceUtil.getScreenResolution(mContext));
            mParamsMap.put("target_sdk_version", DeviceUtil.getTargetSdkVersion(mContext));
            // Booleans are stored as "1" or "0" strings so map2Url can encode them like any other
            // value.
            mParamsMap.put("wifi_is_proxy", DeviceUtil.isWifiProxy(mContext) ? "1" : "0");
            mParamsMap.put("wifi_proxy_info", DeviceUtil.getWifiProxyInfo(mContext));
            mParamsMap.put("network_connection_type", DeviceUtil.getNetWorkConnectionType(mContext));

            mParamsMap.put("system_brightness", DeviceUtil.getSystemBrightness(mContext));
            mParamsMap.put("system_volume", DeviceUtil.getSystemVolume(mContext));
            mParamsMap.put("total_memory", DeviceUtil.getMemoryTotal(mContext));
            mParamsMap.put("avail_memory", DeviceUtil.getMemoryAvail(mContext));
            mParamsMap.put("threshold_memory", DeviceUtil.getMemoryThreshold(mContext));
            mParamsMap.put("gsm_cell_location", DeviceUtil.getGsmCellLocation(mContext));
            mParamsMap.put("cpu_cores", DeviceUtil.getCPUCores());
            mParamsMap.put("cpu_max_freq", DeviceUtil.getCpuMaxFreq());
            mParamsMap.put("is_emulator", DeviceUtil.isEmulator(mContext) ? "1" : "0");
            mParamsMap.put("is_root", DeviceUtil.isRoot() ? "1" : "0");
            mParamsMap.put("input_method_list", DeviceUtil.getInputMethodList(mContext));
            mParamsMap.put("sensor_list", DeviceUtil.getSensorList(mContext));
            mParamsMap.put("baseband_version", DeviceUtil.getBasebandVersion());
            mParamsMap.put("kernel_version", DeviceUtil.getKernelVersion());
            mParamsMap.put("user_agent", DeviceUtil.getUserAgent());
            mParamsMap.put("local_zone", DeviceUtil.getLocalZone());
            mParamsMap.put("build_cpu_abi", DeviceUtil.getCpu_abi());
            mParamsMap.put("build_cpu_abi2", DeviceUtil.getCpu_abi2());
            mParamsMap.put("build_device", DeviceUtil.getDevice());
            mParamsMap.put("build_display", DeviceUtil.getDisplay());
            mParamsMap.put("build_board", DeviceUtil.getBoard());
            mParamsMap.put("build_model", DeviceUtil.getModel());
            mParamsMap.put("build_manufacturer", DeviceUtil.getManufacturer());
            mParamsMap.put("build_brand", DeviceUtil.getBrand());
            mParamsMap.put("build_hardware", DeviceUtil.getHardware());
            mParamsMap.put("build_product", DeviceUtil.getProduct());
            mParamsMap.put("build_fingerprint", DeviceUtil.getFingerprint());
            // These read system properties by name alongside the Build-based fields above, so both
            // sources of the same facts, such as model and brand, are sent.
            mParamsMap.put("ro_product_board", DeviceUtil.getSystemProperties("ro.product.board"));
            mParamsMap.put("ro_product_model", DeviceUtil.getSystemProperties("ro.product.model"));
            mParamsMap.put("ro_product_device", DeviceUtil.getSystemProperties("ro.product.device"));
            mParamsMap.put("ro_build_display_id", DeviceUtil.getSystemProperties("ro.build.display.id"));
            mParamsMap.put("ro_product_manufacturer", DeviceUtil.getSystemProperties("ro.product.manufacturer"));
            mParamsMap.put("ro_product_brand", DeviceUtil.getSystemProperties("ro.product.brand"));
            mParamsMap.put("ro_hardware", DeviceUtil.getSystemProperties("ro.hardware"));
            mParamsMap.put("ro_product_name", DeviceUtil.getSystemProperties("ro.product.name"));
            mParamsMap.put("ro_build_fingerprint", DeviceUtil.getSystemProperties("ro.build.fingerprint"));

            // Runs last, so a custom key equal to a built-in one, e.g. uuid, replaces the
            // collected value.
            if (mCustParam != null) {
                for (Map.Entry<String, String> entry : mCustParam
                        .entrySet()) {
                    mParamsMap.put(entry.getKey(), entry.getValue());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Fetches the login page address for a mini app and, when the server asks for it, builds a
 * JavaScript snippet to inject into that page. The request body is the device parameters from
 * RequestTools plus the safe key, app ids and tabs, posted as JSON to a base address that depends
 * on the staging flag. A "0" responseCode triggers a signature check of the "data" field, using a
 * public key picked by the configured environment, before the nested content is parsed. The result
 * map always holds "url" and holds "js" only when injection is requested. Null is returned on a
 * failed HTTP status, a non-"0" code, a failed signature or any exception.
 */
package com.pingan.mini.pgmini.login;

import com.pingan.mini.base.app.AppVersionUtils;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.pgmini.utils.HttpClient;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.common.utils.CommonUtils;
import com.pingan.mini.resource.security.SignatureVerifier;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUrlGet {

    private static final String TAG = "LoginUrlGet";

    /**
     * Path joined to the staging or production base chosen at request time.
     */
    private static final String URL_LOGINURL = "/pub/login/address/safe";

    /**
     * The request's "sourceAppId" is taken from the config's yztAppId; the sourceApp argument is
     * used only as "hostAppId" inside the injected monitor info.
     */
    public static Map<String, String> requestLoginUrl(String appId, String sourceApp, String tabs) {

        try {
            Map<String, String> headerMap = new HashMap<>(1);
            headerMap.put("Content-Type", "application/json");

            Map<String, String> deviceInfoMap = RequestTools.getAnydoorInfoRequestParams(appId);
            String jtSafeKey = CommonUtils.getJtSafeKey();
            // A missing safe key is sent as an empty string, so the field is always present.
            deviceInfoMap.put("jtSafeKey", jtSafeKey == null ? "" : jtSafeKey);
            deviceInfoMap.put("appId", appId);
            deviceInfoMap.put("sourceAppId", PAMiniConfigManager.getInstance().getMiniConfig().yztAppId);
            deviceInfoMap.put("tabs", tabs);

            Logger.log(TAG, String.format("params: %s", deviceInfoMap.toString()));

            String env = PAMiniConfigManager.getInstance().isStgEnvironment() ? "https://mina-core-stg1.host.example/mina-store" :
                    "https://mina-core.host.example/mina-store";

            // The body is created with no media type, so only the Content-Type entry in the header
            // map describes it as JSON.
            Request request = new Request.Builder()
                    .headers(Headers.of(headerMap))
                    .url(env + URL_LOGINURL)
                    .post(RequestBody.create(null, new JSONObject(deviceInfoMap).toString()))
                    .build();

            Response response = HttpClient.execute(request);

            Logger.log(TAG, String.format("response: %s", response.toString()));

            if (response.isSuccessful()) {
                // The body stream can be read once, so it is parsed straight into a JSONObject.
                JSONObject body = new JSONObject(response.body().string());
                // Any other code falls through to the final return null.
                if ("0".equals(body.optString("responseCode"))) {
                    //验签
                    String env_TEST =  "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp8CUgu19KNm0XlBiFWs1lCGA+nIDSKFb/o+UfjDJLbduM32O7OWaraFRmHpp/BiSbX6ipDLaJ5sTQCjNP2X2417YOppnFo/kosXgamtO45WiTbJUEKHwi933AaOtcbQCzo3A8K5s0ZXU71NwzU4wbrSF4zbml06txiI2DEbIFey8UqW2WBeG1SYe2QITpHBoAwd7A6IV0jFWIFAP6LGhA0UFWf0avMraYAYwh5N6C++r458hXV2clPrnh9of2cIoj5xVZ+uj81BQhVwk2DpwyHOzxUlmeo6n87P6r69+nElFXIpz6BhlIydlNfSyT4Ky2BFzx4eNEpP/t0qWTFBbsQIDAQAB";
                    String env_PRD = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiTn2AjBJ7VA0T53zTo9++Hw3E9pTA0h4sae2kYk6/J6nYoa0PhL/1+uyWfn1QDtqqguAf35zbSdXkIIjNLxO/K8MFJyTydZNnnObnXMtPwsaxQwjdx2vYxfz7+hgNDQ6ZiV2hZ/KKCYMLkD9w+sRPpV8UNTqkZ2imzR+4NrTTFRjfbHJ/X2I+cHjw0UtNSNhZ2ONZsbE9rqbGwVVXJCgPHF4UZQjE39ltMEE+Flel2KsXWTtuw2nKK4jlxqX1HttJU3iIKszBQw9dDrESPCC1WA3bYYT4qMIrQUVtmP4H+tPVAaCZAZ6k6+axFCoou1cJi0MI9b3GgsKEHKrMoqcEQIDAQAB";
                    String pubKey;
                    // Only "prd" selects the production key; every other environment value selects
                    // the test key, and a null environment throws and is caught, giving null.
                    pubKey = PAMiniConfigManager.getInstance().getMiniConfig().environment.equals("prd")? env_PRD: env_TEST;
                    // The "data" object is passed as its JSON text; a failed check returns null
                    // before any content is used.
                    boolean verify = SignatureVerifier.verify(pubKey, body.optString("data"));
                    if (!verify) {
                        return null;
                    }
                    // "content" is itself a JSON string inside "data", so it is parsed a second
                    // time.
                    JSONObject contentJson = new JSONObject(body.optJSONObject("data").optString("content"));

                    // getString throws when "url" is absent, which the outer catch turns into a
                    // null result.
                    String url = contentJson.getString("url");
                    Map<String, String> params = new HashMap<>();
                    params.put("url", url);

                    // optBoolean yields false when "inject" is missing, so such responses return
                    // only the url.
                    boolean isInject = contentJson.optBoolean("inject");
                    if (isInject) {
                        JSONArray scripts = contentJson.getJSONArray("scripts");

                        // org.json writes "/" as "\/", and undoing that keeps addresses in the
                        // vars readable in the generated script.
                        String v = contentJson.getJSONObject("vars").toString().replace("\\/", "/");

                        // With scripts ["a.js","b.js"], the snippet is "var inject;", the two
                        // window assignments, then for each entry a createElement, src="a.js"
                        // (then "b.js") and appendChild line, all separated by newlines.
                        StringBuilder value = new StringBuilder();
                        value.append("var inject;");
                        value.append("\n");
                        value.append("window.pa_mina_monitor_configs=");
                        value.append(v);
                        value.append(";\n");

                        // openIdHash is sent empty, and timestamp is the current time in
                        // milliseconds written as a string.
                        JSONObject monitor_app_info = new JSONObject();
                        monitor_app_info.put("deviceId", PAMiniConfigManager.getInstance().getDeviceId());
                        monitor_app_info.put("deviceIp", RequestTools.getHostIP());
                        monitor_app_info.put("appId", appId);
                        monitor_app_info.put("hostAppId", sourceApp);
                        monitor_app_info.put("hostAppVersion", AppVersionUtils.getAppVersion(PAMiniConfigManager.getInstance().getContext()));
                        monitor_app_info.put("reVersion", "1.6.0.20200716133537");
                        monitor_app_info.put("platform", "Android");
                        monitor_app_info.put("openIdHash", "");
                        monitor_app_info.put("timestamp", String.valueOf(System.currentTimeMillis()));
                        value.append("window.pa_mina_monitor_app_info=");


                        value.append(monitor_app_info.toString());
                        value.append(";\n");

                        // Each src is placed between double quotes exactly as received, and the
                        // scripts are appended in array order.
                        for (int i = 0; i < scripts.length(); i++) {
                            String src = scripts.getString(i);
                            value.append("inject = document.createElement(\"script\");");
                            value.append("\n");
                            value.append("inject.src=\"");
                            value.append(src);
                            value.append("\";");
                            value.append("\n");
                            value.append("document.body.appendChild(inject);");
                            value.append("\n");
                        }

                        params.put("js", value.toString());
                        return params;
                    } else {
                        return params;
                    }
                }
            } else {
                // On an unsuccessful status the response is closed before falling through to null.
                response.close();
            }
        } catch (Exception e) {
            // Every exception, whether from the network, JSON parsing or a missing field, is
            // logged and ends in null.
            Logger.error(e);
        }
        return null;
    }
}

/*
 * Fetches mini-app configuration from a remote service and downloads the app bundle it points to.
 * The two request methods follow the same path. They POST a JSON body and return null when the
 * HTTP call fails or the body is missing. A responseCode other than "0" is turned into a
 * MinaBizException, which is thrown only after the try block so the catch cannot swallow it. When
 * the code is "0", the "data" field must pass SignatureVerifier before the whole body is parsed
 * into a MinaInfo. The download writes the bundle to a "temp" file, checks its MD5, and reports
 * timing or failure to AuthTracker.
 */
package com.pingan.mini.pgmini.biz;

import com.pingan.mini.resource.security.SignatureVerifier;
import com.pingan.mini.resource.StaticResourceCache;
import com.pingan.mini.utils.system.SystemInfo;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.base.model.MinaInfo;
import com.pingan.mini.base.model.ResultBean;
import com.pingan.mini.library.http.OkHttpUtil;
import com.pingan.mini.pgmini.login.RequestTools;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.core.track.AuthTracker;

import java.io.File;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MinaBiz {

    /**
     * Carries the server's responseCode next to its responseMsg; toString joins them as
     * "code:message".
     */
    public static class MinaBizException extends Exception{
        private String responseCode;
        public MinaBizException(String responseCode,String responseMsg){
            super(responseMsg);
            this.responseCode = responseCode;
        }
        public String getResponseCode() {
            return responseCode;
        }
        @Override
        public String toString() {
            return responseCode+":"+getMessage();
        }
    }

    /**
     * Returns the parsed MinaInfo, or null on transport failure, failed signature, parse failure
     * or any other caught exception; it throws only when the server answers with a non-"0"
     * responseCode.
     */
    public static MinaInfo requestMinaInfo(String minaId) throws MinaBizException {
        String url = String.format("",
                PAMiniConfigManager.getInstance().isStgEnvironment() ? "https://mina-core-stg1.example/mina-store"
                : "https://mina-core.example/mina-store", "/pub/app/config");

        Headers myHeaders = Headers.of("Content-Type", "application/json");

        // Held outside the try so the business error is thrown after the catch block instead of
        // being logged and dropped there.
        MinaBizException error = null;
        try {
            // Starts from the parameters RequestTools builds for the id, copied through a JSON
            // round trip, then adds or overwrites the app, platform and host version fields below.
            String requestparams  = new JSONObject(RequestTools.getAnydoorInfoRequestParams(minaId)).toString();
            JSONObject js = new JSONObject(requestparams);
            js.put("appId", minaId);
            js.put("platform", "Android");
            js.put("hostAppId", PAMiniConfigManager.getInstance().getMiniConfig().appId);
            js.put("appType", "1");
            js.put("reVersion", "");
            js.put("platformVersion", SystemInfo.getPlatformVersion());
            js.put("hostAppVersion", PAMiniConfigManager.getInstance().getAppVersion());

            Response response = OkHttpUtil.execute(new Request.Builder().headers(myHeaders)
                    .url(url)
                    .post(RequestBody.create(null, js.toString()))
                    .build());
            // A non-2xx status yields null, not an exception, so callers cannot tell a network
            // failure from an unsigned response.
            if (!response.isSuccessful()) return null;
            String responseBody = response.body() != null
                                        ? response.body().string()
                                        : null;
            if (responseBody == null) return null;
            Logger.d("MinaBiz /pub/app/config:" + responseBody);
            JSONObject responseJo = new JSONObject(responseBody);
            String responseCode = responseJo.optString("responseCode");
            // Any code other than exactly "0" counts as a business error, including a missing
            // field, which optString reads as an empty string.
            if (!responseCode.equals("0")) {
                error = new MinaBizException(responseCode,responseJo.optString("responseMsg", ""));
            }else {
                String data = responseJo.getString("data");
                // The signature is checked over the raw "data" string, with the key chosen by the
                // staging flag; getString throws when "data" is absent, and that lands in the
                // catch and gives null.
                boolean sign = SignatureVerifier.verify(PAMiniConfigManager.getInstance().isStgEnvironment()?
                        "" :
                        "", data);
                Logger.d("", "requestMina  isSign=" + sign);
                if (sign){
                    // The whole response body is parsed, not just "data", and the parsed code is
                    // checked again before casting its payload to MinaInfo.
                    ResultBean resultBean = ResultBean.parse(responseBody, new MinaInfo());
                    if(resultBean==null || !"0".equals(resultBean.code)) return null;
                    return (MinaInfo)resultBean.data;
                }
            }
        }catch (Exception e){
            Logger.e(e);
        }
        // Reached only when no MinaInfo was returned above; a stored business error wins over a
        // plain null.
        if(error!=null) throw error;
        return null;
    }



    /**
     * Same flow as requestMinaInfo, but it looks up the configuration of one code version by its
     * id, using a smaller request body with only the version id and the platform.
     */
    public static MinaInfo requestSpecialCodeVersionMinaInfo(String codeVersionId) throws MinaBizException {
        String url = String.format("",
                PAMiniConfigManager.getInstance().isStgEnvironment() ? "https://open-stg1.example:8443/mina-open/app"
                : "https://open.example/mina-open/app", "/appCode/queryAppConfig");

        Headers myHeaders = Headers.of("Content-Type", "application/json");

        MinaBizException error = null;
        try {
            // Unlike requestMinaInfo, this body is built from scratch with no RequestTools
            // parameters.
            JSONObject js = new JSONObject();
            js.put("codeVersionId", codeVersionId);
            js.put("platform", "android");
            Response response = OkHttpUtil.execute(new Request.Builder().headers(myHeaders)
                    .url(url)
                    .post(RequestBody.create(null, js.toString()))
                    .build());
            if (!response.isSuccessful()) return null;
            String responseBody = response.body() != null
                    ? response.body().string()
                    : null;
            if (responseBody == null) return null;
            Logger.d(String.format("", "/appCode/queryAppConfig", responseBody));
            JSONObject responseJo = new JSONObject(responseBody);
            String responseCode = responseJo.optString("responseCode");
            if (!responseCode.equals("0")) {
                error = new MinaBizException(responseCode,responseJo.optString("responseMsg", ""));
            }else {
                String data = responseJo.getString("data");
                boolean sign = SignatureVerifier.verify(PAMiniConfigManager.getInstance().isStgEnvironment()?
                        "" :
                        "", data);
                Logger.d("", "requestSpecialCodeVersionMinaInfo  isSign=" + sign);
                if (sign){
                    ResultBean resultBean = ResultBean.parse(responseBody, new MinaInfo());
                    if(resultBean==null || !"0".equals(resultBean.code)) return null;
                    return (MinaInfo)resultBean.data;
                }
            }
        }catch (Exception e){
            Logger.e(e);
        }

        if(error!=null) throw error;
        return null;
    }

    /**
     * Returns the downloaded bundle file only when it was written in full and its MD5 matches
     * minaInfo.appBundleMd5; any other outcome records a download error and returns null.
     */
    public static File downloadMinaPackage(MinaInfo minaInfo, File minaDir) {
        // A null directory means the caller left the location to this method; the flag is passed
        // on to the download-time tracker.
        boolean isFromService = minaDir == null;
        if (minaDir==null)
            minaDir = StaticResourceCache.getAppDir(minaInfo.appId);
        try {
            long time = System.currentTimeMillis();
            Response response = OkHttpUtil.execute(new Request.Builder().url(minaInfo.appBundleUrl).build());
            if (response.isSuccessful()) {
                // The bundle always lands in a file named "temp" inside the app directory, so a
                // later download overwrites it.
                File minaPackageFile = new File(minaDir, "temp");
                /*收到响应*/
                boolean ok = com.pingan.mini.library.http.utils.FileUtils.writeFile(response.body().byteStream(), minaPackageFile);
                // Elapsed time is measured from before the request to after the MD5 check, so it
                // covers both the transfer and the hash.
                if(ok && minaInfo.appBundleMd5.equals(com.pingan.mini.utils.crypto.Md5Utils.getFileMd5(minaPackageFile))){
                    /*记录耗时*/
                    long time1 = System.currentTimeMillis();
                    AuthTracker.recordDownloadTime(minaInfo.appId, String.valueOf(time1 - time), isFromService);
                    return minaPackageFile;
                }
            }
            // Only reached when the status or the MD5 check failed; the success path returns
            // before this line.
            response.close();
        }catch (Exception e){
            Logger.e(e);
        }
        /*记录错误*/
        AuthTracker.recordDownloadError(minaInfo.appId);
        return null;
    }

}

/*
 * Uploads one log payload through HttpPost as a GZIP-compressed string and maps the outcome to 0
 * for success or -1 for failure. send checks connectivity, the URL and the payload type, adds
 * version headers and posts. isSuccess then decides from the status code and, when the report
 * system enables it, from a returncode field in the JSON reply. The holder class creates one
 * shared instance lazily.
 */
package com.miravex.autohome.ahlogreportsystem.net;

import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.utils.NetUtils;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkLogReportImpl implements NetWorkLogReportBase{



    private NetWorkLogReportImpl(){

    }

    public static NetWorkLogReportImpl getInstance(){

        return NetWorkLogReportImplHolder.netInstance;
    }


    public static class NetWorkLogReportImplHolder{

        final static NetWorkLogReportImpl netInstance = new NetWorkLogReportImpl();
    }


    @Override
    public int send(String url, Object data, long tid,Map<String, String> headers) {
        // 0 is returned both after a successful upload and when nothing is sent because the URL is
        // empty or the data is not a String; only no network or a failed post gives -1.
        int logCode = 0;

        PrintUtil.i("上报日志 " + url);

        if (!NetUtils.isNetAvailable(AHLogReportSystem.mContext)) {
            PrintUtil.i("断网, 上传失败");
            return -1;
        }

        if(TextUtils.isEmpty(url)) {
            return logCode;
        }

        if (data == null || !(data instanceof String)) {
            // 只处理gzip模式
            return logCode;
        }

        boolean isOk;
        HttpPost post = new HttpPost();

        Map<String, String> requestHeaders = new TreeMap<String, String>();
        requestHeaders.put("AppVersion", AppInfo.getInstance().getAppVersion());
        requestHeaders.put("LibVersion", "2.0");
        if (headers != null) {
            // Caller headers are added last, so they replace AppVersion or LibVersion when the
            // same key is passed.
            requestHeaders.putAll(headers);
        }
        post.setRequestHeaders(requestHeaders);
        post.setUrl(url);
        post.setPostDataBytesByGZIP((String)data);
        isOk = isSuccess(post.post());

        if (!isOk) {
            logCode = -1;
        }

        if (logCode != -1) {
            PrintUtil.i("上报成功 " + url +" " + data);
        } else {
            PrintUtil.i("上报失败 " + url + " " + data);
        }

        return logCode;
    }


    private boolean isSuccess(HttpPost.HttpResponse response){
        if (PrintUtil.sLogEnable) {
            PrintUtil.d("logReport.response.code:" + response.code + "; response.body:" + response.getStringResponseBody() + "; isEnableReturnCodeCheck:" + AHLogReportSystem.getInstance().isEnableReturnCodeCheck());
        }
        if (response.code == HttpPost.HttpResponse.CODE_EXCEPTION) {
            return false;
        }

        // Status codes from 500 up fail; when the return code check is off, any other status, such
        // as 404, counts as success.
        if (response.code >= 500) {
            return false;
        }

        if (AHLogReportSystem.getInstance().isEnableReturnCodeCheck()) {
            //开启正常返回检测

            if (TextUtils.isEmpty(response.getStringResponseBody())) {
                if (PrintUtil.sLogEnable) {
                    PrintUtil.e("Empty response.body:" + response.getStringResponseBody());
                }
                return false;
            }

            try {
                // With the check on, the body must be JSON with an integer returncode of 0; for
                // example {"returncode":1}, a body without that field, or text that is not JSON
                // all give false.
                JSONObject json = new JSONObject(response.getStringResponseBody());
                if (json.has("returncode")) {
                    int v =  json.getInt("returncode");
                    if (v == 0) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        } else {
            return true;
        }

        return false;
    }
}

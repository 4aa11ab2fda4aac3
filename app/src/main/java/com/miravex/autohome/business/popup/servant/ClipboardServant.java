/*
 * Fetches the clipboard popup config for a given piece of clipboard content and parses it into a
 * ClipboardEntity. getClipboardInfo sends the content with the platform marker and client version
 * as URL parameters. parseData digs into result.entryConfig and hands that object to Gson.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.ClipboardEntity;
import com.miravex.autohome.business.popup.view.ClipboardDialog;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClipboardServant extends AbsBaseServant<ClipboardEntity> {

    public static final String GET_CLIPBOARD_INFO_URL = "https://activity.app.calbedor.com.cn/api/acti_copyentry/getconfig";

    /**
     * vContent is sent under validcontent as passed. The listener is raw-typed and receives
     * whatever parseData returns.
     */
    public void getClipboardInfo(String vContent, final ResponseListener listener){
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        nameValuePairs.add(new BasicNameValuePair("validcontent", vContent));
        nameValuePairs.add(new BasicNameValuePair("pm", "2"));
        nameValuePairs.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, nameValuePairs,GET_CLIPBOARD_INFO_URL );
        setMethod(0);
        setUrl(formatter.getFormatUrl());
        getData(getUrl(), listener);
    }

    @Override
    public ClipboardEntity parseData(String responseData) throws Exception {
        JSONObject  bean    = new JSONObject(responseData);
        // Read without a default, so a missing returncode gives 0 and counts as RETURN_CORRECT,
        // unlike getReturnCode in the base class, which gives -1.
        int             code = bean.optInt("returncode");
        if (RETURN_CORRECT == code){
            JSONObject dataJsonObject = bean.optJSONObject("result");
            if (dataJsonObject != null) {
                JSONObject resultObject = dataJsonObject.optJSONObject("entryConfig");
                if (null != resultObject){
                    LogUtil.i(ClipboardDialog.TAG, "get net ClipboardEntity success");
                    Gson gson = new Gson();
                    return gson.fromJson(resultObject.toString(), ClipboardEntity.class);
                }
            }
        }
        // Reached when the code is non-zero or when result or entryConfig is missing. Only a found
        // entryConfig logs success.
        return super.parseData(responseData);
    }
}

/*
 * Receives the result of security data collection, uploads it with the logged-in user's
 * credentials and logs the reply. collectComplete normalises the Base64 payload, stops the
 * collector and calls sendData. sendData posts asynchronously with this object as the listener, so
 * onHttpFinish handles the answer. WriteSettings is a separate helper that writes bytes to a
 * private app file.
 */
package com.quanora.iloanlib.platform.utils;

import android.content.Context;
import android.util.Base64;

import cn.pinan.safe.ICollectDataListener;

import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.iloanlib.api.Initializer;
import com.quanora.iloanlib.platform.components.login.dto.UserDTO;
import com.quanora.iloanlib.platform.httpmanager.HttpBasicMethod;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectDataListener implements ICollectDataListener, HttpSimpleListener {
    private String TAG = CollectDataListener.class.getSimpleName();
    @Override
    public void collectComplete(String data) {
        //数据收集完成后，把数据发送至指定接口。
        PALog.i(TAG,"data complete:" + data);
        // Decoding and re-encoding with Base64.DEFAULT gives Base64 text with Android's default
        // line wrapping; input that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        byte [] tmpArray = Base64.decode(data, Base64.DEFAULT);
        String parm = new String(
        Base64.encode(tmpArray, Base64.DEFAULT),Charset.forName("UTF-8"));
        //停止安全数据收集
        Initializer.getInstance().getClient().stop("kaipule_sdk");
        //发送数据到服务器
        sendData(parm);
    }

    public void sendData(String parm) {
        // 上传安全数据
        UserDTO user = LoginManager.getInstance().getLoginUser();
        // Nothing is sent when there is no payload or no logged-in user, since accountId and token
        // come from that user.
        if (parm != null && user != null) {
            HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
            String urlString = EnvHandle.getInstance().getIpDcUrl() + "/connectPa/appDataTransfer.do";
            Map<String, Object> paramData = new HashMap<String, Object>();
            paramData.put("datas", parm);
            paramData.put("os", user.getPlatform());
            paramData.put("accountId", user.getAccountId());
            paramData.put("token", user.getToken());
            httpBasicMethod.sendAsyncHttpRequest("POST", urlString, null, this, 200, paramData, null);
        }
    }

    @Override
    public void onHttpFinish(HttpResponse response) {
        HttpActionResponse actionResponse = (HttpActionResponse) response;
        if (actionResponse.getStateCode() == 0) {

            JSONObject responseJSON = (JSONObject) actionResponse.getResponseData();
            // The contains check runs on the whole JSON text, so any key or value holding "flag"
            // passes it. optString then returns "" when there is no top-level flag, and only "1"
            // logs success.
            if(responseJSON.toString().contains("flag")) {
                String flag = responseJSON.optString("flag");
                if("1".equals(flag)) {
                    PALog.i("CollectDataListener", "安全数据上传成功");
                }
            }
        }

        PALog.i("CollectDataListener", "" + actionResponse.getResponseData());
    }

    /**
     * Opens filename in the app's private storage with MODE_PRIVATE, which replaces any existing
     * content. Errors are printed and ignored, and the stream is closed in finally.
     */
    public void WriteSettings(String filename, byte[] data){
        FileOutputStream fOut = null;
        try{
            fOut = AppGlobal.getInstance().getApplicationContext()
                    .openFileOutput(filename,AppGlobal.getInstance().getApplicationContext().MODE_PRIVATE);
            fOut.write(data);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally{
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

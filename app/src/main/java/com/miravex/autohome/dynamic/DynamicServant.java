package com.miravex.autohome.dynamic;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Asks the plugin server which libraries to load at run time. The answer is
 * {"returncode":0,"result":{"list":[{"name","version","removeall","files":[{"name","url","md5"}]}]}};
 * any other return code gives an empty list.
 */
class DynamicServant extends BaseServant<ArrayList<DynamicEntity>> {
    private static final String URL = "https://support.app.service.example/plugin-manager/dynamic/plugin/dynamicload.do";

    public void requestPatch(ResponseListener<ArrayList<DynamicEntity>> responseListener) {
        getData(URL, responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> postParams = new TreeMap<String, String>();
        postParams.put("a", "2");
        postParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
        postParams.put("platform", "Android");
        postParams.put("systemver", android.os.Build.VERSION.RELEASE);
        postParams.put("deviceid", DeviceHelper.getIMEI());
        return postParams;
    }

    @Override
    public ArrayList<DynamicEntity> parseData(String jsonStr) throws Exception {
        ArrayList<DynamicEntity> list = new ArrayList<>();
        JSONObject jo = new JSONObject(jsonStr);
        JSONObject result = jo.optJSONObject("result");
        if (jo.optInt("returncode", -1) != 0 || result == null) {
            return list;
        }
        JSONArray items = result.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            DynamicEntity entity = new DynamicEntity();
            entity.name = item.optString("name");
            entity.version = item.optString("version");
            entity.removeAll = item.optBoolean("removeall");
            JSONArray files = item.optJSONArray("files");
            for (int j = 0; files != null && j < files.length(); j++) {
                JSONObject file = files.getJSONObject(j);
                DynamicEntity.FileEntity fileEntity = new DynamicEntity.FileEntity();
                fileEntity.name = file.optString("name");
                fileEntity.url = file.optString("url");
                fileEntity.md5 = file.optString("md5");
                entity.files.add(fileEntity);
            }
            list.add(entity);
        }
        return list;
    }
}

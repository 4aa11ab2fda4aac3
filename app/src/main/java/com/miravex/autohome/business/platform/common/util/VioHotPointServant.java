/*
 * Fetches the list of cars with violations, each as a car id plus the id of its latest violation,
 * either from the local HTTP cache or by a signed POST. get picks the source and stores the
 * saveCache flag in a field that parseData reads later, so get must set it before any parse runs.
 * The cached entry is the raw response text under the key VioHotPointServant. parseData writes it,
 * and the local branch of get reads it back and parses it again.
 */
package com.miravex.autohome.business.platform.common.util;

import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import android.text.TextUtils;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取违章车辆列表的实体
 */
class VioHotPointServant extends BaseServent<List<VioHotPoint>> {
    
    private boolean saveCache;

    public void get(boolean isFromLocal, boolean saveCache, ResponseListener<List<VioHotPoint>> listener) {
        this.saveCache = saveCache;
        
        // The local branch answers synchronously inside get. The listener gets the parsed cache,
        // or null when the entry is empty, has another key or fails to parse.
        if(isFromLocal) {
            String[] data = HttpCacheDb.getInstance().search("VioHotPointServant");
            // search returns the stored key in slot 0 and the content in slot 1, and both are
            // checked before parsing.
            if (!TextUtils.isEmpty(data[1]) && data[0].equals("VioHotPointServant")) {
                try {
                    listener.onReceiveData(parseData(data[1]), EDataFrom.FromCache, null);
                } catch (Exception e) {
                    listener.onReceiveData(null, EDataFrom.FromCache, null);
                }
            } else {
            	listener.onReceiveData(null, EDataFrom.FromCache, null);
            }
        } else {
            //POST
            setMethod(1);
            setRetryPolicyEnable(false);
            getData("https://platform.app.example/api/violateQuery/queryCarViolationOpen", listener, PlatformHttpQueue.getQueue());

        }
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        //版本
        paramsMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        paramsMap.put("pm", "2");
        paramsMap.put("a", "2");
        // A missing user key is sent as an empty auth value rather than being left out of the map.
        String authKey = MyApplication.getInstance().getUser_2().getKey();
        if(null == authKey) {
            authKey = "";
        }
        paramsMap.put("auth", authKey);
        //设备编号
        paramsMap.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
        //设备IMEI
        paramsMap.put("deviceid", PhoneHelper.getIMEI());
        //用户
        paramsMap.put("userid", String.valueOf(Ah2User.getUserId()));
        //时间戳
        paramsMap.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        //网络类型
        paramsMap.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
        //签名
        String sign = AHCommonSignUtil.getInstance().getPostSignature(paramsMap, PlatformAPI.getPlatformAPIKey());
        // The signature is computed over the map before _sign is put in, so _sign is not part of
        // what is signed. Because _timestamp changes on every call, the signature changes too.
        paramsMap.put("_sign", sign);
        return paramsMap;
    }

    @Override
    public List<VioHotPoint> parseData(String content) throws Exception {
    	List<VioHotPoint> list = new ArrayList<VioHotPoint>();
        JSONObject jroot = new JSONObject(content);
        // getInt and getString throw if returncode or message is absent, and the exception goes up
        // to the caller of parseData.
        int jcode = jroot.getInt("returncode");
        String jmsg = jroot.getString("message");
        // Only returncode 0 yields entries. Any other code is logged and returns an empty list
        // without touching the cache.
        if (jcode == 0) {
        	JSONArray jlist = jroot.getJSONArray("result");
        	
        	for (int i = 0; i < jlist.length(); i++) {
        		JSONObject jpoint = jlist.getJSONObject(i);
        		
        		VioHotPoint vioPoint = new VioHotPoint();
        		vioPoint.carid = jpoint.getInt("carid");
        		vioPoint.lastedviolationid = jpoint.getInt("lastedviolationid");
        		
        		list.add(vioPoint);
        	}
            // The old entry is deleted before the new one is added, so the cache holds one copy of
            // the latest successful response, stored as raw text rather than as the parsed list.
            if(saveCache) {
                HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                httpCacheDb.delete("VioHotPointServant");
                httpCacheDb.add("VioHotPointServant", content, "");
            }
        } else {
            LogUtil.e("vio car sync, return code:" + jcode + ",return msg:" + jmsg);
        }
        
        return list;
    }

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
}

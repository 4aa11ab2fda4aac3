/*
 * Fetches the PV list once through the network fetcher and keeps it in static fields, so any
 * caller can look up a display name by PV key. requestData starts the fetch. On a non-empty result
 * it stores the list, together with a key-to-name map built by convertData. getDatas and
 * getPvNameBy read these afterwards.
 */
package com.calbedor.common.ahfloat.abtest.pvlist;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.abtest.NetWorkFetcher;
import com.calbedor.common.ahfloat.entity.PvEntity;
import com.calbedor.common.ahfloat.utils.CollectionUtils;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.common.ahfloat.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PvFetcher {

    private static List<PvEntity> mDatas;
    private static Map<String, String> mCacheMaps;

    public void requestData(final Activity activity){
        // The cache is static, so once any instance has loaded a non-empty list, later calls from
        // every instance skip the network request.
        if(!CollectionUtils.isEmpty(mDatas)){

            return;
        }

        FloatManager.getInstance().getNetWorkFetcher().fetchPvList(new NetWorkFetcher.PvListCallback() {
            @Override
            public void onSuccess(List<PvEntity> list) {
                if(CollectionUtils.isEmpty(list)){
                    ToastUtils.showLong(activity,"请求PV列表, 接口数据空");
                    return ;
                }
                mDatas = list;
                mCacheMaps = convertData(mDatas);
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * Entries that are null or have an empty key are skipped, and a repeated key keeps the name of
     * the last entry with that key.
     */
    private Map<String, String> convertData(List<PvEntity> datas) {
        if(CollectionUtils.isEmpty(datas)){
            return null;
        }
        Map<String, String> maps = new HashMap<>();
        for (PvEntity entity: datas){
            if(entity != null && !TextUtils.isEmpty(entity.getPvkey())){
                maps.put(entity.getPvkey(), entity.getPvname());
            }
        }
        LogUtils.i("PvFetcher(), mCacheMaps: "+maps.size());
        return maps;
    }

    public static List<PvEntity> getDatas(){
        return mDatas;
    }

    public static String getPvNameBy(String pvkey){
        // There are two fallback texts: this one when no list has been loaded yet, and the one
        // below when the key is absent or maps to an empty name.
        if(CollectionUtils.isEmpty(mDatas) || mCacheMaps == null){
            return "没有PV名称";
        }
        String pvName = mCacheMaps.get(pvkey);
        if(TextUtils.isEmpty(pvName)){
            pvName = "未知";
        }
        return pvName;
    }
}

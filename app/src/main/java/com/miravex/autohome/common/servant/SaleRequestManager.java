package com.miravex.autohome.common.servant;

import android.content.Context;

import com.calbedor.mainlib.servant.BrandsServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * 在售品牌请求（ResponseListener 形式），交给品牌 servant；时间戳由 servant 自己从本地取。
 */
public class SaleRequestManager {

    private static SaleRequestManager mSaleRequestManager;

    public static synchronized SaleRequestManager getInstance() {
        if (mSaleRequestManager == null) {
            mSaleRequestManager = new SaleRequestManager();
        }
        return mSaleRequestManager;
    }

    public void getInSaleBrands(Context context, long lastTimeStamp, AHBaseServant.ReadCachePolicy readCachePolicy,
            boolean addCache, ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        new BrandsServant(readCachePolicy, addCache).getRequestParams(listener);
    }
}

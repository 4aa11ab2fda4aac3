/*
 * Deprecated singleton that forwards province-list requests to AreaServant, building a new one on
 * each call from the given cache policy and flag.
 */
package com.calbedor.mainlib.business.location.request;

import android.content.Context;

import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.List;

/**
 * 
 * 说明:销售地区选择的获取请求
 *
 */
@Deprecated
public class SaleRequestManager {
	
	private static SaleRequestManager mSaleRequestManager = new SaleRequestManager();
	
	public static synchronized SaleRequestManager getInstance() {
        if (mSaleRequestManager == null) {
            mSaleRequestManager = new SaleRequestManager();
        }
        return mSaleRequestManager;
    }
	
	public void getProvinceList(Context context,AHBaseServant.ReadCachePolicy readCachePolicy, boolean flag, ResponseListener<List<ProvinceEntity>> listener){
		 // flag becomes AreaServant's isAddCache; the request sends the timestamp stored in
		 // preferences.
		 new AreaServant(readCachePolicy,flag).getAreaData(listener);
	}
	

}

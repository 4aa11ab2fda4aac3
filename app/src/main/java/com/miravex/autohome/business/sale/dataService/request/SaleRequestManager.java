package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.miravex.autohome.business.sale.bean.DiscoveryBanner;
import com.miravex.autohome.business.sale.bean.GrouponListEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.miravex.autohome.business.sale.bean.SaleDetatilEntity;
import com.miravex.autohome.business.sale.bean.SaleInfoEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.location.AreaRequest;
import com.miravex.autohome.common.net.IApiDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thin facade. Each method builds a new request object and returns its parsed result directly.
 * Failures come back as ApiException.
 */
public class SaleRequestManager {
    private static SaleRequestManager mSaleRequestManager = new SaleRequestManager();

    /**
     * Returns the shared instance, which is created when the class loads.
     */
    public static synchronized SaleRequestManager getInstance() {
        if (mSaleRequestManager == null) {
            mSaleRequestManager = new SaleRequestManager();
        }
        return mSaleRequestManager;
    }

    public GrouponListEntity getActivities(Context context, int cityid, int pageIndex, int pageSize, int brandid, int seriesId, boolean bReadCahce,
            final boolean bWriteCache, IApiDataListener mListener) throws ApiException {

        ActivityRequest activityRequest = new ActivityRequest(context, cityid, pageIndex, pageSize, brandid, seriesId, mListener);
        // Cache flags pass straight through. bReadCahce lets getData answer from stored data, and
        // bWriteCache stores the new result.
        GrouponListEntity listDataResult = activityRequest.getData(bReadCahce, bWriteCache);

        return listDataResult;
    }

    /**
     * 获得品牌列表
     * 
     * @param Context
     *            context
     * @param boolean readcache 是否读缓存
     *        boolean addcache 是否写缓存
     * @return
     */
    public Map<String, List<QuickIndexBaseEntity>> getBrands(Context context, boolean readcache, boolean addcache) throws ApiException {
        Map<String, List<QuickIndexBaseEntity>> brands;
        // addcache goes to both the constructor and getData. readcache only goes to getData.
        BrandsRequest Request = new BrandsRequest(context, addcache);
        brands = Request.getData(readcache, addcache);
        return brands;
    }
    
    /**
     * 获得(特卖)品牌列表
     * 
     * @param Context
     *            context
     * @param boolean readcache 是否读缓存
     *        boolean addcache 是否写缓存
     * @long timestamp 缓存时间戳
     * @return
     */
    public Map<String, List<QuickIndexBaseEntity>> getInSaleBrands(Context context,long lastTimeStamp, boolean readcache, boolean addcache) throws ApiException {
    	Map<String, List<QuickIndexBaseEntity>> inSaleBrands;
        // lastTimeStamp is handed to the request unchanged. Keeping track of it is left to the
        // caller.
        InSaleBrandsRequest inSaleBrandsRequest = new InSaleBrandsRequest(context, lastTimeStamp, addcache);
        inSaleBrands = inSaleBrandsRequest.getData(readcache, addcache);
        return inSaleBrands;
    }

    /**
     * 获得省份列表
     * 
     * @param Context
     *            context
     * @param boolean readcache 是否读缓存
     *        boolean addcache 是否写缓存
     * @return
     */
    public List<ProvinceEntity> getProvinceList(Context context, boolean readcache, boolean addcache) throws ApiException {
        List<ProvinceEntity> provinceList;
        // Provinces come from the shared location AreaRequest, not from a sale-specific request.
        AreaRequest areaRequest = new AreaRequest(context, addcache, null);
        provinceList = areaRequest.getData(readcache, addcache);
        return provinceList;
    }

    /**
     * 获得超级特卖车型列表信息
     * 
     * @param Context
     *            context
     * @param String provinceId 省份id
     *        String cityId 城市id
     *        String orderId 排序字段
     *        String brandId 品牌id
     *        String seriesId 车系id
     *        String sepcId 车型id
     *        int levelId 级别id
     *        int priceMinId 最低价格id
     *        int priceMaxId 最高价格id
     *        boolean readcache 是否读缓存
     *        boolean addcache 是否写缓存
     * @return
     */
    public SaleInfoEntity getSaleList(Context context, String provinceId, String cityId, String orderId, String brandId, String seriesId, String sepcId,
            int levelId, int priceMinId, int priceMaxId, int pageIndex, int pageSize,double lat,double lon, boolean bReadCahce, final boolean bWriteCache, IApiDataListener mListener) throws ApiException {
        
        // Order matters here: pageIndex, pageSize, then lat, lon, as SaleRequest's constructor
        // expects. All four are numeric, so a swap compiles and sends wrong paging or coordinates
        // without any error.
        SaleRequest saleRequest = new SaleRequest(context,provinceId, cityId, orderId, brandId, seriesId, sepcId, levelId,
                priceMinId, priceMaxId, pageIndex, pageSize, lat, lon, mListener);
        SaleInfoEntity saleInfoEntity = saleRequest.getData(bReadCahce, bWriteCache);

        return saleInfoEntity;
    }

    /**
     * 获取询价经销商列表
     * @param context 上下文
     * @param cityid 城市id
     * @param specid 车型id
     * @param bReadCahce 是否使用缓存
     * @param bWriteCache 是否写入缓存
     * @return ArrayList<ChooseEntity> 经销商选择实体集合
     * @throws ApiException
     */
    public ArrayList<ChooseEntity> getInquiryDealerList(Context context, String cityid, String specid,
            boolean bReadCahce, final boolean bWriteCache, IApiDataListener mListener) throws ApiException {

        InquiryDealerListRequest inquiryDealerListRequest = new InquiryDealerListRequest(context, cityid, specid, mListener);
        // The cast needs getData to return an ArrayList at runtime. Any other List type throws
        // ClassCastException, while a null result passes through.
        ArrayList<ChooseEntity> listDataResult = (ArrayList<ChooseEntity>) inquiryDealerListRequest.getData(bReadCahce, bWriteCache);

        return listDataResult;
    }
    
    /**
     * 询价提交
     * 
     * @param String cityid
     * @param String provinceid
     * @param String dealerid
     * @param String seriesid
     * @param String specid
     * @param String username
     * @param String phone
     * @param String siteid
     * @param String eid
     * @param String lot
     * @param String lat
     * @return 
     */
    
    public AskPriceCommitEntity askPriceCommit(Context context,String cityid ,
                                String provinceid,String dealerid,String seriesid,
                                String specid,String username,String phone,String siteid,String devicetoken ,
                                String deviceid,String eid,String lot,String lat,IApiDataListener mListener)throws ApiException {   
        
        AskPriceCommitRequest Request= new AskPriceCommitRequest(context,cityid,provinceid,dealerid,seriesid,specid,username,phone,
                                    siteid,devicetoken,deviceid,eid,lot,lat,mListener);

        // Submissions are posted as form data and never go through the read or write cache flags.
        AskPriceCommitEntity askPriceCommitEntity = Request.postFormDataForApi(null);
        return askPriceCommitEntity;
    }
    
    
    /**
     * 多经销商询价
     * 
     * @param Context context
     *                String cityid 询价城市
     *                String provinceid 询价省份
     *                String dealerids 经销商ids
     *                String seriesid 车系id
     *                String specid 车型id
     *                String username 用户名称
     *                String phone 用户手机号
     *                String siteid 站点id
     *                String devicetoken 设备号
     *                String deviceid 设备id
     *                String eid 用户id
     *                String lot 经度
     *                String lat 纬度
     * @return 
     * @throws ApiException 
     */
	public AskPriceCommitEntity askDealersPriceCommit(Context context, String cityid,
			String provinceid, String dealerids, String seriesid, String specid,
			String username, String phone, String siteid,
			String devicetoken, String deviceid, String eid, String lot,
			String lat, IApiDataListener mListener) throws ApiException {
        
		// Works like askPriceCommit, but dealerids carries several dealers in one string, so one
		// call asks all of them.
		AskDealersPriceCommitRequest Request= new AskDealersPriceCommitRequest(context,cityid,provinceid,
				                                dealerids,seriesid,specid,username,phone,
                                    siteid,devicetoken,deviceid,eid,lot,lat,mListener);

        AskPriceCommitEntity askPriceCommitEntity = Request.postFormDataForApi(null);
        return askPriceCommitEntity;
	}
    
    /**
     * 超级特卖触屏版询价提交
     * 
     * @param String phone
     * @param int cityId
     * @param String brandId
     * @param String seriesId
     * @param String specId
     * @param String msgcode
     * @param String stype 服务类型
     * @param String pvid
     * @return 
     */
    public AskPriceCommitEntity saleRemitCommit(Context context, String phone, int cityId, String brandId, String seriesId, 
            String specId, String msgcode, String stype, String pvid, IApiDataListener mListener)throws ApiException {   
        
        SaleRemitCommitRequest Request= new SaleRemitCommitRequest(context, phone, cityId, brandId, 
                                                                    seriesId, specId, msgcode, stype, pvid, mListener);
        // Both cache flags are false, so a submission is never answered from the cache or stored
        // in it.
        AskPriceCommitEntity saleRemitCommitEntity = Request.getData(false, false);
        return saleRemitCommitEntity;
    }

    /**
     * 触屏版超级特卖获取验证码
     * 
     * @param String phone
     * @param String sendtype
     * @return 
     */
    public AskPriceCommitEntity saleRemitGetCode(Context context, String phone, String sendtype, IApiDataListener mListener)throws ApiException {   
        
        SaleRemitGetCodeRequest Request= new SaleRemitGetCodeRequest(context, phone, sendtype, mListener);
        // The cache is bypassed, so every call sends a new code request rather than reusing an
        // earlier reply.
        AskPriceCommitEntity askpriceGetCodeEntity = Request.getData(false, false);
        return askpriceGetCodeEntity;
    }
    
    /**
     * 触屏版超级特卖验证码校验
     * 
     * @param String phone
     * @param String msgcode
     * @param String sendtype
     * @return 
     */
    public AskPriceCommitEntity saleRemitVerifyCode(Context context, String phone, String msgcode, String sendtype, IApiDataListener mListener)throws ApiException{
        
        SaleRemitVerifyCodeRequest Request= new SaleRemitVerifyCodeRequest(context, phone, msgcode, sendtype, mListener);
        // Verification always bypasses the cache, so a stored reply can never stand in for a fresh
        // check.
        AskPriceCommitEntity askpriceVerifyCodeEntity = Request.getData(false, false);
        return askpriceVerifyCodeEntity;
    }
    
    /**
     * 获得超级特卖详情
     * @param context
     * @param specId 车型id
     * @param seriesId 车系id
     * @param articleId
     * @param dealerId 经销商id
     * @param userId 用户id
     * @return
     */
    public SaleDetatilEntity getSaleDetatil(Context context, String specId, String seriesId, String articleId
                                             ,String dealerId, String userId, IApiDataListener mListener) throws ApiException {
        
        SaleDetailsRequest Request = new SaleDetailsRequest(context, specId, seriesId, articleId, dealerId, userId);
        // Details are never read from or written to the cache.
        SaleDetatilEntity saleDetatilEntity = Request.getData(false, false);
        return saleDetatilEntity;
    }

    /**
     * 获得发现页的推荐位
     */
    public DiscoveryBanner getDiscoveryBanner(Context context, boolean readcache, boolean addcache) throws ApiException {
        DiscoveryBannerRequest request = new DiscoveryBannerRequest(context);
        return request.getData(readcache, addcache);
    }
}

/*
 * Gives the car screens one entry point for network data. Each method builds a request object for
 * one endpoint from its arguments and returns what that request's getData call parses. Any
 * ApiException from the request reaches the caller unchanged. Most methods pass false for both
 * readCache and addCache; the ones that take these two flags hand them on. Two methods do more
 * than delegate: the two-spec comparison reshapes the compare rows, and the koubei series list
 * makes a second request for the electric flag. Callers share one instance, which is created when
 * the class loads and returned by getInstance.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.SaleSearchRequest;
import com.miravex.autohome.business.article.bean.ArticleListBean;
import com.miravex.autohome.business.article.bean.BulletinLevel;
import com.miravex.autohome.business.article.dataService.request.BulletinLevelRequest;
import com.miravex.autohome.business.car.bean.KoubeiPageResultEntity;
import com.miravex.autohome.business.car.bean.SeriesKoubeiResultEntity;
import com.miravex.autohome.business.car.bean.SpecKoubeiResultEntity;
import com.miravex.autohome.business.car.bean.ArticleEntity;
import com.miravex.autohome.business.car.bean.AskPriceEntity;
import com.miravex.autohome.business.car.bean.CarPicsResultEntity;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.FilterCarResultEntity;
import com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiDetailResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecResultEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesDetailResultEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesGroupSpecEntity;
import com.miravex.autohome.business.car.bean.OwnersPricesResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecCompareEntity;
import com.miravex.autohome.business.car.bean.SpecConfigEntity;
import com.miravex.autohome.business.car.bean.SpecReviewEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailAdResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
import com.miravex.autohome.business.sale.bean.SaleDealerEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The only state is the static shared instance, so one object can serve every caller. Each call
 * builds a fresh request object and keeps nothing after it returns.
 */
public class CarRequestManager  {

    /**
     * Created when the class is initialised, so getInstance normally returns this object without
     * building one.
     */
    private static CarRequestManager mCarRequestManager = new CarRequestManager();

    /**
     * 获取操作类实例
     * 
     * @return
     */
    public static synchronized CarRequestManager getInstance() {

        // The null check builds a new instance only if the field is empty. Because the method is
        // synchronized on the class, two threads cannot both see null and create two instances.
        if (null == mCarRequestManager) {
            mCarRequestManager = new CarRequestManager();
        }
        return mCarRequestManager;
    }

    /**
     * 获取询价车型列表
     * 
     * @param context
     * @param dealerId 经销商id
     * @param seriesId 车系id
     */
    public AskPriceEntity getAskPriceSpecList(Context context, String dealerId, String seriesId, IApiDataListener mListener) throws ApiException {
        // The request gets the caller's listener and is fetched with both cache flags false, so
        // every call reads fresh data and stores nothing.
        AskPriceSpecListRequest askPriceSpecListRequest = new AskPriceSpecListRequest(context, dealerId, seriesId, mListener);
        AskPriceEntity askPriceEntity = askPriceSpecListRequest.getData(false, false);
        return askPriceEntity;
    }

    /**
     * 根据关键字搜索车系
     */
    public ListDataResult<SeriesEntity> getSeriesSearchList(Context context, String keyword, IApiDataListener mListener) throws ApiException {
        // A series search by keyword goes through SaleSearchRequest from the business package; the
        // keyword is passed on unchanged.
        SaleSearchRequest seriesSearchRequest = new SaleSearchRequest(context, keyword, mListener);
        ListDataResult<SeriesEntity> seriesSearchList = seriesSearchRequest.getData(false, false);
        return seriesSearchList;
    }

    /**
     * 获取品牌下的车系列表
     * 
     * @param context
     * @param BrandId 品牌id
     * @param isInSale 是否在销
     * @return 车系列表
     */
    public Map<String, List<QuickIndexBaseEntity>> getSeriesList(Context context, String BrandId, boolean isInSale, IApiDataListener mListener) throws ApiException {
        // The brand id and isInSale both go to the request's constructor as given, and the grouped
        // map it parses is returned as is.
        SeriesRequest seriesRequest = new SeriesRequest(context, BrandId, isInSale, mListener);
        Map<String, List<QuickIndexBaseEntity>> seriesSearchMap = seriesRequest.getData(false, false);
        return seriesSearchMap;
    }

    /**
     * 请求公告列表
     * 
     * @param context
     * @param timestamp
     * @return
     * @throws ApiException
     */
    public BulletinLevel getBulletinLevel(Context context, String timestamp) throws ApiException {
        // This request takes no listener, so the caller gets the result only through the return
        // value.
        BulletinLevelRequest request = new BulletinLevelRequest(context, timestamp);
        // The value from getData is cast to BulletinLevel before it is returned.
        BulletinLevel bulletinLevel = (BulletinLevel) request.getData(false, false);
        return bulletinLevel;
    }

    /**
     * 获取车系下车型.
     */
    public Map<String,  List<QuickIndexBaseEntity>> getInSaleSpecList(Context context, String brandId, String type, String seriesId, boolean isAllSpec,
            int canInquiryAllCity, IApiDataListener mListener)
            throws ApiException {
        // All six inputs and the listener go to InSaleSpecRequest unchanged, and the request is
        // fetched without cache.
        Map<String, List<QuickIndexBaseEntity>> saleSpecMap = new InSaleSpecRequest(context, brandId, type, seriesId, isAllSpec, canInquiryAllCity, mListener).getData(false, false);
        return saleSpecMap;
    }

    /**
     * 获取车系下车型.
     */
    public Map<String,  List<QuickIndexBaseEntity>> getInSaleSpecList(Context context, String brandId, String type, String seriesId, IApiDataListener mListener)
            throws ApiException {
        // Shorter overload that asks for every spec: isAllSpec is true and canInquiryAllCity is 0.
        return getInSaleSpecList(context, brandId, type, seriesId, true, 0, mListener);
    }

    /**
     * @param context
     * @param seriesId 车系id
     * @param type
     * @param cityId 城市id
     * @param mListener
     * @param readCache 是否读缓存
     * @param addCache 是否添加缓存
     * @return 车系及其车型
     * @throws ApiException
     */
    public SeriesEntity getSpecList(Context context, String seriesId, String type, String cityId, IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // Unlike most methods here, this one lets the caller choose both cache flags, which go to
        // getData unchanged.
        SpecRequest request = new SpecRequest(context, seriesId, type, cityId, mListener);
        return request.getData(readCache, addCache);
    }

    /**
     * 车型对比
     * 
     * @param context
     * @param ids 车型ID
     * @param mListener
     * @return
     * @throws ApiException
     */
    public Map<String, List<CompareEntity>> getSpecCompare(Context context, String ids, String cityId, IApiDataListener mListener) throws ApiException {
        // ids is a comma-separated list of spec ids, as built by the two-id overload below. The
        // city id is passed on as text.
        SpecCompareRequest specCompareRequest = new SpecCompareRequest(context, ids, cityId, mListener);
        Map<String, List<CompareEntity>> specCompareEntity = specCompareRequest.getData(false, false);
        return specCompareEntity;
    }

    /**
     * Two specs side by side: the rows of getSpecCompare, each with the left spec's value as desc
     * and the right one's as desc2; the spec names are the values of the "车型名称" row.
     */
    public SpecCompareEntity getSpecCompare(Context context, int leftSpecId, int rightSpecId, IApiDataListener mListener) throws ApiException {
        // Example: ids 101 and 202 become "101,202". The city id is taken from DataCache and
        // turned into text by concatenating it with "".
        Map<String, List<CompareEntity>> compareMap = getSpecCompare(context, leftSpecId + "," + rightSpecId,
                DataCache.getMycityid() + "", mListener);
        SpecCompareEntity specCompareEntity = new SpecCompareEntity();
        // Every row of every group is changed in place, so the map stored below already holds the
        // filled desc and desc2 values.
        for (List<CompareEntity> rows : compareMap.values()) {
            for (CompareEntity row : rows) {
                List<String> descs = row.getDescs();
                // With descs ["2.0T", "1.5T"], desc becomes "2.0T" and desc2 becomes "1.5T". A
                // single value leaves desc2 as "", and a null or empty list sets both to "".
                row.setDesc(descs != null && descs.size() > 0 ? descs.get(0) : "");
                row.setDesc2(descs != null && descs.size() > 1 ? descs.get(1) : "");
                // The row name is trimmed before the comparison. If more than one row matches, the
                // last match visited sets the two car names.
                if ("车型名称".equals(row.getName().trim())) {
                    specCompareEntity.setLeftCarName(row.getDesc());
                    specCompareEntity.setRightCarName(row.getDesc2());
                }
            }
        }
        // The map is stored as returned by the request, so group and row order are whatever that
        // map gives.
        specCompareEntity.setCompareEntityMap(compareMap);
        return specCompareEntity;
    }

    /**
     * @param context
     * @param specid (车型id)
     * @param cityId 城市id
     * @param mListener
     * @return
     * @throws ApiException
     */
    public SpecConfigEntity getCarSpecConfig(Context context, String specid, String cityId, IApiDataListener mListener) throws ApiException {
        // The spec id and city id go to SpecConfigRequest as given, and the result is fetched
        // without cache.
        SpecConfigRequest specRequest = new SpecConfigRequest(context, specid, cityId, mListener);
        SpecConfigEntity specConfigEntity = specRequest.getData(false, false);
        return specConfigEntity;
    }

    /**
     * 多维度筛选
     */
    public FilterCarResultEntity getMultiCarFilterResult(Context context, int pageIndex, int pageSize, int minPrice, int maxPrice, String level, String cityid, String gearbox,
            String struct, int order, String conf, String brandId, String fuelType, String driv, String numseats, String dsc)
            throws ApiException {
        // This method has no listener parameter, so the request gets null in its place. All the
        // other arguments keep their order.
        return new MultiFilterCarResultRequest(context, null, pageIndex, pageSize, minPrice, maxPrice, level, cityid, gearbox,
                struct, order, conf, brandId, fuelType, driv, numseats, dsc).getData(false, false);
    }

    /**
     * 二手车筛选
     */
    public FilterUsedCarResultEntity getUsedCarFilterResult(Context context, IApiDataListener mListener, int level, int provinceId, int cityId, int minPrice, int maxPrice,
            int minMileage,
            int maxMileage, int minCarAge, int maxCarAge,
            int brandId, int seriesId, int specId, int sourceType, int pageIndex, int pageSize, int order) throws ApiException {

        // Every argument except the context and the listener is a positional int, handed on in the
        // order the request's constructor declares. Swapping two of them would still compile but
        // send the wrong filter.
        return new FilterUsedCarResultRequest(context, mListener, level, provinceId, cityId, minPrice, maxPrice, minMileage,
                maxMileage, minCarAge, maxCarAge, brandId, seriesId, specId, sourceType, pageIndex, pageSize, order).getData(false, false);
    }

    /**
     * 获取二手车车系详细信息
     * 
     * @param context
     * @param mListener
     * @param carId
     * @return
     * @throws ApiException
     */
    public UsedCarDetailResultEntity getUsedCarDetailResult(Context context, IApiDataListener mListener, int carId) throws ApiException {
        // Only the car id identifies the item, and the detail is fetched without cache.
        UsedCarDetailResultRequest req = new UsedCarDetailResultRequest(context, mListener, carId);
        return req.getData(false, false);
    }

    /**
     * 获取二手车详细信息底部广告
     * 
     * @param context
     * @param mListener
     * @return
     * @throws ApiException
     */
    public UsedCarDetailAdResultEntity getUsedCarDetailAdResult(Context context, IApiDataListener mListener) throws ApiException {
        // This request takes no filter input besides the listener; the advert data is fetched
        // without cache.
        UsedCarDetailAdResultRequest req = new UsedCarDetailAdResultRequest(context, mListener);
        return req.getData(false, false);
    }

    /**
     * 二手车在售信息
     * 
     * @param context
     * @param mListener
     * @param carIds
     * @return
     * @throws ApiException
     */
    public UsedCarSeriesStateResultEntity getUsedCarSeriesStateResult(Context context, IApiDataListener mListener, String carIds) throws ApiException {
        // carIds goes to the request as one string.
        UsedCarSeriesStateResultRequest req = new UsedCarSeriesStateResultRequest(context, mListener, carIds);
        return req.getData(false, false);
    }

    /**
     * 获取二手车在售品牌列表
     * 
     * @param context
     * @param lastTimeStamp
     * @return 品牌列表
     */
    public Map<String, List<QuickIndexBaseEntity>> getUsedCarSaleBrands(Context context, long lastTimeStamp,
            boolean readCache, boolean addCache) throws ApiException {
        // addCache goes both into the request's constructor and into getData. readCache is used
        // only for getData.
        UsedCarSaleBrandsRequest inSaleBrandsRequest = new UsedCarSaleBrandsRequest(context, lastTimeStamp, addCache);
        Map<String, List<QuickIndexBaseEntity>> inSaleBrands = inSaleBrandsRequest.getData(
                readCache, addCache);
        return inSaleBrands;
    }

    /**
     * 获取二手车系列数据
     * 
     * @param context
     * @param BrandId
     * @return
     * @throws ApiException
     */
    public Map<String, List<QuickIndexBaseEntity>> getUsedCarSeriesList(Context context, String BrandId,
            IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // The caller controls both cache flags here. The brand id and listener go to the request
        // unchanged.
        UsedCarSeriesRequest seriesRequest = new UsedCarSeriesRequest(context, BrandId, mListener);
        Map<String, List<QuickIndexBaseEntity>> seriesSearchMap = seriesRequest.getData(
                readCache, addCache);
        return seriesSearchMap;
    }

    /**
     * 获取二手车在售规格列表
     * 
     * @param context
     * @param brandId
     * @param seriesId
     * @param mListener
     * @return
     * @throws ApiException
     */
    public Map<String, List<QuickIndexBaseEntity>> getUsedCarSaleSpecList(Context context, String brandId,
            String seriesId, IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // As with the used-car series list, both cache flags come from the caller and go to
        // getData unchanged.
        UsedCarSaleSpecRequest inSaleSpecRequest = new UsedCarSaleSpecRequest(context, brandId, seriesId,
                mListener);
        Map<String, List<QuickIndexBaseEntity>> saleSpecMap = inSaleSpecRequest.getData(readCache,
                addCache);
        return saleSpecMap;
    }

    public CarPicsResultEntity getCarPics(Context context, IApiDataListener mListener, int seriesid, int specid, int categoryid, int colorid, int pageindex, int pagesize, int fromtype,
            int startIndex, int neshiType)
            throws ApiException {
        // Eleven positional ints follow the listener in the constructor's own order, so their
        // order here must match it. The result is fetched without cache.
        return new CarPicsRequest(context, mListener, seriesid, specid, categoryid, colorid, pageindex, pagesize, fromtype, startIndex, neshiType).getData(false, false);
    }

    /**
     * 车型综述接口
     * 
     * @param context
     * @param specId
     * @param cityId
     * @param isRefesh
     * @param isAddCache
     * @param mListener
     * @return
     * @throws ApiException
     */

    public SpecReviewEntity getSpecInfo(Context context, String specId, String cityId, boolean isRefesh, boolean isAddCache,
            IApiDataListener mListener) throws ApiException {
        // isRefesh and isAddCache reach only the request's constructor. getData itself is always
        // called with both flags false.
        SpecInfoRequest req = new SpecInfoRequest(context, specId, cityId,isRefesh,isAddCache, mListener);
        return req.getData(false, false);
    }

    /**
     * 在销车型经销商低价列表接口
     * 
     * @param context
     * @param specId
     * @param seriesId
     * @param cityId
     * @param pageindex
     * @param pagesize
     * @return
     * @throws ApiException
     */
    public ListDataResult<SaleDealerEntity> getSeriesDealerList(Context context, int specId, int seriesId, int cityId,
            int scopeStatus, int orderType, String lon, String lat, int pageindex, int pagesize
            ) throws ApiException {
        // This request has no listener. lon and lat are passed on as the strings given, together
        // with the paging values.
        return new SeriesDealerRequest(context, specId, seriesId, cityId, scopeStatus, orderType, lon, lat, pageindex, pagesize).getData(false, false);
    }

    /**
     * 获取车型文章类型
     * 
     * @param context
     * @param seriesid 车系id
     * @param mListener
     * @return
     */
    public ArrayList<ChooseEntity> getArticleType(Context context, String seriesid, IApiDataListener mListener)
            throws ApiException {
        // The series id and listener go to ArticleTypeRequest, and the list of choices comes back
        // without cache.
        ArticleTypeRequest articleTypeRequest = new ArticleTypeRequest(context, seriesid, mListener);
        return articleTypeRequest.getData(false, false);
    }
    
    /**
     * 获取车型文章列表
     * 
     * @param context
     * @param seriesid 车系id
     * @param classid 类别ID
     * @param cityid 城市ID
     * @param lastId
     * @param pageSize 每页大小
     * @return
     */
    public ListDataResult<ArticleEntity> getArticleList(Context context, String seriesid, String classid, String cityid, String lastId, int pageSize) throws ApiException{
        // ArticleRequest takes no listener. Paging uses lastId and pageSize instead of a page
        // index.
        ArticleRequest articleRequest = new ArticleRequest(context, seriesid, classid, cityid, lastId, pageSize);
        return articleRequest.getData(false, false);
    }
    
    /**
     * 获取视频地址
     * 
     * @param context
     * @param seriesid
     * @param pageIndex
     * @param pageSize
     * @param mListener
     * @return
     * @throws ApiException
     */
    public ArticleListBean getVideoList(Context context, String seriesid, int pageIndex, int pageSize, IApiDataListener mListener) throws ApiException {
        // Video entries come back as an ArticleListBean, fetched with caching off.
        VideoRequest videoRequest = new VideoRequest(context, seriesid, pageIndex, pageSize, mListener);
        return videoRequest.getData(false, false);

    }

    /**
     * 热门车系
     * 
     * @param context
     * @param models
     * @return
     * @throws ApiException
     */
    public Map<String, List<QuickIndexBaseEntity>> getHotSeries(Context context, int models) throws ApiException {
        // models is the request's only input. HotSeriesRequest sends it as the st parameter and
        // groups the series it returns under each level name.
        return new HotSeriesRequest(context, models).getData(false, false);
    }

    /**
     * 获取车系koubei下所有车型和口碑列表
     * 
     * @param context
     * @param seriesId
     * @param mListener
     * @return
     * @throws ApiException
     */
    public KoubeiSeriesSpecResultEntity getSeriesSpecKoubeiList(Context context, int seriesId, String seriesName, int specId, String specName, int categoryId,
            int pageIndex, int pagesize, IApiDataListener mListener, boolean readCache, boolean addCache)
            throws ApiException {
        // The mListener argument is not handed on; the request is built with null, so any listener
        // callbacks go nowhere.
        KoubeiSeriesSpecRequest request = new KoubeiSeriesSpecRequest(context, seriesId, seriesName, specId,
                specName, categoryId, pageIndex, pagesize, null);
        KoubeiSeriesSpecResultEntity e = request.getData(readCache, addCache);
        // The electric flag is fetched by a second request without cache, and only for a positive
        // spec id. For 0 or a negative id, e keeps the value the first request left.
        if (specId > 0) {
            e.setElectric(new KoubeiSpecDriverModelRequest(context, specId).getData(false, false).booleanValue());
        }
        // The flag is logged on every call, including calls that made no second request.
        LogUtil.i("driverModel", "   " + e.isElectric());
        return e;
    }

    /**
     * 获取到koubei详细
     */
    public KoubeiDetailResultEntity getKoubeiDetail(Context context, int seriesId, String seriesName, int koubeiId,
            IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // As in the other koubei and owner-price methods below, the request gets null instead of
        // mListener. Only the cache flags pass through.
        KoubeiDetailRequest request = new KoubeiDetailRequest(context, seriesId, seriesName, koubeiId, null);
        return request.getData(readCache, addCache);
    }

    /**
     * 车主车价列表接口
     */
    public OwnersPricesResultEntity getOwnersPricesList(Context context, int seriesId, String seriesName, int specId, String specName,
            int cityId, int order, int haveInvoice, int pageIndex, int pagesize, IApiDataListener mListener, boolean readCache, boolean addCache)
            throws ApiException {
        // Ten filter and paging values go to OwnersPricesRequest in the constructor's order. The
        // listener slot is null.
        OwnersPricesRequest request = new OwnersPricesRequest(context, seriesId, seriesName, specId, specName,
                cityId, order, haveInvoice, pageIndex, pagesize, null);
        return request.getData(readCache, addCache);
    }

    /**
     * 车主车价详细接口
     */
    public OwnersPricesDetailResultEntity getOwnersPricesDetail(Context context, int priceId,
            IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // Only the price id identifies the detail, and the listener is replaced by null.
        OwnersPricesDetailRequest request = new OwnersPricesDetailRequest(context, priceId, null);
        return request.getData(readCache, addCache);
    }

    public ArrayList<OwnersPricesGroupSpecEntity> getOwnersPricesGroupSpec(Context context, int seriesId,
            int cityId, IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // The series and city ids go to the request with a null listener. Both cache flags come
        // from the caller.
        OwnersPricesGroupSpecRequest request = new OwnersPricesGroupSpecRequest(context, seriesId, cityId, null);
        return request.getData(readCache, addCache);
    }

    /**
     * 车系口碑：在售和停售车型的口碑评分
     */
    public SeriesKoubeiResultEntity getSeriesListForKouBei(Context context, int seriesId, IApiDataListener mListener,
            boolean readCache, boolean addCache) throws ApiException {
        // Unlike the koubei methods above, this one and the two below pass the caller's listener
        // on to the request.
        SeriesKoubeiRequest request = new SeriesKoubeiRequest(context, seriesId, mListener);
        return request.getData(readCache, addCache);
    }

    /**
     * 车型口碑列表
     */
    public SpecKoubeiResultEntity getSpecKoubeiList(Context context, int specId, int pageIndex, int pageSize,
            IApiDataListener mListener, boolean readCache, boolean addCache) throws ApiException {
        // specId and the page values go to SpecKoubeiRequest, and the caller chooses both cache
        // flags.
        SpecKoubeiRequest request = new SpecKoubeiRequest(context, specId, pageIndex, pageSize, mListener);
        return request.getData(readCache, addCache);
    }

    /**
     * 口碑最终页
     */
    public KoubeiPageResultEntity getKoubeiPage(Context context, int koubeiId, IApiDataListener mListener,
            boolean readCache, boolean addCache) throws ApiException {
        // The koubei id alone selects the page. The listener and both cache flags are passed on.
        KoubeiPageRequest request = new KoubeiPageRequest(context, koubeiId, mListener);
        return request.getData(readCache, addCache);
    }
}

package com.miravex.autohome.common.servant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.servant.InSaleSpecServant;
import com.calbedor.mainlib.servant.SeriesServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.plugin.usedcar.bean.FilterUsedCarResultEntity;
import com.calbedor.plugin.usedcar.bean.UsedCarSeriesEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailAdResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarDetailResultEntity;
import com.miravex.autohome.business.car.bean.UsedCarSeriesStateResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.net.IApiDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 车型数据请求（ResponseListener 形式）：有 servant 的请求交给 servant；二手车的请求在工作线程上
 * 走 business 的 CarRequestManager，结果在主线程交给 listener。
 */
public class CarRequestManager {

    private static CarRequestManager mCarRequestManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized CarRequestManager getInstance() {
        if (mCarRequestManager == null) {
            mCarRequestManager = new CarRequestManager();
        }
        return mCarRequestManager;
    }

    /** 一次同步请求：在工作线程上执行 */
    interface Call<T> {
        T run() throws ApiException;
    }

    private static com.miravex.autohome.business.car.dataService.request.CarRequestManager cars() {
        return com.miravex.autohome.business.car.dataService.request.CarRequestManager.getInstance();
    }

    <T> void load(final ResponseListener<T> listener, final Call<T> call) {
        listener.onStart(null);
        new Thread() {
            @Override
            public void run() {
                try {
                    final T data = call.run();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveData(data, EDataFrom.FromNet, null);
                        }
                    });
                } catch (final ApiException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AHError error = new AHError();
                            error.errorcode = e.getCode();
                            error.errorMsg = e.getMessage();
                            error.errorFrom = EErrorFrom.NET_ERROR;
                            error.errorType = EErrorType.NET_SERVER_ERROR;
                            listener.onFailure(error, null);
                        }
                    });
                }
            }
        }.start();
    }

    /** 品牌下的车系 */
    public void getSeriesList(Context context, String brandId, boolean isInSale,
            ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        new SeriesServant().getRequestParams(brandId, isInSale, listener);
    }

    /** 车系下的在售车型（全部车型） */
    public void getInSaleSpecList(Context context, String brandId, String type, String seriesId,
            ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        new InSaleSpecServant().getRequestParams(brandId, type, seriesId, true, listener);
    }

    /** 二手车在售品牌 */
    public void getUsedCarSaleBrands(final Context context, final long lastTimeStamp,
            AHBaseServant.ReadCachePolicy readCachePolicy, final boolean addCache,
            ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        final boolean readCache = readCachePolicy != AHBaseServant.ReadCachePolicy.ReadNetOnly;
        load(listener, new Call<Map<String, List<QuickIndexBaseEntity>>>() {
            @Override
            public Map<String, List<QuickIndexBaseEntity>> run() throws ApiException {
                return cars().getUsedCarSaleBrands(context, lastTimeStamp, readCache, addCache);
            }
        });
    }

    /** 二手车品牌下的车系 */
    public void getUsedCarSeriesList(final Context context, final String brandId, final boolean readCache,
            final boolean addCache, ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        load(listener, new Call<Map<String, List<QuickIndexBaseEntity>>>() {
            @Override
            public Map<String, List<QuickIndexBaseEntity>> run() throws ApiException {
                return cars().getUsedCarSeriesList(context, brandId, null, readCache, addCache);
            }
        });
    }

    /** 二手车车系下的车型 */
    public void getUsedCarSaleSpecList(final Context context, final String brandId, final String seriesId,
            final boolean readCache, final boolean addCache,
            ResponseListener<Map<String, List<QuickIndexBaseEntity>>> listener) {
        load(listener, new Call<Map<String, List<QuickIndexBaseEntity>>>() {
            @Override
            public Map<String, List<QuickIndexBaseEntity>> run() throws ApiException {
                return cars().getUsedCarSaleSpecList(context, brandId, seriesId, null, readCache, addCache);
            }
        });
    }

    /** 二手车详情 */
    public void getUsedCarDetailResult(final Context context, final int carId,
            ResponseListener<UsedCarDetailResultEntity> listener) {
        load(listener, new Call<UsedCarDetailResultEntity>() {
            @Override
            public UsedCarDetailResultEntity run() throws ApiException {
                return cars().getUsedCarDetailResult(context, null, carId);
            }
        });
    }

    /** 二手车详情底部广告 */
    public void getUsedCarDetailAdResult(final Context context, ResponseListener<UsedCarDetailAdResultEntity> listener) {
        load(listener, new Call<UsedCarDetailAdResultEntity>() {
            @Override
            public UsedCarDetailAdResultEntity run() throws ApiException {
                return cars().getUsedCarDetailAdResult(context, null);
            }
        });
    }

    /** 二手车在售状态 */
    public void getUsedCarSeriesStateResult(final Context context, final String carIds,
            ResponseListener<UsedCarSeriesStateResultEntity> listener) {
        load(listener, new Call<UsedCarSeriesStateResultEntity>() {
            @Override
            public UsedCarSeriesStateResultEntity run() throws ApiException {
                return cars().getUsedCarSeriesStateResult(context, null, carIds);
            }
        });
    }

    /** 二手车筛选（同步）：business 的结果换成插件的列表项 */
    public FilterUsedCarResultEntity getUsedCarFilterResult(Context context, IApiDataListener listener, int level,
            int provinceId, int cityId, int minPrice, int maxPrice, int minMileage, int maxMileage, int minCarAge,
            int maxCarAge, int brandId, int seriesId, int specId, int sourceType, int pageIndex, int pageSize,
            int order) throws ApiException {
        com.miravex.autohome.business.car.bean.FilterUsedCarResultEntity source = cars().getUsedCarFilterResult(context,
                listener, level, provinceId, cityId, minPrice, maxPrice, minMileage, maxMileage, minCarAge, maxCarAge,
                brandId, seriesId, specId, sourceType, pageIndex, pageSize, order);
        if (source == null) {
            return null;
        }
        FilterUsedCarResultEntity result = new FilterUsedCarResultEntity();
        result.setReturncode(source.getReturncode());
        result.setMessage(source.getMessage());
        result.setSeriesCount(source.getSeriesCount());
        List<UsedCarSeriesEntity> list = new ArrayList<UsedCarSeriesEntity>();
        if (source.getList() != null) {
            for (com.miravex.autohome.business.car.bean.UsedCarSeriesEntity item : source.getList()) {
                UsedCarSeriesEntity entity = new UsedCarSeriesEntity();
                entity.setId(item.getId());
                entity.setName(item.getName());
                entity.setPrice(item.getPrice());
                entity.setSource(item.getSource());
                entity.setDealAddr(item.getDealAddr());
                entity.setMileage(item.getMileage());
                entity.setBuyTime(item.getBuyTime());
                entity.setImgUrl(item.getImgUrl());
                list.add(entity);
            }
        }
        result.setList(list);
        return result;
    }
}

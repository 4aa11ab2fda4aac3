/*
 * Keeps one process-wide map of brand groups, each key holding a list of brands, and hands out
 * copies filtered by a state value. Callers get the single instance from getInstance and call
 * init, which starts a network request that also reads cached data and, in parallel, parses a
 * bundled JSON asset on an IO thread. The network callback overwrites the map whenever it gets
 * data, while the asset result fills the map only when it is still null, so network data wins
 * whichever path finishes first. Until either path stores data, getBrandData() returns null and
 * the filtered getter returns an empty map.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.content.Context;

import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.commontools.java.IOUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取并缓存品牌数据
 */
public class BrandDataInit
{
    private static final String BRAND_URL = "https://api.carbrands.example/baseservice/brand/list";

    private Map<String, List<BrandEntity>> originalBrandData;

    private static BrandDataInit instance;

    private BrandDataInit()
    {

    }

    /**
     * Lazily creates the single instance; the second null check inside the class lock stops two
     * threads that both saw null from creating two instances.
     */
    public static BrandDataInit getInstance()
    {
        if (instance == null)
        {
            synchronized (BrandDataInit.class)
            {
                if (instance == null)
                {
                    instance = new BrandDataInit();
                }
            }
        }
        return instance;
    }

    public void init()
    {
        // 请求接口数据
        FindCarBrandsServant findCarBrandsServant = new FindCarBrandsServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
        findCarBrandsServant.getFindCarBrandsData(BRAND_URL, new ResponseListener<Map<String, List<BrandEntity>>>()
        {
            @Override
            public void onReceiveData(Map<String, List<BrandEntity>> data, EDataFrom eDataFrom, Object tag)
            {
                LogUtil.i("BrandData", "获取接口数据 data " + data);
                // A null response keeps whatever map is already held, including asset data.
                if (data != null)
                {
                    // Uses the same instance monitor as doInit, so the asset path's null check and
                    // its write cannot interleave with this write.
                    synchronized (BrandDataInit.this)
                    {
                        originalBrandData = data;
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag)
            {
                super.onFailure(error, tag);
                LogUtil.e("BrandData", "获取接口数据失败 " + error.errorMsg);
            }
        });

        // The bundled asset is parsed on the IO executor, so init returns without waiting. Both
        // this path and the network callback assign originalBrandData, but the asset data is only
        // used while nothing else has been loaded.
        AHPlatformIOExecutor.getInstance().execute(new Runnable()
        {

            @Override
            public void run()
            {
                doInit();
            }
        });
    }

    private void doInit()
    {
        try {
            long time = System.currentTimeMillis();

            Context context = AHBaseApplication.getContext();
            // Runs on the IO thread; an exception here also skips the asset parse, because both
            // share one try block.
            AHNetConfigs.getInstance().regist(context);

            // 读取本地JSON文件
            String jsonString = IOUtils.inputStream2String(context.getAssets().open("CarBrands.json"));
            // 解析JSON数据
            Map<String, List<BrandEntity>> assetData = FindCarBrandsServant.parseBrands(jsonString);
            synchronized (this)
            {
                // If the network callback has already stored data, the parsed asset map is
                // discarded.
                if (originalBrandData == null)
                {
                    originalBrandData = assetData;
                }
            }

            LogUtil.i("BrandData", "解析json数据耗时 " + (System.currentTimeMillis() - time) + "ms");

        } catch (Exception e) {
            // Any failure, such as a missing asset or a parse error, is only logged and leaves the
            // map unchanged.
            LogUtil.e("BrandData", "读取本地json失败 " + e.getMessage());
        }
    }

    /**
     * 按照传入的 state 对 data 进行过滤
     */
    public Map<String, List<BrandEntity>> filterBrandData(Map<String, List<BrandEntity>> data, int state)
    {
        // The result is a new LinkedHashMap, so groups keep the input's iteration order and the
        // input map is not modified.
        Map<String, List<BrandEntity>> filterCarBrandData = new LinkedHashMap<>();
        if (data != null && !data.isEmpty()) {
            for (Map.Entry<String, List<BrandEntity>> entry : data.entrySet()) {
                // Each list is copied so that removals never touch the caller's list. Brands with
                // another state are dropped, but null entries stay; with state 1, [A(state 1),
                // B(state 2), null] becomes [A, null].
                List<BrandEntity> brandList = new ArrayList<>(entry.getValue());
                Iterator<BrandEntity> iterator = brandList.iterator();
                while (iterator.hasNext()) {
                    BrandEntity brand = iterator.next();
                    if (brand != null && brand.getState() != state) {
                        iterator.remove();
                    }
                }
                // Groups left empty are omitted from the result.
                if (!brandList.isEmpty()) {
                    filterCarBrandData.put(entry.getKey(), brandList);
                }
            }
        }
        return filterCarBrandData;
    }

    /**
     * 按照传入的 state 对原始数据 originalBrandData 进行过滤
     */
    public Map<String, List<BrandEntity>> getBrandData(int state)
    {
        long time = System.currentTimeMillis();

        Map<String, List<BrandEntity>> filterCarBrandData = new LinkedHashMap<>();
        // Unlike filterBrandData, every group is kept here even when its filtered list is empty.
        if (originalBrandData != null && !originalBrandData.isEmpty()) {
            for (Map.Entry<String, List<BrandEntity>> entry : originalBrandData.entrySet()) {
                List<BrandEntity> brandList = new ArrayList<>(entry.getValue());
                Iterator<BrandEntity> iterator = brandList.iterator();
                while (iterator.hasNext()) {
                    BrandEntity brand = iterator.next();
                    if (brand != null && brand.getState() != state) {
                        iterator.remove();
                    }
                }
                filterCarBrandData.put(entry.getKey(), brandList);
            }
        }

        LogUtil.i("BrandData", "过滤数据耗时 " + (System.currentTimeMillis() - time));

        return filterCarBrandData;
    }

    /**
     * 获取原始品牌数据
     */
    public Map<String, List<BrandEntity>> getBrandData()
    {
        // Returns the held map itself, not a copy.
        return originalBrandData;
    }


}

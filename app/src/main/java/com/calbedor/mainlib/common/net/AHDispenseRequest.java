package com.calbedor.mainlib.common.net;

import android.content.Context;
import android.text.TextUtils;

/**
 * 一个接口的请求：子类给出参数、缓存的键与解析；getData可先读缓存（HttpCacheDb）
 */
public abstract class AHDispenseRequest<T> extends AHBaseRequest {

    public AHDispenseRequest(Context context, IApiDataListener listener) {
        super(context, listener);
    }

    public abstract RequestParams makeParams() throws ApiException;

    public abstract String getCachekey();

    public abstract T parseData(String jsonTxt) throws ApiException;

    /**
     * @param readCache 先读缓存，有缓存时不再请求网络
     * @param addCache  请求成功后把返回的json存入缓存
     */
    public T getData(boolean readCache, boolean addCache) throws ApiException {
        String cacheKey = getCachekey();
        if (readCache && !TextUtils.isEmpty(cacheKey)) {
            String cache = HttpCacheDb.getInstance().search(cacheKey)[1];
            if (cache != null) {
                return parseData(cache);
            }
        }
        String json;
        try {
            json = get(makeParams());
        } catch (NetException e) {
            throw new ApiException(e.getCode(), e.getMessage(), e);
        }
        T result = parseResult(json);
        if (addCache && !TextUtils.isEmpty(cacheKey)) {
            HttpCacheDb.getInstance().delete(cacheKey);
            HttpCacheDb.getInstance().add(cacheKey, json, String.valueOf(System.currentTimeMillis()));
        }
        return result;
    }

    private T parseResult(String json) throws ApiException {
        if (json == null) {
            throw new ApiException(-20000, "网络请求失败, 请重试", null);
        }
        return parseData(json);
    }
}

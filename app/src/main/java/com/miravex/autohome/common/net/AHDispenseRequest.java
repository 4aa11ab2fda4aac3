package com.miravex.autohome.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.Exception.NetException;
import com.miravex.autohome.common.cache.HttpCacheManager;

/**
 * 同步请求的基类：子类给出请求参数、缓存 key 与解析，getData/postData 在调用线程里请求并解析。
 * 缓存 key 为空时不读也不写缓存。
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
     * @param addCache  请求成功后把返回的 json 存入缓存
     */
    public T getData(boolean readCache, boolean addCache) throws ApiException {
        String cacheKey = getCachekey();
        if (readCache && !TextUtils.isEmpty(cacheKey)) {
            String cache = HttpCacheManager.getInstance().readCache(cacheKey);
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
            HttpCacheManager.getInstance().addCache(cacheKey, json, String.valueOf(System.currentTimeMillis()), 0);
        }
        return result;
    }

    public T postData() throws ApiException {
        try {
            return parseResult(post(makeParams()));
        } catch (NetException e) {
            throw new ApiException(e.getCode(), e.getMessage(), e);
        }
    }

    /**
     * 表单上传（带文件），进度回调给 listener
     */
    public T postFormDataForApi(IApiDataListener listener) throws ApiException {
        try {
            return parseResult(postFormData(makeParams(), listener));
        } catch (NetException e) {
            throw new ApiException(e.getCode(), e.getMessage(), e);
        }
    }

    private T parseResult(String json) throws ApiException {
        if (json == null) {
            throw new ApiException(-20000, "网络请求失败, 请重试");
        }
        return parseData(json);
    }
}

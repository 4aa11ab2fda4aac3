/*
 * Extends BaseServant with an integer request key, an ordered parameter map and a one-shot result
 * listener. requestData passes the base getData an internal ResponseListener held in a field. That
 * listener forwards each result or failure, together with the key, to the registered
 * NetResponseListener, and by default clears it afterwards. The key is computed lazily from the
 * URL, or from the URL plus parameters, so the mode and parameters need to be set before the first
 * getMojorKey call.
 */
package com.calbedor.main.article.inteface.iterface;

import android.net.Uri;

import com.calbedor.main.article.util.MD5UtilsAH;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 封装一些业务相关数据，ValueMap,RequestCode等
 *
 */
public abstract class AbsBaseServantAH<T> extends BaseServant<T> {

    private boolean isClearListener = true; // 是否在回调之后，置空Listener
    private int mMojorKey = -1; //当前请求对象的唯一标示
    /**
     * Defaults to URL-only keys. Pass MOJOR_PARAM to setInitMojorKeyMode to include the
     * parameters.
     */
    private int mMojorMode = MOJOR_URL; // 默认以URL作为请求对象标示
    public static final int MOJOR_PARAM = 0x10; //param作为标示

    private Map<String, String> mParamMap; //参数Map单独抽离出来

    public static final int MOJOR_URL = 0x01; //url作为标示

    public AbsBaseServantAH() {

        super();
    }

    public boolean isClearListener() {

        return isClearListener;
    }

    public void setClearListener(boolean isClearListener) {

        this.isClearListener = isClearListener;
    }

    /**
     * 增加请求参数，如果需要调用者对具体参数进行标示，需要调用setInitMojorKeyMode
     *
     * @param key
     * @param value
     */
    public void addRequestParam(String key, String value) {

        // The map is created on the first add, so getParamsList and getParamsValueByKey return
        // null until then.
        if (mParamMap == null) {
            mParamMap = new LinkedHashMap<String, String>();
        }

        mParamMap.put(key, value);
    }

    public Map<String, String> getParamsList() {

        return mParamMap;
    }

    public String getParamsValueByKey(String Key) {

        return mParamMap != null ? mParamMap.get(Key) : null;
    }

    public int getMojorKey() {

        // -1 marks the key as not yet computed. After the first call the key is cached, so later
        // changes to the mode or the parameters do not change it.
        if (mMojorKey == -1) {
            mMojorKey = initMojorKey();
        }
        return mMojorKey;
    }

    // 设置mojorkey的生成方式
    public void setInitMojorKeyMode(int mode) {

        mMojorMode = mode;
    }

    public int initMojorKey() {

        // 如果以URL作为标示则单纯的URL即可，不需要考虑请求参数
        String target = "";

        if (mMojorMode == MOJOR_URL) {

            target = getUrl();

        } else if (mMojorMode == MOJOR_PARAM) {

            // URL拼接请求参数后作为标示
            Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
            // The map is a LinkedHashMap, so parameters are appended in insertion order. Adding
            // a=1 then b=2 gives ?a=1&b=2, while the reverse order gives a different string and so
            // a different key.
            Map<String, String> map = getParamsList();
            if (map != null) {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    builder.appendQueryParameter(key, value);
                }
            }
            target = builder.toString();

        }

        // String.hashCode folds the MD5 text into a 32-bit int.
        return MD5UtilsAH.md5(target).hashCode();
    }

    private NetResponseListener<T> mNetResponseListener;

    private ResponseListener<T> mResponseListener = new ResponseListener<T>() {
        @Override
        public void onReceiveData(T response, EDataFrom from, Object userData) {
            if (mNetResponseListener != null) {
                mNetResponseListener.onResponse(getMojorKey(), response, from, userData);
                // With isClearListener true, which is the default, only the first response or
                // failure reaches the listener. Set it to false to keep receiving later callbacks.
                if (isClearListener) {
                    mNetResponseListener = null;
                }
            }
        }

        @Override
        public void onFailure(AHError error, Object userData) {
            if (mNetResponseListener != null) {
                mNetResponseListener.onFailed(getMojorKey(), error, userData);
                if (isClearListener) {
                    mNetResponseListener = null;
                }
            }
        }
    };

    /**
     * 需要使用强引用来保存上面的mResponseListener
     *
     * @param param
     */
    public void requestData(String param) {

        // Set the NetResponseListener before this call. Any result that arrives while none is set
        // is dropped.
        getData(param, mResponseListener);
    }

    public interface NetResponseListener<T> {

        public void onResponse(int mojorkey, T response, EDataFrom from, Object userData);

        public void onFailed(int mojorkey, AHError response, Object userData);
    }

    /**
     * Takes the raw interface type, so passing a listener for a different T only causes an
     * unchecked warning, not a compile error.
     */
    public void setNetResponseListener(NetResponseListener listener) {

        mNetResponseListener = listener;
    }

    /**
     * True before any listener is set, and true again once a one-shot delivery has cleared it.
     */
    public boolean isNetListenerRelease() {

        return mNetResponseListener == null;
    }

}

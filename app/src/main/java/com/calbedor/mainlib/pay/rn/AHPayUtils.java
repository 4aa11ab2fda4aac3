/*
 * Bridges payment outcomes for the React Native side. One static listener is set by AHPayManager
 * before a WeChat payment, and payWeChatSuccess or payWeChatFailure deliver to it once and then
 * clear it. readableMap2HashMap turns a React Native ReadableMap into a map of String values.
 */
package com.calbedor.mainlib.pay.rn;

import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.HashMap;

public class AHPayUtils {


    /**
     * Shared by all callers; null means no WeChat payment is waiting for a result.
     */
    static AHBasePayManager.PayResultListener mListener;

    private static final String TAG = "AHPay2018";

    public static void setRNListener(AHBasePayManager.PayResultListener listener){
        LogUtil.i(TAG, "setRNListener "+ listener);
        mListener = listener;
    }

    /**
     * Returns true only when a listener was waiting and received the result; a second call returns
     * false.
     */
    public static boolean payWeChatSuccess(String resultState){
        if(mListener != null){
            LogUtil.i(TAG, "payWeChatSuccess "+ resultState);
            mListener.success(resultState);
            mListener = null;
            return true;
        }

        return false;
    }

    public static void payWeChatFailure(String code, String msg){
        if(mListener != null){
            LogUtil.i(TAG,"payWeChatFailure "+ code + " " + msg);
            mListener.failure(code, msg);
            mListener = null;
        }
    }


    /**
     * A null map returns null rather than an empty map.
     */
    public static HashMap<String, String> readableMap2HashMap(ReadableMap readableMap) {
        HashMap<String, String> hashMap = null;
        if (readableMap != null) {
            hashMap = new HashMap<>();
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = readableMap.getType(key);
                String value = null;
                switch (type) {
                    // A JS null keeps the key, with a null value.
                    case Null:
                        hashMap.put(key, null);
                        break;
                    case Boolean:
                        boolean boolValue = readableMap.getBoolean(key);
                        value = Boolean.toString(boolValue);
                        hashMap.put(key, value);
                        break;
                    case Number:
                        double doubleValue = readableMap.getDouble(key);
                        // Numbers are always read as double, so 3 becomes "3.0".
                        value = Double.toString(doubleValue);
                        hashMap.put(key, value);
                        break;
                    case String:
                        value = readableMap.getString(key);
                        hashMap.put(key, value);
                        break;
                    case Map:
                        // Nested maps and arrays are stored as their toString text, not as JSON
                        // built here.
                        value = readableMap.getMap(key).toString();
                        hashMap.put(key, value);
                        break;
                    case Array:
                        value = readableMap.getArray(key).toString();
                        hashMap.put(key, value);
                        break;
                    default:
                        LogUtil.e(TAG, "Could not convert object with key: " + key);

                }
            }

        }
        return hashMap;
    }
}

/*
 * Keeps each carrier channel's appid/appkey pair in memory and mirrors it to OneKeyLoginSpHelper
 * as Gson JSON. The constructor reloads channels 1 to 3 from storage once. initWithData() adds
 * every entry that has both values, overwriting the memory entry and the stored one. getKeyInfo()
 * returns the pair for a channel, or null when none is known.
 */
package com.calbedor.onekeylogin;

import android.text.TextUtils;
import android.util.Pair;

import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.util.CollectionUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginKeyManager {


    /**
     * Raw Pair values; getKeyInfo() hands them out as Pair<String, String> through an unchecked
     * conversion.
     */
    private HashMap<Integer, Pair> keyMap = new HashMap<>();


    /**
     * Storage key is this plus the channel code, e.g. "KEY_ONEKEYLOGIN_2".
     */
    private String KEY_ONEKEYLOGIN = "KEY_ONEKEYLOGIN_";


    private LoginKeyManager() {
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // All three loads share one try, so an exception such as malformed stored JSON stops the
        // channels after it from loading.
        try {
            Gson gson = new Gson();
            // 1, 2 and 3 are the CMCC, CUCC and CTCC channel numbers; only these are reloaded, so
            // stored entries for other codes never come back after a restart.
            String jsonCmcc = OneKeyLoginSpHelper.getString(KEY_ONEKEYLOGIN + 1, "");
            if (!TextUtils.isEmpty(jsonCmcc)) {
                LoginKeyBean loginKeyCmcc = gson.fromJson(jsonCmcc, LoginKeyBean.class);
                keyMap.put(1, new Pair<>(loginKeyCmcc.getAppid(), loginKeyCmcc.getAppkey()));
            }

            String jsonCucc = OneKeyLoginSpHelper.getString(KEY_ONEKEYLOGIN + 2, "");
            if (!TextUtils.isEmpty(jsonCucc)) {
                LoginKeyBean loginKeyCucc = gson.fromJson(jsonCucc, LoginKeyBean.class);
                keyMap.put(2, new Pair<>(loginKeyCucc.getAppid(), loginKeyCucc.getAppkey()));
            }

            String jsonCtcc = OneKeyLoginSpHelper.getString(KEY_ONEKEYLOGIN + 3, "");
            if (!TextUtils.isEmpty(jsonCtcc)) {
                LoginKeyBean loginKeyCtcc = gson.fromJson(jsonCtcc, LoginKeyBean.class);
                keyMap.put(3, new Pair<>(loginKeyCtcc.getAppid(), loginKeyCtcc.getAppkey()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存appid和appkey都不为空的渠道key信息
     */
    public void initWithData(ArrayList<LoginKeyBean> list) {
        // A null or empty list changes nothing, and channels absent from the list keep their
        // earlier pairs.
        if (!CollectionUtils.isEmpty(list)) {
            Gson gson = new Gson();
            for (int i = 0; i < list.size(); i++) {
                LoginKeyBean bean = list.get(i);
                if (bean == null || TextUtils.isEmpty(bean.getAppid()) || TextUtils.isEmpty(bean.getAppkey())) {
                    continue;
                }
                // If two entries share a channelcode, the later one wins both in memory and in
                // storage.
                keyMap.put(bean.getChannelcode(), new Pair<>(bean.getAppid(), bean.getAppkey()));
                String str = gson.toJson(bean);
                OneKeyLoginSpHelper.commitString(KEY_ONEKEYLOGIN + bean.getChannelcode(), str);
            }
        }
    }

    /**
     * 获取单例实例对象
     */
    public static LoginKeyManager getInstance() {
        return LoginKeyManagerSingletonHolder.INSTANCE;
    }

    /**
     * 获取key
     * @param channelType 渠道类型
     */
    public Pair<String, String> getKeyInfo(int channelType) {
        return keyMap.get(channelType);
    }

    public static class LoginKeyManagerSingletonHolder {
        public static LoginKeyManager INSTANCE = new LoginKeyManager();
    }

}

/*
 * Keeps each carrier's access code, its creation time and its lifetime in three static maps keyed
 * by channel number. Each value is mirrored into preferences through OneKeyLoginSpHelper. The
 * constructor, run once through the holder, loads all three carriers' values back from
 * preferences. saveAccessCode stamps a creation time in seconds, saveCodeExpiresTime records a
 * lifetime in seconds, and isValidCode compares the current time with their sum. A separate
 * gateway token for channel 3 is kept only in preferences.
 */
package com.calbedor.onekeylogin.manager;

import com.calbedor.onekeylogin.contract.IOperatorContent;

import java.util.HashMap;

/**
 * 管理运营商一键登录accesscode 预生成code 统一调度管理接口
 */

class CodeManager {

    /**
     * 缓存前缀
     */
    private static final String codePrefix = "auto_onekeylogin_code_";
    /**
     * The gateway token lives under this prefix plus channel 3, i.e. "auto_onekeylogin_ctgw_3".
     */
    private static final String ctgwPrefix = "auto_onekeylogin_ctgw_";

    /**
     * Codes are stored in preferences under codePrefix plus the channel number, e.g. channel 1
     * uses "auto_onekeylogin_code_1".
     */
    private static HashMap<Integer, String> codeMap = new HashMap<>();
    /**
     * Creation times in whole seconds since the epoch, present only for channels with a stored
     * time.
     */
    private static HashMap<Integer, Long> codeCreateTimeMap = new HashMap<>();
    /**
     * Lifetimes in seconds, added to the creation time by isValidCode.
     */
    private static HashMap<Integer, Long> codeLifeTime = new HashMap<>();


    public static CodeManager getInstance() {
        return CodeManager.CodeManagerSingletonHolder.INSTANCE;
    }

    private CodeManager() {
        // Loading runs in the constructor, so the first getInstance reads preferences;
        // AHOperatorLogin.init must already have set the context for OneKeyLoginSpHelper.
        init();
    }

    /**
     * 初始化对应渠道code
     */
    private void init() {

        // A missing stored code loads as an empty string, so all three channels have a codeMap
        // entry right after loading.
        codeMap.put(IOperatorContent.CHANNELTYPE_CMCC, OneKeyLoginSpHelper.getString(codePrefix + IOperatorContent.CHANNELTYPE_CMCC, ""));
        codeMap.put(IOperatorContent.CHANNELTYPE_CUCC, OneKeyLoginSpHelper.getString(codePrefix + IOperatorContent.CHANNELTYPE_CUCC, ""));
        codeMap.put(IOperatorContent.CHANNELTYPE_CTCC, OneKeyLoginSpHelper.getString(codePrefix + IOperatorContent.CHANNELTYPE_CTCC, ""));

        long cmccCreateTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getCreateTimeKey(IOperatorContent.CHANNELTYPE_CMCC), -1);
        // -1 marks "nothing stored", and such channels are left out of the map, which keeps
        // isValidCode false for them.
        if (cmccCreateTime != -1) {
            codeCreateTimeMap.put(IOperatorContent.CHANNELTYPE_CMCC, cmccCreateTime);
        }
        long cuccCreateTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getCreateTimeKey(IOperatorContent.CHANNELTYPE_CUCC), -1);
        if (cuccCreateTime != -1) {
            codeCreateTimeMap.put(IOperatorContent.CHANNELTYPE_CUCC, cuccCreateTime);
        }
        long ctccCreateTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getCreateTimeKey(IOperatorContent.CHANNELTYPE_CTCC), -1);
        if (ctccCreateTime != -1) {
            codeCreateTimeMap.put(IOperatorContent.CHANNELTYPE_CTCC, ctccCreateTime);
        }

        // A channel cleared earlier loads 0 for both time and lifetime, so isValidCode tests now <
        // 0 + 0 and returns false.
        long cmccLifeTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getLifeTimeKey(IOperatorContent.CHANNELTYPE_CMCC), -1);
        if (cmccLifeTime != -1) {
            codeLifeTime.put(IOperatorContent.CHANNELTYPE_CMCC, cmccLifeTime);
        }
        long cuccLifeTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getLifeTimeKey(IOperatorContent.CHANNELTYPE_CUCC), -1);
        if (cuccLifeTime != -1) {
            codeLifeTime.put(IOperatorContent.CHANNELTYPE_CUCC, cuccLifeTime);
        }
        long ctccLifeTime = OneKeyLoginSpHelper.getLong(OneKeyLoginSpHelper.getLifeTimeKey(IOperatorContent.CHANNELTYPE_CTCC), -1);
        if (ctccLifeTime != -1) {
            codeLifeTime.put(IOperatorContent.CHANNELTYPE_CTCC, ctccLifeTime);
        }
    }


    public void saveAccessCode(int channel, String accessCode) {
        codeMap.put(channel, accessCode);
        // The creation time is taken at save time in whole seconds, e.g. 12345678 ms becomes 12345
        // s.
        saveCodeCreateTime(channel, System.currentTimeMillis() / 1000);
        // commit writes synchronously, so the code is on disk when this method returns.
        OneKeyLoginSpHelper.commitString(codePrefix + channel, accessCode);
    }

    public void saveGWAuth(String gwAuthToken){
        // A single key holds the token, so each save overwrites the previous one.
        OneKeyLoginSpHelper.commitString(ctgwPrefix + IOperatorContent.CHANNELTYPE_CTCC, gwAuthToken);
    }

    public String getGWAuth(){
        return OneKeyLoginSpHelper.getString(ctgwPrefix + IOperatorContent.CHANNELTYPE_CTCC,"");
    }

    /**
     * 缓存每个code创建时间
     */
    private void saveCodeCreateTime(int channel, long createTime) {
        codeCreateTimeMap.put(channel, createTime);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getCreateTimeKey(channel), createTime);
    }


    /**
     * 获取code有效期
     */
    private long getCodeExpiresTime(int channel) {
        // Returns 0 when no lifetime is known for the channel.
        if(codeLifeTime.containsKey(channel)){
            return codeLifeTime.get(channel);
        }
        return 0;
    }

    public void saveCodeExpiresTime(int channel, long codeExpiresTime) {

        // The value must be in seconds, because isValidCode adds it to a creation time in seconds.
        codeLifeTime.put(channel, codeExpiresTime);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getLifeTimeKey(channel), codeExpiresTime);
    }

    /**
     * 是否在有效期内
     */
    public boolean isValidCode(int channel) {
        // Both maps must hold the channel. For example, a code created at 1000 s with lifetime 300
        // is valid while now < 1300 and invalid from 1300 on.
        return codeCreateTimeMap.containsKey(channel) && codeLifeTime.containsKey(channel) && System.currentTimeMillis() / 1000 < codeCreateTimeMap.get(channel) + codeLifeTime.get(channel);
    }

    /**
     * 获取对应运营商accesscode
     */
    public String getAccessCode(int channel) {
        // Returns null for a cleared or unknown channel, and an empty string for a channel that
        // had no stored code when loaded.
        return codeMap.get(channel);
    }

    /**
     * 清除对应运营商accesscode和createtime
     */
    public void cleanCode(int channel) {
        // Clearing removes the code only from memory; its stored string stays in preferences and
        // is loaded into codeMap again on the next start. The two time keys are overwritten with
        // 0, so the code still fails isValidCode.
        if (codeMap.containsKey(channel)) {
            codeMap.remove(channel);
        }
        if (codeCreateTimeMap.containsKey(channel)) {
            codeCreateTimeMap.remove(channel);
        }
        if (codeLifeTime.containsKey(channel)) {
            codeLifeTime.remove(channel);
        }

        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getCreateTimeKey(channel), 0L);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getLifeTimeKey(channel), 0L);
    }


    /**
     * INSTANCE is built, and preferences are loaded, the first time this holder is touched through
     * getInstance.
     */
    public static class CodeManagerSingletonHolder {
        public static CodeManager INSTANCE = new CodeManager();
    }
}

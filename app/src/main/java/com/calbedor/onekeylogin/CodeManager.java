/*
 * Caches each carrier's access code, its creation time in seconds and its lifetime in three static
 * maps, and mirrors them into OneKeyLoginSpHelper storage. The singleton's constructor reloads the
 * maps from storage once, when the holder class initializes. saveAccessCode() stamps the creation
 * time, and saveCodeExpiresTime() records the lifetime. isValidCode() needs both values and
 * compares their sum with the current time. cleanCode() empties the maps and zeroes the stored
 * times.
 */
package com.calbedor.onekeylogin;

import java.util.HashMap;

class CodeManager {


    /**
     * Static maps shared by the whole process but filled only by the singleton's constructor.
     */
    private static HashMap<Integer, String> codeMap = new HashMap<>();
    private static HashMap<Integer, Long> codeCreateTimeMap = new HashMap<>();
    private static HashMap<Integer, Long> codeLifeTime = new HashMap<>();
    /**
     * Storage key is prefix plus channel number, e.g. "auto_onekeylogin_code_1" for channel 1.
     */
    private final static String codePrefix = "auto_onekeylogin_code_";
    private final static String ctgwPrefix = "auto_onekeylogin_ctgw_";


    private CodeManager() {
        init();
    }

    /**
     * 获取单例实例对象
     */
    public static CodeManager getInstance() {
        return CodeManagerSingletonHolder.INSTANCE;
    }

    public static class CodeManagerSingletonHolder {
        public static CodeManager INSTANCE = new CodeManager();
    }

   /**
    * Each of the three carriers always gets a code entry, "" when nothing is stored, while times
    * and lifetimes are added only when storage holds something other than -1.
    */
   private void init() {
        codeMap.put(OneKeyLoginConstants.CHANNELTYPE_CMCC, OneKeyLoginSpHelper.getString(codePrefix + OneKeyLoginConstants.CHANNELTYPE_CMCC, ""));
        codeMap.put(OneKeyLoginConstants.CHANNELTYPE_CUCC, OneKeyLoginSpHelper.getString(codePrefix + OneKeyLoginConstants.CHANNELTYPE_CUCC, ""));
        codeMap.put(OneKeyLoginConstants.CHANNELTYPE_CTCC, OneKeyLoginSpHelper.getString(codePrefix + OneKeyLoginConstants.CHANNELTYPE_CTCC, ""));

        long cmccBuildTime = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CMCC_CREATETIME, -1);
        if (cmccBuildTime != -1) {
            codeCreateTimeMap.put(OneKeyLoginConstants.CHANNELTYPE_CMCC, cmccBuildTime);
        }
        long cuccBuildTime = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CUCC_CREATETIME, -1);
        if (cuccBuildTime != -1) {
            codeCreateTimeMap.put(OneKeyLoginConstants.CHANNELTYPE_CUCC, cuccBuildTime);
        }
        long ctccBuildTime = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CTCC_CREATETIME, -1);
        if (ctccBuildTime != -1) {
            codeCreateTimeMap.put(OneKeyLoginConstants.CHANNELTYPE_CTCC, ctccBuildTime);
        }

        long cmccLft = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CMCC_LIFETIME, -1);
        if (cmccLft != -1) {
            codeLifeTime.put(OneKeyLoginConstants.CHANNELTYPE_CMCC, cmccLft);
        }

        long cuccLft = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CUCC_LIFETIME, -1);
        if (cuccLft != -1) {
            codeLifeTime.put(OneKeyLoginConstants.CHANNELTYPE_CUCC, cuccLft);
        }

        long ctccLft = OneKeyLoginSpHelper.getLong(OneKeyLoginConstants.CHANNELTYPE_CTCC_LIFETIME, -1);
        if (ctccLft != -1) {
            codeLifeTime.put(OneKeyLoginConstants.CHANNELTYPE_CTCC, ctccLft);
        }
    }

    public void saveAccessCode(int channelType, String code) {
        codeMap.put(channelType, code);
        // Creation time is stored in seconds, the same unit isValidCode() uses for the current
        // time.
        saveCodeCreateTime(channelType, System.currentTimeMillis() / 1000);
        OneKeyLoginSpHelper.commitString(codePrefix + channelType, code);
    }

    public void saveGWAuth(String gwauth) {
        // The gateway auth is saved only under the channel-3 key and is never cached; each
        // getGWAuth() reads storage and yields "" when unset.
        OneKeyLoginSpHelper.commitString(ctgwPrefix + OneKeyLoginConstants.CHANNELTYPE_CTCC, gwauth);
    }

    public String getGWAuth() {
        return OneKeyLoginSpHelper.getString(ctgwPrefix + OneKeyLoginConstants.CHANNELTYPE_CTCC, "");
    }

    /**
     * 保存内存中运营商code的生成时间
     *
     * @param channelType 渠道类型
     * @param createTime 生成时间（秒）
     */
    private void saveCodeCreateTime(int channelType, long createTime) {
        codeCreateTimeMap.put(channelType, createTime);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getCreateTimeKey(channelType), createTime);
    }

    /**
     * 获取内存中运营商code的生命周期
     *
     * @param channelType 渠道类型
     */
    private long getCodeExpiresTime(int channelType) {
        // Returns 0 when no lifetime is recorded for the channel.
        if (codeLifeTime.containsKey(channelType)) {
            return codeLifeTime.get(channelType);
        }
        return 0;
    }

    /**
     * 保存内存中运营商code的生命周期
     *
     * @param channelType 渠道类型
     * @param lifeTime 过期时间
     */
    public void saveCodeExpiresTime(int channelType, long lifeTime) {
        // isValidCode() adds this to a creation time in seconds, so the lifetime must also be in
        // seconds.
        codeLifeTime.put(channelType, lifeTime);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getLifeTimeKey(channelType), lifeTime);
    }

    /**
     * 判断运营商Code是否是有效的
     *
     * @param channelType 渠道类型
     * @return true 是有效的 false 过期了
     */
    public boolean isValidCode(int channelType) {
        // A channel with no recorded creation time or no lifetime counts as invalid.
        if (!codeCreateTimeMap.containsKey(channelType) || !codeLifeTime.containsKey(channelType)) {
            return false;
        }

        long current = System.currentTimeMillis() / 1000;
        // Example: created at 1000 with lifetime 600 gives 1600; the code is valid at 1599 and
        // invalid from 1600 on.
        long invalidTime = codeCreateTimeMap.get(channelType) + codeLifeTime.get(channelType);
        if (current >= invalidTime) {
            return false;
        }

        return true;
    }

    /**
     * 获取动态码
     *
     * @param channelType 渠道类型
     */
    public String getAccessCode(int channelType) {
        // Null for a channel that cleanCode() removed or that was never loaded; "" for a loaded
        // channel with nothing stored.
        return codeMap.get(channelType);
    }

    /**
     * 清除动态码
     */
    public void cleanCode(int channelType) {
        if (codeMap.containsKey(channelType)) {
            codeMap.remove(channelType);
        }

        if (codeCreateTimeMap.containsKey(channelType)) {
            codeCreateTimeMap.remove(channelType);
        }

        if (codeLifeTime.containsKey(channelType)) {
            codeLifeTime.remove(channelType);
        }
        // Stored times become 0, not -1, so a later reload keeps them; 0 + 0 puts expiry at the
        // epoch and isValidCode() returns false. The stored code string itself is not cleared.
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getCreateTimeKey(channelType), 0);
        OneKeyLoginSpHelper.commitLong(OneKeyLoginSpHelper.getLifeTimeKey(channelType), 0);
    }

}

/*
 * Holds one server-sent entry that marks a plugin version as enabled or disabled, with a tip text.
 * An entry is identified by plugin key and version: equals and hashCode use only those two fields,
 * so entries that differ only in enable state or tips compare equal. isEnable turns the int state
 * into a boolean by comparing it with PLUGIN_ENABLED.
 */
package com.calbedor.framework.runtime.shield;

/**
 * 插件禁用数据信息（服务端下发）
 */
public class BlockPluginInfo {

    /**
     * isEnable compares only with PLUGIN_ENABLED, so any value other than 0 counts as disabled,
     * not just -1.
     */
    public final static int PLUGIN_DISABLED = -1;//表示插件被禁用
    public final static int PLUGIN_ENABLED = 0;//表示插件没有被禁用

    /**
     * 插件开启状态
     */
    private int enable;

    /**
     * 插件唯一标识
     */
    private String pluginKey;

    /**
     * 被禁用插件版本
     */
    private int ver;

    /**
     * 被禁用插件提示语
     */
    private String tips;

    public BlockPluginInfo() {
    }

    public BlockPluginInfo(String pluginKey, int ver) {
        this.pluginKey = pluginKey;
        this.ver = ver;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getTips() {
        return tips;
    }

    public boolean isEnable() {
        // A new instance has enable 0, so it counts as enabled until setEnable stores another
        // value.
        return enable == PLUGIN_ENABLED;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }


    public int getEnable() {
        return enable;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockPluginInfo that = (BlockPluginInfo) o;
        return ver == that.ver && pluginKey.equals(that.pluginKey);
    }

    @Override
    public int hashCode() {
        int result = pluginKey.hashCode();
        // Mixes the key hash with the version using the usual multiplier 31; it matches equals by
        // using the same two fields.
        result = 31 * result + ver;
        return result;
    }

    @Override
    public String toString() {
        return "BlockPluginInfo{" +
                "enable=" + enable +
                ", pluginKey='" + pluginKey + '\'' +
                ", ver=" + ver +
                ", tips='" + tips + '\'' +
                '}';
    }
}

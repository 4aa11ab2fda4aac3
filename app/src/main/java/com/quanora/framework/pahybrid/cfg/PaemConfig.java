/*
 * A node in a tree of configuration entries read from XML, each linked to its enclosing group. A
 * leaf's value is its own value string, optionally prefixed by the value of the entry that host
 * names, which is looked up from the root group. A leaf takes its parent group's env. An entry
 * matches a name lookup only if it has no env, or if the env of its ancestor directly under the
 * root starts with the entry's env. PaemConfigGroup extends this class and overrides the key,
 * value and env.
 */
package com.quanora.framework.pahybrid.cfg;

import android.text.TextUtils;

import com.quanora.framework.pahybrid.cfg.exception.ConfigNotFoundException;

/**
 * 配置对象
 */
public class PaemConfig {
    private String configTag;
    private String configHost;
    private String configValue;
    /**
     * Set at construction to the enclosing group, or null for a node with no group around it.
     */
    public PaemConfigGroup parent;
    /**
     * Lazily filled cache of the tree's root group.
     */
    public PaemConfigGroup rootConfig;

    PaemConfig(String configTag, String configHost, String configValue, PaemConfigGroup parent) {
        super();
        this.configTag = configTag;
        this.configHost = configHost;
        this.configValue = configValue;
        this.parent = parent;
    }

    protected String getConfigTag() {
        return this.configTag;
    }

    boolean isPaemConfigGroup() {
        return this instanceof PaemConfigGroup;
    }

    protected PaemConfigGroup getParent() {
        return this.parent;
    }

    boolean hasParent() {
        return this.parent != null;
    }

    /**
     * Caches the root after the first successful lookup. If the lookup fails the exception is
     * printed and null is returned, and the next call tries again.
     */
    PaemConfigGroup getRootConfig() {

        if(rootConfig == null){
            try {
                rootConfig = findRootConfig();
            } catch (ConfigNotFoundException e) {
                e.printStackTrace();
            }
        }

        return this.rootConfig;
    }

    /**
     * Recurses up through the parents. The parentless node at the top must itself be a group, or
     * ConfigNotFoundException is thrown.
     */
    private PaemConfigGroup findRootConfig() throws ConfigNotFoundException {
        PaemConfigGroup resultRoot;
        if (this.hasParent()) {
            resultRoot = this.parent.getRootConfig();
        } else {
            if (!this.isPaemConfigGroup()) {
                throw new ConfigNotFoundException("当前子配置对象，没有父级PaemConfigGroup对象，请检查配置文件");
            }
            resultRoot = (PaemConfigGroup) this;
        }
        return resultRoot;
    }

    /**
     * 拿名为 na 的配置的逻辑值
     * 如果没有找到此key相关节点 返回null
     */
    public String getConfigValueNamed(String na) {
        return !isCurConfig(na) ? null : getValue();
    }

    protected String getKey() {
        return this.configTag;
    }

    protected String getValue() {
        // For example, host="BASE" where BASE resolves to "base" and value "/api" gives
        // "base/api"; a null configValue appends the text "null".
        return getHostIfExists() + this.configValue;
    }

    protected void resetLogicValue(String env) {
        this.configValue = env;
    }

    private String getHostIfExists() {
        // The host is resolved from the root group, so the host entry can sit anywhere in the
        // tree, but it must pass the same environment check.
        return TextUtils.isEmpty(this.configHost) ? "" : getRootConfig().getConfigValueNamed(this.configHost);
    }

    /**
     * 配置查找
     */
    protected PaemConfig find(String na) {
        return !isCurConfig(na) ? null : this;
    }

    /**
     * 是不是查找的配置
     */
    protected boolean isCurConfig(String na) {
        return isNamed(na) && isEnvMeatRootEnv();
    }

    boolean isNamed(String na) {
        return !TextUtils.isEmpty(na) && getKey().equals(na);
    }

    /**
     * 环境是否靠上环境
     */
    protected boolean isEnvMeatRootEnv() {
        // An entry with no env matches any environment. Otherwise its env must be a prefix of the
        // top group's env: env "stg" matches top env "stg1" but not "prd".
        return meatAllEnv() || suitFor(getTopEnv());
    }

    protected String getTopEnv() {
        PaemConfigGroup topEnvConfig = getTopEnvConfig();
        return topEnvConfig == null ? null : topEnvConfig.getEnv();
    }

    /**
     * Returns null for the root itself, since the root has no ancestor directly beneath it.
     */
    protected PaemConfigGroup getTopEnvConfig() {
        PaemConfig configAfterRootConfig = getConfigJustBehindRootConfig();
        if (configAfterRootConfig == null || !configAfterRootConfig.isPaemConfigGroup())
            return null;
        else return (PaemConfigGroup) configAfterRootConfig;
    }

    /**
     * Walks up from this node until it reaches the node whose parent is the root; a node directly
     * under the root returns itself.
     */
    private PaemConfig getConfigJustBehindRootConfig() {
        PaemConfig configAfterRootConfig = null;
        if (hasParent()) {
            configAfterRootConfig = this;
            while (!configAfterRootConfig.isConfigJustBehindRootConfig()) {
                configAfterRootConfig = configAfterRootConfig.getParent();
            }
        }
        return configAfterRootConfig;
    }

    private boolean isConfigJustBehindRootConfig() {
        return parent != null && parent == getRootConfig();
    }

    private boolean suitFor(String targetEnv) {
        String curEnv = getEnv();
        return targetEnv != null && targetEnv.startsWith(curEnv);
    }

    /**
     * A leaf takes its parent's env, and a leaf with no parent has none; groups override this with
     * their own env.
     */
    protected String getEnv() {
        return this.hasParent() ? this.getParent().getEnv() : null;
    }

    private boolean meatAllEnv() {
        return getEnv() == null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(this.configTag).append(this.configHost == null ? "" : " host=" + this.configHost).append(this.configValue == null ? "" : " value=" + this.configValue).append(" />");
        return stringBuilder.toString();
    }
}

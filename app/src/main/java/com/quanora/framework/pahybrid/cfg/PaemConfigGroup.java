/*
 * A group node in the configuration tree that holds its child entries in XML order and carries its
 * own name and env. Unlike a leaf, its key is the name attribute, its env is its own instead of
 * inherited, and its value is that env. A lookup by name checks the group itself first, then
 * searches the children depth-first, and returns the first match that also passes the environment
 * check.
 */
package com.quanora.framework.pahybrid.cfg;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 配置组
 */
public class PaemConfigGroup extends PaemConfig {
    /**
     * The XML tag that marks a group; the parser uses it to choose between group and leaf.
     */
    public static final String GROUP_CONFIG_TAG = "ConfigGroup";
    private String configName;
    private String configEnv;
    private ArrayList<PaemConfig> configs = new ArrayList();

    PaemConfigGroup(String configName, String configEnv, PaemConfigGroup parent) {
        super(GROUP_CONFIG_TAG, null, null, parent);
        this.configName = configName;
        this.configEnv = configEnv;
    }

    protected String getEnv() {
        return this.configEnv;
    }

    /**
     * Resetting a group changes its env, and with it which descendant entries pass the environment
     * check.
     */
    protected void resetLogicValue(String env){
        this.configEnv = env;
    }

    protected String getKey() {
        return this.configName;
    }

    /**
     * getConfigValueNamed on a group therefore yields the env of a matched group, or the full
     * host-prefixed value of a matched leaf.
     */
    protected String getValue() {
        return getEnv();
    }

    ArrayList<PaemConfig> getConfigs() {
        return configs;
    }

    void addConfig(PaemConfig config) {
        this.configs.add(config);
    }

    public String getConfigValueNamed(String na) {
        PaemConfig conf = find(na);
        return conf == null ? null : conf.getValue();
    }

    /**
     * When several entries share a name under different envs, the first one in document order
     * whose env fits is returned.
     */
    protected PaemConfig find(String targetConfigName) {
        if (isCurConfig(targetConfigName))
            return this;
        PaemConfig targetConfig = null;
        Iterator<PaemConfig> iterable = getConfigs().iterator();
        while (iterable.hasNext()) {
            PaemConfig tempConfig = iterable.next();
            targetConfig = tempConfig.find(targetConfigName);
            if (targetConfig != null) return targetConfig;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(getConfigTag()).append(configName == null ? "" : " name=" + this.configName).append(this.configEnv == null ? "" : " env=" + this.configEnv).append(" >");
        return stringBuilder.toString();
    }
}

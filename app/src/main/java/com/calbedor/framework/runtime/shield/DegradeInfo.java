/*
 * Holds one server-sent downgrade rule: a URL scheme to match, the scheme to open instead, and a
 * free-text description. RuntimeSafeManager compares the match scheme with requested URIs and uses
 * the target as the replacement.
 */
package com.calbedor.framework.runtime.shield;

/**
 * 降级scheme数据信息（服务端下发）
 */
public class DegradeInfo {

    /**
     * 需要进行降级的匹配Scheme
     */
    private String matchURLScheme;

    /**
     * 降级后的Scheme
     */
    private String targetURLScheme;

    /**
     * 描述信息
     */
    private String description;

    /**
     * RuntimeSafeManager compares this with a requested URI by scheme, host and path only, so any
     * query on the rule is ignored unless the host is rninsidebrowser.
     */
    public String getMatchURLScheme() {
        return matchURLScheme;
    }

    public void setMatchURLScheme(String matchURLScheme) {
        this.matchURLScheme = matchURLScheme;
    }

    public String getTargetURLScheme() {
        return targetURLScheme;
    }

    public void setTargetURLScheme(String targetURLScheme) {
        this.targetURLScheme = targetURLScheme;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "DegradeInfo{" +
                "matchURLScheme='" + matchURLScheme + '\'' +
                ", targetURLScheme='" + targetURLScheme + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}

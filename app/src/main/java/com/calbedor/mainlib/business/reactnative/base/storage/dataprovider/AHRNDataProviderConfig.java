package com.calbedor.mainlib.business.reactnative.base.storage.dataprovider;

/**
 * 数据库中的一条RN数据配置：模块、地址、动作、参数、类型、取数方式与版本
 */
public class AHRNDataProviderConfig {

    private String module;
    private String uri;
    private String action;
    private String params;
    private String type;
    private String via;
    private String version;

    public AHRNDataProviderConfig() {
    }

    public AHRNDataProviderConfig(String module, String uri, String action, String params, String type,
                                  String via, String version) {
        this.module = module;
        this.uri = uri;
        this.action = action;
        this.params = params;
        this.type = type;
        this.via = via;
        this.version = version;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AHRNDataProviderConfig{module='" + module + "', uri='" + uri + "', action='" + action
                + "', params='" + params + "', type='" + type + "', via='" + via + "', version='" + version + "'}";
    }
}

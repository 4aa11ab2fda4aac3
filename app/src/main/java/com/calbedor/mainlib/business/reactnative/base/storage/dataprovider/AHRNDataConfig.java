package com.calbedor.mainlib.business.reactnative.base.storage.dataprovider;

import java.util.List;

/**
 * 一个RN模块的数据配置（JSON）：模块、版本，以及预取（p）与数据来源（d）的列表
 */
public class AHRNDataConfig {

    private String module;
    private String version;
    private List<PBean> p;
    private List<DBean> d;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PBean> getP() {
        return p;
    }

    public List<DBean> getD() {
        return d;
    }

    /**
     * 预取的接口：地址、动作与参数
     */
    public static class PBean {

        private String uri;
        private String action;
        private String params;

        public String getUri() {
            return uri;
        }

        public String getAction() {
            return action;
        }

        public String getParams() {
            return params;
        }
    }

    /**
     * 数据来源：地址与取数的方式
     */
    public static class DBean {

        private String uri;
        private String via;

        public String getUri() {
            return uri;
        }

        public String getVia() {
            return via;
        }
    }
}

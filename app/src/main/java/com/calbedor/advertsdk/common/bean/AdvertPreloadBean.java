package com.calbedor.advertsdk.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The creatives the ad server asks the app to download ahead of time.
 */
public class AdvertPreloadBean {

    private ResultBean result = new ResultBean();

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<CreativeBean> creative = new ArrayList<>();

        public List<CreativeBean> getCreative() {
            return creative;
        }

        /**
         * One file to download: its id, address, type and MD5 sum.
         */
        public static class CreativeBean {
            private String id;
            private String md5;
            private String path;
            private int type;

            public void setId(String id) {
                this.id = id;
            }

            public String getMd5() {
                return md5;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}

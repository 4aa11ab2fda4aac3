package com.miravex.autohome.common.bean;

import java.util.List;

/**
 * 推荐广告：广告的返回码、消息和类型（1 车详情页，2 闪屏），另带广告列表
 */
public class RecommendAdvertEntity extends BaseAdvertEntity {

    private static final long serialVersionUID = 1L;

    private List<RecommendAdvert> adverts;

    public List<RecommendAdvert> getAdverts() {
        return adverts;
    }

    public void setAdverts(List<RecommendAdvert> adverts) {
        this.adverts = adverts;
    }

    /**
     * 一条广告；闪屏广告带落地页和 pvid，其他的带车系
     */
    public static class RecommendAdvert implements java.io.Serializable {
        private int areaid;
        private int id;
        private String img;
        private String url;
        private String landingurl;
        private String pvid;
        private int areaid_cxzs;
        private int seriesid;
        private String seriesname;
        private String thurl;

        public int getAreaid() {
            return areaid;
        }

        public void setAreaid(int areaid) {
            this.areaid = areaid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLandingurl() {
            return landingurl;
        }

        public void setLandingurl(String landingurl) {
            this.landingurl = landingurl;
        }

        public String getPvid() {
            return pvid;
        }

        public void setPvid(String pvid) {
            this.pvid = pvid;
        }

        public int getAreaid_cxzs() {
            return areaid_cxzs;
        }

        public void setAreaid_cxzs(int areaid_cxzs) {
            this.areaid_cxzs = areaid_cxzs;
        }

        public int getSeriesid() {
            return seriesid;
        }

        public void setSeriesid(int seriesid) {
            this.seriesid = seriesid;
        }

        public String getSeriesname() {
            return seriesname;
        }

        public void setSeriesname(String seriesname) {
            this.seriesname = seriesname;
        }

        public String getThurl() {
            return thurl;
        }

        public void setThurl(String thurl) {
            this.thurl = thurl;
        }
    }
}

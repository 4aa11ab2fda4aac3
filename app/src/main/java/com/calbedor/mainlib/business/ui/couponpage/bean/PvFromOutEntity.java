/*
 * Carries context identifiers supplied from outside the list, and the fragment copies them into
 * every report it sends. Each value is a string, and the fragment sends "0" in place of any value
 * that is empty, or when no entity was set at all.
 */
package com.calbedor.mainlib.business.ui.couponpage.bean;

/**
 *  pv上报，数据统计所需
 */
public class PvFromOutEntity {
    /**
     * Fields are package-private, so code in this package can assign them directly as well as
     * through the setters.
     */
    String series_id; //车系id
    String spec_id; //车款id
    String object_id; //话题ID
    String articletype_id; //文章频道
    String club_id; //俱乐部ID

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getArticletype_id() {
        return articletype_id;
    }

    public void setArticletype_id(String articletype_id) {
        this.articletype_id = articletype_id;
    }

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    /**
     * Each value is quoted, so an empty string shows as '' and is easy to tell apart from a
     * missing value in logs.
     */
    @Override
    public String toString() {
        return "PvFromOutEntity{" +
                "series_id='" + series_id + '\'' +
                ", spec_id='" + spec_id + '\'' +
                ", object_id='" + object_id + '\'' +
                ", articletype_id='" + articletype_id + '\'' +
                ", club_id='" + club_id + '\'' +
                '}';
    }
}

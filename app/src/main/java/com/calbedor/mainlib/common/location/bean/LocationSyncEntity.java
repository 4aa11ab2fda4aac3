package com.calbedor.mainlib.common.location.bean;

/**
 * 同步取得的城市：城市、省份与来源（用户选择、定位缓存或默认）
 */
public class LocationSyncEntity {

    private String cityId;
    private String cityName;
    private String provinceId;
    private String provinceName;
    private int locationType;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }


    /** 来源：默认城市 */
    public static final int TYPE_DEFAULT = 0;
    /** 来源：用户选择的城市 */
    public static final int TYPE_USER_CHOOSE = 1;
    /** 来源：定位缓存 */
    public static final int TYPE_CACHE = 2;
}

/*
 * Holds the startup splash-ad fields that the ad parser fills in, on top of the return code and
 * message inherited from CommonResultEntity. Each field is a plain value with no validation,
 * written through its setter and read back through its getter.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import com.miravex.autohome.common.bean.CommonResultEntity;

/**
 * 启动页广告 API请求返回结果对象
 */
public class StartUpAdEntity extends CommonResultEntity {
    private String imageUrl;// 静态图地址
    private String gifUrl;// 动态图地址
    /**
     * Stored as the raw int from the server; nothing here checks its range.
     */
    private int isExistSkipBtn;// 是否有跳过按钮
    private String openUrl;// 点击跳转地址
    private String openGifUrl;// 动态点击跳转地址
    /**
     * The raw showtime integer from the server; its unit is not fixed by this class.
     */
    private int showTime;// 展示时间
    private String expireTime;// 展示截止有效期
    /**
     * Filled from the reply's pvid string, as are splashId and materialId from their own keys.
     */
    private String pvId;
    private String splashId;
    private String materialId;
    /**
     * Stored as given from imgexposure; gifexposure below comes from its own key in the same way.
     */
    private String imgexposure;
    private String gifexposure;
    public String getPvId() {
		return pvId;
	}
	public void setPvId(String pvId) {
		this.pvId = pvId;
	}
	public int getIsExistSkipBtn() {
        return isExistSkipBtn;
    }
    public void setIsExistSkipBtn(int isExistSkipBtn) {
        this.isExistSkipBtn = isExistSkipBtn;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getGifUrl() {
        return gifUrl;
    }
    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }
    public String getOpenUrl() {
        return openUrl;
    }
    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
    public String getOpenGifUrl() {
        return openGifUrl;
    }
    public void setOpenGifUrl(String openGifUrl) {
        this.openGifUrl = openGifUrl;
    }
    public int getShowTime() {
        return showTime;
    }
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
    public String getSplashId() {
		return splashId;
	}
	public void setSplashId(String splashId) {
		this.splashId = splashId;
	}
	public String getMaterialId() {
		return materialId;
	}
	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}
	public String getImgexposure() {
		return imgexposure;
	}
	public void setImgexposure(String imgexposure) {
		this.imgexposure = imgexposure;
	}
	public String getGifexposure() {
		return gifexposure;
	}
	public void setGifexposure(String gifexposure) {
		this.gifexposure = gifexposure;
	}

}

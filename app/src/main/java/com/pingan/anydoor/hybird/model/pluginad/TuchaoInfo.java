package com.pingan.anydoor.hybird.model.pluginad;

import com.pingan.anydoor.mina.MinaModel;

import java.io.Serializable;

/**
 * A floating tile shown over a plugin's page, and what it opens.
 */
public class TuchaoInfo implements Serializable {

    private String buoyId;
    private String buoyName;
    private String pluginId;
    private String targetId;
    private String type;
    private String iconImg;
    private String openURL;
    private String appH5Url;
    private String isJump;
    private String openMode;
    private MinaModel minaModel;

    public String getBuoyId() {
        return buoyId;
    }

    public void setBuoyId(String buoyId) {
        this.buoyId = buoyId;
    }

    public String getBuoyName() {
        return buoyName;
    }

    public void setBuoyName(String buoyName) {
        this.buoyName = buoyName;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getOpenURL() {
        return openURL;
    }

    public void setOpenURL(String openURL) {
        this.openURL = openURL;
    }

    public String getAppH5Url() {
        return appH5Url;
    }

    public void setAppH5Url(String appH5Url) {
        this.appH5Url = appH5Url;
    }

    public String getIsJump() {
        return isJump;
    }

    public void setIsJump(String isJump) {
        this.isJump = isJump;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public MinaModel getMinaModel() {
        return minaModel;
    }

    public void setMinaModel(MinaModel minaModel) {
        this.minaModel = minaModel;
    }
}

/*
 * A Serializable set of camera options with plain getters and setters and no validation. Every
 * field starts at its Java default of 0, false or null, except isShowOpenLight, which starts true.
 * That matches the default AHCameraActivity uses for the flash toggle extra.
 */
package com.calbedor.mainlib.business.camera;

import java.io.Serializable;

/**
 * Description : 相机设置的属性
 */

public class CameraEntity implements Serializable {



    //最大宽度
    private int maxWidth;

    //最小宽度
    private int minWidth;

    //是否是全屏图片
    private boolean isFullScreenPic;

    //图库
    private boolean isShowAlbum;

    //是否显示闪光灯
    private boolean isShowOpenLight = true;

    //预览比例
    private float previewRatio;
    //提示
    private String cropTipText;
    //存储路径
    private String imageDir;
    //存储文件名称
    private String imageFileName;

    /**
     * There are no range checks, so setMaxWidth accepts any int, including values below minWidth.
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public boolean isFullScreenPic() {
        return isFullScreenPic;
    }

    public void setFullScreenPic(boolean fullScreenPic) {
        isFullScreenPic = fullScreenPic;
    }

    public boolean isShowAlbum() {
        return isShowAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    /**
     * True unless set otherwise, so the flash toggle shows by default.
     */
    public boolean isShowOpenLight() {
        return isShowOpenLight;
    }

    public void setShowOpenLight(boolean showOpenLight) {
        isShowOpenLight = showOpenLight;
    }

    /**
     * Starts at 0 until it is set, and nothing here checks the value.
     */
    public float getPreviewRatio() {
        return previewRatio;
    }

    public void setPreviewRatio(float previewRatio) {
        this.previewRatio = previewRatio;
    }

    public String getCropTipText() {
        return cropTipText;
    }

    public void setCropTipText(String cropTipText) {
        this.cropTipText = cropTipText;
    }

    public String getImageDir() {
        return imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    /**
     * imageDir and imageFileName are kept as separate values; nothing here joins them into a path.
     */
    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}

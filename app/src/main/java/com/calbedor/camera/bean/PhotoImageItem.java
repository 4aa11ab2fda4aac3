package com.calbedor.camera.bean;

/**
 * Settings holder for one capture. The directory and file name default to empty strings rather
 * than null.
 */
public class PhotoImageItem {
    public String imageSaveDir="";//保存的图片目录
    public String imageFileName="";//图片名称
    public int picMinWidth;//最小图片宽度
    public int picMaxWidth;//最大图片宽度
    public int picMaxSize;//最大图片大小
    public boolean isUseMinWidth;//是否使用最小宽度
    public int currentOrientation;//当前手机的方向


    public boolean insertMediaStore;//是否在相册生成图片
    public boolean fullScreenPic;//图片是否增加透明底

}

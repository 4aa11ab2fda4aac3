/*
 * Intent extra keys for the camera screen. AHCameraActivity reads SHOWOPENLIGHT as a boolean that
 * defaults to true when absent. The fields are static but not final, so they act as shared values
 * that any code can reassign.
 */
package com.calbedor.mainlib.business.camera;

public class AHCameraConstant {

    /**
     * 照片文件名称
     */
    public static String IMAGEFILENAME = "image_filename";


    /**
     * 照片保存路径
     */
    public static String IMAGESAVEDIR = "image_savedir";

    /**
     * 横竖屏
     */
    public static String PHOTO_IMAGE_FULLSCREEN = "isfullscreen";


    /**
     * 分辨率大小
     * 裁剪最大宽度 maxwidth
     */
    public static String PHOTO_IMAGE_MAXWIDTH = "image_maxwidth";

    /**
     * 裁剪最小宽度 minwidth
     */
    public static String PHOTO_IMAGE_MINWIDTH = "image_minwidth";


    public static String CROPTIPTEXT = "croptiptext";

    /**
     * 预览比例
     */
    public static String PRVIEW_RATIO = "ratio";
    /**
     * 预览类型
     */
    public static String PRVIEW_TYPE = "type";

    /**
     * 是否显示开关灯
     */
    public static String SHOWOPENLIGHT="showopenlight";
}

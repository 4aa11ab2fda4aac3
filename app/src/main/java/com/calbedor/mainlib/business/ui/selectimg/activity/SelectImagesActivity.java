/*
 * Keeps only constant keys and a request code for the old album screen; the class has no behavior
 * of its own.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

/**
 * 选择图片：相册页面
 */
@Deprecated
public class SelectImagesActivity {

    public static final String TAG = "SelectImagesActivity";

    @Deprecated
    public static final String MAX_SELECT_NUM = "maxSelectNum";

    @Deprecated
    public static final String SELECTED_TYPE = "crop_single_image";

    @Deprecated
    public static final int REQUEST_CROP_PHOTO = 0x22;

    @Deprecated
    public static final String SELECTED_IMAGE_LIST = "selected_image_list";
}

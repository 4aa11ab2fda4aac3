/*
 * Defines how the SDK loads an image URL into an ImageView, reporting progress to a listener, and
 * how it cancels a pending load for that view.
 */
package com.calbedor.advertsdk.common.universalimageloader;

import android.widget.ImageView;

import com.calbedor.mvp.R;

public interface IImageLoader {

    public static int TAG_IMG_WIDTH = R.dimen.abc_config_prefDialogWidth;
    public static int TAG_IMG_HEIGHT = R.dimen.abc_control_corner_material;

    void displayImage(String url,ImageView view,IImageLoadingListener listener);

    void cancelDisplayTask(ImageView view);

}

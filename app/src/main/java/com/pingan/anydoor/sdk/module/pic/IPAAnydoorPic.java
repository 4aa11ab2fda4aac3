package com.pingan.anydoor.sdk.module.pic;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads pictures into image views; the host may set its own through PAAnydoorPic.
 */
public interface IPAAnydoorPic {
    void loadPic(Context context, String url, ImageView imageView, IPicCallBack callback);

    void loadPic(Context context, Integer resId, ImageView imageView);

    void loadFilePic(Context context, File file, ImageView imageView);
}

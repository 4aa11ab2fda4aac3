package com.pingan.anydoor.sdk.module.pic;

import android.graphics.drawable.Drawable;

/**
 * Told once how a picture load ended.
 */
public interface IPicCallBack {
    void onPicLoadSuccess(Drawable drawable);

    void onPicLoadFaild();
}

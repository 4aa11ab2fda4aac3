package com.pingan.mini.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pingan.mini.glidev4.GlideV4;
import com.pingan.mini.glidev49.GlideV49;
import com.pingan.mini.sdk.common.glide.interfaces.IPAMiniPic;
import com.pingan.mini.sdk.common.glide.interfaces.IPicCallBack;

/**
 * Holds the image loader of the SDK: the host's own IPAMiniPic class when it gave one, else the
 * Glide loader that the class path supports. Loads do nothing while there is none.
 */
public class PicLoaderHolder {

    private static Class<? extends IPAMiniPic> loaderClass;
    private static IPAMiniPic loader;

    @SuppressWarnings("unchecked")
    public static void setLoaderClass(Class loaderImpClass) {
        loaderClass = loaderImpClass;
    }

    /** The host's loader class, handed on to the mini-program's process. */
    public static Class<? extends IPAMiniPic> getImplClass() {
        return loaderClass;
    }

    public static synchronized void init() {
        try {
            if (loaderClass != null) {
                loader = loaderClass.newInstance();
            } else if (GlideV49.canUse()) {
                loader = new GlideV49();
            } else if (GlideV4.canUse()) {
                loader = new GlideV4();
            }
        } catch (Throwable t) {
            loader = null;
        }
    }

    public static IPAMiniPic getLoader() {
        return loader;
    }

    private static IPAMiniPic loader() {
        if (loader == null) {
            init();
        }
        return loader;
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        IPAMiniPic pic = loader();
        if (pic != null && context != null) {
            pic.loadPic(context, url, imageView);
        }
    }

    public static void loadImage(Context context, String url, int radius, ImageView imageView) {
        IPAMiniPic pic = loader();
        if (pic != null && context != null) {
            pic.loadRoundPic(context, url, radius, imageView);
        }
    }

    public static void load(Context context, String url, IPicCallBack<Bitmap> callBack) {
        IPAMiniPic pic = loader();
        if (pic != null && context != null) {
            pic.loadIntoBitmap(context, url, callBack);
        } else if (callBack != null) {
            callBack.onPicLoadFail();
        }
    }
}

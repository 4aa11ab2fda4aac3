/*
 * Picks the image loader: a host loader set on PAAnydoorPic wins on each call; otherwise one
 * shared DefaultPicLoader is created on first need and reused.
 */
package com.pingan.anydoor.sdk.module.pic;

/**
 * 图片加载工厂
 */
public class PicLoaderProvider {

    private static IPAAnydoorPic picLoader;

    public static IPAAnydoorPic getPicLoader() {
        if(PAAnydoorPic.getInstance().getAnydoorPic()!=null){
            return PAAnydoorPic.getInstance().getAnydoorPic();
        }
        if(picLoader==null) {
            picLoader = new DefaultPicLoader();
        }
        return picLoader;
    }
}

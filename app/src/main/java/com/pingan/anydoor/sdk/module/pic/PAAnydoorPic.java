/*
 * Process-wide holder, created lazily through the holder class on the first getInstance, for the
 * image loader a host app plugs in; it stays null until setAnydoorPic is called.
 */
package com.pingan.anydoor.sdk.module.pic;

public class PAAnydoorPic {

    private IPAAnydoorPic mAnydoorPic;

    private static class InstanceHolder {
        static final PAAnydoorPic INSTANCE = new PAAnydoorPic();
    }

    public static PAAnydoorPic getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PAAnydoorPic() {
    }

    /**
     * 设置图片加载工具（外部设置）
     */
    public void setAnydoorPic(IPAAnydoorPic pic) {
        mAnydoorPic = pic;
    }


    public IPAAnydoorPic getAnydoorPic() {
        return mAnydoorPic;
    }
}

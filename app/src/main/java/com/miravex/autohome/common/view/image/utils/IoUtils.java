package com.miravex.autohome.common.view.image.utils;

/**
 * Holds the copy progress listener type of this package.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * The image library's copy progress listener under this package's name.
     */
    public interface CopyListener extends com.nostra13.universalimageloader.utils.IoUtils.CopyListener {
    }
}

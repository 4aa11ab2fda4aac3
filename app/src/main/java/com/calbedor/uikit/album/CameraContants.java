/*
 * Constants for image picking and camera output: defaults grouped in the nested Default class and
 * two image-quality codes.
 */
package com.calbedor.uikit.album;

public class CameraContants {
    public static class Default{
        public static final int MAX_IMG_WIDTH = 1920;
        public static final int MIN_IMG_WIDTH = 800;
        public static final boolean FULLSCREENPIC=true;
        public static final int MAX_IMG_SIZE = 200;
        /**
         * This refers to the outer class's compile-time constant, which is inlined, so the
         * declaration order below does not matter.
         */
        public static final int IMAGE_QUALITY = IMAGE_QUALITY_HIGHEST;
        public static final float IMAGE_PREVIEW_RATIO = 0f;
        public static final boolean INSERTMEDIASTORE = false;
        public static final boolean ISUSEMINWIDTH=false;

        public static final boolean ISALBUMCALL = true;
    }
    //图片质量
    //高画质
    public static final int IMAGE_QUALITY_HIGHEST = 0x01;
    //低画质
    public static final int IMAGE_QUALITY_LOWEST=0x02;
}

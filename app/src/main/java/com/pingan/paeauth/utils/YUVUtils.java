package com.pingan.paeauth.utils;

/**
 * Turns the luma plane of an NV21 frame into a grayscale float frame, rotated by 0, 90, 180 or
 * 270 degrees clockwise. width and height are those of the result.
 */
public class YUVUtils {

    public static void yuv2grayRotate0(float[] out, byte[] yuv, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            out[i] = yuv[i] & 0xff;
        }
    }

    public static void yuv2grayRotate180(float[] out, byte[] yuv, int width, int height) {
        int n = width * height;
        for (int i = 0; i < n; i++) {
            out[i] = yuv[n - 1 - i] & 0xff;
        }
    }

    /**
     * The source frame is height wide and width high.
     */
    public static void yuv2grayRotate90(float[] out, byte[] yuv, int width, int height) {
        int srcWidth = height;
        int srcHeight = width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = yuv[(srcHeight - 1 - x) * srcWidth + y] & 0xff;
            }
        }
    }

    public static void yuv2grayRotate270(float[] out, byte[] yuv, int width, int height) {
        int srcWidth = height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = yuv[x * srcWidth + (srcWidth - 1 - y)] & 0xff;
            }
        }
    }
}

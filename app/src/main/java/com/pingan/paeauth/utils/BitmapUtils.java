/*
 * Converts detector frames to bitmaps. getLivnessBitmap compresses a frame's YUV bytes to JPEG,
 * decodes the result and rotates it, mirroring horizontally for the 90-degree case.
 * getLivnessHeadBitmap crops an enlarged region around the face rectangle out of a given bitmap.
 * refineRect enlarges an {x, y, width, height} box and clamps it to given bounds.
 */
package com.pingan.paeauth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import com.pingan.paeauth.entity.PAFaceDetectorFrame;

import java.io.ByteArrayOutputStream;

/**
 * 描述： BitmapUtils
 *
 */


public class BitmapUtils {

    public static final String TAG = BitmapUtils.class.getSimpleName();

    public static Bitmap getLivnessBitmap(PAFaceDetectorFrame rect) {

        float rotate = 0;
        Bitmap rotateBitmap  = null;
        // Rotation codes map 0 to 90, 1 to 180 and 2 to 270 degrees; any other code leaves 0.
        if (rect.getDetectFrameRotate() == 0) {
            rotate = 90;
        } else if (rect.getDetectFrameRotate() == 2) {
            rotate = 270;
        } else if (rect.getDetectFrameRotate() == 1) {
            rotate = 180;

        }
        Bitmap outputImage = null;
        int frameWidth = rect.getFrameWidth();
        int frameHeight = rect.getFrameHeight();
        // For 90 or 270 degrees, the frame's width and height are exchanged before the YUV buffer
        // is wrapped.
        if (rotate == 270 || rotate == 90) {
            //宽高互换
            frameWidth = rect.getFrameHeight();
            frameHeight = rect.getFrameWidth();
        }
        try {
            YuvImage yuvImage = new YuvImage(rect.getYuvData(), 17, frameWidth, frameHeight, null);

            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            //新建一个显示区域，与原图区域等大
            Rect frameRect = new Rect(0, 0, frameWidth, frameHeight);
            yuvImage.compressToJpeg(frameRect, 100, jpegStream);
            outputImage = BitmapFactory.decodeByteArray(jpegStream.toByteArray(), 0, jpegStream.size());
            jpegStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If compression or decoding failed, outputImage is null and the method returns null.
        if (outputImage != null) {
            rotateBitmap = rotateBitmap(outputImage, rotate);
        }
        return rotateBitmap;
    }

    public static Bitmap getLivnessHeadBitmap(PAFaceDetectorFrame rect, Bitmap bitmap) {

       return  getBitmapImage(rect, bitmap);
    }

    private static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);

        DebugUtil.i(TAG, "rotate:" + alpha);

        // Only the 90-degree case is also flipped horizontally.
        if (alpha == 90.0f) {
            matrix.postScale(-1, 1);   //镜像水平翻转
        }
        //图片宽度，图片高度，旋转角度，填充矩阵
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // Bitmap.createBitmap may hand back the source itself, as with a 0-degree rotation; that
        // bitmap must not be recycled.
        if (newBM != null && newBM.equals(origin)) {
            return newBM;
        }
        // Otherwise the source is recycled, so callers must not use the bitmap they passed in
        // afterwards.
        origin.recycle();
        return newBM;
    }

    private static Bitmap getBitmapImage(PAFaceDetectorFrame rect, Bitmap originalBitmap) {
        try {
            int x = rect.getRect_x();
            int y = rect.getRect_y();
            int w = rect.getRect_width();
            int h = rect.getRect_height();
            int frameWidth = rect.getFrameWidth();
            int frameHeight = rect.getFrameHeight();

            DebugUtil.i(TAG, " jdoe x:" + x + " y:" + y + " w:" + w + " h" + h + " width:" + frameWidth + " height:" + frameHeight);

            if (x < 0 || y < 0 || w < 0 || h < 0) {
                return null;
            }
            // RectF takes w and h as right and bottom, so rectF.width() is w - x and xc ends up
            // equal to w; likewise yc equals h.
            RectF rectF = new RectF(x, y, w, h);
            byte[] data = rect.getYuvData();

            if (data.length == 0) {
                return null;
            }
            float scale_factor = 1.45f;
            int x0 = (int) rectF.left;
            int y0 = (int) rectF.top;
            int xc = x0 + (int) rectF.width();
            int yc = y0 + (int) rectF.height();
            // Example: x=100, y=80, w=200, h=240 on a 640x480 frame gives xc=200. xn is 100 minus
            // just over 45, truncated to 54. xm is 54+290=344, so newWide is 291.
            int xn = (int) (x0 - xc * (scale_factor - 1) * 0.5);
            int xm = (int) (xn + xc * scale_factor);
            if (xn < 0) {
                xn = 0;
            }
            if (xm > frameWidth - 1) {
                xm = frameWidth - 1;
            }

            int newWide = xm - xn + 1;

            //开始拉伸从中心拉伸以尽量原型人脸框的中心  拉伸后保持在原型图片内

            int yn = (int) (y0 - yc * (scale_factor - 1));
            // ym is computed from yn before yn is clamped. In the example, yn is -28, ym is
            // (int)(-28 + 402.00...) = 374, then yn becomes 0 and newHeight is 375.
            int ym = (int) (yn + yc * (1 + (scale_factor - 1) * 1.5));
            if (yn < 0) {
                yn = 0;
            }
            if (ym > frameHeight - 1) {
                ym = frameHeight - 1;
            }
            int newHeight = ym - yn + 1;

            // Only NullPointerException is caught; other exceptions from createBitmap reach the
            // caller.
            return Bitmap.createBitmap(originalBitmap, xn, yn, newWide, newHeight);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int[] refineRect(final int width, final int height, final int[] src) {
        final int[] dst = new int[4];

        final float alpha1 = 0.2f;

        // Example: src {100,100,100,100} in a 640x480 area gives {80, 61, 140, 150}. The y value
        // is 100 - 38.0000..., and the cast truncates it to 61.
        dst[0] = (int) ((src[0] - alpha1 * src[2]));//x
        dst[1] = (int) ((src[1] - 0.38000000566244124 * src[3]));//y
        dst[2] = (int) ((src[2] + 2 * alpha1 * src[2]));//width
        dst[3] = (int) ((src[3] + 0.5000000074505806 * src[3]));//height

        if (dst[0] < 0)//防止框越过屏幕边界
            dst[0] = 0;

        if (dst[1] < 0)
            dst[1] = 0;

        // The width is cut so the right edge lands at width - 1; the height at 728 is cut the same
        // way.
        if (dst[0] + dst[2] >= width)//宽度也不能越界
            dst[2] = width - dst[0] - 1;

        if (dst[1] + dst[3] >= height)//高度也不能越界
            dst[3] = height - dst[1] - 1;

        return dst;
    }
}

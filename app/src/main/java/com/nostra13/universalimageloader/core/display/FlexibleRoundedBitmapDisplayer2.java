/*
 * Rounds selected corners of a loaded bitmap and shows it in the wrapped ImageView, redrawing the
 * image into a new bitmap shaped by the view's size and scale type. display checks the target type
 * and hands off to roundCorners, which picks source and destination rectangles for the scale type.
 * getRoundedCornerBitmap then draws a rounded mask, squares off unselected corners, and paints the
 * image through the mask. The corner bit flags in corners are read on each call. If the view is
 * gone, the scale type is null or memory runs out, the original bitmap is returned unchanged.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.LogUtil;

/**
 * 圆的圆角图片
 */
public class FlexibleRoundedBitmapDisplayer2 implements BitmapDisplayer {

    /**
     * 左上角位置
     */
    public static final int CORNER_TOP_LEFT = 0x01;
    /**
     * 右上角位置
     */
    public static final int CORNER_TOP_RIGHT = 0x01 << 0x01;
    /**
     * 左下角位置
     */
    public static final int CORNER_BOTTOM_LEFT = 0x01 << 0x02;
    /**
     * 右下角位置
     */
    public static final int CORNER_BOTTOM_RIGHT = 0x01 << 0x03;
    /**
     * 无角
     */
    public static final int CORNER_NONE = 0x00;
    /**
     * 四角
     */
    public static final int CORNER_ALL = 0x0F;

    /**
     * Corner radius in pixels, fixed at construction and passed to roundCorners on every display
     * call.
     */
    private final int roundPixels;

    /**
     * OR-combination of the CORNER_ flags naming the corners to round; the one-argument
     * constructor leaves it 0, so every corner is drawn square.
     */
    protected int corners;

    public FlexibleRoundedBitmapDisplayer2(int roundPixels) {
        this.roundPixels = roundPixels;
    }

    /**
     * For example, roundPixels 20 with CORNER_TOP_LEFT | CORNER_TOP_RIGHT rounds only the top two
     * corners.
     */
    public FlexibleRoundedBitmapDisplayer2(int roundPixels, int corners) {
        this.roundPixels = roundPixels;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // roundCorners needs the wrapped ImageView for its scale type, so any other ImageAware is
        // rejected before any drawing work.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageBitmap(roundCorners(bitmap, (ImageViewAware) imageAware, roundPixels));
    }

    public Bitmap roundCorners(Bitmap bitmap, ImageViewAware imageAware, int cornerRadius) {
        Bitmap roundedBitmap;// 圆角图片
        // 目标图片
        ImageView imageView = imageAware.getWrappedView();
        // The view may no longer be reachable; without its scale type no layout can be chosen, so
        // the bitmap is shown as is.
        if (imageView == null) {
            L.w("View is collected probably. Can't round bitmap corners without view properties.");
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int imageViewWidth = imageAware.getWidth();
        int imageViewHeight = imageAware.getHeight();
        // A view not yet measured reports 0 or less, so the bitmap's own size stands in for that
        // dimension.
        int resultWidth = imageViewWidth > 0 ? imageViewWidth : bitmapWidth;
        int resultHeight = imageViewHeight > 0 ? imageViewHeight : bitmapHeight;
        ImageView.ScaleType scaleType = imageView.getScaleType();
        if (scaleType == null) {
            return bitmap;
        }
        Rect srcRect; // 原始图片的区域
        Rect destRect; // 图把图片画在views 的区域
        switch (scaleType) {
            case CENTER_INSIDE:
                // Compares aspect ratios; for view 200x100 and bitmap 100x100, 2 > 1, so height is
                // bounded: scaledHeight = 100, scaledWidth = 100, giving destRect (50,0,150,100)
                // centred in a 200x100 result.
                float scaleW = resultWidth / (float) resultHeight;
                float scaleB = bitmapWidth / (float) bitmapHeight;
                int scaledWidth;
                int scaledHeight;
                if (scaleW > scaleB) {
                    // Taking the minimum means a small bitmap is never enlarged, only shrunk to
                    // fit.
                    scaledHeight = Math.min(resultHeight, bitmapHeight);
                    scaledWidth = (int) ((float) bitmapWidth / ((float) bitmapHeight / scaledHeight));
                } else {
                    scaledWidth = Math.min(resultWidth, bitmapWidth);
                    scaledHeight = (int) ((float) bitmapHeight / ((float) bitmapWidth / scaledWidth));
                }
                int deltaWidth = (resultWidth - scaledWidth) / 2;
                int deltaHeight = (resultHeight - scaledHeight) / 2;
                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                destRect = new Rect(deltaWidth, deltaHeight, scaledWidth + deltaWidth, scaledHeight + deltaHeight);
                break;
            case CENTER_CROP:
                int cutWidth = 0;
                int cutHeight = 0;
                int cutX = 0;
                int cutY = 0;
                // Crops the bitmap to the view's aspect ratio at bitmap resolution; for view
                // 200x100 and bitmap 100x100, cutHeight = 50 and cutY = 25, so srcRect is
                // (0,25,100,75) and the result is 100x50, not the view size.
                if (resultWidth / (float) resultHeight > bitmapWidth / (float) bitmapHeight) {
                    cutHeight = (int) (resultHeight * ((float) bitmapWidth / resultWidth));
                    cutY = (bitmapHeight - cutHeight) / 2;
                    cutWidth = bitmapWidth;
                } else {
                    cutWidth = (int) (resultWidth * ((float) bitmapHeight / resultHeight));
                    cutX = (bitmapWidth - cutWidth) / 2;
                    cutHeight = bitmapHeight;
                }
                srcRect = new Rect(cutX, cutY, cutWidth + cutX, cutHeight + cutY);
                destRect = new Rect(0, 0, cutWidth, cutHeight);
                resultWidth = cutWidth;
                resultHeight = cutHeight;
                break;
            case CENTER:
            case MATRIX:
                // No scaling: a centred window of at most view size is copied; for view 50x50 and
                // bitmap 100x80 the source is (25,15,75,65).
                resultWidth = Math.min(resultWidth, bitmapWidth);
                resultHeight = Math.min(resultHeight, bitmapHeight);
                int deltaWidth1 = (bitmapWidth - resultWidth) / 2;
                int deltaHeight1 = (bitmapHeight - resultHeight) / 2;
                srcRect = new Rect(deltaWidth1, deltaHeight1, resultWidth + deltaWidth1, resultHeight + deltaHeight1);
                destRect = new Rect(0, 0, resultWidth, resultHeight);
                break;
            // Stretches the whole bitmap over the full result area, ignoring aspect ratio.
            case FIT_XY:
                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                destRect = new Rect(0, 0, resultWidth, resultHeight);
                break;
            default:
                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                float scale;
                // Fit modes keep the view's limiting dimension and shrink the other to the
                // bitmap's ratio; view 200x100 with bitmap 100x100 gives resultWidth 100 and a
                // 100x100 result.
                if (resultWidth / (float) resultHeight > bitmapWidth / (float) bitmapHeight) {
                    scale = bitmapWidth / ((float) bitmapHeight / resultHeight);
                    resultWidth = (int) scale;
                } else {
                    scale = bitmapHeight / ((float) bitmapWidth / resultWidth);
                    resultHeight = (int) scale;
                }
                destRect = new Rect(0, 0, resultWidth, resultHeight);
                break;
        }
        // Allocation of the output bitmap can fail for large sizes; falling back to the original
        // still shows an image.
        try {
            roundedBitmap = getRoundedCornerBitmap(bitmap, cornerRadius, srcRect, destRect, resultWidth, resultHeight);
        } catch (OutOfMemoryError e) {
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
            roundedBitmap = bitmap;
        }

        return roundedBitmap;
    }


    /**
     * 获取上下左右圆角图片
     *
     * @param bitmap       原图
     * @param cornerRadius 圆角半径
     * @param srcRect      原始图片的区域
     * @param destRect     图把图片画在views 的区域
     * @param width        宽度
     * @param height       高度
     * @return 一个圆角图片
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerRadius, Rect srcRect, Rect destRect, int width, int height) {
        // ARGB_8888 keeps an alpha channel, so pixels outside the rounded mask remain fully
        // transparent.
        Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        RectF roundedTargetRect = new RectF(destRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.BLACK);
        // Draws the opaque mask first; the later SRC_IN pass keeps image pixels only where this
        // mask has alpha, so the order cannot be swapped.
        canvas.drawRoundRect(roundedTargetRect, cornerRadius, cornerRadius, paint);

        // Flips the selected bits so set bits mark corners to keep square; with corners =
        // CORNER_TOP_LEFT, newCorners is 0x0E and the other three corners are filled.
        int newCorners = CORNER_ALL ^ corners;

        try {
            // Each square has side cornerRadius at a corner of the destination, covering the
            // rounded cut so that corner becomes sharp again.
            if ((newCorners & CORNER_TOP_LEFT) != 0) {
                canvas.drawRect(roundedTargetRect.left, roundedTargetRect.top, roundedTargetRect.left + cornerRadius, roundedTargetRect.top + cornerRadius, paint); // 左上角正方形
            }
            if ((newCorners & CORNER_TOP_RIGHT) != 0) {
                canvas.drawRect(roundedTargetRect.right - cornerRadius, roundedTargetRect.top, roundedTargetRect.right, roundedTargetRect.top + cornerRadius, paint);// 右上角正方形
            }
            if ((newCorners & CORNER_BOTTOM_LEFT) != 0) {
                canvas.drawRect(roundedTargetRect.left, roundedTargetRect.bottom - cornerRadius, roundedTargetRect.left + cornerRadius, roundedTargetRect.bottom, paint);//左下角
            }
            if ((newCorners & CORNER_BOTTOM_RIGHT) != 0) {
                canvas.drawRect(roundedTargetRect.right - cornerRadius, roundedTargetRect.bottom - cornerRadius, roundedTargetRect.right, roundedTargetRect.bottom, paint);//右下脚
            }
        } catch (Exception e) {
            // A failing corner square is logged and masking still proceeds with whatever was
            // drawn.
            LogUtil.e("FlexibleRoundedBitmapDisplayer", e + " ");
        }
        // SRC_IN draws the source with the destination's alpha, turning the black mask into the
        // image's rounded outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scales srcRect of the original into the destination area, so the crop or fit chosen in
        // roundCorners is applied here.
        canvas.drawBitmap(bitmap, srcRect, roundedTargetRect, paint);
        return roundedBitmap;
    }
}

/*
 * Draws a source bitmap into a new bitmap with rounded corners, sized and cropped according to an
 * ImageView scale type. The ImageView overload reads the view's size and scale type. When the view
 * is missing or not yet measured, it falls back to the source size with CENTER_CROP.
 * getBitmapInternal works out the source rectangle, the destination rectangle and the output size.
 * getRoundedCornerBitmap then paints a rounded mask, fills back the corners that should stay
 * square, and draws the source through the mask with SRC_IN. On an exception or OutOfMemoryError
 * the untouched source is returned.
 */
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.calbedor.commontools.android.LogUtils;

/**
 * 圆角Bitmap绘制
 */
public class AHRoundingBitmap
{
    public static final int CORNER_NONE = 0;	        //不对任何边角进行圆角处理
    public static final int CORNER_TOP_LEFT = 1;	    //抹去左上边角为圆角，0001
    public static final int CORNER_TOP_RIGHT = 2;	    //抹去右上边角为圆角，0010
    public static final int CORNER_BOTTOM_LEFT = 4;	    //抹去左下边角为圆角，0100
    public static final int CORNER_BOTTOM_RIGHT = 8;	//抹去右下边角为圆角，1000
    /**
     * The four bits together give 15.
     */
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;//抹去左、上、右、下所有边角为圆角

    private static final String TAG = "AHRoundingBitmap";
    /**
     * The same value serves as both the x and y radius of each rounded corner, and as the side of
     * the square used to keep a corner sharp.
     */
    private int roundPixels;//圆角像素
    /**
     * This is a bitmask of CORNER_ flags, and each corner whose bit is clear is drawn square.
     */
    protected int corners;//需要抹去四个角的哪些角进行圆角处理，默认抹去值为CORNER_ALL，即抹去四个角进行圆角处理

    public AHRoundingBitmap(int roundPixels)
    {
        this.roundPixels = roundPixels;
        this.corners = CORNER_ALL;
    }

    public AHRoundingBitmap(int roundPixels, int corners)
    {
        this.roundPixels = roundPixels;
        this.corners = corners;
    }

    public Bitmap getBitmap(Bitmap source, ImageView imageView)
    {
        if (imageView == null)
        {
            return getBitmap(source, (ImageView.ScaleType) null);
        }

        int desiredWidth = imageView.getWidth();
        int desiredHeight = imageView.getHeight();
        // A width or height of 0 or 1 means the view has not been measured yet, so the source size
        // is used instead.
        if (desiredWidth > 1 && desiredHeight > 1)
        {
            return getBitmap(source, desiredWidth, desiredHeight, imageView.getScaleType());
        }

        return getBitmap(source, (ImageView.ScaleType) null);
    }

    public Bitmap getBitmap(Bitmap source, ImageView.ScaleType scaleType)
    {
        return getBitmap(source, 0, 0, scaleType);
    }

    public Bitmap getBitmap(Bitmap source, int desiredWidth, int desiredHeight, ImageView.ScaleType scaleType)
    {
        // If any exception is thrown, the caller gets the original source back instead of null.
        Bitmap bitmap = source;

        try
        {
            bitmap = getBitmapInternal(source, desiredWidth, desiredHeight, scaleType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    private Bitmap getBitmapInternal(Bitmap source, int desiredWidth, int desiredHeight, ImageView.ScaleType scaleType)
    {
        if (source == null)
        {
            // A null source is the one case that returns null.
            return null;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        //默认值
        Rect src = null;
        Rect dest = null;
        int finalWidth = sourceWidth;
        int finalHeight = sourceHeight;

        //根据ScaleType设置，重新计算边框
        if (desiredWidth <= 0)
        {
            // A non-positive desired size falls back to the source size, so (0, 0) makes the
            // target the same size as the source.
            desiredWidth = sourceWidth;
        }

        if (desiredHeight <= 0)
        {
            desiredHeight = sourceHeight;
        }

        if (scaleType == null)
        {
            // A null scale type is treated as CENTER_CROP.
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }

        switch (scaleType)
        {
            //图片按比例缩放至完整显示在ImageView内并居中，宽高不超过图片真实尺寸
            case CENTER_INSIDE:
                float insideSourceWidth = (float) sourceWidth;
                float insideSourceHeight = (float) sourceHeight;
                int insideWidth;
                int insideHeight;
                // Trace for a 400x400 view and an 800x400 source: 1.0 is not greater than 2.0, so
                // insideWidth is 400 and insideHeight is 400 / (800 / 400) = 200. That puts the
                // image at top 100 inside a 400x400 output. The min calls stop upscaling, so a
                // 200x100 source sits unscaled at (100, 150).
                if ((float) desiredWidth / desiredHeight > insideSourceWidth / insideSourceHeight)
                {
                    insideHeight = Math.min(desiredHeight, sourceHeight);
                    insideWidth = (int) (insideSourceWidth / (insideSourceHeight / insideHeight));
                }
                else
                {
                    insideWidth = Math.min(desiredWidth, sourceWidth);
                    insideHeight = (int) (insideSourceHeight / (insideSourceWidth / insideWidth));
                }
                int insideLeft = (desiredWidth - insideWidth) / 2;
                int insideTop = (desiredHeight - insideHeight) / 2;
                src = new Rect(0, 0, sourceWidth, sourceHeight);
                dest = new Rect(insideLeft, insideTop, insideLeft + insideWidth, insideTop + insideHeight);

                finalWidth = desiredWidth;
                finalHeight = desiredHeight;
                break;
            // center，center matrix宽高为字图真实宽高，居中显示图片，超过的部分剪裁掉，中间显示图片宽高**不能超过**图片真实尺寸
            case CENTER:
            case MATRIX:
                //调整下参数，保证不必要的裁切
                desiredWidth = Math.min(desiredWidth, sourceWidth);
                desiredHeight = Math.min(desiredHeight, sourceHeight);
                int needWidth = (sourceWidth - desiredWidth) / 2;
                int needHeight = (sourceHeight - desiredHeight) / 2;
                src = new Rect(needWidth, needHeight, needWidth + desiredWidth, needHeight + desiredHeight);
                dest = new Rect(0, 0, desiredWidth, desiredHeight);

                finalWidth = desiredWidth;
                finalHeight = desiredHeight;
                break;
            //中间图片宽高可以**超过**图片尺寸，此时图片尺寸按照比例放大至填充整个ImageView，超过ImageView部分剪裁
            case CENTER_CROP:
                float dWidth = (float) desiredWidth;
                float dHeight = (float) desiredHeight;
                float sourceDWidth = (float) sourceWidth;
                float sourceDHeight = (float) sourceHeight;

                float ivScale = dWidth / dHeight;
                float sourceScale = sourceDWidth / sourceDHeight;
                //裁剪掉超过desiredHeight之外的部分
                int widthOffset = 0;
                int heightOffset = 0;
                // The output keeps the source's resolution and trims it to the view's aspect
                // ratio. For a 400x200 view (2.0) and a 600x600 source (1.0), sourceHeight becomes
                // 200 * (600 / 400) = 300 and the offset is 150, giving a 600x300 output.
                if (ivScale > sourceScale)
                {
                    sourceHeight = (int) (dHeight * (sourceDWidth / dWidth));
                    // source.getHeight() is used because sourceHeight was just overwritten with
                    // the cropped height.
                    heightOffset = (source.getHeight() - sourceHeight) / 2;
                }
                else
                {
                    //裁掉超过desiredWidth之外的部分
                    sourceWidth = (int) (dWidth * (sourceDHeight / dHeight));
                    // For a 200x400 view and a 600x600 source, sourceWidth becomes 200 * (600 /
                    // 400) = 300 and widthOffset is 150.
                    widthOffset = (source.getWidth() - sourceWidth) / 2;
                }

                src = new Rect(widthOffset, heightOffset, widthOffset + sourceWidth, heightOffset + sourceHeight);
                dest = new Rect(0, 0, sourceWidth, sourceHeight);

                finalWidth = sourceWidth;
                finalHeight = sourceHeight;

                break;
            //图片拉伸至宽高与ImageView宽高一致，可能会变形
            case FIT_XY:
                // The whole source is stretched to the desired size, which can distort its
                // proportions.
                src = new Rect(0, 0, sourceWidth, sourceHeight);
                dest = new Rect(0, 0, desiredWidth, desiredHeight);

                finalWidth = desiredWidth;
                finalHeight = desiredHeight;
                break;
            //图片按照比例，取ImageView**包含**目标图片对自适应
            case FIT_CENTER:
            case FIT_END:
            case FIT_START:
            default:
                float dWidth1 = (float) desiredWidth;
                float dHeight1 = (float) desiredHeight;
                float sourceDWidth1 = (float) sourceWidth;
                float sourceDHeight1 = (float) sourceHeight;

                float ivScale1 = dWidth1 / dHeight1;
                float sourceScale1 = sourceDWidth1 / sourceDHeight1;
                //调整desiredWidth和desiredHeight值，以满足原始图片等比缩放
                if (ivScale1 > sourceScale1)
                {
                    // One desired side shrinks so the output matches the source's aspect ratio,
                    // and the image is drawn at the origin. For a 400x400 view and an 800x400
                    // source, desiredHeight becomes 200, giving a 400x200 output. FIT_START,
                    // FIT_CENTER and FIT_END all behave the same way here.
                    desiredWidth = (int) (sourceDWidth1 / (sourceDHeight1 / dHeight1));
                }
                else
                {
                    desiredHeight = (int) (sourceDHeight1 / (sourceDWidth1 / dWidth1));
                }

                src = new Rect(0, 0, sourceWidth, sourceHeight);
                dest = new Rect(0, 0, desiredWidth, desiredHeight);

                finalWidth = desiredWidth;
                finalHeight = desiredHeight;
                break;
        }

        Bitmap bitmap = source;
        try{
            // Only an OutOfMemoryError is caught at this point, and then the unprocessed source is
            // returned.
            bitmap = getRoundedCornerBitmap(source, roundPixels, src, dest, finalWidth, finalHeight);
        }
        catch (OutOfMemoryError e)
        {
            if (LogUtils.isDebug)
                LogUtils.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    /**
     * 将普通Bitmap 转换为圆角Bitmap
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, Rect src, Rect dest, int width, int height) {
        // The output copies the source's config and starts fully transparent.
        Bitmap output = Bitmap.createBitmap(width, height,bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        // Opaque black acts only as mask coverage, since SRC_IN later replaces its color with the
        // source pixels.
        final int color = 0xff000000;
        final Paint paint = new Paint();
        final RectF rectF = new RectF(dest);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        //设置相同的X和Y半径，可实现圆角
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        //将左上、左下、右上、右下四个角为非圆角都进行一次矩形绘制，对显示图片进行遮盖处理，实现某个角为非圆角
        int noHandle = corners ^ CORNER_ALL;//取反
        // noHandle flips the four corner bits. For example, corners set to CORNER_TOP_LEFT (1)
        // gives noHandle 14, so squares are drawn back at the other three corners and only the
        // top-left corner stays rounded.
        try{
            //左上角(参数：Rect left/top/right/bottom)
            if ((noHandle & CORNER_TOP_LEFT) != 0){
                // A pixels-by-pixels square at the corner of dest fills in the area the rounded
                // corner removed.
                canvas.drawRect(rectF.left, rectF.top, rectF.left + pixels, rectF.top + pixels, paint);
            }
            //右上角
            if ((noHandle & CORNER_TOP_RIGHT) != 0){
                canvas.drawRect(rectF.right - pixels, rectF.top, rectF.right, rectF.top + pixels, paint);
            }
            //左下角
            if ((noHandle & CORNER_BOTTOM_LEFT) != 0){
                canvas.drawRect(rectF.left, rectF.bottom - pixels, rectF.left + pixels, rectF.bottom, paint);
            }
            //右下角
            if ((noHandle & CORNER_BOTTOM_RIGHT) != 0){
                canvas.drawRect(rectF.right - pixels, rectF.bottom - pixels, rectF.right, rectF.bottom, paint);
            }
        }
        catch(Exception e){
            //捕捉异常，不让其崩溃
            if (LogUtils.isDebug){
                LogUtils.e(TAG, e.getMessage());
            }
        }

        // With SRC_IN, the bitmap drawn next shows only where the mask is opaque, so everything
        // outside the rounded rectangle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // The src region is scaled into dest. Any output area outside dest, such as the
        // CENTER_INSIDE margins, stays transparent.
        canvas.drawBitmap(bitmap, src, rectF, paint);

        return output;
    }
}

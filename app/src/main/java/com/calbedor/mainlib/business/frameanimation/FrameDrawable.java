/*
 * One frame of a frame animation: an image source plus position, scale and alpha. Each draw call
 * loads the bitmap synchronously from the source that type selects and stretches it to the canvas.
 * It then applies mScale, places the top-left corner at (mX, mY) and paints with mAlpha.
 */
package com.calbedor.mainlib.business.frameanimation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.calbedor.mainlib.business.reactnative.view.lottery.AHRNBundleUtils;
import com.facebook.react.ReactInstanceManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 动画每一帧的图片，效果信息
 */
public final class FrameDrawable
{

    // 绘制的图标地址
    private String mDrawableResPath;
    // 坐标X轴
    float mX;
    // 坐标Y轴
    float mY;
    // 总时间
    long mDuration;
    // 缩放比
    float mScale = 1.0f;
    // 透明度
    float mAlpha = 1.0f;
    // 0:本地路径   1:bundle路径   2:缓存/网络路径
    int type;

    private static final String TAG = "AHRNLotteryView";
    /**
     * These codes are the values of type; any other value makes draw load nothing and return null.
     */
    private static final int CODE_LOCAL = 0;
    private static final int CODE_BUNDLE = 1;
    private static final int CODE_CACHE = 2;
    private Matrix mMatrix;
    private Paint mPaint;
    protected ReactInstanceManager mInstanceManager;

    public FrameDrawable(String data, long duration, int type, ReactInstanceManager manager){
        this.type = type;
        this.mDrawableResPath = data;
        this.mDuration = duration;
        mMatrix = new Matrix();
        mPaint = new Paint();
        mInstanceManager = manager;
    }

    /**
     * 绘制当前帧Bitmap
     *
     * @param canvas
     * @param drawingTime
     */
    public Bitmap draw(Canvas canvas, long drawingTime)
    {
        Bitmap bitmap = null;
        if(type == CODE_LOCAL){
            bitmap = Utils.loadBitmap(mDrawableResPath);
        } else if(type == CODE_BUNDLE) {
            String resPath = AHRNBundleUtils.getInstance().formatIconUrl("sdcard://" + mDrawableResPath, mInstanceManager);
            bitmap = ImageLoader.getInstance().loadImageSync(resPath);
        } else if(type == CODE_CACHE) {
            bitmap = ImageLoader.getInstance().loadImageSync(mDrawableResPath);
        }
        if(bitmap != null)
        {
            // Example: a 200x100 canvas and a 50x50 bitmap give factors of 4 and 2; with mScale
            // 0.5 the drawn size is 100x50.
            float scaleX = (float) canvas.getWidth() / bitmap.getWidth();
            float scaleY = (float) canvas.getHeight() / bitmap.getHeight();
            mMatrix.setTranslate(mX, mY);
            // preScale applies the scale before the translation, so scaling pivots on the bitmap
            // origin and the offset itself is not scaled.
            mMatrix.preScale(scaleX * mScale, scaleY * mScale, 0.0f, 0.0f);
            // An mAlpha of 0.5 gives 127 because the cast truncates; values outside 0..1 are not
            // clamped here.
            mPaint.setAlpha((int) (255 * mAlpha));
            canvas.drawBitmap(bitmap, mMatrix, mPaint);
        }
        return bitmap;

    }

}

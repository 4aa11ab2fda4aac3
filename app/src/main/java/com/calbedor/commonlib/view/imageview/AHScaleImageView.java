/*
 * A PhotoView subclass that loads an image from a URL, through either AHPictureHelper or Universal
 * Image Loader, and while it loads draws a placeholder bitmap covered by a dark band that shrinks
 * as progress rises. Loader progress callbacks post a message to MyHandler, which calls
 * setProgress, which triggers a redraw. onDraw picks one of three cases: the progress overlay when
 * mPorterDuffMode and mLoadOK are both true, a fully covered placeholder after a failure or
 * cancel, or plain PhotoView drawing. Both loading paths share mUrl and mLoadOK to skip repeat
 * loads, and both clear mPorterDuffMode on success so the loaded bitmap is drawn normally.
 */
package com.calbedor.commonlib.view.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.ahpicturelib.R;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.reflect.Method;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("DrawAllocation")
public class AHScaleImageView extends PhotoView { // 实现自定义View

    /**
     * @ClassName: AHScaleImageView
     * @Package: com.calbedor.commonlib.view.imageview
     * @Description: 能够展示进度的ImageView
     */

    public static final int FOREGROUND_COLOR = 0xFF333333;

    public final static int TEXT_COLOR = 0x77FF0000;

    public final static int FONT_SIZE = 30;

    /**
     * The foreground bitmap is one pixel tall, and onDraw stamps it row by row to build an overlay
     * of any height.
     */
    public static final int FG_HEIGHT = 1;
    /**
     * Message code handled by MyHandler, whose obj carries the progress as a Float.
     */
    protected static final int IMAGE_UPDATE = 1001;
    //前景色画笔
    private Paint mPaint;
    //判断加载成功和失败的变量
    public boolean mLoadOK = true;
    //正在加载图片标记
    private boolean mLoading;
    //上一次下载的url地址
    private String mUrl = "";
    /**
     * When true, setImageBitmap puts the bitmap in the background rather than the PhotoView image.
     */
    public boolean mIsFillParent;

    /**
     * 前景色
     */
    private Bitmap mBitmapFg;
    /**
     * 背景色
     */
    private Bitmap mBitmapBg;
    /**
     * 宽
     */
    private int mWidth;
    /**
     * 高
     */
    private int mHeight;

    /**
     * Enables the progress overlay: init sets it when the view is built with XML attributes, and a
     * successful load clears it.
     */
    private boolean mPorterDuffMode;
    private ImageLoadingListener mImageLoadingListener;
    private BitmapLoadListener mLoadListener;

    /**
     * Fraction loaded; onDraw covers mHeight - (int)(mProgress * mHeight) rows, so with mHeight
     * 100 and 0.25 it covers 75 rows.
     */
    private float mProgress;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so
     * setProgress runs on that thread.
     */
    private MyHandler mMyHandler = new MyHandler();


    public AHScaleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AHScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 展示图片，等同于setImageUrl_V2(url, null)
     *
     * @param url
     */
    public void setImageUrl(String url) {
        setImageUrl_V2(url, null);
    }

    /**
     * 展示图片，不指定缩放参数
     *
     * @param url
     */
    public void setImageUrl_V2(String url) {

        setImageUrl_V2(url, null);
    }

    /**
     * 展示图片
     *
     * @param url 图片url
     */
    public void setImageUrl_V2(String url, final AHResizeOptions resize) {

        // A null url is ignored and leaves every field unchanged.
        if (url == null) {
            return;
        }

        // onDraw's failure branch draws mBitmapBg, which is still null here if init did not load
        // it or if it has been recycled.
        if (mBitmapBg == null || mBitmapBg.isRecycled()) {
            mBitmapBg = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_pic_watermark_noborder);
        }

        // Only a url that matches and whose last load did not fail or get cancelled is skipped, so
        // the same url is retried after a failure.
        if (url.equals(mUrl) && mLoadOK) {
            return;
        }

        // Set before the request so onDraw shows the progress overlay, not the failure overlay,
        // while loading.
        mLoadOK = true;

        AHPictureHelper.getInstance().loadBitmap(url, resize, new BitmapLoadListener() {
            @Override
            public void onStart(String reqUrl) {
                if (mLoadListener != null) mLoadListener.onStart(reqUrl);
            }

            @Override
            public void onSuccess(String reqUrl, Bitmap bitmap) {
                // A null bitmap leaves the view's state unchanged but is still forwarded to
                // mLoadListener.
                if (bitmap != null) {
                    // Clearing the mode sends onDraw to PhotoView's own drawing and makes later
                    // setProgress calls do nothing.
                    mPorterDuffMode = false;
                    mLoadOK = true;
                    setImageBitmap(bitmap);
                }

                if (mLoadListener != null) mLoadListener.onSuccess(reqUrl, bitmap);
            }

            @Override
            public void onFailure(String reqUrl, Throwable t) {
                mLoadOK = false;
                if (mLoadListener != null) mLoadListener.onFailure(reqUrl, t);
            }

            @Override
            public void onCancel(String reqUrl) {
                mLoadOK = false;
                if (mLoadListener != null) mLoadListener.onCancel(reqUrl);
            }

            @Override
            public void onProgress(float percent) {
                // Progress goes through the handler rather than calling setProgress directly, so
                // the redraw happens on the handler's thread.
                Message msg = Message.obtain();
                msg.what = IMAGE_UPDATE;
                msg.obj = percent;
                mMyHandler.sendMessage(msg);
            }
        });

        mUrl = url;
    }

    /**
     * 用DisplayImageOptions的模式展示图片
     *
     * @param url
     * @param options
     */
    @Deprecated
    public void setImageUrl(final String url, DisplayImageOptions options) {

        if (mBitmapBg == null || mBitmapBg.isRecycled()) {
            mBitmapBg = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_pic_watermark_noborder);
        }

        if (url.equals(mUrl) && mLoadOK)
        //已成功加载过同一地址，禁止重复加载
        {
            return;
        }
        mLoadOK = true;
        // This view is the display target, so the loader also sets its image; the two listeners
        // update mLoadOK and progress.
        ImageLoader.getInstance().displayImage(url, this, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (mImageLoadingListener != null)
                            mImageLoadingListener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        mLoadOK = false;
                        if (mImageLoadingListener != null)
                            mImageLoadingListener.onLoadingFailed(imageUri,
                                    view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage != null) {
                            mPorterDuffMode = false;
                            mLoadOK = true;
                            setImageBitmap(loadedImage);
                        }

                        if (mImageLoadingListener != null)
                            mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mLoadOK = false;
                        if (mImageLoadingListener != null)
                            mImageLoadingListener.onLoadingCancelled(imageUri,
                                    view);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        Message msg = Message.obtain();
                        msg.what = IMAGE_UPDATE;
                        // Fraction of bytes received, for example 512 of 2048 gives 0.25.
                        msg.obj = (float) current * 1.0f / total;
                        mMyHandler.sendMessage(msg);
                    }
                });
        mUrl = url;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        // A background drawable is stretched to the view's bounds instead of going through
        // PhotoView's image matrix.
        if (mIsFillParent) {
            super.setBackgroundDrawable(new BitmapDrawable(bm));
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * Builds a row that is width pixels wide and FG_HEIGHT tall, filled with the opaque
     * FOREGROUND_COLOR.
     */
    private static Bitmap createForegroundBitmap(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, FG_HEIGHT, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FOREGROUND_COLOR);
        canvas.drawRect(0, 0, width, FG_HEIGHT, paint);

        return bitmap;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // No attribute value is read; the mere presence of attrs turns the overlay mode on.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AHScaleImageView);
            mPorterDuffMode = true;
            ta.recycle();
        }

        try {
            // The value 1 passed to setLayerType is View.LAYER_TYPE_SOFTWARE, and any failure of
            // the reflective call is printed and ignored.
            if (Build.VERSION.SDK_INT > 10) {
                // 反射调用setLayerType，使用软件层绘制
                Class<?> frameLayout = Class.forName("android.widget.FrameLayout");
                Method m = frameLayout.getMethod("setLayerType", new Class[]{int.class, Paint.class});
                m.invoke(this, new Object[]{1, null});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPorterDuffMode) {
            // The placeholder is shared through Universal Image Loader's memory cache under a
            // fixed key, so later instances reuse it instead of decoding it again.
            Bitmap tempBitmapBg = ImageLoader.getInstance().getMemoryCache().get("pic_watermark_noborder");
            if (tempBitmapBg != null) {
                mBitmapBg = tempBitmapBg;
            } else {
                mBitmapBg = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_pic_watermark_noborder);
                ImageLoader.getInstance().getMemoryCache().put("pic_watermark_noborder", mBitmapBg);
            }
            // The foreground row is made as wide as the placeholder, so stacked rows cover it
            // exactly.
            mWidth = mBitmapBg.getWidth();
            mHeight = mBitmapBg.getHeight();
            mBitmapFg = createForegroundBitmap(mWidth);
        } else {
            mPorterDuffMode = false;
        }

        mPaint = new Paint();
        // Bitmaps are drawn at integer offsets without scaling, so filtering is off.
        mPaint.setFilterBitmap(false);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(FONT_SIZE);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        //重写onDraw方法
        try {
            if (mPorterDuffMode && mLoadOK) {
                //控制背景色
                int left = (getWidth() - mWidth) / 2;
                int top = (getHeight() - mHeight) / 2;
                canvas.drawBitmap(mBitmapBg, left, top, mPaint);
                if (Build.VERSION.SDK_INT > 10) {
                    // SRC_ATOP paints the foreground only where the placeholder already has
                    // pixels, so the overlay takes the placeholder's shape; DARKEN is used at SDK
                    // 10 and below.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                } else {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                }

                int fgHeight = (int) (mProgress * mHeight);
                // Rows are covered from the top down, so as progress rises the covered band
                // shrinks upward and the bottom is revealed first.
                for (int i = 0; i < mHeight - fgHeight; i++) {
                    //控制前景色和进度,在left,top位置
                    canvas.drawBitmap(mBitmapFg, left, top + i, mPaint);
                }
                // Resets the mode so the next frame's placeholder draw is not composited.
                mPaint.setXfermode(null);
                int oldcolor = mPaint.getColor();

                mPaint.setColor(TEXT_COLOR);
                mPaint.setTextSize(FONT_SIZE);

                mPaint.setColor(oldcolor);
            } else if (!mLoadOK) {
                // Re-reads the size because setImageUrl or setBitmap may have replaced mBitmapBg
                // since init.
                mWidth = mBitmapBg.getWidth();
                mHeight = mBitmapBg.getHeight();
                int left = (getWidth() - mWidth) / 2;
                int top = (getHeight() - mHeight) / 2;
                canvas.drawBitmap(mBitmapBg, left, top, mPaint);
                if (Build.VERSION.SDK_INT > 10) {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                } else {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                }
                // mBitmapFg is still null when init ran without attributes.
                if (mBitmapFg == null) {
                    mBitmapFg = createForegroundBitmap(mWidth);
                }
                // On failure every row is covered, whatever the progress.
                for (int y = 0; y < mHeight; y++) {
                    canvas.drawBitmap(mBitmapFg, left, top + y, mPaint);
                }
                mPaint.setXfermode(null);
            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless the overlay mode is on; invalidate schedules onDraw with the new value.
     */
    public void setProgress(float progress) {
        if (mPorterDuffMode) {
            mProgress = progress;
            invalidate();
        }
    }

    /**
     * Replaces the placeholder, rebuilds the foreground row to its width and shows it as the
     * image; a null bitmap is ignored.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmapBg = bitmap;
            mWidth = mBitmapBg.getWidth();
            mHeight = mBitmapBg.getHeight();
            mBitmapFg = createForegroundBitmap(mWidth);
            setImageBitmap(bitmap);
            invalidate();
        }

    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
    }

    public void setPorterDuffMode(boolean mPorterDuffMode) {
        this.mPorterDuffMode = mPorterDuffMode;
    }

    /**
     * Creates an empty listener on first access, so callers always get a non-null one.
     */
    @Deprecated
    public ImageLoadingListener getImageLoadingListener() {
        if (mImageLoadingListener == null) {
            mImageLoadingListener = new SimpleImageLoadingListener();
        }
        return mImageLoadingListener;
    }

    @Deprecated
    public void setImageLoadingListener(
            ImageLoadingListener imageLoadingListener) {
        this.mImageLoadingListener = imageLoadingListener;
    }

    public BitmapLoadListener getLoadListener() {
        return mLoadListener;
    }

    public void setLoadListener(BitmapLoadListener loadListener) {
        this.mLoadListener = loadListener;
    }

    public void cancelDisplayTask() {
        ImageLoader.getInstance().cancelDisplayTask(this);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMAGE_UPDATE) {
                // Both loading paths store a Float in obj, so this unboxing matches every
                // IMAGE_UPDATE message.
                float percent = (Float) msg.obj;
                setProgress(percent);
            }

            super.handleMessage(msg);
        }
    }

}

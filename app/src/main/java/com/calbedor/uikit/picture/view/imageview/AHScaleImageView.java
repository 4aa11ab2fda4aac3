/*
 * Shows a zoomable image loaded from a URL and, while it loads, draws a centered placeholder
 * bitmap with a dark mask over the part not yet loaded. setImageUrl_V2 starts the load through
 * AHPictureHelper, and the deprecated setImageUrl overload through Universal Image Loader; both
 * forward their callbacks to a listener set on the view. Progress from either loader is posted as
 * a message to MyHandler, which calls setProgress and invalidates the view. onDraw picks among
 * three pictures from mPorterDuffMode and mLoadOK: the partly masked placeholder while loading, a
 * fully masked placeholder after a failure or cancel, and the normal PhotoView image once a bitmap
 * arrives.
 */
package com.calbedor.uikit.picture.view.imageview;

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

import com.calbedor.uikit.R;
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
public class AHScaleImageView extends PhotoView {
    public static final int TEXT_COLOR = 0x77ff0000;
    /**
     * Color of the strip laid over the unloaded part of the placeholder.
     */
    public static final int FOREGROUND_COLOR = 0xff333333;
    /**
     * Strip height in pixels; onDraw draws the strip once for each masked row.
     */
    public static final int FG_HEIGHT = 1;
    public static final int FONT_SIZE = 30;
    /**
     * 为true时图片作为背景显示
     */
    public boolean mIsFillParent;
    /**
     * 加载成功标志
     */
    public boolean mLoadOK = true;
    /**
     * The only message code MyHandler acts on; other codes pass through untouched.
     */
    protected static final int IMAGE_UPDATE = 1001;
    /**
     * Set only through setLoading and read only through isLoading; neither load method changes it.
     */
    private boolean mLoading;
    private boolean mPorterDuffMode;// 是否绘制加载进度遮罩

    /**
     * One strip of FG_HEIGHT rows, as wide as the placeholder, rebuilt whenever the placeholder is
     * replaced.
     */
    private Bitmap mBitmapFg;
    /**
     * Placeholder drawn centered while loading or after a failure.
     */
    private Bitmap mBitmapBg;

    // 背景图宽度
    private int mWidth;
    // 背景图高度
    private int mHeight;
    /**
     * Loaded fraction from 0 to 1; only updated while mPorterDuffMode is on.
     */
    private float mProgress;
    private Paint mPaint;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * constructed the view.
     */
    private MyHandler mMyHandler = new MyHandler();
    private String mUrl = "";
    private ImageLoadingListener mImageLoadingListener;
    private BitmapLoadListener mLoadListener;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == IMAGE_UPDATE) {
                // Both loaders box the progress as a Float before sending it.
                float progress = (Float) msg.obj;
                setProgress(progress);
            }
            super.handleMessage(msg);
        }
    }

    public AHScaleImageView(Context context) {
        super(context);
        init(context, null);

    }

    public AHScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl_V2(url);
    }

    public void setImageUrl_V2(String url) {
        setImageUrl_V2(url,null);
    }

    // 加载网络图片的接口
    public void setImageUrl_V2(String url,AHResizeOptions options) {
        if (null == url) {
            return;
        }
        // Decodes the placeholder again if it was never set or has been recycled, so onDraw has a
        // bitmap to draw in the failure branch.
        if (mBitmapBg == null || mBitmapBg.isRecycled()) {
            mBitmapBg = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahpic_common_pic_watermark_noborder);
        }

        // 正在加载的图片的URL一样，并且已经加载完成，则直接返回
        if (url.equals(mUrl) && mLoadOK) {
            // Skips both a finished load and one still running for the same URL, because mLoadOK
            // is true in both states; after a failure or cancel the same URL loads again.
            return;
        }

        // Reset before starting so onDraw shows the progress mask rather than the failure picture.
        mLoadOK = true;
        AHPictureHelper.getInstance().loadBitmap(url,options,new BitmapLoadListener() {
            @Override
            public void onStart(String url) {
                if (mLoadListener != null) {
                    mLoadListener.onStart(url);
                }
            }

            @Override
            public void onSuccess(String mImageId, Bitmap loadedImage) {
                // A null bitmap still reaches the listener but leaves the mask state unchanged.
                if (null != loadedImage) {
                    // Turning mask mode off makes onDraw fall through to PhotoView's own drawing
                    // and turns later progress messages into no-ops.
                    mPorterDuffMode = false;
                    mLoadOK = true;
                    setImageBitmap(loadedImage);
                }
                if (mLoadListener != null) {
                    mLoadListener.onSuccess(mImageId, loadedImage);
                }
            }

            @Override
            public void onFailure(String mImageId, Throwable failCause) {
                // Switches onDraw to the fully masked placeholder.
                mLoadOK = false;
                if (mLoadListener != null) {
                    mLoadListener.onFailure(mImageId, failCause);
                }
            }

            @Override
            public void onCancel(String mImageId) {
                mLoadOK = false;
                if (mLoadListener != null) {
                    mLoadListener.onCancel(mImageId);
                }
            }

            @Override
            public void onProgress(float progress) {
                // Progress is posted to MyHandler rather than applied here, so setProgress and
                // invalidate run on the handler's thread.
                Message msg = Message.obtain();
                msg.what = IMAGE_UPDATE;
                msg.obj = progress;
                mMyHandler.sendMessage(msg);
            }
        });

        // Recorded after the load is started, so the duplicate check compares against the last
        // requested URL.
        mUrl = url;
    }

    // 加载网络图片的接口
    @Deprecated
    public void setImageUrl(String url, DisplayImageOptions options) {
        // 使用默认图片
        if (mBitmapBg == null || mBitmapBg.isRecycled()) {
            mBitmapBg = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahpic_common_pic_watermark_noborder);
        }

        // 正在加载的图片的URL一样，并且已经加载完成，则直接返回
        if (url.equals(mUrl) && mLoadOK) {
            return;
        }

        mLoadOK = true;
        // Same flow as setImageUrl_V2, but this view is handed to Universal Image Loader and the
        // callbacks go to mImageLoadingListener.
        ImageLoader.getInstance().displayImage(url, this, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mLoadOK = false;

                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingFailed(imageUri, view, failReason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != loadedImage) {
                    mPorterDuffMode = false;
                    mLoadOK = true;
                    setImageBitmap(loadedImage);
                }
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mLoadOK = false;
                if (mImageLoadingListener != null) {
                    mImageLoadingListener.onLoadingCancelled(imageUri, view);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                Message msg = Message.obtain();
                msg.what = IMAGE_UPDATE;
                // Progress is current over total as a float, for example 512 of 2048 gives 0.25.
                msg.obj = (float) current * 1.0f / total;
                mMyHandler.sendMessage(msg);
            }
        });

        mUrl = url;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        // In fill-parent mode the bitmap becomes the background and the image drawable is left as
        // it was.
        if (mIsFillParent) {
            super.setBackgroundDrawable(new BitmapDrawable(bm));
        } else {
            super.setImageBitmap(bm);
        }

    }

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
            // Mask mode is turned on whenever the view is inflated with attributes; no attribute
            // value is read from the styled array.
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AHScaleImageView);
            mPorterDuffMode = true;
            mTypedArray.recycle();
        }

        try {
            // setLayerType exists from API 11; it is looked up by reflection and invoked with
            // LAYER_TYPE_SOFTWARE so this view draws in software, and any failure is only printed.
            if (Build.VERSION.SDK_INT > 10) {
                Class<?> baseClass = Class.forName("android.widget.FrameLayout");
                Method method = baseClass.getMethod("setLayerType", int.class, Paint.class);

                method.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPorterDuffMode) {

            String imageKey = "pic_watermark_noborder";
            // The decoded placeholder is kept in Universal Image Loader's memory cache under a
            // fixed key, so every view inflated with attributes reuses one bitmap rather than
            // decoding its own.
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imageKey);
            if (bitmap == null) {
                bitmap = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahpic_common_pic_watermark_noborder);
                ImageLoader.getInstance().getMemoryCache().put(imageKey, bitmap);
            }

            mBitmapBg = bitmap;

            mWidth = mBitmapBg.getWidth();
            mHeight = mBitmapBg.getHeight();
            mBitmapFg = createForegroundBitmap(mWidth);

        } else {
            mPorterDuffMode = false;
        }

        mPaint = new Paint();
        mPaint.setFilterBitmap(false);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(FONT_SIZE);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Before any load mLoadOK is true and mProgress is 0, so this branch draws the
            // placeholder fully masked.
            if (mPorterDuffMode && mLoadOK) {
                // Centers the placeholder: in a 500 by 400 view with a 200 by 100 placeholder it
                // is drawn at (150, 150).
                int centerX = (getWidth() - mWidth) / 2;
                int centerY = (getHeight() - mHeight) / 2;

                canvas.drawBitmap(mBitmapBg, centerX, centerY, mPaint);

                if (Build.VERSION.SDK_INT > 10) {
                    // SRC_ATOP paints the strip only where the placeholder already has pixels, so
                    // the mask takes the placeholder's shape; DARKEN is used on API 10 and lower.
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                } else {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                }

                // 按进度逐行绘制未加载部分的遮罩
                int clipHeight = mHeight - (int) (mProgress * mHeight);

                for (int i = 0; i < clipHeight; ++i) {
                    canvas.drawBitmap(mBitmapFg, centerX, centerY + i, mPaint);
                }

                // Clears the transfer mode so later drawing with mPaint is not composited with
                // SRC_ATOP.
                mPaint.setXfermode(null);

                int color = mPaint.getColor();

                mPaint.setColor(TEXT_COLOR);
                mPaint.setTextSize(FONT_SIZE);

                mPaint.setColor(color);

            } else if(!mLoadOK){
                // Sizes are re-read because setImageUrl or setBitmap may have replaced the
                // placeholder since init.
                mWidth = mBitmapBg.getWidth();
                mHeight = mBitmapBg.getHeight();
                int centerX = (getWidth() - mWidth) / 2;
                int centerY = (getHeight() - mHeight) / 2;

                canvas.drawBitmap(mBitmapBg, centerX, centerY, mPaint);

                if (Build.VERSION.SDK_INT > 10) {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                } else {
                    mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                }

                // A view created without attributes has no strip yet, so one is made on the first
                // failure.
                if (mBitmapFg == null) {
                    mBitmapFg = createForegroundBitmap(mWidth);
                }
                for (int i = 0; i < mHeight; ++i) {
                    canvas.drawBitmap(mBitmapFg, centerX, centerY + i, mPaint);
                }
                mPaint.setXfermode(null);
            }else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            // Exceptions thrown while drawing are printed and the rest of that frame is skipped.
            e.printStackTrace();
        }
    }

    public void setProgress(float mProgress) {
        // Ignored once mask mode is off, so progress that arrives after the bitmap is shown causes
        // no redraw.
        if (mPorterDuffMode) {
            this.mProgress = mProgress;
            invalidate();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Replaces the placeholder, rebuilds the strip to its width and also shows the bitmap
            // as the image; a null bitmap is ignored.
            mBitmapBg = bitmap;

            mWidth = mBitmapBg.getWidth();
            mHeight = mBitmapBg.getHeight();

            mBitmapFg = createForegroundBitmap(mWidth);

            setImageBitmap(bitmap);

            invalidate();
        }
    }

    /**
     * 是否为加载状态
     */
    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean isLoading) {
        mLoading = isLoading;
    }

    public void setPorterDuffMode(boolean isPorterDuffMode) {
        // Only changes the flag without invalidating, so the new mode shows on the next redraw.
        mPorterDuffMode = isPorterDuffMode;
    }

    @Deprecated
    public ImageLoadingListener getImageLoadingListener() {
        if (mImageLoadingListener == null) {
            // Lazily supplies a no-op listener so callers always get a non-null one.
            mImageLoadingListener = new SimpleImageLoadingListener();
        }

        return mImageLoadingListener;
    }

    @Deprecated
    public void setImageLoadingListener(ImageLoadingListener imageLoadingListener) {
        mImageLoadingListener = imageLoadingListener;
    }

    public BitmapLoadListener getLoadListener() {
        return mLoadListener;
    }

    public void setLoadListener(BitmapLoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    /**
     * Cancels the task of loading and displaying image for this view.
     */
    public void cancelDisplayTask() {
        // Cancels the Universal Image Loader task bound to this view, such as one started by the
        // deprecated setImageUrl overload.
        ImageLoader.getInstance().cancelDisplayTask(this);
    }
}

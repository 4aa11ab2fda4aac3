/*
 * Loads a picture from a URL into a zoomable PhotoView through ImageLoader. While the download
 * runs, it can instead draw a placeholder bitmap under a dark overlay that shrinks as progress
 * rises. The download's progress callback posts a message to a Handler, which stores the fraction
 * through setProgress and redraws. Failure or cancellation clears loadOK, and onDraw then covers
 * the whole placeholder. A successful load clears porterduffMode, so later draws fall through to
 * PhotoView's own drawing.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.miravex.autohome.R;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingProgressListener;

import java.lang.reflect.Method;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("DrawAllocation")
public class ScaleImageView extends PhotoView {
    /**
     * Read from the first styled attribute or set through setPorterDuffMode; together with loadOK
     * it makes onDraw paint the placeholder and overlay instead of the image.
     */
    private boolean porterduffMode;
    /**
     * bitmapBg is the placeholder; bitmapFg is a single dark row as wide as bitmapBg that onDraw
     * stamps once per covered line.
     */
    private Bitmap bitmapBg, bitmapFg;
    private int width;
    private int height;
    private Paint paint;
    /**
     * Download fraction from current / total, for example 300 of 1200 bytes gives 0.25.
     */
    private float progress;
    private boolean loading;
    public boolean loadOK = true;
    /**
     * Created with no Looper argument, so the handler is bound to the Looper of the thread that
     * builds the view, and progress messages are handled there.
     */
    private MyHandler handler = new MyHandler();
    /**
     * When true, setImageBitmap shows the bitmap as the view's background instead of as its image.
     */
    public boolean isFillParent;

    public ScaleImageView(Context context) {
        super(context);
        init(context,null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public int inGroup = -1;
	private String mUrl = "";
	/**
	 * A call with the same URL is skipped unless the previous attempt failed or was cancelled. The
	 * placeholder is decoded again if it is missing or recycled.
	 */
	public void setImageUrl(String url){
		if (bitmapBg == null || bitmapBg.isRecycled()) {
			bitmapBg = BitmapFactory.decodeResource(this.getResources(), 2130838116);
		}
		if(!url.equals(mUrl) || !loadOK){
			// loadOK is reset before the new request so onDraw stops drawing the failed state
			// while the download runs.
			loadOK = true;
			ImageLoader.getInstance().displayImage(url, this, new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build(), new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							loadOK = false;
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if(loadedImage != null){
								// Clearing porterduffMode ends the progress overlay, so onDraw
								// hands drawing to PhotoView from here on.
								porterduffMode = false;
								loadOK = true;
								setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							loadOK = false;
						}
				
			},new ImageLoadingProgressListener(){

				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {
					Message msg = Message.obtain();
					msg.what = 1001;
					// Float division, so a zero total yields an infinite or NaN value rather than
					// throwing.
					msg.obj= current * 1.0f / total;
					// The value is sent through the handler so that setProgress and invalidate run
					// on the handler's thread, not on the download callback's thread.
					handler.sendMessage(msg);
				}
				
			});
			mUrl = url;
		}
	}
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (isFillParent) {
            BitmapDrawable bd = new BitmapDrawable(bm);

            super.setBackgroundDrawable(bd);
        } else {
            super.setImageBitmap(bm);
        }
    }

    /**
     * Builds a w×1 opaque dark-grey row. onDraw draws it once per line, which lets the covered
     * height change a line at a time.
     */
    private static Bitmap createForegroundBitmap(int w ) {
        Bitmap bm = Bitmap.createBitmap(w, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF333333);
        c.drawRect(0f, 0f, (float) w, 1f, p);
        return bm;
    }

    private void init(Context context,AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
            porterduffMode = typedArr.getBoolean(0, false);
            typedArr.recycle();
        }
        
        try {
            // setLayerType exists from API 11. Invoking it by reflection with type 1 switches the
            // view to a software layer; any failure is ignored and the view keeps its default
            // layer.
            if (Build.VERSION.SDK_INT > 10) {
                Class<?> cls = Class.forName("android.widget.FrameLayout");
                Method method = cls.getMethod("setLayerType", int.class, Paint.class);
                method.invoke(this, 1, null);
            }
        } catch (Exception e) {
            // Ignore
        }
        if (porterduffMode) {
			// The placeholder is shared through ImageLoader's memory cache under a fixed key, so
			// views built later reuse the same decoded bitmap.
			Bitmap btp = ImageLoader.getInstance().getMemoryCache().get("pic_watermark_noborder");
			if(btp == null){
				btp = BitmapFactory.decodeResource(this.getResources(), 2130838116);
				ImageLoader.getInstance().getMemoryCache().put("pic_watermark_noborder", btp);
			}
			bitmapBg = btp;
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
	        bitmapFg = createForegroundBitmap(width);
        } else {
            porterduffMode = false;
        }
        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
    	try{
        if (porterduffMode && loadOK) {
            // Centers the placeholder: a 400-pixel-wide view and a 100-pixel bitmap give an offset
            // of 150.
            int tmpW = (this.getWidth() - width) / 2;
            int tmpH = (this.getHeight() - height) / 2;
            int tH; // used as the number of lines
            
            canvas.drawBitmap(bitmapBg, tmpW, tmpH, paint);
            if (Build.VERSION.SDK_INT > 10) {
            	// SRC_ATOP paints the dark rows only where the placeholder already has pixels;
            	// DARKEN is used on API 10 and lower.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            } else {
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            }
            // Rows still covered, counted from the top. Height 100 at progress 0.25 gives 75
            // covered rows, so the bottom 25 rows show through.
            tH = height - (int) (progress * height);
            for (int i = 0; i < tH; i++) {
                canvas.drawBitmap(bitmapFg, tmpW, tmpH + i, paint);
            }
            // The paint is shared with later draws, so the transfer mode is cleared here.
            paint.setXfermode(null);
            int oriColor = paint.getColor();
            paint.setColor(0x77FF0000);
            paint.setTextSize(30);
            paint.setColor(oriColor);
        }else if(!loadOK){
        	// Sizes are read again from the current placeholder, and the dark row is created if
        	// missing, because setImageUrl may have decoded the placeholder without running the
        	// setup in init.
        	width = bitmapBg.getWidth();
        	height = bitmapBg.getHeight();
        	if (bitmapFg == null) {
        		bitmapFg = createForegroundBitmap(width);
        	}
            int tmpW = (this.getWidth() - width) / 2;
            int tmpH = (this.getHeight() - height) / 2;
            canvas.drawBitmap(bitmapBg, tmpW, tmpH, paint);
            if (Build.VERSION.SDK_INT > 10) {
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            } else {
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            }
            int tH = height; 
            for (int i = 0; i < tH; i++) {
                canvas.drawBitmap(bitmapFg, tmpW, tmpH + i, paint);
            }
            paint.setXfermode(null);
        } else {
            // Normal PhotoView drawing; any exception thrown while drawing is printed and
            // swallowed.
            super.onDraw(canvas);
        }
    	}catch(Exception ex){ex.printStackTrace();}
    }
    
    public void setProgress(float progress) {
        // Outside porterduffMode, progress updates are dropped and nothing is redrawn.
        if (porterduffMode) {
            this.progress = progress;
            this.invalidate();//invalidate()是用来刷新View的，必须是在UI线程中进行工作。
        }
    }
    
    /**
     * Makes the given bitmap both the placeholder and the displayed image; null is ignored.
     */
    public void setBitmap(Bitmap bg) {
        if (bg != null) {
            bitmapBg = bg;
            width = bitmapBg.getWidth();
            height = bitmapBg.getHeight();
            bitmapFg = createForegroundBitmap(width);
            setImageBitmap(bg);
            this.invalidate();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPorterDuffMode(boolean bool) {
        this.porterduffMode = bool;
    }
    
	/*
	 * Handler消息传递：在主线程中更新加载进度
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the code posted by onProgressUpdate is handled.
			case 1001:
				float f = (Float) msg.obj;
				setProgress(f);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}

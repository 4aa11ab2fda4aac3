/*
 * Draws a pointer image rotated about the view's centre, either to a fixed progress angle or
 * through a scripted swing animation that runs on a background thread. start picks one of two step
 * tables by mode and launches a TickThread. That thread moves the shared degree field a little
 * every tickTime ms and posts message 100 to the handler, so onDraw repaints on the handler's
 * thread. The startFlag, threadRunFlag and runId fields gate both paths: setProgress is ignored
 * while animating, and stop or a later start makes an older thread exit at its next check.
 */
package com.calbedor.uikit.nav;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.uikit.R;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

@SuppressLint("AppCompatCustomView")
public class AHOilView extends ImageView {
    private Bitmap mBitmap;
    private Drawable mPointerDrawable;

    public AHOilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    public AHOilView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits();
    }

    private void inits() {}
    private float degree = 0;
    private boolean startFlag = false;
    private final float MAX_DEGREE = 250;
    private final int tickTime = 25;

    /**
     * Each row is {angle change in degrees, duration in ms}; rows 0 and 1 play once, then rows 2
     * onward repeat. Starting from 0, this table goes 0 to 250 to 70, then swings 70 to 250 to 70
     * until stopped.
     */
    private int[][] degrees = {
            // 每次操作的角度 && 动作执行的时间
            {250, 3000}, // 顺时针
            {-180, 1000}, // 逆时针
            {180, 3000}, // 顺时针
            {-180, 1500} // 逆时针
    };

    /**
     * Pull-refresh mode first sets degree to 250, so this table goes 250 to 105 to 250, then
     * swings 250 to 150 to 250.
     */
    private int[][] degrees2 = {
            // 每次操作的角度 && 动作执行的时间
            {-145, 800},
            {145, 2600},
            {-100, 500},
            {100, 3000}
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flags makes the tick thread leave its loops at its next check, so it does
        // not keep running after the view is gone.
        stop();
    }

    public static final int LOADING_MODE = 0x01;// loading 模式
    public static final int PULL_REFRESH_MODE = 0x02;// 下拉刷新模式

    /**
     * 传入对应的模式
     */
    public void start(int mode) {
        // Repeated start calls while a run is active are ignored.
        if (startFlag) {
            return;
        }
        startFlag = true;
        threadRunFlag = true;
        // TickThread captures runId when it is constructed, so bumping it here tells any thread
        // from an earlier run to exit even if threadRunFlag is true again.
        runId++;
        init(mode);
        new Thread(new TickThread(mode)).start();
    }

    private void init(int mode) {
    }

    public void setProgress(float degree) {
        // While the swing animation runs the tick thread owns degree, so progress updates are
        // dropped.
        if (startFlag) {
            return;
        }
        // Input is a percentage clamped at 100 and scaled onto 0..250 degrees: setProgress(50)
        // gives 250/100*50 = 125, setProgress(150) gives 250, and a negative value such as -10 is
        // not clamped and gives -25.
        degree = degree > 100 ? 100 : degree;

        this.degree = MAX_DEGREE /100*degree ;

        invalidate();
    }

    private boolean threadRunFlag = false;
    private volatile int runId = 0;

    public void stop() {
        startFlag = false;
        threadRunFlag = false;
        degree = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, getWidth(), getHeight());

        canvas.save();
        // Rotation pivot is the view centre shifted by half a pixel.
        canvas.rotate(degree, getWidth() / 2f + 0.5f, getHeight() / 2f + 0.5f);
        // The pointer image is decoded and scaled to the view size only on the first draw, then
        // cached; later draws still set its bounds to the current size.
        if (mBitmap == null) {
         mBitmap = AHBitmapFactory.decodeResource(this.getContext().getResources(),
                 R.drawable.ahlib_common_oil_anim_view_pointer2x);
         mPointerDrawable =   zoomDrawable(new BitmapDrawable(this.getContext().getResources(),mBitmap),getWidth(),getHeight());
        }

        mPointerDrawable.setBounds(0, 0, getWidth(), getHeight());
        mPointerDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The tick thread posts code 100 here so that invalidate runs on the thread whose Looper this
     * Handler was bound to when the view was constructed, not on the background thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    invalidate();
                    break;
            }
        }
    };

    private class TickThread implements Runnable {
        int[][] cDegree;
        final int id = runId;

        /**
         * Mode must be LOADING_MODE or PULL_REFRESH_MODE; any other value leaves cDegree null.
         */
        public TickThread(int mode) {
            switch (mode) {
                case LOADING_MODE:
                    cDegree = degrees;
                    break;
                case PULL_REFRESH_MODE:
                    cDegree = degrees2;
                    // Pull-refresh mode jumps the pointer to MAX_DEGREE before its first step.
                    degree = MAX_DEGREE;
                    break;
            }
        }

        @Override
        public void run() {
            // 循环前的初始启动动画
            for (int i = 0; i < 2; i++) {
                animate(i);
            }

            // 循环两个循环的循环时候的动画
            while (threadRunFlag && id == runId) {
                for (int i = 2; i < cDegree.length; i++) {
                    animate(i);
                }
            }
        }

        private void animate(int index) {
            float rDegree = cDegree[index][0];
            int tickNum = cDegree[index][1];
            float endDegree = degree + rDegree;
            // A step moves rDegree over tickNum ms in ticks of tickTime ms: {250, 3000} gives
            // 3000/25 = 120 ticks of about 2.083 degrees. Steps are relative to the current
            // degree, so each end angle depends on where the previous step stopped.
            float rDTick = rDegree / ((float) tickNum / (float) tickTime);
            while (threadRunFlag && id == runId && endDegree != degree) {
                degree += rDTick;
                // Float increments rarely land exactly on endDegree, so an overshoot is snapped
                // back to the end angle, redrawn once, and the step ends.
                if (rDTick > 0 && degree > endDegree) {
                    degree = endDegree;
                    handler.sendEmptyMessage(100);
                    break;
                } else if (rDTick < 0 && degree < endDegree) {
                    degree = endDegree;
                    handler.sendEmptyMessage(100);
                    break;
                }
                handler.sendEmptyMessage(100);
                try {
                    Thread.sleep(tickTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();//获取宽度
        int height = drawable.getIntrinsicHeight();//获取高度

        //图片位深
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        //创建对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        //创建对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        //把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放drawable
     *
     * @param w        新图片的宽，单位像素(px)
     * @param h        新图片的高，单位像素(px)
     * @return 新的drawable
     */
    private Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();//获取宽度
        int height = drawable.getIntrinsicHeight();//获取高度

        //drawable转换为bitmap
        Bitmap oldbmp = drawableToBitmap(drawable);
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        //计算缩放比例
        float sx = ((float) w / width);
        float sy = ((float) h / height);

        //设置缩放比例
        matrix.postScale(sx, sy);

        //建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }
}

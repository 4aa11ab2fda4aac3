/*
 * Runs a tap game on a transparent surface drawn above the window. start() sets a volatile flag
 * and hands one drawing task and three spawning tasks to a five-thread pool, and each task loops
 * for as long as that flag stays true. The drawing task clears the canvas each frame and lets the
 * controller paint it. Touches on the UI thread ask the controller which sprite was hit, add 1, 2
 * or 3 points by sprite type, and spawn an explosion. stop() or surface destruction clears the
 * flag, stops the controller, resets the counters and shuts the pool down.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHExecutors;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class AHRedRainSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
        View.OnTouchListener {

    private SurfaceHolder mHolder;
    private Context mContext;
    /**
     * Read by all four pool tasks on every loop pass, so it is volatile; setting it false is what
     * ends those loops.
     */
    private volatile boolean isStarting = false;
    private int mWidth;
    private int mHeight;
    private AHRedRainController mRedRainController;
    /**
     * mScore is the weighted total that is shown and reported; mScore0 to mScore2 count taps per
     * sprite type.
     */
    private int mScore;
    private int mScore0;
    private int mScore1;
    private int mScore2;
    private GameListener mGameListener;

    public interface GameListener {
        /**
         * 游戏开始
         */
        void onStart();

        /**
         * 游戏结束
         */
        void onStop(int score);

        /**
         * 程序处理过程中错误上报
         */
        void onError(int errorCode);
    }

    private ExecutorService executorService;

    public AHRedRainSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public AHRedRainSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHRedRainSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sizes come from the screen, not from this view, so the controller is set up before any
     * surface exists.
     */
    private void init(Context context) {
        this.mContext = context;
        mRedRainController = new AHRedRainController();
        mWidth = ScreenUtils.getScreenWidth(mContext);
        mHeight = ScreenUtils.getScreenHeight(mContext);
        mRedRainController.init(mContext, mWidth, mHeight);
        // Drawing above the window with a transparent pixel format lets whatever lies beneath show
        // through the cleared areas.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT); //这里设置为透明背景
        mHolder = getHolder();
        mHolder.addCallback(this);
        setOnTouchListener(this);
    }

    /**
     * Every measure pass re-reads the screen size and initialises the controller again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.d("hh", "surface onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = ScreenUtils.getScreenWidth(mContext);
        mHeight = ScreenUtils.getScreenHeight(mContext);
        if (mRedRainController != null) {
            mRedRainController.init(mContext, mWidth, mHeight);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.d("hh", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    /**
     * The surface is gone, so the flag is cleared first to stop the drawing loop locking a dead
     * canvas; shutdownNow interrupts spawning tasks asleep between additions.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isStarting = false;
        LogUtil.d("hh", "surfaceDestroyed");
        if (mRedRainController != null) {
            mRedRainController.stop();
        }

        if (mHolder != null) {
            // start() registers the callback again, so a later start still gets surface events.
            mHolder.removeCallback(this);
        }

        mScore = 0;
        mScore0 = 0;
        mScore1 = 0;
        mScore2 = 0;
        scoreMaps.clear();
        if (executorService != null && !executorService.isTerminated()) {
            executorService.shutdownNow();
        }
    }

    public void setmGameListener(GameListener mGameListener) {
        this.mGameListener = mGameListener;
    }

    /**
     * 开始游戏
     */
    public void start() {
        // Must be true before the tasks are submitted, or each loop would exit on its first check.
        isStarting = true;
        if (mHolder != null) {
            mHolder.addCallback(this);
        }
        LogUtil.d("hhh", "isStarting " + isStarting);
        if (mRedRainController != null) {
            mRedRainController.setOver(false);
        }

        try {
            // A pool is built only when none exists or the old one has been shut down. Its five
            // threads are enough to run the four tasks at once.
            if (executorService == null) {
                LogUtil.d("hh", "create executorService");
                executorService = AHExecutors.newFixedThreadPool(5);
            } else if (executorService != null && executorService.isShutdown()) {
                LogUtil.d("hh", "create executorService with isTerminated");
                executorService = null;
                executorService = AHExecutors.newFixedThreadPool(5);
            }

            // The listener hears onStart only after all four submissions succeed; any exception
            // here reports START_ERROR instead.
            executorService.execute(new DrawThread());

            executorService.execute(new AddMeteorThread0());

            executorService.execute(new AddMeteorThread1());

            executorService.execute(new AddMeteorThread2());

            if (mGameListener != null) {
                mGameListener.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mGameListener != null) {
                mGameListener.onError(ErrorCode.START_ERROR);
            }
        }
    }

    /**
     * Has no sleep: the frame rate is set by how fast lockCanvas returns a buffer.
     */
    class DrawThread implements Runnable {

        @Override
        public void run() {
            while (isStarting) {
                synchronized (mHolder) {
                    Canvas canvas = mHolder.lockCanvas();

                    // A null canvas means the surface is not ready; the loop retries at once and
                    // reports CANVAS_ERROR on each failed try.
                    if (canvas == null) {
                        if (mGameListener != null) {
                            mGameListener.onError(ErrorCode.CANVAS_ERROR);
                        }
                        continue;
                    }

                    if (mRedRainController == null) {
                        if (mGameListener != null) {
                            mGameListener.onError(ErrorCode.BUSINESS_ERROR);
                        }
                        mHolder.unlockCanvasAndPost(canvas);
                        continue;
                    }

                    mRedRainController.cleanData();

                    // CLEAR mode resets every pixel to transparent, wiping the previous frame.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // The flag is checked again so a stop during this frame skips drawing.
                    if (mRedRainController != null && isStarting) {
                        mRedRainController.draw(canvas);
                    }

                    mHolder.unlockCanvasAndPost(canvas);
                }
            }

            if (mRedRainController != null) {
                mRedRainController.stop();
            }
        }
    }

    /**
     * Adds a type-0 sprite every 290 ms, about 3.4 per second; the other two tasks use 600 ms and
     * 1000 ms.
     */
    class AddMeteorThread0 implements Runnable {
        @Override
        public void run() {

            while (isStarting) {
                if (mRedRainController != null) {
                    mRedRainController.addMeteorSprite0(mContext);
                }

                try {
                    // An interrupt from shutdownNow lands here; the loop then ends because the
                    // flag is already false.
                    Thread.sleep(290);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class AddMeteorThread1 implements Runnable {
        @Override
        public void run() {

            while (isStarting) {
                if (mRedRainController != null) {
                    mRedRainController.addMeteorSprite1(mContext);
                }

                try {
                    Thread.sleep(600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class AddMeteorThread2 implements Runnable {
        @Override
        public void run() {

            while (isStarting) {
                if (mRedRainController != null) {
                    mRedRainController.addMeteorSprite2(mContext);
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The listener gets the score before the counters are zeroed, so this order must stay.
     */
    public void stop() {
        isStarting = false;
        if (mRedRainController != null) {
            mRedRainController.stop();
        }

        if (mGameListener != null) {
            mGameListener.onStop(mScore);
        }

        mScore = 0;
        mScore0 = 0;
        mScore1 = 0;
        mScore2 = 0;
        scoreMaps.clear();

        if (executorService != null) {
            executorService.shutdownNow();
        }
        LogUtil.d("hhh", "isStarting " + isStarting);
    }

    private HashMap<Integer, Integer> scoreMaps = new HashMap<>();

    /**
     * Only ACTION_DOWN scores. For example, tapping one sprite of each type gives 1 + 2 + 3 = 6.
     * Returning true consumes every touch event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            BaseSpriteCell sprite = mRedRainController.isContains(x, y);
            if (sprite != null && sprite instanceof MeteorSpriteCell) {
                int type = ((MeteorSpriteCell) sprite).getMeteorType();
                if (type == MeteorSpriteCell.METEOR_0) {
                    mScore++;
                    mScore0++;
                } else if (type == MeteorSpriteCell.METEOR_1) {
                    mScore += 2;
                    mScore1++;
                } else if (type == MeteorSpriteCell.METEOR_2) {
                    mScore += 3;
                    mScore2++;
                }
                mRedRainController.addBoom(mContext, (int) x, (int) y, type);
                mRedRainController.updateScore(mScore);
                // For a MeteorSpriteCell this sets isOver, so the same sprite cannot be scored
                // twice.
                sprite.stop();

            }
        }
        return true;
    }

    public boolean isStarting() {
        return isStarting;
    }
}

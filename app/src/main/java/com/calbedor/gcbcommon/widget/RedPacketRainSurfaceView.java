/*
 * Runs a timed tap game over a transparent, top-most SurfaceView. Three kinds of falling sprites
 * are spawned, drawn and hit-tested through SpriteManager, and each tap adds to a weighted score.
 * Callers set the listener, the sprite images, the count and the duration, then call start, which
 * launches one drawing loop, three spawner loops and a CountDownTimer. Each loop polls the
 * volatile isGameOver flag. The timer's finish, a failed canvas lock, surfaceDestroyed or
 * setGameOver raise that flag to end the loops. Per-second ticks and the final result, the total
 * score plus hits per kind, go out through GameListener.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.controller.SpriteManager;
import com.calbedor.gcbcommon.util.GcbErrorManager;
import com.calbedor.gcbcommon.widget.sprite.BaseSprite;
import com.calbedor.gcbcommon.widget.sprite.CloseSprite;
import com.calbedor.gcbcommon.widget.sprite.MeteorSprite;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.HashMap;

/**
 * <pre>
 * 功能说明：
 *   红包雨View
 *   1. 实现SurfaceView的使用， 网络图片作为流星图片
 *   2. 绘制在worker线程绘制
 *   3. 倒计时使用countDownTimer
 * </pre>
 */
public class RedPacketRainSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private final String TAG = "RedPacketRainSurfaceView GCRedPacket";

    /**
     * Written and read from the UI thread, the drawing thread and pool threads; volatile so each
     * loop sees a stop without any locking.
     */
    private volatile boolean isGameOver = false;
    private Context mContext;

    private GameListener mGameListener;

    /**
     * 红包的个数， 时长
     */
    private int mRedCount = 100;
    /**
     * Default game length in milliseconds; setDuration replaces it.
     */
    private int mDuration = 15000;

    /**
     * Every constructor ends in init, so the view is wired the same way whichever one inflation or
     * code uses.
     */
    public RedPacketRainSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public RedPacketRainSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedPacketRainSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Thread mDrawThread; // 绘制
    private Thread mAddMeteorThread0; // 添加流星
    private Thread mAddMeteorThread1; // 添加流星
    private Thread mAddMeteorThread2; // 添加流星
    private Thread mAddLineThread;

    private SurfaceHolder mHolder;


    private CountDownTimer mCountDownTimer;

    private SpriteManager mSpriteManager;

    /**
     * Creates the worker threads but does not start them; a Thread can be started only once, so
     * start may run at most once per view instance.
     */
    private void init(Context context) {
        this.mContext = context;
        //将SurfaceView置顶
        setZOrderOnTop(true);
        //半透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The three spawner runnables are wrapped in Thread objects, but start hands these to a
        // thread pool, which only calls their run method.
        mDrawThread = new Thread(new DrawThread());
        mAddMeteorThread0 = new Thread(new AddMeteorThread0());
        mAddMeteorThread1 = new Thread(new AddMeteorThread1());
        mAddMeteorThread2 = new Thread(new AddMeteorThread2());
        setOnTouchListener(this);
        if (mGameListener != null) {
            mGameListener.preGame();
        }

        // All sprite state lives in this SpriteManager; drawing, spawning, hit tests, scores shown
        // and timer text all go through it.
        mSpriteManager = SpriteManager.getInstance();
    }

    /**
     * Loads rainicon1 to rainicon3 as the bitmaps for meteor types 0 to 2. An empty URL or a
     * failed load sets that type's bitmap to null. A successful load that yields a null bitmap
     * leaves the current one in place. A null bean or null extendinfo changes nothing.
     */
    public void setRedPacketConfigResponseBean(RedPacketConfigResponseBean redPacketConfigResponseBean) {
        if (redPacketConfigResponseBean != null && redPacketConfigResponseBean.extendinfo != null) {
            if (!TextUtils.isEmpty(redPacketConfigResponseBean.extendinfo.rainicon1)) {
                AHPictureHelper.getInstance().loadBitmap(redPacketConfigResponseBean.extendinfo.rainicon1, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (bitmap != null && mSpriteManager != null)
                            mSpriteManager.setMeteorSprite0Bitmap(bitmap);
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        if (mSpriteManager != null) {
                            mSpriteManager.setMeteorSprite0Bitmap(null);
                        }
                    }
                });
            } else {
                if (mSpriteManager != null) {
                    mSpriteManager.setMeteorSprite0Bitmap(null);
                }
            }

            if (!TextUtils.isEmpty(redPacketConfigResponseBean.extendinfo.rainicon2)) {
                AHPictureHelper.getInstance().loadBitmap(redPacketConfigResponseBean.extendinfo.rainicon2, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (bitmap != null && mSpriteManager != null)
                            mSpriteManager.setMeteorSprite1Bitmap(bitmap);
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        if (mSpriteManager != null) {
                            mSpriteManager.setMeteorSprite1Bitmap(null);
                        }
                    }
                });
            } else {
                if (mSpriteManager != null) {
                    mSpriteManager.setMeteorSprite1Bitmap(null);
                }
            }

            if (!TextUtils.isEmpty(redPacketConfigResponseBean.extendinfo.rainicon3)) {
                AHPictureHelper.getInstance().loadBitmap(redPacketConfigResponseBean.extendinfo.rainicon3, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (bitmap != null && mSpriteManager != null)
                            mSpriteManager.setMeteorSprite2Bitmap(bitmap);
                    }

                    @Override
                    public void onFailure(String url, Throwable e) {
                        if (mSpriteManager != null) {
                            mSpriteManager.setMeteorSprite2Bitmap(null);
                        }
                    }
                });
            } else {
                if (mSpriteManager != null) {
                    mSpriteManager.setMeteorSprite2Bitmap(null);
                }
            }
        }
    }

    private int mWidth;
    private int mHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sprite area is sized from the screen, not from the measure specs, so the game spans
        // the full screen whatever size the layout gives the view; SpriteManager.init runs again
        // on every measure pass.
        mWidth = ScreenUtils.getScreenWidth(mContext);
        mHeight = ScreenUtils.getScreenHeight(mContext);
        mSpriteManager.init(mContext, mWidth, mHeight);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only resets the flag so loops may run on a new surface; nothing is started here.
        isGameOver = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceDestroyed start" + Thread.currentThread().getName());
        // Raising the flag first lets every loop end at its next check before the sprite manager
        // is stopped and the threads are interrupted.
        isGameOver = true;
        if (mSpriteManager != null) {
            mSpriteManager.stop();
        }

        if (mDrawThread != null) {
            mDrawThread.interrupt();
            // Nulling the references makes a later start skip these runnables instead of launching
            // them again.
            mDrawThread = null;
        }
        if (mAddMeteorThread0 != null) {
            mAddMeteorThread0.interrupt();
            mAddMeteorThread0 = null;
        }
        if (mAddMeteorThread1 != null) {
            mAddMeteorThread1.interrupt();
            mAddMeteorThread1 = null;
        }

        if (mAddMeteorThread2 != null) {
            mAddMeteorThread2.interrupt();
            mAddMeteorThread2 = null;
        }

        if (mHolder != null) {
            mHolder.addCallback(null);
        }
        setVisibility(View.GONE);

        if (mGameListener != null)
            mGameListener.onSurfaceDestroyed();

        // Cancelling the timer keeps onTick and onFinish from firing listener callbacks after the
        // surface is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        LogUtil.d(TAG, "surfaceDestroyed end");
    }


    /**
     * 设置游戏时长并创建倒计时
     * 必须设置
     * @param duration  游戏时间，ms
     */
    public RedPacketRainSurfaceView setDuration(int duration) {
        // Each call builds a new timer, and start calls mCountDownTimer.start without a null
        // check, so this must run before start, and again after recycle.
        mDuration = duration;
        // Ticks once a second; each tick turns the remaining milliseconds into whole seconds by
        // truncation, e.g. 14999 ms left reports 14.
        mCountDownTimer = new CountDownTimer(duration, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mSpriteManager != null)
                    mSpriteManager.updateTime((int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
                if (mGameListener != null) {
                    mGameListener.inGameInterval();
                    // scoreMaps is filled only in onFinish, so during a first game the ticks pass
                    // the running total with an empty map.
                    mGameListener.residueTime((int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS), mScore, scoreMaps);
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (mSpriteManager != null)
                        mSpriteManager.updateTime(0);
                    // Set before the listener call so the drawing and spawning loops stop at their
                    // next check.
                    isGameOver = true;
                    // Keys 0, 1 and 2 hold hits per meteor type; e.g. 4, 2 and 1 hits arrive with
                    // a total of 4 + 4 + 3 = 11.
                    scoreMaps.put(0, mScore0);
                    scoreMaps.put(1, mScore1);
                    scoreMaps.put(2, mScore2);
                    if (mGameListener != null) {
                        mGameListener.postGame(mScore, scoreMaps);
                        // The view hides itself here only when a listener is set.
                        setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "onFinish", e);
                }
            }
        };
        return this;
    }

    /**
     * Milliseconds between packets, derived in start as duration divided by count.
     */
    private int mAddPacketInterval;

    /**
     * 游戏中所出的红包个数
     * @param redCount
     * @return
     */
    public RedPacketRainSurfaceView setRedCount(int redCount) {
        // A count of zero or less makes start return without launching anything.
        mRedCount = redCount;
        return this;
    }


    public interface GameListener {

        /**
         * 预游戏,此时surfaceview还没有创建
         */
        void preGame();

        /**
         * Called on each timer tick, right before residueTime.
         */
        void inGameInterval();
        /**
         *
         * @param score 得分
         * @param redRainBoomMaps 0、1、2类型点中个数键值对
         */
        void postGame(int score, HashMap<Integer, Integer> redRainBoomMaps);

        /**
         * 倒计时
         * @param score 得分
         * @param redRainBoomMaps 0、1、2类型点中个数键值对
         */
        void residueTime(int second, int score, HashMap<Integer, Integer> redRainBoomMaps);

        /**
         * Called from surfaceDestroyed after the flag is raised, the threads are interrupted and
         * the view is hidden, but before the timer is cancelled.
         */
        void onSurfaceDestroyed();

        /** 红包雨中关闭红包雨回调 */
        void closeGame();
    }

    /**
     * Set this before start; callbacks fired before it is set are dropped.
     */
    public void setmGameListener(GameListener mGameListener) {
        this.mGameListener = mGameListener;
    }

    /**
     * 启动游戏, 最好在数据设置完成后调用
     */
    public void start() {
        // Guards the division below; with the defaults, 15000 / 100 gives one packet every 150 ms.
        if (mRedCount <= 0) return;
        mAddPacketInterval = mDuration / mRedCount; // 多长时间添加一个红包
        // The draw loop gets its own thread, while the spawners run on the shared pool.
        if (mDrawThread != null) {
            mDrawThread.start();
        }
        if (mAddMeteorThread0 != null) {
            AHThreadPoolExecutor.getInstance().execute(mAddMeteorThread0);
        }
        if (mAddMeteorThread1 != null) {
            AHThreadPoolExecutor.getInstance().execute(mAddMeteorThread1);
        }
        if (mAddMeteorThread2 != null) {
            AHThreadPoolExecutor.getInstance().execute(mAddMeteorThread2);
        }
        // Throws if setDuration was never called or recycle has cleared the timer.
        mCountDownTimer.start();
    }

    /**
     * Errors while purging sprite data are logged and reported, so one bad purge does not end the
     * draw loop.
     */
    private void clean() {
        if (mSpriteManager == null) return;
        try {
            mSpriteManager.cleanData();
        } catch (Exception e) {
           LogUtil.e("GCRedPacket", "clean", e);
            GcbErrorManager.get().reportCatchError(TAG, e);
        }
    }

    /**
     * Frees the sprite bitmaps and drops the timer, so starting again needs a fresh setDuration.
     */
    public void recycle() {
        if (mSpriteManager != null) {
            mSpriteManager.recycleBitmap();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Redraws frame after frame with no sleep of its own: purge, lock, clear, draw, post, until
     * the flag is raised.
     */
    class DrawThread implements Runnable {

        @Override
        public void run() {
            Canvas canvas;
            while (!isGameOver) {
                clean();
                // Holding the holder's monitor keeps this frame from interleaving with other code
                // that synchronizes on the same holder.
                synchronized (mHolder) {
                    canvas = mHolder.lockCanvas();
                    // lockCanvas returns null when the surface is not available, e.g. after it is
                    // destroyed; the game ends instead of spinning on a dead surface.
                    if (canvas == null || mSpriteManager == null) {// 无法绘制时直接结束游戏
                        isGameOver = true;
                        return;
                    }
                    LogUtil.d(TAG, "DrawThread");
                    // CLEAR mode wipes the previous frame to full transparency; without it,
                    // sprites would smear across frames over the translucent surface.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (mSpriteManager != null) {
                        mSpriteManager.draw(canvas);
                    }
                    mHolder.unlockCanvasAndPost(canvas);//结束锁定显示view
                }

            }
            // One last clear, so the sprites of the final frame do not stay on screen.
            if (isGameOver && mHolder != null) {// 游戏结束后清空画布
                canvas = mHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mHolder.unlockCanvasAndPost(canvas);//结束锁定显示view
                }
            }
            // stop runs here as well as in surfaceDestroyed, so it also happens when the loop ends
            // on its own.
            if (mSpriteManager != null) {
                mSpriteManager.stop();
            }



        }
    }

    /**
     * Spawns a type-0 sprite, then waits through three 97 ms sleeps, about one sprite every 291
     * ms. The flag is checked after each sleep, so the loop exits within about 97 ms of game over.
     */
    class AddMeteorThread0 implements Runnable {

        @Override
        public void run() {

                try {
                    while (!isGameOver) {
                        mSpriteManager.addMeteorSprite0();// 增加流星
                        for (int i = 0; i < 3; i ++) {
                            Thread.sleep(97);
                            if (isGameOver) {
                                LogUtil.e(TAG,"AddMeteorThread0 " + i);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An interrupt during a sleep lands here as an InterruptedException and ends
                    // the loop; it is reported like any other failure.
                    e.printStackTrace();
                    GcbErrorManager.get().reportCatchError(TAG, e);
                }

            LogUtil.d(TAG, "AddMeteorThread0");
        }
    }

    /**
     * Same pattern for type 1, with six 100 ms sleeps, so about one sprite every 600 ms.
     */
    class AddMeteorThread1 implements Runnable {

        @Override
        public void run() {

                try {
                    while (!isGameOver) {
                        mSpriteManager.addMeteorSprite1();// 增加流星
                        for (int i = 0; i < 6; i ++) {
                            Thread.sleep(100);
                            if (isGameOver) {
                                LogUtil.e(TAG,"AddMeteorThread1 " + i);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GcbErrorManager.get().reportCatchError(TAG, e);
                }

            LogUtil.d(TAG, "AddMeteorThread1");
        }
    }

    /**
     * Same pattern for type 2, with ten 100 ms sleeps, so about one sprite per second. This makes
     * the 3-point type the rarest.
     */
    class AddMeteorThread2 implements Runnable {

        @Override
        public void run() {

                try {
                    while (!isGameOver) {
                        mSpriteManager.addMeteorSprite2();// 增加流星
                        for (int i = 0; i < 10; i ++) {
                            Thread.sleep(100);
                            if (isGameOver) {
                                LogUtil.e(TAG,"AddMeteorThread2 " + i);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GcbErrorManager.get().reportCatchError(TAG, e);
                }

            LogUtil.d(TAG, "AddMeteorThread2");
        }
    }

    class AddLineThread implements Runnable {

        @Override
        public void run() {
            // Adds a line every 100 ms until game over; an interrupt here is only printed and the
            // loop keeps going.
            while (!isGameOver) {
                mSpriteManager.addLine();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    private int mScore0;    // 类型0流星点中个数
    private int mScore1;    // 类型1流星点中个数
    private int mScore2;    // 类型2流星点中个数

    /**
     * Weighted total: a type 0 hit counts 1, type 1 counts 2 and type 2 counts 3.
     */
    private int mScore;
    /**
     * Handed by reference to listener callbacks; filled in onFinish.
     */
    private HashMap<Integer, Integer> scoreMaps = new HashMap<>();

    @Override
    public boolean onTouch(View v, MotionEvent event) { //点击红包后，开始删除红包，并且添加回调
        // Only the touch-down point is tested; moves and ups do nothing, though they are still
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // isContains gives the sprite found under the point, or null when nothing is hit.
            BaseSprite baseSprite = mSpriteManager.isContains(x, y);
            if (baseSprite != null) {
               // A hit on the close sprite ends the game through the listener and does not score.
               if (baseSprite instanceof CloseSprite) {
                    mGameListener.closeGame();
                } else if (baseSprite instanceof MeteorSprite) {
                   int val = ((MeteorSprite) baseSprite).getMeteorType();
                   if (val == 0) {
                       mScore += 1;
                       mScore0 ++;
                   } else if (val == 1) {
                       mScore += 1;
                       mScore += 1;
                       mScore1 ++;
                   } else if (val == 2) {
                       mScore += 1;
                       mScore += 1;
                       mScore += 1;
                       mScore2 ++;
                   }

                   // Shows a burst at the tap point, pushes the new total to the display, then
                   // stops the tapped sprite.
                   mSpriteManager.addBoom((int) x, (int) y, val);// 添加爆炸效果
                   mSpriteManager.updateScore(mScore);
                   baseSprite.stop();
               }
            }
        }
        // Returning true consumes every event sent to this view.
        return true;
    }

    /**
     * Lets the host end the game from outside; raising the flag stops every loop at its next
     * check, but the timer keeps running until it is cancelled or finishes.
     */
    public void setGameOver(boolean gameOver) {
        LogUtil.e("GCRedPacket", "setGameOver " + gameOver);
        this.isGameOver = gameOver;
    }
}

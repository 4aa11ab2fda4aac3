package com.calbedor.gcbcommon.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.base.ObjectPool;
import com.calbedor.gcbcommon.widget.sprite.BaseSprite;
import com.calbedor.gcbcommon.widget.sprite.BoomSprite;
import com.calbedor.gcbcommon.widget.sprite.CloseSprite;
import com.calbedor.gcbcommon.widget.sprite.LineSprite;
import com.calbedor.gcbcommon.widget.sprite.MeteorSprite;
import com.calbedor.gcbcommon.widget.sprite.ScoreSprite;
import com.calbedor.gcbcommon.widget.sprite.TimerSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * 精灵管理类 of the red packet rain surface: the falling packets (three kinds, whose images the
 * activity config may replace), star lines, explosions, the score, the countdown and the close
 * button. Finished packets and explosions go back to per-kind pools. All methods are synchronized
 * because the draw, add and touch paths run on different threads.
 */
public class SpriteManager {
    private static SpriteManager sInstance;

    private final ArrayList<BaseSprite> mSprites = new ArrayList<>();
    private final ObjectPool<BaseSprite> mMeteorPool = new ObjectPool<>();
    private final ObjectPool<BoomSprite> mBoomPool = new ObjectPool<>();

    private Context mContext;
    private int mPWidth;
    private int mPHeight;
    private ScoreSprite mScoreSprite;
    private TimerSprite mTimerSprite;
    private CloseSprite mCloseSprite;
    private final Bitmap[] mMeteorBitmaps = new Bitmap[3];
    private volatile boolean mOver;

    public static synchronized SpriteManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpriteManager();
        }
        return sInstance;
    }

    private SpriteManager() {
        mMeteorPool.setMaxObjects(0, 15);
        mMeteorPool.setMaxObjects(1, 10);
        mMeteorPool.setMaxObjects(2, 5);
        mBoomPool.setMaxObjects(0, 7);
        mBoomPool.setMaxObjects(1, 5);
        mBoomPool.setMaxObjects(2, 5);
    }

    /**
     * Sizes the game to the screen and (re)starts it: the score, countdown and close sprites are
     * created on the first call and resized afterwards.
     */
    public synchronized void init(Context context, int pWidth, int pHeight) {
        mContext = context != null ? context.getApplicationContext() : null;
        if (mContext == null) {
            mContext = context;
        }
        mPWidth = pWidth;
        mPHeight = pHeight;
        mOver = false;
        if (context == null) {
            return;
        }
        if (mScoreSprite == null) {
            mScoreSprite = new ScoreSprite(context, pWidth, pHeight);
        } else {
            mScoreSprite.updateScreenSize(pWidth, pHeight);
        }
        if (mTimerSprite == null) {
            mTimerSprite = new TimerSprite(context, pWidth, pHeight);
        }
        if (mCloseSprite == null) {
            mCloseSprite = new CloseSprite(context, pWidth, pHeight);
        }
    }

    public synchronized void setMeteorSprite0Bitmap(Bitmap bitmap) {
        mMeteorBitmaps[0] = bitmap;
    }

    public synchronized void setMeteorSprite1Bitmap(Bitmap bitmap) {
        mMeteorBitmaps[1] = bitmap;
    }

    public synchronized void setMeteorSprite2Bitmap(Bitmap bitmap) {
        mMeteorBitmaps[2] = bitmap;
    }

    public void addMeteorSprite0() {
        addMeteor(0, R.drawable.gcb_red_packet_sprite_zero);
    }

    public void addMeteorSprite1() {
        addMeteor(1, R.drawable.gcb_red_packet_sprite_one);
    }

    public void addMeteorSprite2() {
        addMeteor(2, R.drawable.gcb_red_packet_sprite_two);
    }

    /**
     * Takes a packet of the kind from the pool or makes one, with the configured image when there
     * is one and the built-in drawable otherwise.
     */
    private synchronized void addMeteor(int type, int resId) {
        if (mOver || mContext == null) {
            return;
        }
        BaseSprite sprite = mMeteorPool.getObject(type);
        if (sprite == null) {
            Bitmap configured = mMeteorBitmaps[type];
            sprite = configured != null && !configured.isRecycled()
                    ? new MeteorSprite(mContext, mPWidth, mPHeight, type, configured)
                    : new MeteorSprite(mContext, mPWidth, mPHeight, type, resId);
        } else {
            sprite.reset();
        }
        mSprites.add(sprite);
    }

    public synchronized void addLine() {
        if (mOver || mContext == null) {
            return;
        }
        mSprites.add(new LineSprite(mContext, mPWidth, mPHeight));
    }

    /**
     * An explosion of the packet kind at (x, y).
     */
    public synchronized void addBoom(int x, int y, int type) {
        if (mOver || mContext == null) {
            return;
        }
        BoomSprite boom = mBoomPool.getObject(type);
        if (boom == null) {
            boom = new BoomSprite(mContext, mPWidth, mPHeight, type);
        } else {
            boom.reset();
        }
        boom.setPosition(x, y);
        mSprites.add(boom);
    }

    public synchronized void updateScore(int score) {
        if (mScoreSprite != null) {
            mScoreSprite.updateScore(score);
        }
    }

    /**
     * Remaining seconds shown by the countdown.
     */
    public synchronized void updateTime(int seconds) {
        if (mTimerSprite != null) {
            mTimerSprite.updateTime(seconds);
        }
        if (mCloseSprite != null) {
            mCloseSprite.updateTime(seconds);
        }
    }

    /**
     * Draws the moving sprites, then score, countdown and close button on top.
     */
    public synchronized void draw(Canvas canvas) {
        if (mOver || canvas == null) {
            return;
        }
        try {
            for (BaseSprite sprite : mSprites.toArray(new BaseSprite[0])) {
                sprite.draw(canvas);
            }
            if (mScoreSprite != null) {
                mScoreSprite.draw(canvas);
            }
            if (mTimerSprite != null) {
                mTimerSprite.draw(canvas);
            }
            if (mCloseSprite != null) {
                mCloseSprite.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes finished sprites; packets and explosions go back to their pools, the rest are
     * recycled.
     */
    public synchronized void cleanData() {
        List<BaseSprite> finished = new ArrayList<>();
        for (BaseSprite sprite : mSprites) {
            if (sprite != null && sprite.isOver) {
                finished.add(sprite);
            }
        }
        for (BaseSprite sprite : finished) {
            if (sprite instanceof MeteorSprite) {
                if (!mMeteorPool.putObject(((MeteorSprite) sprite).getMeteorType(), sprite)) {
                    sprite.recycle();
                }
            } else if (sprite instanceof BoomSprite) {
                if (!mBoomPool.putObject(((BoomSprite) sprite).getMeteorType(), (BoomSprite) sprite)) {
                    sprite.recycle();
                }
            } else {
                sprite.recycle();
            }
            mSprites.remove(sprite);
        }
    }

    /**
     * The topmost clickable sprite at (x, y): the close button first, then packets in the order
     * they were added. Null when nothing is hit.
     */
    public synchronized BaseSprite isContains(float x, float y) {
        if (mCloseSprite != null && mCloseSprite.clickable && mCloseSprite.isContains(x, y)) {
            return mCloseSprite;
        }
        for (BaseSprite sprite : mSprites) {
            if (sprite != null && sprite.clickable && !sprite.isOver && sprite.isContains(x, y)) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Ends the game: nothing is added or drawn until the next init, and all sprites are freed.
     */
    public synchronized void stop() {
        mOver = true;
        for (BaseSprite sprite : mSprites) {
            sprite.recycle();
        }
        for (BaseSprite sprite : mMeteorPool.getAllCacheDatas()) {
            if (sprite != null) {
                sprite.recycle();
            }
        }
        for (BoomSprite sprite : mBoomPool.getAllCacheDatas()) {
            if (sprite != null) {
                sprite.recycle();
            }
        }
        mSprites.clear();
        mMeteorPool.clear();
        mBoomPool.clear();
        if (mScoreSprite != null) {
            mScoreSprite.recycle();
            mScoreSprite = null;
        }
        if (mTimerSprite != null) {
            mTimerSprite.recycle();
            mTimerSprite = null;
        }
        if (mCloseSprite != null) {
            mCloseSprite.recycle();
            mCloseSprite = null;
        }
    }

    /**
     * Drops the configured packet images, recycling them.
     */
    public synchronized void recycleBitmap() {
        for (int i = 0; i < mMeteorBitmaps.length; i++) {
            if (mMeteorBitmaps[i] != null && !mMeteorBitmaps[i].isRecycled()) {
                mMeteorBitmaps[i].recycle();
            }
            mMeteorBitmaps[i] = null;
        }
    }
}

/*
 * Holds the sprites of a red packet rain animation and drives adding, drawing, hit testing,
 * cleanup and shutdown. Add methods take a sprite from a per-type object pool or build a new one,
 * then append it to mSprites. draw paints that list plus the score, cleanData moves finished
 * sprites back into the pools or recycles them, and stop recycles everything. Every public method
 * except init and setOver locks the controller. init must run first, because new sprites are sized
 * from its width and height.
 */
package com.calbedor.gcbcommon.controller;

import android.content.Context;
import android.graphics.Canvas;

import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.base.ObjectPool;
import com.calbedor.gcbcommon.widget.sprite.BaseSprite;
import com.calbedor.gcbcommon.widget.sprite.BoomSprite;
import com.calbedor.gcbcommon.widget.sprite.MeteorSprite;
import com.calbedor.gcbcommon.widget.sprite.ScoreSprite;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 精灵动画 控制类
 */
public class RedPacketRainController {

    private static final int CACHE_STEP = 10;

    /**
     * Sprites currently on screen, drawn in list order, so later additions paint over earlier
     * ones.
     */
    private ArrayList<BaseSprite> mSprites = new ArrayList<>();
    private int mPWidth;      // 剧本宽
    private int mPHeight;     // 剧本高

    private ScoreSprite mScoreSprite; // 得分
    /**
     * Once true, the add methods and draw do nothing; it is volatile because setOver writes it
     * without the lock.
     */
    private volatile boolean isOver = false;    // 标志是否结束


    /**
     * Idle meteor sprites keyed by meteor type 0, 1 or 2; objectPoolBoom does the same for
     * explosions.
     */
    private ObjectPool<BaseSprite> objectPool = new ObjectPool<>();
    private ObjectPool<BoomSprite> objectPoolBoom = new ObjectPool<>();


    public RedPacketRainController() {
        // Per-type pool limits, for example 15 for type 0 meteors and 5 for type 1 explosions;
        // cleanData recycles a sprite when putObject refuses it.
        objectPool.setMaxObjects(0, 15);
        objectPool.setMaxObjects(1, 10);
        objectPool.setMaxObjects(2, 5);

        objectPoolBoom.setMaxObjects(0, 7);
        objectPoolBoom.setMaxObjects(1, 5);
        objectPoolBoom.setMaxObjects(2, 5);
    }

    public void init(Context context, int pwidth, int pheight) {
        this.mPWidth = pwidth;
        this.mPHeight = pheight;
        // The score sprite survives a re-init and only takes the new size; after stop it is null
        // and is rebuilt here.
        if (mScoreSprite == null)
            mScoreSprite = new ScoreSprite(context, pwidth, pheight);
        else {
            mScoreSprite.updateScreenSize(pwidth, pheight);
        }
    }

    // 加0号精灵
    public synchronized void addMeteorSprite0(Context context) {
        // On a pool hit the sprite is reset and reused; on a miss a new type 0 sprite is built, or
        // nothing is added when context is null. addMeteorSprite1 and addMeteorSprite2 follow the
        // same steps with their own type and drawable.
        if (isOver) {
            return;
        }
        BaseSprite baseSprite = objectPool.getObject(0);
        if (baseSprite == null) {
            if (context == null) return;
            baseSprite = new MeteorSprite(context, mPWidth, mPHeight, 0, R.drawable.gcb_red_packet_sprite_zero);
        } else {
            LogUtil.d("hh", "addMeteorSprite0 from cache ");
            baseSprite.reset();
        }

        mSprites.add(baseSprite);
    }

    // 加1号精灵
    public synchronized void addMeteorSprite1(Context context) {
        if (isOver) {
            return;
        }
        BaseSprite baseSprite = objectPool.getObject(1);
        if (baseSprite == null) {
            if (context == null) return;
            baseSprite = new MeteorSprite(context, mPWidth, mPHeight, 1, R.drawable.gcb_red_packet_sprite_one);
        } else {
            LogUtil.d("hh", "addMeteorSprite1 from cache ");
            baseSprite.reset();
        }

        mSprites.add(baseSprite);
    }

    // 加2号精灵
    public synchronized void addMeteorSprite2(Context context) {
        if (isOver) {
            return;
        }
        BaseSprite baseSprite = objectPool.getObject(2);
        if (baseSprite == null) {
            if (context == null) return;
            baseSprite = new MeteorSprite(context, mPWidth, mPHeight, 2, R.drawable.gcb_red_packet_sprite_two);
        } else {
            LogUtil.d("hh", "addMeteorSprite2 from cache ");
            baseSprite.reset();
        }

        mSprites.add(baseSprite);
    }


    // 加爆炸
    public synchronized void addBoom(Context context, int x, int y, int type) {
        // The type picks both the pool bucket and the explosion variant; the position is set after
        // reset so a cached explosion moves to the new point.
        if (isOver) {
            return;
        }
        BoomSprite baseSprite = objectPoolBoom.getObject(type);
        if (baseSprite == null) {
            if (context == null) return;
            baseSprite = new BoomSprite(context, mPWidth, mPHeight, type);
        } else {
            baseSprite.reset();
            LogUtil.d("hh", "addBoom from cache " + type);
        }

        baseSprite.setPosition(x, y);
        mSprites.add(baseSprite);
    }

    // 更新积分
    public synchronized void updateScore(int score) {
        if (mScoreSprite != null) {
            mScoreSprite.updateScore(score);
        }
    }

    public synchronized void draw(Canvas canvas) {
        // An empty sprite list skips drawing the score too.
        if (isOver || mSprites.size() <= 0) {
            return;
        }
        try {
            BaseSprite[] arrays = mSprites.toArray(new BaseSprite[0]);
            for (BaseSprite sprite : arrays) {
                sprite.draw(canvas);
            }
            // Painted last so the score sits above every sprite; any exception ends the frame and
            // is only printed.
            if (mScoreSprite != null) {
                mScoreSprite.draw(canvas);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清理工作,去除已经跑完的类
    public synchronized void cleanData() {
        // Two passes: finished sprites are collected first and removed afterwards, so the index
        // loop never runs over a shrinking list.
        try {
            List<BaseSprite> mRemove = new ArrayList<>();
            for (int i = 0, len = mSprites.size(); i < len; i++) {
                BaseSprite sprite = mSprites.get(i);
                if (sprite != null && sprite.isOver) {
                    mRemove.add(mSprites.get(i));
                }
            }
            for (int i = 0, len = mRemove.size(); i < len; i++) {
                BaseSprite sprite = mRemove.get(i);

                if (sprite instanceof MeteorSprite) {
                    int meteorType = ((MeteorSprite) sprite).getMeteorType();
                    // A meteor goes back to the pool under its own type; when the pool refuses it,
                    // recycle releases it instead.
                    if (!objectPool.putObject(meteorType, sprite)) {
                        sprite.recycle();
                    }
                } else if (sprite instanceof BoomSprite) {
                    int meteorType = ((BoomSprite) sprite).getMeteorType();
                    boolean b = objectPoolBoom.putObject(meteorType, (BoomSprite) sprite);
                    LogUtil.d("hh", "objectPoolBoom " + b);
                    if (!b) {
                        sprite.recycle();
                    }
                } else {
                    sprite.recycle();
                }


                // List.remove(Object) drops the first element equal to this sprite rather than
                // working by index.
                mSprites.remove(sprite);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查精灵是否被点中
    public synchronized BaseSprite isContains(float x, float y) {
        // Returns the first sprite in list order that contains the point and is clickable, or
        // null; a sprite that throws is skipped.
        for (int i = 0, len = mSprites.size(); i < len; i++) {
            try {
                BaseSprite baseSprite = mSprites.get(i);
                if (baseSprite.isContains(x, y) && baseSprite.clickable) {
                    return baseSprite;
                }
            } catch (Exception e) {

            }
        }

        return null;
    }


    public synchronized void stop() {
        // Set before recycling, so later add and draw calls return at once until setOver(false).
        isOver = true;
        try {
            for (int i = 0, len = mSprites.size(); i < len; i++) {
                BaseSprite baseSprite = mSprites.get(i);
                baseSprite.recycle();
            }
            List<BaseSprite> objects = objectPool.getAllCacheDatas();
            for (BaseSprite point : objects) {
                if (point != null) {
                    point.recycle();
                }
            }
            List<BoomSprite> objects1 = objectPoolBoom.getAllCacheDatas();
            for (BoomSprite point : objects1) {
                if (point != null) {
                    point.recycle();
                }
            }
            // The lists and pools are cleared only after every sprite is recycled; an exception is
            // swallowed and leaves the later steps undone.
            mSprites.clear();
            objectPool.clear();
            objectPoolBoom.clear();
            if (mScoreSprite != null) {
                mScoreSprite.recycle();
            }
            // Nulled so the next init builds a fresh score sprite.
            mScoreSprite = null;
        } catch (Exception e) {

        }
    }

    public void setOver(boolean isOver) {
        // Not synchronized; setting false after stop re-enables add and draw, though the score
        // stays null until init runs.
        this.isOver = isOver;
    }
}

/*
 * Keeps the list of live sprites for the red-packet rain and draws them, together with a score
 * sprite, onto a canvas. Meteor and boom sprites are taken from type-indexed object pools and
 * reset when available, or built new otherwise. cleanData moves finished sprites back into the
 * pools, or recycles them when a pool refuses them. The methods that use the sprite list are
 * synchronized on the controller, so adding, drawing, hit-testing and cleanup do not interleave.
 * Once isOver is set by stop or setOver(true), adds and draws are skipped.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.graphics.Canvas;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AHRedRainController {
    private ArrayList<BaseSpriteCell> mSprites = new ArrayList<>();


    private ScoreSpriteCell mScoreSprite;

    private int mPWidth;
    private int mPHeight;

    /**
     * Must run before sprites are added, because new sprites are built from mPWidth and mPHeight.
     * A later call only resizes the existing score sprite instead of creating a new one.
     */
    public void init(Context context, int displayWidth, int displayHeight) {
        mPWidth = displayWidth;
        mPHeight = displayHeight;
        if (mScoreSprite == null) {
            mScoreSprite = new ScoreSpriteCell(context, mPWidth, mPHeight);
        } else {
            mScoreSprite.updateScreenSize(displayWidth, displayHeight);
        }
    }


    private ObjectPool<BaseSpriteCell> objectPool = new ObjectPool<>();
    private ObjectPool<BoomSpriteCell> objectPoolBoom = new ObjectPool<>();
    private static final int CACHE_STEP = 10;

    public AHRedRainController() {
        // Per-type limits for the two pools: types 0, 1 and 2 get 15, 10 and 5 meteors, and 7, 5
        // and 5 booms.
        objectPool.setMaxObjects(0, 15);
        objectPool.setMaxObjects(1, 10);
        objectPool.setMaxObjects(2, 5);

        objectPoolBoom.setMaxObjects(0, 7);
        objectPoolBoom.setMaxObjects(1, 5);
        objectPoolBoom.setMaxObjects(2, 5);

    }

    /**
     * Reuses a pooled type-0 meteor after resetting it, or builds one from red_package_0; with an
     * empty pool and a null context nothing is added. addMeteorSprite1 and addMeteorSprite2 follow
     * the same pattern with their own type and drawable.
     */
    public synchronized void addMeteorSprite0(Context context) {
        if (isOver)
            return;

        BaseSpriteCell baseSpriteCell = objectPool.getObject(0);
        if (baseSpriteCell == null) {
            if (context == null) {
                return;
            }
            baseSpriteCell = new MeteorSpriteCell(context, mPWidth, mPHeight, 0, R.drawable.red_package_0);
        } else {
            LogUtil.d("hh", "addMeteorSprite0 from cache ");
            baseSpriteCell.reset();
        }
        mSprites.add(baseSpriteCell);
    }

    public synchronized void addMeteorSprite1(Context context) {
        if (isOver)
            return;

        BaseSpriteCell baseSpriteCell = objectPool.getObject(1);

        if (baseSpriteCell == null) {
            if (context == null) {
                return;
            }
            baseSpriteCell = new MeteorSpriteCell(context, mPWidth, mPHeight, 1, R.drawable.red_package_1);
        } else {
            LogUtil.d("hh", "addMeteorSprite1 from cache ");
            baseSpriteCell.reset();

        }
        mSprites.add(baseSpriteCell);
    }

    public synchronized void addMeteorSprite2(Context context) {
        if (isOver)
            return;

        BaseSpriteCell baseSpriteCell = objectPool.getObject(2);
        if (baseSpriteCell == null) {
            if (context == null) {
                return;
            }
            baseSpriteCell = new MeteorSpriteCell(context, mPWidth, mPHeight, 2, R.drawable.red_package_2);
        } else {
            LogUtil.d("hh", "addMeteorSprite2 from cache ");
            baseSpriteCell.reset();
        }
        mSprites.add(baseSpriteCell);
    }


    /**
     * type selects both the pool slot and the BoomSpriteCell variant. The position is set after
     * reset, so a reused boom appears at the new x and y.
     */
    public synchronized void addBoom(Context context, int x, int y, int type) {
        if (isOver)
            return;
        BoomSpriteCell baseSpriteCell = objectPoolBoom.getObject(type);
        if (baseSpriteCell == null) {
            if (context == null) {
                return;
            }
            baseSpriteCell = new BoomSpriteCell(context, mPWidth, mPHeight, type);
        } else {
            baseSpriteCell.reset();
            LogUtil.d("hh", "addBoom from cache " + type);
        }
        baseSpriteCell.setPosition(x, y);
        mSprites.add(baseSpriteCell);
    }


    public synchronized void updateScore(int num) {
        if (mScoreSprite != null) {
            mScoreSprite.updateScore(num);
        }
    }

    /**
     * Written by stop and by the unsynchronized setOver; volatile makes the write visible to
     * threads that do not take the lock.
     */
    private volatile boolean isOver;

    /**
     * Iterates over an array copy of mSprites, then draws the score sprite last so it sits on top.
     * Nothing is drawn, not even the score, when the list is empty. An exception from any sprite
     * is printed and ends the frame.
     */
    public synchronized void draw(Canvas canvas) {
        if (isOver || mSprites.size() <= 0) {
            return;
        }
        try {
            BaseSpriteCell[] objects = mSprites.toArray(new BaseSpriteCell[]{});
            int count = objects.length;
            for (int i = 0; i < count; i++) {
                BaseSpriteCell m = objects[i];
                m.draw(canvas);
            }

            if (mScoreSprite != null) {
                mScoreSprite.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Collects finished sprites in a first pass and removes them in a second, so mSprites is not
     * shrunk while it is being indexed. Meteors return to objectPool by meteor type and booms to
     * objectPoolBoom by their type. A sprite is recycled instead when putObject returns false or
     * when it is neither kind.
     */
    public synchronized void cleanData() {
        try {
            List<BaseSpriteCell> list = new ArrayList<>();
            int size = mSprites.size();
            for (int i = 0; i < size; i++) {
                BaseSpriteCell spriteCell = mSprites.get(i);
                if (spriteCell != null && spriteCell.isOver) {
                    list.add(mSprites.get(i));
                }
            }

            BaseSpriteCell spriteCell;
            int listSize = list.size();
            for (int i = 0; i < listSize; i++) {
                spriteCell = list.get(i);

                if (spriteCell instanceof MeteorSpriteCell) {
                    int type = ((MeteorSpriteCell) spriteCell).getMeteorType();
                    if (!objectPool.putObject(type, spriteCell)) {
                        spriteCell.recycle();
                    }
                } else if (spriteCell instanceof BoomSpriteCell) {
                    int boomType = ((BoomSpriteCell) spriteCell).getMeteorType();
                    boolean result = objectPoolBoom.putObject(boomType, (BoomSpriteCell) spriteCell);
                    LogUtil.d("hh", "objectPoolBoom " + result);
                    if (!result) {
                        spriteCell.recycle();
                    }
                } else {
                    spriteCell.recycle();
                }

                mSprites.remove(spriteCell);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first sprite in list order that contains the point and is clickable, or null. An
     * exception from a sprite is swallowed and the scan moves on to the next one.
     */
    public synchronized BaseSpriteCell isContains(float x, float y) {
        int count = mSprites.size();
        for (int i = 0; i < count; i++) {
            try {
                BaseSpriteCell m = mSprites.get(i);
                if (m.isContains(x, y) && m.clickable) {
                    return m;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Sets isOver before cleanup so that later adds and draws return early. Live sprites and every
     * pooled sprite are recycled, then the list and both pools are emptied and the score sprite is
     * released. Any exception silently ends the cleanup. A later init creates a fresh score
     * sprite, but isOver stays true until setOver(false) is called.
     */
    public synchronized void stop() {
        isOver = true;
        try {
            int size = mSprites.size();
            for (int i = 0; i < size; i++) {
                BaseSpriteCell baseSpriteCell = mSprites.get(i);
                baseSpriteCell.recycle();
            }


            List<BaseSpriteCell> spriteCells = objectPool.getAllCacheDatas();
            for (BaseSpriteCell spriteCell : spriteCells) {
                if (spriteCell != null) {
                    spriteCell.recycle();
                }
            }

            List<BoomSpriteCell> boomSpriteCells = objectPoolBoom.getAllCacheDatas();
            for (BoomSpriteCell spriteCell : boomSpriteCells) {
                if (spriteCell != null) {
                    spriteCell.recycle();
                }
            }


            mSprites.clear();
            objectPool.clear();
            objectPoolBoom.clear();
            if (mScoreSprite != null)
                mScoreSprite.recycle();
            mScoreSprite = null;
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized. setOver(false) is the only method in this class that lets adds and draws
     * run again after stop.
     */
    public void setOver(boolean over) {
        isOver = over;
    }
}

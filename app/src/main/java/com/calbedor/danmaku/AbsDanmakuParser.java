/*
 * Turns the AHDanmakuInfo list returned by a subclass into the library's Danmakus collection. It
 * uses the context, timer and display density that BaseDanmakuParser supplies. Items are ordered
 * either by time or by insertion, depending on filterDanmakuByTime, which must be set before
 * parsing.
 */
package com.calbedor.danmaku;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public abstract class AbsDanmakuParser extends BaseDanmakuParser {

    protected boolean filterDanmakuByTime = true;

    protected abstract List<AHDanmakuInfo> parseDanmaku();

    @Override
    protected IDanmakus parse() {
        // 0：按时间排序，4：按加入顺序
        Danmakus result = new Danmakus(filterDanmakuByTime ? 0 : 4);
        List<AHDanmakuInfo> items = parseDanmaku();
        if (items == null) {
            // A null list from the subclass produces an empty collection, not null.
            return result;
        }

        for (AHDanmakuInfo item : items) {
            // The result is used without a null check, so every item type must be one the factory
            // supports.
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(item.getType(), mContext);
            danmaku.flags = mContext.mGlobalFlagValues;
            danmaku.setTimer(mTimer);
            danmaku.setTime(item.getTime());
            danmaku.tag = item.getTag();
            danmaku.userId = item.getUseid();
            danmaku.priority = (byte) item.getPriority();
            danmaku.text = item.getText();
            danmaku.textColor = item.getTextColor();
            // mDispDensity converts the item size to pixels, as addDanmaku in AHDanmakuView does.
            danmaku.textSize = item.getTextSize() * mDispDensity;
            danmaku.textShadowColor = item.getTextShadowColor();
            danmaku.borderColor = item.getBorderColor();
            // Unlike AHDanmakuView.addDanmaku, isLive and padding are not copied here.
            danmaku.isGuest = item.isGuest();
            if (item.getUnderlineColor() != 0) { //为0时不处理
                danmaku.underlineColor = item.getUnderlineColor();
            }

            // The offset is measured against the parser's timer. Items whose start is already past
            // but still within their duration begin partway through.
            long time = mTimer.currMillisecond - item.getTime();//单位毫秒
            if (time > 0 && time < danmaku.duration.value) {
                danmaku.setTimeOffset(time);
            }

            // Adds under the collection's own lock so readers using the same synchronizer see
            // consistent contents.
            synchronized (result.obtainSynchronizer()) {
                result.addItem(danmaku);
            }
        }
        return result;
    }

    public void setFilterDanmakuByTime(boolean filterDanmakuByTime) {
        this.filterDanmakuByTime = filterDanmakuByTime;
    }

}

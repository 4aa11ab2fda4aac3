/*
 * Binds each library danmaku to a view holder through AHDanmakuInfo. Subclasses create
 * AHViewHolder instances and fill them from a plain info object instead of the library's
 * BaseDanmaku.
 */
package com.calbedor.danmaku;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * 泛化为AHViewHolder的ViewCacheStuffer，绑定时将弹幕转为AHDanmakuInfo
 */
public abstract class AHViewCacheStuffer extends ViewCacheStuffer<AHViewCacheStuffer.AHViewHolder> {

    public static class AHViewHolder extends ViewHolder {
        public AHViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public abstract AHViewHolder onCreateViewHolder(int viewType);

    @Override
    public void onBindViewHolder(int type, AHViewHolder holder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint) {
        // A new info object is built on every bind. It copies only text, color, size, time and the
        // selected flag.
        AHDanmakuInfo item = new AHDanmakuInfo();
        item.setText(String.valueOf(danmaku.text));
        item.setTextColor(danmaku.textColor);
        // This size is already scaled by density, so it is in pixels.
        item.setTextSize(danmaku.textSize);
        item.setTime(danmaku.getTime());
        // Tag key 1 holds the selected state as a Boolean; if it is missing, false is used. A
        // non-Boolean value there throws ClassCastException.
        item.setSelect(danmaku.getTag(1) != null ? (Boolean) danmaku.getTag(1) : false);

        onBindViewHolder(type, holder, item, paint);
    }

    public abstract void onBindViewHolder(int type, AHViewHolder holder, AHDanmakuInfo item, TextPaint paint);

}

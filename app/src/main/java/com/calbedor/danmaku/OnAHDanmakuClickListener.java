/*
 * Click callbacks; each boolean result reports whether the event was handled.
 */
package com.calbedor.danmaku;

import android.view.View;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface OnAHDanmakuClickListener {

    boolean onDanmakuClick(IDanmakus danmakus);

    boolean onDanmakuLongClick(IDanmakus danmakus);

    boolean onViewClick(View view);

}

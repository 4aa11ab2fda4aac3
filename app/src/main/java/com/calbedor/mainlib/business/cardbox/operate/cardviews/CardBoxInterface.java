package com.calbedor.mainlib.business.cardbox.operate.cardviews;

import android.content.Context;

import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;

/**
 * Card 回调  （扩展）
 */
public interface CardBoxInterface {

    /**
     * Mirrors Card18BoxInterface; only the postPV argument type differs, taking Statistics instead
     * of Card18Statics.
     */
    void browser(Context context, String url);

    /**
     * 打 pv 日志接口
     *
     * @param statistics: 统计类
     */
    void postPV(Statistics statistics);


    /**
     * 当前时间, 时间戳。与服务器同步
     *
     * @return long
     */
    public long getCurrentServerTimeStamp(long interval);


    public long getClubSubTimeStamp();
}

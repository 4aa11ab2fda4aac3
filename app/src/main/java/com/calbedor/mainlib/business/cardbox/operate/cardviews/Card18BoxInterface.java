package com.calbedor.mainlib.business.cardbox.operate.cardviews;

import android.content.Context;

import com.calbedor.mainlib.business.cardbox.operate.bean.Card18Statics;

/**
 * Card 回调  （扩展）
 */
public interface Card18BoxInterface {

    /**
     * Mirrors CardBoxInterface; only the postPV argument type differs, taking Card18Statics
     * instead of Statistics.
     */
    void browser(Context context, String url);

    /**
     * 打 pv 日志接口
     *
     * @param statistics: 统计类
     */
    void postPV(Card18Statics statistics);


    /**
     * 当前时间, 时间戳。与服务器同步
     *
     * @return long
     */
    public long getCurrentServerTimeStamp(long interval);


    public long getClubSubTimeStamp();
}

/*
 * Keeps a single long, the elapsed background time, in the private preferences file
 * BackgroundTime, where 0 means nothing is pending.
 */
package com.miravex.autohome.business.leack;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * leakcanary上报的数据管理类
 */

public class LeakCanarySPUtils {

    static final String BACKGROUND_TIME ="BACKGROUND_TIME";
    static SharedPreferences sharedPreferences;

    static {
        // Loaded once when the class is first used, so the application instance must exist by
        // then.
        sharedPreferences = AHBaseApplication.getInstance().getSharedPreferences("BackgroundTime", Context.MODE_PRIVATE);

    }

    /**
     * 获取后台时间
     * @return 后台时间
     */
    public static long getBackgroundTime(){
        return sharedPreferences.getLong(BACKGROUND_TIME,0);
    }

    /**
     * 更改后台时间
     * @param time 后台时间
     * @return 更新后是否成功
     */
    public static boolean setBackgroundTime(long time){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(BACKGROUND_TIME, time);
        // commit writes synchronously and returns whether the write succeeded.
        return edit.commit();
    }
}

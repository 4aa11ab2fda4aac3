/*
 * Checks whether the top activity of the most recent task belongs to a given package, and treats a
 * failed lookup as being in the foreground.
 */
package com.calbedor.safeguard.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class BackgroundUtils {

    public static boolean isForeground(Context context,String name) {
        return getRunningTask(context,name);
    }

    /***
     * 判断指定包名的APP是否位于任务栈顶。
     *
     * @param context 上下文
     * @param name 包名
     * @return 栈顶任务属于该包名时返回true；获取失败时也返回true
     */
    public static boolean getRunningTask(Context context , String name){
        // Starts as true so that any exception, such as an empty task list or a missing service,
        // leaves the result at true.
        boolean isTby = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just one task, the most recent, whose top activity is compared below.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
            // A null or empty package name yields false even when the lookup succeeds.
            if (TextUtils.isEmpty(name) || !name.equals(componentInfo.getPackageName())){
                isTby = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isTby;
    }
}

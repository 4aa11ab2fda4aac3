/*
 * Base for file loggers that decides whether a log entry is written and leaves the writing to a
 * subclass. startLogger writes only when checks on the arguments, two stored flags and free
 * storage space all pass.
 */
package com.miravex.autohome.common.helper.log;

import android.text.TextUtils;

import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.DiskUtil;

/**
 *自定义Log打印监控类的抽象工具类
 */
public abstract class AbsLogUtil
{
    /**
     * 开启Log监控的方法
     * @param LogType : Log的TAG名称，对应了另一个TAG是否为日志状态
     * @param content : Log内容
     */
    public void startLogger(String LogType, String content)
    {
        // Both the master "LogState" flag and the flag named by LogType must be true in SpHelper
        // (absent flags read as false), and the SD card must have space.
        if (!TextUtils.isEmpty(LogType) && !TextUtils.isEmpty(content) && getLoggerState("LogState")
            && getLoggerState(LogType) && DiskUtil.sdCardHaveSpace())
        {
            saveLog2File(LogType, content);
        }
    }
    
    /**
     * 开启Log监控的方法
     * @param logType : Log的TAG名称
     */
    public void startLogger(String logType) {
        // Passes "default" as content so the non-empty content check still lets the entry through.
        startLogger(logType,"default");
    }
    
    /**
     * 获取Log是否开启状态
     * @param LogType : Log的TAG名称
     */
    public static boolean getLoggerState(String LogType)
    {
        return SpHelper.getBoolean(LogType, false);
    }
    
    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void saveLog2File(String LogType, String content);
}

/*
 * Lazily created singleton that does the writing for AbsLogUtil. The type "PacketCapture_Log"
 * starts a tcpdump process that writes capture.pcap into the SD card log path and ignores the
 * content. Every other type writes its content to a text file named after the type and the current
 * day.
 */
package com.miravex.autohome.common.helper.log;

import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.FileUtil;

import java.io.IOException;

/**
 * 自定义Log的保存为文件的工具类
 */
public class FileLogUtil extends AbsLogUtil
{

    private static FileLogUtil fileLogUtil = null;

    private FileLogUtil()
    {

    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized FileLogUtil getInstance()
    {
        if (fileLogUtil == null)
        {
            fileLogUtil = new FileLogUtil();
        }
        return fileLogUtil;
    }

    /**
     * 保存Log到SD卡方法
     * @param LogType : Log的TAG名称，对应了另一个TAG是否为日志状态
     * @param content : 写入文件的内容
     */
    @Override
    public synchronized void saveLog2File(String LogType, String content)
    {
        // LogType must not be null here; calls arriving through startLogger have already passed
        // its non-empty check.
        if (LogType.equals("PacketCapture_Log"))
        {
            try
            {
                // exec only starts the process and does not wait for it or read its output.
                Runtime.getRuntime().exec(
                    "tcpdump -p -vv -s 0 -w " + DiskUtil.getSDCARDLogPath() + "capture.pcap");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The date in the name gives each log type one file per day, such as
            // "Net_yyyy-MM-dd.txt" with the date filled in.
            String fileName = LogType + "_" + DateTimeUtil.getCurrentTime("yyyy-MM-dd") + ".txt";
            FileUtil.write2SDFromString(DiskUtil.getSDCARDLogPath(), fileName, content);
        }
    }
}

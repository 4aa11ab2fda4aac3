package com.calbedor.ahblock.internal;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Shared constants; implementing classes such as AHTraceFileHelper use them unqualified.
 */
public interface AHBlockConst
{
    String SEPARATOR = "\r\n";
    String EMPTY_IMEI = "empty_imei";
    String TAG = "ahblock";
    String NAME = "ahblock";
    String UTF8 = "UTF-8";
    String UNKNOWN = "unknown";

    /**
     * Key and value coding descriptions
     * KEY_STACK: Main stack info in block.
     * KEY_CPU_BUSY: Count how many times the blocks are caused by busy cpu.
     * KEY_CPU_CORE: Total count of local cpu.
     * KEY_CPU_RATE: Total cpu usage during app blocking.
     * KEY_TIME_COST: Block duration.
     * KEY_THREAD_STACK: Stack info of block threads.
     * KEY_THREAD_TIME_COST: CPU time cost of block threads.
     * KEY_FREE_SDCARD: Free sdcard space.
     * KEY_FREE_MEMORY: Free memory when blocking.
     * KEY_TRACE_FILE: trace info.
     * KEY_IMEI:Imei
     * KEY_CHANNEL: Channel.
     * KEY_API: ApiLevel
     * KEY_MODEL: Phone model
     * KEY_BLOCK_TYPE: Which type to cause block.
     * KEY_PROCESS: Which process to occur block.
     * KEY_LAUNCH_UUID: Especial id for special moment,like dual activities.
     * KEY_MODULE: Which module to cause block.
     **/
    String KEY_STACK = "mainStack";
    String KEY_CPU_BUSY = "cpuBusy";
    String KEY_CPU_CORE = "cpuCore";
    String KEY_CPU_RATE = "cpuRate";
    String KEY_TIME_COST = "timeCost";
    String KEY_THREAD_STACK = "threadStack";
    String KEY_THREAD_TIME_COST = "threadTimeCost";
    String KEY_FREE_SDCARD = "freeSdcard";
    String KEY_FREE_MEMORY = "freeMemory";
    String KEY_TRACE_FILE = "traceFile";
    String KEY_IMEI = "imei";
    String KEY_CHANNEL = "channel";
    String KEY_API = "apiLevel";
    String KEY_MODEL = "model";
    String KEY_BLOCK_TYPE = "blocktype";
    String KEY_PROCESS = "process";
    String KEY_TOTAL_MEMORY = "totolMemory";
    String KEY_LAUNCH_UUID = "launchUUID";
    String KEY_MODULE = "module";
    String KEY_LOGCAT = "logcatAnr";
    String KEY_LOGCAT_TAG = "logcatAnrTag";
    String KEY_SDK_VERSION = "sdkversion";
    String KEY_DISPLAY = "display";
    String KEY_DISPLAY_MD5 = "displaymd5";
    String KEY_VISITPATH = "visitpath";
    String KEY_VISITPATH_MD5 = "visitpathmd5";
    String KEY_ANRTAG_MD5 = "anrTagMd5";
    String KEY_QUA_MD5 = "quaMd5";

    String KEY_TIME_COST_START = "blockTimeStart";
    String KEY_TIME_COST_END = "blockTimeEnd";

    String KEY_TIME_START = "timeStart";

    String KEY_QUA = "qua";
    String KEY_UID = "uid";

    int DEFAULT_SAMPLE_INTERVAL = 500;
    int DEFAULT_MAX_ENTRY_COUNT = 5;

    /**
     * Matches a trace header such as "Cmd line: com.example.app"; group 1 is the process name.
     */
    Pattern CMD_LINE = Pattern.compile("Cmd\\sline:\\s(\\S+)");

    /**
     * Matches a section end such as "----- end 1234 -----".
     */
    Pattern END_LINE = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");

    /**
     * Matches thread headers such as "\"main\" prio=5 tid=1 Native"; a space and more text must
     * follow the tid.
     */
    Pattern THREAD_LINE = Pattern.compile("\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");

    Pattern SO_LINE = Pattern.compile("(\\S+).so");

    /**
     * This and the following patterns are anchored at line start, so a line only matches when it
     * begins with whitespace.
     */
    Pattern VERTIC_LINE = Pattern.compile("^(\\s+)\\|(\\s+)(\\S+)");

    Pattern WAITING_LINE = Pattern.compile("^(\\s+)-(\\s+)(\\S+)");

    Pattern AT_LINE = Pattern.compile("^(\\s+)at(\\s+)(\\S+)");

    Pattern NATIVE_LINE = Pattern.compile("^(\\s+)native(\\s+)(\\S+)");

    /**
     * Polls run 21 rounds because the counter is checked after sleeping: about 10.5 s at 500 ms.
     */
    int ANR_SLEEP_COUNT = 20;
    int ANR_SLEEP_TIME = 500;

    int BLOCK_THRESHOLD_MILLIS = 2000;
    /**
     * 2000 * 2 + 500 = 4500 ms.
     */
    int ANR_THRESHOLD_MILLIS = BLOCK_THRESHOLD_MILLIS * 2 + 500;
    /**
     * 300 * 600 = 180000 ms, three minutes.
     */
    int ANR_THRESHOLD_MILLIS_WAIT = 300 * 600;
    int ANR_AGEIN_THRESHOLD_MILLIS = 2000;

    //trace file location
    String TRACE_PATH = "/data/anr/";
    /**
     * TRACE_PATH must end with a slash because observed file names are appended to it directly.
     */
    String TRACE_PATH_FILE = "/data/anr/traces.txt";

    /**
     * Block types.
     */
    int BLOCK_TYPE_CANCEL        = 0;
    int BLOCK_TYPE_MIN           = 1;
    int BLOCK_TYPE_MAX           = 2;
    int BLOCK_TYPE_NO_STOPDUMP   = 3;

    /**
     * upload type
     * 1 上传anr
     * 2 上传block
     */
    int UPLOAD_TYPE_ANR = 1;
    int UPLOAD_TYPE_BLOCK = 2;

    int SLIGNT_BLOCK_THRESHOLD_MILLIS = 300;        //轻微的Block问题
    int SLIGNT_BLOCK_COUNT = 5;                     //轻微的Block次数

    /**
     * Shared instance; SimpleDateFormat is not thread-safe, so concurrent use needs external
     * synchronization.
     */
    SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.CHINA);
}

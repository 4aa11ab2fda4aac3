/*
 * Shared constants for stall and ANR detection: timing thresholds, report field keys, trace file
 * locations, regular expressions that match lines of a thread-dump trace, a timestamp format, and
 * numeric type codes. Fields declared in an interface are implicitly public, static and final, so
 * each value here is a compile-time constant wherever it is a primitive or string literal.
 */
package com.calbedor.ahblock;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public interface AHBlockConst {

    /** 卡顿阀值 毫秒 (超过这个时间打印一次堆栈) */
    int BLOCK_THRESHOLD_MILLIS = 2000;
    /** SLIGHT类型卡顿阀值 毫秒 */
    int SLIGNT_BLOCK_THRESHOLD_MILLIS = 300;
    /** SLIGHT类型卡顿次数 */
    int SLIGNT_BLOCK_COUNT = 5;
    /** ANR 判断阈值 */
    int ANR_THRESHOLD_MILLIS = 4500;
    /** ANR主线程双次判断阈值 */
    int ANR_AGEIN_THRESHOLD_MILLIS = 2000;
    /** ANR主线程双次判断等待时间 */
    int ANR_THRESHOLD_MILLIS_WAIT = 1000 * 30;
    /** ANR 检测休眠时间 毫秒 */
    int ANR_SLEEP_TIME = 500;
    /** ANR 检测休眠次数 */
    int ANR_SLEEP_COUNT = 20;


    int DEFAULT_MAX_ENTRY_COUNT = 5;
    /** 默认的采样间隔 毫秒 */
    int DEFAULT_SAMPLE_INTERVAL = 500;

    /**
     * Carriage return plus line feed, two characters per separator.
     */
    String SEPARATOR = "\r\n";
    String KEY_VERSION_CODE = "versionCode";
    String KEY_VERSION_NAME = "versionName";
    String KEY_MODULE = "module";
    String KEY_IMEI = "imei";
    String KEY_QUA = "qua";
    String KEY_VISITPATH = "visitpath";
    String KEY_VISITPATH_MD5 = "visitpathmd5";
    String KEY_PLAN_VERSION = "planversion";
    String KEY_BLOCK_TYPE = "blocktype";
    String KEY_SDK_VERSION = "sdkversion";
    String KEY_TIME_COST = "timeCost";// block 消耗的时间毫秒
    String KEY_APPID = "appid";
    String KEY_CHANNEL = "channel";
    String KEY_UID = "uid";
    String KEY_EXTRAINFO = "extrainfo";
    String KEY_DISPLAY = "display";
    String KEY_MODEL = "model";
    String KEY_API = "apiLevel";
    String KEY_APP_BACKGROUND = "appBackground";
    String KEY_NETWORK = "network";
    String KEY_CPU_RATE = "cpuRate";
    String KEY_STACK = "mainStack";
    String KEY_PROCESS = "process";
    String KEY_TRACE_FILE = "traceFile";
    String KEY_FREE_MEMORY = "freeMemory";
    /**
     * The string value, not the constant name, is the key text, so renaming the constant leaves
     * the key text unchanged.
     */
    String KEY_TOTAL_MEMORY = "totolMemory";
    String KEY_FREE_SDCARD = "freeSdcard";
    String KEY_TIME_COST_START = "blockTimeStart";
    String KEY_TIME_COST_END = "blockTimeEnd";
    String KEY_THREAD_STACK = "threadStack";
    String KEY_DISPLAY_MD5 = "displaymd5";
    String KEY_QUA_MD5 = "quaMd5";
    String KEY_TIME_START = "timeStart";
    String KEY_THREAD_TIME_COST = "threadTimeCost";
    String KEY_LAUNCH_UUID = "launchUUID";
    String KEY_CPU_CORE = "cpuCore";
    String KEY_LOGCAT = "logcatAnr";
    String KEY_LOGCAT_TAG = "logcatAnrTag";
    String KEY_CPU_BUSY = "cpuBusy";
    String KEY_ANRTAG_MD5 = "anrTagMd5";



    String NAME = "ahblock";
    String TAG = NAME;
    String UTF8 = "UTF-8";
    String EMPTY_IMEI = "empty_imei";
    String UNKNOWN = "unknown";
    String TRACE_PATH = "/data/anr/";
    /**
     * Same directory as TRACE_PATH plus the file name, so the two must be edited together.
     */
    String TRACE_PATH_FILE = "/data/anr/traces.txt";

    /**
     * Group 1 captures the first non-space token after "Cmd line: ", for example "com.demo.app"
     * from "Cmd line: com.demo.app".
     */
    Pattern CMD_LINE = Pattern.compile("Cmd\\sline:\\s(\\S+)");
    /**
     * Matches a footer of five dashes, " end ", a number and five dashes, such as "----- end 1234
     * -----".
     */
    Pattern END_LINE = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
    /**
     * Matches a quoted thread name, an optional "daemon ", then "prio=5 tid=1 " and any remainder.
     */
    Pattern THREAD_LINE = Pattern.compile("\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");
    Pattern SO_LINE = Pattern.compile("(\\S+).so");
    /**
     * These four patterns require leading whitespace, then the marker "|", "-", "at" or "native",
     * more whitespace, and capture the following token in group 3.
     */
    Pattern VERTIC_LINE = Pattern.compile("^(\\s+)\\|(\\s+)(\\S+)");
    Pattern WAITING_LINE = Pattern.compile("^(\\s+)-(\\s+)(\\S+)");
    Pattern AT_LINE = Pattern.compile("^(\\s+)at(\\s+)(\\S+)");
    Pattern NATIVE_LINE = Pattern.compile("^(\\s+)native(\\s+)(\\S+)");

    SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.CHINA);

    int UPLOAD_TYPE_ANR = 1;
    int UPLOAD_TYPE_BLOCK = 2;

    /**
     * Block type codes run from 0 to 4 and are distinct.
     */
    int BLOCK_TYPE_CANCEL = 0;
    int BLOCK_TYPE_MIN = 1;
    int BLOCK_TYPE_MAX = 2;
    int BLOCK_TYPE_NO_STOPDUMP = 3;
    int BLOCK_TYPE_ANR = 4;
}

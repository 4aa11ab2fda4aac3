/*
 * Reaches an optional logging library by reflection so the player also runs where that library is
 * absent. initLogInstance loads the class by name once, calls its static getInstance, and records
 * in hasAHlogSystemEnvirment whether this worked, so failed lookups are not retried. init forwards
 * app settings to that instance's init method. reportErrorLog calls the class's static
 * reportErrorLog. uploadMediaError maps MediaPlayer what/extra codes to the 1390xx constants and
 * builds a message before reporting. Reflective exceptions are caught and printed or dropped
 * rather than passed on.
 */
package com.calbedor.videoplayer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射LogSystem
 */
public class VideoLogGetter {
    private static VideoLogGetter mInstance;
    /**
     * Class found by name in initLogInstance; null until a lookup succeeds.
     */
    private static Class<?> mAHLogInstance;
    /**
     * Object returned by the class's static getInstance; it is the receiver for the reflective
     * init call.
     */
    private static Object object;
    /**
     * Starts true so the first call tries the lookup; any caught failure sets it false, and
     * initLogInstance then returns at once on every later call.
     */
    private static boolean hasAHlogSystemEnvirment = true;
    private static int mCollectCounter;

    /**
     * 错误码基准值
     */
    public static final int MEDIA_ERROR_BASE = 139000;
    /**
     * 文件或网络相关的IO操作错误.
     */
    public static final int MEDIA_ERROR_IO = 139001;
    /**
     * 比特流编码标准或文件不符合相关规范
     */
    public static final int MEDIA_ERROR_MALFORMED = 139002;
    /**
     * 媒体框架不支持此码流,不符合标准
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 139003;
    /**
     * 服务器挂掉(此时should reset)
     */
    public static final int MEDIA_ERROR_SERVER_DIED = 139004;
    /**
     * 超时错误
     */
    public static final int MEDIA_ERROR_TIMED_OUT = 139005;
    /**
     * 未知错误
     */
    public static final int MEDIA_ERROR_UNKNOWN = 139006;
    /**
     * 比特流编码标准或文件是符合相关规范,但媒体框架不支持该功能
     */
    public static final int MEDIA_ERROR_UNSUPPORTED = 139007;
    /**
     * 一些坏音频，视频交叉数据，很难处理
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 139008;
    /**
     * 从缓存中返回数据,缓存完成
     */
    public static final int MEDIA_INFO_BUFFERING_END = 139009;
    /**
     * 某些数据的相关更新机制，mp3、 acc 可用的 ID3 标签 , 通知应用更新资料
     */
    public static final int MEDIA_INFO_METADATA_UPDATE_701 = 139010;

    /**
     * 这是那首歌的 tag有更新，通知应用更新
     * 专辑封面、作者等元资料更新(after a seek when prepareAsync
     */
    public static final int MEDIA_INFO_METADATA_UPDATE_802 = 139011;

    /**
     * 流媒体不可查找,不能定位
     */
    public static final int MEDIA_INFO_NOT_SEEKABLE = 139012;

    /**
     * 未知信息
     */
    public static final int MEDIA_INFO_UNKNOWN = 139013;
    /**
     * 第一帧视频成功呈现
     */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 139014;
    /**
     * 视频大轨迹滞后,需要暂停以缓冲和重叠
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 139015;

    /**
     * Synchronized lazy creation; the instance holds no state of its own, since every field is
     * static.
     */
    public synchronized static VideoLogGetter getInstance() {
        if (mInstance == null) {
            mInstance = new VideoLogGetter();
        }
        return mInstance;
    }

    private static void initLogInstance() {
        if (!hasAHlogSystemEnvirment)
            return;
        // The lookup runs only while the class is still unresolved, so a successful load happens
        // once.
        if (mAHLogInstance == null) {
            try {
                mAHLogInstance = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");

                Method mAHLogInstanceMethod = mAHLogInstance.getDeclaredMethod("getInstance");
                mAHLogInstanceMethod.setAccessible(true);
                // Invoked with a null receiver because getInstance is static; the result is kept
                // for init.
                object = mAHLogInstanceMethod.invoke(null);
                hasAHlogSystemEnvirment = true;
            } catch (IllegalAccessException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            }
            // Logged only on the call where the lookup fails, because later calls return at the
            // flag check.
            if (!hasAHlogSystemEnvirment)
                Log.e("AHNet", "current envirment don't have LogSystem");
        }
    }

    /**
     * Each call runs init again on the shared object returned by the log class's getInstance.
     */
    public void init(Context context, String appID, String clientVersion,
                     String conversionFilter,
                     String extraInfo,
                     String devID,
                     int pid, String extraPID, String appName) {
        try {
            initLogInstance();
            // Stops here when the class could not be loaded, so nothing is invoked.
            if (mAHLogInstance == null)
                return;
            // Parameter types must match the target exactly, including the primitive int for pid;
            // a mismatch ends in NoSuchMethodException, which is printed.
            Method mAHLogInstanceMethod = mAHLogInstance.getDeclaredMethod("init",
                    Context.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    int.class,
                    String.class,
                    String.class);
            mAHLogInstanceMethod.setAccessible(true);
            mAHLogInstanceMethod.invoke(object, context, appID, clientVersion,
                    conversionFilter, extraInfo, devID, pid, extraPID, appName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses getMethod, so only a public method, inherited ones included, is found. It is invoked
     * with a null receiver, as a static method. Any exception from the lookup or the call is
     * dropped, so a failed report has no effect on the caller.
     */
    public static void reportErrorLog(String techParam,
                                      String serviceUrl, Map<String, String> userParams,
                                      int durationTime,
                                      Map<String, String> serviceParams,
                                      String majorParams,
                                      final int type,
                                      final int subType,
                                      final String message,
                                      final String extra) {
        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("reportErrorLog", new Class[]{String.class, String.class,
                    Map.class, int.class, Map.class, String.class, int.class, int.class, String.class, String.class});
            method.invoke(null, techParam, serviceUrl, userParams, durationTime, serviceParams, majorParams, type, subType, message, extra);
        } catch (Exception e) {
        }
    }

    /**
     * 上传播放器播放错误事件
     *
     * @param what     MediaPlayer 上报error类型
     *                 public final static int MEDIA_ERROR_IO = -1004;
     *                 public final static int MEDIA_ERROR_MALFORMED = -1007;
     *                 public final static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
     *                 public final static int MEDIA_ERROR_SERVER_DIED = 100;
     *                 public final static int MEDIA_ERROR_TIMED_OUT = -110;
     *                 public final static int MEDIA_ERROR_UNKNOWN = 1;
     *                 public final static int MEDIA_ERROR_UNSUPPORTED = -1010;
     * @param extra    MediaPlayer 上报 error速报类型
     *                 public final static int MEDIA_ERROR_IO = -1004;
     *                 public final static int MEDIA_ERROR_MALFORMED = -1007;
     *                 public final static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
     *                 public final static int MEDIA_ERROR_SERVER_DIED = 100;
     *                 public final static int MEDIA_ERROR_TIMED_OUT = -110;
     *                 public final static int MEDIA_ERROR_UNSUPPORTED = -1010;
     * @param vId      视频id
     * @param videoUrl 视频地址
     */
    public static void uploadMediaError(int what, int extra, String vId, String videoUrl) {
        // 统计日志上报，未识别的类型保留原始值
        String whatMsg = "";
        String extraMsg = "";
        int whatCode = what;
        int extraCode = extra;
        // Known error codes map to the 1390xx constant and its name. For example,
        // MEDIA_ERROR_SERVER_DIED (100) becomes 139004 with "MEDIA_ERROR_SERVER_DIED", while an
        // unmatched value such as 38 stays 38 with an empty name.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_IO:
                whatCode = MEDIA_ERROR_IO;
                whatMsg = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                whatCode = MEDIA_ERROR_MALFORMED;
                whatMsg = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                whatCode = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                whatMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                whatCode = MEDIA_ERROR_SERVER_DIED;
                whatMsg = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                whatCode = MEDIA_ERROR_TIMED_OUT;
                whatMsg = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                whatCode = MEDIA_ERROR_UNKNOWN;
                whatMsg = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                whatCode = MEDIA_ERROR_UNSUPPORTED;
                whatMsg = "MEDIA_ERROR_UNSUPPORTED";
                break;
        }

        // Matches both error and info codes; since case labels must be distinct and
        // MEDIA_ERROR_UNKNOWN is not listed, an extra of 1 maps through MEDIA_INFO_UNKNOWN to
        // 139013.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                extraCode = MEDIA_ERROR_IO;
                extraMsg = "MEDIA_ERROR_IO";
                break;

            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                extraCode = MEDIA_ERROR_MALFORMED;
                extraMsg = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                extraCode = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                extraMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                extraCode = MEDIA_ERROR_SERVER_DIED;
                extraMsg = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                extraCode = MEDIA_ERROR_TIMED_OUT;
                extraMsg = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                extraCode = MEDIA_ERROR_UNSUPPORTED;
                extraMsg = "MEDIA_ERROR_UNSUPPORTED";
                break;

            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                extraCode = MEDIA_INFO_BAD_INTERLEAVING;
                extraMsg = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                extraCode = MEDIA_INFO_BUFFERING_END;
                extraMsg = "MEDIA_INFO_BUFFERING_END";
                break;
            // The literals 701 and 802 are matched directly and reported under the _701 and _802
            // constants.
            case 701:
                extraCode = MEDIA_INFO_METADATA_UPDATE_701;
                extraMsg = "MEDIA_INFO_METADATA_UPDATE_701";
                break;
            case 802:
                extraCode = MEDIA_INFO_METADATA_UPDATE_802;
                extraMsg = "MEDIA_INFO_METADATA_UPDATE_802";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                extraCode = MEDIA_INFO_NOT_SEEKABLE;
                extraMsg = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                extraCode = MEDIA_INFO_UNKNOWN;
                extraMsg = "MEDIA_INFO_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                extraCode = MEDIA_INFO_VIDEO_RENDERING_START;
                extraMsg = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                extraCode = MEDIA_INFO_VIDEO_TRACK_LAGGING;
                extraMsg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
        }
        // Uses the three-argument overload with type MEDIA_ERROR_BASE and subType whatCode. For
        // example, the message becomes
        // "what:139004,what_msg:MEDIA_ERROR_SERVER_DIED,extraCode:139013,extraMsg:MEDIA_INFO_UNKNOWN,vId:...,videoUrl:...".
        reportErrorLog(MEDIA_ERROR_BASE,
                whatCode,
                "what:" + whatCode
                        + ",what_msg:" + whatMsg
                        + ",extraCode:" + extraCode
                        + ",extraMsg:" + extraMsg
                        + ",vId:" + vId
                        + ",videoUrl:" + videoUrl);
    }

    /**
     * 上报错误日志
     *
     * @param type
     * @param subType
     * @param extra
     */
    public static void reportErrorLog(final int type, final int subType, final String extra) {
        // Fills the other arguments with null or 0. The extra argument becomes the library's
        // message parameter, and an empty string goes in its own extra slot.
        reportErrorLog(null, null, null, 0, null, null, type, subType, extra, "");
    }

}

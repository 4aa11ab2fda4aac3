/*
 * Holds compile-time constants: extra keys, two result codes, record type numbers, action strings,
 * folder names and one message text. Java inlines static final constants like these into every
 * class that reads them. A changed value therefore only takes effect in dependent classes once
 * they are recompiled, and it must match every place that sends or reads the same key.
 */
package com.calbedor.video.record;

/**
*   视频相关常量
*/
public class AHConstants {
    /**
     * Keys for a chosen video's path, resolution, length and thumbnail. BGM_CHOSE_PATH has no
     * "key_" prefix in its value, so code should use the constant rather than retype the string.
     */
    public static final String VIDEO_CHOSE_PATH = "key_video_chose_path";
    public static final String VIDEO_CHOSE_RESOLUTION = "key_video_chose_resolution";
    public static final String VIDEO_CHOSE_LENGTH = "key_video_chose_length";
    public static final String VIDEO_CHOSE_THUMB = "key_video_chose_thumb";
    public static final String BGM_CHOSE_PATH = "bgm_chose";
    public static final String VIDEO_IF_CUT = "key_video_if_need_cut";
    public static final String VIDEO_EDITOR_PATH = "key_video_editor_path";

    /**
     * The two codes are distinct, so one onActivityResult can tell a video pick result from a BGM
     * pick result.
     */
    public static final int VIDEO_CHOSE_RESULT_CODE = 1010;
    public static final int BGM_CHOSE_RESULT_CODE = 1011;

    /**
     * Keys for a finished recording's output. VIDEO_RECORD_VIDEPATH maps to "path" while
     * RESULT_VIDEO_PATH maps to "videopath", so the two keys are not interchangeable.
     */
    public static final String RESULT_VIDEO_PATH = "videopath";
    public static final String RESULT_IMAGE_PATH = "imagepath";
    public static final String VIDEO_RECORD_COVERPATH = "coverpath";
    public static final String VIDEO_RECORD_TYPE = "type";
    public static final String VIDEO_RECORD_BEAUTY = "beauty";
    public static final String VIDEO_RECORD_RESOLUTION = "resolution";
    public static final String VIDEO_RECORD_DURATION = "duration";
    public static final String VIDEO_RECORD_RESULT = "result";
    public static final String VIDEO_RECORD_DESCMSG = "descmsg";
    public static final String VIDEO_RECORD_VIDEPATH = "path";



    public static final int VIDEO_RECORD_TYPE_PUBLISH = 1;      //录制完成即发布，不需要编辑
    public static final int VIDEO_RECORD_TYPE_PLAY = 2;         //播放录制完成或者选择的视频文件
    public static final int VIDEO_RECORD_TYPE_UGC_RECORD = 3;   //视频录制
    public static final int VIDEO_RECORD_TYPE_EDIT = 4;         //视频编辑

    public static final int VIDEO_RECORD_RESOLUTION_DEFAULT = -1;


    //大图视频请求字段
    public static final String VIDEO_TARGET_PAGE = "targetpage";
    public static final String VIDEO_TARGET_REQUEST_PARAMETER = "target_request_parameter";
    //大图视频'我发布的' 所用字段
    @Deprecated public static final String VIDEO_TOPICID = "topicid";           //话题id，已废弃
    @Deprecated public static final String VIDEO_DETAIL_SOURCE = "detail_source"; //大图页播放来源
    public static final String RESULT_ACTION_VIDEO_EDITOR = "com.calbedor.video.editor.result";

    /**
     *
     * 废弃了
     *
     */
    @Deprecated public static final String RESULT_VIDEO_EDITOR_VIDEO_PATH = "coverPicPath";           //视频封面图
    @Deprecated public static final String RESULT_VIDEO_EDITOR_POSTER_PATH = "videoFilePath";         //视频路径
    @Deprecated public static final String VIDEO_SOURCE = "source";               //视频表明来源

    /** 腾讯  **/
    public static final String ACTION_UGC_MULTI_CHOOSE = "com.tencent.qcloud.xiaozhibo.multi"; //视频编辑选择响应action
    public static final String ACTION_UGC_SINGLE_CHOOSE = "com.tencent.qcloud.xiaozhibo.single";//视频发布选择响应intent

    public static final String INTENT_KEY_MULTI_CHOOSE = "multi_video";                      //视频编辑选择多文件key
    public static final String INTENT_KEY_SINGLE_CHOOSE = "single_video";                    //发布选择单个文件key
    public static final String INTENT_KEY_TX_VIDEO_INFO = "key_tx_video_info";
    /**
     * Bare folder names with no path separators.
     */
    public static final String DEFAULT_MEDIA_PACK_FOLDER = "txrtmp";
    public static final String DEFAULT_MEDIA_UPLOAD_RECORDER = "uploadrecorder";
    public static final String DEFAULT_IMAGE_PACK_FOLDER                   = "imgtmp";
    public static final String ERROR_MSG_NET_DISCONNECTED       = "网络异常，请检查网络";
}

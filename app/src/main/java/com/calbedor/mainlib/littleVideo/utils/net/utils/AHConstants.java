/*
 * Holds static constants only, with no methods or state. They cover folder names, integer type
 * codes, activity result codes, string keys, broadcast action names, and a message shown when the
 * network fails. Code on both sides of an exchange must use the same constant for it to match.
 */
package com.calbedor.mainlib.littleVideo.utils.net.utils;

/**
 * 和UI等相关的参数
 */
public class AHConstants {
	/**
	 * These are bare folder names with no path separator.
	 */
	public static final String DEFAULT_MEDIA_PACK_FOLDER = "txrtmp";
	public static final String DEFAULT_MEDIA_UPLOAD_RECORDER = "uploadrecorder";
	public static final String DEFAULT_IMAGE_PACK_FOLDER = "imgtmp";

    /**
     * The four record-type codes are distinct, 1 through 4, so one int tells them apart.
     */
    public static final int VIDEO_RECORD_TYPE_PUBLISH = 1;
	public static final int VIDEO_RECORD_TYPE_PLAY = 2;
	public static final int VIDEO_RECORD_TYPE_UGC_RECORD = 3;
	public static final int VIDEO_RECORD_TYPE_EDIT = 4;
	/**
	 * Every key string in this class has a different value, so keys never collide when stored
	 * together.
	 */
	public static final String VIDEO_RECORD_TYPE = "type";
	public static final String VIDEO_RECORD_RESULT = "result";
	public static final String VIDEO_RECORD_RESOLUTION = "resolution";


	public static final String VIDEO_TARGET_PAGE = "targetpage";
	public static final String VIDEO_TARGET_REQUEST_PARAMETER = "target_request_parameter";
	public static final String VIDEO_RECORD_COVERPATH = "coverpath";
	public static final String VIDEO_RECORD_VIDEPATH = "path";
	public static final String VIDEO_RECORD_DESCMSG = "descmsg";
	public static final String VIDEO_RECORD_BEAUTY = "beauty";
	public static final String VIDEO_RECORD_DURATION = "duration";
	/**
	 * Deprecated constants still compile, but each use draws a compiler warning.
	 */
	@Deprecated
	public static final String VIDEO_TOPICID = "topicid";
	@Deprecated
	public static final String VIDEO_SOURCE = "source";
	@Deprecated
	public static final String VIDEO_DETAIL_SOURCE = "detail_source";
	public static final int VIDEO_RECORD_RESOLUTION_DEFAULT = -1;

	/**
	 * 选择视频页返回相关信息
	 */
	public static final int VIDEO_CHOSE_RESULT_CODE = 1010;
	/**
	 * The video result code 1010 differs from the BGM result code 1011, so one result handler can
	 * tell the two pickers apart.
	 */
	public static final String VIDEO_CHOSE_PATH = "key_video_chose_path";
	public static final String VIDEO_CHOSE_THUMB = "key_video_chose_thumb";
	public static final String VIDEO_CHOSE_LENGTH = "key_video_chose_length";
	public static final String VIDEO_CHOSE_RESOLUTION = "key_video_chose_resolution";
	public static final String VIDEO_IF_CUT = "key_video_if_need_cut";
	public static final String VIDEO_EDITOR_PATH = "key_video_editor_path";

	/**
	 * 选择BGM页返回相关信息
	 */
	public static final int BGM_CHOSE_RESULT_CODE = 1011;
	public static final String BGM_CHOSE_PATH = "bgm_chose";


	/**
	 * 单选和多选的广播
	 */
	public static final String ACTION_UGC_SINGLE_CHOOSE = "com.tencent.qcloud.xiaozhibo.single";
	/**
	 * Single and multi choice each have their own action and key string, so a receiver can listen
	 * for one without the other.
	 */
	public static final String ACTION_UGC_MULTI_CHOOSE = "com.tencent.qcloud.xiaozhibo.multi";
	public static final String INTENT_KEY_SINGLE_CHOOSE = "single_video";
	public static final String INTENT_KEY_MULTI_CHOOSE = "multi_video";
	public static final String INTENT_KEY_TX_VIDEO_INFO = "key_tx_video_info";
	/**
	 * 当网络异常的时候显示
	 */
	public static final String ERROR_MSG_NET_DISCONNECTED = "网络异常，请检查网络";

	/**
	 * 视频编辑返回参数
	 */
	public static final String RESULT_ACTION_VIDEO_EDITOR = "com.calbedor.plugin.littlevideorecord.editor.result";//editor==》publish
	/**
	 * RESULT_VIDEO_PATH and RESULT_IMAGE_PATH are the editor-result keys that are not deprecated.
	 */
	public static final String RESULT_VIDEO_PATH = "videopath";
	public static final String RESULT_IMAGE_PATH = "imagepath";
	@Deprecated
	public static final String RESULT_VIDEO_EDITOR_VIDEO_PATH = "coverPicPath";
	@Deprecated
	public static final String RESULT_VIDEO_EDITOR_POSTER_PATH = "videoFilePath";

}

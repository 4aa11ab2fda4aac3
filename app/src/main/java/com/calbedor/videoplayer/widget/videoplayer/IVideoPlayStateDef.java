/*
 * Integer codes shared by the video player for playback states, buffering events, error sources
 * and app-level error codes, plus string keys for error extras; extending INetStateDef adds the
 * network constants too.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import com.calbedor.videoplayer.utils.NetworkHelpers;

public interface IVideoPlayStateDef extends NetworkHelpers.INetStateDef{

    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_PLAYBACK_COMPLETED = 5;
    
    //播放缓冲
    int BUFFERING_START = 0;
    /**
     * Buffering values reuse the numbers of STATE_IDLE and STATE_PREPARING, so never compare them
     * with state codes.
     */
    int BUFFERING_END = 1;
    
    //错误来源
    int ERROR_FROM_SYSTEM_MEDIAPLAYER = 1;
    int ERROR_FROM_USER_MEDIAPLAYER = 2;
    /**
     * 非法的网络
     */
    int ERROR_INVAILD_NETTYPE = 100001;
    /**
     * 传入的MediaInfo参数非法或为空
     */
    int ERROR_INVAILD_MEDIAINFO = 100002;
    
    
    //错误附加信息
    String EXTRA_ERROR_WHAT = "errorWhat";
    String EXTRA_ERROR_EXTRA = "errorExtra";
    String EXTRA_ERROR_FROM = "errorFrom";
    String EXTRA_ERROR_DETAIL = "errorDetail";
    
}

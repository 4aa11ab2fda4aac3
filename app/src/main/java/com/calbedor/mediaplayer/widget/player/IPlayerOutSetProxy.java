/*
 * Implemented by an external player to hand out a new IMediaPlayer.
 */
package com.calbedor.mediaplayer.widget.player;

//获得外置的MediaPlayer
//外置播放器实现该接口
    public interface IPlayerOutSetProxy
    {
        public IMediaPlayer getNewOutSetPlayer();
    }

/*
 * Video view for card content that assigns an id to each media item before passing it to the base
 * AHBusinessVideoView. When the item has a url, VideoPreloadUtils generates the id from that url.
 * MediaModel alone falls back to its vid when the url is empty.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.common.player.model.MediaInfo;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.platform.player.model.MediaModel;

/**
 * 功能描述：用于卡片上的内容型视频，根据视频 url 生成 id
 */
public class AHCardBusinessVideoView extends AHBusinessVideoView {

    public AHCardBusinessVideoView(@NonNull Context context) {
        super(context);
    }

    public AHCardBusinessVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHCardBusinessVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A url takes priority over vid. With neither, the model keeps its existing id, and a null
     * model is still passed to the superclass.
     */
    @Override
    public boolean setContentMediaModel(MediaModel mediaModel) {
        if(mediaModel!=null){
            String sourseurl = mediaModel.getUrl();
            if (!TextUtils.isEmpty(sourseurl)) {
                String id = VideoPreloadUtils.generateVideoId(sourseurl);
                mediaModel.setId(id);
            }else if(!TextUtils.isEmpty(mediaModel.getVid())){
                mediaModel.setId(mediaModel.getVid());
            }
        }
        return super.setContentMediaModel(mediaModel);
    }

    /**
     * Unlike the MediaModel path, there is no vid fallback here: an empty url leaves the id
     * unchanged.
     */
    @Override
    public boolean setContentMediaInfo(@Nullable MediaInfo mediaInfo) {
        if(mediaInfo!=null){
            String sourseurl = mediaInfo.getUrl();
            if (!TextUtils.isEmpty(sourseurl)) {
                String id = VideoPreloadUtils.generateVideoId(sourseurl);
                mediaInfo.setId(id);
            }
        }
        return super.setContentMediaInfo(mediaInfo);
    }
}

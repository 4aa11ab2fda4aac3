/*
 * Contract for loading-state views in the player: two style switches plus access to the cover
 * image view, on top of IVideoStateView. Three int constants name the loading styles, and
 * LoadingStyle limits annotated ints to those values at compile time.
 */
package com.calbedor.common.player.widget.videostateview.loading;

import android.support.annotation.IntDef;

import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.widget.videostateview.IVideoStateView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**  *说明: 加载的view接口  */
public interface IVideoLoadingView extends IVideoStateView {
    int BUFFER_LOADING_STYLE = 0;
    int INITIAL_LOADING_STYLE = 1;
    int WITHOUT_TIMER_LOADING_STYLE = 2;

    /**
     * SOURCE retention means lint checks ints annotated with LoadingStyle against these three
     * values, but nothing of the annotation is kept at runtime.
     */
    @IntDef({BUFFER_LOADING_STYLE, INITIAL_LOADING_STYLE, WITHOUT_TIMER_LOADING_STYLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingStyle {
    }
    /**
     * 第一次加载的样式
     */
    void initialLoadingStyle();

    /**
     * 缓冲加载的样式：转圈出现网速
     */
    void bufferLoadingStyle();

    /**
     * 获取视频图片的封面
     */
    AHVideoImageView getAHPictureView();
}

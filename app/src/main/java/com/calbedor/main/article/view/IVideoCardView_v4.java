/*
 * Contract for article video cards to report, hand out, attach and detach their video view.
 */
package com.calbedor.main.article.view;

import android.view.View;

/**
 * 文章页视频UI交互接口
 */
public interface IVideoCardView_v4 {
	public boolean hasVideoView();

	public View getVideoView();

    public void addView2VideoFather(View videoView);

    public void removeFormVideoFather();

}

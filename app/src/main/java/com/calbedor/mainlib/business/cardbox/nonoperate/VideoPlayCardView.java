/*
 * A card whose header, body and footer are filled from shared header and footer layouts and a
 * video body layout, inflated into the parent groups it is handed. All video calls go through the
 * VideoLayout held by a view holder. The holder is built on the first getViewHolder call and
 * cached in the view's tag. Its constructor looks up its child views only once, so the body must
 * already be inflated by then, or the cached video layout stays null.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.VideoPlayerEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.videoplay.VideoLayout;

public class VideoPlayCardView extends BaseCardView implements ICardViewHolder<VideoPlayCardView.VideoPlayCardViewHolder> {

    public VideoPlayCardView(Context context) {
        super(context);
    }

    public VideoPlayCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoPlayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.ahlib_common_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.ahlib_videoplay_body, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.ahlib_common_footer, footerView);
    }

    /**
     * VideoPlayCardView的ViewHolder
     *
     * @return
     */
    @Override
    public VideoPlayCardViewHolder getViewHolder() {
        // The tag is reserved for this holder: any other object stored there makes this cast throw
        // ClassCastException.
        VideoPlayCardViewHolder result = (VideoPlayCardViewHolder) getTag();
        if (result == null) {
            result = new VideoPlayCardViewHolder(this);
            setTag(result);
        }
        return result;
    }

    public void setVideoData(VideoPlayerEntity videoEntity) {
        // A null entity leaves the layout's earlier data in place, because VideoLayout.setData
        // ignores null.
        getViewHolder().getVideoLayout().setData(videoEntity);
    }

    public void setShowVideoDuration(boolean isShow) {
        getViewHolder().getVideoLayout().setShowVideoDuration(isShow);
    }

    public void startPlay() {
        getViewHolder().getVideoLayout().autoPlayVideo();
    }

    public void stopVideo() {
        getViewHolder().getVideoLayout().stopPlayVideo();
    }

    public void pauseVideo() {
        getViewHolder().getVideoLayout().pausePlayVideo();
    }

    public void setSingleTaskMode(boolean isSingleTaskMode) {
        getViewHolder().getVideoLayout().setSingleTaskMode(isSingleTaskMode);
    }

    public static class VideoPlayCardViewHolder extends BaseCardViewHolder {

        /**
         * 视频
         */
        private VideoLayout videoLayout;

        /**
         * 播放量
         */
        private TextView playNum;

        public VideoPlayCardViewHolder(View holderView) {
            super(holderView);
            videoLayout = (VideoLayout) holderView.findViewById(R.id.video_layout);
            playNum = (TextView) holderView.findViewById(R.id.tv_cardbox_playNum);
        }

        public VideoLayout getVideoLayout() {
            return videoLayout;
        }

        public TextView getPlayNum() {
            // Each fetch of the play-count view also passes it to showView, so reading it is not
            // free of side effects.
            showView(playNum);
            return playNum;
        }

        /**
         * 重置所有视图状态
         */
        @Override
        public void resetAllViewState() {
            super.resetAllViewState();
            // After the base reset, the video UI is reset too. This needs R.id.video_layout in the
            // body layout, or videoLayout is null here.
            videoLayout.resetUI();
        }
    }
}

/*
 * Builds a small-video card from inflated header, body and footer layouts, plus a holder that
 * exposes the video container, author views and play count. Only the constructor that takes a
 * single Context sets vertical orientation and inflates the three parts. The holder is created on
 * the first getViewHolder call and cached in the view's plain tag, and it reads mEnableCorner at
 * that moment. An optional listener decides touch interception first, then a flag. The holder
 * keeps child 0 of the video container in place and adds or removes player views after it.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 小视频播放卡片
 */
public class SmallVideoSimpleCardView_v4 extends BaseCardView implements ICardViewHolder_V2<SmallVideoSimpleCardView_v4.VideoCardViewHolder_V2> {

    private final static String TAG = SmallVideoSimpleCardView_v4.class.getSimpleName();

    public SmallVideoSimpleCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes null attrs to super, then builds the card at once, so it is ready for getViewHolder
     * as soon as it is constructed.
     */
    public SmallVideoSimpleCardView_v4(Context context) {
        super(context, null);
        this.setOrientation(LinearLayout.VERTICAL);
        initHeaderView(this);
        initBodyView(this);
        initFooterView(this);
    }

    public SmallVideoSimpleCardView_v4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void initHeaderView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_common_header, container);
    }

    @Override
    public void initBodyView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_cardbox_videoplay_body_v4, container);
    }

    @Override
    public void initFooterView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, container);
    }

    /**
     * Keeps the holder in the view's plain tag, so later calls return the same one. The corner
     * flag is read only here, so calling setEnableCorner after the first call has no effect on
     * this card.
     */
    @Override
    public VideoCardViewHolder_V2 getViewHolder() {
        VideoCardViewHolder_V2 viewHolder = (VideoCardViewHolder_V2) getTag();
        if( null != viewHolder){
            return viewHolder ;
        }
        viewHolder = new VideoCardViewHolder_V2(this,mEnableCorner);
        setTag(viewHolder);
        return viewHolder;
    }

    private OnInterceptTouchEventListener onInterceptTouchEventListener;
    boolean mEnableCorner = true ;

    /**
     * A registered listener's answer overrides everything, including the flag. The default
     * OnInterceptTouchEventListener returns false, so registering one that does not override the
     * method turns interception off. With no listener, a true flag intercepts every event, and
     * false falls back to super.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEventListener != null) {
            return onInterceptTouchEventListener.onInterceptTouchEvent(ev);
        }
        return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener) {
        this.onInterceptTouchEventListener = onInterceptTouchEventListener;
    }

    /**
     * A class rather than an interface, so callers override only what they need; by default it
     * never intercepts.
     */
    public static class OnInterceptTouchEventListener {
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    public void setEnableCorner(boolean mEnableCorner) {
        this.mEnableCorner = mEnableCorner;
    }

    private boolean isInterceptTouchEvent;

    public boolean isInterceptTouchEvent() {
        return isInterceptTouchEvent;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        isInterceptTouchEvent = interceptTouchEvent;
    }

    public static class VideoCardViewHolder_V2 extends BaseCardViewHolder_v4 {

        private View videoPlayParentContent;                       // 视频外部容器
        private AHVideoBizViewFather videoBizViewFather = null;    // 视频播放区域父view
        private MuteVideoInitialView initialView;
        private AHPictureView headerIcon;                           // 作者头像
        private TextView authorName;                                // 作者名称
        private boolean showDurationLabel = false;
        private LinearLayout headerLayout;
        private TextView playNum;

        /**
         * Finds views in the inflated body and header. video_father must be present, because it is
         * used directly when enableCorner is true, which gives the video container a 6 dp corner
         * radius.
         */
        public VideoCardViewHolder_V2(View holderView, boolean enableCorner) {
            super(holderView);
            videoBizViewFather = (AHVideoBizViewFather) holderView.findViewById(R.id.video_father);
            if (enableCorner) {
                videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 6));
            }
            initialView = (MuteVideoInitialView) holderView.findViewById(R.id.initial_layout);
            playNum = (TextView)holderView.findViewById(R.id.tv_cardbox_playNum);
            videoPlayParentContent = holderView.findViewById(R.id.videoplay_parent_content);

            headerIcon = (AHPictureView) holderView.findViewById(R.id.new_header_icon);
            authorName = (TextView) holderView.findViewById(R.id.new_header_username);
            title = (TextView) holderView.findViewById(R.id.slide_tv_cardbox_title);
            introduction = (TextView) holderView.findViewById(R.id.tv_cardbox_introduction);
        }

        public View getVideoParentContent() {
            return videoPlayParentContent;
        }

        public View getVideoFather() {
            return videoBizViewFather;
        }

        /**
         * Keeps child 0 and replaces everything after it with the given view. Removal counts down
         * to index 1 so the remaining indices stay valid. For example, with 3 children it removes
         * 2, then 1, then adds the view, leaving 2. With no children, nothing is added.
         */
        public void addView2VideoFather(View view){
            if (videoBizViewFather != null) {
                final int childCount = videoBizViewFather.getChildCount();
                if (childCount > 1) {
                    for (int i = childCount - 1; i > 0; i--) {
                        videoBizViewFather.removeViewAt(i);
                    }
                    videoBizViewFather.addView(view);
                } else if (childCount == 1) {
                    videoBizViewFather.addView(view);
                }
            }
        }

        /**
         * Same removal as addView2VideoFather but without adding, so only child 0 remains. With 0
         * or 1 children it does nothing.
         */
        public void removeFormVideoFather(){
            if (videoBizViewFather != null) {
                final int childCount = videoBizViewFather.getChildCount();
                if (childCount > 1) {
                    for (int i = childCount - 1; i > 0; i--) {
                        videoBizViewFather.removeViewAt(i);
                    }
                }
            }
        }

        /**
         * True whenever the container holds more than its first child, as it does after
         * addView2VideoFather has added a view.
         */
        public boolean hasVideoView(SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder holder) {
            if (videoBizViewFather != null) {
                final int childCount = videoBizViewFather.getChildCount();
                if (childCount > 1) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Every call makes the label visible through showView, so a caller that fetches it to set
         * text also reveals it.
         */
        @Override
        public TextView getPlayNum() {
            showView(playNum);
            return playNum;
        }

        public AHPictureView getHeaderIcon() {
            return headerIcon;
        }

        public TextView getAuthorName() {
            return authorName;
        }

        public MuteVideoInitialView getInitialView() {

            return this.initialView;
        }

        public boolean getShowVideoDuration(){
            return showDurationLabel;
        }

        /**
         * Clears and hides the play count, so a reused card shows none until getPlayNum is called
         * again.
         */
        @Override
        public void resetAllViewState(){
            super.resetAllViewState();

            if(playNum != null) {
                playNum.setText(null);
                playNum.setVisibility(GONE);
            }
        }
    }
}

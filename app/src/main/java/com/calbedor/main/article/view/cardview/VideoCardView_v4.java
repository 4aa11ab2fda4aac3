/*
 * Builds a video feed card: one constructor sets vertical orientation and inflates header, player
 * body and footer layouts, and the top-player flag puts the player layout first, ahead of the
 * header. getViewHolder lazily creates a VideoCardViewHolder_V2 and keeps it in the view tag, and
 * the video methods pass through to it. The holder treats child 0 of the video container as a
 * fixed base child and any later children as the attached player, so adding, removing and checking
 * all work on indices 1 and up. Touch interception goes to an optional listener first, then to a
 * boolean flag.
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
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.view.IVideoCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class VideoCardView_v4 extends BaseCardView implements ICardViewHolder_V2<VideoCardView_v4.VideoCardViewHolder_V2>, IVideoCardView_v4 {
	private static final String TAG = "VideoCardView_v4";
	/**
	 * Set only by the two-argument constructor; the other constructors leave it false and inflate
	 * no layouts themselves.
	 */
	boolean mTopPlayer = false;
	/**
	 * Read only when getViewHolder first builds the holder, so setEnableCorner must run before
	 * that first call to change the corners.
	 */
	boolean mEnableCorner = true;

	public VideoCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public VideoCardView_v4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoCardView_v4(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates content; the header, body and footer calls fix the order of
	 * the card's children.
	 */
	public VideoCardView_v4(Context context, boolean mTopPlayer) {
		this(context, (AttributeSet) null);
		// Must be assigned before the three init calls, because each one reads it to choose its
		// layout.
		this.mTopPlayer = mTopPlayer;
		//设置竖直方向布局
		setOrientation(VERTICAL);
		initHeaderView(this);
		initBodyView(this);
		initFooterView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void initHeaderView(ViewGroup parent) {
		// In a normal card the header comes first, and MIUIUtils.isSamsung picks the samsung
		// variant of the header layout.
		if (!mTopPlayer) {
			if (MIUIUtils.isSamsung()) {
				inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, parent);
			} else {
				inflate(getContext(), R.layout.cardlib_common_header_v2, parent);
			}
		} else {
			//当为置顶视频时，把新视频播放器的xml放在header的位置
			inflate(getContext(), R.layout.cardlib_cardbox_videoplay_body_v4, parent);
		}
	}

	@Override
	public void initBodyView(ViewGroup parent) {
		// With mTopPlayer the header and body layouts trade places, so the player sits at the top
		// and the header second.
		if (!mTopPlayer) {
			inflate(getContext(), R.layout.cardlib_cardbox_videoplay_body_v4, parent);
		} else {
			//当为置顶视频时，把header的xml放在body的位置
			if (MIUIUtils.isSamsung()) {
				inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, parent);
			} else {
				inflate(getContext(), R.layout.cardlib_common_header_v2, parent);
			}
		}
	}

	@Override
	public void initFooterView(ViewGroup parent) {
		// The top player uses its own footer layout instead of the common one.
		if (!mTopPlayer) {
			inflate(getContext(), R.layout.cardlib_common_footer_v2, parent);
		} else {
			//当为置顶视频时，使用新视频播放器的footer
			inflate(getContext(), R.layout.cardlib_cardbox_new_videoplay_footer_v2, parent);
		}
	}


	@Override
	public VideoCardViewHolder_V2 getViewHolder() {
		// The cast is unchecked, so the tag must be null or a VideoCardViewHolder_V2; a tag of
		// another type would throw ClassCastException.
		VideoCardViewHolder_V2 viewHolder = (VideoCardViewHolder_V2) getTag();
		if (viewHolder != null) {
			return viewHolder;
		}

		// The holder takes mTopPlayer and mEnableCorner as they are now; later changes to either
		// never reach a cached holder.
		viewHolder = new VideoCardViewHolder_V2(this, mTopPlayer,mEnableCorner);
		setTag(viewHolder);
		return viewHolder;
	}

	/**
	 * Forces interception when true, but is read only when no listener is set.
	 */
	private boolean isInterceptTouchEvent;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onInterceptTouchEventListener != null) {
			// A listener, once set, replaces the default logic completely, including the
			// isInterceptTouchEvent flag.
			return onInterceptTouchEventListener.onInterceptTouchEvent(ev);
		}
		return isInterceptTouchEvent || super.onInterceptTouchEvent(ev);
	}

	/**
	 * The default implementation never intercepts; callers override onInterceptTouchEvent to
	 * decide.
	 */
	public static class OnInterceptTouchEventListener {
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
	}

	private OnInterceptTouchEventListener onInterceptTouchEventListener;

	public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener eventListener) {
		onInterceptTouchEventListener = eventListener;
	}

	@Override
	public void addView2VideoFather(View player) {
		VideoCardViewHolder_V2 viewHolder = getViewHolder();
		if (viewHolder != null) {
			viewHolder.addView2VideoFather(player);
		}
	}

	@Override
	public void removeFormVideoFather() {
		VideoCardViewHolder_V2 viewHolder = getViewHolder();
		if (viewHolder != null) {
			viewHolder.removeFormVideoFather();
		}
	}

	@Override
	public boolean hasVideoView() {
		VideoCardViewHolder_V2 viewHolder = getViewHolder();
		if (viewHolder == null) {
			return false;
		}
		return viewHolder.hasVideoView();
	}

	@Override
	public View getVideoView() {
		VideoCardViewHolder_V2 viewHolder = getViewHolder();
		if (viewHolder == null) {
			return null;
		}
		// Returns the last child only when the container holds more than the base child. For
		// children [base, player], the count is 2 and index 1 is returned; with only the base
		// child it returns null.
		ViewGroup videoFather = viewHolder.getVideoFather();
		if (videoFather != null && videoFather.getChildCount() > 1) {
			return videoFather.getChildAt(videoFather.getChildCount() - 1);
		}
		return null;
	}
	public void setEnableCorner(boolean enableCorner) {
		mEnableCorner = enableCorner;
	}

	public boolean isInterceptTouchEvent() {
		return isInterceptTouchEvent;
	}

	public void setInterceptTouchEvent(boolean interceptTouchEvent) {
		isInterceptTouchEvent = interceptTouchEvent;
	}

	public static class VideoCardViewHolder_V2 extends BaseCardViewHolder_v4 {
		//播放量
		private TextView playNum;
		private AHVideoBizViewFather videoBizViewFather;
		private MuteVideoInitialView initialView;
		boolean mTopPlayer = false;
		//视频时长控件，是否是显示的
		private boolean showDurationLabel = false;
		private View videoPlayParentContent;

		public View getVideoParentContent() {
			return videoPlayParentContent;
		}

		public VideoCardViewHolder_V2(View view, boolean newVideoPlayer, boolean enableCorner) {
			super(view);
			mTopPlayer = newVideoPlayer;
			// video_father must be in the inflated layouts; both branches of the two-argument
			// constructor inflate the player body layout that holds it.
			videoBizViewFather = (AHVideoBizViewFather) view.findViewById(R.id.video_father);


			// Turns 6dp into pixels for the container's corner radius.
			if (enableCorner) {
				//设置圆角弧度
				videoBizViewFather.setCornerRadius(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 6));
			}
			initialView = (MuteVideoInitialView) view.findViewById(R.id.initial_layout);
			playNum = (TextView) view.findViewById(R.id.tv_cardbox_playNum);
			videoPlayParentContent = view.findViewById(R.id.videoplay_parent_content);
			// The top player clears the content's padding and margins, gives the title margins of
			// 20dp left and right and 12dp top, and recolours the divider; title and
			// vAHCommonDivider come from the base holder.
			if (mTopPlayer) {
				//当为置顶视频时，在这里控制样式
				LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams)videoPlayParentContent.getLayoutParams();
				videoPlayParentContent.setPadding(0, 0, 0, 0);
				contentParams.setMargins(0, 0, 0, 0);
				videoPlayParentContent.setLayoutParams(contentParams);
				LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)title.getLayoutParams();
				titleParams.setMargins(ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20), ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 12),ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 20),0);
				title.setLayoutParams(titleParams);
				vAHCommonDivider.setDividerColor(vAHCommonDivider.getContext().getResources().getColor(R.color.cardlib_ahlib_color14));
			}
		}

		public ViewGroup getVideoFather() {
			return videoBizViewFather;
		}

		/**
		 * Removes children from the last index down to 1 so indices stay valid and child 0 is
		 * kept, then appends the view. For example, a count of 3 removes indices 2 and 1 and then
		 * adds, leaving 2 children. With zero children nothing is added.
		 */
		public void addView2VideoFather(View view) {
			if (videoBizViewFather != null) {
				int childCount = videoBizViewFather.getChildCount();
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
		 * Removes everything above index 0; a count of 0 or 1 leaves the container unchanged.
		 */
		public void removeFormVideoFather() {
			if (videoBizViewFather != null) {
				int childCount = videoBizViewFather.getChildCount();
				if (childCount > 1) {
					for (int i = childCount - 1; i > 0; i--) {
						videoBizViewFather.removeViewAt(i);
					}
				}
			}
		}

		public boolean hasVideoView() {
			if (videoBizViewFather != null) {
				int childCount = videoBizViewFather.getChildCount();
				if (childCount > 1)
					return true;
			}
			return false;
		}

		@Override
		public TextView getPlayNum() {
			// Calls showView on the play count before returning it, so fetching it also shows it.
			showView(playNum);
			return playNum;
		}

		public MuteVideoInitialView getInitialView() {
			return initialView;
		}

		public boolean getShowVideoDuration() {
			return showDurationLabel;
		}

		@Override
		public void resetAllViewState() {
			super.resetAllViewState();
			// Clears the play count text and hides it, so a recycled card shows no stale count.
			if (playNum != null) {
				playNum.setText(null);
				playNum.setVisibility(View.GONE);
			}

			if (initialView != null) {
				//清空封面图
				try {
					initialView.getThumbImageView().setImageDrawable(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}



	}

}

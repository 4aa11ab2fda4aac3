/*
 * Shows a quality picker over a video player: a label naming the current quality, a drop-down of
 * up to six quality options, a tip banner and a back button. The options come from the shared
 * VideoDefinitionList copy list. The chosen quality is stored per network, one value for Wi-Fi and
 * one for mobile, through VideoDefinitionSPreferences. Tapping an option saves its quality,
 * resolves mCurrentVideo again from that saved value, shows a switching tip and passes the new
 * VideoInfo to the SwitchVideoDefinitionListener. Views are looked up in initView, so the other
 * methods expect the layout's children to exist.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.videoplayer.R;
import com.calbedor.videoplayer.utils.NetworkHelpers;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.util.VideoDefinitionList;

import java.util.ArrayList;

public class VideoDefinitionView extends RelativeLayout {

	private SwitchVideoDefinitionListener mSwitchVideoListener;
	public LinearLayout mVideoDefinitionList;
	public TextView mVideoDefinition;
	public View mVDLayout;
	public ImageView mBack;
	public View mVideoSwitchDefinitionLayout;
	
	public TextView mVideoSwitchDefinition;
	private Context mContext;
	/**
	 * Cached selection. getCurrentVideoInfo replaces it only when a list item matches the saved
	 * quality or when it is null, so setCurrentVideoNull must be called to force a fresh default
	 * pick.
	 */
	private VideoInfo mCurrentVideo;
	/**
	 * Read only by the back button. Value 2 notifies onBackView and calls
	 * VideoADUtil.switchBigAndSmall, value 3 calls onBackPressed on the context, and any other
	 * value does nothing.
	 */
	public int mContentVideoType;
	
	/**
	 * This constructor runs initView at once, before any children are added, so the child lookups
	 * return null; the XML constructors wait for onFinishInflate instead.
	 */
	public VideoDefinitionView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public VideoDefinitionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public VideoDefinitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		initView();
	}

	/**
	 * One slot per option row; a list longer than six shows only its first six entries.
	 */
	private TextView[] mVideoDefinitionTip = new TextView[6];
	
	private void initView() {
		mVDLayout = findViewById(R.id.v_d_layout);
		
		mVideoDefinition = (TextView) findViewById(R.id.video_definition);
		mVideoSwitchDefinition = (TextView) findViewById(R.id.video_definition_changes_tip);
		mVideoSwitchDefinitionLayout = findViewById(R.id.video_definition_changes_tip_layout);
		mVideoDefinitionList = (LinearLayout) findViewById(R.id.video_definition_list);
		mBack = (ImageView) findViewById(R.id.back_1);
		
		mVideoDefinitionTip[0] = (TextView) findViewById(R.id.item_tip0);
		mVideoDefinitionTip[1] = (TextView) findViewById(R.id.item_tip1);
		mVideoDefinitionTip[2] = (TextView) findViewById(R.id.item_tip2);
		mVideoDefinitionTip[3] = (TextView) findViewById(R.id.item_tip3);
		mVideoDefinitionTip[4] = (TextView) findViewById(R.id.item_tip4);
		mVideoDefinitionTip[5] = (TextView) findViewById(R.id.item_tip5);
		// If any of these three views is missing, the early return skips every click handler below
		// and leaves the view inert.
		if (mVDLayout == null || mVideoSwitchDefinitionLayout == null || mBack == null) {
			return;
		}
		
		mVDLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read again on each tap, so the drop-down reflects the current copy
				// list; a null or empty list makes the label do nothing.
				ArrayList<VideoInfo> mVideoInfoList = VideoDefinitionList.getInstance().getCopieslist();
				if (mVideoInfoList != null && mVideoInfoList.size() > 0) {
					if (mVideoDefinitionList.getVisibility() == VISIBLE) {
						mVideoDefinitionList.setVisibility(View.GONE);
					} else {
						mVideoDefinitionList.setVisibility(View.VISIBLE);
						showVideoDefinitionView(mVideoInfoList);
					}
				}
			}
		});
		// Swallow clicks so they do not reach the views underneath
		mVideoSwitchDefinitionLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mContentVideoType == 2) {
					if (mSwitchVideoListener != null) {
						mSwitchVideoListener.onBackView();
					}
					VideoADUtil.switchBigAndSmall(getContext());
				} 
				// Here the context must be an Activity, or the cast throws ClassCastException.
				if (mContentVideoType == 3) {
					((Activity)getContext()).onBackPressed();
				}
			}
		});
	}
	
	private OnClickListener mOnClickVideoDefinition = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the row index set in showVideoDefinitionView; rows are filled in list
			// order, so it is also the index into the copy list.
			int position = (Integer) v.getTag();
			ArrayList<VideoInfo> videoInfoList = VideoDefinitionList.getInstance().getCopieslist();
			// The comparison is by reference, so tapping the row that already is mCurrentVideo
			// only closes the list. Order matters: onclickVideoDefinitionItem saves the quality
			// and resolves mCurrentVideo again, so the tip names the new quality and
			// getCurrentVideoInfo returns it for the switch.
			if (videoInfoList != null && !videoInfoList.isEmpty()
					&& mCurrentVideo != videoInfoList.get(position)) {
				onclickVideoDefinitionItem(position);
				setVideoDefinitionTip(mCurrentVideo, false);
				switchVideoDefinition(getCurrentVideoInfo());
			}
			mVideoDefinitionList.setVisibility(View.GONE);
		}
	};
	
	private void showVideoDefinitionView(ArrayList<VideoInfo> videoInfoList) {
		// The saved quality is read for whichever network is active; -1 stands for nothing saved.
		boolean isWifi = NetworkHelpers.isWifi(mContext);
		int mCurrentVideoDefinite;
		if (isWifi) {
			mCurrentVideoDefinite = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(mContext);
		} else {
			mCurrentVideoDefinite = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(mContext);
		}
		
		int lenght = videoInfoList.size() < 6 ? videoInfoList.size() :6;
		goneVideoDefinitionItemTip();
		Boolean needdefaultDefiniton = Boolean.FALSE;
		for (int i = 0; i < lenght; i++) {
			mVideoDefinitionTip[i].setVisibility(View.VISIBLE);
			mVideoDefinitionTip[i].setText(videoInfoList.get(i).getDesp());
			// b is true when this row does not match the saved quality. A matching row gets the
			// selected colour and sets needdefaultDefiniton, which means no default highlight is
			// needed.
			boolean b = mCurrentVideoDefinite == -1 || mCurrentVideoDefinite != videoInfoList.get(i).getQuality();
			if (!b) {
				needdefaultDefiniton = Boolean.TRUE;
			}
			mVideoDefinitionTip[i].setTextColor(mContext.getResources().getColor(b ? R.color.video_player_textcolor09 : R.color.video_player_definition_selected_color));
			mVideoDefinitionTip[i].setOnClickListener(mOnClickVideoDefinition);
			mVideoDefinitionTip[i].setTag(i);
		}
		// No item matched the saved quality, so highlight a default. On Wi-Fi with nothing saved,
		// skip a first item of quality 400 when another exists, e.g. [400, 300] picks index 1. On
		// mobile with nothing saved, take the last shown item. Otherwise index 0.
		if (!needdefaultDefiniton) {
			int size = 0;
			if(isWifi) {
				if(mCurrentVideoDefinite == -1 && videoInfoList.get(0).getQuality() == 400 && videoInfoList.size() > 1) {
					size = 1;
				}
			} else {
				if(mCurrentVideoDefinite == -1 ) {
					size = lenght - 1;
				}
			}
			
			VideoInfo info = videoInfoList.get(size);
			mVideoDefinitionTip[size].setTextColor(mContext.getResources().getColor(R.color.video_player_textcolor12));
			mVideoDefinition.setText(info.getDesp());
		}
		// The label is then reset from getCurrentVideoInfo, which can replace the text set for the
		// default row above.
		setVideoDefinitionName();
	}

	/**
	 * Finds the list item whose quality equals the saved value for the active network and caches
	 * it. With a null or empty list the cached value is returned unchanged.
	 */
	public VideoInfo getCurrentVideoInfo() {
		ArrayList<VideoInfo> mVideoInfoList = VideoDefinitionList.getInstance().getCopieslist();
		if (mVideoInfoList == null || mVideoInfoList.isEmpty()) {
			return mCurrentVideo;
		}
		
		boolean isWifi = NetworkHelpers.isWifi(mContext);
		int mCurrentVideoDefinite;
		if (isWifi) {
			mCurrentVideoDefinite = VideoDefinitionSPreferences.getVideoPlayerSourceDefinitionWifi(mContext);
		} else {
			mCurrentVideoDefinite = VideoDefinitionSPreferences.getVideoPlayerSourceDefinition4G(mContext);
		}
		
		for (VideoInfo videoInfo : mVideoInfoList) {
			if (videoInfo.getQuality() == mCurrentVideoDefinite) {
				mCurrentVideo = videoInfo;
				break;
			}
		}
		// This fallback repeats the default rule in showVideoDefinitionView, but on mobile it uses
		// the full list size: with 8 items and nothing saved it picks index 7, not 5.
		if (mCurrentVideo == null) {
			int size = 0;
			if(isWifi) {
				if(mCurrentVideoDefinite == -1 && mVideoInfoList.get(0).getQuality() == 400 && mVideoInfoList.size() > 1) {
					size = 1;
				}
			} else {
				if(mCurrentVideoDefinite == -1 ) {
					size = mVideoInfoList.size() - 1;
				}
			}
			mCurrentVideo = mVideoInfoList.get(size);
		}
		return mCurrentVideo;
	}
	
	private void onclickVideoDefinitionItem(int position) {
		ArrayList<VideoInfo> videoInfoList = VideoDefinitionList.getInstance().getCopieslist();
		if (videoInfoList == null || videoInfoList.isEmpty()) {
			return;
		}
		
		// Recolours the visible rows so only the tapped position shows the selected colour.
		int lenght = videoInfoList.size() < 6 ? videoInfoList.size() :6;
		for (int i = 0; i < lenght; i++) {
			mVideoDefinitionTip[i].setTextColor(mContext.getResources().getColor(position == i ? R.color.video_player_definition_selected_color
					: R.color.video_player_textcolor09));
		}
		VideoInfo info = videoInfoList.get(position);
		// The quality is written only for the network found active; on neither Wi-Fi nor mobile
		// nothing is saved, and mCurrentVideo keeps its old value.
		if (NetworkHelpers.isWifi(getContext())) {
			VideoDefinitionSPreferences.setVideoPlayerSourceDefinitionWifi(mContext, info.getQuality());
		}
		if (NetworkHelpers.isMobile(getContext())) {
			VideoDefinitionSPreferences.setVideoPlayerSourceDefinition4G(mContext, info.getQuality());
		}
		setVideoDefinitionName();
	}

	public void setVideoDefinitionName() {
		// Called for its side effect of updating mCurrentVideo. The result is null only when the
		// list is empty and nothing was cached, and then the whole label is hidden.
		getCurrentVideoInfo();
		if (mCurrentVideo != null) {
			mVideoDefinition.setText(mCurrentVideo.getDesp());
		} else {
			mVDLayout.setVisibility(View.GONE);
		}
	}
	
	private void goneVideoDefinitionItemTip() {
		for (TextView tv : mVideoDefinitionTip) {
			tv.setVisibility(View.GONE);
		}
	}
	
 	/**
 	 * Hides the label and list, shows the tip banner, then reports the switch with playtoseek
 	 * false.
 	 */
 	private void switchVideoDefinition(VideoInfo info) {
		if (info != null) {
			mVideoSwitchDefinitionLayout.setVisibility(View.VISIBLE);
			mVDLayout.setVisibility(View.GONE);
			mVideoDefinitionList.setVisibility(View.GONE);
			if (mSwitchVideoListener != null) {
				mSwitchVideoListener.onSwitchListener(false, info);
			}
		}
	}
 	
 	/**
 	 * Null is ignored, so a listener cannot be cleared once it is set.
 	 */
 	public void setSwitchVideoListener(SwitchVideoDefinitionListener listener) {
 		if (listener != null) {
 			mSwitchVideoListener = listener;
 		}
 	}
	
 	/**
 	 * With bool true, shows a suggestion to try info's quality, with its name as a tappable link;
 	 * with false, shows a switching message.
 	 */
 	public void setVideoDefinitionTip(final VideoInfo info, boolean bool) {
 		//当前网络不太好，切换到“标清”试试吧
 		String definition = info.getDesp();
 		if (bool) {
 			mVideoSwitchDefinition.setText("当前网络不太好，切换到"+definition+"试试吧");
 		} else {
 			mVideoSwitchDefinition.setText("正在切换"+definition+"，请稍后…");
 		}
 	    // LinkMovementMethod lets the ClickableSpan added below receive taps.
 	    mVideoSwitchDefinition.setMovementMethod(LinkMovementMethod.getInstance());
 	    NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();// 去掉下划线
 	    if (mVideoSwitchDefinition.getText() instanceof Spannable) {
	    	// The offsets are the character counts of the fixed prefix before definition in each
	    	// message: 11 for the suggestion text and 4 for the switching text. Editing either
	    	// string means updating these numbers.
	    	int start = bool ? 11 : 4;
	    	int end = start + definition.length();
	    	Spannable text = (Spannable) mVideoSwitchDefinition.getText();
	        text.setSpan(noUnderlineSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.video_player_definition_selected_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        if (bool) {
	        	text.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// Tapping the quality name reports with playtoseek true, which separates
						// it from a row pick.
						mSwitchVideoListener.onSwitchListener(true, info);

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(0xff4680d1);
						ds.setUnderlineText(false);
					}

				}, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	        }
	        mVideoSwitchDefinition.setText(text);
	    }
    }
 	
 	public void setCurrentVideoNull() {
 		mCurrentVideo = null;
 	}
 	
	public interface SwitchVideoDefinitionPV {
		public void onSwitchPv(VideoInfo info);
	}
	
 	
	/**
	 * onSwitchListener receives the target VideoInfo, with playtoseek true for the tip link and
	 * false for a row pick; onBackView is called before the size toggle on the back button.
	 */
	public interface SwitchVideoDefinitionListener {
		public void onSwitchListener(boolean playtoseek, VideoInfo videoInfo);
		public void onBackView();
	}
}

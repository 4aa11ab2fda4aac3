/*
 * Serves as both the initial and the completed state of a muted video, so one view implements both
 * player state interfaces. The thumbnail can be loaded in two ways: a direct bitmap load guarded
 * by a URL tag, or a load through CardImageUtils and ImageCallBackImpl. showPlayState() colours a
 * badge and, for live content, starts a 1 s blink of stateHint driven by runnable on handler.
 * hidePlayState() and detaching the view cancel that blink.
 */
package com.calbedor.main.article.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.main.article.util.CardImageUtils;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBackImpl;
import com.calbedor.mainlib.common.view.AHLabelView;

public class MuteVideoInitialCompleteView extends FrameLayout implements IVideoInitialView, IVideoCompleteView
{
	private ImageView vThumb;
	private ImageView vStart;
	private AHPictureView vStartBlurView;
	private AHLabelView vDuration;
	private LinearLayout stateContainer;
	private TextView vJingxuan;
	private View stateHint;
	private TextView stateText;
	/**
	 * Created without an explicit looper, so it uses the looper of the thread that builds the
	 * view; the blink runnable therefore runs on that thread.
	 */
	private Handler handler = new Handler();

	public MuteVideoInitialCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.cardlib_video_player_view_mute_init_complete, this);
		initView();
	}

	public MuteVideoInitialCompleteView(@NonNull Context context) {
		this(context, null);
	}

	public MuteVideoInitialCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initView() {
		vThumb = (ImageView) findViewById(R.id.thumb);
		vStart = (ImageView) findViewById(R.id.start);
		vStartBlurView = (AHPictureView) findViewById(R.id.start_blur_view);
		// Gives the blur overlay circular rounding once at setup, so later images set on it are
		// shown clipped to a circle.
		vStartBlurView.setDisplayOptions(AHDisplayOptions.newInstance(getContext().getResources()).setRoundingParams(AHRoundingParams.asCircle()));
		vDuration = (AHLabelView)findViewById(R.id.duration);
		stateContainer = (LinearLayout) findViewById(R.id.state_container);
		stateHint = findViewById(R.id.state_hint);
		stateText = (TextView) findViewById(R.id.state_text);
		vJingxuan=(TextView) findViewById(R.id.jingxuan);
	}

	@Override
	public ImageView getThumbImageView() {
		return vThumb;
	}

	@Override
	public View getPlayButtonView() {
		return vStart;
	}

	public View getDuration()
	{
		return vDuration;
	}


	public View getJingXuanTag() {
		return vJingxuan;
	}

	@NonNull
	@Override
	public View getView() {
		return this;
	}

	/**
	 * Sets the default background and clears the bitmap before loading, so the default picture
	 * shows during the load and after a failure. The view's tag holds the most recent URL. Each
	 * callback compares its URL with that tag, so a slow reply for an older URL cannot overwrite a
	 * newer image. An empty URL sets the tag to "" and keeps the default picture.
	 */
	public void setThumbImage(String urlBigPicture, ImageInfo imageInfo, AHResizeOptions mResizeOptions) {
		// 图片加载异常，显示默认视频图片
		if (null != vThumb) {
			vThumb.setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
			vThumb.setImageBitmap(null);
			if (!TextUtils.isEmpty(urlBigPicture)) {
				vThumb.setTag(urlBigPicture);
				AHPictureHelper.getInstance().loadBitmap(urlBigPicture, new BitmapLoadListener() {
					@Override
					public void onSuccess(String url, Bitmap bitmap) {
						if (vThumb.getTag().equals(url)) {
							vThumb.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onFailure(String url, Throwable e) {
						if (vThumb.getTag().equals(url)) {
							vThumb.setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
						}
					}
				});
			} else {
				vThumb.setTag("");
				vThumb.setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
			}
		}
	}

    // 加载图片
    public void setThumbImage(String urlBigPicture,ImageInfo imageInfo,int width) {
		// Unlike the overload above, this clears the drawable and tags the view through
		// CardImageUtils, then loads through ImageCallBackImpl.
		vThumb.setImageDrawable(null);
		CardImageUtils.setTag(vThumb, imageInfo);
		new ImageCallBackImpl().setImageUrl(urlBigPicture,vThumb);
	}

    public void hidePlayState() {
	    stateContainer.setVisibility(GONE);
	    handler.removeCallbacks(runnable);
    }

	/**
	 * Empty text returns at once and leaves the previous badge state, including any running blink,
	 * unchanged. The cast requires the state container's background to be a GradientDrawable. The
	 * pending runnable is removed before any new post, so only one blink chain runs at a time.
	 */
	public void showPlayState(boolean isLive, String playStateText) {
		if (TextUtils.isEmpty(playStateText)) {
			return;
		}
		stateContainer.setVisibility(VISIBLE);
		stateText.setText(playStateText);
		GradientDrawable drawable = (GradientDrawable) stateContainer.getBackground();
		handler.removeCallbacks(runnable);
		if (isLive) {
			// Live: the badge gets a fixed colour, the hint starts VISIBLE, and the first toggle
			// runs 1000 ms later.
			drawable.setColor(Color.parseColor("#FD4D4D"));
			stateHint.setVisibility(VISIBLE);
			handler.postDelayed(runnable, 1000);
		} else {
			drawable.setColor(Color.parseColor("#25C9FF"));
			stateHint.setVisibility(GONE);
		}
	}

	/**
	 * Flips stateHint between VISIBLE and INVISIBLE, not GONE, so the badge width stays the same
	 * while it blinks. It then re-posts itself every 1000 ms until removeCallbacks(runnable) stops
	 * it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int visibility = stateHint.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
			stateHint.setVisibility(visibility);
			handler.postDelayed(runnable, 1000);
		}
	};

	/**
	 * detachedFromWindow 方法回调时，销毁所有动画
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
	}

	public void setPlayIcon(int cardlib_btn_chuangkou_bofang) {
		vStart.setImageResource(cardlib_btn_chuangkou_bofang);
	}

}

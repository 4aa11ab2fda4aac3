/*
 * A full-size FrameLayout that holds one slider view with an animated play icon, lets the user
 * drag it, and slides it in from or out to the left or right edge. Drags go through
 * dispatchTouchEvent: down records the start positions, move follows the finger while staying
 * above the keyboard band, and up snaps the slider to an edge and consumes the event. showSlider
 * and hideSlider build animations for the current edge with createAnim and notify a SliderListener
 * both before and after the animation runs. On tablets a rotate helper is started and stopped with
 * window attachment, and on rotation it re-fits the layout and returns the slider to the left
 * edge.
 */
package com.calbedor.mainlib.business.voicesdk.extend;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 显示在屏幕最上层的侧滑条
 */
public class WindowOuterFloatView extends FrameLayout implements AHScreenRotateHelper.ScreenRotateListener{

	private static final String TAG = "WindowOuterView";

	private final Context mContext;
	private int CONSTANT_KEYWORD_HEIGHT = 0;
	/**
	 * Pixel distance from the bottom of the usable height to the slider's default top. init sets
	 * it to 90dp plus 168; at a density of 2 that is 180 + 168 = 348.
	 */
	private int CONSTANT_NORMALY_TO_BTM = 168;
	private int MINI_MOVE_DISTANCE = 10;
	/**
	 * Either 0 or CONSTANT_KEYWORD_HEIGHT, set by setKeyboardShow; while it is above 0, a drag
	 * cannot move the slider below screenHeight - keywordHeight.
	 */
	private int keywordHeight = 0;

	private View mSliderView;
	private int sliderWidth;
	private int sliderHeight;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The edge the slider rests on, which selects the left or right animations.
	 */
	private boolean isRight;
	private boolean isShow;
	private boolean isClick;
	private boolean isMove;
	private boolean mKeywordshow;
	/**
	 * When true, releasing a drag only clamps x to the screen instead of snapping to an edge.
	 */
	private boolean isShowAnyWhere = false;
	/**
	 * The last drag position, carried from ACTION_MOVE to ACTION_UP.
	 */
	private float locatX;
	private float locatY;
	private ImageView mPlayIcon;

	private float initialX, initialY, initialTouchX, initialTouchY;

	private Animation tranAnimationIn;
	private Animation tranAnimationOut;
	
	private CustomAnimationDrawable playingProgressAnimation;
	private AHScreenRotateHelper rotateHelper;
	
	public WindowOuterFloatView(Context context) {
		super(context);
		mContext = context;
		init();
		initSliderView();
		// measure needs mSliderView, so it must run after initSliderView.
		measure();
	}

	private void init() {
		CONSTANT_NORMALY_TO_BTM = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 90) + 168;
		CONSTANT_KEYWORD_HEIGHT = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 400);
		// The cast requires the playing_progress drawable to be an AnimationDrawable; the icon
		// loops because oneShot is false.
		playingProgressAnimation = new CustomAnimationDrawable((AnimationDrawable)mContext.getResources().getDrawable(R.drawable.playing_progress));
		playingProgressAnimation.setOneShot(false);
		
		//为pad添加机制，让切换屏幕方向时靠近边缘的窗口自适应位置
		if(!AHPadAdaptUtil.isPhone(getContext())){
			rotateHelper = new AHScreenRotateHelper(getContext());
			rotateHelper.setRotateListener(this);
		}
	}

	/**
	 * 适配pad
	 */
	public void padAdapt() {
		if (!AHPadAdaptUtil.isPhone(getContext())) {
			Activity activity = (Activity) getContext();
			View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
			// Example: with a white space width of 200 and a content left margin of 50, this
			// view's left margin becomes 150. This needs the context to be an Activity and this
			// view's layout params to be MarginLayoutParams.
			int whiteSpaceWidth = AHPadAdaptUtil.getWhiteSpaceWidth(activity) - p.leftMargin;
			ViewGroup.MarginLayoutParams selfP = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
			selfP.leftMargin = whiteSpaceWidth;
			selfP.width = ScreenUtils.getScreenWidth(activity);
			selfP.height = ScreenUtils.getScreenHeight(activity);
			this.setLayoutParams(selfP);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(rotateHelper != null){
			rotateHelper.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(rotateHelper != null){
			rotateHelper.stop();
		}
	}

	@Override
	public boolean onScreenRotate(Configuration newConfig) {
		// Repositions only while the slider is shown.
		if(isShow){
			padAdapt();
			measure();//重新适配pad后,重新计算屏幕的宽高
			if(mSliderView != null){
				mSliderView.setX(0);
				// Resetting isRight keeps the later animations matched to the left edge.
				isRight = false;
				mSliderView.setY(screenHeight - CONSTANT_NORMALY_TO_BTM);
			}
		}
		return false;
	}
	
	private void createAnim() {
		if (isRight) {
			tranAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_right_enter);
			tranAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_right_exit);
		} else {
			tranAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_left_enter);
			tranAnimationOut = AnimationUtils.loadAnimation(mContext, R.anim.play_icon_left_exit);
		}
		// fillAfter keeps the final transform after the animation ends, until the listener changes
		// visibility.
		tranAnimationIn.setFillAfter(true);
		tranAnimationOut.setFillAfter(true);

		tranAnimationIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSliderView.setVisibility(View.VISIBLE);
				if (listener != null) listener.AfterSliderVisiable();
			}
		});

		tranAnimationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				mSliderView.setVisibility(View.GONE);
				if (listener != null) listener.AfterSliderGone(isClick);
			}
		});

	}

	private void measure() {
		screenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
		// All vertical clamps use this height, which excludes the status bar.
		screenHeight = ScreenUtils.getScreenHeight(AHBaseApplication.getContext())
				- ScreenUtils.getStatusBarHeight(AHBaseApplication.getContext());
		
		// UNSPECIFIED lets the slider report its natural wrap_content size before layout.
		int measureWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int measureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mSliderView.measure(measureWidth, measureHeight);
		sliderWidth = mSliderView.getMeasuredWidth();
		sliderHeight = mSliderView.getMeasuredHeight();
		if(LogUtils.isDebug){
			LogUtils.i(TAG, "screenWidth:" + screenWidth + "screenHeitht:" + screenHeight + " sliderWidth: " + sliderWidth
					+ " sliderHeight: " + sliderHeight);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSliderView == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Touches anywhere on this layout are tracked, not only touches on the slider.
				initialX = mSliderView.getX();
				initialY = mSliderView.getY();
				initialTouchX = ev.getRawX();
				initialTouchY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE: {
				// The int cast truncates the finger delta to whole pixels.
				float locatX = initialX + (int) (ev.getRawX() - initialTouchX);
				float locatY = initialY + (int) (ev.getRawY() - initialTouchY);
				// 大于10像素才算拖动
				isMove = (Math.abs(ev.getRawX() - initialTouchX) > MINI_MOVE_DISTANCE || Math.abs(ev.getRawY() - initialTouchY) > MINI_MOVE_DISTANCE);
				if (keywordHeight > 0) {
					// Example: with screenHeight 2000 and an 800 px keyboard band, y is capped at
					// 1200.
					if (locatY > screenHeight - keywordHeight) {
						locatY = screenHeight - keywordHeight;
					}
				}
				this.locatX = locatX;
				this.locatY = locatY;
				updateSliderViewLocation(locatX, locatY);
				LogUtils.e(TAG, "dispatchTouchEvent ACTION_MOVE: X:" + locatX + " Y:" + locatY);
				break;
			}
			case MotionEvent.ACTION_UP:
				// A release without a drag falls through to super, so the slider's click listener
				// can fire and hide it.
				if (isMove) {
					isMove = false;
					if (isShowAnyWhere) {
						if (locatX > screenWidth - sliderWidth) {
							locatX = screenWidth - sliderWidth;
						} else if (locatX < 0) {
							locatX = 0;
						}
					} else {
						// 松手后吸附到左侧或右侧
						if (locatX > screenWidth / 2) {
							locatX = screenWidth - sliderWidth;
							isRight = true;
						} else {
							locatX = 0;
							isRight = false;
						}

					}

					if (locatY > screenHeight - sliderHeight) {
						locatY = screenHeight - sliderHeight;
					} else if (locatY < 0) {
						locatY = 0;
					}
					updateSliderViewLocation(locatX, locatY);
					LogUtils.e(TAG, "dispatchTouchEvent ACTION_UP: X:" + locatX + " Y:" + locatY);
					// Consuming the release keeps a drag from also counting as a click.
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void updateSliderViewLocation(float x, float y) {
		mSliderView.setX(x);
		mSliderView.setY(y);
	}

	public void setKeyboardShow(boolean showOrHide) {
		mKeywordshow = showOrHide;
		keywordHeight = showOrHide ? CONSTANT_KEYWORD_HEIGHT : 0;
		if (showOrHide) {
			// Only pushes a visible slider up out of the keyboard band; hiding the keyboard does
			// not move it back.
			if (mSliderView.getY() > screenHeight - CONSTANT_KEYWORD_HEIGHT) {
				if (mSliderView.getVisibility() == View.VISIBLE) {
					mSliderView.setY(screenHeight - CONSTANT_KEYWORD_HEIGHT);
				}
			}
		}
	}

	private void initSliderView() {
		mSliderView = View.inflate(mContext, R.layout.player_shrink_layout, null);
		mPlayIcon = (ImageView) mSliderView.findViewById(R.id.play_icon);
		
		mPlayIcon.setImageDrawable(playingProgressAnimation);
		
		// The slider sits at the frame's top-left, so its X and Y act as coordinates inside this
		// frame.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mSliderView.setLayoutParams(layoutParams);
		mSliderView.setX(0);
		mSliderView.setY(screenHeight - CONSTANT_NORMALY_TO_BTM);//离底部
		mSliderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSlider(true);
			}
		});
		addView(mSliderView);
		// Starts hidden; the enter animation's end listener makes it visible.
		mSliderView.setVisibility(GONE);
		isShow = false;
	}

	public void showSlider() {
		isShow = true;
		// Because isShow is already true, this re-measures and resets the slider to the left
		// default on phones too, so every show enters from the left.
		onScreenRotate(mContext.getApplicationContext().getResources().getConfiguration());
		createAnim();
		mSliderView.clearAnimation();
		mSliderView.startAnimation(tranAnimationIn);
		// onSliderVisiable fires at once, and AfterSliderVisiable fires when the enter animation
		// ends.
		if (listener != null) listener.onSliderVisiable();
	}

	public void hideSlider(boolean isClick) {
		isShow = false;
		this.isClick = isClick;
		// Animations are rebuilt for the current edge, so the slider exits toward the side it
		// rests on.
		createAnim();
		mSliderView.startAnimation(tranAnimationOut);
		if (listener != null) listener.onSliderGone();
	}

	public boolean isShow() {
		return isShow;
	}

	private SliderListener listener;

	public void setSliderListener(SliderListener listener) {
		this.listener = listener;
	}

	public interface SliderListener {
		void onSliderVisiable();

		void AfterSliderVisiable();

		void onSliderGone();

		void AfterSliderGone(boolean isClick);

	}

	public void setPlayStatus(boolean isPause) {
		// true stops the icon animation and false restarts it.
		if (isPause){
			playingProgressAnimation.stop();
		}else{
			playingProgressAnimation.start();
		}
	}
}

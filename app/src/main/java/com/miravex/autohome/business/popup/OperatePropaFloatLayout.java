/*
 * Shows a floating promotional icon near the right edge of the current activity's content view
 * that slides partly off-screen when idle. show() stores the bean, starts the image load, attaches
 * this layout invisibly at computed margins and reports a show event. When the image has loaded
 * and is new or first shown, the load callback reveals the close button, slides the icon in and
 * schedules an auto-hide. A main-looper handler delivers that delayed message, and the IS_HIDE and
 * isAnimationStart flags decide what a tap does.
 */
package com.miravex.autohome.business.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.util.SysUtil;

import java.lang.ref.WeakReference;

/**
 *
 * 运营配置View
 *
 */
public class OperatePropaFloatLayout extends FrameLayout implements View.OnClickListener, Animator.AnimatorListener {
	/**
	 * Assigned only by the single-argument constructor, after the two-argument one has run; show()
	 * uses it to reach the window's content container.
	 */
	private Activity activity;
	/**
	 * View ids for the icon and the close button, so that onClick can tell them apart by getId().
	 */
	static final int ID_STATIC_IMAGE = 0x7e050010;
	static final int ID_CLOSE_BTN = 0x7e050011;

	private static final int ANIMATION_DURATION = 1000;

	// 延迟隐藏时间
	private static final int DELAY_TRANSLATE_DURATION = 3000;

	// 退出动画百分比
	private static final float HIDE_PERCENTAGE = 0.6f;

	/**
	 * The what-value of the auto-hide message; removeMessages with this value cancels a pending
	 * auto-hide.
	 */
	private static final int TRANSLATE_VIEW = 0x378;

	//默认icon的宽
	private final int ICON_DEFULT_W = 90;
	//默认icon的高
	private final int ICON_DEFULT_H = 70;
	//默认Icon的TopMargin
	private final int VIEW_TOP_DEFULT_MARGIN = 420;
	//定位到手机的顶部
	private int viewTopMargin;
	//定位到手机的左侧
	private int viewLeftMargin;

	private OperatePropaBean mOprateEntity;

	private AHImageView mFloatView;
	private FrameLayout closeLayout;
	/**
	 * Set when the close button is tapped and never cleared here, so every later show() call does
	 * nothing.
	 */
	private boolean isClosed;

	/**
	 * True from onAnimationStart until the animation ends or is cancelled; icon taps are ignored
	 * while it is true.
	 */
	private boolean isAnimationStart;

	/**
	 * True while the icon is parked 60% off-screen; a tap then slides it back in instead of
	 * calling the intent listener.
	 */
	private boolean IS_HIDE;
	
	private ObjectAnimator animator;
	private Handler handler;
	private DisplayMetrics displayMetrics;

	public OperatePropaFloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = context.getResources().getDisplayMetrics();
		// At density 3 with a 72px status bar: 420dp gives 1260px, minus 72 leaves a 1188px top
		// margin.
		viewTopMargin =  dpToPx(VIEW_TOP_DEFULT_MARGIN) - SysUtil.getStatusBarHeight(getContext());
		// Puts the icon's left edge one icon width (90dp) from the right screen edge, e.g. 1080px
		// wide at density 3 gives 1080 - 270 = 810.
		viewLeftMargin = context.getResources().getDisplayMetrics().widthPixels - dpToPx(ICON_DEFULT_W);
		// Holds this view only through a weak reference, so a pending delayed message does not
		// keep the view alive.
		handler = new TaskHandler(this, Looper.getMainLooper());
		// Exceptions while building the children are printed and swallowed, so construction still
		// completes.
		try {
			initView(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OperatePropaFloatLayout(Context context) {
		this(context, null);
		activity = (Activity)context;
	}

	private void initView(final Context context) throws Exception {

		mFloatView = new AHImageView(context);
		// 图标设置
		mFloatView.setScaleType(ImageView.ScaleType.FIT_XY);
		mFloatView.setOnClickListener(this);
		mFloatView.setId(ID_STATIC_IMAGE);
		addView(mFloatView, createFrame(ICON_DEFULT_W, ICON_DEFULT_H, Gravity.CENTER));

		closeLayout = new FrameLayout(context);
		closeLayout.setId(ID_CLOSE_BTN);
		closeLayout.setOnClickListener(this);
		ImageView closeImageView = new ImageView(context);
		closeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImageView.setImageResource(R.drawable.advert_float_car_close);
		FrameLayout.LayoutParams closeLp = createFrame(16, 16, Gravity.RIGHT | Gravity.TOP);
		closeLp.rightMargin = dpToPx(2);
		closeLp.topMargin = closeLp.rightMargin;
		closeLayout.addView(closeImageView, closeLp);
		// The close area is 30x30dp at the top-right corner; its 16dp image is inset 2dp from the
		// right and top.
		addView(closeLayout, createFrame(30, 30, Gravity.RIGHT | Gravity.TOP));

		// Becomes visible only in the image-load callback, on the same path that starts the
		// slide-in.
		closeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * currentIndex is zero-based; it is reported to analytics as currentIndex+1.
	 */
	public void show(OperatePropaBean advertEntity, int currentIndex){
		if(!isClosed) {
			try {
				setOperatePropaData(advertEntity);
				ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
				// getLayoutParams() is read after this add, and the cast below relies on the
				// content container giving FrameLayout.LayoutParams.
				viewGroup.addView(OperatePropaFloatLayout.this);
				// 设置宽高，位置
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) OperatePropaFloatLayout.this.getLayoutParams();
				lp.width = LayoutParams.WRAP_CONTENT;
				lp.height = LayoutParams.WRAP_CONTENT;
				lp.leftMargin = viewLeftMargin;
				lp.topMargin = viewTopMargin;
				setLayoutParams(lp);
				// Stays invisible until onAnimationStart of the slide-in sets VISIBLE.
				setVisibility(INVISIBLE);
				//上报首现pv
				UmsAnalytics.postEventWithShowParams("generalize_buoy", generatePvForOperateFloatVIew(currentIndex+1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels any pending auto-hide and running animation and clears both flags, but leaves the
	 * view attached.
	 */
	public void hide() {
		if(handler != null) {
			handler.removeMessages(TRANSLATE_VIEW);
		}
		if(animator != null) {
			animator.cancel();
		}
		isAnimationStart = false;
		IS_HIDE = false;
		setVisibility(GONE);
	}
	
	/**
	 * Parks the icon in its hidden position at once, without animation; e.g. a 270px-wide view is
	 * shifted 162px to the right.
	 */
	public void reset() {
		if(handler != null) {
			handler.removeMessages(TRANSLATE_VIEW);
		}
		if(animator != null) {
			animator.cancel();
		}
		isAnimationStart = false;
		IS_HIDE = true;
		setTranslationX(getWidth()*HIDE_PERCENTAGE);
	}

	/**
	 * Each call queues one more message; the click path that slides the icon in does not remove an
	 * earlier one first.
	 */
	private void delayToHide(){
		handler.sendMessageDelayed(Message.obtain(handler, TRANSLATE_VIEW), DELAY_TRANSLATE_DURATION);
	}

	public FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
		return new FrameLayout.LayoutParams(dpToPx(width), dpToPx(height), gravity);
	}

	/**
	 * Rounds to the nearest pixel: 90dp at density 2.75 is 247.5, plus 0.5 truncates to 248.
	 */
	public int dpToPx(int value) {
		return (int) (value * displayMetrics.density + 0.5);
	}


	/**
	 * Runs on the main thread via TaskHandler and slides from 0 to 60% of the width to the right;
	 * TaskHandler ignores the return value.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case TRANSLATE_VIEW:
				startAnimation(0, getWidth()*HIDE_PERCENTAGE);
				IS_HIDE = true;
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * A static nested class, so it holds no implicit outer reference; messages are dropped once
	 * the view has been collected.
	 */
	private static class TaskHandler extends Handler {
		private final WeakReference<OperatePropaFloatLayout> clientRef;

		TaskHandler(OperatePropaFloatLayout client, Looper looper) {
			super(looper);
			clientRef = new WeakReference<OperatePropaFloatLayout>(client);
		}

		@Override
		public void handleMessage(Message msg) {
			OperatePropaFloatLayout client = clientRef.get();
			if (client != null)
				client.handleMessage(msg);
		}
	}

	/**
	 * Replaces the animator field on each call without cancelling the previous one; it runs 1000
	 * ms and slows strongly toward the end.
	 */
	private void startAnimation(float of, float to) {
		animator = ObjectAnimator.ofFloat(this, "translationX", of, to);
		animator.setInterpolator(new DecelerateInterpolator(2.5f));
		animator.addListener(this);
		animator.setDuration(ANIMATION_DURATION);
		animator.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case ID_STATIC_IMAGE:
				Log.d("dyf", "isAnimationStart=" + isAnimationStart + "\nIS_HIDE=" + IS_HIDE + "\n");
				// A tap on a visible icon cancels the pending hide, restarts the 3-second timer
				// and calls mIntentListener, which must have been set via setOnOnIntentListener.
				if(isAnimationStart)return;
				if(IS_HIDE) {
					startAnimation(getWidth()*HIDE_PERCENTAGE, 0);
					IS_HIDE = false;
					delayToHide();
				}else {
					if(handler != null) {
						handler.removeMessages(TRANSLATE_VIEW);
					}
					if(animator != null) {
						animator.cancel();
					}
					delayToHide();
					mIntentListener.onIntentLogic();
				}
				break;
			case ID_CLOSE_BTN:
				hide();
				isClosed = true;
				break;
			default:
				break;
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// This is what lifts the INVISIBLE state set in show() once the first slide starts.
		setVisibility(VISIBLE);
		isAnimationStart = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		isAnimationStart = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		isAnimationStart = false;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	/**
	 * Clears the pending message and the animator so that no translation runs on a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if(handler != null) {
			handler.removeMessages(TRANSLATE_VIEW);
		}
		if(animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The load callback compares picurl with the URL last stored under "picurl"; if it matches and
	 * this is not the first show, no animation starts and the icon stays invisible.
	 */
	public void setOperatePropaData(OperatePropaBean operateEntity) {
		//数据保存
		mOprateEntity = operateEntity;
		//设置浮层图地址
		final String picurl = operateEntity.getPicurl();
		mFloatView.setImageUrl(picurl);
		mFloatView.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
			@Override
			public void onLoadCompleted(Bitmap bitmap) {
				//判断广告url与当前已显示URL是否相同，或是否是首次
				if(AHOperateDialogManager.getInstance().isFloatViewFirstShow
						|| !((picurl).equals(AHSpOperateHelper.getUrl("picurl")))) {
					//设置关闭按钮可见
					closeLayout.setVisibility(View.VISIBLE);
					//向左划出
					startAnimation(getWidth()*HIDE_PERCENTAGE, 0);
					//设置延迟自动隐藏
					delayToHide();
				}
				//存储已显示
				AHSpOperateHelper.commitUrl("picurl", picurl);
				//标记本次不是首次显示
				AHOperateDialogManager.getInstance().isFloatViewFirstShow = false;
			}
		});
	}

	private OnIntentListener mIntentListener;

	public void setOnOnIntentListener(OnIntentListener listener){
		mIntentListener=listener;
	}

	/**
	 * 操作Float View Intent接口
	 *
	 */
	public interface OnIntentListener {
		public void onIntentLogic();
	}

	/**
	 * 生成pv
	 */
	public UmsParams generatePvForOperateFloatVIew(int position){
		UmsParams params=new UmsParams();
		params.put("userid", UmsAnalytics.getUserId()+"", 1);
		params.put("typeid", position + "",2);
		return params;
	}

}

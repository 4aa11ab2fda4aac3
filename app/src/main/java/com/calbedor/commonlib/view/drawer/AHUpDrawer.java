/*
 * Shows a SlidingDrawer anchored to the bottom, with a translucent backdrop and a cancel button,
 * all inflated from one layout. openDrawer makes this view visible and plays the up animation,
 * whose start opens the SlidingDrawer and fades the backdrop in. closeDrawer plays the close
 * animation, whose end closes the SlidingDrawer and hides the backdrop. The SlidingDrawer's close
 * callback then notifies the listeners and sets this view GONE, so visibility stands for the open
 * state.
 */
package com.calbedor.commonlib.view.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ClickUtil;

/**
 * 由底部滑出的控件。
 */
public class AHUpDrawer extends LinearLayout implements OnClickListener {

	@Deprecated
	public static interface IUpDrawerListener{
		/** called when the drawer is closed */
		public void beginPvInDrawer();
		/** called when the drawer is opened */
		public void endPvInDrawer();
	}
	
	
	protected Context context;

	protected View rootView;

	protected LinearLayout content;

	private View transHalf;

	protected SlidingDrawer drawer;

	private Button btnCancel;
	
	private IUpDrawerListener mListener;// 该监听用于统计。
	private OnDrawerCloseListener drawerCloseListener;
	private OnDrawerOpenListener drawerOpenListener;

	private Animation alphaOpen, alphaClose, upAnimation, closeAnimation;

	public AHUpDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AHUpDrawer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	@SuppressLint("NewApi")
	public AHUpDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Runs from every constructor, so the protected animation getters it calls execute before any
	 * subclass field initializer or constructor body; overrides cannot rely on subclass fields.
	 */
	private void init() {
		rootView = View.inflate(context, R.layout.ahlib_common_up_drawer, null);
		transHalf = rootView.findViewById(R.id.half_tran_back);
		setBackgroundColor(Color.TRANSPARENT);
		drawer = (SlidingDrawer) rootView.findViewById(R.id.ah_drawer);
		content = (LinearLayout) rootView.findViewById(R.id.drawer_content);
		btnCancel = (Button) rootView.findViewById(R.id.drawer_cancel);

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDrawer();
			}
		});
		addView(rootView);
		setGravity(Gravity.BOTTOM);

		// Goes through super because the public setOnClickListener is final; a tap on this
		// container outside the drawer closes it, and a tap that ClickUtil reports as a fast
		// double click is ignored.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				closeDrawer();
			}
		});

		// An overridden alpha animation still gets the 300 ms duration and fill-after set below,
		// overwriting its own values.
		alphaOpen = getOpenAlphaAnimation();
		if (alphaOpen == null) {
			alphaOpen = new AlphaAnimation(0.0f, 1.0f);
		}
		// Fill-after keeps the end alpha, so after a close the backdrop stays transparent until
		// the next open replays alphaOpen.
		alphaOpen.setFillAfter(true);
		alphaOpen.setDuration(300);

		alphaClose = getCloseAlphaAnimation();
		if (alphaClose == null) {
			alphaClose = new AlphaAnimation(1.0f, 0.0f);
		}
		alphaClose.setFillAfter(true);
		alphaClose.setDuration(300);

		// The anim resources load only when the getter returns null; an override is used as is,
		// but its listener is replaced below.
		upAnimation = getOpenTranslateAnimation();
		if (upAnimation == null) {
			upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer);
		}
		closeAnimation = getCloseTranslateAnimation();
		if (closeAnimation == null) {
			closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_updrawer_close);
		}

		closeAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				transHalf.startAnimation(alphaClose);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The SlidingDrawer closes only after the slide-out finishes, so its content stays
				// visible while the animation plays.
				drawer.close();
				transHalf.setVisibility(View.GONE);
			}
		});

		upAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				drawer.open();
				transHalf.startAnimation(alphaOpen);
				transHalf.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		drawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				if(mListener!=null) mListener.beginPvInDrawer();
				
				if (drawerCloseListener != null)
					drawerCloseListener.onDrawerClosed();
				// Hiding the container makes isOpenDrawer false and stops it catching taps once
				// closed.
				setVisibility(GONE);// 关闭后，消失。
			}
		});

		drawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				if(mListener!=null) mListener.endPvInDrawer();
				
				if (drawerOpenListener != null)
					drawerOpenListener.onDrawerOpened();
			}
		});

	}
	
	public void setTransHalfBackground(int color) {
		transHalf.setBackgroundColor(color);
	}

	public void openDrawer() {
		setVisibility(VISIBLE);
		drawer.startAnimation(upAnimation);
	}
	
	public void openDrawerNoAnim(){
		setVisibility(VISIBLE);
		drawer.open();
	}

	/**
	 * Reads visibility, not SlidingDrawer state: it becomes true as soon as either open method is
	 * called and stays true through the close animation until the close callback sets GONE.
	 */
	public boolean isOpenDrawer() {
		return getVisibility() == VISIBLE;
	}

	public SlidingDrawer getDrawer() {
		return drawer;
	}
	
	public void setCancelButtonEnable(boolean enable) {
		if (!enable) {
			btnCancel.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCancelButtonBgDrawble(Drawable drawable)
	{
		if (drawable != null)
		{
			btnCancel.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Does not change visibility itself; the view goes GONE only when the SlidingDrawer reports
	 * closed.
	 */
	public void closeDrawer() {
		drawer.startAnimation(closeAnimation);
	}

	/**
	 * Single slot; a later call replaces the earlier listener, which runs after the stats listener
	 * and before this view is hidden.
	 */
	public void setOnDrawerCloseListener(OnDrawerCloseListener drawerCloseListener) {
		this.drawerCloseListener = drawerCloseListener;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener drawerOpenListener) {
		this.drawerOpenListener = drawerOpenListener;
	}

	public void addDrawerChildView(View view) {
		content.addView(view);
	}

	/**
	 * Acts only if this view is registered as a listener; the cancel button has its own listener
	 * from init.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.drawer_cancel) {
			closeDrawer();
		}

	}

	@Deprecated
	public void setOnDrawerListener(IUpDrawerListener mListener){
		this.mListener = mListener;
	}

	/**
	 * Final so subclasses cannot override it; a caller's listener replaces the tap-outside close
	 * handler set in init.
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	protected Animation getCloseAlphaAnimation() {
		return null;
	}

	protected Animation getCloseTranslateAnimation() {
		return null;
	}

	protected Animation getOpenAlphaAnimation() {
		return null;
	}

	/**
	 * A returned animation has its listener replaced in init, which opens the SlidingDrawer at its
	 * start.
	 */
	protected Animation getOpenTranslateAnimation() {
		return null;
	}

}

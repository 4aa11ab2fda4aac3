/*
 * An abstract LinearLayout that puts a subclass-supplied main view inside a sliding drawer and
 * animates it open and closed. init inflates the drawer layout, places getMainView's view in its
 * container, and wires the animation and drawer listeners. openDrawer and closeDrawer run an
 * animation on SDK levels above 10, or move the drawer directly on older ones. drawerRunningFlag
 * blocks a second request until the drawer reports it has opened or closed. While attached to a
 * window, the view follows skin changes and recolors its container and main view.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

public abstract class AHMainInsideDrawer extends LinearLayout implements
		View.OnClickListener, ISkinUIObserver {
	protected Context context;
	private View mainView;
	/**
	 * Set by openDrawer or closeDrawer and cleared only in onDrawerOpened or onDrawerClosed, so
	 * any open or close request made in between is ignored.
	 */
	private boolean drawerRunningFlag = false;
	protected LinearLayout mainContainer;
	private MySlidingDrawer mainDrawer;
	private View view;
	private Animation openAnimation;
	private Animation closeAnimation;
	private IMainDrawerListener mListener;

	public interface IMainDrawerListener {
		void beginPvInDrawer();

		void endPvInDrawer();
	}

	public AHMainInsideDrawer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AHMainInsideDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	public void init() {
		// ------------提取父容器 -----------------------
		view = inflate(context, 2130903067, null);
		mainDrawer = (MySlidingDrawer) view.findViewById(R.id.main_drawer);
		// ------------加载动画 --------------------------
		openAnimation = AnimationUtils.loadAnimation(getContext(),
				2130968583);
		closeAnimation = AnimationUtils.loadAnimation(getContext(),
				2130968582);
		// The drawer opens as the animation starts, so its content moves with the animation;
		// onOpenFinishedCall is the subclass hook run when the animation ends.
		openAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mainDrawer.open();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				onOpenFinishedCall();
			}
		});
		// The drawer closes only when the animation ends, so onDrawerClosed, which hides this
		// view, runs after the animation has played.
		closeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mainDrawer.close();
			}
		});

		mainContainer = (LinearLayout) view
				.findViewById(R.id.main_container_to_be_removed);
		View viewhandle = view.findViewById(R.id.main_handle);
		mainDrawer.setView(viewhandle, mainContainer);
		mainDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// On close, both the drawer and this view become GONE, so a closed drawer takes no layout
		// space.
		mainDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				if (mListener!=null) {
					mListener.beginPvInDrawer();
				}
				drawerRunningFlag = false;
				mainDrawer.setVisibility(GONE);
				setVisibility(GONE);
			}
		});
		mainDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				if (mListener!=null) {
					mListener.endPvInDrawer();
				}
				drawerRunningFlag = false;
			}
		});
		addView(view);

		// ---------放入主视图----------------------------
		mainView = getMainView();
		mainContainer.addView(mainView);

		setListeners();
	}

	protected void setListeners() {
	}

	public void onOpenFinishedCall() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public SlidingDrawer getDrawer() {
		return mainDrawer;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopTraverse = false;
		// Back on an open drawer is always consumed, even while it is still moving, so the key
		// never reaches the parent during an animation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mainDrawer.isOpened()) {
			if (!drawerRunningFlag) {
				closeDrawer();
			}
			return true;
		} else {
			stopTraverse = super.onKeyDown(keyCode, event);
		}
		return stopTraverse;
	}

	public void openDrawer() {
		if (!drawerRunningFlag) {
			drawerRunningFlag = true;
			// Cancelling the close animation and forcing the drawer closed makes the open
			// animation start from a closed state.
			closeAnimation.cancel();
			mainDrawer.close();
			mainDrawer.setVisibility(VISIBLE);
			setVisibility(VISIBLE);
			// SDK levels 10 and below skip the animation and open the drawer directly.
			if (Build.VERSION.SDK_INT > 10) {
				mainDrawer.startAnimation(openAnimation);
			} else {
				mainDrawer.open();
			}
		}
	}

	public void closeDrawer() {
		if (!drawerRunningFlag) {
			drawerRunningFlag = true;
			openAnimation.cancel();

			if (mainDrawer != null) {
				if (Build.VERSION.SDK_INT > 10) {
					mainDrawer.startAnimation(closeAnimation);
				} else {
					mainDrawer.close();
				}
			}
		}
	}

	public abstract View getMainView();

	public abstract String getTitleName();

	@Override
	public void onClick(View v) {

		// Every clicked id, including the back area, closes the drawer.
		switch (v.getId()) {
		case R.id.main_drawer_back_rl:
			closeDrawer();
			break;
		default:
			closeDrawer();
			break;
		}
	}

	protected View findMainViewById(int id) {
		// Falls back to a fresh getMainView call when mainView is not yet set.
		View v = (mainView == null ? getMainView() : mainView).findViewById(id);
		return v;
	}
	
	public boolean isOpened() {
		return mainDrawer.isOpened();
	}
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering and then applying the current skin at once keeps the colors right after
        // attach; unregistering on detach stops the observable from keeping this view.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        onSkinChanged();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
    }
    @Override
    public void onSkinChanged() {
        mainContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor04"));
        mainView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
    }
    /**
     * The listener may be null; both drawer callbacks check for null before calling it.
     */
    public void setOnDrawerListener(IMainDrawerListener listener){
    	this.mListener = listener;
    }

}

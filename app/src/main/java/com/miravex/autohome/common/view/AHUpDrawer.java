/*
 * Bottom sheet built on SlidingDrawer with a dimmed backdrop. openDrawer shows this layout and
 * starts the rise animation, whose start opens the drawer and fades the backdrop in; closeDrawer
 * starts the exit animation, which fades the backdrop out and closes the drawer at its end. The
 * drawer's close callback then notifies the IUpDrawerListener and the outside close listener and
 * hides the whole layout, while its open callback notifies the IUpDrawerListener only. Taps on the
 * cancel button or on this layout outside the drawer close it.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.miravex.autohome.R;

/**
 * 底部向上拉出Drawer
 */
public class AHUpDrawer extends LinearLayout implements View.OnClickListener {

    protected Context context;

    protected View rootView; // 根View

    protected LinearLayout content; // 放在Drawer的内容

    protected SlidingDrawer drawer;

    private Button btnCancel;

    private SlidingDrawer.OnDrawerCloseListener drawerCloseListener;

    private Animation closeAnimation, upAnimation;

    /**
     * Backdrop view from the layout; visible from the start of opening until the end of the exit
     * animation.
     */
    private View transHalf;

    private Animation alphaOpen, alphaClose;

    /**
     * Receives endPvInDrawer when the drawer opens and beginPvInDrawer when it closes.
     */
    private IUpDrawerListener mListener;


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

    private void init() {
        rootView = View.inflate(context, R.layout.up_drawer_layout, null);
        transHalf = rootView.findViewById(R.id.id_trans_half);
        // Fully transparent, so only transHalf dims what lies behind.
        setBackgroundColor(0x00000000);
        drawer = (SlidingDrawer)rootView.findViewById(R.id.drawer);
        content = (LinearLayout)rootView.findViewById(R.id.drawer_content);
        btnCancel = (Button)rootView.findViewById(R.id.drawer_btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });
        addView(rootView);
        setGravity(Gravity.BOTTOM);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        // 透明背景动画
        alphaOpen = new AlphaAnimation(0.0f, 1.0f);
        // Fill-after keeps the final alpha once the 300 ms fade ends, so the backdrop stays opaque
        // or clear instead of snapping back.
        alphaOpen.setFillAfter(true);
        alphaOpen.setDuration(300L);

        alphaClose = new AlphaAnimation(1.0f, 0.0f);
        alphaClose.setFillAfter(true);
        alphaClose.setDuration(300L);

        // 加载动画
        upAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_window_fade_in);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_window_fade_out);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                transHalf.startAnimation(alphaClose);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The drawer stays open until the exit animation ends; its close callback,
                // registered below, is what hides this layout.
                drawer.close();
                transHalf.setVisibility(View.GONE);
            }
        });
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                if(mListener != null){
                	mListener.beginPvInDrawer();
                }
                if (drawerCloseListener != null) {
                    drawerCloseListener.onDrawerClosed();
                }
                // Hiding the whole layout is what makes isOpenDrawer return false.
                setVisibility(View.GONE);
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
            	if(mListener != null){
            		mListener.endPvInDrawer();
            	}
            }
        });
    }

    public void openDrawer() {
        // Shown first so the rise animation plays on screen; isOpenDrawer reports true from here
        // on.
        setVisibility(View.VISIBLE);
        drawer.startAnimation(upAnimation);
    }

    /**
     * Tracks this layout's visibility rather than the drawer, so it stays true while the exit
     * animation runs.
     */
    public boolean isOpenDrawer() {
        return getVisibility() == View.VISIBLE;
    }

    public SlidingDrawer getDrawer() {
        return drawer;
    }

    /**
     * Hiding the button leaves taps outside the drawer as the way to close it.
     */
    public void setCancelButtonEnable(boolean enable) {
        if (!enable) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer() {
        drawer.startAnimation(closeAnimation);
    }

    public void setOnDrawerCloseListener(SlidingDrawer.OnDrawerCloseListener listener) {
        drawerCloseListener = listener;
    }

    /**
     * Children go into the drawer's content area, not into this layout.
     */
    public void addDrawerChildView(View view) {
        content.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_btn_cancel:
                closeDrawer();
                break;
        }
    }
    
    public interface IUpDrawerListener{
    	void beginPvInDrawer();
    	void endPvInDrawer();
    }

	public void setOnDrawerListener(IUpDrawerListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Final, so the call in init during construction always reaches this implementation and no
	 * subclass can override it.
	 */
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
	}
}

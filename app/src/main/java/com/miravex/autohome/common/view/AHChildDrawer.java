/*
 * Shows a bottom-anchored panel that wraps an inflated SlidingDrawer holding a title, cancel and
 * close buttons and a container for caller-supplied child views. openDrawer makes the panel
 * visible and animates the drawer open; each time the drawer finishes closing, its close listener
 * hides the whole panel. Tapping the panel outside the drawer, or tapping cancel, closes the
 * drawer. The close button instead calls the onClickFinish hook and the close listener, and does
 * not close the drawer itself. While attached, the panel reapplies its title and background colors
 * on each skin change.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHChildDrawer extends LinearLayout implements View.OnClickListener, ISkinUIObserver {

	private SlidingDrawer drawer;
	private LinearLayout subContainer;
	private TextView btnCancel, tvTitle, btnClose;
	/**
	 * Flags accepted by setFinishMode: 1 labels the close button 关闭 and 2 labels it 完成.
	 */
	private final int SINGLE_MODE = 0x0001;// 单选模式
	private final int MULTI_MODE = 0x0002;// 多选模式
	private Context context;
	private OnCancelListener cancelListener;
	private onClickCloseListener listener;
	private View topContainer;
	public AHChildDrawer(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AHChildDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View view = View.inflate(context, R.layout.ah_layout_child_drawer_view, null);
		// The panel stays unfocusable until the drawer reports it has opened.
		setFocusable(false);
		drawer = (SlidingDrawer) view.findViewById(R.id.ah_drawer);
		topContainer=view.findViewById(R.id.top_container);
		drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				// Hides the whole panel, so an ordinary close needs no extra call.
				setVisibility(View.GONE);
			}
		});
		subContainer = (LinearLayout) view.findViewById(R.id.ll_drawer_children);
		btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDrawer();
				if (null != cancelListener) {
					cancelListener.onChildCancel();
				}
			}
		});
		btnClose = (TextView) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickFinish();
				if (listener != null)
					listener.onCloseDrawer();
			}
		});
		tvTitle = (TextView) view.findViewById(R.id.tv_child_title);
		//滑动的top部分不弹出
		drawer.setOnClickListener(new OnClickListener() {

			// The empty handler still makes the drawer clickable, so taps on it are consumed there
			// and never reach this panel's closing onClick.
			public void onClick(View v) {
			}
		});
		drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// Focus and enabled state are granted only once the open animation has finished.
				setFocusable(true);
				setEnabled(true);
			}
		});
		addView(view);
		setGravity(Gravity.BOTTOM);
		setOnClickListener(this);
	}

	public interface OnCancelListener {

		void onChildCancel();
	}

	public void openDrawer() {
		// Snapping the drawer closed first, without animation, makes animateOpen always start from
		// the closed position. The panel is made visible only afterwards.
		drawer.close();
		setVisibility(View.VISIBLE);
		drawer.animateOpen();
	}
	
	public SlidingDrawer getDrawer() {
		return drawer;
	}

	public void setCancelButtonEnable(boolean enable) {
		// Hidden with GONE, so the cancel button also gives up its space in the layout.
		if (!enable)
			btnCancel.setVisibility(View.GONE);
		else
			btnCancel.setVisibility(View.VISIBLE);
	}

	public void closeDrawer() {
		drawer.animateClose();
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void addDrawerChildView(View child) {
		subContainer.addView(child);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		closeDrawer();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void setOnClickCloseListener(onClickCloseListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty here; a subclass can act before the close listener is notified.
	 */
	protected void onClickFinish() {
	}

	public interface onClickCloseListener {
		void onCloseDrawer();
	}

	public void setTitleText(String currentDrivingType) {
		tvTitle.setText(currentDrivingType);
	}

	public void setFinishMode(int flag) {
		// Any other flag leaves the button text unchanged.
		switch (flag) {
		case SINGLE_MODE:
			btnClose.setText("关闭");
			break;
		case MULTI_MODE:
			btnClose.setText("完成");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyApplication.getInstance().getAtSkinObserable().registered(this);				
		// Colors are applied at once on attach, because the skin may have changed while the panel
		// was detached.
		onSkinChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);		
	}
	@Override
	public void onSkinChanged() {
		tvTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		topContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor05"));
		subContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));

	}
}

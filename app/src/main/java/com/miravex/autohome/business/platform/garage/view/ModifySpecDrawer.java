/*
 * A drawer that slides up and holds two buttons, modify and cancel. Both button clicks go to one
 * AdapterView.OnItemClickListener, and each click then closes the drawer if it is open. The drawer
 * registers as a skin observer while it is attached to a window and unregisters when detached. On
 * each skin change, and once on attach, it re-applies the button colors.
 */
package com.miravex.autohome.business.platform.garage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHUpDrawer;

public class ModifySpecDrawer extends AHUpDrawer implements
		View.OnClickListener, ISkinUIObserver {
	public AdapterView.OnItemClickListener getmItemClickListener() {
		return mItemClickListener;
	}

	public void setmItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	private Button modifyBtn, cancelBtn;
	/**
	 * Receives both button clicks. The buttons are told apart only by the position argument. While
	 * this is null, clicks just close the drawer.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;

	public ModifySpecDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ModifySpecDrawer(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setCancelButtonEnable(false);
		// Inflated with no parent and then handed to addDrawerChildView, so the button layout sits
		// inside the drawer's content. The lookups below rely on that layout's ids.
		View view = View.inflate(context, R.layout.at_modify_spec, null);
		addDrawerChildView(view);
		modifyBtn = (Button) view.findViewById(R.id.car_icon_modify);
		cancelBtn = (Button) view.findViewById(R.id.car_btn_cancle);
		cancelBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);

	}

	/**
	 * Safe after either constructor, since both run init before returning, so modifyBtn is already
	 * set.
	 */
	public void setModifyBtnText(String txt) {
		modifyBtn.setText(txt);
	}

	// 切换白天夜间
	public void changeColor() {
		// Resources are looked up by name on every call, so each call picks up whichever skin is
		// current.
		modifyBtn.setBackgroundDrawable(SkinsUtil.getDrawable(context,
				"bg_round_white"));
		cancelBtn.setBackgroundDrawable(SkinsUtil.getDrawable(context,
				"bg_round_white"));
		modifyBtn.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		cancelBtn.setTextColor(SkinsUtil.getColor(context, "textcolor06"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_icon_modify:
			if (mItemClickListener != null) {
				// Modify is reported as position 1024 and cancel as 512. The parent, the view and
				// the id (-1) carry nothing, so a listener must branch on position alone.
				mItemClickListener.onItemClick(null, null,
						1024,
						-1);
			}
			break;
		case R.id.car_btn_cancle:
			if (mItemClickListener != null) {
				mItemClickListener.onItemClick(null, null,
						512,
						-1);
			}
			break;

		default:
			break;
		}
		// Runs after the listener for either button, so the callback fires while the drawer is
		// still open.
		if (isOpenDrawer())
			closeDrawer();
		super.onClick(v);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		// Applied right after registering so the buttons match the current skin, including any
		// change made while detached.
		onSkinChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}

	@Override
	public void onSkinChanged() {
		changeColor();
	}
}

/*
 * Shows a title next to a check box and forwards each change of the box's checked state to an
 * optional listener.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * 开关组件
 * 
 */
public class SwitchItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	private TextView vTitle;
	/**
	 * Protected so subclasses can reach the box directly.
	 */
	protected CheckBox vSwitchBtn;

	private OnSwitchChangeListener mOnChangedListener;
	
	public SwitchItemView(Context context) {
		super(context);
		initView(context);
	}

	public SwitchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwitchItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.ahlib_switch_item, this);
		vTitle = (TextView) view.findViewById(R.id.ahlib_switch_title);
		vSwitchBtn = (CheckBox) view.findViewById(R.id.ahlib_switch_btn);

		// Because this listener sits on the box itself, setChecked from code also reaches
		// onCheckedChanged when the state actually changes, not only user taps.
		vSwitchBtn.setOnCheckedChangeListener(this);
	}

	public void setTitle(String title) {
		vTitle.setText(title);
	}

	public void setTitleSize(float textSize) {
		vTitle.setTextSize(textSize);
	}

	public void setTitleSize(int unit, float textSize) {
		vTitle.setTextSize(unit, textSize);
	}

	public void setTitleFontColor(int textColor) {
		vTitle.setTextColor(textColor);
	}

	public void setChecked(boolean checked) {
		vSwitchBtn.setChecked(checked);
	}
	
	public boolean isChecked() {
		return vSwitchBtn.isChecked();
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		// Passing null stops notifications, since onCheckedChanged checks for it.
		mOnChangedListener = listener;
	}
	
	public interface OnSwitchChangeListener{
		void onSwitch(CompoundButton buttonView, boolean isChecked);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes made before a listener is set are not replayed to it.
		if (mOnChangedListener != null) {
			mOnChangedListener.onSwitch(buttonView, isChecked);
		}
	}
}

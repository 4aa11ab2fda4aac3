/*
 * Wraps a CheckBox in a FrameLayout so that it draws as a toggle: the selector drawable becomes
 * its background and a transparent drawable replaces the check mark. setChecked and
 * setOnCheckedChangeListener pass straight to the inner CheckBox, so listeners receive the
 * CheckBox, not this wrapper, as buttonView.
 */
package com.calbedor.mainlib.business.reactnative.view.switchview;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.calbedor.mainlib.R;

/**
 * 自定义CheckBox
 *
 */
public class AHSwitchView extends FrameLayout {
    private CheckBox mCheckBox;
    /**
     * Kept for the resource lookups in initView.
     */
    private Context mContext;

    public AHSwitchView(Context context) {
        super(context);
        this.mContext = context;
        this.initView();
    }

    private void initView() {
        mCheckBox = new CheckBox(getContext());
        //设置样式
        mCheckBox.setBackground(mContext.getResources().getDrawable(R.drawable.ahlib_switch_item_toggle_selector));
        //去掉复选框
        mCheckBox.setButtonDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        // The CheckBox fills the wrapper, centred.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(mCheckBox, layoutParams);
    }

    public void setChecked(boolean ischecked) {
        mCheckBox.setChecked(ischecked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        mCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }
}

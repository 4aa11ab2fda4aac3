/*
 * TextView that takes its background and text colors from the current skin by color name,
 * re-applying them when constructed, when attached to a window and whenever the app-wide skin
 * observable notifies it.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHTextView extends TextView implements ISkinUIObserver {

	private String mBackgroundColorString = "bgcolor07";

	private String mTextColorString = "textcolor09";

	public AHTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 皮肤
		onSkinChanged();
	}

	/**
	 * 背景的颜色值
	 * 
	 * @param skinUtilColor
	 *            SkinsUtil 中的颜色名
	 */
	public void setBackgroundColorStringForSkin(String skinUtilColor) {
		// Only stores the name; the color shows after the next skin change or attach, and an empty
		// name leaves the background untouched.
		mBackgroundColorString = skinUtilColor;
	}

	/**
	 * 文字的颜色值
	 * 
	 * @param skinUtilColor
	 *            SkinsUtil 中的颜色名
	 */
	public void setTextColorStringForSkin(String skinUtilColor) {
		mTextColorString = skinUtilColor;
	}

	// 加入观察者
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration lasts only while attached, so a skin change missed while detached is picked
		// up by the re-apply just after.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		onSkinChanged();
	}

	// 剔除观察者
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}

	@Override
	public void onSkinChanged() {
		// 可能没有用到背景色
		if (!TextUtils.isEmpty(mBackgroundColorString)) {
			setBackgroundColor(SkinsUtil.getColor(getContext(), mBackgroundColorString));
		}
		// 可能没有用到字体色
		if (!TextUtils.isEmpty(mTextColorString)) {
			setTextColor(SkinsUtil.getColor(getContext(), mTextColorString));
		}
	}

}

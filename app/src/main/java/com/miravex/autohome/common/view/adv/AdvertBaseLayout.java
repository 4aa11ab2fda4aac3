/*
 * Base frame layout for advert views. It gives subclasses empty hooks for receiving advert data,
 * reacting to a skin change and tearing down, a shared close listener, and a helper that opens a
 * link in the built-in browser.
 */
package com.miravex.autohome.common.view.adv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.view.adv.IF.OnCloseLinstener;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

public class AdvertBaseLayout extends FrameLayout {

	/**
	 * Set by setOnCloseLinstener and left for subclasses to call when the advert is closed; it may
	 * be null.
	 */
	protected OnCloseLinstener mCloseLinstener;

	public AdvertBaseLayout(Context context) {
		super(context, null);
	}

	public AdvertBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public AdvertBaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * 添加广告数据
	 * 
	 * @param advertEntity
	 */
	public void setAdvertData(BaseAdvertEntity advertEntity) {

	}

	public void onSkinChanged() {

	}

	public void onDestroyView() {

	}

	/**
	 * 打开浏览器模块
	 * 
	 * @param url
	 */
	protected void startBrowserActivity(String url) {
		// A null or empty URL is ignored, so no browser page opens.
		if (!TextUtils.isEmpty(url)) {
			BuiltinActivity.invoke(getContext(), url);
		}
	}

	/**
	 * 关闭监听事件
	 * 
	 * @param mCloseLinstener
	 */
	public void setOnCloseLinstener(OnCloseLinstener mCloseLinstener) {
		this.mCloseLinstener = mCloseLinstener;
	}

}

package com.calbedor.mainlib.core;

/**
 * 基类FragmentActivity，继承于BaseFragmentActivity不要再用commonlib中的
 */
public class AHBaseFragmentActivity extends BaseFragmentActivity {

	/**
	 * 表示皮肤变换要实现的动作，具体实现由子类完成
	 */
	@Override
	public void onSkinChangedFragmentActivity() {

	}

}

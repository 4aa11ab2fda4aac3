package com.letv.component.player.Interface;

/**<br/>
 * 软硬解互相切换监听器 <br/>
 * 两个核心方法:<br/>
 * 切换成功所执行的方法 {@link OnSwitchListener#onSwitchSuccess(int)}<br/>
 * 切换失败所执行的方法 {@link OnSwitchListener#onSwtichFail(int, int)}<br/>
 */
public interface OnSwitchListener {
	/** 切换成功 __切换至硬解 */
	public static final int SWITCH_TO_HARD = 200;
	/** 切换成功 __切换至mp4 */
	public static final int SWITCH_TO_MP4 = 201;
	/** 切换成功 __切换至软解 */
	public static final int SWITCH_TO_SOFT = 201;

	/** 切换失败 __没有parent */
	public static final int FAIL_CODE_NO_PARENT = 300;
	/** 切换失败 __硬解的状态去切换到软解 */
	public static final int FAIL_CODE_CANNOT_SOFT_DECODE = 301;
	/** 切换失败 __软解的状态去切换到硬解 */
	public static final int FAIL_CODE_CANNOT_HARD_DECODE = 302;
	/** 切换失败 __非法切换 */
	public static final int FAIL_CODE_LLLEGL_SWITCH = 303;

	/**
	 * 切换成功所执行的方法
	 * 
	 * @param switchType
	 *            <b>{@link OnSwitchListener}</b><br/>
	 *            {@link OnSwitchListener#SWITCH_TO_HARD }<br/>
	 *            {@link OnSwitchListener#SWITCH_TO_MP4 }<br/>
	 *            {@link OnSwitchListener#SWITCH_TO_SOFT }<br/>
	 */
	public void onSwitchSuccess(int switchType);

	/**
	 * 切换失败所执行的方法
	 * 
	 * @param failCode
	 *            <b>{@link OnSwitchListener}</b><br/>
	 *            {@link OnSwitchListener#FAIL_CODE_CANNOT_HARD_DECODE }<br/>
	 *            {@link OnSwitchListener#FAIL_CODE_CANNOT_SOFT_DECODE }<br/>
	 *            {@link OnSwitchListener#FAIL_CODE_NO_PARENT }<br/>
	 *            {@link OnSwitchListener#FAIL_CODE_LLLEGL_SWITCH}<br/>
	 */
	public void onSwtichFail(int failCode, int switchType);
}

/*
 * Tracks how many update tasks a run must wait for and turns their callbacks into one
 * onUpdateFinished call. Success calls are counted until they match the total, while the first
 * error ends the run with its own code. After the run finishes, further calls are ignored, and all
 * state changes lock on the class object.
 */
package com.quanora.framework.pahybrid.manager.update.callback;

/**
 * 监听更新完成的 监听器,使用该类来通知自身模块m更新的完成
 */
public abstract class OnUpdateFinishedListener {

	private final static String TAG = "OnUpdateFinishedListener";

	public  final static int NET_EXCEPTION_MODULE_UPDATE = -1; // 网络异常更新失败了
	public  final static int UPDATE_FAILED = 2; // 更新失败了
	public  final static int FORCE_UPDATE_FAILED = 3; // 强制更新失败
	public  final static int SUGGEST_UPDATE_CANCEL = 4; // 建议更新 ,选择了取消按钮
	/**
	 * Has the same value as MODULE_UPDATE_SUCCESS, so the code alone does not tell the two apart.
	 */
	public  final static int UPDATE_FINISHED = 1; // 更新完成了

	public  static final int MODULE_UPDATE_SUCCESS = 1; // 模块更新成功
	public  static final int OTHER_EXCEPTION_UPDATE = 2; // 其他异常情况 更新
	public  static final int NO_NEW_MODULE_UPDATE = 0; // 没有新的模块更新

	public  static final int PRE_COMPRESS_SUCCESS = 10; // 预处理成功
	public  static final int PRE_COMPRESS_FAIL = 11; // 预处理失败

	public static final int succeed = 1;
	public static final int fail = 0;

	private int count;
	private int finishedNum = 0;
	/**
	 * Set on the first finish, so onUpdateFinished fires at most once per listener.
	 */
	private boolean hasFinished = false;

	/**
	 * 每个更新任务要调用该方法,用来加任务数量
	 */
	public void addCount(int num) {
		synchronized (OnUpdateFinishedListener.class) {
			if (!hasFinished) {
				count += num;
			}
		}
	}

	/**
	 * 更新回调都走这里
	 */
	public void success(int code, String msg,Object obj){
		synchronized (OnUpdateFinishedListener.class) {
			if (!hasFinished) {
				// With no tasks counted, e.g. when config disables updates, the first success
				// finishes at once.
				if (count == 0) {
					hasFinished = true;
					onUpdateFinished(UPDATE_FINISHED, msg,obj);
				} else {
					finishedNum++;
					// With count 3, the third success call finishes; its code argument is ignored,
					// and UPDATE_FINISHED goes out with that call's message and object.
					if (finishedNum == count) {
						hasFinished = true;
						onUpdateFinished(UPDATE_FINISHED, msg,obj);
					}
				}
			}
		}
	}

	/**
	 * 更新回调都走这里
	 */
	public void error(int code, String msg,Object obj){
		synchronized (OnUpdateFinishedListener.class) {
			if (!hasFinished) {
				// An error finishes immediately, even while other tasks are still running, and
				// passes its own code through.
				hasFinished = true;
				onUpdateFinished(code, msg,obj);
			}
		}
	}


	/**
	 * 通知方法:在这里启动应用(内部自行判断是否需要启动)
	 *
	 * @param code
	 *            更新的结果码
	 * @param msg
	 *            更新的详细描述信息
	 * @param obj
	 *            更新成功后传入的对象
	 */
	protected abstract void onUpdateFinished(int code, String msg, Object obj);
}

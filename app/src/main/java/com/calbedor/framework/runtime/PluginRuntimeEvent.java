/*
 * Defines integer event codes for plugin update, rollback and runtime problems, and a small record
 * that pairs one code with a message, a throwable and a creation time. The codes are grouped by
 * value as the Javadoc groups show. Codes below 100 are update and rollback outcomes, and codes in
 * the 100s are normal events. The 300s are failures to report or try to recover from, and 400 and
 * above are runtime exceptions that cannot be handled. isHighLevelEvent separates events by the
 * 100 boundary alone. Setters can change the code, message and exception after construction, but
 * the time stays as captured.
 */
package com.calbedor.framework.runtime;

import com.calbedor.commontools.java.DateTimeUtils;

/**
 * 更新期间，一些不可预期的事件导致更新失败或者资源颜色错乱、资源空指针等
 */
public class PluginRuntimeEvent {
	/** 更新状态错误 (返回码大于300) ——需要上报,并告警 */
	/**
	 * 更新成功
	 */
	static public final int RUNTIME_EVENT_PLUGIN_UPDATESUCCESS = 10;
	/**
	 * 服务器上没有相关插件信息,获取信息为null
	 */
	static public final int RUNTIME_FAILED_EVENT_PLUGIN_NOT_FIND_IN_PDATA = 301;
	/**
	 * 检测更新时，新版本的下载信息不存在,更新错误码
	 */
	static public final int RUNTIME_FAILED_EVENT_PLUGIN_UPDATE = 310;
	/**
	 * Global 的 installContentProviders 遇到异常
	 */
	static public final int RUNTIME_FAILED_EVENT_INSTALL_CONTENTPROVIDERS = 320;

	/**
	 * 第一次回滚失败
	 */
	public static final int RUNTIME_FAILED_EVENT_FIRST_ROLLBACK_FAILED = 391;
	/**
	 * 递归回滚的时候，找到的新版本还是同一个版本，而且不是第一个版本，说明递归回滚失败
	 */
	public static final int RUNTIME_FAILED_EVENT_NEXT_ROLLBACK_FAILED = 392;

	/**
	 * 第一次回滚成功
	 */
	public static final int RUNTIME_EVENT_PLUGIN_FIRST_ROLLBACK_SUCCESS = 30;
	/**
	 * 递归回滚时，上一个版本不能解压，需要继续递归
	 */
	public static final int RUNTIME_EVENT_PLUGIN_NEXT_ROLLBACK_WAIT = 31;
	/**
	 * 递归回滚成功，上一个版本有效
	 */
	public static final int RUNTIME_EVENT_PLUGIN_NEXT_ROLLBACK_SUCCESS = 32;
	/**
	 * 回退解压时apk不存在
	 */
	public static final int RUNTIME_EVENT_PLUGIN_ROLLBACK_APK_NOT_FOUND = 33;
	/**
	 * 回退解压时 尝试的被回退的版本 找不到
	 */
	public static final int RUNTIME_EVENT_PLUGIN_ROLLBACK_NOT_MATCHED = 34;
	/**
	 * 回退解压版本的时候，对应版本已经被其他方式升级到新版本了
	 */
	public static final int RUNTIME_EVENT_PLUGIN_ROLLBACK_NOT_UPDATE = 35;

	/** 需要告警：且尽量恢复 */
	/**
	 * 系统Ｂinder异常
	 */
	static public final int RUNTIME_FAILED_EVENT_ANDROID_APP_ACTIVITYTHREAD_CURRENTACTIVITYTHREAD = 371;
	/**
	 * 没有ActivityThread对象
	 */
	static public final int RUNTIME_FAILED_EVENT_ACTIVITYTHEAD_INSTRUMENTATION = 383;
	/**
	 * 启动进程为非插件进程
	 */
	static public final int RUNTIME_FAILED_EVENT_CANNOT_DIFFACTITITY = 390;


	/** 尝试恢复的异常:code < 400 */
	/** 没有找到可以用的占位Activity,导致startActivity操作异常。 */
	static public final int RUNTIME_FAILED_EVENT_NO_IDLE_STUBACTIVITY = 352;
	/** 目标Activity 找不到指定的 Binder 对应的Binded Process */
	static public final int RUNTIME_FAILED_EVENT_NO_IDLE_SPROCESS = 351;
	/**
	 * 目标 Activity 没有指定 Ｂinder Stub ，无法找到对应的Binded Process
	 */
	static public final int RUNTIME_FAILED_EVENT_GET_BINDED_SERVICE = 353;
	/** 搜寻Binding Process ，指定 Process 为 null ，且无法指定 Process 给Stub,<br> */
	static public final int RUNTIME_FAILED_EVENT_PARSE_STUB_RECEIVER_NULL = 354;
	/** 目标 Activity对象 找不到对应的 Stub Binder，不能启动如何对应 Process <br> */
	static public final int RUNTIME_FAILED_EVENT_GET_STUB_RECEIVER_NULL = 355;
	/** 强制查找插件的class，新的策略无法找到 */
	static public final int RUNTIME_FAILED_EVENT_NO_MATCHED_ACTIVITY = 360;

	/** Instrumentation 反射调用异常 */
	static public final int RUNTIME_FAILED_EVENT_INSTRUMENTATION = 381;
	/**
	 * Falls in the recoverable group below 400, next to the Instrumentation reflection failure
	 * 381.
	 */
	static public final int RUNTIME_FAILED_EVENT_HANDLER_CALLBACK = 382;

	/** 运行Runtime 异常，无法处理或者尝试恢复,(code >=400) */
	
	/** 运行时反射调用异常*/
	static public final int RUNTIME_EXCEPTION_EVENT_REFLECT = 401;
	/** 加载插件的入口Application错误，导致插件崩溃 */
	static public final int RUNTIME_EXCEPTION_EVENT_LOAD_PLUGIN_APPLICAITON = 411;
	/**
	 * 系统Ｂinder异常
	 */
	static public final int RUNTIME_EXCEPTION_EVENT_ANDROID_APP_ACTIVITYTHREAD_CURRENTACTIVITYTHREAD = 421;


	/**
	 * 导致系统Crash
	 */
	/** (400异常时打印) 因URI导致的空指针Exception，导致systemServer 崩溃：宿主与插件data 不同步，或者删除data问题*/
	static public final int RUNTIME_EXCEPTION_EVENT_NULL_PROVIDER_URI = 431;

	/** 正常事件 */
	/** 静态广播静态注册未指定class */
	static public final int RUNTIME_EVENT_BIND_PROCESS = 101;
	/** 默认指定的 Binder 搜寻到 Stub、Service */
	static public final int RUNTIME_EVENT_BIND_STUBSERVICE = 106;
	/** 默认指定的 Binder 尝试解绑Stub、Service */
	static public final int RUNTIME_EVENT_UNBIND_STUBSERVICE = 107;
	/** 执行handleRelaunchActivity 操作 */
	static public final int RUNTIME_EVENT_RELAUNCH_ACTIVITY = 109;
	/** 更新了Service映射 */
	static public final int RUNTIME_EVENT_RESTORE_SERVICEMAPPING = 108;

    private int code;
    private String message;
    private Throwable exception;
    /**
     * Formatted text from DateTimeUtils, set only in the constructor, with no getter or setter.
     */
    private String time;

	/**
	 * No code range is checked, so any int is accepted as the code.
	 */
	public PluginRuntimeEvent(int code, String message, Throwable exception) {
		this.code = code;
		this.message = message;
		this.exception = exception;
		this.time = DateTimeUtils.getCurrentTimeInString();
	}

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Takes an Exception while the field and constructor accept any Throwable, so an Error can be
     * stored only through the constructor.
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

	/**
	 * Only the value is compared. For example, 10 and 30 to 35 return true, while 101, 301 and 401
	 * return false, and negative codes also return true.
	 */
	public static boolean isHighLevelEvent(int code) {
		return code < 100;
	}
}

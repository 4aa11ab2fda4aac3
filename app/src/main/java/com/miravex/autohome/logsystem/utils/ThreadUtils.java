/*
 * Builds text dumps of thread stacks for logging and finds live threads by name or id.
 * printThreadStack formats one thread, and the main-thread dump, the runnable-thread dump and the
 * id lookup all reuse it. Every scan reads the set of live threads from Thread.getAllStackTraces,
 * and collectThreadInfo logs the main-thread dump and then the runnable-thread dump as warnings.
 */
package com.miravex.autohome.logsystem.utils;

import android.content.Context;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

/**
 * 线程工具
 */

public class ThreadUtils {

	/**
	 * @return 主线程堆栈
	 */
	public static String printMainThread() {
		return printThreadStack(Looper.getMainLooper().getThread());
	}

	/**
	 * Only compares the context's package name with the given suffix and never checks the calling
	 * thread, so "com.x.app" with "app" returns true.
	 */
	public static boolean isMainThread(Context context, String packageName) {
		return context.getPackageName().endsWith(packageName);
	}

	public static String printThreadStack(Thread thread) {

		if (thread == null) {
			return "null thread";
		}

		// The output looks like "main:1:RUNNABLE:" followed by one "\n at frame" line per stack
		// element, so a thread with an empty stack yields only the header.
		StringBuffer buffer = new StringBuffer();
		// 线程名称、ID、状态
		buffer.append(thread.getName());
		buffer.append(":");
		buffer.append(thread.getId());
		buffer.append(":");
		buffer.append(thread.getState());
		buffer.append(":");

		StackTraceElement[] stackArray = thread.getStackTrace();
		for (StackTraceElement ste : stackArray) {
			buffer.append("\n at " + ste);
		}

		return buffer.toString();
	}

	/**
	 * 打印所有处于运行状态的线程
	 */
	public static String printAllThread() {
		StringBuffer sb = new StringBuffer();
		Map<Thread, StackTraceElement[]> traces = Thread.getAllStackTraces();
		Set<Thread> ts = traces.keySet();
		LogUtil.w("yedr","AllThreadNum:"+ts.size());
		int i = 0 ;
		// The snapshot's frames are used only to skip stackless threads, while the state and the
		// printed frames are read again live, so they may differ from the snapshot.
		for (Thread t : ts) {
			StackTraceElement[] traceElements = traces.get(t);
			if (traceElements == null || traceElements.length == 0) {
				continue;
			}
			if(Thread.State.RUNNABLE == t.getState()) {
				sb.append(printThreadStack(t));
				// Each dumped thread ends with ";" so entries can be split apart.
				sb.append(";");
				i++;
			}
		}
		LogUtil.w("yedr","ThreadNum:"+i);
		return sb.toString();
	}

	/**
	 * 通过线程名获取线程
	 */
	public static Thread getThreadByName(String threadName) {
		if (threadName == null) {
			return null;
		}
		Thread findThread = null;
		Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
		Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
		// The scan does not stop at a match, so when several threads share a name the last one in
		// the set's iteration order is returned.
		for (Thread thread : threadArray) {
			if (thread.getName().equals(threadName)) {
				findThread = thread;
			}
		}
		if (findThread != null) {
			LogUtil.d("getThreadByName", "threadName: " + threadName + ", thread: " + findThread);
		} else {
			LogUtil.e("getThreadByName", "can't find threadName:" + threadName);
		}
		return findThread;
	}

	/**
	 * 通过Id获取线程
	 */
	public static Thread getThreadById(long threadId) {
		// Only negative ids are rejected early, and an id of zero still goes through the full
		// scan.
		if (0 > threadId) {
			return null;
		}
		Thread findThread = null;
		Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
		Thread[] threadArray = threadSet.toArray(new Thread[threadSet.size()]);
		for (Thread thread : threadArray) {
			if (thread.getId() == threadId) {
				findThread = thread;
			}
		}
		if (findThread != null) {
			LogUtil.d("getThreadById", "threadId: " + threadId + ", thread: " + printThreadStack(findThread));
		} else {
			LogUtil.e("getThreadById", "can't find ThreadId:" + threadId);
		}
		return findThread;
	}

	/**
	 * 收集线程信息
	 */
	public static void collectThreadInfo() {
		// 记录主线程的堆栈信息
		LogUtil.w("collectThreadInfo", ThreadUtils.printMainThread());
		// 记录其它线程的堆栈信息
		LogUtil.w("collectThreadInfo", ThreadUtils.printAllThread());
	}
}

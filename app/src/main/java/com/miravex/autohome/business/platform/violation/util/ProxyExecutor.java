package com.miravex.autohome.business.platform.violation.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.business.platform.violation.bean.VioTaskBackResult;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.request.VioTaskBackServant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Runs the query tasks the violation server hands out: for each task the phone posts the task's
 * data to the host and port the task names, and hands the answer back to the server, which
 * returns the violations found and, maybe, further tasks, run the same way. The task count
 * covers the tasks of every executor still running; a cancelled executor drops its own.
 */
public class ProxyExecutor {
	private static final int TIMEOUT = 15000;
	private static int sTaskCount = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mCancelled = false;
	private int mRunning = 0;

	public ProxyExecutor(Context context) {
	}

	public enum TaskType {
		TASK_CODE, TASK_AGENT
	}

	public interface ExecutorCallback {
		void callback(VioTaskBackResult vioResult, boolean isSucc);
	}

	public static synchronized int getTaskCount() {
		return sTaskCount;
	}

	private static synchronized void addTaskCount(int count) {
		sTaskCount += count;
	}

	public void setTask(List<VioTaskEntity> tasks, ExecutorCallback callback) {
		if (tasks == null) {
			return;
		}
		for (VioTaskEntity task : tasks) {
			start(task, callback);
		}
	}

	public synchronized void cancelTask() {
		if (!mCancelled) {
			mCancelled = true;
			addTaskCount(-mRunning);
			mRunning = 0;
		}
	}

	/**
	 * True if the task was still counted, that is, the executor was not cancelled meanwhile.
	 */
	private synchronized boolean finish() {
		if (mCancelled) {
			return false;
		}
		mRunning--;
		addTaskCount(-1);
		return true;
	}

	private void start(final VioTaskEntity task, final ExecutorCallback callback) {
		synchronized (this) {
			if (mCancelled) {
				return;
			}
			mRunning++;
			addTaskCount(1);
		}
		new Thread() {
			@Override
			public void run() {
				task.setAgentdata(request(task));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						sendBack(task, callback);
					}
				});
			}
		}.start();
	}

	private void sendBack(VioTaskEntity task, final ExecutorCallback callback) {
		new VioTaskBackServant().send(TaskType.TASK_AGENT, task, new ResponseListener<VioTaskBackResult>() {
			@Override
			public void onReceiveData(VioTaskBackResult result, EDataFrom from, Object tag) {
				if (!finish()) {
					return;
				}
				if (result != null && result.taskList != null && !result.taskList.isEmpty()) {
					setTask(result.taskList, callback);
				}
				callback.callback(result, result != null);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				if (finish()) {
					callback.callback(null, false);
				}
			}
		});
	}

	/**
	 * Posts the task's data to its host and returns the answer; empty when the host cannot be
	 * reached.
	 */
	private String request(VioTaskEntity task) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http", task.getHost(), task.getPort(), "/");
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			String data = task.getPostdada() == null ? "" : task.getPostdada();
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

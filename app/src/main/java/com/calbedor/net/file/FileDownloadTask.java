/*
 * Downloads a URL into a target file on the calling thread, either whole or as a byte range. It
 * then reports performance and error logs and tells the callback whether it succeeded. The
 * constructor builds a client with a CustomEventListener, creates the parent directory and deletes
 * any old target. start sends the request with a fresh okhttp3 record for the listener to fill,
 * peeks at the body, streams it to the file through saveFile and onProgressUpdate, and then
 * decides between success and failure. Two record types are used: the task's own volley APMRecord,
 * which carries the queue and report data, and the per-request okhttp3 one.
 */
package com.calbedor.net.file;

import com.android.volley.toolbox.APMRecord;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.core.SignalStrengthControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

class FileDownloadTask {
	static final String TAG = "FileDownloadTask";
	private static final long BODY_PEEK_BYTES = 8192;

	private OkHttpClient okHttpClient;

	private String url;

	private File target;

	private FileDownloadCallback callback;

	/**
	 * Set when start begins; onProgressUpdate measures download speed from this time.
	 */
	private long previousTime;

	/**
	 * mOffset is where the range starts and where writing begins in the file; an mLength of 0
	 * means the range runs to the end of the resource.
	 */
	private long mOffset = 0;
	private long mLength = 0;
	private String packgeName = "";
	APMRecord apmRecord = null;

	public FileDownloadTask(String url, File target, FileDownloadCallback callback, long offset, long length, String packgeName, long enQueueTime) {
		this.url = url;
		// Adding the listener here gives each request timing data in its okhttp3 record.
		this.okHttpClient = FileHttpManager.getInstance().getOkHttpBuilder().eventListener(new CustomEventListener()).build();
		this.callback = callback;
		this.target = target;
		this.mOffset = offset;
		this.mLength = length;
		this.packgeName = packgeName;
		// The parent directory is made before the old target is deleted; a failure to make it is
		// not reported here and only shows when the file is opened.
		mkdirs(target.getParentFile());
		if (target.exists()) {
			target.delete();
		}
		apmRecord = new APMRecord();
		// The enqueue time comes from the caller, so the record covers the time spent waiting in
		// the queue as well as the request itself.
		apmRecord.setTimeEnQueue(enQueueTime);
		apmRecord.setAheadReqSize(2);
	}

	public void start() {

		previousTime = System.currentTimeMillis();
		if (null != callback)
			callback.onStart();
		Request.Builder builder = new Request.Builder().url(url);
		// With mLength 0 the range is open-ended. Example: offset 100 with length 50 sends
		// "bytes=100-149", and offset 100 with length 0 sends "bytes=100-".
		if (mOffset > 0 || mLength > 0) {
			String statusText = "bytes=" + mOffset + "-";
			if (mLength > 0) {
				statusText = statusText + (mOffset + mLength - 1);
			}
			builder.addHeader("range", statusText);
		}
		Request request = builder.build();
        // The record must be attached before newCall, because CustomEventListener reads it from
        // the request in every callback.
        request.setAPMRecord(new okhttp3.APMRecord());
		Exception exception = null;
		Response response = null;
		String body = "";
		// Signal strength is sampled before and after the call, and both samples go into the
		// reports.
		SignalStrengthControl.Item preItem = SignalStrengthControl.get().getCurrentValue();
		long startTime = System.currentTimeMillis();
		try {
			Call call = okHttpClient.newCall(request);
			// execute blocks this thread until the response headers arrive, so start is meant to
			// run off the UI thread.
			response = call.execute();
			// The start of the body, read before saveFile consumes it, stands for the content in the
			// reports and the check below; a body longer than this is no JSON reply.
			BufferedSource peek = response.body().source().peek();
			peek.request(BODY_PEEK_BYTES);
			body = peek.buffer().readUtf8(Math.min(BODY_PEEK_BYTES, peek.buffer().size()));
			 // 保存文件
			 saveFile(response);

			// handleAPM merges the request and response data into the task's record only after the
			// body has been written.
			apmRecord = FileRequestLogReport.handleAPM(apmRecord, request, response);
		} catch (IOException e) {
			exception = e;
			// The IOException path rebuilds the record from the request alone, since the response
			// may not exist here.
			apmRecord = FileRequestLogReport.handelRequestAPM(request, apmRecord);
			e.printStackTrace();
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}

		SignalStrengthControl.Item currentItem = SignalStrengthControl.get().getCurrentValue();
		// 性能日志上报
		FileRequestLogReport.reportPerformanceLog(request, response, body, apmRecord, preItem, currentItem, okHttpClient.connectTimeoutMillis(), okHttpClient.readTimeoutMillis(),
				packgeName, exception, startTime);
		// 错误日志上报
		FileRequestLogReport.reportErrorLog(request, response, body, apmRecord, preItem, currentItem, okHttpClient.connectTimeoutMillis(), okHttpClient.readTimeoutMillis(),
				packgeName, exception, startTime);

		int statusCode = response == null ? 0 : response.code();
		// Success is judged by getErrorType, not by the exception alone. Without a response it is
		// given status 0 and an empty body.
		AntiHijackEngine.ErrorType errorType = FileRequestLogReport.getErrorType(statusCode, apmRecord.getResponseHeaders(), body, exception);
		// Only ErrorType.NULL counts as success; every other type goes to onFailure, even when no
		// exception was thrown.
		if (errorType != AntiHijackEngine.ErrorType.NULL) {
			if (null != callback)
				callback.onFailure();
		} else {
			if (null != callback)
				callback.onSuccess();
		}
	}

	/**
	 * Expects the bytes received so far and the total length. With fewer than two values or no
	 * callback, it does nothing.
	 */
	protected void onProgressUpdate(Long... progress) {

		if (null == callback || progress == null || progress.length < 2)
			return;
		long currentLength = progress[0];

		// Without a known total (contentLength of -1), the percent stays 0. Example: 300000 of
		// 1200000 bytes gives 25.
		int percent = progress[1] > 0 ? (int) (currentLength * 100f / progress[1]) : 0;

		long speed = 0;

		// Whole seconds are used and a value of 0 is raised to 1, so the division never fails.
		// Example: 300000 bytes after 2.7 s gives 2 s and a speed of 150000 bytes per second.
		long secondsDownloading = (System.currentTimeMillis() - previousTime) / 1000;

		if (secondsDownloading == 0) {
			secondsDownloading++;
		}

		speed = progress[0] / secondsDownloading;
		callback.onProgress(percent, speed);
	}

	/**
	 * Streams the body into the target in 2048-byte chunks and returns the target's absolute path;
	 * start ignores that return value.
	 */
	public String saveFile(Response response) throws IOException {
		InputStream is = null;

		byte[] buf = new byte[2048];

		int len = 0;

		FileOutputStream fos = null;
		RandomAccessFile raf = null;
		try {
			is = response.body().byteStream();
			// For a range request this is the length of the range, so progress is measured against
			// the range and not the whole file.
			final long total = response.body().contentLength();
			long sum = 0;

			FileDownloadTask.mkdirs(target.getParentFile());
			fos = new FileOutputStream(target, true);

			boolean needInit = !target.exists();
			raf = new RandomAccessFile(target, "rw");

			if (needInit) {
				raf.setLength(total);
			}
			// Writing starts at the range offset, so a range lands at its own place in the file.
			// Example: offset 100 puts the first byte at position 100.
			raf.seek(mOffset);

			while ((len = is.read(buf)) != -1) {
				sum += len;
				raf.write(buf, 0, len);
				if (null != callback)
					onProgressUpdate(sum, total);
			}
			raf.close();
			return target.getAbsolutePath();
		} finally {
			// Each close has its own try, so one failed close does not stop the others, and errors
			// from closing are dropped.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			try {
				if (raf != null) {
					raf.close();
				}
			} catch (IOException e) {
			}
		}
	}

    /**
     * Needs a non-null directory. A path that exists as a plain file throws IOException, and if
     * mkdirs fails but another thread or process has made the directory in the meantime, that
     * counts as success.
     */
    public static void forceMkdir(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                String message =
                        "File "
                                + directory
                                + " exists and is "
                                + "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
        } else {
            if (!directory.mkdirs()) {
                // Double-check that some other thread or process hasn't made
                // the directory in the background
                if (!directory.isDirectory())
                {
                    String message =
                            "Unable to create directory " + directory;
                    throw new IOException(message);
                }
            }
        }
    }

    /**
     * Turns forceMkdir's IOException into a false return, which the callers in this class ignore.
     */
    public static boolean mkdirs(File file) {
        try {
            forceMkdir(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

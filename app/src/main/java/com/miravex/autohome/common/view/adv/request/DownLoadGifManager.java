/*
 * A singleton that queues GIF URLs and downloads each one into the GIF disk cache on one
 * background thread. addTask records a URL with a false flag. startDownLoad submits one job per
 * false entry, then queues releaseResource, which clears isDownLoading and hands the whole
 * URL-to-flag map to the listener. Each job skips URLs already flagged true, asks the cache for a
 * target path, streams the file there and sets the flag to true.
 */
package com.miravex.autohome.common.view.adv.request;

import android.text.TextUtils;

import com.miravex.autohome.common.util.GifDiskCache;
import com.miravex.autohome.common.util.HttpDownloadUtil;
import com.miravex.autohome.common.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GIF预下载管理
 * 记录需要下载的GIF地址，并在单线程池中逐个下载到本地缓存
 */

public class DownLoadGifManager {

	private GifDiskCache mGifDiskCache;
	
	private DownLoadStateListener mDowmLoadStateListener;
	
	/**
	 * Maps each queued GIF URL to its state: false means it is waiting for a download, and true
	 * means the file was written to its cache path. The shown code never removes entries.
	 */
	private static HashMap<String, Boolean> mDownLoadTask;

	private static ExecutorService LIMITED_TASK_EXECUTOR = null;
	private static final ExecutorService DEFAULT_TASK_EXECUTOR;
	
	private boolean isDownLoading = false;
	
	static{
		LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1); //规定线程大小为1
		DEFAULT_TASK_EXECUTOR = LIMITED_TASK_EXECUTOR;
	}
	
	public interface DownLoadStateListener{
		public void onComplete(HashMap<String, Boolean> mAllTask);
	}
	
	private DownLoadGifManager(){
		mDownLoadTask = new HashMap<String, Boolean>();
	}
	
	private static class DownLoadGifHolder{
		private static final DownLoadGifManager INSTANCE = new DownLoadGifManager();
	}
	
	public static DownLoadGifManager getInstance(){
		return DownLoadGifHolder.INSTANCE;
	}
	/**
	 * 外部可以调用，保存需要下载的任务
	 * @param gifUrl 需要保存的Gif地址
	 */
	public synchronized void addTask(String gifUrl){
		// Kept in a field because downLoadGif, which runs later on the worker thread, asks this
		// cache for the target file path.
		mGifDiskCache = GifDiskCache.openCache();
		String result = mGifDiskCache.containsKey(gifUrl);//检查当前任务是否已经存在
		
		LogUtil.e("DownLoadGifManager", "!!!!!!!!!!result"+result);
		LogUtil.e("DownLoadGifManager", "!!!!!!!!!!mDownLoadTask.containsKey(result)!!!!!!!!!!!!!!"+mDownLoadTask.containsKey(result));
		LogUtil.e("DownLoadGifManager", "!!!!!!!!!TextUtils.isEmpty(result)!!!!!!!!!!!!!!"+TextUtils.isEmpty(result));
		LogUtil.e("DownLoadGifManager", "!!!!!!!!!TextUtils.isEmpty(result) && !mDownLoadTask.containsKey(result)!!!!!!!!!!!!!!"+(TextUtils.isEmpty(result) && !mDownLoadTask.containsKey(result)));
		// A URL is queued only when the disk cache lookup comes back empty. The put stores false,
		// meaning not yet downloaded, and resets any existing flag for that URL.
		if(TextUtils.isEmpty(result) && !mDownLoadTask.containsKey(result)){
			//如果并未缓存，并且内存中并没有缓存，将图片地址放入队列
			LogUtil.e("DownLoadGifManager", "!!!!!!!!!!当前图片加入下载队列!!!!!!!!!!!!!!"+gifUrl);
			mDownLoadTask.put(gifUrl, false);
		}
	}
	/**
	 * 外部可以调用，开始执行任务列表中的任务
	 */
	public synchronized void startDownLoad(){
		try{
			isDownLoading = true;
			
			mGifDiskCache = GifDiskCache.openCache();
			
			Iterator<Map.Entry<String, Boolean>> iter = mDownLoadTask.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String, Boolean> entry = iter.next();
			    Object taskState = entry.getValue();
			    // Only entries still flagged false are submitted. Calling this again before the
			    // jobs finish resubmits them, and downLoadGif then drops any URL an earlier run
			    // has already set to true.
			    if( taskState instanceof Boolean && !((Boolean)taskState) ){
			    	Object val = entry.getKey();
			    	if(val instanceof String){
			    		final String gifUrl = (String)val;
						LogUtil.e("DownLoadGifManager", "!!!!!!!!!!开始执行下载逻辑!!!!!!!!!!!!!!");
						// The loop holds the instance lock, so a job that starts now waits at its
						// synchronized block until the loop ends, and the map does not change
						// during iteration.
						DEFAULT_TASK_EXECUTOR.execute(new Runnable() {
							@Override
							public void run() {
								downLoadGif(gifUrl);
							}
						});
			    	}
			    }
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Queued behind the submitted downloads on the single executor thread, so isDownLoading
			// and the listener change only after those downloads have run.
			DEFAULT_TASK_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					releaseResource();
				}
			});
		}
	}
	
	private void downLoadGif(String gifUrl){
		try{
			String gifFileUrl;
			synchronized (this) {
				if (Boolean.TRUE.equals(mDownLoadTask.get(gifUrl))) {
					return;
				}
				gifFileUrl = mGifDiskCache.createFilePath(gifUrl);//创建Gif的目标文件
			}
			// With no target path nothing is downloaded and the flag stays false, so the URL is
			// tried again on the next startDownLoad.
			if(!TextUtils.isEmpty(gifFileUrl)){
				
				HttpDownloadUtil mHttpDownloadUtil = new HttpDownloadUtil();
				// The transfer runs outside the lock, so addTask and startDownLoad are not held up
				// by network time. If it throws, the catch leaves the flag false.
				mHttpDownloadUtil.downFileForStream(gifUrl, gifFileUrl);//当下载失败以后，如何再下载
				
				synchronized (this) {
					mDownLoadTask.put(gifUrl, true);//下载完成，置缓存完成标识
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/***
	 * 关闭所有资源
	 */
	private synchronized void releaseResource(){
		
		// Runs on the worker thread, so the listener is called there, not on the UI thread, and it
		// receives the live map itself.
		isDownLoading = false;
		if(mDowmLoadStateListener != null && mDownLoadTask != null){
			mDowmLoadStateListener.onComplete(mDownLoadTask);
		}
		DEFAULT_TASK_EXECUTOR.isShutdown();
	}
	
	public boolean isDownLoading() {
		return isDownLoading;
	}
	public void setmDowmLoadStateListener(
			DownLoadStateListener mDowmLoadStateListener) {
		this.mDowmLoadStateListener = mDowmLoadStateListener;
	}
}

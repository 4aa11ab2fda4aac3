/*
 * Holds the id and URL of one video to preload, together with the downloader that fetches it, and
 * passes size limits and cancellation on to that downloader. The limit getters and setters read
 * and write the downloader's public fields directly, so replacing the downloader through
 * setHttpVideoDownloader discards any limits set earlier.
 */
package com.calbedor.business.videopreload;

import com.calbedor.business.videopreload.utils.LogUtils;

public class VideoPreloadInfo {
	public static final String TAG = "MediaInfoCache";
	protected boolean isCancel = false;
	protected String id = "";
	protected String url = "";
	
	
	protected HttpVideoDownloader httpVideoDownloader = new HttpVideoDownloader();
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public HttpVideoDownloader getHttpVideoDownloader() {
		return httpVideoDownloader;
	}
	public void setHttpVideoDownloader(HttpVideoDownloader httpVideoDownloader) {
		this.httpVideoDownloader = httpVideoDownloader;
	}
	public long getVideoMaxLength() {
		return httpVideoDownloader.mVideoMaxLength;
	}
	public void setVideoMaxLength(long videoMaxLength) {
		this.httpVideoDownloader.mVideoMaxLength = videoMaxLength;
	}
	public long getVideoMinLength() {
		return httpVideoDownloader.mVideoMinLength;
	}
	public void setVideoMinLength(long videoMinLength) {
		this.httpVideoDownloader.mVideoMinLength = videoMinLength;
	}
	public float getVideoDownloadPercentage() {
		return httpVideoDownloader.mVideoDownloadPercentage;
	}
	public void setVideoDownloadPercentage(float videoDownloadPercentage) {
		LogUtils.d("AHVideoBizView-View:","preload ratio pass: "+videoDownloadPercentage);
		// Fractions outside 0 to 1 are ignored and the previous value stays.
		if(videoDownloadPercentage<0||videoDownloadPercentage>1f){
			return;
		}
		this.httpVideoDownloader.mVideoDownloadPercentage = videoDownloadPercentage;
	}
	public boolean isCancel() {
		return isCancel;
	}
	/**
	 * Cancelling calls stop() on the downloader; setting false only clears the flag and does not
	 * restart anything.
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if(this.isCancel){
			this.httpVideoDownloader.stop();
		}
	}
 
}

/*
 * Plain holder for one upload outcome: a finished flag and two address strings, all set together
 * by the single constructor.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

/**
 *
 * @ClassName: FileUploadResult
 * @Description: 上传结果存bean
 */
class FileUploadResult {
	public boolean isFinished;//上传结果
	public String url;
	public String imgurl;
	public FileUploadResult(boolean isFinished, String url, String imgurl){
		this.isFinished = isFinished;
		this.url = url;
		this.imgurl = imgurl;
	}
}

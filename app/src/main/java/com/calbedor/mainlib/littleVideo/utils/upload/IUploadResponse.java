/*
 * Callback contract that reports an upload's result object, its failure codes with a message, or
 * its progress as a float.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

/**
 *
 * @ClassName: IUploadResponse
 * @Description: 上传成功、失败、上传进度 回调
 */
interface IUploadResponse {
	void onSuccess(FileUploadResult result);

	void onFailure(int reqCode, int whichReq, String msg);

	void onProgress(float progress);
}

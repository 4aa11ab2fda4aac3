/*
 * Holds the result of one upload step. Intermediate steps carry the request to run next. The
 * make-file reply builds the final record from its JSON "key" and "hash", and sets the download
 * URL to hostUrl + "/" + name, or to just the name when hostUrl is null. A missing key's
 * JSONException is caught and printed, which keeps the fields read so far and leaves "" for the
 * rest. createSameResponse copies the state code and these fields onto another request.
 */
package com.quanora.framework.basiclibrary.http.upload;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传响应
 *
 */
public class HttpUploadContinueResponse extends HttpResponse {
	public static final String KEY_HASH = "hash";
	public static final String KEY_FILE_NAME = "key";

	/** 上传文件名 */
	private String mFileName = "";
	private String mHash = "";
	private String mDownloadUrl = "";


	protected HttpUploadContinueResponse(int state, HttpRequest httpRequest) {
		super(state,httpRequest);
	}

	public HttpUploadContinueResponse(int state,HttpRequest httpRequest,HttpRequest httpContinueRequest) {
		super(state, httpRequest, httpContinueRequest);
	}


	private HttpUploadContinueResponse(int state, HttpRequest httpRequest, String fileName,String hash,String downloadUrl) {
		super(state,httpRequest);
		this.mFileName = fileName;
		this.mHash = hash;
		mDownloadUrl = downloadUrl;
	}

	protected HttpUploadContinueResponse(int state, HttpRequest httpRequest, JSONObject jsonResult, String hostUrl) {
		super(state,httpRequest);
		try {
			this.mFileName = jsonResult.getString(KEY_FILE_NAME);
			if(hostUrl!=null)
				mDownloadUrl = hostUrl + "/" + mFileName;
			else
				mDownloadUrl = mFileName;
			this.mHash = jsonResult.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}





	@Override
	public String toString() {
		return "文件已经上传     文件名称:" + mFileName + "  mHash:" + mHash+ "  文件地址:" + mDownloadUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getHash() {
		return mHash;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpThread) {
		return new HttpUploadContinueResponse(getStateCode(),httpThread,getFileName(),mHash,mDownloadUrl);
	}
}

/*
 * Uploads one local image to the review photo service and turns the JSON reply into a
 * KoubeiUploadImageEntity. postData drives the flow in three steps. makeParams builds the signed
 * _appid and _timestamp fields plus the file settings. postFormData shrinks the local image into a
 * temporary thumbnail, sends everything as a multipart POST and deletes the thumbnail. parseData
 * then reads the reply. Transport failures surface inside as NetException and reach the caller as
 * ApiException -10002, while parameter or JSON errors become ApiException -20002.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.miravex.autohome.business.car.bean.KoubeiUploadImageEntity;
import com.miravex.autohome.business.club.bean.PublishEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.Exception.NetException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHBaseRequest;
import com.miravex.autohome.common.net.AsyncHttpClient;
import com.miravex.autohome.common.net.CustomMultiPartEntity;
import com.miravex.autohome.common.net.INetRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：口碑编辑发帖
 */
public class KoubeiUploadImageRequest {
	/**
	 * Local path of the image; postFormData sends it only if it is non-null, non-empty, not the
	 * text "null" and does not start with "http:".
	 */
	private String filePath;
	private Context context;

	/**
	 * The context is used only by the HTTP client call in postFormData.
	 */
	public KoubeiUploadImageRequest(Context context, String filePath) {
		this.filePath = filePath;
		this.context = context;
	}

	/*
	 * 功能：上传图片并返回结果
	 */
	public KoubeiUploadImageEntity postData() throws ApiException {
		KoubeiUploadImageEntity upgradeEntity=null;
		String json;
		// 发送请求 
		try {
			// ApiException from makeParams or parseData passes through unchanged; only
			// NetException from postFormData is caught and rewrapped below.
			json=postFormData(makeParams());
			// 分析数据
			upgradeEntity = parseData(json);
			
		} catch (NetException e) {
			e.printStackTrace();
			// The NetException is kept as the cause, so the original failure is still reachable
			// from the ApiException.
			throw new ApiException(-10002, "failed", e);
		}
		
			return upgradeEntity;
	}

	/*
	 * 功能：组织上传参数
	 */
	private RequestParams makeParams() throws ApiException {
		try {
			String appApplication = "app.android";
			// The timestamp is sent as _timestamp and also parsed to a long for the signature, so
			// a non-numeric value ends in the catch below as ApiException -20002.
			String nowTime = CommRequestManager.getInstance().getTimeStamp(appApplication);
			List<NameValuePair> params = new LinkedList<NameValuePair>();
			params.add(new BasicNameValuePair("_appid", appApplication));
			params.add(new BasicNameValuePair("_timestamp", nowTime));
			// params holds only _appid and _timestamp when passed to the signer; _sign is appended
			// afterwards.
			String sign = AHBaseRequest.getInterfaceSign(params, DataCache.getAppKey(), Long.parseLong(nowTime));
			LogUtil.i(KoubeiUploadImageRequest.class.getSimpleName(), "sign:"+sign);
			params.add(new BasicNameValuePair("_sign", sign));
			RequestParams rp = new RequestParams();
			// The file sent under field "file" is the thumbnail made by getThimPic, not filePath
			// itself.
			rp.setFilekey("file");
			rp.setFilePath(new String[] { filePath });
			rp.setFileType("image/jpeg");
			rp.setEncodeing("utf-8");
			
			rp.setParams(params);
			rp.setUrl("http://k.api.carsite.example/api/Photograph/Upload");
			return rp;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}

	/**
	 * 上传表单
	 * 
	 * @param params
	 * @return
	 * @throws NetException
	 */
	private String postFormData(RequestParams params) throws NetException {
		String postResult;
		// CustomMultiPartEntity takes a listener, and these empty callbacks mean progress and
		// finish events go nowhere.
		INetRequest mNetRequest = new INetRequest() {
			@Override
			public void requestFinished() {

			}

			@Override
			public void requestFailed() {
			}

			@Override
			public void onProgress(long totalSize, long writtenSize) {
			}
		};
		String[] filePaths = params.getFilePath();
		String filetype = params.getFileType();
		String url = params.getUrl();
		String filekey = params.getFilekey();
		// Holds the path of the last thumbnail created, so the finally block can remove it even
		// when the upload fails.
		String thimPic = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(mNetRequest);
			// The signed fields go first as text parts, then each accepted file as a file part.
			for (NameValuePair p : params.getParams())
				multipartContent.addPart(p.getName(), new StringBody(p.getValue()));// 根据参数加入正文
			if (filePaths != null)
				for (int i = 0; i < filePaths.length; i++) {
					String srcPath = filePaths[i];
					if (srcPath != null && !srcPath.equals("") && !srcPath.equals("null")) {
						// Paths starting with "http:" are left out, so only local files are shrunk
						// and attached.
						if (!srcPath.substring(0, 5).equals("http:")) {
							thimPic = getThimPic(srcPath);
							multipartContent.addPart(filekey, new FileBody(new File(thimPic), filetype));// 图片缩略图正文
						}
					}
				}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			multipartContent.writeTo(bytes);
			httpPost.setHeader("User-Agent", NetConstant.USER_AGENT);
			httpPost.setEntity(multipartContent);// 把正文添加到post对象
			// The response is fetched before this method returns, and its whole body is read into
			// postResult as a string.
			HttpResponse response = AsyncHttpClient.executeForPostMultiPartData(context, httpPost);// 执行请求
			postResult = EntityUtils.toString(response.getEntity());

		} catch (UnsupportedEncodingException e) {
			// All three failures map to the same NetException -10002, which postData rewraps as
			// ApiException.
			mNetRequest.requestFailed();
			e.printStackTrace();
			throw new NetException(-10002, "网络请求失败, 请重试");
		} catch (ClientProtocolException e) {
			mNetRequest.requestFailed();
			e.printStackTrace();
			throw new NetException(-10002, "网络请求失败, 请重试");
		} catch (IOException e) {
			mNetRequest.requestFailed();
			e.printStackTrace();
			throw new NetException(-10002, "网络请求失败, 请重试");
		} finally {
			// This runs whether or not the request succeeds, so the thumbnail does not stay on disk.
			if (thimPic != null) {
				boolean flag = new File(thimPic).delete();
				LogUtil.i("KoubeiUploadImageRequest", "delete thim: " + flag+"  "+thimPic);
			}
		}
		// Reached only when no exception was thrown, after the finally block has already removed
		// the thumbnail.
		mNetRequest.requestFinished();
		return postResult;
	}

	/**
	 * 获取发表图片缩略图
	 * 
	 * @param path
	 * @return
	 */
	private String getThimPic(String path) {
		// Decodes the file, then has ImageUtils write a scaled copy into the feedback photo folder
		// and record its path on a throwaway PublishEntity, whose image path is returned.
		Bitmap bitmap = ImageUtils.getBitmap(path, 0);
		PublishEntity publishEntity = new PublishEntity();
		ImageUtils.publishSaveCache(
				DiskUtil.SaveDir.getSDCARDFeedbackPhoto().getAbsolutePath(), publishEntity,
				bitmap, 700);

		// The bitmap is recycled once the copy is saved, so it must not be used after this line.
		bitmap.recycle();
		return publishEntity.getImage();
	}

	/*
	 * 功能：解析上传结果
	 */
	private KoubeiUploadImageEntity parseData(String jsonTxt) throws ApiException {
		// On a nonzero returncode only that code is set, and message, image URL, width and height
		// stay at their defaults.
		KoubeiUploadImageEntity entity = new KoubeiUploadImageEntity();
		JSONObject root;
		try {
			root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			entity.setReturnCode(returnCode);
			if (returnCode == 0) {
				
				JSONObject job = root.getJSONObject("result");
				entity.setMsg(root.getString("message"));
				// ImageName is stored as the image URL; width and height are the original image
				// size reported by the server.
				entity.setImageUrl(job.getString("ImageName"));
				entity.setWidth(job.getInt("OriginalWidth"));
				entity.setHeight(job.getInt("OriginalHeight"));
			}
			return entity;
		} catch (JSONException e) {
			// Bad JSON or any missing key, including a missing result on success, becomes
			// ApiException -20002 with the JSONException as its cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}
}

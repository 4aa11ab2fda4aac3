/*
 * Checks a remote config service for a newer emoji set and, when the server's version differs from
 * the one stored locally, downloads a zip, validates and unpacks it, and only then saves the new
 * config. getEmojiUpdateData reads the local version and requests the URL for it. parseData turns
 * the response into an ApiResultEntity and starts the asynchronous download. The download listener
 * unpacks the zip into the automoj folder, saves the result JSON to ConfigJsonEntity and shared
 * preferences on success, and deletes the temporary emoji.zip in every outcome. The raw response
 * is cached under a fixed key.
 */
package com.calbedor.emoj.net;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.HttpDownloader;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.entity.ApiItemEntity;
import com.calbedor.emoj.entity.ApiResultEntity;
import com.calbedor.emoj.entity.ConfigJsonEntity;
import com.calbedor.emoj.utils.CopyUtil;
import com.calbedor.emoj.utils.EmojSpHelper;
import com.calbedor.emoj.utils.ZipUtils;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiUpdateServant extends BaseServant<ApiResultEntity> {

	private static final String TAG = "EmojiUpdateServant";
	/**
	 * Used only when the stored local config cannot be parsed as JSON; the catch block resets it
	 * to this value.
	 */
	private String mVersion = "1.0";//默认是1.0
	private String URL = "https://config.service.example/baseservice/cust/configs?type=10002&version=";
	/**
	 * The requested version is whatever local_emoji last stored, so it comes from the last unpack
	 * that succeeded.
	 */
	public void getEmojiUpdateData(){
		try{
			JSONObject jsonObject = new JSONObject(ConfigJsonEntity.getInstance().getLocal_emoji());//本地版本数据
			mVersion = jsonObject.optString("newversion");//获取本地版本号
			LogUtils.d(TAG,"--LocalVersion:" + mVersion);
		}catch (Exception e){
			LogUtils.d(TAG, "opt local version Exception:" + e.getMessage());
			mVersion = "1.0";
		}
		LogUtils.d(TAG, "request-url:" + URL + mVersion);
		// The listener only logs; the version check and download are done in parseData, not here.
		this.getData(URL + mVersion, new ResponseListener() {
			@Override
			public void onReceiveData(Object data, EDataFrom from, Object cacheExpiredTime) {
				LogUtils.d(TAG, "onReceiveData:" + data + "," + from + "," + cacheExpiredTime);
			}

			@Override
			public void onFailure(AHError error, Object exception) {
				LogUtils.d(TAG, "--errorcode:" + error.errorcode + ",,msg:" + error.errorMsg);
				super.onFailure(error, exception);
			}
		});
	}
	/**
	 * Holds the raw text of the most recent response, overwritten on each parse.
	 */
	public String responseJsonTxt;
	@Override
	public ApiResultEntity parseData(String txt) {
		LogUtils.d(TAG,"parseData->" + txt);
		responseJsonTxt = txt;
		ApiResultEntity bean = new ApiResultEntity();
		try {
			JSONObject resultObject = new JSONObject(txt);
			JSONObject jsonObject = resultObject.optJSONObject("result");//result
			// If "result" is absent, jsonObject is null and this throws into the outer catch, so
			// an empty bean is returned and nothing is cached.
			bean.setNewversion(jsonObject.optString("newversion"));
			//判断接口返回的和本地的版本是否相同
			JSONObject localVersionObj;
			try {
				localVersionObj = new JSONObject(ConfigJsonEntity.getInstance().getLocal_emoji());
			} catch (Exception e) {
				localVersionObj = new JSONObject();
			}
			LogUtils.d(TAG,"API-v:" +  bean.getNewversion() + ",,Local-V:" +  localVersionObj.optString("newversion"));
			// The download runs only when the versions differ. If they match, the bean keeps just
			// the version and the response is still cached.
			if (!bean.getNewversion().equals(localVersionObj.optString("newversion"))) {//版本不同，下载新包
				bean.setEmojiszip(jsonObject.optString("emojiszip"));
				JSONArray emoticonsArray = jsonObject.optJSONArray("emoticons");
				List<ApiItemEntity> emoticons = new ArrayList<>();
				// A missing "emoticons" array throws here into the outer catch, so no download
				// starts for that response.
				for (int i = 0; i < emoticonsArray.length(); i++) {
					JSONObject emoticon = emoticonsArray.optJSONObject(i);
					ApiItemEntity itemBean = new ApiItemEntity();
					itemBean.setKey(emoticon.optString("key"));
					itemBean.setValue(emoticon.optString("value"));
					emoticons.add(itemBean);
				}
				bean.setEmoticons(emoticons);

				//更新本地版本 并下载zip包
				final HttpDownloader downloader = new HttpDownloader();
				downloader.asyncSmartDownload(AHBaseApplication.getContext(), bean.getEmojiszip(),
						CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip", new HttpDownloader.HttpDownloaderListener() {
							@Override
							public void onSucceed(String path) {
								LogUtils.d(TAG,"download onSucceed:" + path);

								boolean upZipSuccess = false;
								try {
									File zipFile = new File(CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip");
									String targetDir = CopyUtil.getExpressionRootPath(AHBaseApplication.getInstance()) + "/automoj";
									// The entries are validated before anything is extracted, so a
									// rejected archive leaves the target folder untouched.
									checkZipEntries(zipFile, targetDir);
									ZipUtils.upZipFile(zipFile, targetDir);//先解zip包到目录
									upZipSuccess = true;
								} catch (ZipException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								// The local version is updated only after a successful unzip. A
								// failed unpack keeps the old version, so the next request asks
								// for the same update again.
								if (upZipSuccess) {
									LogUtils.d(TAG,"--delete upZipSuccess :");
									ConfigJsonEntity.getInstance().setLocal_emoji(jsonObject.toString());//将本次返回结果更新到本地
									EmojSpHelper.commitString("smiley_automoj", jsonObject.toString());//将本次返回结果更新到sharepreference
								}else{
									LogUtils.d(TAG,"--delete upZipfailed :");
								}
								// emoji.zip is deleted whether or not unpacking succeeded, since
								// it is only a temporary file.
								try {
									boolean b = FileUtils.deleteFile(CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip");
									LogUtils.d(TAG, "delete zipFile result:" + b);
								}catch (Exception e){
									LogUtils.e(TAG, "delete file Exception2:" + e.getMessage());
								}
							}

							@Override
							public void onFailed(String msg, int errorCode) {
								LogUtils.e(TAG, "download failed:" + msg + ",,," + errorCode);
								try {
									boolean b = FileUtils.deleteFile(CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip");
									LogUtils.d(TAG, "delete zipFile result:" + b);
								}catch (Exception e){
									LogUtils.e(TAG, "delete file Exception2:" + e.getMessage());
								}
							}

							@Override
							public void onProgress(String msg, int progress, float downLoadBytes, float finishBytes) {

							}
						});
			}
			AHCache.writeForeverCache(getCacheKey(), txt);//缓存api结果
		}catch (Exception e){
			try{
				// The zip is removed only if it already exists, because this catch can run before
				// any download has started.
				String _path = CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip";
				if(new File(_path).exists())
					FileUtils.deleteFile(CopyUtil.getExpressionRootPath(AHBaseApplication.getContext()) + "/emoji.zip");
			}catch (Exception e1){
				LogUtils.e(TAG, "delete file Exception1:" + e1.getMessage());
			}
			LogUtils.e(TAG, ",parseData Exception:" + e.getMessage());
		}
		return bean;

	}

	/**
	 * Throws ZipException for any entry whose resolved path falls outside targetDir. For example,
	 * "../x.png" resolves to the parent of automoj and is rejected, while "a/b.png" passes.
	 */
	private static void checkZipEntries(File zipFile, String targetDir) throws IOException {
		String basePath = new File(targetDir).getCanonicalPath();
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryPath = new File(targetDir, entry.getName()).getCanonicalPath();
				// The separator is appended so that a sibling such as "automoj2/x" does not pass a
				// plain prefix match against "automoj".
				if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
					throw new ZipException("Invalid zip entry: " + entry.getName());
				}
			}
		} finally {
			// Closing the zip in finally releases the file even when a bad entry throws.
			zip.close();
		}
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getCacheKey() {
		// Every response is written under this single key, so each write replaces the previous
		// one.
		return EmojiUpdateServant.class.getSimpleName();
	}

	@Override
	public AHBaseServant.ReadCachePolicy getReadPolicy() {
		// While SdkUtil.is818Event() is true, the cached response is read first and the network is
		// used only if that fails. Otherwise every request goes to the network.
		if (SdkUtil.is818Event()) {
			return AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet;
		}
		return AHBaseServant.ReadCachePolicy.ReadNetOnly;
	}
}

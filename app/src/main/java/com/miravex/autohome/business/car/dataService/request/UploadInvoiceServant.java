/*
 * Uploads one invoice image as a signed multipart POST and reads back the stored image URL.
 * uploadImages saves the file and MIME type in fields before calling getData, and getPostParts
 * builds the image part from those fields, so uploadImages must be the entry point. getPostParams
 * adds an app id, the user's ticket and a timestamp and signs them, and getHeaders sets the user
 * agent. MeDataChecker accepts only replies that have returncode 0 and a message.
 */
package com.miravex.autohome.business.car.dataService.request;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.ImageResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.util.StringUtil;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInvoiceServant extends AHBaseServant<ImageResultEntity> {

	private File file;
	private String mimetype;

	public void uploadImages(File file, String mimetype, ResponseListener<ImageResultEntity> responseListener) {
		this.file = file;
		this.mimetype = mimetype;
		String url = "https://jiage.api.carsite.example/api/carprice/UploadInvoices";
		getData(url, responseListener);
	}

	@Override
	public ImageResultEntity parseData(String data) throws Exception {
		ImageResultEntity resultEntity = new ImageResultEntity();
		JSONObject root = new JSONObject(data);
		// returncode is read as a string and then parsed, so a non-numeric value throws
		// NumberFormatException out of parseData; result is optional.
		int returncode = Integer.parseInt(root.getString("returncode"));
		resultEntity.setReturncode(returncode);
		resultEntity.setMessage(root.getString("message"));
		resultEntity.setImageUrl(root.optString("result"));
		return resultEntity;
	}

	@Override
	public int getMethod() {
		return 1;// post
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("_appid", "YOUR_APP_ID");
		map.put("uc_ticket", MyApplication.getInstance().getUser_2().getKey());
		// Local time in seconds is the fallback when fetching the service timestamp throws.
		String stamp = System.currentTimeMillis() / 1000 + "";
		try {
			stamp = CommRequestManager.getInstance().getTimeStamp("YOUR_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("_timestamp", stamp);
		// The sign covers only _appid, uc_ticket and _timestamp, because _sign is added after it
		// is computed.
		String _sign = getInterfaceSign(map, "YOUR_APP_KEY", stamp);
		map.put("_sign", _sign);
		return map;
	}

	/**
	 * Copies the params into a TreeMap so keys come in natural string order, then hashes appKey +
	 * key1 + value1 + key2 + value2 ... + appKey with MD5 and upper-cases the result. For these
	 * params the order is _appid, _timestamp, uc_ticket, because '_' sorts before lowercase
	 * letters and 'a' before 't'.
	 */
	protected String getInterfaceSign(Map<String, String> params, String appKey, String timeStamp) {
		Map<String, String> map = new TreeMap<String, String>(params);
		StringBuffer sb = new StringBuffer();
		sb.append(appKey);
		for (Map.Entry<String, String> info : map.entrySet()) {
			sb.append(info.getKey());
			sb.append(info.getValue());
		}
		sb.append(appKey);
		return StringUtil.md5s(sb.toString()).toUpperCase();
	}

	@Override
	public Map<String, FilePart> getPostParts() {
		FilePart filePart = new FilePart(file.getName(), file.getPath(), mimetype);
		Map<String, FilePart> map = new TreeMap<String, FilePart>();
		map.put("imagefile", filePart);
		return map;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> map = new TreeMap<String, String>();
		map.put("User-Agent", NetConstant.USER_AGENT);
		return map;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new MeDataChecker();
	}

	/**
	 * Checks in order: a missing returncode, a missing message or unparseable JSON fails with code
	 * -1; a non-zero returncode fails with that code and the server message; otherwise the data
	 * passes.
	 */
	static class MeDataChecker implements IDataChecker {
		@Override
		public CheckerResult checkData(String data) {
			CheckerResult result;
			try {
				JSONObject obj = new JSONObject(data);
				if (!obj.has("returncode")) {
					result = new CheckerResult(false, -1, "data has no 'returncode' param!");
				} else {
					int returncode = obj.getInt("returncode");
					if (!obj.has("message")) {
						result = new CheckerResult(false, -1, "data has no 'message' param!");
					} else {
						String message = obj.getString("message");
						if (returncode != 0) {
							result = new CheckerResult(false, returncode, message);
						} else {
							result = new CheckerResult(true, 0, "");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = new CheckerResult(false, -1, e.getMessage());
			}

			return result;
		}

	}
}

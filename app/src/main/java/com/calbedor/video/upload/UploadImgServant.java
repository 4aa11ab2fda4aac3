/*
 * Uploads one local image file to the reply upload endpoint and returns the image URL from the
 * reply, rewritten to a "500_" prefixed file name. A caller passes a ticket, a request queue, a
 * file path and a listener to getRequestParams. It stores the ticket and path in fields and hands
 * the endpoint to the inherited getData. The overrides then supply the form fields, the single
 * file part, the headers and the parsing of the JSON reply. Because the ticket and path live in
 * instance fields, each upload sets them again before the request goes out.
 */
package com.calbedor.video.upload;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.Result;
import com.calbedor.mainlib.business.club.servant.ReplyUploadJobTools;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.video.utils.AHVideoLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgServant extends BaseServant<Result<String>>{
	private static final String TAG = "UploadImgServant";
	private String filePath;
	/**
	 * Built once per instance from ReplyUploadJobTools.baseUrl when the object is created.
	 */
	private String url = ReplyUploadJobTools.baseUrl + "/api/upload/upimg";
	private String token;
	/**
	 * Pre-incremented in getPostParams, so the first request sends "2", the next "3", and so on
	 * for this instance.
	 */
	private int mstampRandom = 1;
	
	public void getRequestParams(String uc_ticket,AHRequestQueue requestQueue,String file_path,ResponseListener<Result<String>> responseListener){
		// Set before getData because getPostParams and getPostParts read these fields; a null path
		// makes new File in getPostParts throw NullPointerException.
		this.filePath = file_path;
		this.token = uc_ticket;
		getData(url, responseListener, requestQueue);
	}
	
	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		// TreeMap keeps the field names in sorted order when the map is handed to SignHelper.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("autohomeua", NetConstant.USER_AGENT);
		params.put("_appid", "app.android");
		params.put("album_id", "0");
		// Milliseconds and a draw from 0 to 999 are concatenated as text, so 5000 ms and a draw of
		// 42 give "500042"; the length varies with the draw.
		params.put("random_num", System.currentTimeMillis() + String.valueOf(new Random().nextInt(1000)));
		params.put("uc_ticket", token);
		params.put("randomvalue", ++mstampRandom + "");
		params = SignHelper.makePostParamsWithTimeStamp(params);
		return params;
	}

	@Override
	public Map<String, FilePart> getPostParts() {
		File file = new File(filePath);
		// The content type is always image/jpeg whatever the file's extension; only the name and
		// path come from the File.
		FilePart part = new FilePart(file.getName(), file.getPath(), "image/jpeg");

		Map<String, FilePart> parts = new TreeMap<String, FilePart>();
		// The file is sent under the single part name "upimg".
		parts.put("upimg", part);
		return parts;
	}

	@Override
	public Result<String> parseData(String response) throws ApiException {
		AHVideoLog.d("VideoPublisher", "upload img response : " + response);
		Result<String> result = new Result<String>();
		JSONObject object;
		try {
			object = new JSONObject(response);
			// Each getInt, getString or getJSONObject throws JSONException when its field is
			// missing, and the catch below only prints it. The result then keeps whatever was set
			// before, e.g. a reply without "result" yields returncode and message but no result.
			result.returncode = object.getInt("returncode");
			result.message = object.getString("message");
			JSONObject objectResult = object.getJSONObject("result");
			String firstString = objectResult.getString("url");
			// For "img/2/abc.jpg", index is 5, pre is "img/2/", suf is "abc.jpg", giving
			// "img/2/500_abc.jpg"; with no slash, index is -1 and the result is "500_abc.jpg".
			int index = firstString.lastIndexOf("/");
            String preString= firstString.substring(0, index+1);
            String sufString = firstString.substring(index +1, firstString.length());
            firstString = preString + "500_" + sufString;
			result.setResult(firstString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> params = super.getHeaders();
		// The parent may return no map, so a fresh one is made before adding User-Agent and
		// Connection.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put("User-Agent", NetConstant.USER_AGENT);
		params.put("Connection", "close");
        return params;
    }
	
	@Override
	public int getSocketTimeOut() {
		return 2 * 60;
	}

}

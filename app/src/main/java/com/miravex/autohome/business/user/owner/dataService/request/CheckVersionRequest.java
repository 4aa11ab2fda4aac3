/*
 * Asks the version-check URL for update information, sending no request parameters, and parses the
 * reply into an UpdateVersionInfo. On returncode 0 the updateinfo fields are copied in; otherwise
 * only the message is kept.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UpdateVersionInfo;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionRequest extends AHDispenseRequest<UpdateVersionInfo> {
	public CheckVersionRequest(Context context,IApiDataListener mListener) {
		super(context,mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rp = new RequestParams(6);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		rp.setParams(params);
		rp.setUrl(UrlConstant.API_CHECK_VERSION_URL);
		return rp;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public UpdateVersionInfo parseData(String jsonTxt) throws ApiException {  
		// Stays null if parsing fails before creation, for example on malformed JSON or a
		// non-numeric returncode; errors are printed, not thrown, so callers must accept null or a
		// partly filled object.
		UpdateVersionInfo info = null ;

		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode=Integer.parseInt(root.getString("returncode"));
			info = new UpdateVersionInfo();
			if (returncode==0) {
				JSONObject result = root.getJSONObject("result");
				// A missing result or updateinfo throws JSONException and ends in the handler
				// below, leaving info created but empty.
				if (result!=null) {
					JSONObject updateinfo=result.getJSONObject("updateinfo");

					info.setTitle(updateinfo.getString("title"));
					// isupdate must be an int or numeric string; the other fields are read as
					// strings and each is required.
					info.setIsUpdate(updateinfo.getInt("isupdate"));
					info.setContent(updateinfo.getString("content"));
					info.setDownloadurl(updateinfo.getString("downloadurl"));
					info.setNewversion(updateinfo.getString("newversion"));
				}						
			}else{
				info.setMsg(root.getString("message"));
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return info;
	}

}

/*
 * Fetches a caller-supplied URL through AHDispenseRequest and reads a CommonResultEntity from the
 * reply. makeParams sets only the URL, and parseData copies the returncode and message fields from
 * the JSON body when they are present.
 */
package com.calbedor.mainlib.servant;

import android.content.Context;

import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.AHDispenseRequest;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class GetBackRequest extends AHDispenseRequest<CommonResultEntity> {

	private String url;

	public GetBackRequest(Context context, String url) {
		super(context, null);
		this.url = url;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams();
		params.setUrl(url);
		return params;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity ret = new CommonResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// A key missing from the reply leaves the matching field as CommonResultEntity's
			// default.
			if (root.has("returncode")) {
				ret.setReturnCode(root.getInt("returncode"));

			}
			if (root.has("message")) {
				ret.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {
			// Malformed JSON, or a returncode that cannot be read as an int, surfaces as an
			// ApiException with the original exception as its cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}

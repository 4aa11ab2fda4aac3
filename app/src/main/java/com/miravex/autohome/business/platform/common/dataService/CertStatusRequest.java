/*
 * Requests a user's car certification status and turns the JSON reply into a CertStatusBean.
 * makeParams supplies the device id, auth token and user id with the endpoint URL. parseData reads
 * returncode, message, the result status and one VerifyCarEntity for each entry of result.list.
 * The three-argument constructor passes no listener; CommonRequestManager uses it with a direct
 * getData call and takes the returned bean.
 */
package com.miravex.autohome.business.platform.common.dataService;

import android.content.Context;

import com.miravex.autohome.business.platform.common.bean.CertStatusBean;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertStatusRequest extends AHDispenseRequest<CertStatusBean> {

	/**
	 * Defaults kept when the listener-only constructor creates the request; makeParams sends them
	 * as they are.
	 */
	private int userid = -1;
	private String auth = "";

	public CertStatusRequest(Context context,IApiDataListener mListener) {
		super(context,mListener);
	}
	
	public CertStatusRequest(Context context,int userid, String auth) {
		this(context,null);
		this.userid = userid;
		this.auth = auth;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(11);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
		urlParams.add(new BasicNameValuePair("auth", auth));
		// The int is turned into its decimal string, so the default -1 goes out as "-1".
		urlParams.add(new BasicNameValuePair("userid", "" + userid));
		rqParams.setParams(urlParams);
		rqParams.setUrl("https://platform.carportal.example/api/certcar/certstatus");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "CertStatusRequest";
	}

	@Override
	public CertStatusBean parseData(String jsonTxt) throws ApiException {
		LogUtil.d("JIMMY", "用户认证信息  :  " + jsonTxt);
		JSONObject mJSONObject;
		CertStatusBean mCertStatusBean = new CertStatusBean();
		try {
			mJSONObject = new JSONObject(jsonTxt);
			// getInt and getString throw JSONException on a missing key, which jumps to the catch
			// and returns the bean filled so far.
			int returncode = mJSONObject.getInt("returncode");
			String message = mJSONObject.getString("message");
			mCertStatusBean.returncode = returncode;
			mCertStatusBean.message = message;
			mJSONObject = mJSONObject.getJSONObject("result");
			int status = mJSONObject.getInt("status");
			mCertStatusBean.setStatus(status);
			JSONArray mJSONArray = mJSONObject.getJSONArray("list");
			int len = mJSONArray.length();
			// Items are added straight into the list the bean hands out, so the returned bean
			// holds them without a separate setter.
			List<VerifyCarEntity> mLists = mCertStatusBean.getmLists();
			for (int i = 0; i < len; i++) {
				JSONObject mJSONObject1 = mJSONArray.getJSONObject(i);
				int brandid = mJSONObject1.getInt("brandid");
				String brandname = mJSONObject1.getString("brandname");
				int specid = mJSONObject1.getInt("specid");
				String specname = mJSONObject1.getString("specname");
				int seriseid = mJSONObject1.getInt("seriesid");
				String seriesname = mJSONObject1.getString("seriesname");
				int autoprop = mJSONObject1.getInt("autoprop");
				String licenseurl = mJSONObject1.getString("licenseurl");
				VerifyCarEntity mCarInfo = new VerifyCarEntity();
				mCarInfo.setSeriesid(seriseid);
				mCarInfo.setSeriesname(seriesname);
				mCarInfo.setBrandid(brandid);
				mCarInfo.setBrandname(brandname);
				mCarInfo.setSpecid(specid);
				mCarInfo.setSpecname(specname);
				mCarInfo.setAutoprop(autoprop);
				mCarInfo.setLicenseurl(licenseurl);
				mLists.add(mCarInfo);
			}
			return mCertStatusBean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCertStatusBean;
	}

}

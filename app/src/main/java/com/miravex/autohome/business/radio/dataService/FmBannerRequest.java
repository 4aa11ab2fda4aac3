/*
 * Fetches the program currently on air and copies its fields into a RadioProgramBean. The request
 * sends no parameters. parseData returns a bean with returncode and message set, and fills the
 * program fields only when returncode is 0.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播 banner
 */
public class FmBannerRequest extends AHDispenseRequest<RadioProgramBean> {

	private final String TAG="FmBannerRequest";
	
	public FmBannerRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
		
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(6);
		
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		
		rqParams.setParams(urlParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/news/curprogram").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "FmBannerRequest";
	}
	
	@Override
	public RadioProgramBean parseData(String jsontxt) throws ApiException {
		LogUtil.d("JIMMY", "最新列表电台banner请求接口数据  : "+jsontxt);
		RadioProgramBean mBean=new RadioProgramBean();
		try {
			JSONObject mJsonObject=new JSONObject(jsontxt);
			int returncode=mJsonObject.getInt("returncode");
			String message=mJsonObject.getString("message");
			mBean.setReturncode(returncode);
			mBean.setMessage(message);
			
			// On a non-zero code the bean keeps only returncode and message, and no exception is
			// raised, so callers tell failure by the code alone.
			if(returncode==0){
				mJsonObject=mJsonObject.getJSONObject("result");
				int id=mJsonObject.getInt("id");
				String title=mJsonObject.getString("title");
				String anchor=mJsonObject.getString("anchor");
			
				
				String starttime=mJsonObject.getString("starttime");
				String endtime=mJsonObject.getString("endtime");
				String radiopicurl=mJsonObject.getString("radiopicurl");
				
				int albumid=mJsonObject.getInt("albumid");
				String album=mJsonObject.getString("album");
				
				
				mBean.setId(id);
				mBean.setTitle(title);
				mBean.setAnchor(anchor);
				
				mBean.setStarttime(starttime);
				mBean.setEndtime(endtime);
				mBean.setRadiopicurl(radiopicurl);
				
				mBean.setAlbum(album);
				mBean.setAlbumid(albumid);
				
			}
		} catch (JSONException e) {
			// A JSONException is logged and swallowed, and the bean is still returned. All reads
			// come before the setters, so a missing key in result leaves every program field unset
			// while returncode and message stay set.
			e.printStackTrace();
			LogUtil.d("JIMMY", "最新列表电台解析异常 : "+e.getMessage());
		}
		return mBean;
	}
}

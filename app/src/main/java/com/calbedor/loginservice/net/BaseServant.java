/*
 * Common base for this module's request servants, built on AHBaseServant. Both getData overloads
 * pass the request URL through HttpHttpsManager, and every request sends a User-Agent taken from
 * AHLoginService. Before the parent parses a response body, beforParseData links the response
 * listener back to this servant and records the pv.contentid value from the JSON. The queue
 * overload of getData also wraps the start and retry interceptors once before handing off. The
 * module name and tag map given to the parent are built from the class name and the request URL.
 */
package com.calbedor.loginservice.net;

import android.text.TextUtils;

import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.util.LogUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseServant<T> extends AHBaseServant<T> {
	private static final String TAG = "BaseServant";
	private String mCurrentContentId;
	public BaseServant() {
		super();
	}

	public BaseServant(Object tag) {
		super();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#getHeaders()
	 */
	@Override
	public Map<String, String> getHeaders() {
		// Only User-Agent is set, and super.getHeaders() is not called, so the result carries just
		// this one header.
		Map<String,String> headers = new HashMap<String, String>();
		headers.put("User-Agent", AHLoginService.getInstance().getUserAgent());
		return headers;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#beforParseData(java.lang.String)
	 */
	@Override
	public void beforParseData(String data) throws Exception {
		super.beforParseData(data);
		//中间层
		try{
			// The listener is read by reflection from AHBaseServant's declared field
			// mResponseListener; any reflection failure is logged, and parsing goes on without the
			// link.
			Field responseField = com.calbedor.net.core.AHBaseServant.class .getDeclaredField("mResponseListener");
			responseField.setAccessible(true);
			ResponseListener responseListener = (ResponseListener)responseField.get(this);
			if(responseListener != null){
				responseListener.setCurrentServant(this);
			}
		}catch(Exception e){
			LogUtil.e(TAG,null,e);
		}
		
		// Cleared first so that a body that is not JSON, or that lacks pv or pv.contentid, leaves
		// null rather than the id from an earlier response. Example: {"pv":{"contentid":"12"}}
		// stores 12, while {"pv":{}} leaves null.
		mCurrentContentId = null;
		JSONObject json = null;
		try{
			json = new JSONObject(data);
		}catch(JSONException e){
			return;
		}
		if(!json.has("pv")){
			LogUtil.i(TAG,"no pv");
			return;
		}
		JSONObject pv = json.getJSONObject("pv");
		if(!pv.has("contentid")){
			LogUtil.w(TAG,"no contentid");
			return;
		}
		mCurrentContentId = pv.getString("contentid");
		LogUtil.d(TAG,"contentid:" + mCurrentContentId);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#beforeOnReceiveData()
	 */
	@Override
	public void beforeOnReceiveData() {
		super.beforeOnReceiveData();
		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#afterOnReceiveData()
	 */
	@Override
	public void afterOnReceiveData() {
		super.afterOnReceiveData();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#getData(java.lang.String, com.calbedor.net.core.ResponseListener)
	 */
	@Override
	public void getData(String url, ResponseListener response) {
		// Unlike the queue overload, this one does not wrap the interceptors before the parent
		// issues the request.
		super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(url), response);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#getData(java.lang.String, com.calbedor.net.core.ResponseListener, com.calbedor.net.AHRequestQueue)
	 */
	@Override
	public void getData(String url, ResponseListener response, AHRequestQueue queue) {
		interceptorWrapper();
		super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(url), response, queue);
	}

	/**
	 * 包装一层：start、retry
	 */
	private void interceptorWrapper() {
		// The instanceof checks keep wrapping from nesting: an interceptor that is already a
		// wrapper is left alone across repeated getData calls. A null interceptor is still
		// wrapped, with null as its inner interceptor.
		StartInterceptor currentStartInterceptor = getStartInterceptor();
		if (currentStartInterceptor == null || (currentStartInterceptor != null && !(currentStartInterceptor instanceof StartInterceptorWrapper))) {
			setStartInterceptor(new StartInterceptorWrapper(currentStartInterceptor));
		}

		RetryInterceptor currentRetryInterceptor = getRetryInterceptor();
		if (currentRetryInterceptor == null || (currentRetryInterceptor != null && !(currentRetryInterceptor instanceof RetryInterceptorWrapper))) {
			setRetryInterceptor(new RetryInterceptorWrapper(currentRetryInterceptor));
		}
	}
	@Override
	protected String parseModule(){
		// The fully qualified class name is looked up in PackageNameManager's map. If no module is
		// found, com.calbedor.other is returned, so the result is never empty.
		String url = getClass().getName();
		String module = "";
		if(TextUtils.isEmpty(module)){
			module = PackageNameManager.getModuleByContent(PackageNameManager.getAHMap(),url);
		}
		if(TextUtils.isEmpty(module)){
			module = "com.calbedor.other";
		}
		return module;
	}
	@Override
	public void setTagMap(Map<String,Object> maps){
		// The caller's map is nested under request_show, next to this request's URL under
		// request_pv_url, so the parent receives a two-key map.
		Map<String,Object> maps_parent = new HashMap<String,Object>();
		maps_parent.put("request_show",maps);
		maps_parent.put("request_pv_url",getUrl());
		super.setTagMap(maps_parent);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calbedor.net.core.AHBaseServant#isReverseProxyEnable()
	 */
	@Override
	public boolean isReverseProxyEnable() {
		// Reverse proxy is reported as enabled for every subclass that does not override this.
		return true;
	}
}

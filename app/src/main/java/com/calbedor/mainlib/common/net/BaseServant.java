/*
 * Lays a common request layer over the base servant so that every subclass sends the same header
 * and rewrites its URL before a GET goes out. It wraps the start and retry interceptors and hands
 * itself to the response listener before parsing. It records the page-view content id found in
 * each response and samples how long onReceive takes. beforeOnReceiveData and afterOnReceiveData
 * must run as a pair, because the second one reads the start time that the first one stores. The
 * module name used for tagging is worked out by a chain of lookups that ends in a fixed fallback.
 */
package com.calbedor.mainlib.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.compliance.ComplianceEnReqManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.net.mock.manager.MockDataManager;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PackageNameManager;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseServant<T> extends AHBaseServant<T> {

	private static final String TAG = "BaseServant";
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("User-Agent", NetConstant.USER_AGENT);
		return headers;
	}
	
	/**
	 * Holds an opaque caller object that is set by the one-argument constructor or by the setter,
	 * and it is returned by both getters unchanged.
	 */
	private Object mCurrentInterface;
	public Object getCurrentInterface() {
        return mCurrentInterface;
    }

    public void setCurrentInterface(Object currentInterface) {
        this.mCurrentInterface = currentInterface;
    }

    /**
     * Holds the id of the most recent response only, because it is reset before each parse.
     */
    private String mCurrentContentId;

    public String getCurrentContentId() {
        return mCurrentContentId;
    }

    public BaseServant() {
        super();
    }

    public BaseServant(Object object) {
        super();
        this.mCurrentInterface = object;
    }

    @Override
    public void beforParseData(String responseStr) throws Exception {
        super.beforParseData(responseStr);
        /**
         * 吧current传递给ResponseListener解析框架
         */
        try {
            // Reads the private mResponseListener field of AHBaseServant by reflection. If that
            // field is renamed or removed, the exception is logged, parsing goes on, and the
            // listener never learns which servant it belongs to.
            Class<?> clazz = AHBaseServant.class;
            Field field = clazz.getDeclaredField("mResponseListener");
            field.setAccessible(true);
            ResponseListener listener = (ResponseListener) field.get(BaseServant.this);
            if (listener != null) {
                listener.setCurrentServant(BaseServant.this);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        // Cleared first so that a response without an id does not keep the id from an earlier
        // response.
        mCurrentContentId = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseStr);
        } catch (JSONException e) {
            // A response that is not a JSON object leaves mCurrentContentId null.
            return;
        }

        // For example, a response of {"pv":{"contentid":"42"}} stores "42", while {"data":{}}
        // stops here and leaves the id null. A "pv" value that is not an object throws out of this
        // method.
        if (!jsonObject.has("pv")) {
            LogUtil.i(TAG, "no pv");
            return;
        }
        JSONObject pvObject = jsonObject.getJSONObject("pv");
        if (!pvObject.has("contentid")) {
            LogUtil.w(TAG, "no contentid");
            return;
        }
        mCurrentContentId = pvObject.getString("contentid");
        LogUtil.d(TAG, "contentid:" + mCurrentContentId);
    }

    public String getPvCurrentContentId() {
        return mCurrentContentId;
    }

    public Object getPvCurrentInterface() {
        return mCurrentInterface;
    }

	private long onReceiveCostTime;

	@Override
	public void beforeOnReceiveData() {
		super.beforeOnReceiveData();
		// Must run before afterOnReceiveData, which subtracts this stamp to get the elapsed
		// milliseconds.
		onReceiveCostTime = System.currentTimeMillis();
	}

	@Override
	public void afterOnReceiveData() {
		super.afterOnReceiveData();
		long costTime = System.currentTimeMillis() - onReceiveCostTime;
		umsOnReceiveMonitor(costTime);
	}

	/**
	 * 用ums监控onReceive耗时，随机采样
	 */
	private void umsOnReceiveMonitor(final long costTime) {
		if(ColdStartupUtil.flag_debug){
			Log.d("servant_pv", "OnReceiveData cost time:"+costTime+",class name:"+getClass().getName());
		}
		// Reports only when the call took more than 10 ms, the random draw hits one of 30 buckets
		// (about 1 in 30), and the A/B switch reads "open". The report is then posted 8 seconds
		// later.
		if (costTime > 10 && 15 == (int) (Math.random() * 30) && "open".equals(SdkUtil.getSdkABVersion("servant_on_receive"))) {
			final String servantClass = getClass().getName();
			ColdStartupUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					JSONObject object = new JSONObject();
					try {
						object.put("servantClass", servantClass);
						object.put("costTime", costTime);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TemplateReport.generalTempReportLog(150000, 150004, "", object.toString());
				}
			}, 8 * 1000);
		}
	}
	
	@Override
	public void getData(String baseUrl, ResponseListener listener) {
		super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(baseUrl), listener);
	}
	
	@Override
	public void getData(String baseUrl, ResponseListener listener, AHRequestQueue queue) {
		// The interceptors are wrapped on every request, before the URL is built.
		interceptorWrapper();
		// Rewrites are applied in a fixed order: the scheme rewrite first, then the mock redirect,
		// and compliance encryption last, so that encryption covers the final URL.
		baseUrl = HttpHttpsManager.getInstance().getCurAPIUrl(baseUrl);
		// 造数据处理
		baseUrl = MockDataManager.getInstance().getCurAPIUrl(baseUrl);
		// GET请求添加合规加密参数
		if (getMethod() == 0) {
			baseUrl = ComplianceEnReqManager.getInstance().enReq(baseUrl);
		}
		
		super.getData(baseUrl, listener, queue);
	}

	private void interceptorWrapper() {
		StartInterceptor interceptor = getStartInterceptor();
		// The instanceof check stops a repeat getData from wrapping a wrapper. A null interceptor
		// is still wrapped, and the wrapper receives null.
		if (interceptor == null||(interceptor!=null&&!(interceptor instanceof StartInterceptorWrapper))) {
			StartInterceptorWrapper interceptorWrapper = new StartInterceptorWrapper(interceptor);
			setStartInterceptor(interceptorWrapper);
		}

		RetryInterceptor retryInterceptor = getRetryInterceptor();
		if (retryInterceptor == null||(retryInterceptor!=null&&!(retryInterceptor instanceof RetryInterceptorWrapper))) {
			RetryInterceptorWrapper retryInterceptorWrapper = new RetryInterceptorWrapper(retryInterceptor);
			setRetryInterceptor(retryInterceptorWrapper);
		}
	}

	@Override
	protected String parseModule() {
		String component = null;
		// Resolves the module from the runtime subclass name. It tries the ad package prefixes,
		// then the plugin parser, then the page map. Each step runs only if the one before it gave
		// an empty result.
		String componentContent = getClass().getName();
		if (componentContent != null) {
			if (componentContent.startsWith("com.calbedor.advertlib") || componentContent.startsWith("com.calbedor.advertsdk")) {
				component = "com.calbedor.advert";
			}
		}
		//去包名
		if (TextUtils.isEmpty(component)) {
			component = AHUIAnalysis.getInstance().parsePlugin(AHUIAnalysis.PluginParser.ComponentType.NULL, componentContent);
		}
		//去页面map
		if (TextUtils.isEmpty(component)) {
			component = PackageNameManager.getModuleByContent(PackageNameManager.getAHMap(), componentContent);
		}
		//兜底
		if (TextUtils.isEmpty(component)) {
			component = "com.calbedor.other";
			AHLogSystemUtil.reportAHSystemDebugLog(138500, 138601, "com.calbedor.other", componentContent);
		}
		return component;
	}

	@Override
	public void setTagMap(Map<String, Object> tagMap) {
		// The caller's map is nested under "request_show" and not merged, so the parent receives
		// only these two keys.
		Map<String, Object> finalMap = new HashMap<String, Object>();
		finalMap.put("request_show", tagMap);
		finalMap.put("request_pv_url", getUrl());
		super.setTagMap(finalMap);
	}

	@Override
	public boolean isEnableHttp2() {
		return AHNetConfigs.getInstance().isEnableHttp2();
	}
	
	@Override
	public boolean isReverseProxyEnable() {
		return true;
	}
}

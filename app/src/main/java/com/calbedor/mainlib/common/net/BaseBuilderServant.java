/*
 * Base servant used for app requests. It sends a User-Agent header, rewrites API urls through
 * HttpHttpsManager and wraps the interceptors. Before parsing, it links the response listener back
 * to itself and records the top-level pv contentid. It times onReceiveData and reports a sample of
 * slow calls. It also resolves the module name for analytics. mCurrentInterface and
 * mCurrentContentId hold only the most recent request's values.
 */
package com.calbedor.mainlib.common.net;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.PackageNameManager;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;
import com.calbedor.net.builder.BuilderServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBuilderServant<T> extends BuilderServant<T> {
    private static final String TAG = "BaseServant";
    private Object mCurrentInterface;// 记录当前接口，用于pv统计 注意，一个servant用于多个接口时需要在responselistener的onReceiveData 赋值
    private String mCurrentContentId;

    public BaseBuilderServant() {
        super();
    }

    public BaseBuilderServant(Object currentInterface) {
        mCurrentInterface = currentInterface;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NetConstant.USER_AGENT);
        return headers;
    }

    // 获取当前接口  注意：一个servant 进行多次请求时 此方法会有问题，需要考虑
    public Object getCurrentInterface() {
        return mCurrentInterface;
    }

    // 设置当前接口 注意：一个servant 进行多次请求时,此方法要在每次请求前设置
    public void setCurrentInterface(Object currentInterface) {
        this.mCurrentInterface = currentInterface;
    }

    public String getCurrentContentId() {
        return mCurrentContentId;
    }

    /**
     * 注意：一个servant 进行多次请求时 此方法会有问题，需要考虑
     * json 解析前,获取contentid
     */
    @Override
    public void beforParseData(String responseString) throws Exception {
        super.beforParseData(responseString);

        // TODO 更多的判断，这里是把生命周期内最新被请求的ResponseListener当作当前请求的Listener
        try {
            // mResponseListener is read by reflection from AHBaseServant; any failure is only
            // logged, and parsing continues.
            Field fi = AHBaseServant.class.getDeclaredField("mResponseListener");
            fi.setAccessible(true);
            ResponseListener listener = (ResponseListener) fi.get(this);
            if (listener != null) {
                listener.setCurrentServant(this);// TODO 待优化，看看有没有更好的方式把当前请求的Servant带过来
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        // The value is reset first, so a response without pv never keeps the previous response's
        // contentid.
        mCurrentContentId = null;
        JSONObject jsonRoot = null;
        try {
            // 只解析最外层的json
            jsonRoot = new JSONObject(responseString);
        } catch (JSONException e) {
            // A response that is not a JSON object is skipped silently, and the contentid stays
            // null.
            return;
        }
        JSONObject pvObj;
        String contentid = null;
        // When pv or contentid is missing, mCurrentContentId stays null.
        if (!jsonRoot.has("pv")) {
            LogUtil.i(TAG, "no pv");
            return;
        } else {
            // If pv is present but is not an object, getJSONObject throws a JSONException, and
            // this method passes it to the caller.
            pvObj = jsonRoot.getJSONObject("pv");
        }
        if (!pvObj.has("contentid")) {
            LogUtil.w(TAG, "no contentid");
            return;
        } else {
            // Example: {"pv":{"contentid":"42"}} sets mCurrentContentId to "42".
            contentid = pvObj.getString("contentid");
            mCurrentContentId = contentid;
            LogUtil.d(TAG, "contentid:" + contentid);
        }
    }

    /**
     * 注意：一个servant 进行多次请求时  需要考虑
     * json 解析前,获取contentid
     */
    public String getPvCurrentContentId() {
        return mCurrentContentId;
    }

    // 获取当前接口  注意：一个servant 进行多次请求时  需要考虑
    public Object getPvCurrentInterface() {
        return mCurrentInterface;
    }


    /**
     * Wall-clock start time in ms, set in beforeOnReceiveData and read in afterOnReceiveData.
     */
    private long onReceiveCostTime;

    @Override
    public void beforeOnReceiveData() {
        super.beforeOnReceiveData();
        onReceiveCostTime = System.currentTimeMillis();
    }

    @Override
    public void afterOnReceiveData() {
        super.afterOnReceiveData();
        umsOnReceiveMonitor(System.currentTimeMillis() - onReceiveCostTime);
    }

    /**
     * onReceiveData耗时监控
     */
    private void umsOnReceiveMonitor(final long costTime) {
        if (ColdStartupUtil.flag_debug) {
            Log.d("servant_pv", "OnReceiveData cost time:" + costTime + ",class name:" + getClass().getName());
        }
        // Only calls longer than 10 ms are considered.
        if (costTime > 10) {
            // (int)(Math.random()*30) is uniform over 0..29, so matching 15 passes one call in 30.
            if (15 == (int) (Math.random() * 30)) {//随机抽样1/30
                if ("open".equals(SdkUtil.getSdkABVersion("servant_on_receive"))) {//随机抽样2
                    final String servantClass = getClass().getName();
                    // The report is built and sent 8000 ms later on ColdStartupUtil's delayed
                    // post.
                    ColdStartupUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("servantClass", servantClass);
                                data.put("costTime", costTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            TemplateReport.generalTempReportLog(150000, 150004, "", data.toString());
                        }
                    }, 8000);//打印一下被什么慢请求拖慢了
                }
            }
        }

    }


    /**
     * 直接对原始Url进行加工
     *
     * @param api 接口地址
     * @param responseListener 接口请求结果
     */
    @Override
    public void getData(String api, @NonNull ResponseListener responseListener) {
        // Unlike the three-argument overload, this one does not wrap the interceptors.
        super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(api), responseListener);
    }

    @Override
    public void getData(String api, @NonNull ResponseListener responseListener, @NonNull AHRequestQueue requestQueue) {
        interceptorWrapper();
        super.getData(HttpHttpsManager.getInstance().getCurAPIUrl(api), responseListener, requestQueue);
    }

    private void interceptorWrapper() {
        StartInterceptor startInterceptor = getStartInterceptor();
        // The instanceof check stops a servant that is reused from being wrapped again on each
        // request; a null interceptor is still wrapped.
        if (startInterceptor == null || (startInterceptor != null && !(startInterceptor instanceof StartInterceptorWrapper))) {
            setStartInterceptor(new StartInterceptorWrapper(startInterceptor));
        }
        RetryInterceptor retryInterceptor = getRetryInterceptor();
        if (retryInterceptor == null || (retryInterceptor != null && !(retryInterceptor instanceof RetryInterceptorWrapper))) {
            setRetryInterceptor(new RetryInterceptorWrapper(retryInterceptor));
        }
    }

    /**
     * 解析模块名
     */
    @Override
    protected String parseModule() {
        // Resolution order: advert class prefixes, then the plugin parser, then the package map.
        // If all fail, "com.calbedor.other" is used and a debug log is reported.
        String module = null;
        // Without an activity, resolution goes straight to the fallback.
        Activity activity = getActivity();
        if (activity != null) {
            String clazzName = activity.getClass().getName();
            if (clazzName.startsWith("com.calbedor.advertlib") || clazzName.startsWith("com.calbedor.advertsdk")) {
                module = "com.calbedor.advert";//广告lib和广告sdk统一上报广告模块流量使用
            }
            if (TextUtils.isEmpty(module)) {
                module = AHUIAnalysis.getInstance().parsePlugin(AHUIAnalysis.PluginParser.ComponentType.NULL, clazzName);
            }
            if (TextUtils.isEmpty(module)) {
                module = PackageNameManager.getModuleByContent(PackageNameManager.getAHMap(), clazzName);
            }
        }
        if (TextUtils.isEmpty(module)) {
            module = "com.calbedor.other";
            // The debug log is reported each time the fallback module is used.
            AHLogSystemUtil.reportAHSystemDebugLog(138500, 138601, "com.calbedor.other", "");
        }
        return module;
    }

    /**
     * 控制是否使用反向代理的开关，针对某些域名采用反向代理服务
     */
    @Override
    public boolean isReverseProxyEnable() {
        // Always returns true.
        return true;
    }
}

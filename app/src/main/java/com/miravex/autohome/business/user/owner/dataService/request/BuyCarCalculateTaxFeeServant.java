/*
 * Fetches the tax and fee figures for one car spec. getCarCalculateTaxFeeData puts specid into the
 * URL parameters, lets URLFormatter add the common parameters, logs the URL and passes it with the
 * caller's listener to getData from AHBaseServant. parseData is the override that turns a reply
 * into a CalculateTaxFeeEntity, and getDataChecker supplies a checker that gives the same result
 * for every reply.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.business.user.owner.bean.CalculateTaxFeeEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 车购税费用
 */
public class BuyCarCalculateTaxFeeServant extends AHBaseServant<CalculateTaxFeeEntity> {

    private Context context;

    /**
     * Spec id sent unchanged as the specid URL parameter.
     */
    private String specid;

    public BuyCarCalculateTaxFeeServant(Context context, String specid) {
        this.specid = specid;
        this.context = context;
    }

    /**
     * 解析json数据
     *
     * @param data result data，you can use org.json构造你的数据实体
     * @return
     */
    @Override
    public CalculateTaxFeeEntity parseData(String data) throws Exception {
        LogUtil.d("GKTEST", "data==" + data);
        CalculateTaxFeeEntity entity = null;
        // Null or empty data yields null rather than an entity, so listeners must handle null.
        if (!TextUtils.isEmpty(data)) {
            entity = new CalculateTaxFeeEntity();
            JSONObject root = new JSONObject(data);

            // returncode and message are required in any non-empty reply; a missing one throws
            // JSONException out of parseData.
            entity.setReturncode(root.getInt("returncode"));
            entity.setMessage(root.getString("message"));
            // Result fields are read only when the code is 0 and result exists; optDouble gives
            // NaN for a missing taxes and optString an empty string for missing text. isspecfied
            // becomes true only on this path.
            if (root.getInt("returncode") == 0 && root.has("result")) {
                entity.setTaxes(root.getJSONObject("result").optDouble("taxes"));
                entity.setPlates(root.getJSONObject("result").optString("plates"));
                entity.setTrafficinsurance(root.getJSONObject("result").optString("trafficinsurance"));
                entity.setTraveltax(root.getJSONObject("result").optString("traveltax"));
                entity.setEmissions(root.getJSONObject("result").optString("emissions"));
                entity.setSeatnum(root.getJSONObject("result").optString("seatnum"));
                entity.setIsspecfied(true);
            }
        }

        return entity;
    }

    /**
     * description：get car calculate tax fee data
     *
     * @param responseListener
     */
    public void getCarCalculateTaxFeeData(ResponseListener<CalculateTaxFeeEntity> responseListener) {
        // specid is passed through as a URL parameter. URLFormatter adds the common parameters
        // chosen by HTML_PARAM and A_PM_V.
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("specid",
                specid));
        // 初始化format公共参数对象
        URLFormatter format = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.A_PM_V, urlParams, UrlConstant.URL_GET_CAR_CALCULATE_TAX_FEE);
        String url = format.getFormatUrl();
        LogUtil.d("GKTEST", "url === " + url);
        getData(url, responseListener);
    }

    @Override
    public IDataChecker getDataChecker() {
        return new myChecker();
    }

    /**
     * Builds the same CheckerResult for every reply without inspecting data, so replies are told
     * apart only in parseData.
     */
    class myChecker implements IDataChecker {
        @Override
        public CheckerResult checkData(String data) {
            return new CheckerResult(true, 0, "");
        }
    }

}

/*
 * Builds the signed POST request that reports a radio play state to a statistics endpoint, for the
 * base AHDispenseRequest to send. makeParams signs the app id and a timestamp, then puts those
 * values and the signature on the URL. It puts play state, province, city, app id, version, device
 * id and platform in the POST body. parseData only logs the reply and returns an empty string, so
 * the caller gets no data back.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StatisticsRequest extends AHDispenseRequest<String> {
  /**
   * Play state given by the caller and sent unchanged in the body; nothing here checks its range.
   */
  private int playstate = 0;
  
  public StatisticsRequest(Context context, int playstate, IApiDataListener mListener) {
    super(context, mListener);
    this.playstate = playstate;
  }
  
  @Override
  public RequestParams makeParams() throws ApiException {
    RequestParams rqParams = new RequestParams(1);
    rqParams.setAppTimeStampSign(true);// URL带上时间戳
    // The timestamp is read once and reused for the signature input and the URL, so the signed
    // values match the sent ones. Long.parseLong throws NumberFormatException if the returned text
    // is not a whole number.
    long timestamp = Long.parseLong(CommRequestManager.getInstance()
        .getTimeStamp("app"));
    List<NameValuePair> paramsSign = new LinkedList<NameValuePair>();// 签名所需参数
    paramsSign.add(new BasicNameValuePair("_appid", "app"));
    paramsSign.add(new BasicNameValuePair("_timestamp", String
        .valueOf(timestamp)));
    List<NameValuePair> signUrlParams = new LinkedList<NameValuePair>();// 签名需要在链接上拼参数
    signUrlParams.add(new BasicNameValuePair("_appid", "app"));
    signUrlParams.add(new BasicNameValuePair("_timestamp", String
        .valueOf(timestamp)));
    signUrlParams.add(new BasicNameValuePair("_sign", RequestParams.getSign(paramsSign)));// 签名结果放URL参数的最后
    rqParams.setParamsSignUrl(signUrlParams);
    // POST的请求参数
    List<NameValuePair> postParams = new LinkedList<NameValuePair>();
    postParams.add(new BasicNameValuePair("playstate", String.valueOf(playstate)));// 播放状态
    postParams.add(new BasicNameValuePair("provinceid", DataCache.getMyprovinceId()));// 省份id
    // StringBuilder turns the city id into text whatever its type; a null reference would become
    // the text "null".
    postParams.add(new BasicNameValuePair("cityid",new StringBuilder().append(DataCache.getMycityid()).toString()));// 城市id
    postParams.add(new BasicNameValuePair("appid", "2"));// 应用id
    postParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));// 版本id
    postParams.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));// 设备id
    postParams.add(new BasicNameValuePair("platform", "2"));// 平台
    rqParams.setParams(postParams);
    rqParams.setUrl("http://cmsopen.api.example/api/radio/Add");
    return rqParams;
  }
  
  @Override
  public String getCachekey() {
    // The same key is returned for every instance, whatever its play state.
    return "StatisticsRequest";
  }
  
  @Override
    public String parseData(String jsonTxt) throws ApiException {
    LogUtil.d("RadioStats", "统计接口返回结果 : " + jsonTxt);
    return "";
    }

}

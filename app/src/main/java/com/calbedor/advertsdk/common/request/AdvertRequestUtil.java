/*
 * Builds the advert request URL and turns its JSON reply into an AdvertResultBean. getUrl merges
 * base parameters with the caller's and can fill an empty city from the GPS city. parseData
 * accepts only replies with returncode 0, drops items missing key fields and reports both dropped
 * items and empty results through AdvertReportMonitor. thirdReport gathers every item's pv URLs
 * into one list and passes them to AdvertReporter.sendReportOnce.
 */
package com.calbedor.advertsdk.common.request;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResponseBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.net.URLParamFormat;
import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.util.WJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AdvertRequestUtil {

  private static final String TAG = "AdvertRequestUtil";

  /**
   * generate advert interface Url
   *
   * @param params
   *          request params
   * @return
   */
  public static String getUrl(HashMap<String, String> params) {

    HashMap<String, String> pramsMap = getParams(params);

    // The merged map is formatted against a fixed endpoint, and toString yields the full request
    // URL.
    URLParamFormat uf = new URLParamFormat("https://adproxy.example/AdvertiseService/AppHandler.ashx", pramsMap);

    String u = uf.toString();

    L.d(TAG + " url:", u);

    return u;
  }

  public static HashMap<String, String> getParams(HashMap<String, String> params) {

    // you can override base url parameters
    HashMap<String, String> pramsMap = new HashMap<String, String>();

    // Base values go in first so the caller's entries win on equal keys, e.g. base city=0 and
    // caller city=110 gives 110.
    HashMap<String, String> baseParams = AdvertParamHelper.getBaseParams();
    if (null != baseParams && baseParams.size() > 0) {
      pramsMap.putAll(baseParams);
    }

    if (params != null && params.size() > 0) {
      pramsMap.putAll(params);
    }
    if(AdvertSDKConfig.sEnableGpsCityToCityWhenNull){
        return commonProcessParams(pramsMap);
    }

    return pramsMap;
  }

  // 城市为空或为0时使用gps城市
  private static HashMap<String, String> commonProcessParams(HashMap<String, String> params) {
        if(params!=null){
            String cityId=params.get("city");
            // A city that is null, empty or "0" takes the gps_city value. If gps_city is absent
            // too, city becomes null.
            if(cityId==null||"".equals(cityId)||"0".equals(cityId)){
              params.put("city",params.get("gps_city"));
            }
        }
      return params;
  }

  public static AdvertResultBean parseData(String json) throws Exception {
    // Without reporting, an empty or rejected reply simply returns null.
    return parseData(json, false);
  }

  public static AdvertResultBean parseData(String json, boolean report)
      throws Exception {

    L.d(TAG + " json:", json);
    AdvertResultBean resultBean = null;

    try {
      // Malformed JSON throws from checkJson. The exception is rethrown to the caller, but the
      // finally block still reports it.
      if (checkJson(json)) {
        AdvertResponseBean responseBean =
            (AdvertResponseBean) WJson.toObject(json, AdvertResponseBean.class);
        if (null != responseBean) {
          resultBean = responseBean.result;

          if (null != resultBean && null != resultBean.list
              && !resultBean.list.isEmpty()) {

            // The raw reply is kept only when the list has at least one entry.
            resultBean.jsonData = json;

            // An explicit iterator is needed so items can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<AdvertItemBean> itemBeans = resultBean.list.iterator();
            while (itemBeans.hasNext()) {
              AdvertItemBean item = itemBeans.next();
              // Null entries are skipped but stay in the list. An item is removed and reported
              // when its areaid is empty, its viewstyle is -1 or its pvid is empty.
              if (null == item) {
                continue;
              }
              // 检测关键字段
              if (TextUtils.isEmpty(item.areaid) || -1 == item.viewstyle
                  || TextUtils.isEmpty(item.pvid)) {
                // remove non parse data
                itemBeans.remove();
                // report
                AdvertReportMonitor.reportLost(item.areaid, json);

              }
            }
          }
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      // Reports a null result, a missing list, or a list left empty after filtering, so a reply
      // whose items were all dropped is reported twice: once per item and once here.
      if (report
          && (resultBean == null || resultBean.list == null || resultBean.list
              .isEmpty())) {
        AdvertReportMonitor.reportParseError(json);
      }
    }

    return resultBean;
  }

  private static boolean checkJson(String json) throws Exception {
    // A blank or whitespace-only reply is rejected before any JSON parsing.
    if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
      return false;
    }
    JSONObject jsonObject = new JSONObject(json);

    // returncode must be present and equal to 0. A non-numeric value makes getInt throw.
    if (jsonObject.has("returncode")) {
      return jsonObject.getInt("returncode") == 0;
    }

    return false;
  }

  public static void thirdReport(AdvertResultBean resultBean) {
    if (null == resultBean || null == resultBean.list) {
      return;
    }

    List<String> urlList = new ArrayList<String>();
    for (AdvertItemBean item : resultBean.list) {
      // Null items and items without pv URLs add nothing.
      if (item != null && item.pvurls != null) {
        urlList.addAll(item.pvurls);
      }
    }

    // One call carries the URLs of all items together.
    AdvertReporter.sendReportOnce(urlList);

  }
}

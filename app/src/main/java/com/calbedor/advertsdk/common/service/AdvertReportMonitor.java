/*
 * Sends SDK failure reports. Each method logs locally when sDebug is on. Otherwise, if a log
 * reporter is configured, it fills an ILogReporter.LogMessage with error type 138000 and a fixed
 * subtype per kind of failure and passes it on. Methods are static synchronized, so reports from
 * several threads go out one at a time. Exceptions raised while reporting are caught and never
 * reach the caller. reportDLDError is the one method that skips the debug check.
 */
package com.calbedor.advertsdk.common.service;

import com.calbedor.advertsdk.common.storage.AdvertDB;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.web.download.DLDTaskDesc;

import java.util.ArrayList;
import java.util.List;

public class AdvertReportMonitor {

  /**
   * contains splits a comma-separated id string and returns true if any part is listed, e.g.
   * "12,3740" is true. Parts are not trimmed, so "12, 3740" is false, and null is false.
   */
  public static List<String> monitorAdvertIDs = new ArrayList<String>();
  static {
      monitorAdvertIDs.add("3740");
  }

  public static boolean contains(String id) {
    if (null == id) {
      return false;
    }
    String[] ids = id.split(",");
    if (null != ids && ids.length > 0) {
      for (String cid : ids) {
        if (monitorAdvertIDs.contains(cid)) {
          return true;
        }
      }
    }
    return false;
  }

  // ================================================================================================
  // 广告请求错误
  // ================================================================================================
  public static synchronized void reportPVError(String url, int host,
      Exception e, int code, String errorMsg) {
    try {
      // 获取详细错误码
      int errorCode = AdvertReportResultCode.getDetailErrorCode(host, e);
      // In debug mode nothing is sent to the reporter.
      if (AdvertSDKConfig.sDebug) {
        L.e("listened error: code=" + errorCode + ",Exception="
            + e + "\n,url=" + url);
      } else {
        if (AdvertSDKConfig.sILogReporter != null) {
          ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
          logMessage.requestUrl = url;
          logMessage.responseCode = errorCode;
          logMessage.errorType = 138000;
          logMessage.subErrorType = 138002;
          logMessage.errorMessage = errorMsg;
          // The message text is looked up from the raw host code, not the refined one, e.g. host
          // -2 with no exception gives "too many redirect err#".
          logMessage.responseContent =
              AdvertReportResultCode.getErrorMessageByCode(host) + "#"
                  + ((null != e) ? e.toString() : "");
          AdvertSDKConfig.sILogReporter.logReport(logMessage);
        }

      }

    } catch (Exception ex) {
      // Failures while reporting are only logged.
      L.e(ex);
    }
  }

  // ================================================================================================
  // 广告数据丢失
  // ================================================================================================
  public static synchronized void reportLost(String areaId, String json) {
    try {
      if (AdvertSDKConfig.sDebug) {
        L.e("listened error advert data=" + json);
      } else {
        if (AdvertSDKConfig.sILogReporter != null) {
          ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
          // The area id travels in the URL field, prefixed with "areaid is ".
          logMessage.requestUrl = "areaid is " + areaId;
          logMessage.responseCode = 0;
          logMessage.errorType = 138000;
          logMessage.subErrorType = 138006;
          // A null reply is sent as an empty message.
          logMessage.errorMessage = (null == json) ? "" : json;
          AdvertSDKConfig.sILogReporter.logReport(logMessage);
        }
      }
    } catch (Exception ex) {
      L.e(ex);
    }
  }

  // ================================================================================================
  // 数据解析失败错误监控
  // ================================================================================================
  public static synchronized void reportParseError(String json) {
    try {
      if (AdvertSDKConfig.sDebug) {
        L.e("listened error advert data=" + json);
      } else {
        if (AdvertSDKConfig.sILogReporter != null) {
          ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
          // Parse failures carry no URL; the whole reply is the message.
          logMessage.requestUrl = "";
          logMessage.responseCode = 0;
          logMessage.errorType = 138000;
          logMessage.subErrorType = 138004;
          logMessage.errorMessage = (null == json) ? "" : json;
          AdvertSDKConfig.sILogReporter.logReport(logMessage);
        }

      }

    } catch (Exception ex) {
      L.e(ex);
    }
  }

  // ================================================================================================
  // 特殊错误 请求失败错误监控
  // ================================================================================================
  public static synchronized void reportRequestError() {
    // No details are available here, so only the subtype tells this report apart.
    try {
      if (AdvertSDKConfig.sDebug) {
        L.e("listened error advert request failed!");
      } else {
        if (AdvertSDKConfig.sILogReporter != null) {
          ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
          logMessage.requestUrl = "";
          logMessage.responseCode = 0;
          logMessage.errorType = 138000;
          logMessage.subErrorType = 138005;
          logMessage.errorMessage = "";
          AdvertSDKConfig.sILogReporter.logReport(logMessage);
        }

      }

    } catch (Exception ex) {
      L.e(ex);
    }
  }

  // ================================================================================================
  // 广告可见状态监控
  // ================================================================================================
  public static synchronized void reportVisPVError(AdvertDB.AdvertDBEntity data,
      int responseCode) {
    // Reads data.pvId before any other check, so a null entity throws. That exception is caught
    // here without any logging.
    try {
      if (AdvertSDKConfig.sDebug) {
        L.e("listened error advert vis pv failed! pvid="
            + data.pvId);
      } else {
        if (AdvertSDKConfig.sILogReporter != null) {
          ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
          logMessage.requestUrl = data.url;
          logMessage.responseCode = responseCode;
          logMessage.errorType = 138000;
          logMessage.subErrorType = 138003;
          logMessage.errorMessage = "area name:" + data.pvId;
          AdvertSDKConfig.sILogReporter.logReport(logMessage);
        }

      }

    } catch (Exception ex) {
    }
  }

  // ================================================================================================
  // 广告下载错误监控
  // ================================================================================================
  public static synchronized void reportDLDError(DLDTaskDesc item,
      String errorMsg) {
    // Sent even in debug mode. The task's status is used as the response code.
    try {
      if (AdvertSDKConfig.sILogReporter != null) {
        ILogReporter.LogMessage logMessage = new ILogReporter.LogMessage();
        logMessage.requestUrl = item.getDownloadUrl();
        logMessage.responseCode = item.status;
        logMessage.errorType = 138000;
        logMessage.subErrorType = 138001;
        logMessage.errorMessage = errorMsg;
        AdvertSDKConfig.sILogReporter.logReport(logMessage);
      }
    } catch (Exception e) {

    }

  }
}

/*
 * Turns a request failure into a negative error code and a short message for
 * AdvertReportMonitor.reportPVError. It is package-private and holds no state.
 */
package com.calbedor.advertsdk.common.service;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

class AdvertReportResultCode {

  // ---------------------------自定义错误---------------------------------//
  /** 默认错误码 */
  public static final int HTTP_EXCEPTION_CODE_DEFAULT = -1;
  /** http 重定向次数异常 EXCEPTION_TOO_MANY_REDIRECT */
  public static final int HTTP_EXCEPTION_TOO_MANY_REDIRECT = -2;

  // ---------------------------详细错误---------------------------------//
  /** ConnectException EXCEPTION_CONNECTION */
  public static final int HTTP_EXCEPTION_CONNECTION = -3;
  /** 连接超时异常 SocketTimeoutException EXCEPTION_SOCKET_TIME_OUT */
  public static final int HTTP_EXCEPTION_SOCKET_TIME_OUT = -4;
  /** UnknownHostException EXCEPTION_HOST */
  public static final int HTTP_EXCEPTION_HOST = -5;
  /** socket 错误 SocketException EXCEPTION_SOCKET */
  public static final int HTTP_EXCEPTION_SOCKET = -6;
  /** https 握手错误 SSLHandshakeException EXCEPTION_SSL_HANDSHAKE */
  public static final int HTTP_EXCEPTION_SSL_HANDSHAKE = -7;
  /** SSLException EXCEPTION_SSL */
  public static final int HTTP_EXCEPTION_SSL = -8;
  /** IOException EXCEPTION_IO */
  public static final int HTTP_EXCEPTION_IO = -9;
  /** NoRouteToHostException EXCEPTION_ROUTE */
  public static final int HTTP_EXCEPTION_ROUTE = -10;

  /**
   * 获取具体错误码
   *
   * @param host
   *          错误码，为默认错误码时按异常类型细分
   * @param e
   *          请求抛出的异常
   * @return
   */
  public static int getDetailErrorCode(int host, Exception e) {

    // Only the default code -1 is refined. The order matters because subclasses must be tested
    // before their parents: NoRouteToHostException and ConnectException are SocketExceptions,
    // SSLHandshakeException is an SSLException, and all of them are IOExceptions. For example, a
    // handshake failure gives -7, not -8. A null or non-IO exception keeps -1.
    if (HTTP_EXCEPTION_CODE_DEFAULT == host) {
      if (e instanceof ConnectException) {
        return HTTP_EXCEPTION_CONNECTION;
      } else if (e instanceof SocketTimeoutException) {
        return HTTP_EXCEPTION_SOCKET_TIME_OUT;
      } else if (e instanceof NoRouteToHostException) {
        return HTTP_EXCEPTION_ROUTE;
      } else if (e instanceof UnknownHostException) {
        return HTTP_EXCEPTION_HOST;
      } else if (e instanceof SSLHandshakeException) {
        return HTTP_EXCEPTION_SSL_HANDSHAKE;
      } else if (e instanceof SocketException) {
        return HTTP_EXCEPTION_SOCKET;
      } else if (e instanceof SSLException) {
        return HTTP_EXCEPTION_SSL;
      } else if (e instanceof IOException) {
        return HTTP_EXCEPTION_IO;
      }
    }

    return host;
  }

  public static String getErrorMessageByCode(int code) {
    // Only -2 has its own text; every other code gets this default.
    String message = "request failed";

    switch (code) {
      case HTTP_EXCEPTION_TOO_MANY_REDIRECT:
        message = "too many redirect err";
        break;

      default:
        break;
    }
    return message;
  }

}

/*
 * Translates numeric network error codes into Chinese description strings for display or logging.
 */
package com.calbedor.mainlib.business.reactnative.module.net;

public class AHNetCodeUtils {
    /**
     * Each code in the contiguous range 110001–110029 has its own message. Any other value, such
     * as 0 or 200, falls through the switch and returns the empty string it started with.
     */
    public static String getMsg(int code){
        String msg="";
        switch (code){
            case 110001:
                msg="JSON解析失败";
                break;
            case 110002:
                msg="业务解析失败";
                break;
            case 110003:
                msg="hash-dismatch（Content-Hash校验失败）";
                break;
            case 110004:
                msg="缓存过期";
                break;
            case 110005:
                msg="连接超时";
                break;
            case 110006:
                msg="无响应（无响应头、无响应内容）";
                break;
            case 110007:
                msg="状态码错误（状态码非200）";
                break;
            case 110008:
                msg="重定向";
                break;
            case 110009:
                msg=" no-hash（缺少Content-Hash响应头）";
                break;
            case 110010:
                msg="缺少LastUpdate响应头";
                break;
            // This contrasts with 110006: here response headers arrived but the body was empty,
            // while 110006 means neither arrived.
            case 110011:
                msg="无响应内容（有响应头、无响应内容）";
                break;
            case 110012:
                msg="读写超时";
                break;
            case 110013:
                msg="业务错误";
                break;
            // Codes 110014 through 110020 cover handshake and certificate failures, from a
            // handshake timeout through an untrusted chain to a host-name mismatch.
            case 110014:
                msg="握手超时";
                break;
            case 110015:
                msg="证书链不可信";
                break;
            case 110016:
                msg="证书未生效";
                break;
            case 110017:
                msg="证书已过期";
                break;
            case 110018:
                msg="证书通用错误";
                break;
            case 110019:
                msg="握手通用错误";
                break;
            case 110020:
                msg="证书域名不匹配";
                break;
            case 110021:
                msg="连接被拒";
                break;
            case 110022:
                msg="域名解析失败";
                break;
            case 110023:
                msg="通用错误";
                break;
            // Codes 110024 and 110025 both describe a retry with the refreshPar parameter after a
            // LastUpdate check fails. They differ in whether the cache then expired or the header
            // was still missing.
            case 110024:
                msg="lastupdate校验失败，增加refreshPar参数重试后，缓存过期";
                break;
            case 110025:
                msg="lastupdate校验失败，增加refreshPar参数重试后，仍然缺少LastUpdate响应头";
                break;
            case 110026:
                msg="其他错误类型";
                break;
            case 110027:
                msg="读写错误";
                break;
            case 110028:
                msg="排队超时";
                break;
            case 110029:
                msg="请求慢";
                break;
        }
        return msg;
    }
}

/*
 * Sets the contract for the anti-hijack engine that network requests report to. There is one
 * process-wide engine, created when the class loads and reached through current(). init(context)
 * gives it a DNS server detector. Subclasses implement three hooks: one when a request starts, one
 * when it is retried, and one when a response or failure arrives. Each hook returns an Action.
 * Failures are classified with ErrorType, which pairs a group code with a detailed type code.
 */
package com.calbedor.net.antihijack.engine;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.APMRecord;
import com.calbedor.net.tools.DnsServersDetector;

import java.util.Map;

public abstract class AntiHijackEngine {

    /**
     * Built eagerly when the class loads. current() always returns this same object, so state set
     * by init is shared by every caller.
     */
    private static final AntiHijackEngine ANTI_HIJACK_ENGINE=new AntiHijackEngineImpl();
    /**
     * Stays null until init is called. It is package-private so that implementations in this
     * package can read it.
     */
    DnsServersDetector mDnsServersDetector;
    /**
     * The outcome each hook returns to its caller.
     */
    public enum Action{
        RETRY,
        GIVENUP,
        NULL,
    }

    /**
     * sup_type_code 110000 网络错误
     * type_code 说明
     * 110001 json解析错误 type_code
     * 110002 业务解析错误 type_code
     * 110003 期望的hash值不一致
     * 110004 数据被"劫持" MD5过期
     * 110005 请求超时
     * 110006 请求没有响应
     * 110007 请求失败的http状态
     * 110008 请求的数据是3xx的
     * 110009 没有hash
     * 110010 没有data
     * 110011 没有返回头信息
     * 110012 读取或写数据超时
     * 110013 业务信息错误
     * 110014 SSL握手超时
     * 110015 证书路径不被信任
     * 110016 证书日期不合法 (未到生效时间 或者 已到失效时间)
     * 110017 证书日期过期
     * 110018 证书异常
     * 110019 SSL握手阶段异常
     * 110020 验证域名不正确
     * 110021 连接被拒绝
     * 110024 返回数据长度错误
     * 110025 无返回数据
     * 110022 DNS错误
     * 110027 读写中断
     * 110026 其他错误
     * 130000 URL格式错误
     */
    public enum ErrorType {
        /**
         * NULL uses -1 for both codes, which keeps it apart from every real error group.
         */
        NULL(-1, -1),
        PARSE_JSON_ERROR(110000, 110001),
        PARSE_BUSINESS_ERROR(110000, 110002),
        HASH_DISMATCH(110000, 110003),
        DATA_OVERDUE(110000, 110004),
        CONNECT_TIMEOUT(110000, 110005),
        NO_RESPONSE(110000, 110006),
        ERROR_STATUS(110000, 110007),
        REDIRECT(110000, 110008),
        NO_HASH(110000, 110009),
        NO_DATA(110000, 110010),
        NO_RESPONSE_CONTENT(110000, 110011),
        READ_WRITE_TIMEOUT(110000, 110012),
        BUSINESS_ERROR(110000, 110013),
        SSL_HANDSHAKE_TIMEOUT(110000, 110014),
        SSL_CERT_PATH_UNTRUSTED(110000, 110015),
        SSL_CERT_DATE_INVALID(110000, 110016),
        SSL_CERT_DATE_EXPIRED(110000, 110017),
        SSL_CERT_COMMON_ERROR(110000, 110018),
        SSL_HANDSHAKE_COMMON_ERROR(110000, 110019),
        SSL_HOSTNAME_DISMATCH(110000, 110020),
        CONNECT_REFUSED(110000, 110021),
        /**
         * Constants are not declared in type-code order (110024 comes before 110022). Compare
         * codes through getTypeCode() rather than ordinal().
         */
        RE_DATA_OVERDUE(110000, 110024),
        RE_NO_DATA(110000, 110025),
        DNS_LOOKUP_FAILED(110000, 110022),
        READ_WRITE_FAILED(110000, 110027),
        OTHER_ERROR(110000, 110026),
        /**
         * The URL group uses 130000 with a type code of 0, unlike the 110000 network group.
         */
        URL_INCORRECT(130000, 0);

        private int mSupTypeCode;
        private int mTypeCode;

        private ErrorType(int supTypeCode, int typeCode) {
            this.mSupTypeCode = supTypeCode;
            this.mTypeCode = typeCode;
        }

        public int getSupTypeCode() {
            return mSupTypeCode;
        }

        public int getTypeCode(){
            return mTypeCode;
        }

    }

    /**
     * Each call builds a new detector and replaces any earlier one on the shared instance.
     */
    public void init(Context context){
        mDnsServersDetector=new DnsServersDetector(context);

    }

    public static AntiHijackEngine current() {
        return ANTI_HIJACK_ENGINE;
    }

    public abstract Action handleNetRequestStart(Request<?> request);

    public abstract Action handleNetRequestRetry(Request<?> request);

    /**
     * Receives the raw outcome of a request: status code, headers, body bytes, any exception and
     * the APM record.
     */
    public abstract Action handleNetResponse(Request<?> request, int statusCode, Map<String, String> headers, byte[] data, Exception exception,
                                             APMRecord APMRecord);

}

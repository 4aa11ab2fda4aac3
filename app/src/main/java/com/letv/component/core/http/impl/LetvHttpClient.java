/*
 * Sends a request described by a LetvHttpBaseParameter and wraps the result in a LetvDataHull.
 * requestData picks GET or POST from pa.type, and the private helpers build the URL and delegate
 * to the superclass's string-based doGet/doPost. On success, sourceData holds the response string.
 * Failures are reported through dataType codes together with a log line: 260 for a null parameter,
 * 261 for an unknown type and 258 for an IOException.
 */
package com.letv.component.core.http.impl;

import com.calbedor.hotfixhack.Hack;
import com.letv.component.core.http.LetvHttpHandler;
import com.letv.component.core.http.LetvHttpLog;
import com.letv.component.core.http.bean.LetvDataHull;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;

public class LetvHttpClient extends LetvHttpHandler {

    public LetvHttpClient() {
        // 引用热修复的Hack类
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * 请求网络，同步请求
     *
     * @return LetvDataHull
     */
    public LetvDataHull requestData(LetvHttpBaseParameter pa, Proxy userProxy,
                                    int readTimeOut, int connectTimeOut, boolean isGzip,
                                    HashMap<String, String> header, String cookie) {
        // A null parameter yields a hull with an error code instead of throwing.
        if (pa == null) {
            LetvDataHull dataHull = new LetvDataHull();
            dataHull.dataType = 260;
            LetvHttpLog.Err("Parameter is null");
            return dataHull;
        }
        if (pa.type == LetvHttpBaseParameter.Type.GET) {
            return doGet(pa, userProxy, readTimeOut, connectTimeOut,
                    isGzip, header, cookie);
        } else if (pa.type == LetvHttpBaseParameter.Type.POST) {
            return doPost(pa, userProxy, readTimeOut, connectTimeOut,
                    isGzip, header, cookie);
        } else {
            // Any type other than 8194 (GET) or 8193 (POST) ends here.
            LetvDataHull dataHull = new LetvDataHull();
            dataHull.dataType = 261;
            LetvHttpLog.Err("RequestMethod is error");
            return dataHull;
        }
    }

    /**
     * Get请求
     */
    private LetvDataHull doGet(LetvHttpBaseParameter pa, Proxy userProxy,
                               int readTimeOut, int connectTimeOut, boolean isGzip,
                               HashMap<String, String> header, String cookie) {
        LetvDataHull dataHull = new LetvDataHull();
        try {
            String reByte = doGet(
                    (pa.domain + pa.baseUrl + pa.encodeUrl().toString()), userProxy,
                    readTimeOut, connectTimeOut, isGzip, header,
                    cookie);
            dataHull.sourceData = reByte;
        } catch (IOException e) {
            e.printStackTrace();
            // sourceData stays unset, so callers must check dataType.
            dataHull.dataType = 258;
            LetvHttpLog.Err("connected is fail");
        }
        return dataHull;
    }

    /**
     * Post请求
     */
    private LetvDataHull doPost(LetvHttpBaseParameter pa, Proxy userProxy,
                                int readTimeOut, int connectTimeOut, boolean isGzip,
                                HashMap<String, String> header, String cookie) {
        LetvDataHull dataHull = new LetvDataHull();
        try {
            // For POST the URL has no query, and the encoded parameters travel as a separate
            // string. encodeUrl runs before pa is passed, which for LetvHttpMultiParameter is what
            // fills the bytes getHttpBodyBytes returns.
            String reByte = doPost((pa.domain + pa.baseUrl),
                    pa.encodeUrl().toString(), userProxy, readTimeOut, connectTimeOut,
                    isGzip, header, cookie, pa);
            dataHull.sourceData = reByte;
        } catch (IOException e) {
            e.printStackTrace();
            dataHull.dataType = 258;
            LetvHttpLog.Err("connected is fail");
        }
        return dataHull;
    }
}

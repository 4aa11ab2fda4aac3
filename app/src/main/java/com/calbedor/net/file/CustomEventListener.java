/*
 * Records when each stage of an OkHttp call starts and ends, and how long it lasts. The data goes
 * into the okhttp3 APMRecord carried by the call's request, and every event is logged under the
 * tag "okhttpd". Each callback reads that record from the request and stamps the current time as a
 * stage start or end; an end callback also stores the cost, which is end minus start. Stages pair
 * across callbacks: DNS, connect (split into TCP and TLS at secureConnectStart), request headers
 * and body, response wait, headers and body, and the whole call. A start or end of zero means that
 * stage was not reached, and connectFailed and callFailed use this to close any stage still open
 * when the failure happens.
 */
package com.calbedor.net.file;

import com.calbedor.net.dns.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.APMRecord;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CustomEventListener extends EventListener {
    private APMRecord apmRecord = null;

    public CustomEventListener() {
        super();
    }

    /**
     * Marks the start of the whole call; callEnd and callFailed later turn this into the total
     * request cost.
     */
    @Override
    public void callStart(Call call) {
        LogUtil.d("okhttpd", "###callStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        // A record created here stays in a local variable and is never attached to the request, so
        // later callbacks and the final log do not see what is stamped on it; timings only carry
        // across when the request already holds a record, as FileDownloadTask.start sets one
        // before executing.
        if (apmRecord == null)
            apmRecord = new APMRecord();

        apmRecord.timeRequestStart(System.currentTimeMillis());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        LogUtil.d("okhttpd", "###dnsStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null)
            apmRecord = new APMRecord();

        apmRecord.timeDNSLookupStart(System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        LogUtil.d("okhttpd", "###dnsEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null)
            apmRecord = new APMRecord();

        apmRecord.timeDNSLookupEnd(System.currentTimeMillis());

        // Example: a lookup stamped at 1000 and ended at 1030 gives a DNS cost of 30 ms.
        apmRecord.timeDNSLookupCost(apmRecord.timeDNSLookupEnd() - apmRecord.timeDNSLookupStart());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        LogUtil.d("okhttpd", "###connectStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        // The overall connect stage and its TCP sub-stage share one start time, so the TCP cost is
        // always measured from the same instant as the full connect cost.
        apmRecord.timeConnectStart(currentTimeMillis);

        apmRecord.timeTCPConnectStart(currentTimeMillis);
    }

    @Override
    public void secureConnectStart(Call call) {
        LogUtil.d("okhttpd", "###secureConnectStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        // TCP ends and TLS begins at the same instant, so the handshake is not counted in the TCP
        // cost. Example: connectStart at 1000 and this callback at 1040 give a TCP cost of 40.
        apmRecord.timeTCPConnectEnd(currentTimeMillis);

        apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());

        apmRecord.timeSSLConnectStart(currentTimeMillis);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        LogUtil.d("okhttpd", "###secureConnectEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeSSLConnectEnd(System.currentTimeMillis());

        // Continuing the example, a handshake ending at 1100 gives an SSL cost of 60.
        apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        LogUtil.d("okhttpd", "###connectEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        // A zero TLS start means no handshake ran, as with plain HTTP, so TCP closes here; with
        // TLS it was already closed in secureConnectStart. Example without TLS: start 1000, end
        // 1030 gives both TCP and connect costs of 30.
        if (apmRecord.timeSSLConnectStart() == 0) {
            apmRecord.timeTCPConnectEnd(currentTimeMillis);

            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }

        apmRecord.timeConnectEnd(currentTimeMillis);

        // The connect cost covers TCP plus any TLS handshake; in the TLS example, an end at 1105
        // gives 105.
        apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        LogUtil.d("okhttpd", "###connectFailed### " + call.request().url() + " " + ioe.getMessage());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        // Closes the timings the same way connectEnd does, using the failure time as the end.
        if (apmRecord.timeSSLConnectStart() == 0) {
            apmRecord.timeTCPConnectEnd(currentTimeMillis);

            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }

        apmRecord.timeConnectEnd(currentTimeMillis);

        apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());

        // These two checks close a TCP or TLS stage that started but has no end, so its cost is
        // filled from the failure time instead of staying unset.
        if (apmRecord.timeTCPConnectStart() != 0 && apmRecord.timeTCPConnectEnd() == 0) {
            apmRecord.timeTCPConnectEnd(currentTimeMillis);

            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }

        if (apmRecord.timeSSLConnectStart() != 0 && apmRecord.timeSSLConnectEnd() == 0) {
            apmRecord.timeSSLConnectEnd(currentTimeMillis);

            apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
        }
    }

    /**
     * Connection reuse and release are only logged; no timing is recorded for them.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        LogUtil.d("okhttpd", "###connectionAcquired### " + call.request().url());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        LogUtil.d("okhttpd", "###connectionReleased### " + call.request().url());
    }

    @Override
    public void requestHeadersStart(Call call) {
        LogUtil.d("okhttpd", "###requestHeadersStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeRequestHeaderStart(System.currentTimeMillis());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        LogUtil.d("okhttpd", "###requestHeadersEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeRequestHeaderEnd(System.currentTimeMillis());

        apmRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderEnd() - apmRecord.timeRequestHeaderStart());
    }

    /**
     * OkHttp fires the body callbacks only for requests that have a body, so for a bodyless
     * request these stamps stay zero.
     */
    @Override
    public void requestBodyStart(Call call) {
        LogUtil.d("okhttpd", "###requestBodyStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeRequestBodyStart(System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        LogUtil.d("okhttpd", "###requestBodyEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeRequestBodyEnd(System.currentTimeMillis());

        apmRecord.timeRequestBodyCost(apmRecord.timeRequestBodyEnd() - apmRecord.timeRequestBodyStart());
    }

    @Override
    public void responseHeadersStart(Call call) {
        LogUtil.d("okhttpd", "###responseHeadersStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        // Waiting for the response and reading its headers start together, and responseHeadersEnd
        // closes both at one time, so the two costs come out equal.
        apmRecord.timeResponseHeaderStart(currentTimeMillis);

        apmRecord.timeResponseWaitStart(currentTimeMillis);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        LogUtil.d("okhttpd", "###responseHeadersEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        long currentTimeMillis = System.currentTimeMillis();

        apmRecord.timeResponseHeaderEnd(currentTimeMillis);

        apmRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderEnd() - apmRecord.timeResponseHeaderStart());

        apmRecord.timeResponseWaitEnd(currentTimeMillis);

        apmRecord.timeResponseWaitCost(apmRecord.timeResponseWaitEnd() - apmRecord.timeResponseWaitStart());
    }

    @Override
    public void responseBodyStart(Call call) {
        LogUtil.d("okhttpd", "###responseBodyStart### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        // Body costs cover the time from the start of the body read until OkHttp reports the whole
        // body consumed.
        apmRecord.timeResponseBodyStart(System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        LogUtil.d("okhttpd", "###responseBodyEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null) {
            apmRecord = new APMRecord();
        }

        apmRecord.timeResponseBodyEnd(System.currentTimeMillis());

        apmRecord.timeResponseBodyCost(apmRecord.timeResponseBodyEnd() - apmRecord.timeResponseBodyStart());
    }

    @Override
    public void callEnd(Call call) {
        LogUtil.d("okhttpd", "###callEnd### " + call.request().url());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null)
            apmRecord = new APMRecord();

        // The total cost runs from callStart to here and includes every stage above.
        apmRecord.timeRequestEnd(System.currentTimeMillis());

        apmRecord.timeRequestCost(apmRecord.timeRequestEnd() - apmRecord.timeRequestStart());

        // The log reads the record from the request again, so it shows the request's own record,
        // not a local one created above.
        LogUtil.d("okhttpd", "###request apm### " + call.request().url() + " " + call.request().getAPMRecord());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        LogUtil.d("okhttpd", "###callFailed### " + call.request().url() + " " + ioe.getMessage());

        APMRecord apmRecord = call.request().getAPMRecord();

        if (apmRecord == null)
            apmRecord = new APMRecord();

        long currentTimeMillis = System.currentTimeMillis();

        // A failed call ends the total at the failure time, and each check below closes one stage
        // that started but never ended.
        apmRecord.timeRequestEnd(currentTimeMillis);

        apmRecord.timeRequestCost(apmRecord.timeRequestEnd() - apmRecord.timeRequestStart());

        // Stages with a zero start are skipped and keep no cost. Example: DNS started at 500 and
        // the call failed at 800, so the DNS end becomes 800 and its cost becomes 300.
        if (apmRecord.timeDNSLookupStart() != 0 && apmRecord.timeDNSLookupEnd() == 0) {
            apmRecord.timeDNSLookupEnd(currentTimeMillis);

            apmRecord.timeDNSLookupCost(apmRecord.timeDNSLookupEnd() - apmRecord.timeDNSLookupStart());
        }

        if (apmRecord.timeTCPConnectStart() != 0 && apmRecord.timeTCPConnectEnd() == 0) {
            apmRecord.timeTCPConnectEnd(currentTimeMillis);

            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }

        if (apmRecord.timeSSLConnectStart() != 0 && apmRecord.timeSSLConnectEnd() == 0) {
            apmRecord.timeSSLConnectEnd(currentTimeMillis);

            apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
        }

        if (apmRecord.timeConnectStart() != 0 && apmRecord.timeConnectEnd() == 0) {
            apmRecord.timeConnectEnd(currentTimeMillis);

            apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());
        }

        if (apmRecord.timeRequestHeaderStart() != 0 && apmRecord.timeRequestHeaderEnd() == 0) {
            apmRecord.timeRequestHeaderEnd(currentTimeMillis);

            apmRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderEnd() - apmRecord.timeRequestHeaderStart());
        }

        if (apmRecord.timeRequestBodyStart() != 0 && apmRecord.timeRequestBodyEnd() == 0) {
            apmRecord.timeRequestBodyEnd(currentTimeMillis);

            apmRecord.timeRequestBodyCost(apmRecord.timeRequestBodyEnd() - apmRecord.timeRequestBodyStart());
        }

        if (apmRecord.timeResponseWaitStart() != 0 && apmRecord.timeResponseWaitEnd() == 0) {
            apmRecord.timeResponseWaitEnd(currentTimeMillis);

            apmRecord.timeResponseWaitCost(apmRecord.timeResponseWaitEnd() - apmRecord.timeResponseWaitStart());
        }

        if (apmRecord.timeResponseHeaderStart() != 0 && apmRecord.timeResponseHeaderEnd() == 0) {
            apmRecord.timeResponseHeaderEnd(currentTimeMillis);

            apmRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderEnd() - apmRecord.timeResponseHeaderStart());
        }

        if (apmRecord.timeResponseBodyStart() != 0 && apmRecord.timeResponseBodyEnd() == 0) {
            apmRecord.timeResponseBodyEnd(currentTimeMillis);

            apmRecord.timeResponseBodyCost(apmRecord.timeResponseBodyEnd() - apmRecord.timeResponseBodyStart());
        }

        // This logs the same final record as callEnd, so a failed call's timing report has the
        // same shape as a successful one.
        LogUtil.d("okhttpd", "###request apm### " + call.request().url() + " " + call.request().getAPMRecord());
    }
}

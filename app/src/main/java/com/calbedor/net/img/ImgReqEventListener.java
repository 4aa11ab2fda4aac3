/*
 * Records timestamps for each phase of an OkHttp call in an APMRecord kept on the call's Request,
 * computing each phase's cost as end minus start when the phase closes. Each callback looks up
 * that record and creates and attaches one if it is absent, so the events can come in any order
 * without a null record. callFailed first closes, at the failure time, any phase that has a start
 * but no end. callEnd and callFailed then copy every field into the record of the AHImgRequest
 * given to the constructor. All logging is gated on LogUtil.sLogEnable.
 */
package com.calbedor.net.img;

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

/**
 * Keeps no timing state of its own: all timestamps live on call.request(), and the only
 * per-instance link is the AHImgRequest that receives the final copy, so one listener is bound to
 * one AHImgRequest.
 */
class ImgReqEventListener extends EventListener {
    /**
     * Log tag shared by every instance; it is static and not final, so a reassignment changes the
     * tag for all listeners.
     */
    static String TAG = "ImgReq";
    /**
     * Must be non-null: callEnd and callFailed call getApmRecord() on it without a check, so a
     * null here throws NullPointerException when the call finishes.
     */
    AHImgRequest request;

    public ImgReqEventListener(AHImgRequest request) {
        this.request = request;
    }

    @Override
    public void callStart(Call call) {
        // Checking the flag first avoids building the URL string when logging is off; every
        // callback below follows the same pattern.
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###callStart### " + call.request().url());
        // Get-or-create on the request's record; if a later callback creates the record instead,
        // the start fields it never saw stay unset, and the code treats 0 as unset.
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // This start is the base for the total cost computed in callEnd or callFailed.
        apmRecord.timeRequestStart(System.currentTimeMillis());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###dnsStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeDNSLookupStart(System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###dnsEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeDNSLookupEnd(System.currentTimeMillis());
        // Cost is the difference of the two stored stamps, e.g. start 1000 and end 1045 give 45
        // ms.
        apmRecord.timeDNSLookupCost(apmRecord.timeDNSLookupEnd() - apmRecord.timeDNSLookupStart());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###connectStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // One timestamp feeds both the overall connect start and the TCP start, so the TCP phase
        // and the whole connect phase share the same origin.
        long ts = System.currentTimeMillis();
        apmRecord.timeConnectStart(ts);
        // If another connect attempt follows a connectFailed, this callback overwrites both start
        // stamps with the new attempt's time.
        apmRecord.timeTCPConnectStart(ts);
    }

    @Override
    public void secureConnectStart(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###secureConnectStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // TLS begins at the moment TCP is treated as finished, so TCP end and SSL start get the
        // same stamp; e.g. connect start 2000 and this event at 2030 give a TCP cost of 30 ms.
        long ts = System.currentTimeMillis();
        apmRecord.timeTCPConnectEnd(ts);
        apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        apmRecord.timeSSLConnectStart(ts);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###secureConnectEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeSSLConnectEnd(System.currentTimeMillis());
        // Continuing the example, a handshake that ends at 2090 gives an SSL cost of 2090 minus
        // 2030, which is 60 ms.
        apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###connectEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        long ts = System.currentTimeMillis();
        if (apmRecord.timeSSLConnectStart() == 0) {// no TLS handshake, TCP ends here
            apmRecord.timeTCPConnectEnd(ts);
            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }
        // The overall connect span covers TCP plus TLS; with the stamps above and this event at
        // 2091, connect cost is 91 ms while TCP stays 30 ms and SSL stays 60 ms.
        apmRecord.timeConnectEnd(ts);
        apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###connectFailed### " + call.request().url() + " " + ioe.getMessage());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        long ts = System.currentTimeMillis();
        // Same branch as connectEnd: without a TLS start, the TCP phase is closed at the failure
        // time.
        if (apmRecord.timeSSLConnectStart() == 0) {
            apmRecord.timeTCPConnectEnd(ts);
            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }
        // The connect phase is closed even though it failed, so its cost is the time spent until
        // the error.
        apmRecord.timeConnectEnd(ts);
        apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());


        // Closes a TCP phase that has a start but still no end, using the failure time as its end.
        if (apmRecord.timeTCPConnectStart() != 0 && apmRecord.timeTCPConnectEnd() == 0) {
            apmRecord.timeTCPConnectEnd(ts);
            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }
        // Covers a failure during the handshake: secureConnectStart set the SSL start but
        // secureConnectEnd never ran, so the SSL cost runs up to the failure.
        if (apmRecord.timeSSLConnectStart() != 0 && apmRecord.timeSSLConnectEnd() == 0) {
            apmRecord.timeSSLConnectEnd(ts);
            apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // Only logs; no stamps are written here, so on a call where no DNS or connect callbacks
        // run, those fields keep whatever the record already holds.
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###connectionAcquired### " + call.request().url());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        // Only logs; releasing the connection does not close any phase.
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###connectionReleased### " + call.request().url());
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###requestHeadersStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // Start of the request-header phase; requestHeadersEnd turns it into a cost.
        apmRecord.timeRequestHeaderStart(System.currentTimeMillis());
    }

    @Override
    public void requestHeadersEnd(Call call, Request httpRequest) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###requestHeadersEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeRequestHeaderEnd(System.currentTimeMillis());
        // Example: headers started at 3000 and ended at 3004 give a header cost of 4 ms.
        apmRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderEnd() - apmRecord.timeRequestHeaderStart());
    }

    @Override
    public void requestBodyStart(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###requestBodyStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // Start of the request-body phase; requestBodyEnd turns it into a cost.
        apmRecord.timeRequestBodyStart(System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###requestBodyEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeRequestBodyEnd(System.currentTimeMillis());
        // byteCount is not stored; only the body's start, end and cost are recorded.
        apmRecord.timeRequestBodyCost(apmRecord.timeRequestBodyEnd() - apmRecord.timeRequestBodyStart());
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###responseHeadersStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // The wait phase and the response-header phase are both started with one stamp and ended
        // with one stamp in responseHeadersEnd, so their costs always come out equal here.
        long ts = System.currentTimeMillis();
        apmRecord.timeResponseHeaderStart(ts);
        apmRecord.timeResponseWaitStart(ts);
    }

    @Override
    public void responseHeadersEnd(Call call, Response httpResponse) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###responseHeadersEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        long ts = System.currentTimeMillis();
        apmRecord.timeResponseHeaderEnd(ts);
        apmRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderEnd() - apmRecord.timeResponseHeaderStart());
        // Example: response headers start at 5000 and end at 5120, giving 120 ms both as header
        // cost and as wait cost.
        apmRecord.timeResponseWaitEnd(ts);
        apmRecord.timeResponseWaitCost(apmRecord.timeResponseWaitEnd() - apmRecord.timeResponseWaitStart());
    }

    @Override
    public void responseBodyStart(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###responseBodyStart### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // Start of reading the response body; responseBodyEnd closes it.
        apmRecord.timeResponseBodyStart(System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###responseBodyEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        apmRecord.timeResponseBodyEnd(System.currentTimeMillis());
        // byteCount is not stored; only the response body's timing is recorded.
        apmRecord.timeResponseBodyCost(apmRecord.timeResponseBodyEnd() - apmRecord.timeResponseBodyStart());
    }

    @Override
    public void callEnd(Call call) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###callEnd### " + call.request().url());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // Total cost runs from the callStart stamp to now; if callStart never stamped the record,
        // the start is 0 and the cost equals the raw current time.
        long ts = System.currentTimeMillis();
        apmRecord.timeRequestEnd(ts);
        apmRecord.timeRequestCost(apmRecord.timeRequestEnd() - apmRecord.timeRequestStart());
        // The record is concatenated into the message, so its string form decides what gets
        // logged.
        if (LogUtil.sLogEnable)
            LogUtil.d(TAG, "###request apm### " + call.request().url() + " " + call.request().getAPMRecord());
        // Copies the call's record field by field into the AHImgRequest's own record; if that
        // record is null, nothing is copied and the measurements stay only on the OkHttp request.
        APMRecord requireAPMRecord = request.getApmRecord();
        if (requireAPMRecord != null) {
            requireAPMRecord.timeRequestStart(apmRecord.timeRequestStart());
            requireAPMRecord.timeRequestEnd(apmRecord.timeRequestEnd());
            // The two "failed" fields, this one and timeConnectFailed, are never written by this
            // listener, so the copy carries over whatever the call's record already held for them.
            requireAPMRecord.timeRequestFailed(apmRecord.timeRequestFailed());
            requireAPMRecord.timeRequestCost(apmRecord.timeRequestCost());
            requireAPMRecord.timeDNSLookupStart(apmRecord.timeDNSLookupStart());
            requireAPMRecord.timeDNSLookupEnd(apmRecord.timeDNSLookupEnd());
            requireAPMRecord.timeDNSLookupCost(apmRecord.timeDNSLookupCost());
            requireAPMRecord.timeConnectStart(apmRecord.timeConnectStart());
            requireAPMRecord.timeConnectEnd(apmRecord.timeConnectEnd());
            requireAPMRecord.timeConnectFailed(apmRecord.timeConnectFailed());
            requireAPMRecord.timeConnectCost(apmRecord.timeConnectCost());
            requireAPMRecord.timeTCPConnectStart(apmRecord.timeTCPConnectStart());
            requireAPMRecord.timeTCPConnectEnd(apmRecord.timeTCPConnectEnd());
            requireAPMRecord.timeTCPConnectCost(apmRecord.timeTCPConnectCost());
            requireAPMRecord.timeSSLConnectStart(apmRecord.timeSSLConnectStart());
            requireAPMRecord.timeSSLConnectEnd(apmRecord.timeSSLConnectEnd());
            requireAPMRecord.timeSSLConnectCost(apmRecord.timeSSLConnectCost());
            requireAPMRecord.timeRequestHeaderStart(apmRecord.timeRequestHeaderStart());
            requireAPMRecord.timeRequestHeaderEnd(apmRecord.timeRequestHeaderEnd());
            requireAPMRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderCost());
            requireAPMRecord.timeRequestBodyStart(apmRecord.timeRequestBodyStart());
            requireAPMRecord.timeRequestBodyEnd(apmRecord.timeRequestBodyEnd());
            requireAPMRecord.timeRequestBodyCost(apmRecord.timeRequestBodyCost());
            requireAPMRecord.timeResponseWaitStart(apmRecord.timeResponseWaitStart());
            requireAPMRecord.timeResponseWaitEnd(apmRecord.timeResponseWaitEnd());
            requireAPMRecord.timeResponseWaitCost(apmRecord.timeResponseWaitCost());
            requireAPMRecord.timeResponseHeaderStart(apmRecord.timeResponseHeaderStart());
            requireAPMRecord.timeResponseHeaderEnd(apmRecord.timeResponseHeaderEnd());
            requireAPMRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderCost());
            requireAPMRecord.timeResponseBodyStart(apmRecord.timeResponseBodyStart());
            requireAPMRecord.timeResponseBodyEnd(apmRecord.timeResponseBodyEnd());
            requireAPMRecord.timeResponseBodyCost(apmRecord.timeResponseBodyCost());
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (LogUtil.sLogEnable) LogUtil.d(TAG, "###callFailed### " + call.request().url() + " " + ioe.getMessage());
        APMRecord apmRecord = call.request().getAPMRecord();
        if (apmRecord == null) {
            apmRecord = new APMRecord();
            call.request().setAPMRecord(apmRecord);
        }
        // A failed call still gets an end stamp and a total cost measured up to the failure.
        long ts = System.currentTimeMillis();
        apmRecord.timeRequestEnd(ts);
        apmRecord.timeRequestCost(apmRecord.timeRequestEnd() - apmRecord.timeRequestStart());

        // A phase with a nonzero start and a zero end was cut off by the failure; it is closed at
        // the failure time, e.g. DNS started at 1000 and a failure at 1300 give a DNS cost of 300
        // ms.
        if (apmRecord.timeDNSLookupStart() != 0 && apmRecord.timeDNSLookupEnd() == 0) {
            apmRecord.timeDNSLookupEnd(ts);
            apmRecord.timeDNSLookupCost(apmRecord.timeDNSLookupEnd() - apmRecord.timeDNSLookupStart());
        }

        // The TCP and SSL checks below close only the sub-phase still open; one that finished
        // normally keeps its real end and cost.
        if (apmRecord.timeTCPConnectStart() != 0 && apmRecord.timeTCPConnectEnd() == 0) {
            apmRecord.timeTCPConnectEnd(ts);
            apmRecord.timeTCPConnectCost(apmRecord.timeTCPConnectEnd() - apmRecord.timeTCPConnectStart());
        }
        if (apmRecord.timeSSLConnectStart() != 0 && apmRecord.timeSSLConnectEnd() == 0) {
            apmRecord.timeSSLConnectEnd(ts);
            apmRecord.timeSSLConnectCost(apmRecord.timeSSLConnectEnd() - apmRecord.timeSSLConnectStart());
        }

        // The overall connect phase is closed independently of its TCP and TLS parts, so each open
        // phase gets the same failure stamp.
        if (apmRecord.timeConnectStart() != 0 && apmRecord.timeConnectEnd() == 0) {
            apmRecord.timeConnectEnd(ts);
            apmRecord.timeConnectCost(apmRecord.timeConnectEnd() - apmRecord.timeConnectStart());
        }

        // Request-header and request-body phases cut short by the failure are closed the same way.
        if (apmRecord.timeRequestHeaderStart() != 0 && apmRecord.timeRequestHeaderEnd() == 0) {
            apmRecord.timeRequestHeaderEnd(ts);
            apmRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderEnd() - apmRecord.timeRequestHeaderStart());
        }
        if (apmRecord.timeRequestBodyStart() != 0 && apmRecord.timeRequestBodyEnd() == 0) {
            apmRecord.timeRequestBodyEnd(ts);
            apmRecord.timeRequestBodyCost(apmRecord.timeRequestBodyEnd() - apmRecord.timeRequestBodyStart());
        }
        // Wait and response-header phases share a start stamp, so when both are open the failure
        // gives them equal costs.
        if (apmRecord.timeResponseWaitStart() != 0 && apmRecord.timeResponseWaitEnd() == 0) {
            apmRecord.timeResponseWaitEnd(ts);
            apmRecord.timeResponseWaitCost(apmRecord.timeResponseWaitEnd() - apmRecord.timeResponseWaitStart());
        }
        if (apmRecord.timeResponseHeaderStart() != 0 && apmRecord.timeResponseHeaderEnd() == 0) {
            apmRecord.timeResponseHeaderEnd(ts);
            apmRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderEnd() - apmRecord.timeResponseHeaderStart());
        }

        // Covers a failure while reading the response body: the body cost measures only up to the
        // error.
        if (apmRecord.timeResponseBodyStart() != 0 && apmRecord.timeResponseBodyEnd() == 0) {
            apmRecord.timeResponseBodyEnd(ts);
            apmRecord.timeResponseBodyCost(apmRecord.timeResponseBodyEnd() - apmRecord.timeResponseBodyStart());
        }
        if (LogUtil.sLogEnable)
            LogUtil.d(TAG, "###request apm### " + call.request().url() + " " + call.request().getAPMRecord());
        // The copy runs only after the open phases are closed, so the AHImgRequest's record gets
        // an end and a cost for every phase that started.
        APMRecord requireAPMRecord = request.getApmRecord();
        if (requireAPMRecord != null) {
            requireAPMRecord.timeRequestStart(apmRecord.timeRequestStart());
            requireAPMRecord.timeRequestEnd(apmRecord.timeRequestEnd());
            requireAPMRecord.timeRequestFailed(apmRecord.timeRequestFailed());
            requireAPMRecord.timeRequestCost(apmRecord.timeRequestCost());
            requireAPMRecord.timeDNSLookupStart(apmRecord.timeDNSLookupStart());
            requireAPMRecord.timeDNSLookupEnd(apmRecord.timeDNSLookupEnd());
            requireAPMRecord.timeDNSLookupCost(apmRecord.timeDNSLookupCost());
            requireAPMRecord.timeConnectStart(apmRecord.timeConnectStart());
            requireAPMRecord.timeConnectEnd(apmRecord.timeConnectEnd());
            requireAPMRecord.timeConnectFailed(apmRecord.timeConnectFailed());
            requireAPMRecord.timeConnectCost(apmRecord.timeConnectCost());
            requireAPMRecord.timeTCPConnectStart(apmRecord.timeTCPConnectStart());
            requireAPMRecord.timeTCPConnectEnd(apmRecord.timeTCPConnectEnd());
            requireAPMRecord.timeTCPConnectCost(apmRecord.timeTCPConnectCost());
            requireAPMRecord.timeSSLConnectStart(apmRecord.timeSSLConnectStart());
            requireAPMRecord.timeSSLConnectEnd(apmRecord.timeSSLConnectEnd());
            requireAPMRecord.timeSSLConnectCost(apmRecord.timeSSLConnectCost());
            requireAPMRecord.timeRequestHeaderStart(apmRecord.timeRequestHeaderStart());
            requireAPMRecord.timeRequestHeaderEnd(apmRecord.timeRequestHeaderEnd());
            requireAPMRecord.timeRequestHeaderCost(apmRecord.timeRequestHeaderCost());
            requireAPMRecord.timeRequestBodyStart(apmRecord.timeRequestBodyStart());
            requireAPMRecord.timeRequestBodyEnd(apmRecord.timeRequestBodyEnd());
            requireAPMRecord.timeRequestBodyCost(apmRecord.timeRequestBodyCost());
            requireAPMRecord.timeResponseWaitStart(apmRecord.timeResponseWaitStart());
            requireAPMRecord.timeResponseWaitEnd(apmRecord.timeResponseWaitEnd());
            requireAPMRecord.timeResponseWaitCost(apmRecord.timeResponseWaitCost());
            requireAPMRecord.timeResponseHeaderStart(apmRecord.timeResponseHeaderStart());
            requireAPMRecord.timeResponseHeaderEnd(apmRecord.timeResponseHeaderEnd());
            requireAPMRecord.timeResponseHeaderCost(apmRecord.timeResponseHeaderCost());
            requireAPMRecord.timeResponseBodyStart(apmRecord.timeResponseBodyStart());
            requireAPMRecord.timeResponseBodyEnd(apmRecord.timeResponseBodyEnd());
            requireAPMRecord.timeResponseBodyCost(apmRecord.timeResponseBodyCost());
        }
    }

}

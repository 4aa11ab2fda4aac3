/*
 * Receives LeakCanary's analysis results and, after the library's usual display handling, uploads
 * each found, non-excluded leak to a log endpoint on a background thread, ignoring the outcome.
 */
package com.calbedor.mainlib.business.leakcanary;

import android.util.Base64;

import com.calbedor.business.memoryleak.report.HprofFileUploadThread;
import com.calbedor.business.memoryleak.utils.LeakConfigUtils;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;

import java.util.Map;

public class DebugLeakUploadService extends DisplayLeakService {

    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        if (!result.leakFound || result.excludedLeak) {
            return;
        }
        try{
            Map<String, String> paramsMap = LeakConfigUtils.getReportMap(this);
            paramsMap.put("leakclassname", result.className);
            String data = result.leakTrace.toString();
            // The short trace and the detailed reference chain are joined with CRLF, then
            // Base64-encoded without line breaks from the platform default charset, so the text
            // travels as a single form value.
            data += "\r\n详细引用栈：" + result.leakTrace.toDetailedString();
            paramsMap.put("leaktrace", new String(android.util.Base64.encode(data.getBytes(), Base64.NO_WRAP)));
            // The callbacks are empty, so a failed upload is neither retried nor logged here.
            HprofFileUploadThread hprofFileUploadThread = new HprofFileUploadThread("https://applogapi.example/speciallog/android/memoryleak", paramsMap,
                    null, new HprofFileUploadThread.IResponse() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }
            }, true);
            hprofFileUploadThread.start();

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

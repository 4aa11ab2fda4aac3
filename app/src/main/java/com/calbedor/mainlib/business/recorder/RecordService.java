/*
 * Refuses binding: onBind reports the call to VisitPathTracer through an AspectJ join point and
 * then returns null, so clients get no binder.
 */
package com.calbedor.mainlib.business.recorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 用于录制
 */
public class RecordService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        JoinPoint point = Factory.makeJP(onBindStaticPart, this, this, intent);
        try {
            VisitPathTracer.aspectOf().onServiceMethodOnStart(point);
        } catch (Throwable e) {
            // A tracer failure is rethrown unchecked instead of being swallowed.
            throw new RuntimeException(e);
        }
        return null;
    }

    private static final JoinPoint.StaticPart onBindStaticPart;
    static {
        // Builds the join point's static description once, at class load.
        Factory factory = new Factory("RecordService.java", RecordService.class);
        onBindStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBind", "com.calbedor.mainlib.business.recorder.RecordService", "android.content.Intent", "intent", "", "android.os.IBinder"), 20);
    }

}

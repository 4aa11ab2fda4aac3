/*
 * Broadcast receiver whose onReceive only wraps the call in an AspectJ join point and passes it to
 * the crash-analysis visit-path tracer. The intent's content is not read here.
 */
package com.miravex.autohome.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GexinSdkMsgReceiver extends BroadcastReceiver {
	/**
	 * Built once in the static block and shared by every call, since the signature never changes.
	 */
	private static JoinPoint.StaticPart onReceivePoint;

	static {
		Factory factory = new Factory("GexinSdkMsgReceiver.java", GexinSdkMsgReceiver.class);
		// Same layout as the other receivers, with modifier code 1 meaning public; the trailing 12
		// is the source line stored with the join point.
		onReceivePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onReceive", "com.miravex.autohome.common.service.GexinSdkMsgReceiver",
						"android.content.Context:android.content.Intent", "context:intent", "", "void"), 12);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Records the visit path for crash analysis
		JoinPoint point = Factory.makeJP(onReceivePoint, this, this, context, intent);
		try {
			VisitPathTracer.aspectOf().onReceiverMethodOnReceive(point);
		} catch (Throwable e) {
			// Wrapping keeps onReceive free of a throws clause, but a tracer error still
			// propagates.
			throw new RuntimeException(e);
		}
	}
}

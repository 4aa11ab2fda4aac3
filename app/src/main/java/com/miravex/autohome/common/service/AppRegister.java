/*
 * Broadcast receiver whose onReceive does nothing with the intent itself. It only builds an
 * AspectJ join point for the call and hands it to the crash-analysis visit-path tracer. The static
 * part describing the method is built once, when the class loads.
 */
package com.miravex.autohome.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AppRegister extends BroadcastReceiver {
	private static JoinPoint.StaticPart onReceivePoint;

	static {
		Factory factory = new Factory("AppRegister.java", AppRegister.class);
		// The arguments are the modifier code (1 is public), method name, declaring type,
		// colon-separated parameter types and names, exceptions and return type. The final number
		// is the source line recorded for the join point.
		onReceivePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onReceive", "com.miravex.autohome.common.service.AppRegister",
						"android.content.Context:android.content.Intent", "context:intent", "", "void"), 10);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Records the visit path for crash analysis
		JoinPoint point = Factory.makeJP(onReceivePoint, this, this, context, intent);
		try {
			VisitPathTracer.aspectOf().onReceiverMethodOnReceive(point);
		} catch (Throwable e) {
			// Any Throwable from the tracer, checked ones included, is rethrown as a
			// RuntimeException, so a tracer failure ends this broadcast's handling.
			throw new RuntimeException(e);
		}
	}
}

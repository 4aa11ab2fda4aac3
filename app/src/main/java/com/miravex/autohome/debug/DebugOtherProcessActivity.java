/*
 * Debug screen with a back area that finishes the activity and a button that posts a real-time
 * analytics click event filled with test parameters. Before onCreate proceeds, one join point for
 * the call goes to the visit-path tracer and then to two injector aspects with the same simple
 * name from different packages.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.uianalysis.AHUIInjector;
import com.miravex.autohome.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DebugOtherProcessActivity extends Activity implements View.OnClickListener {
	private static JoinPoint.StaticPart onCreatePoint;

	private RelativeLayout reBack;
	private Button btnUms;

	static {
		Factory factory = new Factory("DebugOtherProcessActivity.java", DebugOtherProcessActivity.class);
		// Modifier code 4 means protected, matching onCreate; the trailing 25 is the source line
		// stored with the join point.
		onCreatePoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.miravex.autohome.debug.DebugOtherProcessActivity",
						"android.os.Bundle", "bundle", "", "void"), 25);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Records the visit path and notifies the UI injectors before creation
		JoinPoint point = Factory.makeJP(onCreatePoint, this, this, bundle);
		try {
			VisitPathTracer.aspectOf().onActivityCreateBefore(point);
			AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
			// Fully qualified because the simple name AHUIInjector already refers to the imported
			// class from the other package.
			com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
		} catch (Throwable e) {
			// A failure in any of the three aspects aborts onCreate before super.onCreate runs.
			throw new RuntimeException(e);
		}
		super.onCreate(bundle);
		setContentView(R.layout.debug_other_process_activity);
		reBack = (RelativeLayout) super.findViewById(R.id.reBack);
		btnUms = (Button) super.findViewById(R.id.btnUms);
		reBack.setOnClickListener(this);
		btnUms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reBack:
			this.finish();
			break;
		case R.id.btnUms:
			// No break is needed because nothing follows this case.
			reportPv();
		}
	}

	private void reportPv() {
		UmsParams params = new UmsParams();
		params.put("autohomeTest1", "autohomeTest1");
		params.put("autohomeTest2", "autohomeTest2");
		// Entries 3 to 6 use the overload that takes an extra int, each with the same base value
		// and its own number.
		params.put("autohomeTest3", "autohomeTest", 3);
		params.put("autohomeTest4", "autohomeTest", 4);
		params.put("autohomeTest5", "autohomeTest", 5);
		params.put("autohomeTest6", "autohomeTest", 6);
		// Sent as a real-time click event under a fixed event name.
		UmsAnalytics.postRTClickEvent("autohome_process_test", params);
	}
}

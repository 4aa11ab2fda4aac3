/*
 * Third screen with the same six failure buttons on activity_main, titled with its own class name:
 * a null-list NullPointerException, unbounded allocation, 100000 started threads, a 60 s and a 100
 * s UI-thread stall, and a native crash through NativeBreakpad. block1_btn and block2_btn are left
 * without listeners.
 */
package com.calbedor.ahcrashanalysis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.breakpad.NativeBreakpad;

import java.util.ArrayList;
import java.util.List;

public class CrashTestActivity3 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView tv = ((TextView) findViewById(R.id.tv));
		String className = getClass().getSimpleName();
		tv.setText("测试页面 " + className);

		findViewById(R.id.java_crash_npe_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CRASHTEST", "0000000000000000000000000000000000000000000000000000");
				Log.d("CRASHTEST", "11111111111111111111111111111111111111111111111111111");
				List<String> list = null;
				// The null reference makes this add throw, so control never reaches the following
				// logs.
				list.add("aa");
				Log.d("CRASHTEST", "222222222222222222222222222222222222222222222222222222222");
				Log.d("CRASHTEST", "333333333333333333333333333333333333333333333333333333");
			}
		});


		findViewById(R.id.java_crash_oom_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> objects = new ArrayList<Object>();
				// Every Object stays referenced by the list, so memory only grows until an
				// OutOfMemoryError ends the loop.
				while (true) {
					objects.add(new Object());
				}
			}
		});

		findViewById(R.id.java_crash_pthread_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each pass starts a thread that sleeps 1 s; 100000 starts outrun their exits, so
				// thread count climbs steeply.
				for (int i = 0; i < 100000; i++) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});

		findViewById(R.id.anr_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < 10; i++) {
					try {
						// 6000 ms per pass over 10 passes keeps the UI thread stuck for a full
						// minute.
						Thread.sleep(6 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		findViewById(R.id.anr_btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> objects = new ArrayList<Object>();
				// 100 passes of one allocation plus a 1 s sleep, so the UI thread stays blocked
				// for roughly 100 s.
				for (int i = 0; i < 100; i++) {
					try {
						objects.add(new Object());
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

		findViewById(R.id.native_crash_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad1111111");
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad2222222");
				// The logs before and after bracket this call, so logcat shows whether it
				// returned.
				NativeBreakpad.testNativeCrash();
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad33333");
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad44444");
			}
		});
	}
}

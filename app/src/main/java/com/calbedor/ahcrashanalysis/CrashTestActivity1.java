/*
 * Test screen whose buttons each trigger one kind of failure on demand: a NullPointerException,
 * heap exhaustion, runaway thread creation, long and short UI-thread stalls, and a native crash
 * through NativeBreakpad. onCreate inflates activity_main, labels it with this class's simple
 * name, and attaches one independent listener per button, each of which runs on the UI thread when
 * tapped.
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

public class CrashTestActivity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView tv = ((TextView) findViewById(R.id.tv));
		String className = getClass().getSimpleName();
		// The header uses the runtime class name, so each activity sharing this layout labels
		// itself without extra code.
		tv.setText("测试页面 " + className);

		findViewById(R.id.java_crash_npe_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("CRASHTEST", "0000000000000000000000000000000000000000000000000000");
				Log.d("CRASHTEST", "11111111111111111111111111111111111111111111111111111");
				List<String> list = null;
				// list is null, so add throws NullPointerException here; the two log lines after
				// it never print, which leaves the earlier ones marking the crash point in logcat.
				list.add("aa");
				Log.d("CRASHTEST", "222222222222222222222222222222222222222222222222222222222");
				Log.d("CRASHTEST", "333333333333333333333333333333333333333333333333333333");
			}
		});


		findViewById(R.id.java_crash_oom_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> objects = new ArrayList<Object>();
				// The list keeps every Object reachable, so nothing can be collected and the loop
				// ends only when allocation throws OutOfMemoryError.
				while (true) {
					objects.add(new Object());
				}
			}
		});

		findViewById(R.id.java_crash_pthread_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts 100000 threads that each live about a second; they are created far faster
				// than they exit, so live threads pile up until creating one can fail.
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
						// Ten sleeps of 6 seconds block the UI thread for 60 seconds in all, long
						// enough for the system to report the app as not responding.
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
				// Each of the 100 passes adds one Object and sleeps 1 s, holding the UI thread for
				// about 100 s while the list grows.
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
				NativeBreakpad.testNativeCrash();
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad33333");
				Log.d("CRASHTEST", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad44444");
			}
		});


		findViewById(R.id.block1_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An 800 ms stall of the UI thread, a short freeze that returns on its own;
					// block2 below stalls for 1000 ms.
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.block2_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

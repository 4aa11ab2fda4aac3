/*
 * Test screen with two buttons: one throws a Java NullPointerException on click, the other calls
 * NativeBreakpad.testNativeCrash, with log lines around each so logcat shows how far the click
 * got.
 */
package com.calbedor.ahcrashanalysis;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.breakpad.NativeBreakpad;

import java.util.ArrayList;

public class CrashTestActivity extends Activity {
    // onCreate is advised at build time by the VisitPathTracer aspect
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

        TextView tvTitle = (TextView) findViewById(R.id.tv);
        tvTitle.setText("测试页面 " + this.getClass().getSimpleName());
        findViewById(R.id.java_crash_npe_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TESTER", "0000000000000000000000000000000000000000000000000000");
                Log.d("TESTER", "11111111111111111111111111111111111111111111111111111");
                // The list is null on purpose, so add throws a NullPointerException and the two
                // logs after it are never printed.
                ArrayList<String> arrayList = null;
                arrayList.add("aa");
                Log.d("TESTER", "222222222222222222222222222222222222222222222222222222222");
                Log.d("TESTER", "333333333333333333333333333333333333333333333333333333");
            }
        });

        findViewById(R.id.native_crash_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TESTER", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad1111111");
                Log.d("TESTER", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad2222222");
                // If the "33333" and "44444" lines appear in logcat, this call returned.
                NativeBreakpad.testNativeCrash();
                Log.d("TESTER", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad33333");
                Log.d("TESTER", "NativeBreakpadNativeBreakpadNativeBreakpadNativeBreakpad44444");
            }
        });
    }
}

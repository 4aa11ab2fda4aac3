/*
 * Shows stored crash text in one TextView. The checked radio button picks which of four entries in
 * the sp_crash SharedPreferences file is read, and the Java entry is loaded on open. Each switch
 * reads the stored value again and replaces the text.
 */
package com.miravex.autohome.debug.crashhistory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miravex.autohome.R;

public class CrashInfoActivity extends Activity {

    private TextView vCrashInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_info);

        vCrashInfo = (TextView) findViewById(R.id.crash_content);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.crash_info_group);
        // Any checked id other than the Java, native and ANR buttons falls through to the block
        // entry, so a new button added to the group shows block info until it gets its own branch.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.crash_info_java) {
                    showJavaCrashInfo();
                } else if (checkedId == R.id.crash_info_native) {
                    showNativeCrashInfo();
                } else if (checkedId == R.id.crash_info_anr) {
                    showAnrInfo();
                } else {
                    showBlockInfo();
                }
            }
        });

        // The listener fires only when the checked button changes, so the first entry is loaded
        // directly here.
        showJavaCrashInfo();
    }

    private void showJavaCrashInfo() {
        // Preferences are read again on every switch rather than cached, so text written since the
        // screen opened still shows up.
        SharedPreferences sp = getSharedPreferences(CrashType.SP_CRASH_FILE, MODE_PRIVATE);
        // A missing key yields the empty default, which clears the view instead of leaving the
        // previous type's text on screen.
        String crashInfoStr = sp.getString(CrashType.SP_CRASH_INFO_JAVA, "");
        vCrashInfo.setText(crashInfoStr);
    }

    private void showNativeCrashInfo() {
        SharedPreferences sp = getSharedPreferences(CrashType.SP_CRASH_FILE, MODE_PRIVATE);
        String crashInfoStr = sp.getString(CrashType.SP_CRASH_INFO_NATIVE, "");
        vCrashInfo.setText(crashInfoStr);
    }

    private void showAnrInfo() {
        SharedPreferences sp = getSharedPreferences(CrashType.SP_CRASH_FILE, MODE_PRIVATE);
        String crashInfoStr = sp.getString(CrashType.SP_CRASH_INFO_ANR, "");
        vCrashInfo.setText(crashInfoStr);
    }

    private void showBlockInfo() {
        SharedPreferences sp = getSharedPreferences(CrashType.SP_CRASH_FILE, MODE_PRIVATE);
        String crashInfoStr = sp.getString(CrashType.SP_CRASH_INFO_BLOCK, "");
        vCrashInfo.setText(crashInfoStr);
    }

}

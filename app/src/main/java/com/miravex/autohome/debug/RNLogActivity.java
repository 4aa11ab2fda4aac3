/*
 * Shows live logcat output for the ReactNative and ReactNativeJS tags in an editable text view.
 * starPrintLog starts a background thread that runs logcat, reads its output line by line and
 * hands each line to the UI thread to append. When logcat exits, it is started again until
 * mStopPrintLogFlag is set. stopPrintLog and onDestroy set that flag, and onDestroy also destroys
 * the current logcat process. The clear buttons empty the on-screen text, and one of them also
 * clears the device log buffer.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RNLogActivity extends Activity implements View.OnClickListener {

    private TextView mConsoleContent;
    private Button mStarPrintLog;
    private Button mStopPrintLog;
    private Button mClearConsoleLog;
    private Button mClearScreensLog;

    private String mLineContent = null;
    /**
     * volatile because the reader thread polls it while the UI thread sets it.
     */
    private volatile boolean mStopPrintLogFlag = false;
    /**
     * Written by the reader thread on each logcat start and read by onDestroy on the UI thread.
     */
    private volatile Process mLogProcess = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_log_activity);

        mConsoleContent = findViewById(R.id.console_content);
        // BufferType.EDITABLE makes getText() return an Editable, which the append and clear code
        // casts to.
        mConsoleContent.setText("", TextView.BufferType.EDITABLE);

        mStarPrintLog = findViewById(R.id.star_print_log);
        mStarPrintLog.setOnClickListener(this);
        // The start and stop buttons are hidden, so logging starts in onCreate and runs until the
        // activity is destroyed.
        mStarPrintLog.setVisibility(View.GONE);

        mStopPrintLog = findViewById(R.id.stop_print_log);
        mStopPrintLog.setOnClickListener(this);
        mStopPrintLog.setVisibility(View.GONE);

        mClearScreensLog = findViewById(R.id.clear_screens_log);
        mClearScreensLog.setOnClickListener(this);

        mClearConsoleLog = findViewById(R.id.clear_console_log);
        mClearConsoleLog.setOnClickListener(this);

        starPrintLog();
    }

    @Override
    protected void onDestroy() {
        mStopPrintLogFlag = true;
        // Copied to a local because the reader thread may replace the field between the null check
        // and destroy().
        Process lProcess = mLogProcess;
        if (lProcess != null) {
            lProcess.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_print_log:
                starPrintLog();
                break;
            case R.id.stop_print_log:
                stopPrintLog();
                break;
            case R.id.clear_screens_log:
                clearScreensLog();
                break;
            case R.id.clear_console_log:
                clearConsoleLog();
        }
    }

    private void starPrintLog() {
        mStopPrintLogFlag = false;

        // runOnUiThread runs this at once when already on the UI thread, otherwise it queues it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStarPrintLog.setEnabled(false);
            }
        });

        Runnable lRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // logcat进程结束后重新启动，直到停止打印
                    while (mStopPrintLogFlag == false) {
                        ArrayList<String> lCmdParams = new ArrayList<>();
                        lCmdParams.add("logcat");
                        // *:S silences every tag, then the two ReactNative tags are re-enabled at
                        // verbose level.
                        lCmdParams.add("*:S");
                        lCmdParams.add("ReactNative:V");
                        lCmdParams.add("ReactNativeJS:V");

                        Process lProcess = Runtime.getRuntime().exec(lCmdParams.toArray(new String[lCmdParams.size()]));
                        // Overwritten on each restart so onDestroy always reaches the current
                        // process.
                        mLogProcess = lProcess;

                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(lProcess.getInputStream()));


                        // The flag is checked before each read, so a stop takes effect only once
                        // the next line arrives or logcat ends.
                        while (!mStopPrintLogFlag && (mLineContent = bufferedReader.readLine()) != null) {
                            // Copied to a final because the shared field is overwritten by the
                            // next read before the UI task may run.
                            final String currentLineContent = mLineContent;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Editable lEditable = (Editable) mConsoleContent.getText();
                                    lEditable.append(currentLineContent + "\n");
                                    mConsoleContent.setText(lEditable);
                                }
                            });
                        }
                        // Reached when logcat ends or the flag is set; the outer loop then starts
                        // a new logcat unless the flag is set.
                        lProcess.destroy();
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                }
            }
        };

        // Runs on its own thread so the blocking reads stay off the UI thread. An IOException from
        // exec or from reading ends that thread quietly, with no restart.
        new Thread(lRunnable).start();
    }

    private void stopPrintLog() {
        // The reader thread notices this only at its next line or when logcat exits.
        mStopPrintLogFlag = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStarPrintLog.setEnabled(true);
            }
        });
    }

    private void clearScreensLog() {
        // Clears the view's Editable in place, then sets it back on the view.
        Editable lEditable = (Editable) mConsoleContent.getText();
        lEditable.clear();
        mConsoleContent.setText(lEditable);
    }

    private void clearConsoleLog() {
        try {
            ArrayList<String> lCmdParams = new ArrayList<>();
            lCmdParams.add("logcat");
            // logcat -c clears the device log buffer; the command is not waited for, and an exec
            // failure is ignored.
            lCmdParams.add("-c");

            Runtime.getRuntime().exec(lCmdParams.toArray(new String[lCmdParams.size()]));
        } catch (IOException e) {
        }

        clearScreensLog();
    }
}

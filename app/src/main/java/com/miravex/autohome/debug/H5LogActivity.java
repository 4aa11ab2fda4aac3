/*
 * Shows chromium-tagged logcat output live on screen. starPrintLog starts a background thread that
 * runs "logcat -s chromium", reads its output line by line and posts each line to the UI thread to
 * append to an editable TextView. The volatile mStopPrintLogFlag set by stopPrintLog ends the
 * reading loops, and onDestroy also kills the latest process. With the start and stop buttons
 * hidden, capture begins in onCreate and lasts until the activity is destroyed.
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
import java.util.List;

public class H5LogActivity extends Activity implements View.OnClickListener {
    private String mLineContent = null;
    private volatile boolean mStopPrintLogFlag = false;
    private volatile Process mProcess;
    private Button mStarPrintLog;
    private Button mStopPrintLog;
    private TextView mConsoleContent;
    private Button mClearScreensLog;
    private Button mClearConsoleLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rn_log_activity);

        mConsoleContent = ((TextView) findViewById(R.id.console_content));
        // BufferType.EDITABLE makes getText return an Editable, which the append and clear code
        // casts to.
        mConsoleContent.setText("", TextView.BufferType.EDITABLE);
        mStarPrintLog = (Button) findViewById(R.id.star_print_log);
        mStarPrintLog.setOnClickListener(this);
        mStarPrintLog.setVisibility(View.GONE);
        mStopPrintLog = (Button) findViewById(R.id.stop_print_log);
        mStopPrintLog.setOnClickListener(this);
        mStopPrintLog.setVisibility(View.GONE);
        mClearScreensLog = (Button) findViewById(R.id.clear_screens_log);
        mClearScreensLog.setOnClickListener(this);
        mClearConsoleLog = (Button) findViewById(R.id.clear_console_log);
        mClearConsoleLog.setOnClickListener(this);

        starPrintLog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.clear_console_log:
                clearConsoleLog();
                break;
            case R.id.clear_screens_log:
                clearScreensLog();
                break;
            case R.id.star_print_log:
                starPrintLog();
                break;
            case R.id.stop_print_log:
                stopPrintLog();
                break;
        }
    }

    /**
     * Resets the stop flag before starting the thread, so a restart after stopPrintLog does not
     * end at once; each call starts a new thread.
     */
    private void starPrintLog() {
        mStopPrintLogFlag = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStarPrintLog.setEnabled(false);
            }
        });

        Runnable myRunnable = new Runnable() {

            @Override
            public void run() {
                Process process;
                try {
                    // Starts a new logcat process whenever the current one's output ends, until
                    // the flag is set.
                    while (!mStopPrintLogFlag) {
                        List<String> command = new ArrayList<String>();
                        command.add("logcat");
                        command.add("-s");
                        command.add("chromium");

                        process = Runtime.getRuntime().exec(
                                command.toArray(new String[command
                                        .size()]));
                        mProcess = process;

                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));

                        // The flag is checked only between lines, so after stopPrintLog the thread
                        // still waits in readLine until a line arrives or the stream closes.
                        while (!mStopPrintLogFlag
                                && (mLineContent = bufferedReader.readLine()) != null) {

                            // Copied to a final local because the next readLine overwrites
                            // mLineContent before the posted Runnable runs.
                            final String currentLineContent = mLineContent;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Editable editable = (Editable) mConsoleContent
                                            .getText();
                                    editable.append(currentLineContent + "\n");
                                    mConsoleContent.setText(editable);
                                }
                            });
                        }
                        process.destroy();
                    }
                } catch (IOException e) {
                }
            }
        };
        new Thread(myRunnable).start();
    }

    @Override
    protected void onDestroy() {
        stopPrintLog();
        // Destroying the process closes its output, so a thread blocked in readLine returns and
        // then sees the stop flag.
        Process process = mProcess;
        if (process != null) {
            process.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only sets the flag and re-enables the start button; the process is killed in onDestroy or
     * when the reader next checks the flag.
     */
    private void stopPrintLog() {
        mStopPrintLogFlag = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStarPrintLog.setEnabled(true);
            }
        });
    }

    /**
     * Empties only the on-screen text; the device log buffer is untouched.
     */
    private void clearScreensLog() {
        Editable editable = (Editable) mConsoleContent.getText();
        editable.clear();
        mConsoleContent.setText(editable);
    }

    /**
     * "logcat -c" empties the device log buffer; exec returns without waiting for it, an
     * IOException from starting it is ignored, and the screen is cleared either way.
     */
    private void clearConsoleLog() {
        try {
            List<String> command = new ArrayList<String>();
            command.add("logcat");
            command.add("-c");

            Runtime.getRuntime().exec(
                    command.toArray(new String[command.size()]));
        } catch (IOException e) {
        }

        clearScreensLog();
    }
}

/*
 * Debug screen that pushes the app toward memory pressure and fires simulated memory events, so
 * low-memory handling can be tried by hand. onCreate wires every button to the single onClick
 * dispatcher. One button starts a background thread that decodes bitmaps into mBitmapList until
 * heap use passes a percentage typed into the edit field. The other buttons call test hooks on the
 * memory-status and activity-recycle managers, or open a demo activity. The list keeps every
 * decoded bitmap reachable, so the memory stays consumed while this activity lives and repeated
 * taps add to it.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.calbedor.commontools.android.BitmapUtils;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.memory.watcher.MemoryAllocatorUtils;
import com.calbedor.mainlib.core.AHActivityRecycleMananger;
import com.miravex.autohome.R;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;

public class MemoryTestActivity extends Activity implements View.OnClickListener{

    /**
     * Shared between the UI thread and each allocation thread, so additions are made under the
     * list's own monitor; holding these references is what stops the heap from shrinking back.
     */
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();

    private EditText mMemoryPercentEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_test_activity);

        findViewById(R.id.consume_memory_now).setOnClickListener(this);
        mMemoryPercentEdit = (EditText) findViewById(R.id.memory_percent_edit);

        findViewById(R.id.on_low_memory).setOnClickListener(this);
        findViewById(R.id.trim_memory_moderate).setOnClickListener(this);
        findViewById(R.id.trim_memory_complete).setOnClickListener(this);
        findViewById(R.id.on_app_low_memory_70).setOnClickListener(this);
        findViewById(R.id.on_app_low_memory_80).setOnClickListener(this);
        findViewById(R.id.on_app_low_memory_90).setOnClickListener(this);
        findViewById(R.id.recycle_all_activity).setOnClickListener(this);
        findViewById(R.id.start_new_demo_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consume_memory_now:
                // Allocation runs off the UI thread so the decoding loop cannot block input; each
                // tap starts another independent thread that adds to the same list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int targetPercent = 0;
                        try {
                            // Empty or non-numeric input throws and falls back to 0, which still
                            // runs one loop pass and so adds one bitmap.
                            targetPercent = Integer.valueOf(mMemoryPercentEdit.getText().toString());
                        } catch (Exception e) {
                            targetPercent = 0;
                            e.printStackTrace();
                        }
                        // Capped at 99 so the target stays below the 100 percent that used/max can
                        // reach; the loop exits only once a reading exceeds the target.
                        if (targetPercent >= 100) {
                            targetPercent = 99;
                        }
                        // Keep allocating bitmaps until the used share of max memory passes the target
                        float currentPercent = 0;
                        // The reading is taken before each decode, so one bitmap is still added
                        // after it crosses the target: with max 256 MB, target 80 and 210 MB used,
                        // 210/256*100 ≈ 82.0 is computed, that pass decodes one more bitmap, and
                        // the next check stops the loop.
                        while(currentPercent <= targetPercent) {
                            float used = MemoryAllocatorUtils.getUsedMemoryInMB();
                            float max = MemoryAllocatorUtils.getMaxMemoryInMB();
                            currentPercent = used / max * 100;
                            LogUtil.v("lff-test", "targetPercent: " + targetPercent + ", currentPercent: " + currentPercent);
                            Bitmap bitmap = BitmapUtils.getBitmap(getResources(), R.drawable.ahlib_pull_refresh_frame_19);
                            synchronized (mBitmapList) {
                                mBitmapList.add(bitmap);
                            }
                        }
                    }
                }).start();
                break;
            case R.id.on_low_memory:
                AHMemoryStatusMananger.getInstance().testOnLowMemory();
                break;
            case R.id.trim_memory_moderate:
                // 60 and 80 equal the platform's TRIM_MEMORY_MODERATE and TRIM_MEMORY_COMPLETE
                // levels, matching the button ids.
                AHMemoryStatusMananger.getInstance().testOnTrimMemory(60);
                break;
            case R.id.trim_memory_complete:
                AHMemoryStatusMananger.getInstance().testOnTrimMemory(80);
                break;
            case R.id.on_app_low_memory_70:
                AHMemoryStatusMananger.getInstance().testOnAppLowMemory(75);
                break;
            case R.id.on_app_low_memory_80:
                AHMemoryStatusMananger.getInstance().testOnAppLowMemory(85);
                break;
            case R.id.on_app_low_memory_90:
                AHMemoryStatusMananger.getInstance().testOnAppLowMemory(90);
                break;
            case R.id.recycle_all_activity:
                AHActivityRecycleMananger.getInstance().testRecycleAllActivity();
                break;
            case R.id.start_new_demo_activity:
                Intent intent = new Intent().setComponent(new ComponentName(this, ActivityRecycleTestDemo.class));
                startActivity(intent);
                break;
        }
    }
}

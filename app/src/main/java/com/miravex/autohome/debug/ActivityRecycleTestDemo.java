/*
 * Debug screen that logs which lifecycle callbacks run when the system destroys and recreates an
 * activity. onCreate, onRestoreData and onSaveData each append a line to a text log, which is then
 * shown in full in a TextView. A static counter numbers the instances, and a button starts another
 * copy of the same screen so several can stack. Before onCreate proceeds, the visit-path tracer
 * receives a join point for the call. When the BaseActivity hooks run is decided by the base
 * class.
 */
package com.miravex.autohome.debug;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.core.BaseActivity;
import com.miravex.autohome.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述内容: Activity是否回收测试Demo
 * <pre>
 * 测试步骤:
 * 将设备-开发者选项-不保留活动勾选上
 * 进入到此界面后，一排字表示: onCreate() onRestoreData()还是onSaveData()
 * 然后再将此App退出到后台,回到前台，再重新进入到此界面
 * </pre>
 */

public class ActivityRecycleTestDemo extends BaseActivity implements View.OnClickListener{
    private static JoinPoint.StaticPart onCreatePoint;
    /**
     * Static, so it persists across instances in one process and resets only when the process
     * restarts.
     */
    private static int sActivityNum = 0;
    /**
     * Per instance, so a recreated activity starts at false and is counted again. The flag keeps a
     * second onCreate on the same object from counting twice.
     */
    private boolean mIsActivityCreated = false;

    private TextView mActivityInfo;
    private Button mStartNewDemoActivity;

    /**
     * Per-instance log. Each callback appends to it and then redraws the whole text.
     */
    private StringBuffer info = new StringBuffer();

    static {
        Factory factory = new Factory("ActivityRecycleTestDemo.java", ActivityRecycleTestDemo.class);
        onCreatePoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.miravex.autohome.debug.ActivityRecycleTestDemo",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 25);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records the visit path for crash analysis
        JoinPoint point = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
        try {
            // The tracer runs before super.onCreate, so the visit is recorded ahead of any
            // base-class or layout work.
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_test);

        if(!mIsActivityCreated){
            sActivityNum ++;
        }
        mIsActivityCreated = true;

        initViews();
        // For example, the first instance in a fresh process logs count 1, and the one started by
        // the button logs 2.
        info.append("onCreate: 这是第"+sActivityNum+"个Activity").append("\n\n");
        updateActivityInfo();
    }

    private void initViews() {
        mActivityInfo = (TextView) findViewById(R.id.activity_info_text);

        mStartNewDemoActivity = (Button) findViewById(R.id.start_new_demo_activity);
        mStartNewDemoActivity.setOnClickListener(this);
    }

    private void updateActivityInfo() {
        mActivityInfo.setText(info);
    }

    @Override
    public boolean onRestoreData(Bundle savedData) {
        // Sets the layout and rebinds the views before logging, because updateActivityInfo needs
        // mActivityInfo to be non-null.
        setContentView(R.layout.activity_recycle_test);
        initViews();
        info.append("onRestoreData: savedData ->"+savedData).append("\n\n");
        updateActivityInfo();
        return true;
    }

    @Override
    public void onSaveData(Bundle outData) {
        // The two fixed test entries go in before logging, so the printed bundle shows them, and
        // before the base call, so the base class sees them too.
        outData.putString("key1","value1~");
        outData.putString("key2","value2~");
        info.append("onSaveData: outData ->"+outData).append("\n\n");
        updateActivityInfo();
        super.onSaveData(outData);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.start_new_demo_activity) {
            // An explicit component naming this class, so each tap pushes a new instance and bumps
            // the static counter.
            Intent intent = new Intent().setComponent(new ComponentName(this,ActivityRecycleTestDemo.class));
            startActivity(intent);
        }
    }

    @Override
    public void onSkinChangedActivity() {

    }

    @Override
    public boolean enableActivityAutoRecycle() {
        return true;
    }
}

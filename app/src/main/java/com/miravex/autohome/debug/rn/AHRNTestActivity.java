/*
 * Shows React Native module load records and error records from AHRNPropertyManager in two text
 * views, and saves both reports to one UTF-8 text file when the save view is clicked. onCreate
 * finishes the screen with a toast unless the client config marks a performance-test build.
 * Otherwise it wires the click handler first and then fills sbPerformance and sbError. The handler
 * reads those two builders later, which works because clicks on the main thread can only arrive
 * after onCreate returns.
 */
package com.miravex.autohome.debug.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * explain: RN性能测试 activity
 */
public class AHRNTestActivity extends Activity {

    /**
     * Report text kept as fields so the click handler can write the same text the views show; both
     * stay null until onCreate builds them.
     */
    private StringBuilder sbError = null;
    private StringBuilder sbPerformance = null;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
     * screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AHRNTestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_performance_layout);
        boolean performanceTest = AHClientConfig.getInstance().isPerformanceTest();
        if (!performanceTest) {
            AHUIToast.makeTopIconText(getApplicationContext(), 2, "当前不是RM性能检测包", "", 0);
            // finish() alone would not stop the rest of onCreate, so the return skips wiring the
            // views and building the reports on non-test builds.
            finish();
            return;
        }
        final TextView tvPerformance = findViewById(R.id.tv_performance);
        final TextView tvError = findViewById(R.id.tv_error);
        findViewById(R.id.tv_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's hashCode is part of the name, so each screen instance gets its
                // own file and repeated saves from the same instance reuse that path.
                File file = DiskUtil.createFile("rn_performance_test", "performance_test_" + AHRNTestActivity.this.hashCode() + ".txt");
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.mkdirs();
                    }
                    OutputStreamWriter outstd = null;
                    FileOutputStream fos = null;
                    try {
                        // FileOutputStream creates the file or truncates it, so each save replaces
                        // the previous contents.
                        fos = new FileOutputStream(file);
                        outstd = new OutputStreamWriter(fos, "UTF-8");
                        // The file holds the performance report, one newline, then the error
                        // report, in the same order as the two views.
                        outstd.write(sbPerformance.toString());
                        outstd.write("\n");
                        outstd.write(sbError.toString());
                        outstd.flush();
                        // Any Throwable from opening or writing is shown as a failure toast and is
                        // not rethrown, so a failed save leaves the screen usable.
                        ToastUtils.showMessage(MyApplication.getContext(), "保存位置: " + file.getAbsoluteFile());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(MyApplication.getContext(), "保存失败: " + e.getMessage());
                    } finally {
                        // Closing the underlying stream in finally releases the file even when a
                        // write fails; the writer was already flushed on the success path.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        });
        ArrayList<AHRNPropertyManager.AHRNModuleProperty> list = AHRNPropertyManager.get().getList();
        sbPerformance = new StringBuilder();
        sbPerformance.append("RN基础数据：\n");
        int performanceIndex = 1;
        // Each module becomes one numbered block with name and version, first-load flag and load
        // time in ms, and the two sizes; numbering starts at 1.
        for (AHRNPropertyManager.AHRNModuleProperty property : list) {
            sbPerformance.append("\n");
            sbPerformance.append("序号: " + performanceIndex + "\t ");
            sbPerformance.append("名称：" + property.module_name + "\t ");
            sbPerformance.append("版本：" + property.module_version + "\n");
            sbPerformance.append("\n");
            sbPerformance.append("初次：" + property.isFirst + "\t\t ");
            sbPerformance.append("耗时(ms)：" + property.load_time + "\n");
            sbPerformance.append("\n");
            // Formatter.formatFileSize turns the raw byte counts into a size string with units for
            // the current locale.
            sbPerformance.append("bundle_size：" + Formatter.formatFileSize(this, property.jsBundle_size) + "\t ");
            sbPerformance.append("7z_size：" + Formatter.formatFileSize(this, property.zip_size) + "\n");
            sbPerformance.append("\n");
            performanceIndex++;
        }
        // With no records, the placeholder line keeps the section from showing only its heading.
        if (list.isEmpty()) {
            sbPerformance.append("\n无数据\n");
        }
        tvPerformance.setText(sbPerformance);
        ArrayList<AHRNPropertyManager.AHRNModuleError> errorList = AHRNPropertyManager.get().getErrorList();
        int errorIndex = 1;
        sbError = new StringBuilder();
        sbError.append("RN异常数据：\n");
        // Error blocks use the same 1-based numbering and show the type, the description and the
        // full stack text on separate lines.
        for (AHRNPropertyManager.AHRNModuleError error : errorList) {
            sbError.append("\n");
            sbError.append("序号: " + errorIndex + "\t ");
            sbError.append("名称：" + error.module_name + "\t ");
            sbError.append("版本：" + error.module_version + "\n");
            sbError.append("\n");
            sbError.append("错误类型：" + error.error_type + "\n");
            sbError.append("\n");
            sbError.append("错误描述：" + error.error_desc + "\n");
            sbError.append("\n");
            sbError.append("错误日志：" + error.error_stack + "\n");
            sbError.append("\n");
            errorIndex++;
        }
        if (errorList.isEmpty()) {
            sbError.append("\n无数据\n");
        }
        tvError.setText(sbError);
    }
}

/*
 * Shows a scanned QR result passed in the launching intent's "data" extra. onCreate reports the
 * creation to VisitPathTracer, inflates the layout and binds views through initView. It then puts
 * the text in an editable field, shows a toast and copies the same text to the system clipboard.
 * The back view only finishes the activity.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uikit.toast.AHUIToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QrResultActivity extends BaseFragmentActivity {

    private EditText mContent;
    private TextView mTitle;

    static {
        initJoinPoints();
    }
    private static JoinPoint.StaticPart onCreateJoinPoint;

    /**
     * Runs from the static initializer; the field declared after it has no initializer, so the
     * StaticPart built here is kept and reused by every onCreate call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("QrResultActivity.java", QrResultActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.ui.commonbrowser.activity.QrResultActivity", "android.os.Bundle", "bundle", "", "void"), 30);
    }

    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint makeJP = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        try {
            // The tracer is notified before super.onCreate, and any Throwable it throws is
            // rethrown unchecked, so a tracer failure stops creation.
            VisitPathTracer.aspectOf().onActivityCreateBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_common_browser_qr);
        // Must run before the intent is read, since it assigns mContent, which is used just below.
        initView();
        Intent detailsIntent = getIntent();
        if (detailsIntent != null) {
            String data = detailsIntent.getStringExtra("data");
            mContent.setText(data);
            AHUIToast.makeTopIconText(this, 1, "扫描结果已存入到剪贴板", "", 1);
            ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", data));
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.navigation_title_TextView);
        mTitle.setText("提示");
        mContent = (EditText) findViewById(R.id.content);
        findViewById(R.id.comment_back_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }
}

/*
 * Shows the guide layout full screen and, on leaving, opens either MainActivity or
 * LogoActivity.goUsinFocollect, depending on a static payload set by the invoke overloads. The
 * static initializer prepares a join point for onCreate, and onCreate passes it to VisitPathTracer
 * before any work of its own. Back presses are swallowed, so the screen is left only through
 * goNext, reached from the click view or exitPage.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.util.BlackBox;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.safeguard.SafeGuardManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GuideActivity extends Activity {

    /**
     * Filled once by the static initializer and reused by every onCreate to build its join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }
    static String sData;
    static String sFloatingData;

    private static void initJoinPoints() {
        Factory factory = new Factory("GuideActivity.java", GuideActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.miravex.autohome.GuideActivity", "android.os.Bundle", "bundle", "", "void"), 66);
    }


    public static void invoke(Context context) {
        // Clears any payload left by an earlier launch, so goNext opens MainActivity.
        sFloatingData = null;
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }


    public static void invoke(Context context, String data) {
        Intent intent = new Intent();
        // The payload is a static field, not an Intent extra, so all instances share it and the
        // latest invoke wins.
        sFloatingData = data;
        intent.setClass(context, GuideActivity.class);
        context.startActivity(intent);
    }

    public void goNext() {
        updateElapsedTime();
        // A null or empty payload leads to MainActivity with the fade-out transition; anything
        // else goes to LogoActivity with no transition override.
        if (TextUtils.isEmpty(sFloatingData)) {
            MainActivity.invoke(GuideActivity.this, null);
            overridePendingTransition(0, R.anim.guide_fade_out);
        } else {
            LogoActivity.goUsinFocollect(GuideActivity.this, sFloatingData);
        }
        finish();
        // Cleared after finish so a later launch without data does not reuse it.
        sFloatingData = null;
    }

    /**
     * The guide pages' jump button (on the last page) leaves the guide as a tap on iv_chlick does.
     */
    public void exitPage(int page) {
        // The page number is ignored; every page leaves the same way.
        goNext();
    }

    private void updateElapsedTime() {
        SafeGuardManager.updateElapsedTime();
    }

    /**
     * The empty body without a super call keeps back from closing the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Built from this activity and the bundle. Any Throwable from the tracer is rethrown as
        // RuntimeException, which stops onCreate before super.onCreate runs.
        JoinPoint makeJP = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        updateElapsedTime();
        ColdStartupUtil.time("GuideActivity onCreate");
        super.onCreate(bundle);
        BlackBox.getInstance().boom();
        Window window = getWindow();
        // Fullscreen is set before setContentView so the layout is shown without the status bar
        // from the start.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_layout);
        findViewById(R.id.iv_chlick).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goNext();
            }
        });
    }
}

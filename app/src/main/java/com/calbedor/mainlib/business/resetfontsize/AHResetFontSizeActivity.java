/*
 * While the font A/B switch is on, pins the activity's font scale to 1.0 regardless of the system
 * setting. getResources rewrites the configuration on every call. onCreate and
 * onConfigurationChanged call it before their super call so the pinned scale is already in place
 * when the framework applies the configuration. Before that, onCreate passes an AspectJ join point
 * to three tracing and injection aspects.
 */
package com.calbedor.mainlib.business.resetfontsize;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AHResetFontSizeActivity extends Activity {
    private static JoinPoint.StaticPart onCreateStaticPart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint point=Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(point);
        } catch (Throwable e) {
            // Any aspect failure aborts onCreate with an unchecked exception.
            throw new RuntimeException(e);
        }
        getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * AB开启时将字体比例固定为1.0
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (!AHResetFontSizeManager.isABOpen(this)) {
            return res;
        }
        Configuration config = res != null ? res.getConfiguration() : null;
        // Rewrites only when the scale differs, so calls made after pinning skip
        // updateConfiguration. A null Resources or Configuration is returned as is.
        if (res != null && config != null && config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

     static{
        preClinit();
    }
    private static void preClinit() {
        Factory factory = new Factory("AHResetFontSizeActivity.java", AHResetFontSizeActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.resetfontsize.AHResetFontSizeActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 12);
    }
}

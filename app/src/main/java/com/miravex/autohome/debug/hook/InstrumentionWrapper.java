package com.miravex.autohome.debug.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.calbedor.framework.tools.L;
import com.miravex.autohome.debug.hook.Utils.RefInvoker;

/**
 * 包在宿主 Instrumentation 外：每次启动 Activity 前交给 HookActivityIntentResolver 检查并上报，
 * 然后照原样交给被包的 Instrumentation
 */
public class InstrumentionWrapper extends Instrumentation {

    private final Instrumentation mBase;

    private final String mReason;

    public InstrumentionWrapper(Instrumentation base, String reason) {
        mBase = base;
        mReason = reason;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        L.d("InstrumentionWrapper(" + mReason + ") execStartActivity");
        HookActivityIntentResolver.resolveActivity(intent);
        return (ActivityResult) RefInvoker.invokeMethod(mBase, Instrumentation.class, "execStartActivity",
                new Class<?>[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class},
                new Object[]{who, contextThread, token, target, intent, requestCode, options});
    }

    public void execStartActivities(Context who, IBinder contextThread, IBinder token, Activity target,
                                    Intent[] intents, Bundle options) {
        L.d("InstrumentionWrapper(" + mReason + ") execStartActivities");
        HookActivityIntentResolver.resolveActivity(intents);
        RefInvoker.invokeMethod(mBase, Instrumentation.class, "execStartActivities",
                new Class<?>[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent[].class, Bundle.class},
                new Object[]{who, contextThread, token, target, intents, options});
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mBase.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        mBase.callActivityOnCreate(activity, icicle);
    }
}

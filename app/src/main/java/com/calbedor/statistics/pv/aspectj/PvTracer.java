package com.calbedor.statistics.pv.aspectj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.statistics.pv.PvCore;
import com.calbedor.statistics.pv.entity.PvEntity;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Aspect woven around the pages' onCreate: after the page is created, the PVs that the server's
 * rules name for its class begin (PvCore.beginPv); an activity's PVs end when it is destroyed.
 */
@Aspect
public class PvTracer {

    private final Map<Activity, List<PvEntity>> mActivePvs = new IdentityHashMap<>();
    private boolean mCallbacksRegistered;

    @Around("execution(* android.app.Activity+.onCreate(..)) || execution(* android.app.Dialog+.onCreate(..))")
    public void Pointcut_onCreate(ProceedingJoinPoint joinPoint) throws Throwable {
        joinPoint.proceed();
        Object target = joinPoint.getTarget();
        if (target == null) {
            return;
        }
        HashMap<String, ArrayList<PvEntity>> pvEventMap = PvCore.getPvEventMap();
        if (pvEventMap == null) {
            return;
        }
        String className = target.getClass().getName();
        ArrayList<PvEntity> entities = pvEventMap.get(className);
        if (entities == null || entities.isEmpty()) {
            return;
        }
        PvCore.printLog("onCreate:" + className);
        for (PvEntity entity : entities) {
            entity.setClassName(className);
            PvCore.beginPv(entity);
        }
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            registerCallbacks(activity.getApplication());
            synchronized (mActivePvs) {
                mActivePvs.put(activity, new ArrayList<>(entities));
            }
        }
    }

    private synchronized void registerCallbacks(Application application) {
        if (mCallbacksRegistered || application == null) {
            return;
        }
        mCallbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                List<PvEntity> entities;
                synchronized (mActivePvs) {
                    entities = mActivePvs.remove(activity);
                }
                if (entities != null) {
                    for (PvEntity entity : entities) {
                        PvCore.endPv(entity);
                    }
                }
            }
        });
    }

    public static PvTracer ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new PvTracer();
        } catch (Throwable initFailureCauseCandidate) {
            ajc$initFailureCause = initFailureCauseCandidate;
        }
    }

    /**
     * The single instance that woven code calls, as the aspect compiler gives every aspect.
     */
    public static PvTracer aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.calbedor.statistics.pv.aspectj.PvTracer", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}

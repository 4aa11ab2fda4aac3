/*
 * AspectJ aspect whose advice runs before lifecycle methods of activities, fragments, services,
 * receivers and content providers. Activity and fragment advice goes through doOnMethodBefore.
 * That method walks the target's superclass chain so that only one execution per lifecycle call is
 * recorded, even when several classes in the chain override it. addVisitPath then writes to
 * VisitPathQueue and VisitCycleQueue and notifies PluginStartupManager. Service, receiver and
 * provider advice only passes the runtime class name to PluginStartupManager. The configured base
 * classes are read from AHCrashAnalysis on every call.
 */
package com.calbedor.ahcrashanalysis.tracer;

import android.app.Activity;
import android.app.Fragment;
import android.app.TabActivity;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.AHCrashAnalysis;
import com.calbedor.ahcrashanalysis.PluginStartupManager;
import com.calbedor.ahcrashanalysis.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class VisitPathTracer {

    private static final String POINTCUT_ACTIVITY_METHOD_ONCREATE =
            "execution(void *..*.Activity.onCreate(android.os.Bundle))";

    private static final String POINTCUT_FRAGMENT_METHOD_ONCREATE =
            "execution(void *..*.Fragment.onCreate(android.os.Bundle))";

    private static final String POINTCUT_ACTIVITY_METHOD_ONRESUME =
            "execution(void *..*.Activity.onResume())";

    private static final String POINTCUT_FRAGMENT_METHOD_ONRESUME =
            "execution(void *..*.Fragment.onResume())";

    private static final String POINTCUT_ACTIVITY_METHOD_ONDESTROY =
            "execution(void *..*.Activity.onDestroy())";

    /**
     * The + in this and the next two patterns also matches every subclass of the named framework
     * type, so app components are intercepted.
     */
    private static final String POINTCUT_PROVIDER_METHOD_ON_CREATE =
            "execution(* android.content.ContentProvider+.onCreate())";

    private static final String POINTCUT_RECEIVER_METHOD_ON_CREATE =
            "execution(void android.content.BroadcastReceiver+.onReceive(android.content.Context, android.content.Intent))";

    /**
     * Either onStartCommand or onBind counts as a service start.
     */
    private static final String POINTCUT_SERVICE_METHOD_ON_START =
            "execution(int android.app.Service+.onStartCommand(android.content.Intent, int, int)) "
                    + " || execution(* android.app.Service+.onBind(android.content.Intent))";

    /**
     * Framework base classes; the superclass walk in doOnMethodBefore stops at the first one it
     * meets.
     */
    private static final List<String> ANDR_ACTIVITIES = new ArrayList<>();
    private static final List<String> ANDR_FRAGMENTS = new ArrayList<>();

    static {
        ANDR_ACTIVITIES.add(Activity.class.getName());
        ANDR_ACTIVITIES.add(FragmentActivity.class.getName());
        // Given as strings, so these entries need no compile-time reference to the appcompat
        // classes.
        ANDR_ACTIVITIES.add("android.support.v7.app.ActionBarActivity");
        ANDR_ACTIVITIES.add("android.support.v7.app.AppCompatActivity");
        ANDR_ACTIVITIES.add(TabActivity.class.getName());
        ANDR_ACTIVITIES.add(PreferenceActivity.class.getName());

        ANDR_FRAGMENTS.add(Fragment.class.getName());
        ANDR_FRAGMENTS.add(android.support.v4.app.Fragment.class.getName());
    }

    @Pointcut(POINTCUT_ACTIVITY_METHOD_ONCREATE)
    public void activityMethodOnCreate() {
    }// 方法切入点

    @Pointcut(POINTCUT_ACTIVITY_METHOD_ONDESTROY)
    public void activityMethodOnDestroy() {
    }// 方法切入点

    @Pointcut(POINTCUT_FRAGMENT_METHOD_ONCREATE)
    public void fragmentMethodOnCreate() {
    }// 方法切入点

    @Pointcut(POINTCUT_ACTIVITY_METHOD_ONRESUME)
    public void activityMethodOnResume() {
    }// 方法切入点

    @Pointcut(POINTCUT_FRAGMENT_METHOD_ONRESUME)
    public void fragmentMethodOnResume() {
    }// 方法切入点

    @Pointcut(POINTCUT_PROVIDER_METHOD_ON_CREATE)
    public void providerMethodOnCreate() {
    }// 方法切入点

    @Pointcut(POINTCUT_RECEIVER_METHOD_ON_CREATE)
    public void receiverMethodOnReceive() {
    }// 方法切入点

    @Pointcut(POINTCUT_SERVICE_METHOD_ON_START)
    public void serviceMethodOnStart() {
    }// 方法切入点


    /**
     * Chooses what addVisitPath records: CREATE feeds both queues, DESTROY feeds only the cycle
     * queue, and RESUME feeds neither queue.
     */
    private enum MethodType {
        CREATE,
        RESUME,
        DESTROY
    }

    @Before("activityMethodOnCreate()")
    public void onActivityCreateBefore(JoinPoint joinPoint) throws Throwable {
        // The configured list is fetched on each call and matched by full class name during the
        // superclass walk.
        doOnMethodBefore(MethodType.CREATE, joinPoint,
                AHCrashAnalysis.getInstance().getTraceActivities(), ANDR_ACTIVITIES);
    }

    @Before("activityMethodOnResume()")
    public void onActivityResumeBefore(JoinPoint joinPoint) throws Throwable {
        doOnMethodBefore(MethodType.RESUME, joinPoint,
                AHCrashAnalysis.getInstance().getTraceActivities(), ANDR_ACTIVITIES);
    }

    @Before("activityMethodOnDestroy()")
    public void onActivityDestroyBefore(JoinPoint joinPoint) throws Throwable {
        doOnMethodBefore(MethodType.DESTROY, joinPoint,
                AHCrashAnalysis.getInstance().getTraceActivities(), ANDR_ACTIVITIES);
    }

    @Before("fragmentMethodOnCreate()")
    public void onFragmentCreateBefore(JoinPoint joinPoint) throws Throwable {
        doOnMethodBefore(MethodType.CREATE, joinPoint,
                AHCrashAnalysis.getInstance().getTraceFragments(), ANDR_FRAGMENTS);
    }

    @Before("fragmentMethodOnResume()")
    public void onFragmentResumeBefore(JoinPoint joinPoint) throws Throwable {
        doOnMethodBefore(MethodType.RESUME, joinPoint,
                AHCrashAnalysis.getInstance().getTraceFragments(), ANDR_FRAGMENTS);
    }

    @Before("receiverMethodOnReceive()")
    public void onReceiverMethodOnReceive(JoinPoint joinPoint) throws Throwable {
        // Uses the runtime class, so a subclass reports its own name rather than the framework
        // type.
        String componentName = joinPoint.getTarget().getClass().getName();
        PluginStartupManager.getInstance().onComponentCreate(componentName);
    }

    @Before("serviceMethodOnStart()")
    public void onServiceMethodOnStart(JoinPoint joinPoint) throws Throwable {
        String componentName = joinPoint.getTarget().getClass().getName();
        PluginStartupManager.getInstance().onComponentCreate(componentName);
    }

    @Before("providerMethodOnCreate()")
    public void onProviderMethodOnCreate(JoinPoint joinPoint) throws Throwable {
        String componentName = joinPoint.getTarget().getClass().getName();
        PluginStartupManager.getInstance().onComponentCreate(componentName);
    }

    private void doOnMethodBefore(MethodType type, JoinPoint joinPoint,
                                  List<String> subClasses, List<String> andrClasses) {
        // Runtime class of the object; it differs from declaringType when the executing method is
        // an inherited or super-called implementation.
        Class<?> realClass = joinPoint.getTarget().getClass();
        Class declaringType = joinPoint.getSignature().getDeclaringType();
        Class superCz = realClass.getSuperclass();
        Class traceCz = realClass;
        // 自定义父类，继续向上找
        boolean isSubClass = false;
        // Climbs from the direct superclass. Meeting a configured base class sets isSubClass;
        // meeting a framework class stops the walk with it false. Every other class becomes
        // traceCz, the highest app class seen so far.
        while (superCz != null) {
            if (subClasses.contains(superCz.getName())) {
                isSubClass = true;
                break;
            } else if (andrClasses.contains(superCz.getName())) {
                isSubClass = false;
                break;
            } else {
                traceCz = superCz;
                superCz = superCz.getSuperclass();
            }
        }

        String methodName = joinPoint.getSignature().getName();
        if (LogUtil.sLogEnable) {
            LogUtil.d("aspectj", "#exec " + declaringType.getName() + " " + methodName);
        }

        // For MyActivity extends BaseActivity extends AppCompatActivity, with both calling
        // super.onCreate, the walk ends with traceCz=BaseActivity, so only BaseActivity's
        // execution records, under MyActivity's name. If BaseActivity is configured, isSubClass
        // holds and again only its execution records. If MyActivity extends AppCompatActivity
        // directly, traceCz stays MyActivity.
        if (isSubClass) {
             if (subClasses.contains(declaringType.getName())) {
                 addVisitPath(realClass, methodName, joinPoint, type);
             }
        } else {
            if (declaringType.getName().equals(traceCz.getName())) {
                addVisitPath(realClass, methodName, joinPoint, type);
            }
        }
    }

    /**
     * Receives the runtime class, so the recorded name is the concrete page rather than the base
     * class whose method ran.
     */
    private void addVisitPath(Class announceCz, String methodName, JoinPoint joinPoint, MethodType type) {
        if (LogUtil.sLogEnable) {
            LogUtil.i("aspectj", "##exec " + announceCz.getName() + " " + methodName);
        }
        Object target = joinPoint.getTarget();
        if (type == MethodType.CREATE) {
            VisitPathQueue.getInstance().putVisitPathItem(getClassContent(announceCz, target));
            VisitCycleQueue.getInstance().putVisitCycleItem(getClassContent(announceCz, target) + "." + "onCreate()");
        }

        // DESTROY returns here, so destruction never reaches PluginStartupManager; CREATE and
        // RESUME continue below.
        if (type == MethodType.DESTROY) {
            VisitCycleQueue.getInstance().putVisitCycleItem(getClassContent(announceCz, target) + "." + "onDestroy()");
            return;
        }
        // Both branches pass the same runtime class name; a target that is neither type is not
        // reported.
        if (target instanceof Activity) {
            PluginStartupManager.getInstance().onComponentCreate(target.getClass().getName());
        } else if (target instanceof Fragment || joinPoint.getTarget() instanceof android.support.v4.app.Fragment) {
            PluginStartupManager.getInstance().onComponentCreate(target.getClass().getName());
        }
    }

    /**
     * 返回不同的class描述，做处理
     */
    public String getClassContent(Class announceCz, Object target) {
        // Exact full-name match on the runtime class, ignoring case; subclasses of that fragment
        // take the announceCz branch instead.
        String cName = target.getClass().getName();
        if ("com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment".equalsIgnoreCase(cName)) {
            return getCrashKey(target);
        } else {
            return announceCz.getName();
        }
    }

    /**
     * Builds AHCommRNFragment#module#component from the fragment arguments. With no arguments,
     * only AHCommRNFragment is returned, and a missing key shows as #null because Bundle.getString
     * returns null.
     */
    private String getCrashKey(Object target) {
        StringBuffer sb = new StringBuffer();
        sb.append("AHCommRNFragment");
        try {
            Bundle argument = null;
            if (target instanceof android.support.v4.app.Fragment) {
                argument = ((android.support.v4.app.Fragment) target).getArguments();
            } else if (target instanceof Fragment) {
                argument = ((Fragment) target).getArguments();
            }
            if (null != argument) {
                // A non-empty rnUrl replaces the arguments with the fragment's own createRNBundle
                // result; a null result leaves only the prefix.
                if (argument.containsKey("rnUrl")) {
                    String rnurl = argument.getString("rnUrl");
                    if (!TextUtils.isEmpty(rnurl)) {
                        argument = createRNBundle(target, rnurl);
                    }
                }
                if (null != argument) {
                    sb.append("#" + argument.getString("module"));
                    sb.append("#" + argument.getString("component"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private Bundle createRNBundle(Object target, String rnurl) {
        try {
            // getDeclaredMethod looks only at the runtime class itself, so a createRNBundle
            // declared in a superclass is not found and null is returned; setAccessible lets a
            // private method be called.
            Method mtd = target.getClass().getDeclaredMethod("createRNBundle", String.class);
            mtd.setAccessible(true);
            return (Bundle) mtd.invoke(target, rnurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Holds the single aspect instance built in the static block below; stays null if construction
     * threw.
     */
    public static VisitPathTracer ajc$perSingletonInstance = null;
    /**
     * Cause kept for the exception that aspectOf throws when no instance exists.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new VisitPathTracer();
        } catch (Throwable initFailureCauseCandidate) {
            ajc$initFailureCause = initFailureCauseCandidate;
        }
    }

    /**
     * The single instance that woven code calls, as the aspect compiler gives every aspect.
     */
    public static VisitPathTracer aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.calbedor.ahcrashanalysis.tracer.VisitPathTracer", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * True once the static block has built the instance.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}

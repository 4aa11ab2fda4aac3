/*
 * Keeps a running count of activities and, when each activity is created, may report memory
 * figures, using AspectJ advice that runs before onCreate and onDestroy. Three pairs of pointcuts
 * cover BaseActivity, BaseFragmentActivity and all other activities; the "other" pair leaves out
 * the two PBase classes and any subclass of the two base classes. Every create advice calls one
 * shared create helper and every destroy advice calls one shared destroy helper, and both helpers
 * change the static activityCount. The create helper increments the count and then reports only
 * when the festival switch is off and the user is in variant "B" of the report experiment. A
 * single aspect instance is built in the static initializer and handed out by aspectOf.
 */
package com.calbedor.mainlib.business.memory;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.memory.watcher.MemoryAllocatorUtils;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.json.JSONObject;

/**
 * BaseAcivity栈数量统计类
 * 
 */
@Aspect
public class AHUIInjector {

    /**
     * Public and static, so every advice and any other caller share it. It goes up before each
     * matched onCreate and down before each matched onDestroy, and nothing clamps it.
     */
    public static int activityCount = 0;

    /**
     * com.calbedor.mainlib.core.BaseActivity onCreate方法
     */
    private static final String POINTCUT_BASEACTIVITY_METHOD_ONCREATE
            = "(execution(void com.calbedor.mainlib.core.BaseActivity.onCreate(android.os.Bundle))"
            + " && within(com.calbedor.mainlib.core.BaseActivity))";
    /**
     * com.calbedor.mainlib.core.BaseActivity onDestroy方法
     */
    private static final String POINTCUT_BASEACTIVITY_METHOD_ONDESTROY
            = "(execution(void com.calbedor.mainlib.core.BaseActivity.onDestroy())"
            + " && within(com.calbedor.mainlib.core.BaseActivity))";


    /**
     * com.calbedor.mainlib.core.BaseFragmentActivity onCreate方法
     */
    private static final String POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONCREATE
            = "(execution(void com.calbedor.mainlib.core.BaseFragmentActivity.onCreate(android.os.Bundle))"
            + " && within(com.calbedor.mainlib.core.BaseFragmentActivity))";
    /**
     * com.calbedor.mainlib.core.BaseFragmentActivity onDestroy方法
     */
    private static final String POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONDESTROY
            = "(execution(void com.calbedor.mainlib.core.BaseFragmentActivity.onDestroy())"
            + " && within(com.calbedor.mainlib.core.BaseFragmentActivity))";


    /**
     * 其他所有Activity的onCreate方法
     */
    private static final String POINTCUT_OTHERACTIVITY_METHOD_ONCREATE
            = "(execution(void *..*.Activity.onCreate(android.os.Bundle))" + " && "
            + "!within(com.calbedor.framework.ui.PBaseActivity)" + " && "
            + "!within(com.calbedor.framework.ui.PBaseFragmentActivity)" + " && "
            + "!within(com.calbedor.mainlib.core.BaseActivity+)" + " && "
            + "!within(com.calbedor.mainlib.core.BaseFragmentActivity+)" + ")";
    /**
     * 其他所有Activity的onDestroy方法
     */
    private static final String POINTCUT_OTHERACTIVITY_METHOD_ONDESTROY
            = "(execution(void *..*.Activity.onDestroy())" + " && "
            + "!within(com.calbedor.framework.ui.PBaseActivity)" + " && "
            + "!within(com.calbedor.framework.ui.PBaseFragmentActivity)" + " && "
            + "!within(com.calbedor.mainlib.core.BaseActivity+)" + " && "
            + "!within(com.calbedor.mainlib.core.BaseFragmentActivity+)" + ")";

    /**
     * 拦截com.autohome.mainlib.core.BaseActivity onCreate方法
     */
    @Before(value = "baseActivityMethodOnCreate()")
    public void onBaseActivityOnCreateBefore(final JoinPoint joinPoint) throws Throwable {
        // All three create advices delegate to the same helper, so counting and reporting rules
        // are changed in one place for every kind of activity.
        onActivityOnCreateBefore(joinPoint);
    }

    /**
     * 拦截com.autohome.mainlib.core.BaseFragmentActivity onCreate方法
     */
    @Before(value = "baseFragmentActivityMethodOnCreate()")
    public void onBaseFragmentActivityOnCreateBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnCreateBefore(joinPoint);
    }

    /**
     * 其他所有Activity的onCreate方法
     */
    @Before(value = "otherActivityMethodOnCreate()")
    public void onOtherActivityOnCreateBefore(final JoinPoint joinPoint) throws Throwable {
        // Covers activities outside the two base-class hierarchies; the exclusions in the pointcut
        // keep those hierarchies to their own advice above.
        onActivityOnCreateBefore(joinPoint);
    }

    /**
     * 拦截com.autohome.mainlib.core.BaseActivity onDestroy方法
     */
    @Before(value = "baseActivityMethodOnDestroy()")
    public void onBaseActivityOnDestroyBefore(final JoinPoint joinPoint) throws Throwable {
        // All three destroy advices share one helper, which keeps the decrement rule identical to
        // the increment rule.
        onActivityOnDestroyBefore(joinPoint);
    }

    /**
     * 拦截com.autohome.mainlib.core.BaseFragmentActivity onDestroy方法
     */
    @Before(value = "baseFragmentActivityMethodOnDestroy()")
    public void onBaseFragmentActivityOnDestroyBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnDestroyBefore(joinPoint);
    }

    /**
     * 其他所有Activity的onDestroy方法
     */
    @Before(value = "otherActivityMethodOnDestroy()")
    public void onOtherActivityOnDestroyBefore(final JoinPoint joinPoint) throws Throwable {
        onActivityOnDestroyBefore(joinPoint);
    }

    /**
     * The join point is accepted but not read; the helper works only from the static counter and
     * global switches.
     */
    private void onActivityOnCreateBefore(final JoinPoint joinPoint) throws Throwable {
        // Counting happens before either early return, so the count stays correct even for users
        // who never send a report; the destroy helper decrements without any guard, so the two
        // stay paired.
        activityCount += 1;
        JSONObject json = new JSONObject();
        // While the festival switch is on, no report is built or sent, but the count has already
        // changed.
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }

        // A literal-first equals also returns false for a null variant, so users outside the
        // experiment or with any variant other than "B" send nothing.
        if(!"B".equals(AHABTesting.get().getTestVersionWithVariable("memory_bitmap_release_report"))){
            return;
        }

        // Any exception from building the JSON or sending the log is caught and printed, so it
        // never reaches the activity's onCreate.
        try {
            // Records the user's variant of a second experiment, so each memory sample can be
            // grouped by that variant.
            json.put("ImageRelease", AHABTesting.get().getTestVersionWithVariable("memory_bitmap_release"));
            json.put("UsedMemory", MemoryAllocatorUtils.getUsedMemoryInMB());
            json.put("MaxMemory", MemoryAllocatorUtils.getMaxMemoryInMB());
            // The value already includes the activity now being created: with two live activities,
            // starting a third reports 3.
            json.put("ActivityCount", activityCount);
            TemplateReport.generalTempReportLog(188000, 188001, "", json.toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onActivityOnDestroyBefore(final JoinPoint joinPoint) throws Throwable {
        // No switch or experiment check here, matching the unconditional increment in the create
        // helper.
        activityCount -= 1;
    }


    /**
     * 定义切入点POINTCUT_BASEACTIVITY_METHOD_ONCREATE
     */
    @Pointcut(POINTCUT_BASEACTIVITY_METHOD_ONCREATE)
    public void baseActivityMethodOnCreate() {
    }

    /**
     * 定义切入点POINTCUT_BASEACTIVITY_METHOD_ONDESTROY
     */
    @Pointcut(POINTCUT_BASEACTIVITY_METHOD_ONDESTROY)
    public void baseActivityMethodOnDestroy() {
    }

    /**
     * 定义切入点POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONCREATE
     */
    @Pointcut(POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONCREATE)
    public void baseFragmentActivityMethodOnCreate() {
    }

    /**
     * 定义切入点POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONDESTROY
     */
    @Pointcut(POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONDESTROY)
    public void baseFragmentActivityMethodOnDestroy() {
    }

    /**
     * 其他所有Activity的onCreate方法
     */
    @Pointcut(POINTCUT_OTHERACTIVITY_METHOD_ONCREATE)
    public void otherActivityMethodOnCreate() {
    }

    /**
     * 其他所有Activity的onDestroy方法
     */
    @Pointcut(POINTCUT_OTHERACTIVITY_METHOD_ONDESTROY)
    public void otherActivityMethodOnDestroy() {
    }

    /**
     * AspectJ声明，单例
     */
    public static AHUIInjector ajc$perSingletonInstance = null;
    /**
     * 捕获异常
     */
    private static java.lang.Throwable ajc$initFailureCause;

    static {
        // A failure while building the instance is stored instead of thrown, so loading the class
        // still succeeds and aspectOf reports the cause later.
        try {
            ajc$postClinit();
        } catch (java.lang.Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        // This one instance is what aspectOf returns for every advised call.
        ajc$perSingletonInstance = new com.calbedor.mainlib.business.memory.AHUIInjector();
    }

    /**
     * AspectJ声明，抛出错误
     */
    public static com.calbedor.mainlib.business.memory.AHUIInjector aspectOf() {
        // Null here means construction failed; the exception carries the stored cause, which is
        // null if construction was never attempted.
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.calbedor.mainlib.business.memory.AHUIInjector",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * is AspectJ instance ok
     */
    public static boolean hasAspect() {
        // Lets a caller test for the instance without catching the exception that aspectOf throws.
        return ajc$perSingletonInstance != null;
    }
 }

/*
 * Records which activity or fragment is currently on screen by running AspectJ advice on lifecycle
 * methods and writing the result into the shared AHUIAnalysis singleton and VisitPathQueue. Each
 * pointcut string picks one lifecycle method in one class family, and each @Before or @Around
 * method only forwards its join point to a private handler shared by that lifecycle method. An
 * activity counts as shown on onResume, while a fragment counts as shown either on onResume while
 * its user-visible hint is true or on setUserVisibleHint(true) while it is resumed. Each newly
 * shown component shifts current names into previous ones, appends to the visit path and updates
 * the plugin package name, all under one lock. Root views returned by fragment onCreateView are
 * also tagged with the fragment class name.
 */
package com.calbedor.uianalysis;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AHUIInjector {

	/**
	 * The within clause leaves out fragments declared in the common view package, so their
	 * onCreateView results are neither logged nor tagged.
	 */
	private static final String POINTCUT_ALLFRAGMENT_METHOD_ONCREATEVIEW = "(execution(android.view.View *..*.Fragment.onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)) && !within(com.calbedor.mainlib.common.view.*))";

	/**
	 * Paired with within, this matches only the body declared in the base class itself, so a
	 * subclass override reaches the advice only when it calls super, and each onCreate is handled
	 * once.
	 */
	private static final String POINTCUT_BASEACTIVITY_METHOD_ONCREATE = "(execution(void com.calbedor.mainlib.core.BaseActivity.onCreate(android.os.Bundle)) && within(com.calbedor.mainlib.core.BaseActivity))";
	private static final String POINTCUT_BASEACTIVITY_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.core.BaseActivity.onResume()) && within(com.calbedor.mainlib.core.BaseActivity))";
	private static final String POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONCREATE = "(execution(void com.calbedor.mainlib.core.BaseFragmentActivity.onCreate(android.os.Bundle)) && within(com.calbedor.mainlib.core.BaseFragmentActivity))";
	private static final String POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.core.BaseFragmentActivity.onResume()) && within(com.calbedor.mainlib.core.BaseFragmentActivity))";
	/**
	 * The + suffix excludes the base classes and every subclass, which the base pointcuts already
	 * cover, so no activity is advised twice; the two framework base classes named here are
	 * skipped as well.
	 */
	private static final String POINTCUT_OTHERACTIVITY_METHOD_ONCREATE = "(execution(void *..*.Activity.onCreate(android.os.Bundle)) && !within(com.calbedor.framework.ui.PBaseActivity) && !within(com.calbedor.framework.ui.PBaseFragmentActivity) && !within(com.calbedor.mainlib.core.BaseActivity+) && !within(com.calbedor.mainlib.core.BaseFragmentActivity+))";
	private static final String POINTCUT_OTHERACTIVITY_METHOD_ONRESUME = "(execution(void *..*.Activity.onResume()) && !within(com.calbedor.framework.ui.PBaseActivity) && !within(com.calbedor.framework.ui.PBaseFragmentActivity) && !within(com.calbedor.mainlib.core.BaseActivity+) && !within(com.calbedor.mainlib.core.BaseFragmentActivity+))";

	private static final String POINTCUT_BASEFRAGMENT_METHOD_SETUSERVISIBLEHINT = "(execution(void com.calbedor.mainlib.common.view.BaseFragment.setUserVisibleHint(boolean)) && within(com.calbedor.mainlib.common.view.BaseFragment))";
	private static final String POINTCUT_BASEFRAGMENT_METHOD_ONCREATE = "(execution(void com.calbedor.mainlib.common.view.BaseFragment.onCreate(android.os.Bundle)) && within(com.calbedor.mainlib.common.view.BaseFragment))";
	private static final String POINTCUT_BASEFRAGMENT_METHOD_ONRESUME = "(execution(void com.calbedor.mainlib.common.view.BaseFragment.onResume()) && within(com.calbedor.mainlib.common.view.BaseFragment))";
	/**
	 * Excludes BaseFragment and all its subclasses, which reach the advice through the base
	 * pointcuts when they call super.
	 */
	private static final String POINTCUT_OTHERFRAGMENT_METHOD_SETUSERVISIBLEHINT = "(execution(void *..*.Fragment.setUserVisibleHint(boolean)) && !within(com.calbedor.mainlib.common.view.BaseFragment+))";
	private static final String POINTCUT_OTHERFRAGMENT_METHOD_ONCREATE = "(execution(void *..*.Fragment.onCreate(android.os.Bundle)) && !within(com.calbedor.mainlib.common.view.BaseFragment+))";
	private static final String POINTCUT_OTHERFRAGMENT_METHOD_ONRESUME = "(execution(void *..*.Fragment.onResume()) && !within(com.calbedor.mainlib.common.view.BaseFragment+))";

	/**
	 * Guards the read, compare and write of current and previous names in the shared analysis
	 * singleton; since the static block creates one aspect instance, all advice shares this one
	 * lock.
	 */
	private Object mComponentLifecycleSwitchLock = new Object();

	/**
	 * Pointcut methods keep empty bodies because only the annotation matters; advice refers to
	 * them by method name in its own annotations.
	 */
	@Pointcut(POINTCUT_ALLFRAGMENT_METHOD_ONCREATEVIEW)
    public void allFragmentMethodOnCreateView() {
    }
	
	@Pointcut(POINTCUT_BASEACTIVITY_METHOD_ONCREATE)
    public void baseActivityMethodOnCreate() {
    }

	@Pointcut(POINTCUT_BASEACTIVITY_METHOD_ONRESUME)
    public void baseActivityMethodOnResume() {
    }

	@Pointcut(POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONCREATE)
    public void baseFragmentActivityMethodOnCreate() {
    }

	@Pointcut(POINTCUT_BASEFRAGMENTACTIVITY_METHOD_ONRESUME)
    public void baseFragmentActivityMethodOnResume() {
    }

	@Pointcut(POINTCUT_OTHERACTIVITY_METHOD_ONCREATE)
    public void otherActivityMethodOnCreate() {
    }

	@Pointcut(POINTCUT_OTHERACTIVITY_METHOD_ONRESUME)
    public void otherActivityMethodOnResume() {
    }

	@Pointcut(POINTCUT_BASEFRAGMENT_METHOD_SETUSERVISIBLEHINT)
    public void baseFragmentMethodSetUserVisibleHint() {
    }

	@Pointcut(POINTCUT_BASEFRAGMENT_METHOD_ONCREATE)
    public void baseFragmentMethodOnCreate() {
    }

	@Pointcut(POINTCUT_BASEFRAGMENT_METHOD_ONRESUME)
    public void baseFragmentMethodOnResume() {
    }

	@Pointcut(POINTCUT_OTHERFRAGMENT_METHOD_SETUSERVISIBLEHINT)
    public void otherFragmentMethodSetUserVisibleHint() {
    }

	@Pointcut(POINTCUT_OTHERFRAGMENT_METHOD_ONCREATE)
    public void otherFragmentMethodOnCreate() {
    }

	@Pointcut(POINTCUT_OTHERFRAGMENT_METHOD_ONRESUME)
    public void otherFragmentMethodOnResume() {
    }

	/**
	 * Around advice is needed so the view returned by the real onCreateView can be tagged before
	 * it reaches the caller.
	 */
	@Around("allFragmentMethodOnCreateView()")
	public View aroundAllFragmentCreateView(ProceedingJoinPoint joinPoint) throws Throwable {
		return aroundFragmentCreateView(joinPoint);
	}

	/**
	 * The three onCreate advices share one handler and differ only in which class family they
	 * match.
	 */
	@Before("baseActivityMethodOnCreate()")
	public void onBaseActivityOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnCreateBefore(joinPoint);
	}

	@Before("baseFragmentActivityMethodOnCreate()")
	public void onBaseFragmentActivityOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnCreateBefore(joinPoint);
	}

	@Before("otherActivityMethodOnCreate()")
	public void onOtherActivityOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnCreateBefore(joinPoint);
	}

	/**
	 * Runs before the onResume body, so the tracking state changes before the activity's own
	 * resume code executes.
	 */
	@Before("baseActivityMethodOnResume()")
	public void onBaseActivityOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnResumeBefore(joinPoint);
	}

	@Before("baseFragmentActivityMethodOnResume()")
	public void onBaseFragmentActivityOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnResumeBefore(joinPoint);
	}

	@Before("otherActivityMethodOnResume()")
	public void onOtherActivityOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		onActivityOnResumeBefore(joinPoint);
	}

	@Before("baseFragmentMethodOnCreate()")
	public void onBaseFragmentOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentOnCreateBefore(joinPoint);
	}

	@Before("otherFragmentMethodOnCreate()")
	public void onOtherFragmentOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentOnCreateBefore(joinPoint);
	}

	@Before("baseFragmentMethodOnResume()")
	public void onBaseFragmentOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentOnResumeBefore(joinPoint);
	}

	@Before("otherFragmentMethodOnResume()")
	public void onOtherFragmentOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentOnResumeBefore(joinPoint);
	}

	/**
	 * As before advice, it sees the new hint value as its argument while the fragment still holds
	 * the old one.
	 */
	@Before("baseFragmentMethodSetUserVisibleHint()")
	public void onBaseFragmentSetUserVisibleHintBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentSetUserVisibleHintBefore(joinPoint);
	}

	@Before("otherFragmentMethodSetUserVisibleHint()")
	public void onOtherFragmentSetUserVisibleHintBefore(JoinPoint joinPoint) throws Throwable {
		onFragmentSetUserVisibleHintBefore(joinPoint);
	}

	/**
	 * Only logs, and only when logging is enabled; creation never changes tracking state.
	 */
	private void onActivityOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		if (LogUtil.sLogEnable) {
			Object object = joinPoint.getTarget();
			Class clazz = object.getClass();
			String name = clazz.getName();
			LogUtil.i("ahui","#Activity Create:" + name);
		}
	}

	/**
	 * Logs every resume, then records the activity as the current page unless it already is.
	 */
	private void onActivityOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		Object object = joinPoint.getTarget();
		Class clazz = object.getClass();
		String name = clazz.getName();
		LogUtil.i("ahui","#Activity Resume:" + name);

		synchronized (mComponentLifecycleSwitchLock) {
			AHUIAnalysis analysis = AHUIAnalysis.getInstance();
			// Comparison is by class name, so resuming activity X while X is already current
			// leaves every name and the visit path untouched, and two instances of one class count
			// as one component.
			if(name.equals(analysis.getCurrComponentName())) {
				return;
			}

			// Previous must be copied before current is overwritten: with current A, resuming B
			// gives previous A and current B.
			analysis.setPrevComponentName(analysis.getCurrComponentName());
			analysis.setCurrComponentName(name);

			// Marks an activity as the page container; fragment names are left as they were, so
			// they survive an activity switch.
			analysis.setCurrPageContainer(true, (Activity) joinPoint.getTarget(), null);

			analysis.setPrevActivityName(analysis.getCurrActivityName());
			analysis.setCurrActivityName(name);

			VisitPathQueue.getInstance().putVisitPathItem(name);
			setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.ACTIVITY, name);

			if (LogUtil.sLogEnable) {
				LogUtil.i("ahui", "#Activity Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
				LogUtil.i("ahui", "#Activity Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
				LogUtil.i("ahui", "#Activity Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
				LogUtil.i("ahui", "#Activity Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName());
				LogUtil.i("ahui", "#Activity Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
				LogUtil.i("ahui", "#Activity Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName());
				LogUtil.i("ahui", "#Activity Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
				LogUtil.i("ahui", "#Activity Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
				LogUtil.i("ahui", "#Activity Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
			}
		}
	}

	/**
	 * Logs the created fragment class plus any module and component suffix; nothing is stored.
	 */
	private void onFragmentOnCreateBefore(JoinPoint joinPoint) throws Throwable {
		if (LogUtil.sLogEnable) {
			Object object = joinPoint.getTarget();
			Class clazz = object.getClass();
			String name = clazz.getName();
			String rnInfo = "";
			String[] rnModuleComponent = getRNModuleComponent(joinPoint.getTarget());

			if(rnModuleComponent!=null)
			{

				if(!TextUtils.isEmpty(rnModuleComponent[0]))
				{
					rnInfo = "#" + rnModuleComponent[0];
				}

				if(!TextUtils.isEmpty(rnModuleComponent[1]))
				{
					rnInfo = rnInfo + "#" + rnModuleComponent[1];
				}
			}

			LogUtil.i("ahui","Fragment Create:" + name + rnInfo);
		}
	}

	private void onFragmentOnResumeBefore(JoinPoint joinPoint) throws Throwable {
		Object object = joinPoint.getTarget();
		Class clazz = object.getClass();
		String name = clazz.getName();
		LogUtil.i("ahui","Fragment Resume:" + name);

		// getMethod also finds inherited public methods, so the lookup resolves on any fragment
		// subclass; if it or the invoke throws, the exception leaves the advice and so aborts
		// onResume.
		Method method = clazz.getMethod("getUserVisibleHint");
		method.setAccessible(true);
		boolean userVisibleHint = (Boolean) method.invoke(object);
		// A fragment resumed while hidden is not recorded here; the setUserVisibleHint path
		// records it once it becomes visible while resumed.
		if (!userVisibleHint) {
			return;
		}

		synchronized (mComponentLifecycleSwitchLock){

			LogUtil.i("ahui","#Fragment Resume$Fragment Show:" + name);

			AHUIAnalysis analysis = AHUIAnalysis.getInstance();

			// Same class-name check as for activities: a fragment already current is not recorded
			// again.
			if(name.equals(analysis.getCurrComponentName())) {
				return;
			}
			// The suffix is used only in log lines; stored names stay plain class names. With
			// module "m" and component "c" it becomes "#m#c"; with only component "c" it is "#c".
			String rnInfo = "";
			String[] rnModuleComponent = getRNModuleComponent(object);

			if(rnModuleComponent!=null)
			{

				if(!TextUtils.isEmpty(rnModuleComponent[0]))
				{
					rnInfo = "#" + rnModuleComponent[0];
				}

				if(!TextUtils.isEmpty(rnModuleComponent[1]))
				{
					rnInfo = rnInfo + "#" + rnModuleComponent[1];
				}
			}

			analysis.setPrevComponentName(analysis.getCurrComponentName());
			analysis.setCurrComponentName(name);

			analysis.setPrevFragmentName(analysis.getCurrFragmentName());
			analysis.setCurrFragmentName(name);
			// Marks the fragment as page container with no activity; activity names stay
			// unchanged.
			analysis.setCurrPageContainer(false, null, (Fragment) joinPoint.getTarget());

			VisitPathQueue.getInstance().putVisitPathItem(name);
			setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.FRAGMENT, name);

			if (LogUtil.sLogEnable) {
				LogUtil.i("ahui", "#Fragment Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
				LogUtil.i("ahui", "#Fragment Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
				LogUtil.i("ahui", "#Fragment Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
				LogUtil.i("ahui", "#Fragment Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName()+rnInfo);
				LogUtil.i("ahui", "#Fragment Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
				LogUtil.i("ahui", "#Fragment Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName()+rnInfo);
				LogUtil.i("ahui", "#Fragment Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
				LogUtil.i("ahui", "#Fragment Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
				LogUtil.i("ahui", "#Fragment Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
			}
		}
	}

	/**
	 * Returns a two-element array of module then component, where either entry is null when the
	 * target is null, its simple class name differs from the one checked, the arguments are
	 * missing or lack "rnUrl", or no bundle is built. Any Throwable is printed and turned into two
	 * nulls, so callers get no exception from here.
	 */
	private String[] getRNModuleComponent(Object target) {
		try {
			String rnModule = null;
			String rnComponent = null;
			boolean rnEnable = false;

			if(target==null) return new String[]{rnModule,rnComponent};
			if("AHCommRNFragment".equals(target.getClass().getSimpleName())){
				rnEnable = true;
			}
			if(!rnEnable) return new String[]{rnModule,rnComponent};

			// The cast is reached only after the simple-name match; a class of that name that is
			// not this Fragment type ends in the catch block.
			Bundle args = ((Fragment) target).getArguments();

			if (args==null||!args.containsKey("rnUrl")) return new String[]{rnModule,rnComponent};

			String rnUrl = args.getString("rnUrl");

			Bundle rnBundle = createRNBundle(target, rnUrl);
			if (rnBundle != null) {
				rnModule = rnBundle.getString("module");
				rnComponent = rnBundle.getString("component");
			}
			return new String[]{rnModule,rnComponent};
		} catch (Throwable e) {
			e.printStackTrace();
			return new String[2];
		}
	}

	/**
	 * A null or empty URL returns null without reflection. getDeclaredMethod searches only the
	 * exact runtime class, so a createRNBundle inherited from a superclass is not found and null
	 * is returned after printing the exception.
	 */
	private Bundle createRNBundle(Object target, String rnUrl) {
		if(TextUtils.isEmpty(rnUrl)) return null;
		try {
			Method m = target.getClass().getDeclaredMethod("createRNBundle", String.class);
			m.setAccessible(true);
			return (Bundle) m.invoke(target, rnUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void onFragmentSetUserVisibleHintBefore(JoinPoint joinPoint) throws Throwable {
		Object object = joinPoint.getTarget();
		Class clazz = object.getClass();
		String name = clazz.getName();
		// The first argument arrives boxed and is unboxed by the cast.
		boolean isVisibleToUser = (Boolean)joinPoint.getArgs()[0];
		LogUtil.i("ahui","Fragment Visible:" + name + " " +isVisibleToUser);

		// Read reflectively like the hint in the resume handler; when the fragment is not yet
		// resumed, the later onResume advice does the recording instead.
		Method method = clazz.getMethod("isResumed");
		method.setAccessible(true);
		boolean resumed = (Boolean) method.invoke(object);

		// Both conditions must hold: hint true while not resumed is skipped, and hiding a fragment
		// (hint false) never changes tracking state.
		if (!isVisibleToUser || !resumed) {
			return;
		}

		synchronized (mComponentLifecycleSwitchLock){

			LogUtil.i("ahui","#Fragment Visible$Fragment Show:" + name);

			AHUIAnalysis analysis = AHUIAnalysis.getInstance();

			if(name.equals(analysis.getCurrComponentName()))  {
				return;
			}
			String rnInfo = "";
			String[] rnModuleComponent = getRNModuleComponent(object);

			if(rnModuleComponent!=null)
			{
				if(!TextUtils.isEmpty(rnModuleComponent[0]))
				{
					rnInfo = "#" + rnModuleComponent[0];
				}

				if(!TextUtils.isEmpty(rnModuleComponent[1]))
				{
					rnInfo = rnInfo + "#" + rnModuleComponent[1];
				}
			}

			analysis.setPrevComponentName(analysis.getCurrComponentName());
			analysis.setCurrComponentName(name);

			analysis.setPrevFragmentName(analysis.getCurrFragmentName());
			analysis.setCurrFragmentName(name);
			analysis.setCurrPageContainer(false, null, (Fragment) joinPoint.getTarget());

			VisitPathQueue.getInstance().putVisitPathItem(name);
			setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType.FRAGMENT, name);

			if (LogUtil.sLogEnable) {
				LogUtil.i("ahui", "#Fragment Show$Activity Prev:" + AHUIAnalysis.getInstance().getPrevActivityName());
				LogUtil.i("ahui", "#Fragment Show$Activity Curr:" + AHUIAnalysis.getInstance().getCurrActivityName());
				LogUtil.i("ahui", "#Fragment Show$Fragment Prev:" + AHUIAnalysis.getInstance().getPrevFragmentName());
				LogUtil.i("ahui", "#Fragment Show$Fragment Curr:" + AHUIAnalysis.getInstance().getCurrFragmentName()+rnInfo);
				LogUtil.i("ahui", "#Fragment Show$Component Prev:" + AHUIAnalysis.getInstance().getPrevComponentName());
				LogUtil.i("ahui", "#Fragment Show$Component Curr:" + AHUIAnalysis.getInstance().getCurrComponentName()+rnInfo);
				LogUtil.i("ahui", "#Fragment Show$Plugin Prev:" + AHUIAnalysis.getInstance().getPrevPluginPackageName());
				LogUtil.i("ahui", "#Fragment Show$Plugin Curr:" + AHUIAnalysis.getInstance().getCurrPluginPackageName());
				LogUtil.i("ahui", "#Fragment Show$VisitPath Curr:" + AHUIAnalysis.getInstance().getCurrVisitPath());
			}
		}
	}

	/**
	 * Plugin names shift only when the parsed name is non-empty and differs from the current one;
	 * moving between two components of the same plugin leaves both plugin fields unchanged.
	 */
	private void setCurrPluginPackageName(AHUIAnalysis.PluginParser.ComponentType componentType, String componentName) {
		String pluginPkgName = parsePluginPackageName(componentType, componentName);
		if (TextUtils.isEmpty(pluginPkgName)) return;
		AHUIAnalysis analysis = AHUIAnalysis.getInstance();
		if(pluginPkgName.equals(analysis.getCurrPluginPackageName())) return;
		analysis.setPrevPluginPackageName(analysis.getCurrPluginPackageName());
		analysis.setCurrPluginPackageName(pluginPkgName);
	}

	/**
	 * Delegates entirely to AHUIAnalysis.parsePlugin with the component kind and class name.
	 */
	private String parsePluginPackageName(AHUIAnalysis.PluginParser.ComponentType componentType, String componentName) {
		AHUIAnalysis analysis = AHUIAnalysis.getInstance();
		return analysis.parsePlugin(componentType, componentName);
	}

	/**
	 * proceed runs the real onCreateView first and any throwable it raises propagates unchanged; a
	 * null view is returned as is without logging or tagging.
	 */
	private View aroundFragmentCreateView(ProceedingJoinPoint joinPoint) throws Throwable {
		View layoutView = (View) joinPoint.proceed();
		if (layoutView!=null) {
			Object object = joinPoint.getTarget();
			Class clazz = object.getClass();
			String name = clazz.getName();
			LogUtil.i("ahui","#Fragment Create$Fragment Curr:" + name);

			// tag the fragment's root view with the fragment class name
			layoutView.setTag(-14347500, name);
		}
		return layoutView;
	}

	/**
	 * Holds the single aspect instance that advised code fetches through aspectOf; it stays null
	 * if the static block failed.
	 */
	public static AHUIInjector ajc$perSingletonInstance = null;

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}
	
	/**
	 * With no instance it throws NoAspectBoundException carrying the failure cause captured during
	 * static initialisation.
	 */
	public static AHUIInjector aspectOf() {
		if(ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com.calbedor.uianalysis.AHUIInjector", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}
	
	private static Throwable ajc$initFailureCause;
    static {
    	// A failure while creating the instance is stored rather than thrown, so class loading
    	// completes and the cause surfaces later from aspectOf.
    	try { 
    		postClinit();
    	} catch(Throwable initFailureCauseCandidate) { 
    		ajc$initFailureCause = initFailureCauseCandidate; 
    	}
    	
    }
	    
	private static void postClinit() {
		ajc$perSingletonInstance = new AHUIInjector();
	}
}

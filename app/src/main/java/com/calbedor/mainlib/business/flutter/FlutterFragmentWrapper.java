/*
 * A fragment that shows a page built from a URL by hosting it as a child fragment in
 * flutterFrameLayout. The URL must be set with url() before the view is created. onCreateView then
 * runs through the AHUIInjector around advice, which proceeds through
 * FlutterFragmentWrapperOnCreateViewClosure into onCreateViewAroundBody to inflate the layout and
 * load the child. onResume reports to VisitPathTracer before the normal resume. Visibility hints,
 * hidden changes (when enabled) and activity results are forwarded to the child.
 */
package com.calbedor.mainlib.business.flutter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseFragment;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FlutterFragmentWrapper extends AHBaseFragment {
    private static final String TAG = "FlutterFragmentWrapper";
    // AspectJ join points for the woven onCreateView and onResume
    private static JoinPoint.StaticPart onCreateViewStaticPart;
    private static JoinPoint.StaticPart onResumeStaticPart;
    /**
     * Set through url() and read only when the child is created, so changing it later does not
     * replace an existing child.
     */
    private String mUrl = null;
    /**
     * The child page, either restored from the child fragment manager or created in
     * loadFlutterFragment. It is null until the view is first created, so forwarding calls before
     * that do nothing.
     */
    private AHBaseFragment mFlutterFragment;
    /**
     * When false, onHiddenChanged stops at this wrapper and the child is not told; it defaults to
     * true.
     */
    private boolean enableHiddenChange = true;

    static {
        // The join point descriptors are built once when the class loads, before any instance runs
        // onCreateView or onResume.
        initJoinPoints();
    }

    /**
     * Each static part names an advised method together with its declaring type, parameter types,
     * parameter names and return type, as AspectJ signatures.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FlutterFragmentWrapper.java", FlutterFragmentWrapper.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.calbedor.mainlib.business.flutter.FlutterFragmentWrapper",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 35);
        onResumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.business.flutter.FlutterFragmentWrapper",
                "", "", "", "void"), 62);
    }

    public FlutterFragmentWrapper() {
        print("new FlutterFragmentWrapper:" + this);
    }

    @Override
    public void onAttach(Context context) {
        print("onAttach");
        super.onAttach(context);
    }

    /**
     * The actual onCreateView body, reached only through the closure. It inflates without
     * attaching, because the fragment manager attaches the returned view, and then loads the child
     * into it.
     */
    static final View onCreateViewAroundBody(FlutterFragmentWrapper wrapper, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, JoinPoint joinPoint) {
        wrapper.print("onCreateView");
        View view = inflater.inflate(R.layout.ahlib_flutter_fragment_wrapper, container, false);
        wrapper.loadFlutterFragment(view);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Builds the runtime join point with this as both the caller and the target, plus the
            // three arguments, so the advice can inspect them.
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this, new Object[]{inflater, container, savedInstanceState});
            AHUIInjector injector = AHUIInjector.aspectOf();
            // This order must match the indexes that FlutterFragmentWrapperOnCreateViewClosure
            // reads: wrapper, inflater, container, bundle, join point.
            Object[] closureState = {this, inflater, container, savedInstanceState, joinPoint};
            // The advice decides whether to proceed, and the view returned here is whatever the
            // advice returns.
            return injector.aroundAllFragmentCreateView(new FlutterFragmentWrapperOnCreateViewClosure(closureState)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable, checked or unchecked, leaves unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    private void loadFlutterFragment(View view) {
        // A page already restored into the container is kept rather than added again.
        AHBaseFragment existing = (AHBaseFragment) getChildFragmentManager().findFragmentById(R.id.flutterFrameLayout);
        if (existing != null) {
            mFlutterFragment = existing;
            return;
        }
        // Only debug builds fail fast on a missing URL; other builds continue into
        // createFlutterFragment with a null URL.
        if (mUrl == null && AHClientConfig.getInstance().isDebug()) {
            throw new RuntimeException("must call url() before add FlutterFragmentWrapper!");
        }
        print("loadFlutterFragment:" + mUrl);
        // The cast requires the created fragment to be an AHBaseFragment.
        mFlutterFragment = (AHBaseFragment) FlutterHelper.createFlutterFragment(mUrl);
        // commit() schedules the add, so the child is attached later and is not yet attached when
        // this method returns.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.flutterFrameLayout,mFlutterFragment)
                .commit();
    }

    @Override
    public void onStart() {
        print("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
            // The tracer is told before super.onResume(), so it records the visit ahead of the
            // base class's resume work.
            VisitPathTracer.aspectOf().onFragmentResumeBefore(joinPoint);
            print("onResume");
            super.onResume();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onPause() {
        print("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        print("onStop");
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        print("setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        // The child receives the same hint as this wrapper, after the wrapper's own state is
        // updated.
        if (mFlutterFragment != null) {
            mFlutterFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        print("onHiddenChanged:" + hidden);
        if (!enableHiddenChange) {
            LogUtil.w(TAG, "[onHiddenChanged] " + hidden + "； but DisableHiddenChange ."+this);
            return;
        }
        if (mFlutterFragment != null) {
            mFlutterFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        print("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so both the wrapper and the child see the same result.
        if (mFlutterFragment != null) {
            mFlutterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        print("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        print("onDestroy");
        super.onDestroy();
    }

    /**
     * Returns this for chaining and must be called before the view is created, for example new
     * FlutterFragmentWrapper().url(u).
     */
    public FlutterFragmentWrapper url(String url) {
        mUrl = url;
        return this;
    }

    public boolean isEnableHiddenChange() {
        return enableHiddenChange;
    }

    /**
     * Chainable like url(), and read on each onHiddenChanged, so it can be changed at any time.
     */
    public FlutterFragmentWrapper enableHiddenChange(boolean enableHiddenChange) {
        this.enableHiddenChange = enableHiddenChange;
        return this;
    }

    private void print(String msg) {
        // Adds this instance's toString so that log lines from different wrappers can be told
        // apart.
        LogUtil.d(TAG, msg + "." + this);
    }

    // rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is
        // while the method only declares RuntimeException. Callers write throw rethrow(t) so Java
        // treats the call site as ending there.
        throw (T) thrown;
    }
}

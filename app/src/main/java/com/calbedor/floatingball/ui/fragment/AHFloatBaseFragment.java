/*
 * Reports fragment lifecycle events to two aspects. onCreate and onResume build a join point and
 * notify VisitPathTracer before calling the superclass. onCreateView packs its arguments into an
 * OnCreateViewClosure and returns whatever AHUIInjector's around advice returns; the closure is
 * the route back to the superclass view creation. The static join-point descriptors are built once
 * in the static initializer and are shared by every instance. lastItemClick forwards clicks to the
 * hosting AHFloatWrapperActivity.
 */
package com.calbedor.floatingball.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.floatingball.listener.IFloatBackListener;
import com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity;
import com.calbedor.mainlib.core.AHBaseFragment;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AHFloatBaseFragment extends AHBaseFragment implements IFloatBackListener {

    public static final int TYPE_CHAT = 0;
    public static final int TYPE_FAVORITE = 1;

    // Join point descriptors used by the visit-path tracer and the UI injector aspects
    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onCreateViewPart = null;
    private static JoinPoint.StaticPart onResumePart = null;

    static {
        // Runs when the class loads, before any instance exists, so the descriptors read by the
        // lifecycle methods are set by then.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AHFloatBaseFragment.java", AHFloatBaseFragment.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.floatingball.ui.fragment.AHFloatBaseFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 26);
        // Parameter types and names are colon-separated lists in declaration order, and they must
        // stay in step with the onCreateView signature.
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.calbedor.floatingball.ui.fragment.AHFloatBaseFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 31);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.floatingball.ui.fragment.AHFloatBaseFragment", "",
                "", "", "void"), 36);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            // The tracer sees the fragment before AHBaseFragment.onCreate has run.
            VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
            super.onCreate(savedInstanceState);
        } catch (Throwable thrown) {
            // rethrow always throws itself, so this throw statement never completes. Any
            // throwable, checked or not, leaves the method unchanged.
            throw rethrow(thrown);
        }
    }

    // Original onCreateView body, invoked through the around closure
    static final View onCreateViewAroundBody(AHFloatBaseFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // Reached only through OnCreateViewClosure.run. The join point is accepted but not used.
        return fragment.superOnCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            AHUIInjector injector = AHUIInjector.aspectOf();
            // The element order must match the casts in OnCreateViewClosure.run: fragment,
            // inflater, container, saved state, join point.
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(onResumePart, this, this);
            VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
            super.onResume();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    protected void lastItemClick(int position){
        FragmentActivity activity = getActivity();
        // The call does nothing when the fragment is detached or is hosted by any other activity
        // type.
        if(activity != null && activity instanceof AHFloatWrapperActivity){
            AHFloatWrapperActivity wrapperActivity = (AHFloatWrapperActivity)activity;
            wrapperActivity.lastItemClick(position);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to a type parameter is not checked at runtime, so checked exceptions escape
        // without a throws clause. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    private View superOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the static around body a path to AHBaseFragment.onCreateView, since a static
        // method cannot call super.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

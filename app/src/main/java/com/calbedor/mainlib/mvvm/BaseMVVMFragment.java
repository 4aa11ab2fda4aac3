/*
 * Base fragment that ties a data-binding layout to a ViewModel. onCreate reports to
 * VisitPathTracer and calls initParam. onCreateView passes view creation to AHUIInjector's around
 * advice through OnCreateViewClosure, whose run calls createFragmentView to inflate the binding.
 * onViewCreated then resolves and binds the ViewModel and calls initViewObservable and initData.
 * onDestroyView unbinds. rethrow lets any throwable from these steps escape unchanged.
 */
package com.calbedor.mainlib.mvvm;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.core.AHBaseFragment;
import com.calbedor.uianalysis.AHUIInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMVVMFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends AHBaseFragment implements IBaseView {

    /**
     * 页面初始化
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 数据绑定变量值
     * @return
     */
    public abstract int initVariableId();


    /**
     * 自定义ViewModel
     * @return
     */
    public abstract VM initViewModel();

    protected V databinding;
    protected VM viewModel;
    private int viewModelId;

    @Override
    public void initParam() {

    }

    @Override
    public abstract void initViewObservable();

    @Override
    public abstract void initData();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Built from the static part that initJoinPoints sets when the class loads.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onFragmentCreateBefore(joinPoint);
            super.onCreate(savedInstanceState);
            initParam();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onDestroy() {
        // Unlike onCreate, this reports nothing to the tracer.
        super.onDestroy();
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * Both static parts are declared before the static block, so initJoinPoints' assignments
     * stand.
     */
    private static JoinPoint.StaticPart onCreateViewJoinPoint;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
            AHUIInjector injector = AHUIInjector.aspectOf();
            // The order must match the casts in OnCreateViewClosure.run: fragment, inflater,
            // container, bundle, join point.
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            // 视图创建交给AHUIInjector的around通知执行
            return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Static, with the fragment passed in, so the closure can call it. Inflating with
     * attachToParent false leaves attaching the root to the fragment manager.
     */
    static final View createFragmentView(BaseMVVMFragment baseMVVMFragment,
                                         LayoutInflater inflater,
                                         @Nullable ViewGroup container,
                                         @Nullable Bundle savedInstanceState,
                                         JoinPoint joinPoint) {

        baseMVVMFragment.databinding = DataBindingUtil.inflate(inflater, baseMVVMFragment.initContentView(inflater, container, savedInstanceState) , container, false);
        return baseMVVMFragment.databinding.getRoot();
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseMVVMFragment.java", BaseMVVMFragment.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.mvvm.BaseMVVMFragment", "android.os.Bundle", "savedInstanceState", "", "void"), 31);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.calbedor.mainlib.mvvm.BaseMVVMFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 43);
    }

    @Override
    public void onDestroyView() {
        // Unbinding after super releases the binding's references to the views.
        super.onDestroyView();
        if (databinding != null) {
            databinding.unbind();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on databinding having been set during onCreateView.
        initViewDataBinding();
        initViewObservable();
        initData();
    }

    private void initViewDataBinding() {
        viewModelId = initVariableId();
        viewModel = initViewModel();
        if (viewModel == null) {
            Class modelClass;
            Type type = getClass().getGenericSuperclass();
            // Same lookup as the activity: index 1 is VM, and BaseViewModel is the fallback when
            // the direct superclass has no type arguments.
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }
            viewModel = (VM) createViewModel(this, modelClass);
        }
        databinding.setVariable(viewModelId, viewModel);

        databinding.setLifecycleOwner(this);

        // Observes the fragment's lifecycle, not the view's.
        getLifecycle().addObserver(viewModel);

    }



    /**
     * 创建ViewModel
     *
     * @param cls
     * @param <T>
     * @return
     */
    public <T extends ViewModel> T createViewModel(Fragment fragment, Class<T> cls) {
        // Scoped to the fragment, so the instance survives the fragment's view being recreated.
        return ViewModelProviders.of(fragment).get(cls);
    }

    // 将织入代码可能抛出的受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}

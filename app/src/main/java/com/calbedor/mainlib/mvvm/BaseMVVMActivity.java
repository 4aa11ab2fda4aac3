/*
 * Base activity that inflates a data-binding layout, obtains a ViewModel and binds it to the
 * layout variable. It also registers the ViewModel as an observer of the activity's lifecycle.
 * onCreate runs the tracer hook, then super, then initParam, binding setup, initViewObservable and
 * initData in that order. onCreate and onDestroy report to VisitPathTracer through join points
 * built in the static block. rethrow passes any throwable out unchanged.
 */
package com.calbedor.mainlib.mvvm;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseMVVMActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseFragmentActivity implements IBaseView{

    /**
     * 页面初始化
     *
     * @param bundle
     */
    public abstract int initContentView(Bundle bundle);

    /**
     * 数据绑定变量值
     *
     * @return
     */
    public abstract int initVariableId();

    /**
     * 自定义ViewModel
     *
     * @return
     */
    public VM initViewModel() {
        // Returning null makes initViewDataBinding take the class from the generic argument
        // instead.
        return null;
    }



    protected V binding;
    protected VM viewModel;
    /**
     * Kept so refreshLayout can rebind the same layout variable.
     */
    private int viewModelId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Uses the static part set in the static block, which has run before any instance
            // exists.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
            super.onCreate(savedInstanceState);
            //私有的初始化Databinding和ViewModel方法
            initParam();
            initViewDataBinding(savedInstanceState);
            //私有的ViewModel与View的契约事件回调逻辑
            initViewObservable();
            //页面数据初始化方法
            initData();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
            VisitPathTracer.aspectOf().onActivityDestroyBefore(joinPoint);
            super.onDestroy();
            // binding stays null if onCreate failed before setContentView.
            if (binding != null) {
                binding.unbind();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }



    private void initViewDataBinding(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, initContentView(savedInstanceState));
        viewModelId = initVariableId();
        viewModel = initViewModel();
        if (viewModel == null) {
            Class modelClass;
            // getGenericSuperclass looks only at the direct superclass. For example, MainActivity
            // extends BaseMVVMActivity<ActivityMainBinding, MainViewModel> yields MainViewModel at
            // index 1.
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel.class;
            }
            viewModel = (VM) createViewModel(this, modelClass);
        }
        binding.setVariable(viewModelId, viewModel);
        //让ViewModel拥有View的生命周期感应
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
    }

    /**
     * 刷新布局
     */
    public void refreshLayout() {
        // Needs binding, which exists only after onCreate has set the content view.
        if (viewModel != null) {
            binding.setVariable(viewModelId, viewModel);
        }
    }

    /**
     * 创建ViewModel
     *
     * @param cls
     * @param <T>
     * @return
     */
    public <T extends ViewModel> T createViewModel(FragmentActivity activity, Class<T> cls) {
        // The provider is scoped to the activity, so the same instance is returned across
        // configuration changes.
        return ViewModelProviders.of(activity).get(cls);
    }

    @Override
    public void initParam() {

    }

    @Override
    public void initViewObservable() {
    }
    @Override
    public void initData() {
    }

    // 将织入代码可能抛出的受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseMVVMActivity.java", BaseMVVMActivity.class);
        // Each static part describes one method's execution for the join points built in onCreate
        // and onDestroy.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.mvvm.BaseMVVMActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 30);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.mvvm.BaseMVVMActivity", "", "", "", "void"), 43);
    }

    /**
     * This field must stay without an initializer. One placed after the static block would run
     * after initJoinPoints and overwrite the value.
     */
    private static JoinPoint.StaticPart onDestroyJoinPoint;
}

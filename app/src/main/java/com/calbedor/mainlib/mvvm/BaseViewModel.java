package com.calbedor.mainlib.mvvm;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ViewModel;

/**
 * MVVM页面的ViewModel基类，随页面的生命周期被观察
 */
public class BaseViewModel extends ViewModel implements LifecycleObserver {
}

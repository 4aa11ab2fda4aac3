package com.miravex.autohome.common.view;

/**
 * 页面基类：与 com.calbedor.mainlib.core.BaseActivity 是同一个类，这里沿用本包的名字
 */
public abstract class BaseActivity extends com.calbedor.mainlib.core.BaseActivity {
}

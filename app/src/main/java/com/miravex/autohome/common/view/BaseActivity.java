package com.miravex.autohome.common.view;

import com.miravex.autohome.common.util.ToastUtils;

/**
 * 页面基类：与 com.calbedor.mainlib.core.BaseActivity 是同一个类，这里沿用本包的名字；showException 的提示如 BaseFragment 一样弹出
 */
public abstract class BaseActivity extends com.calbedor.mainlib.core.BaseActivity {

    @Override
    public void showException(String err) {
        super.showException(err);
        ToastUtils.showMessage(getApplicationContext(), err);
    }
}

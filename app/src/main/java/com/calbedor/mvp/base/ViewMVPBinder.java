/*
 * Builds a presenter by reflection from a class and constructor arguments, attaches the view to
 * it, gives it to the view, and keeps it for getPresenter.
 */
package com.calbedor.mvp.base;

import com.calbedor.mvp.util.ReflectionUtils;

public class ViewMVPBinder {
    private AbsBasePresenter mPresenter;

    public final <VIEW extends ICustomView> void setViewMVP(VIEW view, Class clazz, Object[] params, Class<?>[] parameterTypes) {
        // A null view or class returns early, so a presenter from an earlier call stays in
        // mPresenter.
        if (view == null || !(view instanceof ICustomView) || clazz == null) {
            return;
        }
        String presenterClass = clazz.getName();
        try {
            mPresenter = (AbsBasePresenter) ReflectionUtils.newInstance(presenterClass, params);
            mPresenter.attachView(view);
            view.setPresenter(mPresenter);
        } catch (Exception e) {
            // Any failure while creating, attaching or setting clears the field before rethrowing,
            // so getPresenter returns null rather than a half-wired presenter.
            mPresenter = null;
            throw new IllegalStateException("Cannot create presenter " + presenterClass, e);
        }
    }

    public final <PRESENTER extends AbsBasePresenter> PRESENTER getPresenter() {
        return (PRESENTER) mPresenter;
    }

}

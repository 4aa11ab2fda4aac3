/*
 * Single-method hook for applying a business module's app bar style configuration from its bean.
 */
package com.calbedor.mainlib.business.bar;

import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;

public interface AppBarCallBack {
    /**
     * @return true拦截 代表处理了 否则不处理
     */
    boolean applyBarStyleConfig(BusinessModuleBean bean);
}

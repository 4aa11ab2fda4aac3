/*
 * Base for the popup request classes, adding shared return-code constants and a reader for the
 * response's returncode.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.common.net.BaseServant;

import org.json.JSONObject;

/**
 * 文件描述： 全局浮窗获取接口基类
 *
 */

public abstract class AbsBaseServant<T> extends BaseServant<T> {

    /**请求正常*/
    public static final int RETURN_CORRECT = 0;
    /**没有数据*/
    public static final int SERVER_ERROR = - 1;

    /**
     * Gives SERVER_ERROR (-1) both for a null object and for a missing returncode key.
     */
    protected int getReturnCode(JSONObject jsonObject)
    {
        return (jsonObject != null ? jsonObject.optInt("returncode", SERVER_ERROR) : SERVER_ERROR);
    }
}

package com.miravex.autohome.common.bean;

import java.util.List;

/**
 * 接口返回：返回码（0 为成功）、消息和结果；与 com.calbedor.mainlib 的 Result 是同一个类，这里沿用本包的名字。
 * 发现页的功能列表另带电台的开始、结束时间
 */
public class Result<T> extends com.calbedor.mainlib.business.view.videoplayer.model.Result<T> {

    public String readioStartTime;
    public String readioEndTime;

    public int getReturnCode() {
        return returncode;
    }

    /**
     * The result as a list, for list views; null when the result is no list.
     */
    public List getResults() {
        return result instanceof List ? (List) result : null;
    }
}

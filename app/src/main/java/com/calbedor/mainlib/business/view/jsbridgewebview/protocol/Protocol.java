package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import java.util.List;

/**
 * JsBridge协议基础接口
 */
public interface Protocol {
    /**
     * @return 需要权限校验的方法列表
     */
    List<String> getPrivateProtocol();
}

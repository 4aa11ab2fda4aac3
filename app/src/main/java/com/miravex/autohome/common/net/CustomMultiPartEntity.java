package com.miravex.autohome.common.net;

/**
 * 带上传进度的表单实体：与 com.calbedor.mainlib.common.net.CustomMultiPartEntity 是同一个类，这里沿用本包的名字
 */
public class CustomMultiPartEntity extends com.calbedor.mainlib.common.net.CustomMultiPartEntity {

    public CustomMultiPartEntity(INetRequest listener) {
        super(listener);
    }
}

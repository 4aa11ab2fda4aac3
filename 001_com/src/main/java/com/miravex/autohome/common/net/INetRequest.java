package com.miravex.autohome.common.net;

/**
 * 请求状态回调：与 com.calbedor.mainlib.common.net.INetRequest 是同一个接口，这里沿用本包的名字
 */
public interface INetRequest extends com.calbedor.mainlib.common.net.INetRequest {
}

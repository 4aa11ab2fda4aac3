package com.calbedor.mainlib.business.flutter.message;

/**
 * 作用：  flutter互相通信Listener
 */
public interface AHFlutterMessageListener<T>
{
    /**
     * 回复flutter
     *
     * @param data
     */
    void reply(T data);

}

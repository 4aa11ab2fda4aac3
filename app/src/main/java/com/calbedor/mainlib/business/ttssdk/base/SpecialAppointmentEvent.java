/*
 * Single-method event callback carrying an event code, two ints and a Bundle.
 */
package com.calbedor.mainlib.business.ttssdk.base;

import android.os.Bundle;

/**
 * 对于使用阅读数据的特殊需求定制的事件接口
 */
public interface SpecialAppointmentEvent {

    void onEvent(int eventCode, int arg0, int arg1, Bundle arg2);
}

/*
 * Groups module names and an instance manager id with an event listener.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import java.util.List;

/**
 * 接收事件
 *
 */
public class DispatcherBean {
    public List<String> moduleNameList;
    public int instanceManagerId;
    public IRNEventListener eventListener;
}

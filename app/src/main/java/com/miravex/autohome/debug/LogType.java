package com.miravex.autohome.debug;

/**
 * Log category ids. Each constant must keep a distinct value.
 */
public interface LogType {
    int PUSH_LOG = 1;//推送日志
    int OPTIMUS_LOG = 2;//珠穆朗玛日志
    int NETWORK_LOG = 3;//网络请求日志
}
